/*
 * Nests goods_desc and a list of Params under data. Params sits beside DataBean, not inside it,
 * and implements Serializable with public fields, so a params list can be put into an Intent or
 * Bundle extra.
 */
package com.mall.dpt.mallof315.model;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情: 介绍的html和规格参数
 */
public class GoodsInfoModel2 extends BaseModel {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String goods_desc;
        private List<Params> params;

        public String getGoods_desc() {
            return goods_desc;
        }

        public List<Params> getParams() {
            return params;
        }
    }

    public static class Params implements Serializable {
        public String attr_name;
        public String attr_value;
    }
}
