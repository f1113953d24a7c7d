/*
 * Stand-in for the PictureSelector library's com.luck.picture.lib.config.PictureMimeType (a
 * GitHub-only library no registry here serves): the kinds of media to pick.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
