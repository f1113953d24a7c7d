/*
 * Captures a callback's response type when it is constructed. For a subclass like new
 * ResultCallback<PayModel>() {...}, the generic superclass yields PayModel, which is stored in
 * mType for OkHttpClientManager to parse into. A raw anonymous subclass has no type argument and
 * throws in the constructor.
 */
package com.mall.dpt.mallof315.http;

import com.squareup.okhttp.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class BaseDelegate {

    /**
     * 请求结果的回调, 返回的数据按子类的泛型参数解析
     */
    public static abstract class ResultCallback<T> {
        Type mType;

        public ResultCallback() {
            Type superclass = getClass().getGenericSuperclass();
            if (!(superclass instanceof ParameterizedType)) {
                throw new RuntimeException("Missing type parameter.");
            }
            mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }

        public abstract void onError(Request request, Object tag, Exception e);

        public abstract void onResponse(T response, Object tag);
    }
}
