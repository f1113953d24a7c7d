/*
 * Shows a charity screen with a collapsible header and three tabbed list pages. The header holds
 * an image carousel and a scrolling broadcast line, and the pages are three DonateFragment
 * instances. A pull-to-refresh, or the first load in onCreate, runs onRefresh. That fires two
 * inherited doGet requests whose JSON Gson parses into the carousel and broadcast lists, then
 * calls every registered OnRefreshListenner. An AppBarLayout offset listener lets pull-to-refresh
 * work only while the header is fully expanded. It lets the visible page load more only once the
 * header has scrolled past its content height. Carousel clicks map their position back to the
 * parsed banner beans to open a project detail screen.
 */
package com.mall.dpt.mallof315.activity.donate;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.widget.PullRefreshLayout;
import com.google.gson.Gson;
import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.activity.BaseAppCompatActivity;
import com.mall.dpt.mallof315.adapter.donate.DonateFragmentPageAdapter;
import com.mall.dpt.mallof315.bean.doante.DonateBanner;
import com.mall.dpt.mallof315.bean.doante.DonateBroadcast;
import com.mall.dpt.mallof315.fragment.donate.DonateFragment;
import com.mall.dpt.mallof315.utils.HttpUtil;
import com.mall.dpt.mallof315.widget.CustomCoordinatorLayout;
import com.mall.dpt.mallof315.widget.marqueeView.MarqueeView;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.alralix.inject.InjectLayout;
import org.alralix.inject.InjectView;

/**
 * 公益活动
 */
