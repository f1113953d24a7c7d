/*
 * Shows one donation project's details, identified by the project_id extra, and lets the user page
 * through its cash-flow records and open the donate screen. onCreate wires up the views and starts
 * the first load through onRefresh, which resets the page counter to 1 and fetches the details.
 * That response fills in the amounts, the description, the carousel images and the first batch of
 * records. Later taps on the more-donors label fetch further pages with getCashFlow and append
 * them to the same list the adapter displays. The page counter is raised before each page request
 * and lowered again when that request fails or reports no more data.
 */
package com.mall.dpt.mallof315.activity.donate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.google.gson.Gson;
import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.activity.BaseAppCompatActivity;
import com.mall.dpt.mallof315.adapter.donate.DonateDetailsRecyclerViewAdapter;
import com.mall.dpt.mallof315.bean.doante.DonateDetails;
import com.mall.dpt.mallof315.bean.doante.DonateDetailsCashFlow;
import com.mall.dpt.mallof315.manager.FullyLinearLayoutManager;
import com.mall.dpt.mallof315.utils.DensityUtils;
import com.mall.dpt.mallof315.utils.HttpUtil;
import com.squareup.picasso.Picasso;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.loader.ImageLoader;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.alralix.inject.InjectLayout;
import org.alralix.inject.InjectView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@InjectLayout(layout = R.layout.activity_donate_details)
public class DonateDetailsActivity extends BaseAppCompatActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private static final String TAG = DonateDetailsActivity.class.getSimpleName();
    @InjectView(id = R.id.back)
    protected ImageView back;
    @InjectView(id = R.id.title)
    protected TextView titleTV;
    @InjectView(id = R.id.fl_Left)
    protected FrameLayout left;

    @InjectView(id = R.id.pullRefreshLayout)
    private PullRefreshLayout pullRefreshLayout;
    @InjectView(id = R.id.buttomRL)
    private RelativeLayout buttomRL;
    @InjectView(id = R.id.recyclerView, onClick = "this")
    private RecyclerView recyclerView;
    private DonateDetailsRecyclerViewAdapter donateDetailsRecyclerViewAdapter;

    @InjectView(id = R.id.targetMoneyTV)
    private TextView targetMoneyTV;
    @InjectView(id = R.id.alreadyHaveMoneyTV)
    private TextView alreadyHaveMoneyTV;
    @InjectView(id = R.id.donatePersonNumTV)
    private TextView donatePersonNumTV;
    @InjectView(id = R.id.donateNumberLL)
    private LinearLayout donateNumberLL;
    @InjectView(id = R.id.descriptTV)
    private TextView descriptTV;
    @InjectView(id = R.id.receiveActuatorTV)
    private TextView receiveActuatorTV;
    @InjectView(id = R.id.excuteActuatorTV)
    private TextView excuteActuatorTV;
    @InjectView(id = R.id.clickExplainMoreFL)
    private FrameLayout clickExplainMoreFL;
    @InjectView(id = R.id.clickExplainMoreTV)
    private TextView clickExplainMoreTV;
    @InjectView(id = R.id.clickExplainMorePersonTV, onClick = "this")
    private TextView clickExplainMorePersonTV;
    @InjectView(id = R.id.donateTV, onClick = "this")
    private TextView donateTV;

    /**
     * Read from the launching intent and URL-encoded into both requests; it is also passed on to
     * the donate screen.
     */
    private String project_id;
    /**
     * Number of the last cash-flow page asked for: onRefresh sets it to 1, because the details
     * response already carries the first page.
     */
    private int page;
    /**
     * Defaults to true when the intent has no canDonate extra; false hides the bottom bar, so the
     * donate button cannot be reached.
     */
    private boolean canDonate;
    /**
     * Filled from the details response and forwarded to DonateMessageActivity, so it is still null
     * if the donate button is tapped before that response arrives.
     */
    private String title;


    /**
     * Toggles the description between its collapsed height and its full height with a 200 ms
     * height animation, and swaps the label text to match.
     */
    private class TurnListener implements View.OnClickListener {
        /**
         * Starts false, so the first tap expands; each tap flips it before the target height is
         * chosen.
         */
        boolean isExpand;
        /**
         * Converted from 38dp to pixels once, when the listener is created in onCreate; it is
         * applied as the bottom margin only while the text is expanded.
         */
        int marginButtom = DensityUtils.dp2px(DonateDetailsActivity.this, 38);

        @Override
        public void onClick(View v) {
            isExpand = !isExpand;
            //将正在执行的动画停止
            descriptTV.clearAnimation();
            // Read after clearAnimation, so it is the current on-screen height rather than a final
            // target.
            final int startHight = descriptTV.getHeight();
            final int durationMillis = 200;
            final int tempHight;
            if (isExpand) {
                // The change in height needed to show every line. Example: line height 40px, 8
                // lines and a collapsed height of 200px give 320 - 200 = 120px.
                tempHight = descriptTV.getLineHeight() * descriptTV.getLineCount() - startHight;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) descriptTV.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, marginButtom);
                descriptTV.setLayoutParams(layoutParams);
                clickExplainMoreTV.setText("收起");
            } else {
                // The change back to descriptTVMaxLine lines, normally negative. In the same
                // example it is 5 * 40 - 320 = -120px.
                tempHight = descriptTV.getLineHeight() * descriptTVMaxLine - startHight;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) descriptTV.getLayoutParams();
                layoutParams.setMargins(0, 0, 0, 0);
                descriptTV.setLayoutParams(layoutParams);
                clickExplainMoreTV.setText("查看更多");
            }

            Animation animation = new Animation() {
                @Override
                protected void applyTransformation(float interpolatedTime, Transformation t) {
                    // interpolatedTime runs from 0 to 1 over the duration, so the height moves
                    // linearly from startHight to startHight + tempHight. setHeight pins the view
                    // to that exact pixel height on each frame.
                    descriptTV.setHeight((int) (startHight + tempHight * interpolatedTime));
                }
            };
            animation.setDuration(durationMillis);
            descriptTV.startAnimation(animation);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        project_id = intent.getStringExtra("project_id");
        canDonate = intent.getBooleanExtra("canDonate", true);
        // Done right after super.onCreate, which relies on the injected views already being bound
        // by that point.
        if (!canDonate) buttomRL.setVisibility(View.GONE);
        print("project_id=" + project_id);
        titleTV.setText("项目详情");
        back.setBackgroundResource(R.mipmap.ic_back);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initBanner();

        // One listener instance is kept for the activity's life, so its expanded state survives
        // refreshes.
        clickExplainMoreTV.setOnClickListener(new TurnListener());

        FullyLinearLayoutManager fullyLinearLayoutManager = new FullyLinearLayoutManager(this);
        recyclerView.setLayoutManager(fullyLinearLayoutManager);
        // The adapter is given cashFlowBeanList itself, so the clear and addAll calls elsewhere,
        // followed by notifyDataSetChanged, are what update the list on screen.
        donateDetailsRecyclerViewAdapter = new DonateDetailsRecyclerViewAdapter(cashFlowBeanList,this);
        recyclerView.setAdapter(donateDetailsRecyclerViewAdapter);

        pullRefreshLayout.setRefreshStyle(4);
        // Both pull-to-refresh and the activity's own SwipeRefreshLayout listener lead to the same
        // onRefresh.
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                DonateDetailsActivity.this.onRefresh();
            }

            @Override
            public void onMove(boolean ismove) {

            }
        });

        // Loads the details once at start-up, exactly as a pull-to-refresh would.
        onRefresh();

    }

    /**
     * 获取现金流水
     */
    private void getCashFlow(int page) {
        // Requests one page of cash-flow records and appends it to the shared list. Results arrive
        // through the success and error callbacks; every path stops the refresh spinner.
        doGet("http://www.mall-api.example/shopapi/index.php/poverty/GetCashFlow?&project_id="
                + encodeQueryValue(project_id) + "&page=" + page, new HttpUtil.OnDataChangeListenner() {
            @Override
            public void success(StringBuilder sb) {
                pullRefreshLayout.setRefreshing(false);
                Gson gson = new Gson();
                DonateDetailsCashFlow donateDetailsCashFlow = gson.fromJson(sb.toString(), DonateDetailsCashFlow.class);
                // Two levels of status are checked: ret 200 means the request succeeded, and a
                // code of 1 inside data means the page has records. Any other code is treated as
                // the end of the list.
                if (donateDetailsCashFlow.getRet() == 200) {
                    DonateDetailsCashFlow.DataBeanX donateDetailsCashFlowData = donateDetailsCashFlow.getData();
                    if (donateDetailsCashFlowData.getCode() == 1) {
                        List<DonateDetails.DataBeanX.CashFlowBean> data = donateDetailsCashFlowData.getData();
                        if (data != null) {
                            // Appends rather than replaces, so earlier pages stay visible above
                            // the new one.
                            cashFlowBeanList.addAll(data);
                            donateDetailsRecyclerViewAdapter.notifyDataSetChanged();
                        }
                    } else {
                        toastNoMore();
                        // Undoes the page++ from onClick, so the next tap asks for this same page
                        // again.
                        DonateDetailsActivity.this.page--;
                    }
                } else {
                    toast(donateDetailsCashFlow.getMsg());
                    DonateDetailsActivity.this.page--;
                }
            }

            @Override
            public void error(String description) {
                pullRefreshLayout.setRefreshing(false);
                toast(description);
                DonateDetailsActivity.this.page--;
            }
        });
    }

    /**
     * 获取数据
     */
    private void getData() {
        // Loads the project details plus the first page of cash flow, then fills every view from
        // them. When ret is not 200 the message from the response is shown; when code is not 1
        // nothing on screen changes.
        doGet("http://www.mall-api.example/shopapi/index.php/poverty/GetProjectDetails?&project_id="
                + encodeQueryValue(project_id), new HttpUtil.OnDataChangeListenner() {
            @Override
            public void success(StringBuilder sb) {
                pullRefreshLayout.setRefreshing(false);
                Gson gson = new Gson();
                DonateDetails donateDetails = gson.fromJson(sb.toString(), DonateDetails.class);
                if (donateDetails.getRet() == 200) {
                    DonateDetails.DataBeanX donateDetailsData = donateDetails.getData();
                    if (donateDetailsData.getCode() == 1) {
                        DonateDetails.DataBeanX.DataBean dataBean = donateDetailsData.getData();

                        // Saved for the donate screen; it is not displayed here.
                        title = dataBean.getTitle();
                        String raiseMoney = dataBean.getRaise_money();
                        if (raiseMoney != null && raiseMoney.length() >= 1) {
                            String raiseMoneyYan = raiseMoney + "元";
                            SpannableString spannableString = new SpannableString(raiseMoneyYan);
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                            // Only the number is red, not the unit appended after it. For "500"
                            // the text is "500元" and the span covers characters 0 to 3. Empty or
                            // null values leave the previous text unchanged.
                            spannableString.setSpan(foregroundColorSpan, 0, raiseMoney.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            targetMoneyTV.setText(spannableString);
                        }
                        String raisedMoney = dataBean.getRaised_money();
                        if (raisedMoney != null && raisedMoney.length() >= 1) {
                            String raisedMoneyYan = raisedMoney + "元";
                            SpannableString spannableString = new SpannableString(raisedMoneyYan);
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                            spannableString.setSpan(foregroundColorSpan, 0, raisedMoney.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            alreadyHaveMoneyTV.setText(spannableString);
                        }
                        String personNum = dataBean.getRaise_money_person();
                        if (personNum != null && personNum.length() >= 1) {
                            String personNumPerson = personNum + "人";
                            SpannableString spannableString = new SpannableString(personNumPerson);
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                            spannableString.setSpan(foregroundColorSpan, 0, personNum.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                            donatePersonNumTV.setText(spannableString);
                        }
                        descriptTV.setText(dataBean.getContent());
                        // Collapses the text to descriptTVMaxLine lines before it is measured, so
                        // a refresh always shows the short form first.
                        descriptTV.setHeight(descriptTV.getLineHeight() * descriptTVMaxLine);
                        // Posted so that it runs after the new text has been laid out; before
                        // layout, getLineCount does not yet reflect the new content.
                        descriptTV.post(new Runnable() {
                            @Override
                            public void run() {
                                print("descriptTV.getLineCount()=" + descriptTV.getLineCount());
                                // The toggle appears only when the text is longer than the
                                // collapsed line count. With exactly 5 lines it stays hidden.
                                if (descriptTV.getLineCount() > descriptTVMaxLine) {
                                    clickExplainMoreFL.setVisibility(View.VISIBLE);
                                } else {
                                    clickExplainMoreFL.setVisibility(View.GONE);
                                }
                            }
                        });

                        receiveActuatorTV.setText(dataBean.getReceive_company());
                        excuteActuatorTV.setText(dataBean.getCompany());
                        try {
                            // The banner field is a JSON array string of objects whose "pic"
                            // values are image URLs. A parse error or null pointer is printed, and
                            // the rest of the method still runs.
                            JSONArray bannerArray = new JSONArray(dataBean.getBanner());
                            int len = bannerArray.length();
                            // The old URLs are kept when the new array is empty, so the carousel
                            // is not blanked out by an empty response.
                            if (len > 0) {
                                bannerUrlList.clear();
                            }
                            for (int i = 0; i < len; i++) {
                                JSONObject object = (JSONObject) bannerArray.get(i);
                                bannerUrlList.add(object.optString("pic"));
                            }
                            if (len > 0) {
                                banner.setImages(bannerUrlList);
                                banner.start();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }

                        List<DonateDetails.DataBeanX.CashFlowBean> cashFlowBean = donateDetailsData.getCash_flow();
                        // Replaces the list only when records came back. The more-donors label is
                        // shown only when there is at least one record to page past.
                        if (cashFlowBean != null && cashFlowBean.size() > 0) {
                            cashFlowBeanList.clear();
                            cashFlowBeanList.addAll(cashFlowBean);
                            donateDetailsRecyclerViewAdapter.notifyDataSetChanged();
                            clickExplainMorePersonTV.setVisibility(View.VISIBLE);
                        } else clickExplainMorePersonTV.setVisibility(View.GONE);

                        // Hides the first child of the donation-number row when isTypeOne is true;
                        // the other children stay as they are.
                        if (dataBean.isTypeOne()) donateNumberLL.getChildAt(0).setVisibility(View.GONE);
                    }
                } else
                    toast(donateDetails.getMsg());
            }

            @Override
            public void error(String description) {
                pullRefreshLayout.setRefreshing(false);
                toast(description);
            }
        });
    }

    private List images = new ArrayList();
    @InjectView(id = R.id.banner)
    private Banner banner;
    /**
     * Number of lines shown while the description is collapsed. Both getData and TurnListener
     * compute heights from it.
     */
    private int descriptTVMaxLine = 5;
    private List<DonateDetails.DataBeanX.CashFlowBean> cashFlowBeanList = new ArrayList<>();
    /**
     * Reused across refreshes and handed to the banner as its image list.
     */
    private List<String> bannerUrlList = new ArrayList<>();

    @Override
    public void onRefresh() {
        // Only the details are reloaded here; the page counter restarts at 1 because the first
        // cash-flow page comes with them.
        page = 1;
        getData();
    }

    /**
     * Percent-encodes a query value as UTF-8, for example "a b" becomes "a+b". Null comes back as
     * the text "null", and if the encoding is unsupported the raw value is returned.
     */
    private static String encodeQueryValue(String value) {
        if (value == null) return String.valueOf(value);
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /**
     * 设置播放效果
     */
    private void initBanner() {
        //设置banner模式
        banner.setBannerStyle(0);
        //设置图片加载器
        banner.setImageLoader(new GlideImageLoader());
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置是否自动轮播
        banner.isAutoPlay(false);
        //设置轮播时间
        banner.setDelayTime(2000);
        //设置轮播标题
        banner.setBannerTitles(new ArrayList<String>() {
        });
        //设置指示器的位置
        banner.setIndicatorGravity(6);
    }

    /**
     * Carousel playback follows the activity's visibility: it starts in onStart and stops in
     * onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        //开始自动轮播
        banner.startAutoPlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        //结束自动轮播
        banner.stopAutoPlay();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clickExplainMorePersonTV://点击查看更多捐赠人
                // The page number is increased before the request; error() and a page with no data
                // decrease it again, so that page is asked for again.
                page++;
                getCashFlow(page);
                break;
            // Opens the donate form, passing along the project id and the title taken from the
            // last details load.
            case R.id.donateTV:
                Intent intentDonateMessageActivity = new Intent(this, DonateMessageActivity.class);
                intentDonateMessageActivity.putExtra("project_id", project_id);
                intentDonateMessageActivity.putExtra("title", title);
                startActivity(intentDonateMessageActivity);
                break;
        }
    }

    /**
     * Loads each carousel image with Picasso. The path is cast to String, which holds here because
     * the banner is fed the String URLs in bannerUrlList.
     */
    private class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            Picasso.with(context).load((String) path).into(imageView);
        }
    }

}
