/*
 * Describes one file-manager entry with values fixed at construction, except the selection flag.
 * The flag starts false and is the only thing that changes.
 */
package com.talvivan.windows.computerlauncher.models;

import java.io.File;

/**
 * One file or folder listed by the file manager.
 */
public class ItemFileModel {
    private String mNameFile;
    private long mSize;
    private String mPath;
    private String mParent;
    private boolean mSelect;

    public ItemFileModel(String nameFile, long size, String path, String parent) {
        mNameFile = nameFile;
        mSize = size;
        mPath = path;
        mParent = parent;
    }

    public String getNameFile() {
        return mNameFile;
    }

    public long getSize() {
        return mSize;
    }

    public String getPath() {
        return mPath;
    }

    public String getParent() {
        return mParent;
    }

    /**
     * Builds a new File from the stored path on each call; no file system check is made.
     */
    public File getFile() {
        return new File(mPath);
    }

    public boolean isSelect() {
        return mSelect;
    }

    public void setSelect(boolean select) {
        mSelect = select;
    }
}
