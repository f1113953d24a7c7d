/*
 * Stand-in for the Banner widget's com.youth.banner.listener.OnBannerListener (a GitHub-only library
 * no registry here serves): told the position of a tapped image.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
