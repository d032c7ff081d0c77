// Stands in for a class of the bug-reporting SDK that the bundled part lacks, written from its callers.
package com.instabug.library.model;

import java.io.File;

public class AssetEntity implements DownloadableAsset {
    private final String url;
    private final AssetType type;
    private final File file;

    public AssetEntity(String url, AssetType type, File file) {
        this.url = url;
        this.type = type;
        this.file = file;
    }

    public String getUrl() {
        return url;
    }

    public AssetType getType() {
        return type;
    }

    public File getFile() {
        return file;
    }
}
