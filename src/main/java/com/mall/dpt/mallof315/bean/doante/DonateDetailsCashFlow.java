/*
 * Wraps a paged list of donation records in ret, msg and an inner code. It reuses
 * DonateDetails.DataBeanX.CashFlowBean, so each page's entries have the same shape as the
 * cash_flow list in DonateDetails.
 */
package com.mall.dpt.mallof315.bean.doante;

import java.util.List;

/**
 * 公益项目捐款记录（分页）
 */
public class DonateDetailsCashFlow {
    private int ret;
    private String msg;
    private DataBeanX data;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public DataBeanX getData() {
        return data;
    }

    public static class DataBeanX {
        private int code;
        private List<DonateDetails.DataBeanX.CashFlowBean> data;

        public int getCode() {
            return code;
        }

        public List<DonateDetails.DataBeanX.CashFlowBean> getData() {
            return data;
        }
    }
}
