// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
// The server paths, under the base URL that NetworkManager reads from its setting.
package com.instabug.library.network;

public enum Endpoint {
    AppSettings("/app_settings"),
    ReportIssue("/issues"),
    UploadFile("/issues/attachments"),
    RegisterPushNotifications("/push_token");

    final String path;

    Endpoint(String path) {
        this.path = path;
    }
}
