/*
 * Shows the user's contact groups in an expandable list, first from a copy cached in shared
 * preferences under "contacts_key" and then refreshed by a Volley POST with CMD 144. The list data
 * lives in listBean, which is shared by the cache load, the network callback and the click
 * handlers; those handlers index into it by group and child position, so it must match what the
 * adapter shows. Tapping a child opens the detail screen for a result, and an OK result with
 * request code 1 triggers a fresh fetch. Long-pressing a child asks for confirmation; for types
 * other than 1 and 2 it sends a delete request (CMD 172) through the async HTTP client and
 * refetches the list when that succeeds.
 */
package com.calvodor.app.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calvodor.R;
import com.calvodor.app.adapter.ContactsExpandableAdapter;
import com.calvodor.app.comunication.bean.ContactsListBean;
import com.calvodor.util.GsonUtil;
import com.calvodor.util.SharedPreferencesUtil;
import com.calvodor.util.Tools;
import com.util.http.HttpClientUtil;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.linphone.mediastream.Log;

public final class ContactsListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created once in initView and reused; each refresh only hands it a new list through setList.
     */
    private ContactsExpandableAdapter adapter;
    private ExpandableListView expandListView;
    /**
     * Stays null until the cache or a non-empty server reply supplies groups; each group holds its
     * child contacts in getData().
     */
    private List<ContactsListBean> listBean = null;
    private Button activity_country_filter_edit;
    private RelativeLayout rl_search;
    /**
     * Equals the literal 1 passed to startActivityForResult by the child click and the add button,
     * so an OK result from either screen reloads the list.
     */
    private static final int REQUEST_CODE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);

        // initView must run before httpPost, because the network callback uses adapter and
        // expandListView, which are only assigned here.
        initView();
        initTitle();

        httpPost();
    }

    private void initView() {

        // Unchecked cast of whatever httpPost last saved; on a first run this is null, and the
        // list stays without an adapter until the server answers.
        listBean = (List<ContactsListBean>) SharedPreferencesUtil.readBinary(context, "contacts_key");
        expandListView = (ExpandableListView) findViewById(R.id.eListView);
        //是否需要Group icon 此处不需要
        expandListView.setGroupIndicator(null);
        adapter = new ContactsExpandableAdapter(ContactsListActivity.this);
        // The adapter is attached only when cached data exists; otherwise the success callback of
        // httpPost attaches it.
        if (listBean != null) {
            adapter.setList(listBean);
            expandListView.setAdapter(adapter);
        }

        expandListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                    long id) {
                String cardname = "";
                // The type decides which field names the contact: types 1 and 2 use the username
                // of the first detail entry, every other type uses cardname.
                int type = listBean.get(groupPosition).getData().get(childPosition).getType();
                if (type == 1 || type == 2) {
                    cardname = listBean.get(groupPosition).getData().get(childPosition).getDetail().get(0).getUsername();
                } else {
                    cardname = listBean.get(groupPosition).getData().get(childPosition).getCardname();
                }
                Intent intent = new Intent(ContactsListActivity.this, ContactsDetailsActivity.class);
                intent.putExtra("cardname", cardname);
                intent.putExtra("type", type);
                intent.putExtra("name", listBean.get(groupPosition).getName());
                // Request code 1 matches REQUEST_CODE, so returning RESULT_OK from the detail
                // screen refetches the list.
                startActivityForResult(intent, 1);
                return false;
            }
        });

        expandListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ExpandableListView expandableListView = (ExpandableListView) parent;

                //注意：在任何情况下都可以通过以下方法拿到 groupPosition 和 childPosition
                //返回由 getExpandableListPosition() 返回的指定位置的打包位置表示 
                long packedPos = expandableListView.getExpandableListPosition(position);

                //返回组的位置：即 左边导航的索引,即你要删除或修改的对象在list中的索引位置，这是一个相对位置、准确的说是第几个父item
                int groupPos = ExpandableListView.getPackedPositionGroup(packedPos);

                //返回子项在其组中的位置：即 右边导航的索引，即你要删除或修改的对象在list中的索引位置，这是一个相对位置、准确的说是第几个子item
                int childPos = ExpandableListView.getPackedPositionChild(packedPos);
                Log.d("msg", "groupPos>>" + groupPos + ";childPos>>>" + childPos + "packedPos>>>" + packedPos);

                // A child position of -1 means the press landed on a group header; only child rows
                // lead to the delete dialog.
                if (childPos == -1) {
                    //判断是否为组项信息
                    System.out.println("按父类：" + groupPos);
                } else {
                    System.out.println("按子类：" + groupPos + "::" + childPos);
                    showDelDialog(groupPos, childPos);
                }
                // Returning true consumes the long press, so no ordinary click handling follows
                // it.
                return true;
            }
        });

    }

    private void initTitle() {

        rl_search = (RelativeLayout) findViewById(R.id.rl_search);
        activity_country_filter_edit = (Button) findViewById(R.id.activity_country_filter_edit);
        activity_country_filter_edit.setOnClickListener(this);
        rl_search.setOnClickListener(this);

        // These header views are fields inherited from BaseActivity and are wired here the same
        // way as in the other screens.
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headTitle = (TextView) findViewById(R.id.head_title);
        headRighimg = (ImageView) findViewById(R.id.head_righimg);
        headRigh = (LinearLayout) findViewById(R.id.head_righ);

        headRigh.setOnClickListener(this);
        headBack.setVisibility(View.VISIBLE);
        headBack.setOnClickListener(this);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("通讯录");
        headRighimg.setImageResource(R.mipmap.app_addicon);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results leave the current list untouched.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            httpPost();
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.activity_country_filter_edit:
                intent = new Intent(ContactsListActivity.this, SearchVillageActivity.class);
                startActivity(intent);
                break;
            case R.id.head_back:
                finish();
                break;
            case R.id.head_righ:
                intent = new Intent(ContactsListActivity.this, AddContactsActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_search:
                intent = new Intent(ContactsListActivity.this, SearchVillageActivity.class);
                startActivity(intent);
                break;
            default:
                break;

        }
    }

    /**
     * Sends fixed PV, SEQ, CMD 144 and type 1 plus the logged-in username as jyhid, read from the
     * static NewMainActivity.loginBean. The reply is a JSON object whose "params" field holds the
     * contact array, which Gson turns into ContactsListBean groups.
     */
    private void httpPost() {

        Map<String, String> params = new HashMap<String, String>();
        params.put("PV", "1"); //固定参数 
        params.put("SEQ", "1001"); //固定参数  

        params.put("CMD", "144");
        params.put("type", "1");
        // jyhhost子账号id号码 json
        params.put("jyhid", NewMainActivity.loginBean.getUsername());
        VolleyUtil.RequestPost("https://www.intercom-server.example:8443/interface.php", params, new VolleyListenerInterface(context) {
            @Override
            public void onMySuccess(String result) {
                JSONObject object;
                try {
                    object = new JSONObject(result);
                    // The value is turned into text and parsed again, so this works whether
                    // "params" arrives as a JSON array or as a string containing array text.
                    String params = object.get("params").toString();
                    JSONArray array = new JSONArray(params);
                    Log.d("ContactsListActivity", "strJson is >>>" + array.toString());

                    //解析结果非空时才替换本地值
                    List<ContactsListBean> parsed = GsonUtil.jsonToList(array.toString(), ContactsListBean.class);
                    // An empty or failed parse keeps the previous list; for example, with three
                    // cached groups and a reply of [], the screen still shows the three groups.
                    if (parsed != null && parsed.size() > 0) {
                        listBean = parsed;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This runs even after a parse exception, so the list held before the request is
                // bound and saved again whenever it is non-empty.
                if (listBean != null && listBean.size() > 0) {
                    adapter.setList(listBean);
                    // 没有缓存时列表尚未绑定适配器
                    if (expandListView.getExpandableListAdapter() == null) {
                        expandListView.setAdapter(adapter);
                    }
                    //保存到缓存中
                    SharedPreferencesUtil.saveBinary(ContactsListActivity.this, "contacts_key", listBean);
                }

            }

            // Errors are ignored; whatever was shown from the cache stays on screen.
            @Override
            public void onMyError(VolleyError error) {

            }
        });

    }

    /**
     * Reads type and cardname from listBean at send time, so group and child must still point at
     * the same entry as when the dialog opened. It also sends the logged-in username as jyhhost,
     * with delete 1, isblack 0 and circleenabled 1.
     */
    private void delChild(final int group, final int child) {
        RequestParams params = new RequestParams();
        params.put("PV", 1);
        params.put("SEQ", 1001);

        params.put("CMD", 172);
        // jyhhost子账号id号码 json
        params.put("jyhhost", NewMainActivity.loginBean.getUsername());
        params.put("type", listBean.get(group).getData().get(child).getType()); //1物业，2家庭
        params.put("cardname", listBean.get(group).getData().get(child).getCardname());
        params.put("isblack", 0);
        params.put("circleenabled", 1);
        params.put("delete", 1);
        HttpClientUtil.post("https://www.intercom-server.example:8443/interface.php", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

                String strJson = new String(arg2);
                try {
                    JSONObject object = new JSONObject(strJson);
                    //0为删除成功，
                    int result = object.getInt("result");
                    // Success refetches through httpPost so the removed contact disappears from
                    // the list; any other result value only shows a failure toast.
                    if (result == 0) {
                        Tools.showToast(ContactsListActivity.this, "删除成功！");
                        httpPost();
                    } else {
                        Tools.showToast(ContactsListActivity.this, "删除失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {

            }
        });

    }

    /**
     * The dialog itself does not check the type; confirming re-reads it, so type 1 and type 2
     * entries are refused with a toast, while any other type, for example 3, goes to delChild.
     */
    private void showDelDialog(final int groupPosition, final int childPosition) {
        Dialog alertDialog = new AlertDialog.Builder(this).setTitle("删除提示").setMessage("您确定删除该联系人吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        int type = listBean.get(groupPosition).getData().get(childPosition).getType();

                        if (type == 1) {
                            Tools.showToast(ContactsListActivity.this, "物业无法删除！");
                        } else if (type == 2) {
                            Tools.showToast(ContactsListActivity.this, "家人无法删除！");
                        } else {
                            delChild(groupPosition, childPosition);
                        }

                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();
        alertDialog.show();
    }

}
