/*
 * Builds a shopping cart screen: an ExpandableListView whose groups are merchants and whose
 * children are their goods, plus a bottom bar with the selected total and count and a layout shown
 * when the cart is empty. onCreateView binds the views, installs the adapter through setAdapter,
 * then fills the cart with generated sample data in requestShoppingCartList, which hands the list
 * to ShoppingCartBiz and then to the adapter. The adapter reports changes through
 * OnShoppingCartChangeListener, whose callback switches the empty layout and rewrites the totals
 * and the title. The presenter's CartGoodsView callbacks are empty here, so the list content comes
 * from the generated data.
 */
package com.mall.dpt.mallof315.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.widget.PullRefreshLayout;
import com.mall.dpt.mallof315.R;
import com.mall.dpt.mallof315.adapter.shoppingCart.MyExpandableListAdapter;
import com.mall.dpt.mallof315.bean.shoppingCart.ShoppingCartBean;
import com.mall.dpt.mallof315.listenner.shoppingCart.OnShoppingCartChangeListener;
import com.mall.dpt.mallof315.listenner.shoppingCart.ShoppingCartBiz;
import com.mall.dpt.mallof315.model.BaseModel;
import com.mall.dpt.mallof315.model.CartGoodsModel;
import com.mall.dpt.mallof315.presenter.CartGoodsPresenter;
import com.mall.dpt.mallof315.views.CartGoodsView;

import java.util.ArrayList;
import java.util.List;

public class ShoppingCartFragmentB extends BaseFragment implements CartGoodsView {

    private static final String TAG = ShoppingCartFragmentB.class.getSimpleName();

    private ExpandableListView expandableListView;
    private RelativeLayout rlBottomBar; //底部结算栏
    private TextView tvCountMoney; //结算的钱
    private RelativeLayout rlShoppingCartEmpty; //购物车为空的布局
    private ImageView ivSelectAll;
    private TextView btnSettle;
    private MyExpandableListAdapter adapter;
    /**
     * Group list shared with the adapter through setList; expandAllGroup loops over its size, so
     * it must hold the same groups the adapter shows.
     */
    private List<ShoppingCartBean> mListGoods = new ArrayList<>();

    private PullRefreshLayout pullRefreshLayout;


    private CartGoodsPresenter cartGoodsPresenter;


