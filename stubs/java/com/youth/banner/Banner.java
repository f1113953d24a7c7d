/*
 * Stand-in for the Banner widget's com.youth.banner.Banner (a GitHub-only library no registry here
 * serves): start() makes one ImageView per image, filled through the ImageLoader, and shows the first;
 * auto play turns to the next image every delay; a tap on image i tells OnBannerClick(i). There is
 * no indicator or title line (the callers set no titles).
 */
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    private ImageLoader imageLoader;
    private List<?> images = new ArrayList<>();
    private Transformer transformer = Transformer.Default;
    private OnBannerListener onBannerListener;
    private boolean autoPlay = true;
    private int delayTime = 2000, current, count;
    private final Runnable flip = this::next;

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBannerStyle(int bannerStyle) {
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setImages(List<?> images) {
        this.images = images;
    }

    public void setBannerAnimation(Transformer transformer) {
        this.transformer = transformer;
    }

    public void isAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setBannerTitles(List<String> titles) {
    }

    public void setIndicatorGravity(int gravity) {
    }

    public void setOnBannerListener(OnBannerListener listener) {
        onBannerListener = listener;
    }

    public void start() {
        stopAutoPlay();
        removeAllViews();
        count = images.size();
        for (int i = 0; i < count; i++) {
            final int position = i;
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setOnClickListener(v -> {
                if (onBannerListener != null) onBannerListener.OnBannerClick(position);
            });
            addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            imageLoader.displayImage(getContext(), images.get(i), image);
        }
        show(0);
        startAutoPlay();
    }

    private void show(int position) {
        current = position;
        for (int i = 0; i < count; i++) {
            View image = getChildAt(i);
            image.setVisibility(i == position ? VISIBLE : GONE);
            if (i == position) transformer.enter(image);
        }
    }

    /**
     * Only auto play turns the image here. The library keeps its images in a ViewPager that can be
     * swiped and whose transformer moves both pages, while this stub simply hides the old image
     * and shows the new one through Transformer.enter.
     */
    private void next() {
        show((current + 1) % count);
        postDelayed(flip, delayTime);
    }

    public void startAutoPlay() {
        removeCallbacks(flip);
        if (autoPlay && count > 1) postDelayed(flip, delayTime);
    }

    public void stopAutoPlay() {
        removeCallbacks(flip);
    }
}
