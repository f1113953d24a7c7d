/*
 * Stand-in for the Banner widget's com.youth.banner.Transformer (a GitHub-only library no registry
 * here serves): how a banner image comes in. Default just shows it; DepthPage fades it in from smaller.
 */
package com.youth.banner;

import android.view.View;

public class Transformer {
    public static final Transformer Default = new Transformer(1f);
    public static final Transformer DepthPage = new Transformer(0.75f);
    private final float scale;

    private Transformer(float scale) {
        this.scale = scale;
    }

    void enter(View page) {
        if (scale == 1f) return;
        page.setAlpha(0f);
        page.setScaleX(scale);
        page.setScaleY(scale);
        page.animate().alpha(1f).scaleX(1f).scaleY(1f);
    }
}
