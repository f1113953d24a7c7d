/*
 * Models a project detail response whose inner DataBeanX carries the project's DataBean next to a
 * cash_flow list of donation records. All fields are private with getters only, so deserialization
 * fills them by field name, and renaming a field breaks its link to the response key. CashFlowBean
 * is also the element type of DonateDetailsCashFlow's list, so changing it changes both responses.
 */
package com.mall.dpt.mallof315.bean.doante;

import java.util.List;

/**
 * 公益项目详情
 */
public class DonateDetails {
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
        private DataBean data;
        private List<CashFlowBean> cash_flow;

        public int getCode() {
            return code;
        }

        public DataBean getData() {
            return data;
        }

        public List<CashFlowBean> getCash_flow() {
            return cash_flow;
        }

        public static class DataBean {
            private String title;
            /**
             * The amount-like fields stay strings as received, so callers parse them before any
             * arithmetic.
             */
            private String raise_money;
            private String raised_money;
            private String raise_money_person;
            private String content;
            private String receive_company;
            private String company;
            private String banner;//json数组：[{"pic":..}]
            private String type;//1 随手捐助 2 进行项目 3 结束项目

            public String getTitle() {
                return title;
            }

            public String getRaise_money() {
                return raise_money;
            }

            public String getRaised_money() {
                return raised_money;
            }

            public String getRaise_money_person() {
                return raise_money_person;
            }

            public String getContent() {
                return content;
            }

            public String getReceive_company() {
                return receive_company;
            }

            public String getCompany() {
                return company;
            }

            public String getBanner() {
                return banner;
            }

            /**
             * Compares from the constant side, so a missing type (null) yields false instead of
             * throwing; type 2 or 3 also yields false.
             */
            public boolean isTypeOne() {
                return "1".equals(type);
            }
        }

        public static class CashFlowBean {
            private String truename;
            private String donation_money;
            private String createtime;

            public String getTruename() {
                return truename;
            }

            public String getDonation_money() {
                return donation_money;
            }

            public String getCreatetime() {
                return createtime;
            }
        }
    }
}
