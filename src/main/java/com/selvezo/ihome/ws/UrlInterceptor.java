/*
 * Checks every outgoing request URL. When it contains the FeedBack path, each occurrence of one
 * host name is swapped for another and the request is rebuilt. All other requests pass through
 * unchanged, and the URL is logged either way.
 */
package com.selvezo.ihome.ws;

import com.selvezo.ihome.util.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * url拦截拦截器
 */
public class UrlInterceptor implements Interceptor {
    final String TAG = getClass().getName();

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        String oldUrl = request.url().toString();

        // A plain substring test on the full URL, so the path may sit anywhere in it. For example,
        // a URL ending in iweb/api/feedBack/list also matches.
        if (oldUrl.contains(UrlPathType.FeedBack)) {
            String path = oldUrl.replace("www.carevendor.example", "admin.carevendor.example");
            //扩展新建request对象
            request = request.newBuilder().url(path).build();
            LogUtil.e(TAG, "拦截到URL" + " 修正后的url : " + path);
        } else {
            LogUtil.e(TAG, "拦截到URL" + " : " + oldUrl);
        }

        Response response = chain.proceed(request);
        //扩展新建response对象
        response = response.newBuilder().body(response.body()).build();

        return response;
    }
}
