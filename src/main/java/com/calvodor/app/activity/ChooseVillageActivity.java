/*
 * Lets the user pick a residential community from a list fetched for the logged-in user. After the
 * response arrives, each entry's "Detail" item becomes a VillageListBean, then a User whose header
 * is the upper-cased first pinyin letter of its name, for the sidebar index. Tapping a row returns
 * the name, administrator and xqid through setResult and finishes. The search box and filter
 * button open SearchVillageActivity with the full list under request code 1, and a community
 * picked there is passed back unchanged.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calvodor.R;
import com.calvodor.app.adapter.ChooseVillageAdapter;
import com.calvodor.app.comunication.bean.User;
import com.calvodor.app.comunication.bean.VillageListBean;
import com.calvodor.util.GsonUtil;
import com.calvodor.util.Tools;
import com.calvodor.widget.Sidebar;
import com.util.http.HttpClientUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public final class ChooseVillageActivity extends BaseActivity implements View.OnClickListener{
	
	private static final String KEY_CONTENT = "TestFragment:Content";

	private String TAG = "ChooseVillageActivity";
	private Sidebar sidebar;

	private ListView listView;

	private RelativeLayout rl_search;

	private Button activity_country_filter_edit;

	private ArrayList<User> contactList;

	private ChooseVillageAdapter adapter;
	
	private String mContent = "???";
	private List<VillageListBean> villageList = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_village);
		if ((savedInstanceState != null)
				&& savedInstanceState
				.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState
					.getString(KEY_CONTENT);
		}
		// The request is sent before the views are looked up; getContactList needs listView, which
		// initView sets right after.
		villageHttp();
		
		initView();
		initTitle();
		
	}
	
	private void initView() {
		listView = (ListView)findViewById(R.id.listview);
		rl_search = (RelativeLayout) findViewById(R.id.rl_search);
		activity_country_filter_edit = (Button) findViewById(R.id.activity_country_filter_edit);
		activity_country_filter_edit.setOnClickListener(this);
		rl_search.setOnClickListener(this);
		sidebar = (Sidebar) findViewById(R.id.sidebar);
		sidebar.setListView(listView,2);
	}
	

	private void initTitle() {
		headBack =(LinearLayout)findViewById(R.id.head_back);
		headBacktext =(TextView)findViewById(R.id.head_backtext);
		headTitle =(TextView)findViewById(R.id.head_title);
		headRighimg =(ImageView)findViewById(R.id.head_righimg);
		headRightext =(TextView)findViewById(R.id.head_rightext);
		headBack.setVisibility(View.VISIBLE);
		headBack.setOnClickListener(this);
		headBacktext.setText(getString(R.string.app_door_back));
		headTitle.setText("选择小区");
		headRightext.setText("深圳");
		headRighimg.setImageResource(R.mipmap.app_village_address);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_CONTENT, mContent);
	}
	
	/**
	 * 由小区列表生成带首字母的列表并显示
	 */
	private void getContactList() {
		// contactList is newly created just before each call, so clear() finds it empty here.
		contactList.clear();
		for(int i=0;i<villageList.size();i++){
			User user = new User();
			user.setUserName(villageList.get(i).getName());
			user.setNick(villageList.get(i).getName());

			 String headerName = null;
			 if (!TextUtils.isEmpty(user.getNick())) {
			 headerName = user.getNick();
			 } else {
			 headerName = user.getUsername();
			 }
			 // For example, a name whose pinyin begins with "nan" gets header "N". Nick and
			 // username both hold the name, so the fallback sees the same text; this needs
			 // getPinYin to return at least one character.
			 user.setHeader(String.valueOf(Tools.getPinYin(headerName).toUpperCase().charAt(0)));

		     contactList.add(user);
		}
		adapter = new ChooseVillageAdapter(this, R.layout.item_list_choosevillage, contactList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// position indexes villageList directly, which matches because contactList was
				// built in the same order with one entry per community.
				intent.putExtra("name", villageList.get(position).getName());
				intent.putExtra("administrator", villageList.get(position).getAdministrator());
				intent.putExtra("xqid", villageList.get(position).getXqid());
				setResult(RESULT_OK,intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.head_back:
			
			finish();
			break;
		case R.id.rl_search:
			intent = new Intent(context,SearchVillageActivity.class);
			// villageList is still null if the request has not finished or failed; code 1 is what
			// onActivityResult checks.
			intent.putExtra("villageList", (Serializable) villageList);
			startActivityForResult(intent, 1);
			break;
		case R.id.activity_country_filter_edit:
			intent = new Intent(context,SearchVillageActivity.class);
			intent.putExtra("villageList", (Serializable) villageList);
			startActivityForResult(intent, 1);
			break;

		default:
			break;
		}
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A community picked in the search is handed back as one picked from this list.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			setResult(RESULT_OK, data);
			finish();
		}
	}

	/**
	 * 获取小区列表
	 */
	private void villageHttp() {
		RequestParams params = new RequestParams();
		params.put("PV", 1);
		params.put("SEQ", 1001);
		params.put("CMD", 154);
		// The community list is requested for the username kept in NewMainActivity's static
		// loginBean.
		params.put("jyhid", NewMainActivity.loginBean.getUsername());
		Tools.showLoadingDialog(ChooseVillageActivity.this);

		HttpClientUtil.post("https://www.smartvillage.example:8443/service_interface.php", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// The loading dialog opened above is closed on success here and on failure below.
				Tools.hideLoadingDialog();
				// 获取的服务器数据
				String strJson;
				try {
					strJson = new String(responseBody,"utf-8");
				
				JSONObject object = new JSONObject(strJson);
				// The "Detail" value is turned to a string and parsed again as a JSON array before
				// Gson maps it to beans.
				JSONArray array = new JSONArray(object.get("Detail")
						.toString());
				Log.d(TAG,"strJson is >>>"+ strJson);
					villageList = GsonUtil
							.jsonToList(array
									.toString(),
									VillageListBean.class);
				} catch (Exception e) {
					// On any parse error villageList keeps its earlier value, null on first load,
					// and the list stays empty.
					e.printStackTrace();
				}
				
				// A null or empty list sets no adapter, so nothing is shown and no row can be
				// picked.
				if(villageList!=null&&villageList.size()>0){
					/**
					 * 获取联系人列表
					 */
					contactList = new ArrayList<User>();
					getContactList();
					}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Tools.hideLoadingDialog();
				// A failed request is only logged; the list stays empty and there is no retry.
				Log.d(TAG, "erron:" + error);
			}
		});
	}
	

}
