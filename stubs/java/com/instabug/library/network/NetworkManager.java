// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
// Sends each request as real HTTP to the SDK's server, whose base URL is the system property "instabug.baseUrl"
// (by default a server on this machine, see com.instabug.server.InstabugServer).
package com.instabug.library.network;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import rx.Observable;

public class NetworkManager {
    public static final String BASE_URL_PROPERTY = "instabug.baseUrl";

    static String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, "http://127.0.0.1:8484/api/v1");
    }

    public Request buildRequest(Context context, Endpoint endpoint, RequestMethod method) {
        return buildTypedRequest(context, endpoint, method, RequestType.NORMAL);
    }

    public Request buildTypedRequest(Context context, Endpoint endpoint, RequestMethod method, RequestType type) {
        return new Request(getBaseUrl() + endpoint.path, method, type);
    }

    public Request buildUrlRequest(Context context, String url, RequestMethod method, RequestType type) throws JSONException {
        return new Request(url, method, type);
    }

    /**
     * The exchange runs when the result is subscribed to, once per subscription; an answer with an error status
     * ends it with an IOException.
     */
    public Observable<String> doRequest(final Request request) {
        return Observable.fromCallable(() -> send(request));
    }

    private String send(Request request) throws IOException {
        String url = request.url;
        if (request.method == RequestMethod.Get && !request.parameters.isEmpty()) {
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, Object> parameter : request.parameters.entrySet()) {
                query.append(query.length() == 0 ? '?' : '&').append(URLEncoder.encode(parameter.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(parameter.getValue()), "UTF-8"));
            }
            url += query;
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod(request.method.name().toUpperCase(Locale.US));
            connection.setRequestProperty("Accept", "application/json");
            if (request.type == RequestType.MULTI_PART) {
                writeMultipart(connection, request);
            } else if (request.method != RequestMethod.Get) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(new JSONObject(request.parameters).toString().getBytes("UTF-8"));
                }
            }
            int code = connection.getResponseCode();
            if (code >= 300) {
                InputStream error = connection.getErrorStream();
                throw new IOException("Request " + request.method + " " + url + " got error " + code
                        + (error == null ? "" : ": " + new String(readAll(error), "UTF-8")));
            }
            if (request.type == RequestType.FILE_DOWNLOAD) {
                File file = new File(request.downloadFilePath);
                file.getParentFile().mkdirs();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    copy(in, out);
                }
                return request.downloadFilePath;
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(readAll(in), "UTF-8");
            }
        } finally {
            connection.disconnect();
        }
    }

    private void writeMultipart(HttpURLConnection connection, Request request) throws IOException {
        String boundary = UUID.randomUUID().toString();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        try (DataOutputStream out = new DataOutputStream(connection.getOutputStream())) {
            for (Map.Entry<String, Object> parameter : request.parameters.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + parameter.getKey()
                        + "\"\r\n\r\n" + parameter.getValue() + "\r\n").getBytes("UTF-8"));
            }
            FileToUpload file = request.fileToUpload;
            if (file != null) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + file.formKey + "\"; filename=\""
                        + file.fileName + "\"\r\nContent-Type: " + file.mimeType + "\r\n\r\n").getBytes("UTF-8"));
                try (InputStream in = new FileInputStream(file.filePath)) {
                    copy(in, out);
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        return out.toByteArray();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
