/*
 * Shows the car passes the user has sent, loads them from a remote service, and lets the user
 * recall or delete one. A delete button sends a delete request with no pass id. Loading starts in
 * onCreateView with httpPost; when its callback reports code 157, it stores an AllPassBean and
 * calls sendPassList, which replaces listParams and the adapter's list. The adapter's item
 * listener reports a type and a position. The recall and delete requests then post to the service
 * and reload the list on code 200. An RxBus subscription made in onCreate, and pull-to-refresh,
 * also reload; listParams and position are the state these callbacks share.
 */
package com.calvodor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.activity.SharedCarPassCardQRCodeActivity;
import com.calvodor.app.Constants;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.adapter.CarPassAdapter;
import com.calvodor.app.community.fragment.PassCardDetailActivity;
import com.calvodor.app.comunication.bean.AllPassBean;
import com.calvodor.app.comunication.bean.DetailPassBean;
import com.calvodor.app.db.model.SendPassInfo;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.entity.PropertyPassCarBean;
import com.calvodor.app.httppost.UbiHttpPosts;
import com.calvodor.app.interfaces.OnItemListener;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.app.rxutil.RxBus;
import com.calvodor.app.rxutil.RxForSendPassCardFrag;
import com.calvodor.app.rxutil.RxImpl;
import com.calvodor.util.Tools;
import com.calvodor.widget.CustomListView;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GetSendCarPassFragment extends Fragment implements View.OnClickListener,RxImpl {

	/**
	 * Bundle key that onCreate reads mContent from when a saved state is passed in.
	 */
	private static final String KEY_CONTENT = "InterestFragment:Content";
	/**
	 * Set from the code-157 callback of httpPost, just before the pass list is requested.
	 */
	private AllPassBean passBean;
	private CarPassAdapter adapter;
	public static final String HttpType = "1";
	private ArrayList<SendPassInfo> sendList;
	private ArrayList<String[]> passCardInfos;
	private SwipeRefreshLayout swipeRefreshLayout;
	private ScrollView scrollView;
	private LinearLayout llDelete,llSearch;
	/**
	 * Passes from the last successful checkPasscard response; null until then. The adapter gets
	 * the same data, so positions the adapter reports index into this list.
	 */
	private List<PropertyPassCarBean> listParams = null;

	private String mContent = "???";
	/**
	 * Last position reported by the adapter's item listener. The row-click listener below uses its
	 * own parameter of the same name instead.
	 */
	private int position;

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);

		// The bundle is null on first creation, so mContent keeps its default.
		if ((b != null) && b.containsKey(KEY_CONTENT)) {
			mContent = b.getString(KEY_CONTENT);
		}
		// Subscribing here, before the view exists, means bus events can trigger httpPost on any
		// later creation of this fragment too.
		initRx();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = inflater.inflate(R.layout.fragment_interest, container, false);
		initViews(layout);
		initSwipeLayout(layout);
		Log.v("SendPassCardFragment","SendPassCardFragment");
		// The first load goes through httpPost rather than sendPassList directly, so the list
		// appears only after that call reports code 157.
		httpPost("");
		return layout;
	}

	private void initViews(View layout) {
		llSearch = layout.findViewById(R.id.ll_searchs);
		llDelete = layout.findViewById(R.id.ll_delete);
		llSearch.setOnClickListener(this);
		llDelete.setOnClickListener(this);
		CustomListView actualListView = layout.findViewById(R.id.lv_passcard);
		adapter = new CarPassAdapter(getActivity(),0);
		adapter.setListener(new OnItemListener() {
			@Override
			public void call(Object object) {
				// The payload is a map with "type", "position" and "text"; the int cast unboxes,
				// so a missing "position" throws before the null checks below.
				Map<String,Object> updateMsg = (Map<String, Object>) object;
				String changeType = (String) updateMsg.get("type");
				position = (int) updateMsg.get("position");
				if (updateMsg!=null && changeType!=null){
					// Type "0" only logs, "1" recalls and "2" deletes the pass at position; any
					// other type is ignored.
					if (changeType.equals("0")){
						Log.v("OnItemListener",changeType + ":" + updateMsg.get("text"));
					}else if (changeType.equals("1")){
						// Needs listParams loaded and position below its size, or get throws.
						recallPass(listParams.get(position));
						Log.v("OnItemListener",changeType + ":" + updateMsg.get("text"));

					}else if (changeType.equals("2")){
						Log.v("OnItemListener",changeType + ":" + updateMsg.get("text"));
						deletePass(listParams.get(position));
					}
				}
			}
		});

		actualListView.setAdapter(adapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A row tap opens the QR-code screen with the adapter item at the tapped position
				// as the "bean" extra.
				Intent intent = new Intent(getActivity(), SharedCarPassCardQRCodeActivity.class);
				intent.putExtra("bean", adapter.getItem(position));
				startActivity(intent);
			}
		});
	}



	/**
	 * 描述:初始化滑动控件.[位于initViews之后]
	 */
	private void initSwipeLayout(View layout) {
		scrollView = layout.findViewById(R.id.scrollView);
		swipeRefreshLayout = layout.findViewById(R.id.swipe_container);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light,
				android.R.color.holo_red_light, android.R.color.holo_orange_light,
				android.R.color.holo_green_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh reloads only the pass list, without httpPost. The spinner is cleared
				// after a fixed 3000 ms whether or not the response has arrived.
				sendPassList();
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeRefreshLayout.setRefreshing(false);
					}
				}, 3000);
			}
		});
		// The scroll view may be absent from the layout. Swipe is enabled only at scrollY 0, so a
		// pull inside scrolled content scrolls instead of refreshing.
		if (scrollView != null) {
			scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
				@Override
				public void onScrollChanged() {
					if (swipeRefreshLayout != null) {
						swipeRefreshLayout.setEnabled(scrollView.getScrollY() == 0);
					}
				}
			});
		}
	}

	/**
	 * Posts the user name and pass id; on code 200 it shows a success toast and reloads the list,
	 * and any other code shows nothing.
	 */
	private void recallPass(PropertyPassCarBean passCarBean) {
		Map<String, String> params = new HashMap<>();
		params.put("systemJyh", NewMainActivity.loginBean.getUsername());
		// String concatenation turns the id into text; a null id becomes "null".
		params.put("passcardId", passCarBean.getPasscardId()+"");
		VolleyListenerInterface volleyListenerInterface = new VolleyListenerInterface(getActivity()) {
			@Override
			public void onMySuccess(String result) {
				Tools.hideLoadingDialog();
				Gson gson = new Gson();
				Type type = new TypeToken<JBaseBean>() {
				}.getType();
				// Parsed as a raw JBaseBean, since only the code field is read.
				JBaseBean baseBean = gson.fromJson(result, type);
				if(baseBean != null && baseBean.getCode() == 200){
					T.showShort(UbiApplication.getContext(),"操作成功!");
					sendPassList();
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				T.showShort(UbiApplication.getContext(),"操作失败!");
				Tools.hideLoadingDialog();
			}
		};

		VolleyUtil.RequestPost("https://service.example/intellmanagerV2.0//park/recallPasscard", params, volleyListenerInterface);
	}

	/**
	 * Requests the user's passes with method "1" and, on code 200 with non-null data, makes that
	 * data the current list.
	 */
	private void sendPassList() {
		Map<String, String> params = new HashMap<>();
		params.put("systemJyh", NewMainActivity.loginBean.getUsername());
		params.put("method", "1");
		VolleyListenerInterface volleyListenerInterface = new VolleyListenerInterface(getActivity()) {
			@Override
			public void onMySuccess(String result) {
				Tools.hideLoadingDialog();
				Gson gson = new Gson();
				Type type = new TypeToken<JBaseBean<List<PropertyPassCarBean>>>() {
				}.getType();
				JBaseBean<List<PropertyPassCarBean>> baseBean = gson.fromJson(result, type);
				// A missing data list leaves the previous items and listParams in place; an empty
				// one empties the list.
				if(baseBean != null && baseBean.getCode() == 200){
					if(baseBean.getData()!=null){
						if (listParams != null) {
							// Empties the previous list object before listParams is pointed at the
							// new one.
							listParams.clear();
						}
						listParams = baseBean.getData();
						// listParams and the adapter receive the same data in the same order,
						// which keeps adapter positions valid as indexes into listParams.
						adapter.setList(baseBean.getData());
					}
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				T.showShort(UbiApplication.getContext(),"获取失败!");
				Tools.hideLoadingDialog();
			}
		};

		VolleyUtil.RequestPost("https://service.example/intellmanagerV2.0//park/checkPasscard", params, volleyListenerInterface);
	}

	private void recallResponse(int position) {
	}

	/**
	 * 进入通行证详情
	 * @param parent
	 * @param position
	 */
	private void intoDetail(AdapterView<?> parent, int position) {
		// The item must be a numeric string or parseInt throws. The position - 1 below assumes one
		// row above the data, so position 0 would index -1.
		int spiAccound = Integer.parseInt((String) parent.getItemAtPosition(position));
		SendPassInfo info = sendList.get(position - 1);
		DetailPassBean passInfo = null;
		// With a null info, passInfo stays null, and null is put into the bundle under "info".
		if (info != null) {
			DetailPassBean.DetailParamsInfo paramsInfo = new DetailPassBean.DetailParamsInfo();
			paramsInfo.setJyhid(info.getParams().getJyhidhost());
			paramsInfo.setPasscardid(info.getParams().getPasscardid());
			paramsInfo.setXqid(info.getParams().getXqid());
			paramsInfo.setType(info.getParams().getType());

			passInfo = new DetailPassBean();
			// Builds the detail request from this user's SIP account to
			// Constants.AccsTempSipNumber, copying PV and SEQ from the sent-pass info.
			passInfo.setCMD(112);
			passInfo.setFROM(UbiApplication.getInstance().getMySipAccount());
			passInfo.setPV(info.getPV());
			passInfo.setSEQ(info.getSEQ());
			passInfo.setTO(Constants.AccsTempSipNumber);
			passInfo.setParams(paramsInfo);
		}

		Bundle bundle = new Bundle();
		bundle.putSerializable("info", passInfo);
		Intent intent = new Intent(getActivity(), PassCardDetailActivity.class);
		intent.putExtra("isSend",true);
		intent.putExtra("spiAccound",spiAccound);
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Only codes 157 and 163 are acted on. 157 stores the result and loads the list; 163 repeats
	 * the call with an empty string, so each further 163 issues another request.
	 */
	public void httpPost(String str) {
		UbiHttpPosts.getInstance().http_156_162(str, new OnResultListener() {
			@Override
			public void onCall(int t,Object o) {
				if (t==157) {
					passBean = (AllPassBean) o;
					/**开始获取通行证列表请求*/
					sendPassList();
				}else if (t==163){
					httpPost("");
				}
			}
		});
	}


	private void deletePass(PropertyPassCarBean passCarBean) {

		Map<String, String> params = new HashMap<>();
		params.put("systemJyh", NewMainActivity.loginBean.getUsername());
		// With a null bean, no passcardId is sent; the delete button relies on this, sending only
		// the user name and method.
		if (passCarBean!=null){
			params.put("passcardId", passCarBean.getPasscardId()+"");
		}
		params.put("method", "1");
		VolleyListenerInterface volleyListenerInterface = new VolleyListenerInterface(getActivity()) {
			@Override
			public void onMySuccess(String result) {
				Tools.hideLoadingDialog();
				Gson gson = new Gson();
				Type type = new TypeToken<JBaseBean>() {
				}.getType();
				JBaseBean baseBean = gson.fromJson(result, type);
				if(baseBean != null && baseBean.getCode() == 200){
					T.showShort(UbiApplication.getContext(),"操作成功!");
					sendPassList();
				}
			}

			@Override
			public void onMyError(VolleyError error) {
				T.showShort(UbiApplication.getContext(),"操作失败!");
				Tools.hideLoadingDialog();
			}
		};

		VolleyUtil.RequestPost("https://service.example/intellmanagerV2.0//park/delPasscard", params, volleyListenerInterface);
	}

	@Override
	public void onClick(View v) {
		// Only the delete button is handled, so a tap on the search row does nothing here. The
		// button refuses when no passes are loaded.
		if(v.getId() == R.id.ll_delete){
			if(listParams==null || listParams.size()<=0){
				Tools.showToast(getActivity(),"无通行证清空！");
				return;
			}
			deletePass(null);
		}
	}

	@Override
	public void initRx() {
		// Work is subscribed on the io scheduler but observed on the main thread, so httpPost runs
		// on the UI thread; errors from the stream are silently dropped.
		Subscription subscription = RxBus.getInstance().tObservable(RxForSendPassCardFrag.class)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<RxForSendPassCardFrag>() {
					@Override
					public void call(RxForSendPassCardFrag updateTempPass) {
						httpPost("");
					}
				}, new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
					}
				});
		// Registered in RxBus under the event class.
		RxBus.getInstance().addSubscription(RxForSendPassCardFrag.class, subscription);
	}

	@Override
	public void unSubRx() {

	}
}
