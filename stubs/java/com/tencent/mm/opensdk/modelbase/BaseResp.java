/*
 * Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.modelbase.BaseResp (not served by any
 * registry reached here): WeChat's answer; errCode 0 is paid, -2 cancelled, anything else failed.
 */
package com.tencent.mm.opensdk.modelbase;

public class BaseResp {
    public int errCode;
}
