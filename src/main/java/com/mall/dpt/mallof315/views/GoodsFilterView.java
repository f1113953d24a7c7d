package com.mall.dpt.mallof315.views;

import android.support.annotation.Nullable;

import com.mall.dpt.mallof315.model.FilterInfoModel;
import com.mall.dpt.mallof315.model.GoodsInfoModel;

/**
 * 商品列表的数据展示接口
 */
public interface GoodsFilterView {
    /**
     * 右边抽屉的数据和失败对象展示接口
     */
    void onDrawerData(@Nullable FilterInfoModel filterModel, @Nullable Exception exception);

    /**
     * 过滤数据和失败对象展示接口
     */
    void onFilterGoodsData(@Nullable GoodsInfoModel goodsModel, @Nullable Exception exception);

    /**
     * layout布局改变时
     */
    void onLayoutSwitch(int layoutSwitch, int swipeRefreshTopNum);
}
