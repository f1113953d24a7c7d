/*
 * Receives one DistributionModel through its single getData callback.
 */
package com.mall.dpt.mallof315.views;

import com.mall.dpt.mallof315.model.DistributionModel;

public interface DistributionView {
    void getData(DistributionModel distributionModel);
}
