/*
 * Sends a bug report and then its attached files to the server through one shared instance.
 * reportIssue posts the issue's request parameters to the report endpoint. uploadIssueAttachments
 * builds one multipart POST per attachment and runs them all as a single merged stream that
 * reports to one IssueAttachmentsCallback.
 */
package com.instabug.library.network.request;

import android.content.Context;

import com.instabug.library.model.Attachment;
import com.instabug.library.model.Issue;
import com.instabug.library.network.Endpoint;
import com.instabug.library.network.FileToUpload;
import com.instabug.library.network.NetworkManager;
import com.instabug.library.network.Request;
import com.instabug.library.network.RequestCallback;
import com.instabug.library.network.RequestMethod;
import com.instabug.library.network.RequestType;
import com.instabug.library.util.Logger;

import rx.Observable;

public class IssueReportRequest {
    private static IssueReportRequest instance;
    private NetworkManager requestBuilder = new NetworkManager();

    public static IssueReportRequest getInstance() {
        if (instance == null) {
            instance = new IssueReportRequest();
        }
        return instance;
    }

    private IssueReportRequest() {

    }

    public void reportIssue(Context context, final Issue report, final RequestCallback callback) {
        Logger.log(this, "reportIssue");

        Request request = requestBuilder.buildRequest(context, Endpoint.ReportIssue, RequestMethod.Post);
        request.addParameters(report.getRequestParameters());

        requestBuilder.doRequest(request).subscribe(new IssueReportCallback(this, callback, context));
    }

    public void uploadIssueAttachments(Context context, final Issue issue, final RequestCallback callback) {
        Logger.log(this, "uploadIssueAttachments");

        // There is one request stream per attachment, kept in list order. An issue with no
        // attachments gives an empty array, and the merged stream then carries no uploads.
        Observable[] requests = new Observable[issue.getAttachments().size()];
        for (int i = 0; i < requests.length; i++) {
            Attachment attachment = issue.getAttachments().get(i);

            Request request = requestBuilder.buildTypedRequest(context, Endpoint.UploadFile, RequestMethod.Post, RequestType.MULTI_PART);
            // Each upload is tagged with its attachment's occurrence id and type, and the file is
            // sent under the form field name "file".
            request.addParameter("issue_occurrence_id", attachment.getOccurrenceId());
            request.addParameter("file_type", attachment.getType().toString());
            request.setFileToUpload(new FileToUpload("file", attachment.getName(), attachment.getLocalPath(), attachment.getMimeType()));

            requests[i] = requestBuilder.doRequest(request);
        }
        // A concurrency limit of 1 makes merge subscribe to one upload at a time, so the files are
        // sent one after another in array order rather than in parallel.
        Observable.merge(requests, 1).subscribe(new IssueAttachmentsCallback(this, issue, callback));
    }
}
