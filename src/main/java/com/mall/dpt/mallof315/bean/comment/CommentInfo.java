/*
 * Reply shape for goods comments: code and msg at the top, then a data object holding the list of
 * comment entries and the per-category counts. Every value, including counts and times, is kept as
 * a string.
 */
package com.mall.dpt.mallof315.bean.comment;

import java.util.List;

/**
 * 商品评价: goods/getComment 的返回
 */
public class CommentInfo {

    private String code;
    private String msg;
    /**
     * Null when the reply carries no data object, so callers check it before going deeper.
     */
    private DataBeanX data;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBeanX getData() {
        return data;
    }

    /**
     * Nested one level: the outer data holds another data list, so entries are reached through
     * getData().getData().
     */
    public static class DataBeanX {
        private List<DataBean> data;
        private CountBean count;

        public List<DataBean> getData() {
            return data;
        }

        public CountBean getCount() {
            return count;
        }

        /** 各类评价的条数: 1全部 2好评 3中评 4差评 */
        public static class CountBean {
            /**
             * type1 to type4 follow the numbering given above; because they are strings, parse
             * them before doing arithmetic.
             */
            private String type1;
            private String type2;
            private String type3;
            private String type4;

            public String getType1() {
                return type1;
            }

            public String getType2() {
                return type2;
            }

            public String getType3() {
                return type3;
            }

            public String getType4() {
                return type4;
            }
        }

        public static class DataBean {
            private String user_name;
            /**
             * The time stays as raw text; no date parsing happens in this class.
             */
            private String add_time;
            private String headimg;
            private String content;
            /**
             * The image field is one string per comment entry, separate from the avatar in
             * headimg.
             */
            private String imgurl;

            public String getUser_name() {
                return user_name;
            }

            public String getAdd_time() {
                return add_time;
            }

            public String getHeadimg() {
                return headimg;
            }

            public String getContent() {
                return content;
            }

            public String getImgurl() {
                return imgurl;
            }
        }
    }
}
