/*
 * Lists donation projects in one of three modes given by DonateFragment.ContentType, which is
 * fixed when the adapter is built. Modes A and B bind an image, title, description and a donor
 * count with the number colored; they differ only in layout. Mode C shows a fixed status text
 * instead of the count. A tap reads the bound bean back from the parent_LL tag and calls
 * donateActivity.openProjectDetails, passing false only in mode C.
 */
package com.mall.dpt.mallof315.adapter.donate;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.activity.donate.DonateActivity;
import com.mall.dpt.mallof315.bean.doante.DonateList;
import com.mall.dpt.mallof315.fragment.donate.DonateFragment;
import com.squareup.picasso.Picasso;

import java.util.List;

public class DonateRecyclerViewAdapter extends RecyclerView.Adapter<DonateRecyclerViewAdapter.ViewHolder> implements View.OnClickListener {

    private List<DonateList.DataBeanX.DataBean> list;
    /**
     * Set once in the constructor; it selects the layout, the fields that are bound and the flag
     * passed on click.
     */
    private DonateFragment.ContentType contentType;
    private DonateActivity donateActivity;

    public DonateRecyclerViewAdapter(DonateActivity context, List<DonateList.DataBeanX.DataBean> list, DonateFragment.ContentType contentType) {
        donateActivity = context;
        this.list = list;
        this.contentType = contentType;
    }

    @Override
    public DonateRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        // The layout is chosen from contentType rather than viewType, which works because every
        // row in one adapter shares the same mode; only A uses the _a layout.
        if (contentType == DonateFragment.ContentType.A) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_donate_recycler_item_a, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.view_donate_recycler_item, parent, false);
        }
        // The root is made clickable, but the listener itself is attached to parent_LL in
        // onBindViewHolder.
        view.setClickable(true);
        return new DonateRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DonateRecyclerViewAdapter.ViewHolder holder, int position) {
        final DonateList.DataBeanX.DataBean dataBean = list.get(position);
        if (contentType == DonateFragment.ContentType.A) {
            Picasso.with(donateActivity).load(dataBean.getImg()).into(holder.imageView);
            holder.titleTV.setText(dataBean.getTitle());
            holder.descriptionTV.setText(dataBean.getDescription());
            String targetNumber = dataBean.getRaise_money_person();
            String targetString = "已有 " + targetNumber + " 人捐助";
            SpannableString spannableString = new SpannableString(targetString);
            // indexOf finds the first occurrence of the number in the sentence. With targetNumber
            // "12", the prefix is 3 characters long, so start is 3 and the colored span covers
            // indices 3 to 5.
            int start = targetString.indexOf(targetNumber);
            // INCLUSIVE_EXCLUSIVE means text inserted at the span's start takes the color, while
            // text inserted at its end does not.
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4019")), start, start + targetNumber.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.stateTv.setText(spannableString);
        } else if (contentType == DonateFragment.ContentType.B) {
            Picasso.with(donateActivity).load(dataBean.getImg()).into(holder.imageView);
            holder.titleTV.setText(dataBean.getTitle());
            holder.descriptionTV.setText(dataBean.getDescription());
            String targetNumber = dataBean.getRaise_money_person();
            String targetString = "已有 " + targetNumber + " 人捐助";
            SpannableString spannableString = new SpannableString(targetString);
            // Same count highlighting as mode A; only the inflated layout differs between the two
            // modes.
            int start = targetString.indexOf(targetNumber);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#FF4019")), start, start + targetNumber.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            holder.stateTv.setText(spannableString);
        } else if (contentType == DonateFragment.ContentType.C) {
            Picasso.with(donateActivity).load(dataBean.getImg()).into(holder.imageView);
            holder.titleTV.setText(dataBean.getTitle());
            holder.descriptionTV.setText(dataBean.getDescription());
            // Mode C shows fixed status text in stateTv in place of the donor count.
            holder.stateTv.setText("已结束");
        }

        // The whole bean is stored as the tag so onClick can get its id without looking up a
        // position.
        holder.parent_LL.setTag(dataBean);
        holder.parent_LL.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.parent_LL:
                DonateList.DataBeanX.DataBean donateBean = (DonateList.DataBeanX.DataBean) view.getTag();
                if (contentType == DonateFragment.ContentType.C) {
                    // Mode C opens details with false, while A and B pass true.
                    donateActivity.openProjectDetails(donateBean.getId(), false);
                } else {
                    donateActivity.openProjectDetails(donateBean.getId(), true);
                }
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (contentType == DonateFragment.ContentType.A) {
            return 0;
        } else if (contentType == DonateFragment.ContentType.B) {
            return 1;
        } else if (contentType == DonateFragment.ContentType.C) {
            return 2;
        }
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout parent_LL;
        private ImageView imageView;
        private TextView titleTV;
        private TextView descriptionTV;
        private TextView stateTv;

        public ViewHolder(View v) {
            super(v);
            parent_LL = (LinearLayout) v.findViewById(R.id.parent_LL);
            imageView = (ImageView) v.findViewById(R.id.imageView);
            titleTV = (TextView) v.findViewById(R.id.titleTV);
            descriptionTV = (TextView) v.findViewById(R.id.descriptionTV);
            stateTv = (TextView) v.findViewById(R.id.stateTv);
        }
    }
}
