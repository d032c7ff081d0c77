// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
// A local file sent as one part of a multipart request, under the form field formKey.
package com.instabug.library.network;

public class FileToUpload {
    final String formKey;
    final String fileName;
    final String filePath;
    final String mimeType;

    public FileToUpload(String formKey, String fileName, String filePath, String mimeType) {
        this.formKey = formKey;
        this.fileName = fileName;
        this.filePath = filePath;
        this.mimeType = mimeType;
    }
}
