// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
// A file on the server (its URL) and the local file it downloads to.
package com.instabug.library.model;

import java.io.File;

public interface DownloadableAsset {
    String getUrl();

    File getFile();
}
