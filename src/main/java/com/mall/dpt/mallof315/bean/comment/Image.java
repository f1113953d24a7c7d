package com.mall.dpt.mallof315.bean.comment;

/**
 * 评价图片 (只作为类型使用)
 */
public class Image {
}
