/*
 * A ViewFlipper that shows a list of strings one line at a time, swapping lines with a fade.
 * startWithList rebuilds the children from the list. A tap on a line reaches the listener from
 * setOnItemClickListener along with that line's index and TextView.
 */
package com.mall.dpt.mallof315.widget.marqueeView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.List;

/**
 * 跑马灯：每行一个TextView，轮流翻动显示
 */
public class MarqueeView extends ViewFlipper {
    private static final String TAG = MarqueeView.class.getSimpleName();
    private OnItemClickListener onItemClickListener;

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The interval is in milliseconds, so each line stays for three seconds.
        setFlipInterval(3000);
        setInAnimation(context, android.R.anim.fade_in);
        setOutAnimation(context, android.R.anim.fade_out);
    }

    /**
     * 用一组文字开始翻动
     */
    public void startWithList(List<String> list) {
        // Stopping and clearing first lets startWithList be called again with a new list, leaving
        // no old lines or running flips behind.
        stopFlipping();
        removeAllViews();
        for (int i = 0; i < list.size(); i++) {
            // Captured for each line, so every click reports the index of its own text.
            final int position = i;
            final TextView textView = new TextView(getContext());
            textView.setText(list.get(i));
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(Color.DKGRAY);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at click time, so one set after startWithList still
                    // receives clicks.
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position, textView);
                    }
                }
            });
            addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // With zero or one line there is nothing to flip to, so a single line just stays in place.
        if (list.size() > 1) {
            startFlipping();
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position, TextView textView);
    }
}
