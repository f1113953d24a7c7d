/*
 * Receives one BounsModel through its single result callback.
 */
package com.mall.dpt.mallof315.views;

import com.mall.dpt.mallof315.model.BounsModel;

public interface EnvelopeView {
    void result(BounsModel bounsModel);
}
