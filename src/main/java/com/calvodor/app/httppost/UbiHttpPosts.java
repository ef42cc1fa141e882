/*
 * Each public call builds its fields and hands them to one of two senders. post() adds the
 * protocol fields and sends a form through HttpClientUtil, and manager() sends a String map
 * through VolleyUtil to a relative path. Both turn the reply into a JSONObject, or null on
 * transport or JSON failure, and invoke the call's Answer. That Answer uses result(), code(),
 * ok(), codeText() or list() to build the (code, payload) pair for the listener. Calls that read
 * NewMainActivity.loginBean need it set first, or getUsername() throws before anything is sent.
 */
package com.calvodor.app.httppost;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.adapter.ConversationDetail;
import com.calvodor.app.comunication.bean.ADBean;
import com.calvodor.app.comunication.bean.AllPassBean;
import com.calvodor.app.comunication.bean.DoorCameraListBean;
import com.calvodor.app.comunication.bean.DoorCameraMsgBean;
import com.calvodor.app.comunication.bean.EZModeListBean;
import com.calvodor.app.comunication.bean.HwMsgBean;
import com.calvodor.app.comunication.bean.LoginBean;
import com.calvodor.app.comunication.bean.VillageBean;
import com.calvodor.app.comunication.bean.VillageNotice;
import com.calvodor.app.entity.AddFolkMsgBean;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.GsonUtil;
import com.calvodor.util.SharedPreferencesUtil;
import com.calvodor.util.Tools;
import com.calvodor.widget.LoadingDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.util.http.HttpClientUtil;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;
import com.vallavel.entity.HDLBaseBean;
import com.vallavel.entity.HDLModelQueryBean;
import com.videogo.entity.BindableListEntity;
import com.videogo.entity.DetectorEntity;
import com.videogo.entity.DeviceInfoEntity;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务器接口: each http_NNN (and http_addFolkMsg, CMD 228; http_hw_msg, CMD 232) posts PV=1,
 * SEQ=1001, CMD=NNN and its fields to interface.php; the JSON answer carries CMD=NNN+1 and
 * "result" (0 = ok). The other calls post a form to an
 * intellmanagerV2.0 path and read {"code": 200 = ok, "data": ...}; the EZVIZ (萤石) ones go
 * through its "ys/" paths. Answers reach the caller's OnResultListener.
 */
public class UbiHttpPosts {
    /**
     * The single endpoint for every CMD request; post() always targets it.
     */
    private static final String URL = "https://www.ubicell.com:8443/interface.php";
    /**
     * Base for manager(); each call appends its relative path, e.g. "ys/mode/set" or
     * "online/cancelApply".
     */
    private static final String MANAGER = "https://www.ubicell.com/intellmanagerV2.0/";

