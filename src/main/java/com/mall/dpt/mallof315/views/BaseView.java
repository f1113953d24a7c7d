/*
 * Reports an error as a message string plus an untyped accompanying object.
 */
package com.mall.dpt.mallof315.views;

/**
 * 基础的view接口
 */

public interface BaseView {
    void error(String s, Object o);
}
