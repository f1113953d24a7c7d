/*
 * Lists donation cash-flow records as rows of donor name, amount and date. The date is derived
 * from a seconds timestamp on each bind.
 */
package com.mall.dpt.mallof315.adapter.donate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.bean.doante.DonateDetails;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DonateDetailsRecyclerViewAdapter extends RecyclerView.Adapter<DonateDetailsRecyclerViewAdapter.ViewHolder> {


    private static final String LOG_TAG = DonateDetailsRecyclerViewAdapter.class.getSimpleName();
    private Context mContext;
    private List<DonateDetails.DataBeanX.CashFlowBean> list;

    public DonateDetailsRecyclerViewAdapter(List<DonateDetails.DataBeanX.CashFlowBean> list, Context context) {
        mContext = context;
        this.list = list;
    }

    @Override
    public DonateDetailsRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_donate_details_recycler_item, parent, false);
        return new DonateDetailsRecyclerViewAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DonateDetailsRecyclerViewAdapter.ViewHolder holder, int position) {
        DonateDetails.DataBeanX.CashFlowBean dataBean = list.get(position);
        holder.nameTV.setText(dataBean.getTruename());
        // The amount string is shown as given, after a yuan sign.
        holder.moneyTV.setText("¥" + dataBean.getDonation_money());
        // A new formatter is built on every bind and prints only the day, without the time.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        try {
            // Appending "000" to the seconds string multiplies it by 1000 as text: "1500000000"
            // becomes 1500000000000 ms. A null or non-numeric value throws inside the try, and the
            // date text is then left as it was.
            Date date = new Date(Long.parseLong(dataBean.getCreatetime() + "000"));
            holder.timeTV.setText(simpleDateFormat.format(date));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows.
        return list == null ? 0 : list.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTV;
        private TextView moneyTV;
        private TextView timeTV;

        public ViewHolder(View v) {
            super(v);
            nameTV = (TextView) v.findViewById(R.id.nameTV);
            moneyTV = (TextView) v.findViewById(R.id.moneyTV);
            timeTV = (TextView) v.findViewById(R.id.timeTV);

        }
    }
}
