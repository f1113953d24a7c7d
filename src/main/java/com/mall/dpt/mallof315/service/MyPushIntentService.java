/*
 * Declares an empty push intent service class with no fields or methods.
 */
package com.mall.dpt.mallof315.service;

public class MyPushIntentService{}
