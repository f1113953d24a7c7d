/*
 * Shows one paged list of donation entries in a RecyclerView inside a SwipeToLoadLayout, with the
 * kind of list chosen by ContentType. onCreateView builds the adapter over the shared list field,
 * starts the first page through refreshMe and registers with DonateActivity, so the activity can
 * call refresh(); onDestroyView unregisters. getListData fetches a page through the activity's
 * doGet, parses the JSON with Gson and appends the rows. refreshCount tags each request so that
 * replies from before a refresh are ignored; onLoadMore advances the page and an error moves it
 * back.
 */
package com.mall.dpt.mallof315.fragment.donate;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.google.gson.Gson;
import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.activity.donate.DonateActivity;
import com.mall.dpt.mallof315.adapter.donate.DonateRecyclerViewAdapter;
import com.mall.dpt.mallof315.bean.doante.DonateList;
import com.mall.dpt.mallof315.utils.HttpUtil;

import java.util.ArrayList;
import java.util.List;

public class DonateFragment extends Fragment implements OnLoadMoreListener, DonateActivity.OnRefreshListenner {
    private static final String TAG = DonateFragment.class.getSimpleName();
    /**
     * This same list object is handed to the adapter, so rows change by mutating it and calling
     * notifyDataSetChanged; replacing the reference would detach the adapter.
     */
    private List<DonateList.DataBeanX.DataBean> list = new ArrayList<>();
    private DonateActivity donateActivity;
    private RecyclerView recyclerView;
    private DonateRecyclerViewAdapter donateRecyclerViewAdapter;
    private int currentPage = 0;
    /**
     * Suppresses the "no more" toast for the first reply after the view is created; any reply,
     * success or error, clears it.
     */
    private boolean isFirstLoadData;
    /**
     * When true at onActivityCreated, causes one refresh and is reset to false.
     */
    private boolean lastNeedRefrsh;
    private ContentType contentType;
    private SwipeToLoadLayout swipeToLoadLayout;
    /**
     * Generation counter bumped by each refresh; each request compares it to the value it
     * captured.
     */
    private int refreshCount;

    /**
     * The content type also goes into the arguments, and onCreate takes both fields from the
     * arguments and the hosting activity, so a fragment recreated by the system has them too.
     */
    public static final DonateFragment getInstance(DonateActivity donateActivity, ContentType contentType) {
        DonateFragment donateFragment = new DonateFragment();
        donateFragment.contentType = contentType;
        donateFragment.donateActivity = donateActivity;
        Bundle arguments = new Bundle();
        arguments.putSerializable("contentType", contentType);
        donateFragment.setArguments(arguments);
        return donateFragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host activity must be a DonateActivity or this cast throws.
        donateActivity = (DonateActivity) getActivity();
        contentType = (ContentType) getArguments().getSerializable("contentType");
        Log.d(TAG, "onCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy");

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so the activity stops calling refresh on a
        // fragment without views.
        donateActivity.unRegisterOnRefreshListenner(this);
        Log.d(TAG, "onDestroyView");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View v = inflater.inflate(R.layout.fragment_donate, container, false);
        recyclerView = (RecyclerView) v.findViewById(R.id.swipe_target);
        swipeToLoadLayout = (SwipeToLoadLayout) v.findViewById(R.id.sw);
        // Pull-to-refresh and load-more are both turned off here; refreshes come from the activity
        // through refresh().
        swipeToLoadLayout.setLoadMoreEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(donateActivity);
        recyclerView.setLayoutManager(linearLayoutManager);
        donateRecyclerViewAdapter = new DonateRecyclerViewAdapter(donateActivity, list, contentType);
        recyclerView.setAdapter(donateRecyclerViewAdapter);
        swipeToLoadLayout.setRefreshEnabled(false);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        isFirstLoadData = true;
        // Must follow setAdapter, because refreshMe notifies donateRecyclerViewAdapter.
        refreshMe();
        donateActivity.registerOnRefreshListenner(this);
        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        donateActivity.printAndTime("onActivityCreated");
        if (lastNeedRefrsh) {
            lastNeedRefrsh = false;
            refreshMe();
        }

    }


    private void refreshMe() {
        // Pages start at 1. The list is cleared first, so a refresh replaces old rows instead of
        // adding to them; replies to requests made before the refresh are dropped.
        currentPage = 1;
        refreshCount++;
        list.clear();
        donateRecyclerViewAdapter.notifyDataSetChanged();
        getListData();
    }

    @Override
    public void refresh() {
        refreshMe();
    }


    @Override
    public void onLoadMore() {
        // The page moves forward before the request; if the request fails the error path moves it
        // back, so at page 2 a failed load returns to 2 and the next load asks for page 3 again.
        currentPage++;
        getListData();
    }

    public static enum ContentType {
        /**
         * DEFAULT and C send the same type value "3".
         */
        A("1"), B("2"), C("3"), DEFAULT("3");

        public String values;

        ContentType(String values) {
            this.values = values;
        }
    }

    private void getListData() {
        // A request started at refreshCount 1 that replies after a refresh raised it to 2 sees 1
        // != 2 and returns without touching the list, the page or the loading state.
        final int refresh = refreshCount;
        donateActivity.doGet("http://www.mall-api.example/shopapi/index.php/poverty/GetList?&type=" + contentType.values + "&page=" + currentPage, new HttpUtil.OnDataChangeListenner() {
            @Override
            public void success(StringBuilder sb) {
                if (refresh != refreshCount) return;
                swipeToLoadLayout.setLoadingMore(false);
                Gson gson = new Gson();
                DonateList donateList = gson.fromJson(sb.toString(), DonateList.class);
                // Rows are appended only when ret is 200 and the inner code is 1; null data
                // appends nothing, and any other result shows the "no more" toast unless this is
                // the first load.
                if (donateList.getRet() == 200) {
                    DonateList.DataBeanX dataBeanX = donateList.getData();
                    if (dataBeanX.getCode() == 1) {
                        List<DonateList.DataBeanX.DataBean> data = dataBeanX.getData();
                        if (data != null) {
                            list.addAll(data);
                            donateRecyclerViewAdapter.notifyDataSetChanged();
                        }
                    } else {
                        if (!isFirstLoadData) {
                            donateActivity.toastNoMore();
                        }
                    }
                } else {
                    if (!isFirstLoadData) {
                        donateActivity.toastNoMore();
                    }
                }
                isFirstLoadData = false;
            }

            @Override
            public void error(String description) {
                if (refresh != refreshCount) return;
                swipeToLoadLayout.setLoadingMore(false);
                donateActivity.toast(description);
                currentPage--;
                isFirstLoadData = false;
            }
        });
    }

    /**
     * Gives callers the SwipeToLoadLayout; it is null until onCreateView has run.
     */
    public SwipeToLoadLayout getSwipeToLoadLayout() {
        return swipeToLoadLayout;
    }
}
