package com.calvodor.app.httppost;

import android.content.Context;

import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.adapter.ConversationDetail;
import com.calvodor.app.comunication.bean.AllPassBean;
import com.calvodor.app.comunication.bean.LoginBean;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.GsonUtil;
import com.calvodor.util.SharedPreferencesUtil;
import com.calvodor.util.Tools;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.util.http.HttpClientUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 服务器接口: each http_NNN posts PV=1, SEQ=1001, CMD=NNN and its fields to interface.php; the JSON
 * answer carries CMD=NNN+1 and "result" (0 = ok). Answers reach the caller's OnResultListener.
 */
public class UbiHttpPosts {
    private static final String URL = "https://www.ubicell.com:8443/interface.php";

    private static volatile UbiHttpPosts instance;

    public static synchronized UbiHttpPosts getInstance() {
        if (instance == null) {
            instance = new UbiHttpPosts();
        }
        return instance;
    }

    /**
     * 登录信息: on result 0 the LoginBean is saved as "ubi_key", becomes the session and is
     * answered with 0; otherwise the result code (-1 when the request failed).
     */
    public void http_128(String jyhid, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("jyhid", jyhid);
        post(128, params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                int result = result(answer);
                LoginBean bean = result == 0 ? GsonUtil.GsonToBean(answer.toString(), LoginBean.class) : null;
                if (bean == null) {
                    listener.onCall(result == 0 ? -1 : result, null);
                    return;
                }
                SharedPreferencesUtil.saveBinary(UbiApplication.getContext(), "ubi_key", bean);
                NewMainActivity.setSession(bean);
                listener.onCall(0, bean);
            }
        });
    }

    /**
     * 同意(type 0)或拒绝(type -1)添加成员: answers the result code with the answer.
     */
    public void http_226(int type, int xqid, int houseid, String jyhidhost, String jyhidclient,
                         final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("xqid", xqid);
        params.put("houseid", houseid);
        params.put("jyhidhost", jyhidhost);
        params.put("jyhidclient", jyhidclient);
        post(226, params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                listener.onCall(result(answer), answer);
            }
        });
    }

    /**
     * 最近通讯: ok gets (0, the answer's bytes); fail gets the result code (-1 when the request failed).
     */
    public void http_202(final OnResultListener ok, final OnResultListener fail) {
        RequestParams params = new RequestParams();
        params.put("jyhid", NewMainActivity.loginBean.getUsername());
        post(202, params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                int result = result(answer);
                if (result == 0) {
                    ok.onCall(0, body);
                } else {
                    fail.onCall(result, body);
                }
            }
        });
    }

    /**
     * 个人信息: on result 0 answers the JSONObject (nickname, show_name, phone).
     */
    public void http_152(String jyhid, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("jyhid", jyhid);
        post(152, params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                listener.onCall(result(answer), answer);
            }
        });
    }

    /**
     * 拉黑: tells the user how it went.
     */
    public void http_182(final Context context, String theguy) {
        RequestParams params = new RequestParams();
        params.put("jyhid", NewMainActivity.loginBean.getUsername());
        params.put("theguy", theguy);
        post(182, params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                Tools.showToast(context, result(answer) == 0 ? "已拉黑" : "拉黑失败");
            }
        });
    }

    /**
     * 最近通讯已读(清除红点): answers the result code with the answer's bytes.
     */
    public void http_216(int cid, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("jyhid", NewMainActivity.loginBean.getUsername());
        params.put("cid", cid);
        post(216, params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                listener.onCall(result(answer), body);
            }
        });
    }

    /**
     * 通行证: an empty type lists all passes (CMD 156, answered 157 with AllPassBean); "1" clears
     * the sent and "2" the received ones (CMD 162, answered 163). Else the result code.
     */
    public void http_156_162(String type, final OnResultListener listener) {
        final boolean list = type == null || type.equals("");
        RequestParams params = new RequestParams();
        params.put("jyhid", NewMainActivity.loginBean.getUsername());
        if (!list) {
            params.put("type", type);
        }
        post(list ? 156 : 162, params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                int result = result(answer);
                if (result != 0) {
                    listener.onCall(result, null);
                } else if (list) {
                    listener.onCall(157, GsonUtil.GsonToBean(answer.toString(), AllPassBean.class));
                } else {
                    listener.onCall(163, answer);
                }
            }
        });
    }

    /**
     * 与一个联系人的通话记录: on result 0 answers the ConversationDetail.
     */
    public void http_230(String jyhid, String theguy_id, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("jyhid", jyhid);
        params.put("theguy_id", theguy_id);
        post(230, params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                int result = result(answer);
                listener.onCall(result, result == 0 ? GsonUtil.GsonToBean(answer.toString(), ConversationDetail.class) : null);
            }
        });
    }

    /** One answer of the server; answer is null when the request or its JSON failed. */
    private interface Answer {
        void on(JSONObject answer, byte[] body);
    }

    private static int result(JSONObject answer) {
        return answer == null ? -1 : answer.optInt("result", -1);
    }

    private void post(int cmd, RequestParams params, final Answer answer) {
        params.put("PV", 1);
        params.put("SEQ", 1001);
        params.put("CMD", cmd);
        HttpClientUtil.post(URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(new String(bytes, "utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                answer.on(obj, bytes);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
                answer.on(null, bytes);
            }
        });
    }
}
