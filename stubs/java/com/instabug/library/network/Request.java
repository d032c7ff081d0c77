// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
package com.instabug.library.network;

import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    final String url;
    final RequestMethod method;
    final RequestType type;
    final Map<String, Object> parameters = new LinkedHashMap<>();
    String downloadFilePath;
    FileToUpload fileToUpload;

    Request(String url, RequestMethod method, RequestType type) {
        this.url = url;
        this.method = method;
        this.type = type;
    }

    public void addParameter(String key, Object value) {
        parameters.put(key, value);
    }

    public void addParameters(Map<String, Object> parameters) {
        this.parameters.putAll(parameters);
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }

    public void setFileToUpload(FileToUpload fileToUpload) {
        this.fileToUpload = fileToUpload;
    }
}
