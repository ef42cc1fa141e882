/*
 * Shows payment and top-up records in a BaseAdapter, one row per PsPayRecordBean with name,
 * payment time, plate number and fee. The list is passed once to the constructor and held by
 * reference. The class has no setter, so edits to that list must be followed by
 * notifyDataSetChanged.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.entity.PsPayRecordBean;
import com.calvodor.util.GsonUtil;

import java.text.DecimalFormat;
import java.util.List;

public class PsMarkingPaymentRecordAdapter extends BaseAdapter {

    private Context mContext;
    private List<PsPayRecordBean> params;

    public PsMarkingPaymentRecordAdapter(Context mContext, List<PsPayRecordBean> params) {
        this.mContext = mContext;
        this.params = params;
    }

    @Override
    public int getCount() {
        return params == null ? 0 : params.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A row is inflated only when there is no view to reuse. Its holder is stored in the
        // view's tag so later calls skip the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_list_ps_mp_record, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Object object = params.get(i);
        // Each element is written to JSON and read back as a PsPayRecordBean through GsonUtil.
        // When that yields null, the view is returned without setting its text.
        String jsonString = GsonUtil.GsonString(object);
        PsPayRecordBean recordBean = GsonUtil.GsonToBean(jsonString, PsPayRecordBean.class);
        if (recordBean != null) {
            holder.itemName.setText(recordBean.getName());
            holder.itemTime.setText(recordBean.getPaymentTime());
            holder.item_right.setText(recordBean.getPlateNo());
            // The "#0.00" pattern always prints two decimals and at least one integer digit, with
            // no grouping. So 1234.5 shows as 缴费充值1234.50元 and 0.5 as 缴费充值0.50元.
            holder.itemDetail.setText("缴费充值" + new DecimalFormat("#0.00").format(recordBean.getOrderFee()) + "元");
        }
        return view;
    }

    private class ViewHolder {
        private TextView itemName;
        private TextView itemDetail;
        private TextView itemTime;
        private TextView item_right;

        public ViewHolder(View v) {
            itemName = (TextView) v.findViewById(R.id.item_name);
            itemDetail = (TextView) v.findViewById(R.id.item_detail);
            itemTime = (TextView) v.findViewById(R.id.item_duration);
            item_right = (TextView) v.findViewById(R.id.item_right);
        }
    }
}
