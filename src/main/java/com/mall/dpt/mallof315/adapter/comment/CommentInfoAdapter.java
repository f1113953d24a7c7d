/*
 * Binds a list of comment records into rows that show an avatar, user name, formatted time, text
 * and an optional nested three-column photo grid. Each row's photo URLs arrive as a JSON string.
 * onBindViewHolder parses that string and hands the URL list to a new CommentInfoPhotosAdapter,
 * which shows at most three thumbnails. The spacing decoration is attached once per holder when it
 * is created. The list is held by reference, so a caller that changes it must notify the adapter.
 */
package com.mall.dpt.mallof315.adapter.comment;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.bean.comment.CommentInfo;
import com.mall.dpt.mallof315.widget.FullyGridLayoutManager;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.alralix.tools.PixelUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentInfoAdapter extends RecyclerView.Adapter<CommentInfoAdapter.ViewHolder> {
    private static final String TAG = CommentInfoAdapter.class.getSimpleName();
    private Context context;
    private List<CommentInfo.DataBeanX.DataBean> list;
    private LayoutInflater inflater;
    /**
     * A single formatter is reused by every bind instead of building one per row; it uses the
     * device's default time zone and locale.
     */
    private SimpleDateFormat timeForMat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public CommentInfoAdapter(Context context, List<CommentInfo.DataBeanX.DataBean> list) {
        this.context = context;
        this.list = list;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(inflater.inflate(R.layout.view_comment_info_item, parent, false));
        // Gives each photo cell a 12dp bottom gap. This is done here rather than in
        // onBindViewHolder because each addItemDecoration call on the same RecyclerView adds
        // another decoration, so binding it would stack the gaps on recycled holders.
        viewHolder.recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                outRect.set(0, 0, 0, PixelUtil.dp2px(12));
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CommentInfo.DataBeanX.DataBean dataBean = list.get(position);
        holder.recyclerView.setTag(position);
        holder.userName.setText(dataBean.getUser_name());
        // add_time is taken as a decimal count of seconds and multiplied by 1000 to get
        // milliseconds: "1500000000" becomes 1500000000000, which is then printed as yyyy-MM-dd
        // HH:mm:ss.
        holder.time.setText(timeForMat.format(Long.parseLong(dataBean.getAdd_time()) * 1000));
        // With no avatar URL the holder's picture (and any load still on its way) is cleared, so a
        // recycled holder does not keep the previous row's avatar.
        if (!TextUtils.isEmpty(dataBean.getHeadimg())) {
            Picasso.with(context)
                    .load(dataBean.getHeadimg())
                    .into(holder.header);
        } else {
            Picasso.with(context).cancelRequest(holder.header);
            holder.header.setImageDrawable(null);
        }
        holder.description.setText(dataBean.getContent());

        String urlJson = dataBean.getImgurl();
        List<String> urls = null;
        if (!TextUtils.isEmpty(urlJson)) {
            try {
                // The string is expected to be an object such as {"imgurl":[...]}. optJSONArray
                // returns null when the key is missing or is not an array, which leaves urls null.
                // A parse error is logged, and any URLs added before it are still used.
                JSONArray jsonArray = new JSONObject(urlJson).optJSONArray("imgurl");
                if (jsonArray != null) {
                    urls = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        urls.add(jsonArray.getString(i));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // An empty array takes the same path as no JSON at all, so the grid appears only when
            // there is at least one URL; iv is hidden in every branch.
            if (urls != null && urls.size() > 0) {
                holder.recyclerView.setVisibility(View.VISIBLE);
                holder.iv.setVisibility(View.GONE);

                // A new adapter and layout manager are made on each bind so the grid shows only
                // the current row's photos; the grid has 3 columns.
                CommentInfoPhotosAdapter commentInfoPhotosAdapter = new CommentInfoPhotosAdapter(context, urls);
                FullyGridLayoutManager manager = new FullyGridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
                holder.recyclerView.setLayoutManager(manager);
                holder.recyclerView.setAdapter(commentInfoPhotosAdapter);
            } else {
                holder.recyclerView.setVisibility(View.GONE);
                // Detaching the adapter stops a recycled holder from keeping the previous row's
                // photos attached while hidden.
                holder.recyclerView.setAdapter(null);
                holder.iv.setVisibility(View.GONE);
            }
        } else {
            holder.recyclerView.setVisibility(View.GONE);
            holder.recyclerView.setAdapter(null);
            holder.iv.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows rather than throwing.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView header;
        private TextView userName;
        private TextView time;
        private TextView description;
        private ImageView iv;
        private RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            header = (CircleImageView) itemView.findViewById(R.id.header);
            userName = (TextView) itemView.findViewById(R.id.userName);
            time = (TextView) itemView.findViewById(R.id.time);
            description = (TextView) itemView.findViewById(R.id.description);
            iv = (ImageView) itemView.findViewById(R.id.iv);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerView);
        }
    }
}
