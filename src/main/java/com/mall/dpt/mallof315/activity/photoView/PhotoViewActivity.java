/*
 * Full-screen image pager. open() packs an array of image URLs and a start index into the intent.
 * onCreate builds a PagerAdapter that creates one ImageView per page, loads the URL into it with
 * Picasso, and removes the view when the pager destroys that page.
 */
package com.mall.dpt.mallof315.activity.photoView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mall.dpt.mallof315.R;
import com.squareup.picasso.Picasso;

/**
 * 看大图: 评价的所有图片, 从点中的那张开始
 */
public class PhotoViewActivity extends Activity {
    private static final String TAG = PhotoViewActivity.class.getSimpleName();
    private static final String URLS = "urls";
    private static final String POSITION = "position";

    public static void open(Context context, String[] urls, int position) {
        // urls must be non-null here, because its length is read for the log line.
        Log.d(TAG, "open " + position + "/" + urls.length);
        Intent intent = new Intent(context, PhotoViewActivity.class);
        intent.putExtra(URLS, urls);
        intent.putExtra(POSITION, position);
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK;
        // started from an activity, the new screen joins that activity's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        final String[] urls = getIntent().getStringArrayExtra(URLS);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A missing urls extra gives zero pages instead of a crash.
                return urls == null ? 0 : urls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page is keyed by its own ImageView, so the page object and the view are the
                // same instance.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(PhotoViewActivity.this);
                Picasso.with(PhotoViewActivity.this).load(urls[position]).into(imageView);
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Example: position 2 in an array of five shows the third image; a missing extra starts at
        // the first.
        viewPager.setCurrentItem(getIntent().getIntExtra(POSITION, 0));
    }
}
