// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
// NORMAL sends its parameters as JSON (or as a query for a GET), MULTI_PART as form fields with a file, FILE_DOWNLOAD
// saves the answer to the request's download path.
package com.instabug.library.network;

public enum RequestType {
    NORMAL, MULTI_PART, FILE_DOWNLOAD
}
