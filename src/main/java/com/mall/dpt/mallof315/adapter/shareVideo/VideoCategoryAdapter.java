/*
 * Adapter for a spinner drop-down of video categories: each row is the platform's simple drop-down
 * text item showing the category name. The item id is just the row position.
 */
package com.mall.dpt.mallof315.adapter.shareVideo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mall.dpt.mallof315.bean.shareVideo.VideoCategory;

import java.util.List;

/**
 * 视频分类下拉框: 每行显示分类名称
 */
public class VideoCategoryAdapter extends BaseAdapter {
    private List<VideoCategory.DataBean> list;
    private Context context;

    public VideoCategoryAdapter(List<VideoCategory.DataBean> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The list must be non-null; the adapter reads the list it was given directly, so later
        // changes to it appear after notifyDataSetChanged.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused as they are, because this layout's root is the TextView
            // that the cast below needs.
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_spinner_dropdown_item, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getName());
        return convertView;
    }
}
