/*
 * Shows a product's detail area as three tabs chosen through a radio group: an HTML introduction
 * in a WebView, a table of attribute name/value rows, and a paged comment list. The first time a
 * tab's radio button is checked, its content is inflated from a ViewStub; after that it is only
 * switched between visible and gone. The HTML and the attribute list come from the fragment
 * arguments in onCreate, or later from setDataToFragment. Comments are posted for page by page.
 * commentPage and commentType are shared by the filter buttons, the scroll listener that loads the
 * next page, and the async callbacks that append results to commentList.
 */
package com.mall.dpt.mallof315.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.activity.GoodsInfoActivity;
import com.mall.dpt.mallof315.adapter.comment.CommentInfoAdapter;
import com.mall.dpt.mallof315.bean.comment.CommentInfo;
import com.mall.dpt.mallof315.bean.comment.Image;
import com.mall.dpt.mallof315.http.BaseDelegate;
import com.mall.dpt.mallof315.http.ExceptionHelper;
import com.mall.dpt.mallof315.http.OkHttpClientManager;
import com.mall.dpt.mallof315.model.GoodsInfoModel2;
import com.mall.dpt.mallof315.presenter.BasePresenter;
import com.mall.dpt.mallof315.utils.DensityUtils;
import com.mall.dpt.mallof315.utils.Utils;
import com.mall.shopping.uilibrary.button.FloatingActionButton;
import com.mall.shopping.uilibrary.divider.DividerItemDecoration;
import com.squareup.okhttp.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//商品详情Fragment
public class DetatileFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

    /**
     * Argument key for the introduction HTML string that onCreate reads.
     */
    public static final String PARAMS1 = "html";
    /**
     * Argument key for the serializable attribute list; the first newInstance stores an ArrayList
     * so the cast in onCreate holds.
     */
    public static final String PARAMS2 = "base_params";


    /**
     * Root of the inflated introduction stub; null until the introduction tab is first checked,
     * which is how onCheckedChanged chooses between inflating and just showing it.
     */
    private View mIntroductionView;
    /**
     * Root of the inflated parameters stub; null until the parameters tab is first checked.
     */
    private View mBaseParamsView;
    private static final String TAG = DetatileFragment.class.getSimpleName();

    private WebView mWebView;
    private String mHtmlString;
    /**
     * Text encoding given both to the WebView settings and to loadDataWithBaseURL.
     */
    private String encoding = "UTF-8";
    private String url = "file:///android_asset/jingdong/index/index.html";
    private RadioGroup mSwitchLayoutRadio;
    private RadioButton mIntroductionRadioButton, mBaseParamsRadioButton, rbComment;
    /**
     * Attribute rows; initParamLayout reads them once, when the parameters table is first built.
     */
    private List<GoodsInfoModel2.Params> mBaseParamsDatas;
    private TableLayout mParamsTableLayout;
    private ViewStub mIntroductionStub, mBaseParamsStub;
    private ScrollView scrollView;
    private RelativeLayout commentParent;
    private ViewStub vsCommentStub;
    /**
     * Root of the inflated comment stub; null until the comment tab is first opened, and the other
     * tabs test it before hiding it.
     */
    private View vsCommentStubView;
    private CommentInfoAdapter commentInfoAdapter;

    /**
     * Set by a cast in onCreate, so the fragment must be hosted by GoodsInfoActivity or a
     * ClassCastException is thrown.
     */
    private GoodsInfoActivity goodsInfoActivity;
    private List<List<Image>> imagesList;


    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Packs the HTML under PARAMS1 and the attribute list under PARAMS2, so onCreate can restore
     * both after the fragment is recreated.
     */
    public static DetatileFragment newInstance(String html, ArrayList<GoodsInfoModel2.Params> param) {
        DetatileFragment detatileFragment = new DetatileFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PARAMS1, html);
        bundle.putSerializable(PARAMS2, param);
        detatileFragment.setArguments(bundle);
        return detatileFragment;
    }

    /**
     * Uses the given bundle as the arguments as it is; onCreate only finds data stored under
     * PARAMS1 and PARAMS2.
     */
    public static DetatileFragment newInstance(Bundle extral) {
        DetatileFragment detatileFragment = new DetatileFragment();
        detatileFragment.setArguments(extral);
        return detatileFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        goodsInfoActivity = (GoodsInfoActivity) getActivity();
        Bundle bundle = getArguments();
        // With no arguments, mHtmlString and mBaseParamsDatas stay null until setDataToFragment
        // supplies them.
        if (bundle != null) {
            mHtmlString = bundle.getString(PARAMS1);
            mBaseParamsDatas = (ArrayList<GoodsInfoModel2.Params>) bundle.getSerializable(PARAMS2);
        }
    }

    /**
     * Starts the comment filter at type "1" (all), so the first comment request asks for every
     * comment.
     */
    public DetatileFragment() {
        commentType = "1";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with a null parent; initView later looks up views through getView(), so it must
        // run after this returns.
        return inflater.inflate(R.layout.details_webview, null);
    }

    @Override
    protected void initView() {
        commentParent = (RelativeLayout) getView().findViewById(R.id.commentParent);
        scrollView = (ScrollView) getView().findViewById(R.id.scrollView);
        mSwitchLayoutRadio = (RadioGroup) getView().findViewById(R.id.rg_control);
        // The listener must be registered before check() below, so that checking the introduction
        // button fires onCheckedChanged and builds that tab.
        mSwitchLayoutRadio.setOnCheckedChangeListener(this);

        mIntroductionRadioButton = (RadioButton) getView().findViewById(R.id.rbIntroduction);
        mBaseParamsRadioButton = (RadioButton) getView().findViewById(R.id.rbBaseParams);
        rbComment = (RadioButton) getView().findViewById(R.id.rbComment);

        mIntroductionStub = (ViewStub) getView().findViewById(R.id.vsIntroduction);
        mBaseParamsStub = (ViewStub) getView().findViewById(R.id.vsBaseParams);
        vsCommentStub = (ViewStub) getView().findViewById(R.id.vsComment);

        mSwitchLayoutRadio.check(R.id.rbIntroduction);
    }

    @Override
    protected void initTitle() {

    }

    /**
     * Each case restyles the three buttons, with the selected one larger and in the highlight
     * color, shows or creates its own content, and hides the other two contents if they exist.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {

            case R.id.rbIntroduction:
                // The introduction and parameters share scrollView; commentParent is made
                // INVISIBLE rather than GONE, so it keeps its layout space.
                scrollView.setVisibility(View.VISIBLE);
                commentParent.setVisibility(View.INVISIBLE);
                mIntroductionRadioButton.setTextSize(16);
                mBaseParamsRadioButton.setTextSize(12);
                rbComment.setTextSize(12);
                mIntroductionRadioButton.setTextColor(Color.parseColor("#F22438"));
                mBaseParamsRadioButton.setTextColor(Color.parseColor("#333333"));
                rbComment.setTextColor(Color.parseColor("#333333"));

                //商品详细信息Inflate by ViewStub
                if (mIntroductionView == null) {
                    // First visit: inflate the stub once and configure the WebView before any HTML
                    // is loaded into it.
                    mIntroductionView = mIntroductionStub.inflate();
                    mWebView = (WebView) mIntroductionView.findViewById(R.id.indroductionWebView);
                    mWebView.getSettings().setBuiltInZoomControls(false);
                    mWebView.getSettings().setDisplayZoomControls(false);
                    mWebView.getSettings().setDomStorageEnabled(true);
                    mWebView.getSettings().setJavaScriptEnabled(true);
                    //加载的文字编码
                    mWebView.getSettings().setDefaultTextEncodingName(encoding);
                    // SINGLE_COLUMN layout fits the introduction content to the screen width.
                    mWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                    // With no HTML yet the WebView stays empty; a later setDataToFragment call
                    // loads it, because mWebView now exists.
                    if (!TextUtils.isEmpty(mHtmlString)) {
                        Log.d(TAG, "mHtmlString");
                        loadDataForWebView(mHtmlString);
                    } else {
                        Log.d(TAG, "mHtmlString null");
                    }
                } else {
                    mIntroductionView.setVisibility(View.VISIBLE);
                }

                if (mBaseParamsView != null) {
                    mBaseParamsView.setVisibility(View.GONE);
                }

                if (vsCommentStubView != null) {
                    vsCommentStubView.setVisibility(View.GONE);
                }

                break;
            case R.id.rbBaseParams:
                scrollView.setVisibility(View.VISIBLE);
                commentParent.setVisibility(View.INVISIBLE);
                mIntroductionRadioButton.setTextSize(12);
                // The selected parameters button uses size 15, whereas the selected introduction
                // button uses 16.
                mBaseParamsRadioButton.setTextSize(15);
                rbComment.setTextSize(12);
                mIntroductionRadioButton.setTextColor(Color.parseColor("#333333"));
                mBaseParamsRadioButton.setTextColor(Color.parseColor("#F22438"));
                rbComment.setTextColor(Color.parseColor("#333333"));
                //基础参数By ViewStub
                if (mBaseParamsView == null) {
                    mBaseParamsView = mBaseParamsStub.inflate();
                    mParamsTableLayout = (TableLayout) mBaseParamsView.findViewById(R.id.tlParaLayout);
                    // A null list adds no rows; the table is only filled on this first inflation.
                    initParamLayout(mBaseParamsDatas);
                } else {
                    mBaseParamsView.setVisibility(View.VISIBLE);
                }
                if (mIntroductionView != null) {
                    mIntroductionView.setVisibility(View.GONE);
                }

                if (vsCommentStubView != null) {
                    vsCommentStubView.setVisibility(View.GONE);
                }
                break;
            case R.id.rbComment:
                // Comments live outside scrollView, so scrollView is hidden and commentParent
                // shown.
                scrollView.setVisibility(View.INVISIBLE);
                commentParent.setVisibility(View.VISIBLE);
                mIntroductionRadioButton.setTextSize(12);
                mBaseParamsRadioButton.setTextSize(12);
                rbComment.setTextSize(15);
                mIntroductionRadioButton.setTextColor(Color.parseColor("#333333"));
                mBaseParamsRadioButton.setTextColor(Color.parseColor("#333333"));
                rbComment.setTextColor(Color.parseColor("#F22438"));
                if (vsCommentStubView == null) {
                    // Everything in this block runs once: wiring the RecyclerView, the
                    // scroll-to-top button and the filter buttons, then the first fetch.
                    vsCommentStubView = vsCommentStub.inflate();
                    RecyclerView recyclerView = (RecyclerView) vsCommentStubView.findViewById(R.id.commentRV);

                    AppBarLayout topABL = (AppBarLayout) vsCommentStubView.findViewById(R.id.topABL);
                    final FloatingActionButton mFab = (FloatingActionButton) vsCommentStubView.findViewById(R.id.fabCategory);
                    // The button starts hidden; clicking it scrolls the list back to the first
                    // item and hides it again.
                    mFab.hide();
                    mFab.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            recyclerView.smoothScrollToPosition(0);
                            mFab.hide();
                        }
                    });
                    mFab.attachToRecyclerView(recyclerView);

                    // The four filter labels are clicked through this fragment's onClick, which
                    // maps them to types 1 to 4.
                    commentAll = (TextView) vsCommentStubView.findViewById(R.id.commentAll);
                    commentPraise = (TextView) vsCommentStubView.findViewById(R.id.commentPraise);
                    commentMediumRreview = (TextView) vsCommentStubView.findViewById(R.id.commentMediumRreview);
                    commentPoorReview = (TextView) vsCommentStubView.findViewById(R.id.commentPoorReview);
                    commentAll.setOnClickListener(this);
                    commentPraise.setOnClickListener(this);
                    commentMediumRreview.setOnClickListener(this);
                    commentPoorReview.setOnClickListener(this);
                    Log.d(TAG, "topABL.getTop()" + topABL.getTop());
                    // The adapter is built over commentList, which getCommment appends to before
                    // calling notifyDataSetChanged.
                    commentInfoAdapter = new CommentInfoAdapter(getContext(), commentList);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                    recyclerView.setAdapter(commentInfoAdapter);
                    recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL_LIST));
                    // This listener requests the next page when the list comes to rest at its last
                    // item.
                    recyclerView.addOnScrollListener(new GoodsShowRecyclerScrollListener());

                    // The RecyclerView and app bar are handed to the activity's content container
                    // after they are wired up.
                    goodsInfoActivity.getFl_content().setRecyclerView(recyclerView);
                    goodsInfoActivity.getFl_content().setTopABL(topABL);
                    // First fetch uses page 1 and the current commentType, "1" unless a filter was
                    // chosen earlier.
                    getCommment();
                } else {
                    vsCommentStubView.setVisibility(View.VISIBLE);
                }
                if (mBaseParamsView != null) {
                    mBaseParamsView.setVisibility(View.GONE);
                }
                if (mIntroductionView != null) {
                    mIntroductionView.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * super.onClick runs first; only the four filter ids change the comment type here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.commentAll:
                setCommentType(1);
                break;
            case R.id.commentPraise:
                setCommentType(2);
                break;
            case R.id.commentMediumRreview:
                setCommentType(3);
                break;
            case R.id.commentPoorReview:
                setCommentType(4);
                break;
        }
    }

    /**
     * Switching the filter starts a fresh list. The page is reset to 1 and the old rows are
     * cleared, and the adapter is notified so they disappear before the new page arrives. Then the
     * labels are restyled and the first page of the new type is fetched. For example, tapping
     * commentPraise gives type 2, so commentType "2" and page 1 are requested.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void setCommentType(int type) {
        // Changing commentType also makes callbacks still pending for the old type drop their
        // results, because they compare their saved type with this field.
        commentType = type + "";
        commentPage = 1;
        commentList.clear();
        if (commentInfoAdapter != null) {
            commentInfoAdapter.notifyDataSetChanged();
        }
        // Exactly one label gets the selected background and text color; the other three get the
        // unselected ones.
        switch (type) {
            case 1:
                commentAll.setBackground(getActivity().getResources().getDrawable(R.drawable.selector_tv0_true));
                commentPraise.setBackground(getActivity().getResources().getDrawable(R.drawable.selector_tv0_false));
                commentMediumRreview.setBackground(getActivity().getResources().getDrawable(R.drawable.selector_tv0_false));
                commentPoorReview.setBackground(getActivity().getResources().getDrawable(R.drawable.selector_tv0_false));
                commentAll.setTextColor(getResources().getColor(R.color.tv0_true));
                commentPraise.setTextColor(getResources().getColor(R.color.tv0_false));
                commentMediumRreview.setTextColor(getResources().getColor(R.color.tv0_false));
                commentPoorReview.setTextColor(getResources().getColor(R.color.tv0_false));
                break;
            case 2:
                commentAll.setBackground(getActivity().getResources().getDrawable(R.drawable.selector_tv0_false));
                commentPraise.setBackground(getActivity().getResources().getDrawable(R.drawable.selector_tv0_true));
                commentMediumRreview.setBackground(getActivity().getResources().getDrawable(R.drawable.selector_tv0_false));
                commentPoorReview.setBackground(getActivity().getResources().getDrawable(R.drawable.selector_tv0_false));
                commentAll.setTextColor(getResources().getColor(R.color.tv0_false));
                commentPraise.setTextColor(getResources().getColor(R.color.tv0_true));
                commentMediumRreview.setTextColor(getResources().getColor(R.color.tv0_false));
                commentPoorReview.setTextColor(getResources().getColor(R.color.tv0_false));
                break;
            case 3:
                commentAll.setBackground(getActivity().getResources().getDrawable(R.drawable.selector_tv0_false));
                commentPraise.setBackground(getActivity().getResources().getDrawable(R.drawable.selector_tv0_false));
                commentMediumRreview.setBackground(getActivity().getResources().getDrawable(R.drawable.selector_tv0_true));
                commentPoorReview.setBackground(getActivity().getResources().getDrawable(R.drawable.selector_tv0_false));
                commentAll.setTextColor(getResources().getColor(R.color.tv0_false));
                commentPraise.setTextColor(getResources().getColor(R.color.tv0_false));
                commentMediumRreview.setTextColor(getResources().getColor(R.color.tv0_true));
                commentPoorReview.setTextColor(getResources().getColor(R.color.tv0_false));
                break;
            case 4:
                commentAll.setBackground(getActivity().getResources().getDrawable(R.drawable.selector_tv0_false));
                commentPraise.setBackground(getActivity().getResources().getDrawable(R.drawable.selector_tv0_false));
                commentMediumRreview.setBackground(getActivity().getResources().getDrawable(R.drawable.selector_tv0_false));
                commentPoorReview.setBackground(getActivity().getResources().getDrawable(R.drawable.selector_tv0_true));
                commentAll.setTextColor(getResources().getColor(R.color.tv0_false));
                commentPraise.setTextColor(getResources().getColor(R.color.tv0_false));
                commentMediumRreview.setTextColor(getResources().getColor(R.color.tv0_false));
                commentPoorReview.setTextColor(getResources().getColor(R.color.tv0_true));
                break;
        }

        getCommment();
    }

    /**
     * @param mHtmlString 商品图片介绍WebView显示
     */
    public void setDataToFragment(String mHtmlString, List<GoodsInfoModel2.Params> datas) {
        this.mHtmlString = mHtmlString;
        this.mBaseParamsDatas = datas;
        Log.d(TAG, "mHtmlString" + mHtmlString.length());

        loadDataForWebView(this.mHtmlString);
    }

    public void loadDataForWebView(String html) {
        // Adds a width of 100% to every image tag so images fit the WebView; for example "<img
        // src=a>" becomes "<img width=100% src=a>".
        String newHtml = html.replaceAll("<img", "<img width=100%");

        // On API 22 only, the HTML is percent-encoded and passed to loadData; every other level
        // uses loadDataWithBaseURL with a null base URL and the raw HTML.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            mWebView.loadData(encode(newHtml), "text/html", "utf-8");
        } else {
            mWebView.loadDataWithBaseURL(null, newHtml, "text/html", encoding, null);
        }
    }

    /**
     * Percent-encodes a string. ASCII letters, digits and the characters .-*_ are copied as they
     * are. Any other character is turned into bytes with the platform default charset, and each
     * byte is written as % plus two uppercase hex digits. For example a space is the single byte
     * 0x20 and becomes "%20", and '<' becomes "%3C".
     */
    public String encode(String s) {
        // The extra 16 is only the starting capacity; the builder grows as escapes are appended.
        StringBuilder buf = new StringBuilder(s.length() + 16);
        for (int i = 0; i < s.length(); ++i) {
            char ch = s.charAt(i);
            if ('a' <= ch && ch <= 'z' || 'A' <= ch && ch <= 'Z'
                    || '0' <= ch && ch <= '9' || ".-*_".indexOf(ch) > -1)
                buf.append(ch);

            else {
                byte[] bytes = new String(new char[]{ch}).getBytes();
                for (int j = 0; j < bytes.length; ++j) {
                    buf.append('%');
                    // Java bytes are signed, so the masks keep the index within 0 to 15. For byte
                    // -61 (0xC3), & 0xf0 gives 0xC0 and >> 4 gives 12, which is 'C'; & 0xf gives
                    // 3, so the output is "%C3".
                    buf.append(digits.charAt((bytes[j] & 0xf0) >> 4));
                    buf.append(digits.charAt(bytes[j] & 0xf));
                }
            }
        }
        return buf.toString();
    }

    /**
     * Hex digit lookup for encode, indexed by nibble value 0 to 15.
     */
    final String digits = "0123456789ABCDEF";

    /**
     * Adds one TableRow per attribute to mParamsTableLayout. Each row has a 30dp-high title and
     * content cell with width 0 and weights 2 and 4, so the title takes a third of the row and the
     * content two thirds. A null list adds nothing, and each call appends rows to those already
     * present.
     */
    public void initParamLayout(List<GoodsInfoModel2.Params> datas) {
        if (datas != null) {
            for (GoodsInfoModel2.Params params : datas) {
                TableRow tableRow = new TableRow(getActivity());
                tableRow.setBackgroundColor(Color.WHITE);


                //标题
                TextView title = new TextView(getContext());
                TableRow.LayoutParams lp = new TableRow.LayoutParams(0,
                        DensityUtils.dp2px(getActivity(), 30), 2);
                title.setLayoutParams(lp);
                title.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                title.setText(params.attr_name);
                // Only the right padding is changed, to 10dp, so right-aligned names keep a gap
                // from the cell border.
                title.setPadding(title.getPaddingLeft(), title.getPaddingTop(), DensityUtils.dp2px(getActivity(), 10), title.getPaddingBottom());
                title.setBackgroundResource(R.drawable.cell_shape);

                //内容
                TextView content = new TextView(getContext());
                TableRow.LayoutParams lp2 = new TableRow.LayoutParams(0,
                        DensityUtils.dp2px(getActivity(), 30), 4);
                content.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                content.setLayoutParams(lp2);
                // Mirrors the title: 10dp of left padding for the left-aligned value.
                content.setPadding(DensityUtils.dp2px(getActivity(), 10), content.getPaddingTop(), content.getPaddingRight(), content.getPaddingBottom());
                content.setText(params.attr_value);
                content.setBackgroundResource(R.drawable.cell_shape);

                //添加
                tableRow.addView(title);
                tableRow.addView(content);
                mParamsTableLayout.addView(tableRow);
            }
        }
    }

    /**
     * Loads the next comment page when scrolling stops with the last loaded comment fully visible.
     */
    class GoodsShowRecyclerScrollListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            switch (newState) {
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    //拖拽
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    //滑动

                    break;
                case RecyclerView.SCROLL_STATE_IDLE:
                    //空闲
                    int firstPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    int lastPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                    Log.d(TAG, firstPosition + "---" + lastPosition);
                    // firstPosition of -1 means no items are shown, which stops an empty list
                    // (size - 1 = -1) from matching. Example: with 10 comments loaded and index 9
                    // completely visible, commentPage goes to 2 and the next page is fetched.
                    if (firstPosition != -1 && (commentList.size() - 1) == lastPosition) {
                        commentPage++;
                        getCommment();
                    }

                    Log.d(TAG, "RecyclerView.SCROLL_STATE_IDLE<--");
                    break;
                default:
                    break;

            }

            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    /**
     * One-based page number; it is incremented before a next-page request and decremented when
     * that request fails, so the next attempt asks for the same page.
     */
    private int commentPage = 1;
    private String commentType;
    /**
     * Comments accumulated across pages for the current type; setCommentType clears it.
     */
    private List<CommentInfo.DataBeanX.DataBean> commentList = new ArrayList<>();
    private TextView commentAll;// 1全部,
    private TextView commentPraise;// 2好评
    private TextView commentMediumRreview;// 3中评
    private TextView commentPoorReview;// 4差评

    /**
     * Builds the default request parameters from BasePresenter and posts goods id, page and type.
     * If no parameters are returned, no request is sent. The type is captured in the final local
     * so each callback can tell whether the filter changed while it was pending.
     */
    private void getCommment() {
        Map<String, String> params = BasePresenter.getDefaultMD5ParamsB("comment", "commentInfo");
        if (params != null) {
            params.put("goods_id", goodsInfoActivity.getGoodsId());
            params.put("page", commentPage + "");
            params.put("type", commentType);
            final String type = commentType;

            OkHttpClientManager.postAsyn(getActivity(), "http://www.shop-api.example/shopapi/index.php/goods/getComment", params, new BaseDelegate.ResultCallback<CommentInfo>() {
                        @Override
                        public void onError(Request request, Object tag, Exception e) {
                            Log.d(TAG, "-->onError");
                            // A stale failure from an earlier filter is ignored, so it neither
                            // rolls back the page nor shows a toast.
                            if (!type.equals(commentType)) return;
                            // Undoes the increment made before this request so the failed page can
                            // be requested again.
                            commentPage--;
                            Utils.showToast(getActivity(), ExceptionHelper.getMessage(e, getActivity()));
                        }

                        @Override
                        public void onResponse(CommentInfo response, Object tag) {
                            Log.d(TAG, "-->onResponse");
                            // Results for a filter that is no longer selected are dropped, so they
                            // never mix into the new list.
                            if (!type.equals(commentType)) return;
                            // The server message is shown for every response of the current type,
                            // whatever its code.
                            Utils.showToast(getActivity(), response.getMsg());
                            switch (response.getCode()) {
                                case "-220":
                                    // Code "-220" sends the user to login through the activity;
                                    // "0" does nothing; "1" carries data.
                                    goodsInfoActivity.itLogin(getActivity());
                                    break;
                                case "1":
                                    if (response.getData() != null) {
                                        // The page is appended, not replaced, so loaded pages
                                        // build up in commentList.
                                        commentList.addAll(response.getData().getData());
                                        if (commentInfoAdapter != null) {
                                            commentInfoAdapter.notifyDataSetChanged();
                                        }

                                        // The labels show the totals per type from the response: 1
                                        // all, 2 praise, 3 medium, 4 poor.
                                        commentAll.setText("全部(" + response.getData().getCount().getType1() + ")");
                                        commentPraise.setText("好评(" + response.getData().getCount().getType2() + ")");
                                        commentMediumRreview.setText("中评(" + response.getData().getCount().getType3() + ")");
                                        commentPoorReview.setText("差评(" + response.getData().getCount().getType4() + ")");
                                    }
                                    break;
                                case "0":
                                    break;
                            }
                        }
                    }
            );
        }
    }
}
