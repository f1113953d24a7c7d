package com.mall.dpt.mallof315.bean;

import com.mall.dpt.mallof315.model.BaseModel;

/**
 * 获取验证码的返回
 */
public class IdentifyingCode extends BaseModel {
}
