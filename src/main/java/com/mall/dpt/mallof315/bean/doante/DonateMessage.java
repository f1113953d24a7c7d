/*
 * Three nested levels: outer ret and msg, an inner code with its own separate msg, then DataBean
 * holding paysn. A caller must read the msg at the same level as the status it checks. paysn is
 * null when the response has no such key.
 */
package com.mall.dpt.mallof315.bean.doante;

/**
 * 公益捐款留言（下单），成功时返回支付单号
 */
public class DonateMessage {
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
        private String msg;
        private DataBean data;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        public DataBean getData() {
            return data;
        }

        public static class DataBean {
            private String paysn;

            public String getPaysn() {
                return paysn;
            }
        }
    }
}
