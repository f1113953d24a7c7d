/*
 * Groups one merchant's cart goods under merID and merchantName, with a group selection flag and a
 * list of Goods that each carry their own selection flag. The fields are plain and mutable with
 * setters, so instances are edited in place; ShoppingCartBiz.updateShopList reads each Goods'
 * productID and overwrites its number. Prices, quantity and IDs are all strings, so any arithmetic
 * needs parsing first.
 */
package com.mall.dpt.mallof315.bean.shoppingCart;

import java.util.List;

/**
 * 购物车里的一个商家和它的商品
 */
public class ShoppingCartBean {
    private String merID;
    private String merchantName;
    /**
     * Selection state of the whole merchant group; nothing in this class keeps it in step with the
     * goods' isChildSelected flags.
     */
    private boolean isGroupSelected;
    /**
     * ShoppingCartBiz.updateShopList iterates this list, so it must be set before that call.
     */
    private List<Goods> goods;

    public String getMerID() {
        return merID;
    }

    public void setMerID(String merID) {
        this.merID = merID;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public boolean isGroupSelected() {
        return isGroupSelected;
    }

    public void setGroupSelected(boolean groupSelected) {
        isGroupSelected = groupSelected;
    }

    public List<Goods> getGoods() {
        return goods;
    }

    public void setGoods(List<Goods> goods) {
        this.goods = goods;
    }

    public static class Goods {
        private String goodsID;
        private String goodsName;
        private String productID;
        private String price;
        private String mkPrice;
        private String pdtDesc;
        /**
         * Quantity as a string. ShoppingCartBiz.updateShopList replaces it with the cart's count
         * for this productID, or with "1" when neither the cart nor this field has one.
         */
        private String number;
        private boolean isChildSelected;

        public String getGoodsID() {
            return goodsID;
        }

        public void setGoodsID(String goodsID) {
            this.goodsID = goodsID;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public void setGoodsName(String goodsName) {
            this.goodsName = goodsName;
        }

        public String getProductID() {
            return productID;
        }

        public void setProductID(String productID) {
            this.productID = productID;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getMkPrice() {
            return mkPrice;
        }

        public void setMkPrice(String mkPrice) {
            this.mkPrice = mkPrice;
        }

        public String getPdtDesc() {
            return pdtDesc;
        }

        public void setPdtDesc(String pdtDesc) {
            this.pdtDesc = pdtDesc;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public boolean isChildSelected() {
            return isChildSelected;
        }

        public void setChildSelected(boolean childSelected) {
            isChildSelected = childSelected;
        }
    }
}
