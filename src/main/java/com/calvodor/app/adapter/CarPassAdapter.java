/*
 * Binds a list of vehicle pass records to list rows, showing client name, plate, property, start
 * and end time, remark and a state label. Tapping a row's edit area opens a popup whose action
 * depends on the record's status. Data comes in through setList and the popup callback through
 * setListener, and both refresh the list. The type given at construction decides whether the edit
 * icon and divider are shown, and whether the edit area can be tapped for records still at status
 * 0. getView reuses rows through a tagged ViewHolder, so each field it binds is written on every
 * call.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.community.fragment.BaseViewHolder;
import com.calvodor.app.entity.PropertyPassCarBean;
import com.calvodor.app.interfaces.OnItemListener;
import com.calvodor.app.view.RevokePopupWindow;

import java.util.List;

public class CarPassAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<PropertyPassCarBean> params;
	private View convertView2 = null;
	private View convertView3 = null;

	private OnItemListener itemListener;
	/**
	 * Row mode. Value 1 hides the edit icon, makes the divider invisible and disables the edit
	 * area unless status is 1 or 2; any other value shows and enables them.
	 */
	private int type;

	/** 适配器 */
	public CarPassAdapter(Context context , int type) {
		this.context = context;
		inflater = LayoutInflater.from(context);

		this.type = type;
	}

	public void setListener(OnItemListener itemListener) {
		this.itemListener = itemListener;
		notifyDataSetChanged();
	}

	public void setList(List<PropertyPassCarBean> list) {
		this.params = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null or empty list yields zero rows, so getView is not called until setList supplies
		// data.
		if (params != null && params.size() > 0) {
			return params.size();
		} else {
			return 0;
		}
	}

	@Override
	public PropertyPassCarBean getItem(int position) {
		// There is no bounds or null check; this relies on getCount keeping position within
		// params.
		return params.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		PropertyPassCarBean bean = getItem(position);

		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_pass_car_qrcode, null);

			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		if (type != 1) {
			viewHolder.item_ivedit.setVisibility(View.VISIBLE);
			viewHolder.line.setVisibility(View.VISIBLE);
		} else {
			viewHolder.item_ivedit.setVisibility(View.GONE);
			viewHolder.line.setVisibility(View.INVISIBLE);
		}
		// Null fields clear the text, so a recycled row does not keep the previous row's text.
		if (bean.getClientName() != null) {
			viewHolder.item_tvname.setText(bean.getClientName());
		} else {
			viewHolder.item_tvname.setText("");
		}
		if (bean.getCarNumber() != null) {
			viewHolder.item_tvhint.setText(bean.getCarNumber());
		} else {
			viewHolder.item_tvhint.setText("");
		}
		viewHolder.item_tvvillage.setText(bean.getPropertyName());
		// Both times must be present; if either is null, both lines are cleared.
		if (bean.getStartTime() != null && bean.getEndTime() != null) {
			viewHolder.start_time.setText("开始时间:" + bean.getStartTime());
			viewHolder.end_time.setText("结束时间:" + bean.getEndTime());
		} else {
			viewHolder.start_time.setText("");
			viewHolder.end_time.setText("");
		}
		if (bean.getRemark() != null && !bean.getRemark().equals("")) {
			viewHolder.item_tvremark.setText("备注：" + bean.getRemark());
		} else {
			viewHolder.item_tvremark.setText("");
		}
		// The two useCount branches differ only in the label; both set the same background and the
		// same type-based enabled state.
		if (bean.getUseCount() == 0) {
			viewHolder.item_tvstate.setText("未使用");
			viewHolder.ll_itemedit.setBackgroundResource(R.drawable.bg_pass_item_edit);
			if (type != 1) {
				viewHolder.ll_itemedit.setEnabled(true);
			} else {
				viewHolder.ll_itemedit.setEnabled(false);
			}
		} else {
			viewHolder.item_tvstate.setText("已使用");
			viewHolder.ll_itemedit.setBackgroundResource(R.drawable.bg_pass_item_edit);
			if (type != 1) {
				viewHolder.ll_itemedit.setEnabled(true);
			} else {
				viewHolder.ll_itemedit.setEnabled(false);
			}
		}
        // These status checks run after the useCount branch and override its label, background and
        // enabled state. Example: type 1, useCount 3, status 2 gives the expired label, the off
        // background and an enabled edit area, even though type 1 otherwise disables it.
        if(bean.getStatus() == 1){
            viewHolder.item_tvstate.setText("已撤回");
            viewHolder.ll_itemedit.setBackgroundResource(R.drawable.bg_pass_item_editoff);
            viewHolder.ll_itemedit.setEnabled(true);
        }
        if(bean.getStatus() == 2){
            viewHolder.item_tvstate.setText("已过期");
            viewHolder.ll_itemedit.setBackgroundResource(R.drawable.bg_pass_item_editoff);
            viewHolder.ll_itemedit.setEnabled(true);
        }
		viewHolder.ll_itemedit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A new popup is built on each tap and given the listener, the row position and an
				// action code. itemListener is read at tap time, so a listener set after binding
				// is still used.
				RevokePopupWindow popupWindow = new RevokePopupWindow(context, false);
				// Status 0 offers revoke; a revoked (1) or expired (2) pass offers delete.
				if (bean.getStatus()==0) {
					popupWindow.setListener(itemListener, position, RevokePopupWindow.REVOKE_CODE);
					popupWindow.showAsDropDown(view);
				} else {
					popupWindow.setListener(itemListener, position, RevokePopupWindow.DELETE_CODE);
					popupWindow.showAsDropDown(view);
				}
			}
		});

		return convertView;
	}

	/**
	 * Caches a row's child views so a recycled row is not searched again. It is created once per
	 * inflated row and stored as that row's tag.
	 */
	static class ViewHolder {
		TextView item_ivhead = null;
		TextView item_tvname = null; // 名字
		TextView item_tvvillage = null; // 小区
		TextView item_tvstate = null; // 状态
		TextView start_time = null;
		TextView end_time = null;
		TextView item_tvhint = null; // 车牌号
		TextView item_tvremark = null; // 备注
		LinearLayout ll_itemedit = null; // 编辑
		ImageView item_ivedit = null;
		View line = null;

		public ViewHolder(View convertView) {
			this.item_ivhead = BaseViewHolder.get(convertView, R.id.item_ivhead);
			this.item_tvname = BaseViewHolder.get(convertView, R.id.item_tvname);
			this.item_tvvillage = BaseViewHolder.get(convertView, R.id.item_tvvillage);
			this.item_tvstate = BaseViewHolder.get(convertView, R.id.item_tvstate);
			this.start_time = BaseViewHolder.get(convertView, R.id.car_pass_start_time);
			this.end_time = BaseViewHolder.get(convertView, R.id.car_pass_end_time);
			this.item_tvhint = BaseViewHolder.get(convertView, R.id.item_tvhint);
			this.item_tvremark = BaseViewHolder.get(convertView, R.id.item_tvremark);
			this.ll_itemedit = BaseViewHolder.get(convertView, R.id.ll_itemedit);
			this.item_ivedit = BaseViewHolder.get(convertView, R.id.item_ivedit);
			this.line = BaseViewHolder.get(convertView, R.id.item_line);

		}

	}
}
