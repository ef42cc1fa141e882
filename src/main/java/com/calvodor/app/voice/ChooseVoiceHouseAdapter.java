/*
 * Shows one row per entry of the static NewMainActivity.loginParams list, with the xq name and
 * house name, and lets the user pick a house for voice control. The row whose xq id and house id
 * match the saved SaveHDLUnitBean gets the checked icon when it is bound. A click is accepted only
 * when the entry's type is 1 and the HDL key data read in the constructor holds an entry for the
 * same house and xq. An accepted click moves the checked icon to the clicked row and passes the
 * entry to ChooseListener. The lastView field links binding and clicking, because it holds the one
 * icon view that currently shows the checked image.
 */
package com.calvodor.app.voice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallavel.entity.HDLBaseBean;
import com.vallavel.entity.HDLDataBean;
import com.telbetia.common_view.listener.OnNoDoubleClickListener;
import com.telbetia.common_view.utils.T;
import com.calvodor.R;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.comunication.bean.LoginBean;
import com.calvodor.util.SharedPreferencesUtil;

public class ChooseVoiceHouseAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private ChooseListener chooseListener;
    /**
     * Holds a view, not a position, so it must be cleared or replaced whenever RecyclerView reuses
     * that view for another row.
     */
    private ImageView lastView;
    private SaveHDLUnitBean saveHDLUnitBean = null;
    /**
     * Read once, when the adapter is built, so later changes to the stored key data are not seen
     * by click checks.
     */
    private HDLBaseBean baseBean;

    public ChooseVoiceHouseAdapter(Context context, ChooseListener listener) {
        baseBean = (HDLBaseBean) SharedPreferencesUtil.readBinary(context, "hdl_keydata");
        this.chooseListener = listener;
        this.mContext = context;
    }

    /**
     * No notify call follows, so only rows bound after this call show the saved choice.
     */
    public void setHisData(SaveHDLUnitBean hisData) {
        this.saveHDLUnitBean = hisData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_dynamic_range_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder viewHolder = (MyViewHolder) holder;
        final LoginBean.ParamsBean loginBean = NewMainActivity.loginParams.get(position);
        // A null name leaves whatever text the reused holder showed for its previous row.
        if (loginBean.getXqname() != null) {
            viewHolder.tv_property.setText(loginBean.getXqname());
        }
        if (loginBean.getHousename() != null) {
            viewHolder.tv_address.setText(loginBean.getHousename());
        }
        // Reset to unchecked first because the holder may come from a row that was checked.
        viewHolder.iv_check_img.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.jy_dongtai_fw_2));
        // If this recycled icon was the checked one, forget it, so a later click does not uncheck
        // a row that now shows another house.
        if (lastView == viewHolder.iv_check_img) {
            lastView = null;
        }
        if (saveHDLUnitBean != null) {
            // Both ids must match, e.g. xq 5 and house 12 only match a saved pair of 5 and 12.
            if (loginBean.getXqid() == saveHDLUnitBean.getSaveXqId() && loginBean.getHouseid() == saveHDLUnitBean.getSaveHouseId()) {
                viewHolder.iv_check_img.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.jy_dongtai_fw_1));
                lastView = viewHolder.iv_check_img;
            }
        }
        viewHolder.ly_item.setOnClickListener(new OnNoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Only the owner's houses (type 1) may be chosen. Any other type shows a toast,
                // and the listener is not called.
                if (loginBean.getType() != 1) {
                    T.showShort(mContext, "您不是该物业业主!");
                    return;
                }
                // A null key bean, a null data list and a list with no match all end in the same
                // toast and return before the listener runs.
                if (baseBean != null) {
                    if (baseBean.getData() != null) {
                        boolean isSetVoice = false;
                        for (HDLDataBean bean : baseBean.getData()) {
                            // The login entry's house id is compared with the entry's main id. For
                            // example, house 12 in xq 5 passes only if some entry has main id 12
                            // and xq id 5.
                            if (loginBean.getHouseid() == bean.getMain().getMainId() && loginBean.getXqid() == bean.getXqid()) {
                                isSetVoice = true;
                                break;
                            }
                        }
                        if (!isSetVoice) {
                            T.showShort(mContext, "请先联系技术人员配置语音功能!");
                            return;
                        }
                    } else {
                        T.showShort(mContext, "请先联系技术人员配置语音功能!");
                        return;
                    }
                } else {
                    T.showShort(mContext, "请先联系技术人员配置语音功能!");
                    return;
                }
                //切换选中项：取消上一个选中的图标
                if (lastView != viewHolder.iv_check_img) {
                    if (lastView != null) {
                        lastView.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.jy_dongtai_fw_2));
                    }
                    viewHolder.iv_check_img.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.jy_dongtai_fw_1));
                }
                lastView = viewHolder.iv_check_img;
                chooseListener.onItemClick(loginBean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives 0 rows, so onBindViewHolder never indexes into it.
        return NewMainActivity.loginParams == null || NewMainActivity.loginParams.size() < 1 ? 0 : NewMainActivity.loginParams.size();
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout ly_item;
        private TextView tv_property, tv_address;
        private ImageView iv_check_img;

        public MyViewHolder(View itemView) {
            super(itemView);
            ly_item = itemView.findViewById(R.id.ly_item);
            tv_property = itemView.findViewById(R.id.tv_property);
            tv_address = itemView.findViewById(R.id.tv_address);
            iv_check_img = itemView.findViewById(R.id.iv_check_img);
        }
    }

    public interface ChooseListener {
        void onItemClick(LoginBean.ParamsBean paramsBean);
    }
}
