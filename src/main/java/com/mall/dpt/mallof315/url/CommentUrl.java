/*
 * Holds the shop API endpoints for reading a single product's detailed comments and for adding a
 * comment.
 */
package com.mall.dpt.mallof315.url;

public class CommentUrl {
    /**
     * 获取单个商品详细评论
     */
    public static final String COMMENT = "http://www.shop-api.example/shopapi/index.php/goods/getComment";

    /**
     *添加商品评论
     */
    public static final String  ADD= "http://www.shop-api.example/shopapi/index.php/goods/addComment";
}
