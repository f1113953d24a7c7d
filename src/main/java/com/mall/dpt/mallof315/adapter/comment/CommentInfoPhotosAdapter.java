/*
 * Shows up to three thumbnails from a comment's photo URLs and opens a photo viewer when one is
 * tapped. The constructor decides once whether there are more than three URLs. getItemCount then
 * caps the cells at three, and onBindViewHolder puts a total-count label on the third cell. The
 * adapter itself is the click listener for every cell and reads the tapped position from the image
 * view's tag.
 */
package com.mall.dpt.mallof315.adapter.comment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.activity.photoView.PhotoViewActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommentInfoPhotosAdapter extends RecyclerView.Adapter<CommentInfoPhotosAdapter.ViewHolder>
        implements View.OnClickListener {
    private static final String TAG = CommentInfoPhotosAdapter.class.getSimpleName();
    private List<String> urls;
    private Context context;
    private LayoutInflater inflater;
    /**
     * This is fixed at construction from the list size, so later changes to the list do not update
     * it.
     */
    private boolean moreThanThree;

    public CommentInfoPhotosAdapter(Context context, List<String> urls) {
        this.context = context;
        this.urls = urls;
        inflater = LayoutInflater.from(context);

        if (urls != null) {
            if (urls.size() > 3) {
                moreThanThree = true;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.view_comment_info_item_item, parent, false));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv:
                // Passes the whole URL array, including photos beyond the three shown, together
                // with the tapped index stored in the tag by onBindViewHolder.
                PhotoViewActivity.open(context, urls.toArray(new String[urls.size()]), (Integer) view.getTag());
                break;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Picasso.with(context).load(urls.get(position)).into(holder.iV);
        // The position is autoboxed to Integer here, which is the type onClick casts the tag back
        // to.
        holder.iV.setTag(position);
        holder.iV.setOnClickListener(this);

        if (moreThanThree) {
            // With 5 URLs, cells 0, 1 and 2 are shown and only cell 2 gets a label containing 5.
            // Every other case sets GONE explicitly so a recycled cell loses an old label.
            if (position == 2) {
                holder.tv.setText("共" + urls.size() + "张");
                holder.tv.setVisibility(View.VISIBLE);
            } else {
                holder.tv.setVisibility(View.GONE);
            }
        } else {
            holder.tv.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // This logs the full URL count, not the capped count that is returned.
        Log.d(TAG, (urls == null ? 0 : urls.size()) + "");
        // 5 URLs give 3 cells, 2 URLs give 2, and a null list gives 0.
        return urls == null ? 0 : (moreThanThree ? 3 : urls.size());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView iV;
        private TextView tv;

        public ViewHolder(View itemView) {
            super(itemView);
            iV = (ImageView) itemView.findViewById(R.id.iv);
            tv = (TextView) itemView.findViewById(R.id.tv);
        }
    }
}
