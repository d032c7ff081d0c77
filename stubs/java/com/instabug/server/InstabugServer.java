// Stands in for the bug-reporting SDK's server, which can't be had: a small HTTP server on nanohttpd that answers the
// paths NetworkManager uses (under /api/v1). It keeps what it receives (push tokens, issues, attachment files) and
// answers from that; the app settings it serves are those put in appSettings by whoever runs it.
package com.instabug.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

public class InstabugServer extends NanoHTTPD {
    private static final String API = "/api/v1";

    public final JSONObject appSettings = new JSONObject();
    public final List<JSONObject> pushTokens = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final List<JSONObject> issues = Collections.synchronizedList(new ArrayList<JSONObject>());
    public final List<JSONObject> attachments = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final File folder;

    /** Listens on 127.0.0.1; files it receives are kept in folder and served under /api/v1/files/. */
    public InstabugServer(int port, File folder) {
        super("127.0.0.1", port);
        this.folder = folder;
        folder.mkdirs();
    }

    /** The base URL to give NetworkManager (system property "instabug.baseUrl"). */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getListeningPort() + API;
    }

    @Override
    public Response serve(String uri, Method method, Map<String, String> headers, Map<String, String> parms, Map<String, String> files) {
        try {
            String path = uri.startsWith(API) ? uri.substring(API.length()) : uri;
            if (method == Method.GET && path.equals("/app_settings")) {
                return json(Response.Status.OK, appSettings);
            } else if (method == Method.PUT && path.equals("/push_token")) {
                JSONObject body = new JSONObject(new String(Files.readAllBytes(new File(files.get("content")).toPath()), "UTF-8"));
                if (body.isNull("device_token") || body.isNull("push_token")) {
                    return error(Response.Status.BAD_REQUEST, "device_token and push_token are required");
                }
                pushTokens.add(body);
                return json(Response.Status.OK, body);
            } else if (method == Method.POST && path.equals("/issues")) {
                JSONObject issue = new JSONObject(files.containsKey("postData") ? files.get("postData") : "{}");
                if (issue.optString("title").isEmpty()) {
                    return error(Response.Status.BAD_REQUEST, "an issue needs a title");
                }
                synchronized (issues) {
                    issue.put("id", String.valueOf(issues.size() + 1));
                    issues.add(issue);
                }
                return json(Response.Status.CREATED, new JSONObject().put("id", issue.getString("id")));
            } else if (method == Method.POST && path.equals("/issues/attachments")) {
                String issueId = parms.get("issue_occurrence_id");
                if (issueId == null || !issueId.matches("\\d+") || Integer.parseInt(issueId) > issues.size() || !files.containsKey("file")) {
                    return error(Response.Status.NOT_FOUND, "no such issue: " + issueId);
                }
                String name = (attachments.size() + 1) + "_" + new File(parms.get("file")).getName();
                Files.copy(new File(files.get("file")).toPath(), new File(folder, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
                JSONObject attachment = new JSONObject().put("issue_occurrence_id", issueId).put("file_type", parms.get("file_type"))
                        .put("url", getBaseUrl() + "/files/" + name);
                attachments.add(attachment);
                return json(Response.Status.CREATED, attachment);
            } else if (method == Method.GET && path.startsWith("/files/")) {
                File file = new File(folder, new File(path.substring("/files/".length())).getName());
                if (!file.isFile()) {
                    return error(Response.Status.NOT_FOUND, "no such file: " + file.getName());
                }
                return new Response(Response.Status.OK, "application/octet-stream", new FileInputStream(file));
            }
            return error(Response.Status.NOT_FOUND, method + " " + uri + " is not served");
        } catch (IOException | JSONException e) {
            return error(Response.Status.BAD_REQUEST, e.toString());
        }
    }

    private static Response json(Response.Status status, JSONObject body) {
        return new Response(status, "application/json", body.toString());
    }

    private static Response error(Response.Status status, String message) {
        return new Response(status, "application/json", "{\"error\":" + JSONObject.quote(message) + "}");
    }
}