    public ShoppingCartFragmentB() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_b, container, false);
        expandableListView = (ExpandableListView) view.findViewById(R.id.expandableListView);
        ivSelectAll = (ImageView) view.findViewById(R.id.ivSelectAll);
        btnSettle = (TextView) view.findViewById(R.id.btnSettle);

        tvCountMoney = (TextView) view.findViewById(R.id.tvCountMoney);  //结算钱

        rlShoppingCartEmpty = (RelativeLayout) view.findViewById(R.id.rlShoppingCartEmpty); //空的布局
        rlBottomBar = (RelativeLayout) view.findViewById(R.id.rlBottomBar);

        // Removing the indicator together with the consuming group click listener below keeps
        // every merchant group open once expandAllGroup has run, with no arrow suggesting it can
        // collapse.
        expandableListView.setGroupIndicator(null);
        //禁止掉分组点击事件
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int i, long l) {
                // Returning true consumes the click, so ExpandableListView never toggles the
                // group.
                return true;
            }
        });

        pullRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.pullRefreshLayout);
        pullRefreshLayout.setRefreshStyle(4);
        pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Turns the spinner off at once, so a pull gesture reloads nothing.
                pullRefreshLayout.setRefreshing(false); //暂时不能刷新
            }

            @Override
            public void onMove(boolean ismove) {

            }
        });


        // Must run before requestShoppingCartList, because updateListView calls adapter.setList
        // and the adapter is created here.
        setAdapter(); //适配器设置


        // The presenter is built with this view, but no request is made through it in this class.
        cartGoodsPresenter = new CartGoodsPresenter(this);
        requestShoppingCartList(); //请求购物车数据



        return view;
    }


    @Override
    protected void initTitle() {
        super.initTitle();
        // The title shows the total goods count from ShoppingCartBiz, formatted into the
        // shop_title string.
        title.setText(String.format(getResources().getString(R.string.shop_title), ShoppingCartBiz.getGoodsCount() + ""));
        if (context.getClass().getSimpleName().equals("com.mall.dpt.mallof315.fragment.ShoppingCartFragmentB")) {
            back.setVisibility(View.VISIBLE);
            back.setImageDrawable(getResources().getDrawable(R.mipmap.ic_back));
            back.setOnClickListener(this);
        }
    }

    @Override
    protected void initView() {

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void getCartGoodsList(CartGoodsModel cartGoodsModel) {

    }

    @Override
    public void alterCartGoodsNumber(BaseModel baseModel) {

    }

    @Override
    public void deleteCartGoods(BaseModel baseModel) {

    }

    /**
     * 抓取购物车列表
     */
    private void requestShoppingCartList() {

        //将数据模拟成购物车数据
        mListGoods.clear(); //数据清空

        // Clears the goods ShoppingCartBiz already stores, then writes one sample item through
        // testAddGood before the list is built.
        ShoppingCartBiz.delAllGoods();
        testAddGood();

        // Builds 10 merchants with 3 goods each, 30 children in all; the IDs get the merchant
        // index i and goods index j appended, so merchant 2's third goods ends in "23", and
        // because j stays below 10 no two suffixes collide.
        for (int i = 1; i <= 10; i++) {
            ShoppingCartBean shoppingCartBean = new ShoppingCartBean();
            ArrayList<ShoppingCartBean.Goods> goodses = new ArrayList<>();
            shoppingCartBean.setMerchantName("Google");
            shoppingCartBean.setMerID("d10568c2-bb6a-4c6c-995b-477bb2fc0514" + i);
            for (int j = 1; j <= 3; j++) {
                ShoppingCartBean.Goods goods = new ShoppingCartBean.Goods();
                goods.setProductID("279457f3-4692-43bf-9676-fa9ab9155c38" + i + j);
                goods.setPrice("1");
                goods.setPdtDesc("1kg/袋");
                goods.setMkPrice("80");
                goods.setGoodsID("d10568c2-bb6a-4c6c-995b-477bb2fc0514" + i + j);
                goods.setGoodsName("魅族4 Pro");
                goodses.add(goods);
            }
            shoppingCartBean.setGoods(goodses);
            mListGoods.add(shoppingCartBean);

        }

        // The list goes to ShoppingCartBiz before updateListView, so the stored cart state is set
        // before the adapter redraws.
        ShoppingCartBiz.updateShopList(mListGoods);
        updateListView();
    }


    /**
     * 测试写入一个商家下的一个商品,需要传入商品id和商品数量
     */
    private void testAddGood() {
        // Quantity is passed as the string "6", and the product ID is the base ID with no index
        // suffix.
        ShoppingCartBiz.addGoodToCart("279457f3-4692-43bf-9676-fa9ab9155c38", "6");
    }


    /**
     * 设置适配器
     */
    private void setAdapter() {
        adapter = new MyExpandableListAdapter(getContext());
        expandableListView.setAdapter(adapter);

        adapter.setOnShoppingCartChangeListener(new OnShoppingCartChangeListener() {
            @Override
            public void onDataChange(String selectCount, String selectMoney) {
                // 商品数量为0时显示空布局
                int goodsCount = ShoppingCartBiz.getGoodsCount();
                // The empty layout depends on the total goods count, not on how many are selected,
                // so a cart with goods but nothing selected still shows the list.
                if (goodsCount == 0) {
                    showEmpty(true);
                } else {
                    showEmpty(false);
                }
                // 重新给textView赋值
                String countMoney = String.format(getResources().getString(R.string.count_money), selectMoney);
                String countGoods = String.format(getResources().getString(R.string.count_goods), selectCount);
                // The goods count is the title; the first report comes before the view has its title.
                String shopCart = String.format(getResources().getString(R.string.shop_title), goodsCount + "");
                if (title != null) {
                    title.setText(shopCart);
                }

                tvCountMoney.setText(countMoney);
                btnSettle.setText(countGoods);
            }

            @Override
            public void onSelectItem(boolean isSelectedAll) {
                // Lets ShoppingCartBiz set the select-all icon to match whether every item is now
                // selected.
                ShoppingCartBiz.checkItem(isSelectedAll, ivSelectAll);
            }
        });

        // One adapter listener handles clicks on both the select-all icon and the settle button,
        // so their logic lives in the adapter.
        final View.OnClickListener listener = adapter.getAdapterListener();
        if (listener != null) {
            ivSelectAll.setOnClickListener(adapter.getAdapterListener());
            btnSettle.setOnClickListener(adapter.getAdapterListener());
        }

    }


    /**
     * 显示购物车为空的图标
     */
    public void showEmpty(boolean isEmpty) {
        // The list and the bottom bar are always shown or hidden together, opposite to the empty
        // layout.
        if (isEmpty) {
            expandableListView.setVisibility(View.GONE);
            rlShoppingCartEmpty.setVisibility(View.VISIBLE);
            rlBottomBar.setVisibility(View.GONE);
        } else {
            expandableListView.setVisibility(View.VISIBLE);
            rlShoppingCartEmpty.setVisibility(View.GONE);
            rlBottomBar.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 刷新ListView的方法
     */
    private void updateListView() {
        adapter.setList(mListGoods);
        // Notifying before expanding lets the list know the new group count, so expandGroup gets
        // valid indexes.
        adapter.notifyDataSetChanged();

        expandAllGroup();
    }


    /**
     * 展开所有分组
     */
    private void expandAllGroup() {
        // Expands each group by its index in mListGoods, which matches the adapter after setList.
        for (int i = 0; i < mListGoods.size(); i++) {
            expandableListView.expandGroup(i);
        }
    }

}