@InjectLayout(layout = R.layout.activity_donate)
public class DonateActivity extends BaseAppCompatActivity implements SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = DonateActivity.class.getSimpleName();
    @InjectView(id = R.id.title)
    protected TextView title;//标题
    @InjectView(id = R.id.back)
    protected ImageView back;//返回
    @InjectView(id = R.id.fl_Left)
    protected FrameLayout left;//左边布局
    @InjectView(id = R.id.pullRefreshLayout)
    private PullRefreshLayout pullRefreshLayout;//下拉刷新控件
    @InjectView(id = R.id.marqueeView)
    private MarqueeView marqueeView;//跑马灯控件
    @InjectView(id = R.id.tabLayout)
    private TabLayout tabLayout;//tab
    @InjectView(id = R.id.viewPager)
    private ViewPager viewPager;//FragmentPage
    @InjectView(id = R.id.banner)
    private Banner banner;//广告条
    @InjectView(id = R.id.coordinatorLayout)
    private CustomCoordinatorLayout coordinatorLayout;
    @InjectView(id = R.id.topABL)
    private AppBarLayout topABL;
    @InjectView(id = R.id.topContentLL)
    private LinearLayout topContentLL;//顶部内容布局
    /**
     * Raw list of image paths taken from each banner bean. They must be Strings, because
     * displayImage casts every element to String. The order matches bannerBeanList, so a carousel
     * position indexes both lists.
     */
    private List images = new ArrayList();//轮播图图片数据
    /**
     * Filled together with images in getBannerData and read only by the carousel click handler to
     * find the clicked project id.
     */
    private List<DonateBanner.DataBeanX.DataBean> bannerBeanList = new ArrayList<>();//公益活动轮播图数据
    private List<Fragment> donateFragmentList = new ArrayList<>();//fragment数据
    private List<String> broadcastList = new ArrayList<>();//广播列表数据
    /**
     * Callbacks run at the end of every onRefresh, in the order they were registered.
     */
    private List<OnRefreshListenner> onRefreshListenners = new ArrayList<>();//刷新监听

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title.setText("公益活动");
        back.setBackgroundResource(R.mipmap.ic_back);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Passing 0 for both specs means UNSPECIFIED with no size limit, so this is the header
        // content's natural height. It is taken once here and captured by the listener below, so
        // later changes to that content do not move the threshold.
        topContentLL.measure(0,0);
        final int topContentLLHeight = topContentLL.getMeasuredHeight();
        Log.d(TAG, "-->"+topContentLLHeight);
        topABL.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                Log.d(TAG, verticalOffset + "<--");
                // The offset is 0 when the bar is fully expanded and grows negative as it
                // collapses. Pull-to-refresh is allowed only at the very top.
                if (verticalOffset == 0) {
                    pullRefreshLayout.setEnabled(true);
                } else {
                    pullRefreshLayout.setEnabled(false);
                }

                // With a measured height of 300 px, an offset of -300 gives 300 >= 300 and enables
                // load-more, while -150 disables it. Only the page shown now is updated; the other
                // pages keep whatever state they last received. The cast holds because only
                // DonateFragment instances are added to this list.
                if (Math.abs(verticalOffset)>=topContentLLHeight){
                    DonateFragment donateFragment = (DonateFragment) donateFragmentList.get(viewPager.getCurrentItem());
                    donateFragment.getSwipeToLoadLayout().setLoadMoreEnabled(true);
                }else {
                    DonateFragment donateFragment = (DonateFragment) donateFragmentList.get(viewPager.getCurrentItem());
                    donateFragment.getSwipeToLoadLayout().setLoadMoreEnabled(false);
                }
            }
        });

        // Runs before any data arrives, so the carousel is configured with the still-empty images
        // list and is refilled later by getBannerData.
        initBanner();//初始化广告轮播图

        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position indexes bannerBeanList, which getBannerData fills in the same order
                // as the images shown.
                DonateBanner.DataBeanX.DataBean bannerBean = bannerBeanList.get(position);
                String productId = bannerBean.getApp_product_id();
                openProjectDetails(productId, true);
            }
        });

        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {

            }
        });

        // Titles are added in the same order as the fragments A, B and C. Both lists go to the
        // adapter together, and tabLayout then takes its tabs from that adapter.
        List<String> titles = new ArrayList<>();
        donateFragmentList.add(DonateFragment.getInstance(this, DonateFragment.ContentType.A));
        donateFragmentList.add(DonateFragment.getInstance(this, DonateFragment.ContentType.B));
        donateFragmentList.add(DonateFragment.getInstance(this, DonateFragment.ContentType.C));
        titles.add("随手捐助");
        titles.add("进行项目");
        titles.add("结束项目");
        DonateFragmentPageAdapter donateFragmentPageAdapter = new DonateFragmentPageAdapter(getSupportFragmentManager(), donateFragmentList, titles);
        viewPager.setAdapter(donateFragmentPageAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(donateFragmentPageAdapter);

        pullRefreshLayout.setRefreshStyle(4);
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Forwards to the activity's own onRefresh, so a pull gesture and the first load
                // below share one path.
                DonateActivity.this.onRefresh();
            }

            @Override
            public void onMove(boolean ismove) {

            }
        });

        // Starts the first data load without any user gesture.
        onRefresh();
    }

    /**
     * 打开捐助项目详情页面
     *
     * @param project_id 项目id
     * @param canDonate  是否可以随手捐助
     */
    public void openProjectDetails(String project_id, Boolean canDonate) {
        // TextUtils.isEmpty is true for null as well as "", so a null, empty or "0" id shows a
        // toast instead of opening the detail screen.
        if (!TextUtils.isEmpty(project_id) && !project_id.equals("0")) {
            Intent intent = new Intent(DonateActivity.this, DonateDetailsActivity.class);
            intent.putExtra("project_id", project_id);
            intent.putExtra("canDonate", canDonate);
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.donot_have_about_information), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onRefresh() {
        // Both requests are started back to back. Each success or error callback clears the
        // spinner, so it stops on whichever response comes back first. The listeners run right
        // after the requests are started, not after they finish.
        getBroadcast();
        getBannerData();
        for (int i = 0; i < onRefreshListenners.size(); i++) {
            OnRefreshListenner onRefreshListenner = onRefreshListenners.get(i);
            // Null entries are skipped instead of failing the loop.
            if (onRefreshListenner != null) {
                onRefreshListenner.refresh();
            }
        }
    }

    /**
     * 获取广播
     */
    private void getBroadcast() {
        doGet("http://www.shop.example/shopapi/index.php/poverty/GetBroadcast?&type=2", new HttpUtil.OnDataChangeListenner() {
            @Override
            public void success(StringBuilder sb) {
                pullRefreshLayout.setRefreshing(false);
                Gson gson = new Gson();
                DonateBroadcast donateBroadcast = gson.fromJson(sb.toString(), DonateBroadcast.class);
                // Success has two levels: the outer ret must be 200 and the inner code must be 1.
                // Only an outer failure shows a toast with msg. An inner code other than 1, or a
                // null list, leaves the current broadcast text unchanged.
                if (donateBroadcast.getRet() == 200) {
                    DonateBroadcast.DataBean dataBean = donateBroadcast.getData();
                    if (dataBean.getCode() == 1) {
                        List<String> data = dataBean.getData();
                        if (data != null) {
                            // Clear followed by addAll means each refresh replaces the broadcasts
                            // rather than appending to them.
                            broadcastList.clear();
                            broadcastList.addAll(data);
                            marqueeView.startWithList(broadcastList);
                        }
                    }
                } else {
                    toast(donateBroadcast.getMsg());
                }
            }

            @Override
            public void error(String description) {
                pullRefreshLayout.setRefreshing(false);
                toast(description);
            }
        });
    }

    /**
     * 获取轮播图数据
     */
    private void getBannerData() {
        doGet("http://www.shop.example/shopapi/index.php/poverty/GetListBanner", new HttpUtil.OnDataChangeListenner() {
            @Override
            public void success(StringBuilder sb) {
                pullRefreshLayout.setRefreshing(false);
                Gson gson = new Gson();
                DonateBanner donateBanner = gson.fromJson(sb.toString(), DonateBanner.class);
                // The same two-level check as the broadcast request applies here, with a toast
                // only when ret is not 200.
                if (donateBanner.getRet() == 200) {
                    DonateBanner.DataBeanX dataBeanX = donateBanner.getData();
                    if (dataBeanX.getCode() == 1) {
                        List<DonateBanner.DataBeanX.DataBean> data = dataBeanX.getData();
                        if (data != null) {
                            // images and bannerBeanList are rebuilt from the same data list, so
                            // their indices stay aligned for the click handler.
                            images.clear();
                            for (int i = 0; i < data.size(); i++) {
                                DonateBanner.DataBeanX.DataBean dataBean = data.get(i);
                                images.add(dataBean.getImages());
                            }
                            bannerBeanList.clear();
                            bannerBeanList.addAll(data);
                            // The carousel gets the refreshed list again and start re-renders it
                            // with the new images.
                            banner.setImages(images);
                            banner.start();
                        }
                    }
                } else {
                    toast(donateBanner.getMsg());
                }
            }

            @Override
            public void error(String description) {
                pullRefreshLayout.setRefreshing(false);
                toast(description);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Auto-play and text flipping run only between onStart and onStop, so they pause while the
        // screen is not visible.
        banner.startAutoPlay();
        marqueeView.startFlipping();
    }

    @Override
    protected void onStop() {
        super.onStop();
        banner.stopAutoPlay();
        marqueeView.stopFlipping();
    }

    /**
     * 初始化广告图
     */
    private void initBanner() {
        //设置banner样式
        banner.setBannerStyle(1);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置图片集合
        banner.setImages(images);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.DepthPage);
        //设置是否自动轮播（不设置则默认自动）
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(2000);
        //设置轮播图标题
        banner.setBannerTitles(new ArrayList<String>() {
        });
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(6);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 轮播图图片加载器
     */
    private class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Picasso loads the path into the view; a non-String element here would throw
            // ClassCastException.
            Picasso.with(context).load((String) path).into(imageView);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    private boolean isInScreen(View view) {
        Point p = new Point();
        getWindowManager().getDefaultDisplay().getSize(p);
        int width = p.x;
        int height = p.y;

        Rect rect = new Rect(0, 0, width, height);//rect covering the whole screen
        // getLocalVisibleRect returns true when any part of the view is visible. It writes the
        // visible area, in the view's own coordinates, into rect.
        return view.getLocalVisibleRect(rect);
    }

    /**
     * 注册刷新监听
     *
     * @param onRefreshListenner
     */
    public void registerOnRefreshListenner(OnRefreshListenner onRefreshListenner) {
        // There is no duplicate check, so a listener added twice is called twice per refresh.
        onRefreshListenners.add(onRefreshListenner);
    }

    /**
     * 解除注册刷新监听
     *
     * @param onRefreshListenner
     */
    public void unRegisterOnRefreshListenner(OnRefreshListenner onRefreshListenner) {
        // List.remove drops only the first matching entry, so a listener added twice needs two
        // calls.
        onRefreshListenners.remove(onRefreshListenner);
    }

    /**
     * 刷新监听
     */
    public interface OnRefreshListenner {
        /**
         * Called during every onRefresh, both for a pull-to-refresh and for the first load in
         * onCreate.
         */
        void refresh();
    }
}
