/*
 * Declares an empty share class that holds no fields or methods.
 */
package com.mall.dpt.mallof315.umeng.share;

public class Share {}
