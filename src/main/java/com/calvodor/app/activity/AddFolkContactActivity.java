/*
 * Fetches the logged-in user's contacts with command 176 and lets exactly one be picked. The pick
 * is returned with RESULT_OK: the contact's username as "sip" and its show_name as "name". The
 * request starts in onCreate. The list and its check array are built only when the parsed "params"
 * array is non-empty. Selection state lives in ischeck, keyed by list position, and is shared by
 * the item-click handler, the adapter and chooseFinish.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.calvodor.R;
import com.calvodor.app.adapter.AddFolkContactAdapter;
import com.calvodor.app.comunication.bean.AddFolkContactBean;
import com.calvodor.util.GsonUtil;
import com.calvodor.util.Tools;
import com.util.http.HttpClientUtil;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AddFolkContactActivity extends BaseActivity implements View.OnClickListener{

	private String TAG = "AddFolkContactActivity";
	
	private ListView listView = null;
	private AddFolkContactAdapter adapter = null;
	private List<AddFolkContactBean> dataList = null;
	/**
	 * Maps list position to checked state; keys run 0 to dataList.size()-1 once initList has run,
	 * and stay empty before that.
	 */
	private SparseBooleanArray ischeck = new SparseBooleanArray();
	
    @Override  
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfolk_contact);
        
        initTitle();
        
        HttpPost();
    }

    private  void initTitle(){
    	listView = (ListView) findViewById(R.id.listview);
    	
    	findViewById(R.id.head_righ).setOnClickListener(this);
    	
    	headBack = (LinearLayout) findViewById(R.id.head_back);
		headBackimg= (ImageView) findViewById(R.id.head_backimg);
		headBacktext= (TextView) findViewById(R.id.head_backtext);
		headTitle= (TextView) findViewById(R.id.head_title);
		headRightext= (TextView) findViewById(R.id.head_rightext);
		
		findViewById(R.id.head_righimg).setVisibility(View.GONE);
		headBack.setVisibility(View.VISIBLE);
		headBackimg.setVisibility(View.GONE);
		headBacktext.setText("取消");
		headTitle.setText("选择联系人");
		headRightext.setText("完成");
		headBack.setOnClickListener(this);
    }
    
    /**
     * Must only run with a non-empty dataList; the response handler checks this before calling it.
     */
    private void initList(){
    	adapter = new AddFolkContactAdapter(AddFolkContactActivity.this, dataList);
    	// Seeding every position with false makes ischeck.size() equal the list length, which the
    	// click loop and chooseFinish rely on to visit each row.
    	for(int i=0;i<dataList.size();i++){
			ischeck.put(i, false);
		}
    	adapter.setCheckArray(ischeck);
    	listView.setAdapter(adapter);
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// only one contact can be checked at a time
				for(int i=0; i<ischeck.size(); i++){ 
					// Every position is cleared before the tapped one is set, so with 5 rows,
					// tapping row 2 leaves only key 2 true.
					ischeck.put(i, false);
				}
				ischeck.append(position, true);
				adapter.setCheckArray(ischeck);
			}
    		
    	});
    }
    
    private void HttpPost(){
		RequestParams params = new RequestParams();
		// PV, SEQ and CMD are sent as fixed values, and jyhid carries the logged-in user's name.
		params.put("PV", 1);
		params.put("SEQ", 1001);
		params.put("CMD", 176);
		params.put("jyhid", NewMainActivity.loginBean.getUsername());
		
		// The loading dialog is hidden in both success and failure callbacks.
		Tools.showLoadingDialog(AddFolkContactActivity.this);
		
		HttpClientUtil.post("https://www.portal.example:8443/interface.php",params,new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				Tools.hideLoadingDialog();
				try {
					String strJson = new String(responseBody, "utf-8");
					
					JSONObject object = new JSONObject(strJson);
					// The body is expected to be a JSON object whose "params" field is an array of
					// contacts; any parse error is only logged and leaves dataList unchanged.
					JSONArray array = new JSONArray(object.get("params").toString());
					dataList = GsonUtil.jsonToList(array.toString(),AddFolkContactBean.class);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// With no contacts the list is never built, so "done" finds nothing checked and
				// the screen stays open.
				if(dataList == null || dataList.size() <=0)
					return;
				initList();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				Tools.hideLoadingDialog();
			}
			
			
		});
	}
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_back:
			finish();
			break;
		case R.id.head_righ:
			// There is no break, so this falls into default, which does nothing.
			chooseFinish();
		default:
			break;
		}
	}

	/**
	 * Returns the first checked position; if none is checked, or the list never loaded, the
	 * activity stays open and no result is set.
	 */
	private void chooseFinish(){
		for(int i=0;i<ischeck.size();i++){
			if(ischeck.get(i)){
				String name = dataList.get(i).getUsername();
				Intent intent = new Intent();
				intent.putExtra("sip", name);
				intent.putExtra("name",dataList.get(i).getShow_name());
				setResult(RESULT_OK, intent);
				finish();
				return;
			}
		}
	}
    
}
