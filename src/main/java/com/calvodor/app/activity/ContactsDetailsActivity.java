/*
 * Shows one contact card fetched from the server and lets the user place voice or video calls to
 * its entries or open the card for editing. The card type and name arrive as intent extras, and
 * httpPost sends them with the signed-in username. Its callback parses the card, sets the title
 * and calls initList, which splits the card's details into two lists by detail type. Editing opens
 * AddContactsActivity with request code 1; a confirmed return reloads the card and makes the back
 * key report RESULT_OK.
 */
package com.calvodor.app.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calvodor.R;
import com.calvodor.app.adapter.ContactsFolkAdapter;
import com.calvodor.app.adapter.ContactsHomeAdapter;
import com.calvodor.app.comunication.bean.ContactsListBean;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnItemListener;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.GsonUtil;
import com.calvodor.util.Tools;
import com.calvodor.widget.CustomListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.linphone.UbiLinphoneManager;

public class ContactsDetailsActivity extends BaseActivity implements View.OnClickListener {

    private CustomListView folkListView, homeListView;
    /**
     * Card type sent with the fetch; it is replaced by the value the editor returns.
     */
    private int type;
    private String cardname;
    private ContactsListBean.ContactsDataBean dataBean = null;
    private ContactsFolkAdapter folkAdapter;
    private ContactsHomeAdapter homeAdapter;
    private LinearLayout ll_home;
    private List<ContactsListBean.ContactsDataBean.ContactsDetailBean> Detail = null;
    private List<ContactsListBean.ContactsDataBean.ContactsDetailBean>
            folkBean = new ArrayList<>();
    private List<ContactsListBean.ContactsDataBean.ContactsDetailBean>
            homeBean = new ArrayList<>();
    private TextView tv_group,home_data;
    /**
     * Set once an edit comes back with RESULT_OK; the back key then passes RESULT_OK on to the
     * caller.
     */
    private boolean isEdit;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_contacts_details);
        initTitle();
        // The request starts before initView, but initList reads the views that initView assigns,
        // so the response must not be handled before initView has run.
        httpPost();
        initView();
    }

    private void initTitle() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);
        headRigh = (LinearLayout) findViewById(R.id.head_righ);
        headRightext = (TextView) findViewById(R.id.head_rightext);

        headBack.setVisibility(View.VISIBLE);
        headBack.setOnClickListener(this);
        headRigh.setOnClickListener(this);
        headBacktext.setText(getString(R.string.app_door_back));
        headRightext.setText("编辑");
        Intent intent = getIntent();
        // A missing extra gives type 0 and a null card name.
        type = intent.getIntExtra("type", 0);
        cardname = intent.getStringExtra("cardname");
    }

    private void initView() {
        folkListView = (CustomListView) findViewById(R.id.folk_listview);
        homeListView = (CustomListView) findViewById(R.id.home_listview);
        tv_group = (TextView) findViewById(R.id.tv_group);
        home_data = (TextView) findViewById(R.id.home_data);
        folkListView.setIndexScrollEnabled(false);
        homeListView.setIndexScrollEnabled(false);
    }

    /**
     * Rebuilds both lists from dataBean, which must be non-null; httpPost checks this before
     * calling. Details of type 1 go to the first list and type 2 to the second, and any other type
     * appears in neither. New adapters are made on each reload.
     */
    private void initList() {
        if (folkBean != null && folkBean.size() > 0) {
            folkBean.clear();
        }
        if (homeBean != null && homeBean.size() > 0) {
            homeBean.clear();
        }
        if (dataBean.getDetail() != null && dataBean.getDetail().size() > 0) {
            for (ContactsListBean.ContactsDataBean.ContactsDetailBean bean : dataBean.getDetail()) {
                if (bean.getType() == 1) {
                    folkBean.add(bean);
                } else if (bean.getType() == 2) {
                    homeBean.add(bean);
                }
            }
        }

        // First-list items call with isGC 0 and second-list items with 1; showCall uses that flag
        // to pick the call type of its voice option.
        folkAdapter = new ContactsFolkAdapter(this, folkBean, new OnItemListener() {
            @Override
            public void call(Object obj) {
                showCall((String) obj,0);
            }
        });
        homeAdapter = new ContactsHomeAdapter(this, homeBean, new OnItemListener() {
            @Override
            public void call(Object obj) {
                showCall((String) obj,1);
            }
        });
        // The second list's header is only ever shown, never hidden again, so it stays visible
        // after a reload that empties that list.
        if (homeBean.size() > 0) {
            home_data.setVisibility(View.VISIBLE);
        }
        folkListView.setAdapter(folkAdapter);
        homeListView.setAdapter(homeAdapter);
        // Only card types 3 and 4 change the group label; other types keep the layout's text.
        if(dataBean.getType() == 3){
            tv_group.setText("好友");
        }
        if(dataBean.getType() == 4){
            tv_group.setText("好邻居");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.head_back:
                finish();
                break;
            //编辑
            case R.id.head_righ:
                // A null card only shows a toast. Types 1 and 2 also disable the edit button for
                // good, so later taps get no toast. Any other type opens the editor with the card
                // serialized under "bean".
                if (dataBean == null) {
                    Tools.showToast(this, "无可编辑数据！");
                    return;
                } else if (dataBean != null) {
                    if (dataBean.getType() == 1) {
                        headRigh.setEnabled(false);
                        Tools.showToast(this, "物业无法编辑！");
                        return;
                    } else if (dataBean.getType() == 2) {
                        headRigh.setEnabled(false);
                        Tools.showToast(this, "家人无法编辑！");
                        return;
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("bean", dataBean);
                Intent intent = new Intent(this, AddContactsActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent,1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed edit reloads, using the type and card name the editor returned.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            type = data.getIntExtra("type", 0);
            cardname = data.getStringExtra("cardname");
            httpPost();
            isEdit = true;
        }
    }

    private void httpPost() {
        UbiHttpPosts.getInstance().http_174(this, NewMainActivity.loginBean.getUsername(), type,
                cardname, new OnResultListener() {
                    @Override
                    public void onCall(int res, Object obj) {
                        // A result of 0 carries a JSONObject, and the previous card is dropped
                        // before parsing. Any other result only hides the loading dialog.
                        if (res == 0) {
                            if (dataBean != null) {
                                dataBean = null;
                            }

                            JSONObject json = (JSONObject) obj;
                            dataBean = GsonUtil.GsonToBean(json.toString(),
                                    ContactsListBean.ContactsDataBean.class);
                            // With no card name, the title falls back to the first detail's
                            // nickname when there is one; a null dataBean is left to the null
                            // check below.
                            if(dataBean != null && dataBean.getCardname() != null
                                    && !"".equals(dataBean.getCardname())){
                                headTitle.setText(dataBean.getCardname());
                            }else if (dataBean != null && dataBean.getDetail() != null
                                    && !dataBean.getDetail().isEmpty()) {
                                headTitle.setText(dataBean.getDetail().get(0).getNickname());
                            }
                            // If no card was parsed, the lists are left as they were.
                            if (dataBean == null) {
                                return;
                            }
                            initList();
                        } else {
                            Tools.hideLoadingDialog();
                        }
                    }
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Key code 4 is KeyEvent.KEYCODE_BACK. After an edit the caller gets RESULT_OK. Either way
        // the screen finishes, and the event still goes on to super.onKeyDown.
        if (4 == keyCode) {
            if (isEdit) {
                setResult(RESULT_OK);
                finish();
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Shows a two-option dialog for one SIP id. Each option first tries to accept a pending
     * incoming call and places a new call only when none was accepted; a null id gives a toast
     * instead. Any exception ends the current call, and the dialog is cancelled after either tap.
     */
    private void showCall(final String mFriendSipId,final  int isGC) {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        //设置窗口里的内容,前面一定要先show出来
        window.setContentView(R.layout.alertdialog);
        TextView tv_register = (TextView) window.findViewById(R.id.tv_content1);
        tv_register.setVisibility(View.VISIBLE);
        tv_register.setText("语音呼叫");
        tv_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击事件
                try {
                    if (!UbiLinphoneManager.getInstance().acceptCallIfIncomingPending()) {
                        if (mFriendSipId != null) {
                            // With isGC 1 even this voice option places a video call; only isGC 0
                            // makes an audio call.
                            if (isGC == 1) {
                                UbiLinphoneManager.getInstance().newOutgoingVideoCall(mFriendSipId);
                            } else {
                                UbiLinphoneManager.getInstance().newOutgoingCall(mFriendSipId);
                            }
                        } else {
                            Toast.makeText(ContactsDetailsActivity.this,
                                    "拨打账号无效！", Toast.LENGTH_LONG).show();
                        }

                    }
                } catch (Exception e) {
                    UbiLinphoneManager.getInstance().terminateCall();
                }
                dlg.cancel();
            }
        });
        LinearLayout layout = (LinearLayout) window.findViewById(R.id.ll_content2);
        layout.setVisibility(View.VISIBLE);
        TextView tvSwitch = (TextView) window.findViewById(R.id.tv_content2);
        tvSwitch.setText("视频呼叫");
        tvSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击事件
                try{
                    if (!UbiLinphoneManager.getInstance().acceptCallIfIncomingPending()) {
                        if (mFriendSipId != null) {
                            // This option always places a video call, whatever isGC is.
                            UbiLinphoneManager.getInstance().newOutgoingVideoCall(mFriendSipId);

                        } else {
                            Toast.makeText(ContactsDetailsActivity.this,
                                    "拨打账号无效！", Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    UbiLinphoneManager.getInstance().terminateCall();
                }
                dlg.cancel();
            }
        });

    }
}
