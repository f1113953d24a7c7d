/*
 * Stand-in for the PictureSelector library's com.luck.picture.lib.entity.LocalMedia (a GitHub-only
 * library no registry here serves): a picked file.
 */
package com.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
