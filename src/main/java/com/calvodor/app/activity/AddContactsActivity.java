/*
 * Screen for creating a contact, or editing one passed in as the "bean" extra, from any number of
 * phone rows and village-plus-house rows, a group type (3 or 4) and a remark name. Rows are
 * inflated into two LinearLayouts and mirrored in viewPhone and viewHome, which getData later
 * walks to build detailList. Rows can come from the edit bean, the "AddContactData" extra, the add
 * buttons or a scanned QR code holding JSON. Submitting runs getData, then finishAddContacts,
 * which either looks up a nickname first when the remark is empty or posts straight away through
 * http_add. The village list loads asynchronously in villageHttp and is shared by row defaults,
 * the village picker and the housecall lookup.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calvodor.R;
import com.calvodor.app.adapter.AddContactsAdapter;
import com.calvodor.app.comunication.bean.ContactsListBean;
import com.calvodor.app.comunication.bean.QRCodeBean;
import com.calvodor.app.comunication.bean.UploadContactBean;
import com.calvodor.app.comunication.bean.VillageListBean;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.util.GsonUtil;
import com.calvodor.util.PermissionHelper;
import com.calvodor.util.Tools;
import com.calvodor.widget.ChooseVillagePopupWindow;
import com.util.http.HttpClientUtil;
import com.yzq.zxinglibrary.android.CaptureActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddContactsActivity extends BaseActivity implements View.OnClickListener{

    private String TAG = AddContactsActivity.class.getSimpleName();
    private EditText etRemark;
    private LinearLayout phoneListView, homeListView;
    /**
     * Holds the same row views as phoneListView, in display order; getData reads the phone rows
     * from here, so every add and remove must touch both this list and the layout.
     */
    private List<View> viewPhone = new ArrayList<>();
    /**
     * Village rows for homeListView, kept in step with that layout in the same way as viewPhone.
     */
    private List<View> viewHome = new ArrayList<>();
    private TextView tvSetname;
    private AddContactsAdapter phoneAdapter;
    private AddContactsAdapter homeAdapter;
    //选择小区
    private ChooseVillagePopupWindow villagePopupWindow = null;
    /**
     * Index 0 maps to type 3 and index 1 to type 4; chooseGroup may shrink this to one entry,
     * which is why code reading index 1 checks the length first.
     */
    private String[] itemNames = {"好友", "好邻居"};
    /**
     * Rebuilt from the row views on each submit; the first entry also supplies the nickname lookup
     * key in http_nickname.
     */
    private List<UploadContactBean.UploadContactParams.UploadContactDetail> detailList = null;

    /**
     * Group picker built once in chooseGroup and shown from the choose_group click; distinct from
     * villagePopupWindow, which is rebuilt on each village pick.
     */
    private ChooseVillagePopupWindow popupWindow;
    private List<VillageListBean> villageList = null;
    /**
     * Set after any successful add, so leaving by the back arrow or back key reports RESULT_OK to
     * the caller.
     */
    private boolean isAdd;
    /**
     * Group sent to the server; 3 is the first group and 4 the second, and an edit bean may
     * overwrite it with its own type.
     */
    private int type = 3;
    private static final int REQUEST_CODE = 1;
    private String cardname = null;
    /**
     * Non-null only in edit mode; it switches http_add to the edit command and the
     * finish-on-success path.
     */
    private ContactsListBean.ContactsDataBean dataBean = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: initTitle and initList bind the views that eidtContacts and getIntentData
        // fill, and chooseGroup must run before eidtContacts so the itemNames length check sees
        // the final array. villageHttp is asynchronous, so rows added here normally see a null
        // villageList.
        setContentView(R.layout.activity_addcontacts);
        initTitle();
        initList();
        chooseGroup();
        villageHttp();
        eidtContacts();
        getIntentData();
    }

    private void initTitle() {
        findViewById(R.id.ll_scan).setOnClickListener(this);
        findViewById(R.id.choose_group).setOnClickListener(this);
        findViewById(R.id.head_righ).setOnClickListener(this);
        tvSetname = (TextView) findViewById(R.id.tv_setname);
        etRemark = (EditText) findViewById(R.id.et_remark);
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);
        headRightext = (TextView) findViewById(R.id.head_rightext);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("添加联系人");
        headRightext.setText("完成");
        headBack.setOnClickListener(this);
        //设置组名默认好友
        tvSetname.setText(itemNames[0]);
    }

    /**
     * 编辑联系人
     */
    private void eidtContacts() {
        dataBean = (ContactsListBean.ContactsDataBean) getIntent().getSerializableExtra("bean");
        if (dataBean != null) {
            if (dataBean.getDetail() != null && dataBean.getDetail().size() > 0) {
                for (ContactsListBean.ContactsDataBean.ContactsDetailBean bean: dataBean.getDetail()) {
                    // Type 1 details become phone rows; type 2 become village rows showing xqname
                    // as the village and show_name as the house text. Other types are skipped.
                    if (bean.getType() == 1) {
                        addItemView(phoneListView, "1", bean.getPhone(), "");
                    } else if(bean.getType() == 2) {
                        addItemView(homeListView, "2", bean.getXqname(), bean.getShow_name());
                    }
                }
            }
            if (dataBean.getType() == 3) {
                tvSetname.setText(itemNames[0]);
            } else if(dataBean.getType() == 4 && itemNames.length > 1) {
                tvSetname.setText(itemNames[1]);
            }
            if (dataBean.getCardname() != null && !"".equals(dataBean.getCardname())) {
                etRemark.setText(dataBean.getCardname());
            }
            type = dataBean.getType();
        }
    }

    /**
     * 初始化列表
     */
    private void initList() {
        phoneListView = (LinearLayout) findViewById(R.id.phone_list);
        homeListView = (LinearLayout) findViewById(R.id.home_list);
        findViewById(R.id.add_phone).setOnClickListener(this);
        findViewById(R.id.add_home).setOnClickListener(this);
    }

    /**
     * The type string picks which mirror list to update; anything other than "1" is treated as a
     * village row.
     */
    private void removeView(final LinearLayout layout, View view, String type) {
        layout.removeView(view);
        if (type.equals("1")) {
            viewPhone.remove(view);
        } else {
            viewHome.remove(view);
        }
    }

    /**
     * 添加一条 手机或者小区视图
     * @param layout
     * @param type 1:手机类型；2:小区名字类型
     * @param phone
     * @param housename
     */
    private void addItemView(final LinearLayout layout, final String type, String phone, String housename) {
        // Both row layouts reuse the item_phone id for their text field, which getData relies on
        // when reading either list.
        View view;
        if (type.equals("1")) {
            view = LayoutInflater.from(AddContactsActivity.this).inflate(R.layout.item_list_addcontacts, null);
            EditText editPhone = (EditText) view.findViewById(R.id.item_phone);
            editPhone.setText(phone);
        } else {
            view = LayoutInflater.from(AddContactsActivity.this).inflate(R.layout.item_list_addcontactshome, null);
            final TextView text = (TextView) view.findViewById(R.id.tv_village);
            text.setText(phone);
            EditText editHome = (EditText) view.findViewById(R.id.item_phone);
            editHome.setText(housename);
            // A new village row (empty village name) defaults to the first loaded village, but
            // only if villageHttp has already finished.
            if (villageList != null && villageList.size() > 0 && "".equals(phone)) {
                text.setText(villageList.get(0).getName());
            }
            view.findViewById(R.id.choose_village).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseVillage(text);
                }
            });
        }
        ImageView item_del = (ImageView) view.findViewById(R.id.item_del);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; the top margin from
        // R.dimen.line separates stacked rows.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins( 0,(int)getResources().getDimension(R.dimen.line) , 0, 0);
        layout.addView( view, params);
        if (type.equals("1")) {
            viewPhone.add(view);
        } else {
            viewHome.add(view);
        }
        // The delete button carries its own row as its tag, so the click removes exactly that row
        // from both the layout and its mirror list.
        item_del.setTag( view);
        item_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeView(layout, (View) v.getTag(), type);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                if (isAdd) {
                    setResult(RESULT_OK);
                }
                finish();
                break;
            case R.id.add_phone:
                // Empty arguments give a blank phone row; for a village row they trigger the
                // default-village fill in addItemView.
                addItemView(phoneListView, "1", "" ,"");
                break;
            case R.id.add_home:
                addItemView(homeListView, "2", "" ,"");
                break;
            case R.id.head_righ:
                getData();
                break;
            case R.id.choose_group:
                if (popupWindow != null) {
                    popupWindow.showAtLocation((View) findViewById(R.id.layout),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
            case R.id.ll_scan:
                //扫一扫
                if (PermissionHelper.getInstance().getCameraPermission(this)) {
                    Intent intent = new Intent(AddContactsActivity.this, CaptureActivity.class);
                    startActivityForResult(intent, REQUEST_CODE);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE){
            if (resultCode == RESULT_OK){
                // The scanner returns its decoded text under "codedContent"; it is parsed as JSON
                // into a QRCodeBean.
                String beanString = data.getStringExtra("codedContent");
                Gson gson = new Gson();
                Type type = new TypeToken<QRCodeBean>() {
                }.getType();
                QRCodeBean bean = null;
                try {
                    bean = gson.fromJson(beanString, type);
                } catch (Exception e) {
                    // Text that is not valid JSON for QRCodeBean is ignored without any message.
                    return;
                }

                if (bean != null) {
                    resultQRcode(bean);
                }
            }
        }
    }

    /**
     * A non-empty phone adds one phone row, and each entry in beans adds a village row whose
     * village text is xqname and whose house text is ubicellgroupid.
     */
    private void resultQRcode(QRCodeBean bean) {
        if (bean.getPhone() != null && !"".equals(bean.getPhone())) {
            addItemView(phoneListView, "1", bean.getPhone(), "");
        }
        if (bean.getBeans() != null && bean.getBeans().size() > 0) {
            for (int i = 0; i < bean.getBeans().size(); i++) {
                Log.d(TAG, "bean.getBeans().get(i).getUbicellgroupid()>>>" + bean.getBeans().get(i).getUbicellgroupid());
                addItemView(homeListView, "2", bean.getBeans().get(i).getXqname(), bean.getBeans().get(i).getUbicellgroupid());
            }
        }
    }

    /**
     * Phone rows with text become type 1 details; village rows need both house and village text to
     * become type 2 details, so half-filled rows are dropped. All phone details precede all
     * village details. For village "A" and house "101" with a matching xqid of 7, remark is
     * "A-101" and housecall is "7_101".
     */
    private void getData() {
        if (detailList != null && detailList.size() > 0) {
            detailList.clear();
            detailList = null;
        }
        detailList = new ArrayList<>();
        if (viewPhone.size() > 0) {
            for (int i = 0 ; i< viewPhone.size(); i++) {
                EditText text = (EditText) viewPhone.get(i).findViewById(R.id.item_phone);
                String phone = text.getText().toString();
                if (phone.length() != 0) {
                    UploadContactBean.UploadContactParams.UploadContactDetail detail = new UploadContactBean.UploadContactParams.UploadContactDetail();
                    detail.setContact(phone);
                    detail.setType(1);
                    detailList.add(detail);
                }
            }
        }
        if (viewHome.size() > 0) {
            for (int i = 0 ; i< viewHome.size(); i++) {
                EditText text = (EditText) viewHome.get(i).findViewById(R.id.item_phone);
                TextView village_name = (TextView) viewHome.get(i).findViewById(R.id.tv_village);
                String home = text.getText().toString();
                String village = village_name.getText().toString();
                if (home.length() != 0 && village.length() != 0) {
                    UploadContactBean.UploadContactParams.UploadContactDetail detail = new UploadContactBean.UploadContactParams.UploadContactDetail();
                    detail.setContact(home);
                    detail.setType(2);
                    detail.setRemark(village + "-" + home);
                    // villageList comes from villageHttp asynchronously; if that request has not
                    // finished or failed, it is null here and no housecall is set. Only a name match
                    // sets housecall, and with duplicate names the last match wins.
                    for (VillageListBean bean : villageList != null ? villageList : new ArrayList<VillageListBean>()) {
                        if (bean.getName().equals(village)) {
                            detail.setHousecall(bean.getXqid() + "_" +home);
                        }
                    }
                    detailList.add(detail);
                }
            }
        }
        finishAddContacts();
    }

    private void finishAddContacts() {
        // An empty detailList stops here with a toast and sends nothing.
        if (detailList != null && detailList.size() > 0) {
            // cardname is set to the field text first; when that is "" the nickname path below can
            // fall back on the same empty check.
            cardname = etRemark.getText().toString();
            if (cardname.length() == 0) {
                http_nickname();
            } else {
                http_add();
            }
        } else {
            Tools.showToast(AddContactsActivity.this, "请添加数据！");
        }
    }

    private void http_nickname() {
        // The lookup key is the first detail's contact, uppercased then trimmed, so " ab12 "
        // becomes "AB12"; it is a phone number if any phone row had text, otherwise a house text.
        UbiHttpPosts.getInstance().http_152(detailList.get(0).getContact().toUpperCase(Locale.US).trim(), new OnResultListener() {

            @Override
            public void onCall(int resultCode, Object obj) {

                if (resultCode == 0) {
                    try {
                        // If "nickname" is absent the exception leaves cardname as "" from
                        // finishAddContacts, so the check below still falls back to the contact.
                        cardname = ((JSONObject) obj).getString("nickname");
                    } catch (JSONException e1) {

                        e1.printStackTrace();
                    }

                    if (cardname == null || cardname.equals("")) {
                        cardname = detailList.get(0).getContact().toUpperCase(Locale.US).trim();
                    }
                } else {
                    cardname = detailList.get(0).getContact().toUpperCase(Locale.US).trim();
                }
                // The chosen name is written back to the remark field so it matches what http_add
                // sends.
                etRemark.setText(cardname);
                http_add();
            }
        });
    }

    /**
     * 添加联系人
     */
    private void http_add() {
        RequestParams params = new RequestParams();
        params.put("PV", 1);
        params.put("SEQ", 1001);
        if (dataBean != null) {//编辑添加
            // Command 172 is sent for an edit and 146 for a new contact; on edit the old cardname
            // and type are sent as well.
            params.put("CMD", 172);
        } else {
            params.put("CMD", 146);
        }
        params.put("ino", 1);
        params.put("jyhhost", NewMainActivity.loginBean.getUsername());
        params.put("type", type);
        params.put("cardname", cardname);
        params.put("isblack", 0);
        params.put("circleenabled", 1);
        params.put("delete", 0);
        // Detail carries detailList as a JSON array of the detail beans.
        params.put("Detail", new Gson().toJson(detailList));
        if (dataBean != null) {
            params.put("old_cardname", dataBean.getCardname());
            params.put("old_type", dataBean.getType());
        }
        Log.d(TAG, "finishAddContacts >>>>" +params.toString());
        Tools.showLoadingDialog(this);
        HttpClientUtil.post("https://api.contacts.example:8443/interface.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                Tools.hideLoadingDialog();
                try {
                    String strJson = new String(responseBody, "utf-8");
                    JSONObject object = new JSONObject(strJson);
                    int result = object.getInt("result");
                    // Result 0 means success; -1 and -2 get specific messages, the second naming
                    // the code the response returns in "wrongcode", and any other value a generic
                    // failure.
                    if (result == 0) {
                        Tools.showToast(AddContactsActivity.this, "添加成功！");
                        // An edit returns the new type and cardname to the caller and closes; a
                        // new contact clears the form so another can be entered.
                        if (dataBean != null) {
                            Intent intent = new Intent();
                            intent.putExtra("type", type);
                            intent.putExtra("cardname", cardname);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            clearData();
                        }
                    } else if (result == -1) {
                        Tools.showToast(AddContactsActivity.this, "组名已存在！");
                    }else if (result == -2) {
                        Tools.showToast(AddContactsActivity.this, "用户" + object.getString("wrongcode") + "不存在");
                    } else {
                        Tools.showToast(AddContactsActivity.this, "添加失败！");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Tools.showToast(AddContactsActivity.this, "添加异常！");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Tools.hideLoadingDialog();
                Tools.showToast(AddContactsActivity.this, "添加异常！");
            }
        });
    }

    /**
     * 清除数据
     */
    private void clearData() {
        // Marks that at least one contact was added, which later makes back navigation return
        // RESULT_OK.
        isAdd = true;
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (viewPhone != null && viewPhone.size() > 0) {
                    viewPhone.clear();
                    phoneListView.removeAllViews();
                }
                if (viewHome != null && viewHome.size() > 0) {
                    viewHome.clear();
                    homeListView.removeAllViews();
                }
                etRemark.setText("");
                tvSetname.setText(itemNames[0]);
                // Resets the group to the first entry, matching the label set just above.
                type = 3;
            }
        });
    }

    //选择分组
    private void chooseGroup() {
        // With isJZY set only the first group is offered, so type 4 cannot be picked from this
        // picker.
        if (NewMainActivity.isJZY) {
            itemNames = new String[]{"好友"};
        }
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        for (int i = 0; i < itemNames.length; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", itemNames[i]);
            data.add(map);
        }
        popupWindow = new ChooseVillagePopupWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tvSetname.setText(itemNames[position]);
                // Position 0 selects type 3 and every other position type 4.
                if (position == 0) {
                    type = 3;
                } else {
                    type = 4;
                }
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }, data, false);
    }

    /**
     * 获取小区名字
     */
    private void villageHttp() {
        RequestParams params = new RequestParams();
        params.put("PV", 1);
        params.put("SEQ", 1001);
        params.put("CMD", 154);
        // Command 154 lists villages for the logged-in user; the list arrives later on the
        // response callback.
        params.put("jyhid", NewMainActivity.loginBean.getUsername());
        HttpClientUtil.post("https://api.contacts.example:8443/interface.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String strJson = new String(responseBody, "utf-8");
                    JSONObject object = new JSONObject(strJson);
                    JSONArray array = new JSONArray(object.get("Detail").toString());
                    Log.d(TAG, "strJson is >>>" + strJson);
                    // villageList stays null on any failure, which disables the village picker and
                    // housecall matching.
                    villageList = GsonUtil.jsonToList(array.toString(), VillageListBean.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                Log.d(TAG, "erron:" + error);
            }
        });
    }

    private void chooseVillage(final TextView text) {
        List<Map<String, String>> data = new ArrayList<Map<String, String>>();
        // The village picker reads villageList directly, so it opens only once the list has
        // loaded.
        if (villageList == null) {
            return;
        }
        // Picker entries are built in villageList order, so a picked position indexes straight
        // back into villageList.
        for (int i = 0; i < villageList.size(); i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", villageList.get(i).getName());
            data.add(map);
        }
        villagePopupWindow = new ChooseVillagePopupWindow(this, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                text.setText(villageList.get(position).getName());
                if (villagePopupWindow != null && villagePopupWindow.isShowing()) {
                    villagePopupWindow.dismiss();
                }
            }
        }, data, false);
        if (villagePopupWindow != null) {
            villagePopupWindow.showAtLocation((View) findViewById(R.id.layout),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports RESULT_OK when something was added, finishes, and still passes the
        // event to the superclass.
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (isAdd) {
                setResult(RESULT_OK);
                finish();
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 其他界面添加数据，Data不为空，弹出添加界面
     */
    private void getIntentData() {
        // The array's index 0 is a remark and index 1 a phone; when index 0 is empty the remark
        // falls back to index 1, so ["", "ABC"] gives remark "ABC" and a phone row "ABC". The
        // array must have at least two entries.
        String[] intentData = getIntent().getStringArrayExtra("AddContactData");
        if (intentData != null) {
            if (intentData[0] != null && !intentData[0].equals("")) {
                etRemark.setText(intentData[0]);
            } else {
                etRemark.setText(intentData[1]);
            }
            if (intentData[1] != null && !intentData[1].equals("")) {
                addItemView(phoneListView, "1", intentData[1], "");
            }
        }
    }
}
