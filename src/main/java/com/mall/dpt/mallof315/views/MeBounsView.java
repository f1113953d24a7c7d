/*
 * Receives one Bouns_meModel through its single getBouns callback.
 */
package com.mall.dpt.mallof315.views;

import com.mall.dpt.mallof315.model.Bouns_meModel;

public interface MeBounsView {

    void getBouns(Bouns_meModel bounsModel);
}
