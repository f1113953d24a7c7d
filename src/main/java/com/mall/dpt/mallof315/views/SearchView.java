package com.mall.dpt.mallof315.views;

import java.util.List;

/**
 * 搜索类MVP的View接口
 */

public interface SearchView {
    /**
     * 历史访问数据传递到界面
     */
    void onHistory(List<String> histories);

    /**
     * 热门访问数据传递到界面
     */
    void onHostTag(List<String> strings);
}
