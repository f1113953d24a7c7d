/*
 * Receives one AreaModel through its single getArea callback.
 */
package com.mall.dpt.mallof315.views;

import com.mall.dpt.mallof315.model.AreaModel;

public interface SelectAreaView {
    void getArea(AreaModel areaModel);
}
