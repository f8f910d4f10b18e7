package com.tormevik.fisherieswbmanagement;

import java.io.File;
import java.io.FilenameFilter;

class ZipFilenameFilter implements FilenameFilter {

    final FisheriesMgmtApplication application;

    ZipFilenameFilter(FisheriesMgmtApplication application) {
        this.application = application;
    }

    @Override
    public boolean accept(File dir, String filename) {
        filename = filename.toLowerCase();
        return filename.endsWith("zip");
    }
}
