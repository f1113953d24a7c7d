/*
 * Stand-in for the Banner widget's com.youth.banner.loader.ImageLoader (a GitHub-only library no
 * registry here serves): fills each banner image from its entry of the image list.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
