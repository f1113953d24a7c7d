/*
 * Stand-in for the WeChat open SDK's com.tencent.mm.opensdk.modelbase.BaseReq (not served by any
 * registry reached here): a request that WeChat hands to the app.
 */
package com.tencent.mm.opensdk.modelbase;

public class BaseReq {
}