    /**
     * The instance keeps no per-request state, so one shared object serves all callers; volatile
     * plus the synchronized getter make concurrent first calls create only one.
     */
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
        // Takes jyhid from the caller instead of loginBean, so it can run before any session
        // exists.
        RequestParams params = new RequestParams();
        params.put("jyhid", jyhid);
        post(128, params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                int result = result(answer);
                // The answer is mapped to LoginBean only on result 0; otherwise bean stays null
                // and the error path below runs.
                LoginBean bean = result == 0 ? GsonUtil.GsonToBean(answer.toString(), LoginBean.class) : null;
                if (bean == null) {
                    // Result 0 with no bean becomes -1, so a listener never sees 0 with a null
                    // bean. A non-zero result passes through, including -1 for a failed request:
                    // e.g. result 3 gives (3, null).
                    listener.onCall(result == 0 ? -1 : result, null);
                    return;
                }
                // Saved under "ubi_key" and set as the session before the listener runs, so a
                // listener that reads either sees the new login.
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
        // Needs NewMainActivity.loginBean set, else getUsername() throws before sending.
        params.put("jyhid", NewMainActivity.loginBean.getUsername());
        post(202, params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                // A failed request gives -1 through result(null), so fail also receives network
                // errors, with whatever error bytes the HTTP library supplied, possibly null.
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
                // The JSONObject is passed whatever the result, and it is null when the request or
                // JSON failed, so check the code before reading fields.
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
                // Every failure, including a network error (result -1), shows the failure toast;
                // no caller is told the outcome. The callback holds the context until the answer
                // arrives.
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
                // Only the bytes are passed, not the parsed object; callers reparse them if they
                // need fields.
                listener.onCall(result(answer), body);
            }
        });
    }

    /**
     * 通行证: an empty type lists all passes (CMD 156, answered 157 with AllPassBean); "1" clears
     * the sent and "2" the received ones (CMD 162, answered 163). Else the result code.
     */
    public void http_156_162(String type, final OnResultListener listener) {
        // Both null and "" select listing; any other type, not only "1" or "2", is sent as CMD
        // 162.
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
                    // Success comes as the answer CMD, 157 or 163, not 0, so callers tell list
                    // from clear by the code: type "" with result 0 gives (157, AllPassBean), type
                    // "1" with result 0 gives (163, answer).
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
                // The conversation is mapped only on result 0; any other result, -1 for a failed
                // request included, gives a null payload.
                listener.onCall(result, result == 0 ? GsonUtil.GsonToBean(answer.toString(), ConversationDetail.class) : null);
            }
        });
    }

    /** A loading dialog that the caller shows and dismisses around its requests. */
    public Dialog createWaitDialog(Context context) {
        // loadCancel is left empty, so whatever LoadingDialog calls it for does nothing here.
        Dialog dialog = new LoadingDialog(context, "") {
            @Override
            public void loadCancel() {
            }
        };
        ((TextView) dialog.findViewById(R.id.tv_loading_tip)).setText("请稍候...");
        return dialog;
    }

    /** 修改昵称(type 1)、家庭名称(type 2)、性别(type 3)或手机号(type 4): answered (0, the answer's bytes), -1 when the request failed. */
    public void http_150(String value, int type, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("jyhid", NewMainActivity.loginBean.getUsername());
        params.put("type", type);
        params.put("value", value);
        post(150, params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                // Reports only whether an answer parsed, not its result field; use changed() on
                // (code, bytes) to learn whether the server accepted. E.g. {"result":2} gives (0,
                // bytes) here but false from changed().
                listener.onCall(answer == null ? -1 : 0, body);
            }
        });
    }

    /** Whether an http_150 answer (code, the answer's bytes) says the change was made (result 0). */
    public static boolean changed(int code, Object response) {
        try {
            // code is tested first, so (-1, null) returns false without touching response.
            // Otherwise the bytes are cast and reparsed as UTF-8: a non-byte[] or non-JSON body,
            // or a missing result key, throws and is caught as false. (0, bytes of {"result":0})
            // gives true.
            return code == 0 && new JSONObject(new String((byte[]) response, "utf-8")).getInt("result") == 0;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** 一张名片: on result 0 answers the JSONObject of the card (type, cardname, Detail). */
    public void http_174(Context context, String jyhid, int type, String cardname, final OnResultListener listener) {
        // The shared loading dialog is shown here and hidden in the callback, which post() invokes
        // on success and on failure alike, so it is dismissed either way.
        Tools.showLoadingDialog(context);
        RequestParams params = new RequestParams();
        params.put("jyhid", jyhid);
        params.put("type", type);
        params.put("cardname", cardname);
        post(174, params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                Tools.hideLoadingDialog();
                listener.onCall(result(answer), answer);
            }
        });
    }

    /** 呼叫号码 "xqid_code": result 1 = not a group, dial the plain code. */
    public void http_190(Context context, String code, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("jyhid", NewMainActivity.loginBean.getUsername());
        params.put("code", code);
        post(190, params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                // The result passes through as the code; -1 also stands for a failed request, and
                // the answer is then null.
                listener.onCall(result(answer), answer);
            }
        });
    }

    /** 最近通讯红点: ok gets (result, the answer's bytes), result 1 = new; fail gets -1 when the request failed. */
    public void http_214(final OnResultListener ok, final OnResultListener fail) {
        RequestParams params = new RequestParams();
        params.put("jyhid", NewMainActivity.loginBean.getUsername());
        post(214, params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                // Splits on whether an answer parsed, not on result: any parsed answer, even one
                // with a non-zero result, goes to ok; fail gets only transport or JSON failures.
                if (answer != null) {
                    ok.onCall(result(answer), body);
                } else {
                    fail.onCall(-1, body);
                }
            }
        });
    }

    /** 邀请成员: the result code (0 sent, -1 already a member, -2 unknown number, -3 pass expired). */
    public void http_224(int xqid, int houseid, String jyhidhost, String jyhidclient, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("xqid", xqid);
        params.put("houseid", houseid);
        params.put("jyhidhost", jyhidhost);
        params.put("jyhidclient", jyhidclient);
        post(224, params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                // -1 is both "already a member" and what result() gives for a failed request; the
                // answer object, null in the second case, tells them apart.
                listener.onCall(result(answer), answer);
            }
        });
    }

    /** 添加成员信息(待处理的邀请): the result code with the AddFolkMsgBean ("data"). */
    public void http_addFolkMsg(String jyhid, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("jyhid", jyhid);
        post(228, params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                // The bean is parsed whenever an answer arrived, even with a non-zero result; it
                // is null only when the request or JSON failed.
                listener.onCall(result(answer), answer == null ? null
                        : GsonUtil.GsonToBean(answer.toString(), AddFolkMsgBean.class));
            }
        });
    }

    /** 报警通知 of the estates xqs ("1,5"): on result 0 the List<HwMsgBean> ("Detail"). */
    public void http_hw_msg(String xqs, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("xqs", xqs);
        post(232, params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                // list() runs whatever the result and yields null when "Detail" is missing, so
                // result 0 without a Detail array gives (0, null).
                listener.onCall(result(answer), list(answer, "Detail", HwMsgBean.class));
            }
        });
    }

    /** 萤石账号: on result 0 the String "accountId". */
    public void http_234(String jyhid, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("jyhid", jyhid);
        post(234, params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                int result = result(answer);
                // optString gives "" rather than null when accountId is absent, so a 0 result can
                // carry an empty id.
                listener.onCall(result, result == 0 ? answer.optString("accountId") : null);
            }
        });
    }

    /** 物业通知 of estate xqid (0 = all): on result 0 the List<VillageNotice.Detail> ("Detail"). */
    public void http_240(String jyhid, int xqid, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("jyhid", jyhid);
        params.put("xqid", xqid);
        post(240, params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                // As with the alarm list, an absent "Detail" array gives a null list even on
                // result 0.
                listener.onCall(result(answer), list(answer, "Detail", VillageNotice.Detail.class));
            }
        });
    }

    /** 我的小区: on result 0 the List<VillageBean.Detail>. */
    public void http_242(String jyhid, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("jyhid", jyhid);
        post(242, params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                int result = result(answer);
                // Unlike the list() calls, this maps the whole answer to VillageBean and takes its
                // detail, so VillageBean's mapping decides which field is read.
                listener.onCall(result, result == 0
                        ? GsonUtil.GsonToBean(answer.toString(), VillageBean.class).getDetail() : null);
            }
        });
    }

    /** 广告: on result 0 the List<ADBean.Detail> ("Detail"). */
    public void http_246(String jyhid, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("jyhid", jyhid);
        post(246, params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                listener.onCall(result(answer), list(answer, "Detail", ADBean.Detail.class));
            }
        });
    }

    /** 门口摄像头: on result 0 the List<DoorCameraListBean.Detail>. */
    public void http_252(final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("jyhid", NewMainActivity.loginBean.getUsername());
        post(252, params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                int result = result(answer);
                // Same pattern as the estate list: the whole answer is mapped to
                // DoorCameraListBean and its detail returned only on result 0.
                listener.onCall(result, result == 0
                        ? GsonUtil.GsonToBean(answer.toString(), DoorCameraListBean.class).getDetail() : null);
            }
        });
    }

    /** 门口摄像头设置 (name, defence "enable", auto-off "time_enable"): the result code. */
    public void http_254(String tid, String enable, String cameraName, String timeEnable, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        // All four values are posted as text exactly as given; the server decides what enable and
        // time_enable accept.
        params.put("tid", tid);
        params.put("enable", enable);
        params.put("camera_name", cameraName);
        params.put("time_enable", timeEnable);
        post(254, params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                listener.onCall(result(answer), answer);
            }
        });
    }

    /** 门口摄像头报警图片: on result 0 the List<DoorCameraMsgBean.DetailBean> ("Detail"). */
    public void http_256(String tid, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("tid", tid);
        post(256, params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                // The list is extracted whatever the result; it is null when "Detail" is absent or
                // the request failed.
                listener.onCall(result(answer), list(answer, "Detail", DoorCameraMsgBean.DetailBean.class));
            }
        });
    }

    /** 删除报警图片, detail = JSON [{"pic": name}, ...]: the result code. */
    public void http_258(String tid, String detail, final OnResultListener listener) {
        RequestParams params = new RequestParams();
        params.put("tid", tid);
        // Sent as one JSON text under the capitalised key "Detail"; the caller builds it, e.g.
        // [{"pic":"a.jpg"}].
        params.put("Detail", detail);
        post(258, params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                listener.onCall(result(answer), answer);
            }
        });
    }

    /** 取消申请: 0 when the answer's code is 200, else the code (-1 when the request failed). */
    public void httpCancelApply(Context context, String recordId, String recordType, final OnResultListener listener) {
        // Manager calls send a String map through Volley instead of RequestParams, so every number
        // is turned into text first.
        Map<String, String> params = new HashMap<>();
        params.put("systemJyh", NewMainActivity.loginBean.getUsername());
        params.put("recordId", recordId);
        params.put("recordType", recordType);
        manager("online/cancelApply", params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                // ok() means code 200: {"code":200} gives (0, answer), {"code":403} gives (403,
                // answer), and a network error gives (-1, null).
                listener.onCall(ok(answer) ? 0 : code(answer), answer);
            }
        });
    }

    /** 类型 of estate xqid (type "1" repair, "3" online affair): (0, the JSON text) on code 200, else (code, text or ""). */
    public void propertyGetType(Context context, String type, int xqid, final OnResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("type", type);
        params.put("xqId", String.valueOf(xqid));
        manager("ps/getType", params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                // The payload is always a String: the JSON text, or "" when nothing parsed, so
                // callers can parse it without a null check.
                listener.onCall(ok(answer) ? 0 : code(answer), answer == null ? "" : answer.toString());
            }
        });
    }

    /**
     * HDL 场景 of home mode patternType; path "screen/query" or "screen/save", optType 1 delete,
     * 2 add, 3 current, 4 candidates, data the rows as JSON. On code 200 the List<HDLModelQueryBean>.
     * The answer's "keydata", the HDL projects of the user's houses, is kept as prefs "hdl_keydata".
     */
    public void hdl_screen_query(int patternType, int optType, String data, String path, final OnResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("systemJyh", NewMainActivity.loginBean.getUsername());
        params.put("patternType", String.valueOf(patternType));
        params.put("optType", String.valueOf(optType));
        // data is optional; when null the key is left out entirely, not sent empty.
        if (data != null) {
            params.put("data", data);
        }
        manager(path, params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                // keydata is saved only on code 200 and only when present, before the listener
                // runs. It is converted with fastjson into HDLBaseBean, while the list below uses
                // GsonUtil.
                if (ok(answer) && answer.optJSONObject("keydata") != null) {
                    SharedPreferencesUtil.saveBinary(UbiApplication.getContext(), "hdl_keydata",
                            com.alibaba.fastjson.JSON.parseObject(answer.optJSONObject("keydata").toString(), HDLBaseBean.class));
                }
                // The rows come from "data" whatever the code, so a non-200 answer may still carry
                // a list; it is null when the array is absent.
                listener.onCall(ok(answer) ? 0 : code(answer), list(answer, "data", HDLModelQueryBean.class));
            }
        });
    }

    /** 萤石 token of the account: (0, String token). */
    public void http_EZgetToken(String accountId, final OnResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        manager("ys/token", params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                // Failure gives -1 plus the code as text, "-1" when the request failed; optString
                // gives "" for a missing field on either branch.
                listener.onCall(ok(answer) ? 0 : -1, ok(answer) ? answer.optString("data") : codeText(answer));
            }
        });
    }

    /** 当前模式: (0, Integer mode 1 在家 / 2 离家 / 3 就寝), else (-1, Integer code, 110 = none set). */
    public void http_scene_status(String accountId, final OnResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        manager("ys/mode/status", params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                // The payload type follows the outcome: the Integer mode on success and the
                // Integer code on failure, e.g. {"code":110} gives (-1, 110). optInt gives 0 when
                // data is missing.
                listener.onCall(ok(answer) ? 0 : -1, ok(answer) ? answer.optInt("data") : code(answer));
            }
        });
    }

    /** 切换模式 scene (1 在家 / 2 离家 / 3 就寝): 0 = ok. */
    public void http_mode_set(String accountId, int scene, final OnResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("scene", String.valueOf(scene));
        manager("ys/mode/set", params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                // Even on success the payload is the code text, e.g. "200"; callers normally check
                // only the 0 or -1 code.
                listener.onCall(ok(answer) ? 0 : -1, codeText(answer));
            }
        });
    }

    /** 模式 scene 的摄像头布防: (0, List<EZModeListBean>). */
    public void http_mode_list(String accountId, int scene, final OnResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("scene", String.valueOf(scene));
        manager("ys/mode/list", params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                // On failure the list may still be filled if the answer carried a "data" array; a
                // failed request gives (-1, null).
                listener.onCall(ok(answer) ? 0 : -1, list(answer, "data", EZModeListBean.class));
            }
        });
    }

    /** 设置一个摄像头在模式里的布防 isDefence: 0 = ok. */
    public void http_mode_updata(String accountId, int modeType, int isDefence, String deviceSerial, final OnResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("modeType", String.valueOf(modeType));
        params.put("isDefence", String.valueOf(isDefence));
        params.put("deviceSerial", deviceSerial);
        manager("ys/mode/update", params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                // The three numbers are sent as text; the code text is the payload in both cases.
                listener.onCall(ok(answer) ? 0 : -1, codeText(answer));
            }
        });
    }

    /** 摄像头截图: (200, String picture URL), else (code, null). */
    public void getEZCameraURL(String accessToken, String deviceSerial, int cameraNo, final OnResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("accessToken", accessToken);
        params.put("deviceSerial", deviceSerial);
        // The camera number is sent under the key channelNo.
        params.put("channelNo", String.valueOf(cameraNo));
        manager("ys/device/capture", params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                // Success is reported as 200, not 0, because the raw code is passed:
                // {"code":200,"data":url} gives (200, url), and a failed request gives (-1, null).
                listener.onCall(code(answer), ok(answer) ? answer.optString("data") : null);
            }
        });
    }

    /** 取消分享给 accountId: the answer's code (200 = ok, 10001, 10003, 10032, 50000). */
    public void ezDeleteDev(String accountId, String resourceId, final OnResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("resourceId", resourceId);
        manager("ys/device/share/remove", params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                // The raw code is passed, so 200 means success and -1 means the request failed
                // (the answer is then null).
                listener.onCall(code(answer), answer);
            }
        });
    }

    /** 分享设备 resourceId 给用户 jyhid, permission "1,2,3" (预览、回放、报警): the answer's code (200 = ok). */
    public void ezShareDev(String accountId, String resourceId, String jyhid, String permission, final OnResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("accountId", accountId);
        params.put("resourceId", resourceId);
        params.put("jyhid", jyhid);
        params.put("permission", permission);
        manager("ys/device/share/add", params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                // Same mapping as removal: the raw code with the answer, (-1, null) on a failed
                // request.
                listener.onCall(code(answer), answer);
            }
        });
    }

    /** 消除设备报警: 0 = ok. */
    public void ez_cancel_alarm(String deviceSerial, final OnResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", deviceSerial);
        // Sent through ez(), so the path becomes ys/detector/cancelAlarm and the payload is the
        // code text.
        ez("cancelAlarm", params, listener);
    }

    /** 探测器: (0, List<DetectorEntity>); null when there are none or the request failed. */
    public void ez_detector_list(String deviceSerial, final OnResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", deviceSerial);
        manager("ys/detector/list", params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                // A null list means either no "data" array or a failed request; the code, 0 or -1,
                // tells which.
                listener.onCall(ok(answer) ? 0 : -1, list(answer, "data", DetectorEntity.class));
            }
        });
    }

    /** 探测器关联的摄像头: (0, DeviceInfoEntity), else (-1, String code). */
    public void detector_ipc(String deviceSerial, String detectorSerial, final OnResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", deviceSerial);
        params.put("detectorSerial", detectorSerial);
        manager("ys/detector/ipc", params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                // data is read only from a parsed answer, so a failed request does not throw here.
                JSONObject data = answer == null ? null : answer.optJSONObject("data");
                // A non-200 code and a 200 answer without a data object both take the failure
                // path; in the latter case the payload is "200".
                if (ok(answer) && data != null) {
                    listener.onCall(0, GsonUtil.GsonToBean(data.toString(), DeviceInfoEntity.class));
                } else {
                    listener.onCall(-1, codeText(answer));
                }
            }
        });
    }

    /** 删除探测器: 0 = ok, else (-1, String code, "10031" = no permission). */
    public void detector_delete(String deviceSerial, String detectorSerial, final OnResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", deviceSerial);
        params.put("detectorSerial", detectorSerial);
        // Through ez(), so the path is ys/detector/delete and a refusal arrives as (-1, "10031").
        ez("delete", params, listener);
    }

    /** 探测器在模式 safeMode (0 在家 / 1 离家 / 2 睡眠) 的开关 safeValue: 0 = ok, else (-1, String code). */
    public void status_set(String deviceSerial, String detectorSerial, int safeMode, int safeValue, final OnResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", deviceSerial);
        params.put("detectorSerial", detectorSerial);
        params.put("safeMode", String.valueOf(safeMode));
        // The switch value goes out under the key "enable", not safeValue.
        params.put("enable", String.valueOf(safeValue));
        ez("status/set", params, listener);
    }

    /** 探测器改名: 0 = ok. */
    public void change_name(String deviceSerial, String detectorSerial, String newName, final OnResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", deviceSerial);
        params.put("detectorSerial", detectorSerial);
        params.put("newName", newName);
        // Through ez(), so the path is ys/detector/name/update.
        ez("name/update", params, listener);
    }

    /** 可关联的摄像头: (0, List<BindableListEntity>). */
    public void bindable_list(String deviceSerial, final OnResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", deviceSerial);
        manager("ys/detector/bindable/list", params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                // As with the detector list, the list comes from "data" whatever the code and is
                // null when absent.
                listener.onCall(ok(answer) ? 0 : -1, list(answer, "data", BindableListEntity.class));
            }
        });
    }

    /** 关联(operation 1)或解除(0)摄像头 ipcSerial: 0 = ok, else (-1, String code, "10001" = failed). */
    public void relation_set(String deviceSerial, String detectorSerial, String ipcSerial, int operation, final OnResultListener listener) {
        Map<String, String> params = new HashMap<>();
        params.put("deviceSerial", deviceSerial);
        params.put("detectorSerial", detectorSerial);
        params.put("ipcSerial", ipcSerial);
        params.put("operation", String.valueOf(operation));
        // operation is sent as text, "1" or "0"; ez() reports (0, code text) on 200, else (-1,
        // code text).
        ez("relation/set", params, listener);
    }

    /** One answer of the server; answer is null when the request or its JSON failed. */
    private interface Answer {
        /**
         * body holds the raw bytes only for post() calls and may be non-null even when answer is
         * null (a non-JSON or error body); manager() always passes null.
         */
        void on(JSONObject answer, byte[] body);
    }

    private static int result(JSONObject answer) {
        // A missing "result" key and a missing answer both give -1, the same value a server can
        // send as a real result.
        return answer == null ? -1 : answer.optInt("result", -1);
    }

    /** The "code" of an intellmanagerV2.0 answer; -1 when the request failed. */
    private static int code(JSONObject answer) {
        // A present answer without a "code" key also gives -1.
        return answer == null ? -1 : answer.optInt("code", -1);
    }

    private static String codeText(JSONObject answer) {
        // Text form: "-1" for no answer, "" when the key is absent, otherwise e.g. "10031".
        return answer == null ? "-1" : answer.optString("code");
    }

    private static boolean ok(JSONObject answer) {
        // Only exactly 200 counts, and ok(null) is false through code(null) = -1, so callers need
        // no separate null check.
        return code(answer) == 200;
    }

    /** The beans of the answer's array field key; null when there is none. */
    private static <T> List<T> list(JSONObject answer, String key, Class<T> cls) {
        // A key that is present but not an array also gives null, because optJSONArray returns
        // null for it.
        JSONArray array = answer == null ? null : answer.optJSONArray(key);
        return array == null ? null : GsonUtil.jsonToList(array.toString(), cls);
    }

    /** A detector call (ys/detector/path): 0 = ok, else (-1, the String code). */
    private void ez(String path, Map<String, String> params, final OnResultListener listener) {
        // Every detector call shares this mapping: code 200 gives (0, "200"), any other gives (-1,
        // the code text), and a failed request gives (-1, "-1").
        manager("ys/detector/" + path, params, new Answer() {
            @Override
            public void on(JSONObject answer, byte[] body) {
                listener.onCall(ok(answer) ? 0 : -1, codeText(answer));
            }
        });
    }

    private void manager(String path, Map<String, String> params, final Answer answer) {
        // Volley's success callback gets the body as text, so parsing happens here, not in the
        // callers' Answers.
        VolleyUtil.RequestPost(MANAGER + path, params, new VolleyListenerInterface(null) {
            @Override
            public void onMySuccess(String result) {
                JSONObject obj = null;
                try {
                    obj = new JSONObject(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Text that is not JSON is logged and reported as a null answer, the same as a
                // network error.
                answer.on(obj, null);
            }

            @Override
            public void onMyError(VolleyError error) {
                // The VolleyError is dropped; the caller sees only a null answer, mapped to -1 by
                // the helpers.
                answer.on(null, null);
            }
        });
    }

    private void post(int cmd, RequestParams params, final Answer answer) {
        // Protocol fields are added to every request here, so the public calls put only their own
        // fields.
        params.put("PV", 1);
        params.put("SEQ", 1001);
        params.put("CMD", cmd);
        HttpClientUtil.post(URL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                JSONObject obj = null;
                try {
                    // Decoded as UTF-8; a non-JSON body is logged and passed on as a null answer
                    // together with the raw bytes.
                    obj = new JSONObject(new String(bytes, "utf-8"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                answer.on(obj, bytes);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable error) {
                // The HTTP status and error are not forwarded; only the received bytes, possibly
                // null, go along with a null answer.
                answer.on(null, bytes);
            }
        });
    }
}
