/*
 * Lists the users a device is shared with and lets the owner add or remove them. The list comes
 * from a POST keyed by the current account and the resourceId extra. Adding goes through
 * AddShareUserActivity, and its return triggers a reload. Removal asks for confirmation, calls the
 * delete service and, on success, closes this screen. The four extras set by startActivity are
 * read back throughout, so callers should launch through that helper.
 */
package com.videogo.ui.cameralist;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.vallavel.adapter.SpaceItemDecoration;
import com.calvodor.R;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.activity.IntelligenceDevActivity;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;
import com.videogo.entity.DevShareEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DevShareActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private TextView textNumber;
    private DevShareAdapter shareAdapter;

    /**
     * Request code for the add-user screen; any return carrying it reloads the list.
     */
    private final int RESULT_STATUS = 1;

    private static final String TAG = "DevShareActivity";

    /**
     * Packs the four extras this screen and AddShareUserActivity read later; a missing one reaches
     * them as null.
     */
    public static void startActivity(Context context, String resourceId, String resourceType, String validateCode, String deviceName) {
        Intent intent = new Intent(context, DevShareActivity.class);
        intent.putExtra("resourceId", resourceId);
        intent.putExtra("resourceType", resourceType);
        intent.putExtra("validateCode", validateCode);
        intent.putExtra("deviceName", deviceName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // context must be set before initView and getShareList, which build the adapter, intents
        // and request with it.
        context = this;
        setContentView(R.layout.activity_dev_share);
        initHead();
        initView();
        // Loads the list once on creation; later reloads happen only from onActivityResult.
        getShareList();
    }

    private void initHead() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBack.setVisibility(View.VISIBLE);
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headBacktext= (TextView) findViewById(R.id.head_backtext);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("分享设备");
    }

    private void initView() {
        textNumber = (TextView) findViewById(R.id.text_number);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        shareAdapter = new DevShareAdapter(context, new DevShareAdapter.DevShareListener() {
            @Override
            public void addShareUser() {
                Intent intent = new Intent(context, AddShareUserActivity.class);
                // Passes the same four extras on so the add screen can forward them to the
                // permission step.
                intent.putExtra("resourceId", getIntent().getStringExtra("resourceId"));
                intent.putExtra("resourceType", getIntent().getStringExtra("resourceType"));
                intent.putExtra("validateCode", getIntent().getStringExtra("validateCode"));
                intent.putExtra("deviceName", getIntent().getStringExtra("deviceName"));
                startActivityForResult(intent, RESULT_STATUS);
            }

            @Override
            public void onDelButton() {
                // Toggles the adapter's delete flag and redraws all items so they reflect the new
                // mode.
                shareAdapter.setDel(!shareAdapter.isDel());
                shareAdapter.notifyDataSetChanged();
            }

            @Override
            public void delShareUser(int position) {
                List<DevShareEntity.ShareListBean> list = shareAdapter.getList();
                // An empty or absent list ignores the request; a non-empty list assumes the
                // position is in range.
                if (list == null || list.size() == 0) {
                    return;
                }

                // Captured as final so the dialog's confirm handler deletes the same user named in
                // the message.
                final DevShareEntity.ShareListBean shareListBean = list.get(position);

                String msg = "确认删除“" + shareListBean.getName() + "”";
                AlertDialog.Builder dialog = new AlertDialog.Builder(DevShareActivity.this);
                dialog.setMessage(msg);
                dialog.setCancelable(true);
                dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delUser(shareListBean);
                    }
                });
                dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
                dialog.show();
            }
        });

        int space = getResources().getDimensionPixelOffset(R.dimen.draw_margin);
        recyclerView.addItemDecoration(new SpaceItemDecoration(space, false));
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4, GridLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(shareAdapter);
    }

    private void delUser(DevShareEntity.ShareListBean shareListBean) {
        Tools.showLoadingDialog(context);

        // Deletes by the shared user's account id and this device's resourceId.
        UbiHttpPosts.getInstance().ezDeleteDev(shareListBean.getAccountId(), getIntent().getStringExtra("resourceId"), new OnResultListener() {
            @Override
            public void onCall(int res, Object object) {
                // Hides the loading dialog before checking the code, so it closes for every
                // result.
                Tools.hideLoadingDialog();
                // Code 200 closes the screen rather than refreshing the list; four other known
                // codes each show a message, and any other code shows nothing.
                if (res == 200) {
                    Tools.showToast(DevShareActivity.this, "删除成功");
                    finish();
                } else if (res == 10001) {
                    Tools.showToast(DevShareActivity.this, "您输入的序列号或者验证码有误");
                } else if (res == 10032) {
                    Tools.showToast(DevShareActivity.this, "您尚未开通视频监控权限");
                } else if (res == 10003) {
                    Tools.showToast(DevShareActivity.this, "设备不存在");
                } else if (res == 50000) {
                    Tools.showToast(DevShareActivity.this, "操作失败，请重新操作");
                }
            }
        });
    }

    private void getShareList() {
        String resourceId = getIntent().getStringExtra("resourceId");

        Map<String, String> params = new HashMap<>();
        // The account id is read from a static field on IntelligenceDevActivity, so it must be set
        // before this screen loads.
        params.put("accountId", IntelligenceDevActivity.accountID);
        params.put("resourceId", resourceId);

        VolleyUtil.RequestPost("https://www.vendor.example/intellmanagerV2.0/ys/device/share/list", params, new VolleyListenerInterface(context) {
            @Override
            public void onMySuccess(String result) {
                Log.i(TAG, "onMySuccess: result is ===========" + result);
                try {
                    JSONObject js = new JSONObject(result);
                    // The code is checked with org.json first; only a 200 response is mapped into
                    // DevShareEntity with fastjson.
                    if (js.getInt("code") == 200) {

                        DevShareEntity entity = JSON.parseObject(result, DevShareEntity.class);
                        textNumber.setText("已分享成员 (" + entity.getData().getNumber() + ")");

                        // The list is shown when type is null, equals "1", or the count is
                        // non-zero; e.g. type "2" with zero members keeps the layout hidden and
                        // the adapter untouched.
                        if (entity.getData().getType() == null || "1".equals(entity.getData().getType()) || entity.getData().getNumber() != 0) {
                            findViewById(R.id.layout).setVisibility(View.VISIBLE);
                            shareAdapter.setList(entity.getData().getList(), entity.getData().getType());
                        }
                    } else {
                        Tools.showToast(DevShareActivity.this, "获取数据失败，请返回重新点击“分享设备”");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Parse failures show the same message as a non-200 code.
                    Tools.showToast(DevShareActivity.this, "获取数据失败，请返回重新点击“分享设备”");
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                // Network errors are only logged; the screen keeps whatever it showed before.
                Log.e(TAG, "onMyError: ==============", error);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Reloads regardless of resultCode, so even a cancelled add screen refreshes the list.
        if (requestCode == RESULT_STATUS) {
            getShareList();
        }
    }
}
