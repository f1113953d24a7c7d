package com.mall.dpt.mallof315.views;

import android.support.annotation.Nullable;

import com.mall.dpt.mallof315.model.CategoryInfoModel;

/**
 * 分类页面的数据展示接口
 */
public interface CategoryView {
    /**
     * 分类一级页面的数据和失败对象展示接口
     */
    void onOneLevelData(CategoryInfoModel categoryInfoModel,@Nullable Exception exception);

    /**
     * 分类二级页面的数据和失败对象展示接口
     */
    void onTwoLevelData(CategoryInfoModel  categoryInfoModel, @Nullable Exception exception);
}
