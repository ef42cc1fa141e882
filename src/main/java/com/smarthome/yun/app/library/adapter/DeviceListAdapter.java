/*
 * Feeds a list widget with rows built from DeviceInfo objects. setData copies a list into the
 * adapter's own list, and getView inflates or reuses a row, then fills in its name and online icon
 * and wires two click targets. Rows are recycled through a Holder kept as the view's tag, so each
 * bind has to reset every field it sets. Tapping the icon area reports the device to the listener
 * given at construction, while the settings button starts SettingDeviceActivity with the device as
 * an extra.
 */
package com.smarthome.yun.app.library.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsatra.dongsdk.DeviceInfo;
import com.smarthome.yun.app.library.R;
import com.smarthome.yun.app.library.activity.SettingDeviceActivity;

import java.util.ArrayList;

public class DeviceListAdapter extends BaseAdapter {

	/**
	 * Owned by the adapter and refilled in place by setData, so the reference returned by getData
	 * also sees later changes.
	 */
	private ArrayList<DeviceInfo> mDeviceInfoList = new ArrayList<DeviceInfo>();
	private LayoutInflater mInflater;
	private Context mContext;
	private OnItemClickListenerYun onItemClickListenerYun;

	public DeviceListAdapter(Context ctx,
			OnItemClickListenerYun onItemClickListenerYun) {
		mContext = ctx;
		this.onItemClickListenerYun = onItemClickListenerYun;
		mInflater = LayoutInflater.from(ctx);
	}

	/**
	 * Clears the list first and skips null entries, so getCount never counts a null and getView
	 * never dereferences one; an input of [a, null, b] gives two rows. Nothing here refreshes the
	 * view, so the caller has to trigger a redraw, for example with notifyDataSetChanged.
	 */
	public void setData(ArrayList<DeviceInfo> list) {
		mDeviceInfoList.clear();
		for (DeviceInfo deviceInfo : list) {
			if (deviceInfo != null) {
				mDeviceInfoList.add(deviceInfo);
			}
		}
	}

	public ArrayList<DeviceInfo> getData() {
		return mDeviceInfoList;
	}

	public int getCount() {
		return mDeviceInfoList.size();
	}

	public DeviceInfo getItem(int position) {
		return mDeviceInfoList.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int arg0) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup arg2) {
		Holder hold;
		// A null convertView means there is no recycled row, so one is inflated and its Holder is
		// cached in the tag; otherwise the cached Holder is reused, which avoids repeating the
		// findViewById lookups.
		if (convertView == null) {
			convertView = mInflater
					.inflate(R.layout.device_list_adapter_item2, null);
			hold = new Holder(convertView);
			convertView.setTag(hold);
		} else {
			hold = (Holder) convertView.getTag();
		}

		// Set on every bind, because a recycled row keeps whatever visibility it had before.
		hold.remoteplaybackRl.setVisibility(View.INVISIBLE);
		hold.cameraNameTv.setText(getData().get(position).deviceName);
		DeviceInfo infoDevice = getData().get(position);
		if (infoDevice.isOnline) {
			hold.onlineBtn.setImageResource(R.mipmap.ezonline);
		} else {
			hold.onlineBtn.setImageResource(R.mipmap.ezoffline);
		}
		// Listeners are reassigned on every bind so that a recycled row acts on its current device
		// and not on the one it showed earlier.
		onClickListener(hold, getData().get(position));
		hold.itemIconArea.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				// Reads the device at the captured position at click time rather than at bind
				// time.
				onItemClickListenerYun.onItemClick(getData().get(position));
			}
		});
		return convertView;
	}

	/**
	 * The device is captured in the listener and sent as the "deviceinfo" extra; since putExtra
	 * accepts it, DeviceInfo is Serializable or Parcelable.
	 */
	private void onClickListener(Holder hold, final DeviceInfo device) {
		hold.setDeviceBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, SettingDeviceActivity.class);
				intent.putExtra("deviceinfo", device);
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * Implemented by the adapter's owner to react when a row's icon area is tapped.
	 */
	public interface OnItemClickListenerYun {
		public void onItemClick(DeviceInfo deviceInfo);
	}

	/**
	 * Caches a row's child views once per inflated row. getView uses only onlineBtn, cameraNameTv,
	 * setDeviceBtn, itemIconArea and remoteplaybackRl. cameraDelBtn and deleteBtn look up the same
	 * id, and so do itemIconArea and rlIconArea.
	 */
	private static class Holder {
		public ImageView iconIv;
		public ImageView playBtn;
		public ImageView onlineBtn;
		public TextView cameraNameTv;
		public ImageButton cameraDelBtn;
		public ImageButton alarmListBtn;
		public ImageButton setDeviceBtn;
		public ImageView offlineBgBtn;
		public View itemIconArea;

		public ImageButton deleteBtn;
		public ImageButton devicePicBtn;
		public ImageButton deviceVideoBtn;
		public View deviceDefenceRl;
		public ImageButton deviceDefenceBtn;
		public RelativeLayout remoteplaybackRl;
		public RelativeLayout rlIconArea;

		public Holder(View view) {
			iconIv = (ImageView) view.findViewById(R.id.item_icon);
			playBtn = (ImageView) view.findViewById(R.id.item_play_btn);
			onlineBtn = (ImageView) view.findViewById(R.id.item_online);
			cameraNameTv = (TextView) view.findViewById(R.id.camera_name_tv);
			cameraDelBtn = (ImageButton) view.findViewById(R.id.camera_del_btn);
			alarmListBtn = (ImageButton) view.findViewById(R.id.tab_alarmlist_btn);
			setDeviceBtn = (ImageButton) view.findViewById(R.id.tab_setdevice_btn);
			offlineBgBtn = (ImageView) view.findViewById(R.id.offline_bg);
			itemIconArea = view.findViewById(R.id.item_icon_area);

			deleteBtn = (ImageButton) view.findViewById(R.id.camera_del_btn);
			devicePicBtn = (ImageButton) view.findViewById(R.id.tab_devicepicture_btn);
			deviceVideoBtn = (ImageButton) view.findViewById(R.id.tab_devicevideo_btn);
			deviceDefenceRl = view.findViewById(R.id.tab_devicedefence_rl);
			deviceDefenceBtn = (ImageButton) view.findViewById(R.id.tab_devicedefence_btn);
			remoteplaybackRl = (RelativeLayout) view.findViewById(R.id.tab_remoteplayback_rl);
			rlIconArea = (RelativeLayout) view.findViewById(R.id.item_icon_area);
		}
	}
}
