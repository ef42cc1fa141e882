/*
 * Wraps request helpers inherited from BaseServer in one lazily created shared instance. doPost
 * builds request params from a map, doPostJsonString sends a raw JSON string as the body, and
 * downFile passes straight through to downloadFile. Each post hands its params and the caller's
 * observer to httpPost, and only then passes the same params to printParams.
 */
package com.util.http;

import com.telbetia.common_view.http.BaseServer;

import java.util.Map;

import org.xutils.http.RequestParams;

public class XutilsHttp extends BaseServer {

    private static XutilsHttp mBaseServer;

    private XutilsHttp() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static XutilsHttp getInstance() {
        if (mBaseServer == null) {
            mBaseServer = new XutilsHttp();
        }
        return mBaseServer;
    }

    /**
     * post
     *
     * @param url      ：网址
     * @param paramMap ：参数
     */
    public <Result> void doPost(String url, Map paramMap, MyObserver<Result> result) {
        RequestParams params = createParams(url, paramMap);
        httpPost(params, result);
        printParams(params);
    }

    /**
     * 发送json字符串
     *
     * @param url
     * @param paramJson
     * @param result
     * @param <Result>
     */
    public <Result> void doPostJsonString(String url, String paramJson, MyObserver<Result> result) {
        RequestParams params = new RequestParams(url);
        // Flags the request as JSON content so the string set next goes out as the request body.
        params.setAsJsonContent(true);
        params.setBodyContent(paramJson);
        httpPost(params, result);
        printParams(params);
    }

    /**
     * 下载文件
     *
     * @param downUrl
     * @param downPath
     * @param callBack
     */
    public void downFile(String downUrl, String downPath, final HttpResult callBack) {
        downloadFile(downUrl, downPath, callBack);
    }
}
