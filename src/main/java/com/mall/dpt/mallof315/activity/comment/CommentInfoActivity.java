/*
 * Comment detail screen: it sets up the title bar with a back area that finishes the activity and
 * keeps the AppBarLayout for getTopABL. On a fresh start it adds a CommentInfoFragment, built from
 * the intent's "type" extra, into fl_comment.
 */
package com.mall.dpt.mallof315.activity.comment;

import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.fragment.CommentInfoFragment;

/**
 * 评论详情: 标题栏 (topABL) 下放 CommentInfoFragment
 */
public class CommentInfoActivity extends FragmentActivity {
    private static final String TAG = CommentInfoActivity.class.getSimpleName();
    private AppBarLayout topABL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_info);
        topABL = (AppBarLayout) findViewById(R.id.topABL);
        ((TextView) findViewById(R.id.title)).setText("评论详情");
        findViewById(R.id.back).setBackgroundResource(R.mipmap.ic_back);
        findViewById(R.id.fl_Left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Skipped on a recreate because the fragment manager restores the fragment; adding it
        // again would put a second one in fl_comment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_comment, CommentInfoFragment.getInstance(this, getIntent().getStringExtra("type")))
                    .commit();
        }
    }

    /**
     * Gives callers the app bar found in onCreate; it is null until onCreate has run.
     */
    public AppBarLayout getTopABL() {
        return topABL;
    }
}
