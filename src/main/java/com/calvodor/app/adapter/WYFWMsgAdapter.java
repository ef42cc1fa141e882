/*
 * Shows a mixed list of property-service records in a RecyclerView, with a separate row layout for
 * each record kind. Each PropertyHomeBean carries an objType that getItemViewType returns as the
 * view type, and onCreateViewHolder maps types 1 to 5 to holders for repair, payment, online
 * application, advice and car-pass rows. onBindViewHolder turns the bean's objData into a string
 * with GsonUtil and parses it with Gson into the record class for that kind. Repair, payment,
 * application and advice rows keep the parsed record as a view tag and share one click listener.
 * That listener packs a type code and the record into a map for the OnItemListener passed to the
 * constructor, while setList replaces the whole list and redraws it.
 */
package com.calvodor.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calvodor.R;
import com.calvodor.app.entity.PropertyAdviceRecordBean;
import com.calvodor.app.entity.PropertyHomeBean;
import com.calvodor.app.entity.PropertyOnlineApplyRecordBean;
import com.calvodor.app.entity.PropertyPassCarBean;
import com.calvodor.app.entity.PropertyPayListBeanT;
import com.calvodor.app.entity.PsCommonRepairBean;
import com.calvodor.app.interfaces.OnItemListener;
import com.calvodor.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class WYFWMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Never reassigned, so the null checks elsewhere always pass; setList copies the caller's
     * elements in, so later changes to the caller's list do not show until setList is called
     * again.
     */
    private List<PropertyHomeBean> dataList = new ArrayList<>();
    /**
     * Receives every click map built by listener; it is called without a null check.
     */
    private OnItemListener itemListener;

    public WYFWMsgAdapter(Context context, OnItemListener listener) {
        this.context = context;
        this.itemListener = listener;
    }

    /**
     * Replaces the contents rather than appending. An empty argument empties the view, and a null
     * argument makes addAll throw a NullPointerException after any old items are already cleared.
     */
    public void setList(List<PropertyHomeBean> Lists) {
        if (dataList != null && dataList.size() > 0) {
            dataList.clear();
        }
        dataList.addAll(Lists);
        // Rebinds every visible row, because the adapter does not know which items changed.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView;
        // viewType is the item's objType, so for example an item with objType 3 gets the
        // online-application layout.
        if (viewType == 1) {
            mView = LayoutInflater.from(context).inflate(R.layout.adapter_repair, parent, false);
            return new ViewHolderRepair(mView);
        } else if (viewType == 2) {
            mView = LayoutInflater.from(context).inflate(R.layout.item_list_tenement_payment, parent, false);
            return new ViewHolderPayment(mView);
        } else if (viewType == 3) {
            mView = LayoutInflater.from(context).inflate(R.layout.item_list_ps_online_apply_record, parent, false);
            return new ViewHolderOnline(mView);
        } else if (viewType == 4) {
            mView = LayoutInflater.from(context).inflate(R.layout.item_list_ps_advice_history, parent, false);
            return new ViewHolderAdvice(mView);
        }
        //车证
        else if (viewType == 5) {
            mView = LayoutInflater.from(context).inflate(R.layout.item_list_ps_car_pass, parent, false);
            return new ViewHolderCarPass(mView);
        }
        // Another type gets a plain holder that onBindViewHolder leaves untouched.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // A fresh Gson instance is built for every bind and is used by whichever branch matches
        // the holder.
        Gson gson = new Gson();
        if (viewHolder instanceof ViewHolderRepair) {
            ViewHolderRepair viewHolderRepair = (ViewHolderRepair) viewHolder;
            // objData is converted to a string and parsed back into the concrete record class, so
            // fields are matched by their serialized names; the same round trip is repeated in
            // each branch below.
            String itemString = GsonUtil.GsonString(dataList.get(i).getObjData());
            PsCommonRepairBean bean = gson.fromJson(itemString, PsCommonRepairBean.class);
            viewHolderRepair.repairlv_title.setText(bean.getTitle());
            viewHolderRepair.repairlv_content.setText(bean.getDesc());
            viewHolderRepair.repairlv_time.setText("预约时间：" + bean.getAppointmentTime());
            viewHolderRepair.repairlv_where.setText("物业：" + bean.getPropertyName());
            // A cost of exactly 0 shows the pending label instead of a price; a cost of 35.5 shows
            // as "费用：￥35.5".
            if (bean.getCost() == 0d) {
                viewHolderRepair.repairlv_money.setText("费用：待定");
            } else {
                viewHolderRepair.repairlv_money.setText("费用：￥" + bean.getCost());
            }
            // Status 2 is the only state that can show the evaluation panel, and only while
            // assessment is still 0; the same condition picks type 2 in the click handler.
            int status = bean.getStatus();
            if (status == 0) {
                viewHolderRepair.repairlv_state.setText("正在申请");
                viewHolderRepair.repairll_evaluate.setVisibility(View.GONE);
            } else if (status == 1) {
                viewHolderRepair.repairlv_state.setText("已接单");
                viewHolderRepair.repairll_evaluate.setVisibility(View.GONE);
            } else if (status == 2) {
                viewHolderRepair.repairlv_state.setText("已完成");
                if (bean.getAssessment() == 0) {
                    viewHolderRepair.repairll_evaluate.setVisibility(View.VISIBLE);
                } else {
                    viewHolderRepair.repairll_evaluate.setVisibility(View.GONE);
                }
            } else if (status == 3) {
                viewHolderRepair.repairlv_state.setText("已取消");
                viewHolderRepair.repairll_evaluate.setVisibility(View.GONE);
            } else if (status == 4) {
                viewHolderRepair.repairlv_state.setText("已投诉");
                viewHolderRepair.repairll_evaluate.setVisibility(View.GONE);
            }
            // The pay panel needs both conditions: status 1 with pay_status 0 shows it, while
            // status 1 with any other pay_status, or any other status, hides it.
            if (bean.getPay_status() == 0 && status == 1) {
                viewHolderRepair.layout_gopay.setVisibility(View.VISIBLE);
            } else {
                viewHolderRepair.layout_gopay.setVisibility(View.GONE);
            }
            // The parsed record rides on the clicked view so onClick can cast it back without
            // knowing the position.
            viewHolderRepair.repairLayout.setTag(bean);
            viewHolderRepair.repairLayout.setOnClickListener(listener);
        } else if (viewHolder instanceof ViewHolderPayment) {
            ViewHolderPayment viewHolderPayment = (ViewHolderPayment) viewHolder;
            String itemString = GsonUtil.GsonString(dataList.get(i).getObjData());
            PropertyPayListBeanT bean = gson.fromJson(itemString, PropertyPayListBeanT.class);
            viewHolderPayment.itemName.setText(bean.getXqName() + "(" + bean.getHouseName() + ")");
            viewHolderPayment.itemTime.setText(bean.getCreateTime());
            viewHolderPayment.itemContent.setText(bean.getDesc());
            // A paid entry swaps the go arrow for the itemized list; the text is written only when
            // options exist.
            if (bean.getPayStatus() == 1) {
                viewHolderPayment.itemPaymentGo.setVisibility(View.GONE);
                viewHolderPayment.itemPayment.setVisibility(View.VISIBLE);
                if (bean.getOptions() != null && bean.getOptions().size() > 0) {
                    int num = bean.getOptions().size();
                    StringBuilder stringBuilder = new StringBuilder();
                    List<PropertyPayListBeanT.OptionsBean> listBean = bean.getOptions();
                    for (int j = 0; j < num; j++) {
                        // Each option becomes its own line ending in a newline, so two options
                        // give two lines, for example "Water: ￥12.0" then "Power: ￥30.5", each
                        // followed by a line break.
                        stringBuilder.append(listBean.get(j).getOptionsName() + ": ￥" + listBean.get(j).getCost() + "\n");
                    }
                    viewHolderPayment.itemPayment.setText(stringBuilder.toString());
                }
            } else {
                viewHolderPayment.itemPaymentGo.setVisibility(View.VISIBLE);
                viewHolderPayment.itemPayment.setVisibility(View.GONE);
            }
            // Only itemLayout gets the tag and the listener in this branch.
            viewHolderPayment.itemLayout.setTag(bean);
            viewHolderPayment.itemLayout.setOnClickListener(listener);
        } else if (viewHolder instanceof ViewHolderOnline) {
            ViewHolderOnline viewHolderOnline = (ViewHolderOnline) viewHolder;
            String itemString = GsonUtil.GsonString(dataList.get(i).getObjData());
            PropertyOnlineApplyRecordBean bean = gson.fromJson(itemString, PropertyOnlineApplyRecordBean.class);
            viewHolderOnline.itemName.setText(bean.getTitle());
            viewHolderOnline.itemTime.setText(bean.getCreateTime());
            viewHolderOnline.itemContent.setText(bean.getDesc());
            String itemDetail;
            // The pieces join into two lines; for example a start of "09:00", an end of "10:00"
            // and a property "A" give "时间：09:00 - 10:00" and then "管理处：A".
            String start = bean.getStartTime() + " - ";
            String end = bean.getEndTime() + "\n";
            String where = "管理处：" + bean.getPropertyName();
            itemDetail = "时间：" + start + end + where;
            viewHolderOnline.itemDetail.setText(itemDetail);
            //0正在申请 1申请成功 2未通过审核 3取消申请
            int itemStatus = bean.getStatus();
            // Reset on every bind so a recycled row never keeps the button; only status 0 turns it
            // back on. INVISIBLE still keeps its space in the layout.
            viewHolderOnline.itemApply.setVisibility(View.INVISIBLE);
            switch (itemStatus) {
                case 0:
                    viewHolderOnline.itemApply.setVisibility(View.VISIBLE);
                    viewHolderOnline.itemStatus.setText("正在申请");
                    break;
                case 1:
                    viewHolderOnline.itemStatus.setText("申请成功");
                    break;
                case 2:
                    viewHolderOnline.itemStatus.setText("未通过审核");
                    break;
                case 3:
                    viewHolderOnline.itemStatus.setText("取消申请");
                    break;
            }
            // The apply button, not the whole row, is the click target for this kind.
            viewHolderOnline.itemApply.setTag(bean);
            viewHolderOnline.itemApply.setOnClickListener(listener);
        } else if (viewHolder instanceof ViewHolderAdvice) {
            ViewHolderAdvice viewHolderAdvice = (ViewHolderAdvice) viewHolder;
            String itemString = GsonUtil.GsonString(dataList.get(i).getObjData());
            PropertyAdviceRecordBean bean = gson.fromJson(itemString, PropertyAdviceRecordBean.class);
            viewHolderAdvice.itemTitle.setText(bean.getTitle());
            viewHolderAdvice.itemTime.setText(bean.getCreateTime());
            viewHolderAdvice.itemContent.setText(bean.getDesc());
            viewHolderAdvice.itemHouse.setText("物业：" + bean.getPropertyName());
            // Status 1 means a reply exists; the reply line is shown only then and is collapsed
            // for any other value.
            int isReply = bean.getStatus();
            if (isReply == 1) {
                viewHolderAdvice.itemReply.setVisibility(View.VISIBLE);
                viewHolderAdvice.itemReply.setText("回复: " + bean.getReply());
                viewHolderAdvice.itemStatus.setText("已回复");
            } else {
                viewHolderAdvice.itemStatus.setText("提交成功");
                viewHolderAdvice.itemReply.setVisibility(View.GONE);
            }
            viewHolderAdvice.ly_Advice.setTag(bean);
            viewHolderAdvice.ly_Advice.setOnClickListener(listener);
        } else if (viewHolder instanceof ViewHolderCarPass) {
            ViewHolderCarPass viewHolderCarPass = (ViewHolderCarPass) viewHolder;
            String itemString = GsonUtil.GsonString(dataList.get(i).getObjData());
            PropertyPassCarBean bean = gson.fromJson(itemString, PropertyPassCarBean.class);
            // Each field is set only when the values it needs are non-null. Car-pass rows get no
            // tag or click listener, so onClick never receives them.
            if (bean.getPropertyName()!=null){
                viewHolderCarPass.item_house.setText("物业："+bean.getPropertyName());
            }
            if (bean.getStartTime()!=null&&bean.getEndTime()!=null){
                viewHolderCarPass.item_content.setText("起止时间：" + bean.getStartTime() + " - " + bean.getEndTime());
            }
        }
    }

    @Override
    public int getItemCount() {
        // Returns the list size, which is 0 for an empty list.
        if (dataList != null && dataList.size() != 0) {
            return dataList.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (dataList != null && dataList.size() != 0) {
            // The objType is returned as it stands; onCreateViewHolder gives other types a plain
            // holder.
            return dataList.get(position).getObjType();
        }
        // Reached only when the list is empty; the default type from the superclass then falls to
        // the plain holder in onCreateViewHolder.
        return super.getItemViewType(position);
    }


    /**
     * Holds the views of one repair row, looked up once when the holder is created so that each
     * bind only sets their values.
     */
    private class ViewHolderRepair extends RecyclerView.ViewHolder {
        private TextView repairlv_title;
        private TextView repairlv_time;
        private TextView repairlv_content;
        private TextView repairlv_state;
        private TextView repairlv_where;
        private TextView repairlv_money;
        private TextView repairlv_paytype;
        private LinearLayout repairll_evaluate;
        private LinearLayout layout_gopay;
        private LinearLayout repairLayout;

        public ViewHolderRepair(View view) {
            super(view);
            repairlv_title = (TextView) view.findViewById(R.id.repairlv_title);
            repairlv_time = (TextView) view.findViewById(R.id.repairlv_time);
            repairlv_content = (TextView) view.findViewById(R.id.repairlv_content);
            repairlv_state = (TextView) view.findViewById(R.id.repairlv_state);
            repairlv_where = (TextView) view.findViewById(R.id.repairlv_where);
            repairlv_money = (TextView) view.findViewById(R.id.repairlv_money);
            repairlv_paytype = (TextView) view.findViewById(R.id.repairlv_paytype);
            repairll_evaluate = (LinearLayout) view.findViewById(R.id.repairll_evaluate);
            layout_gopay = (LinearLayout) view.findViewById(R.id.layout_gopay);
            repairLayout = (LinearLayout) view.findViewById(R.id.repair_layout);
        }
    }

    /**
     * Views of one payment row. The whole row (payment_layout) is the only view given a click
     * listener in onBindViewHolder.
     */
    private class ViewHolderPayment extends RecyclerView.ViewHolder {
        private TextView itemName;
        private TextView itemTime;
        private TextView itemContent;
        private TextView itemPayment;
        private ImageView itemPaymentGo;
        private RelativeLayout itemLayout;

        public ViewHolderPayment(View view) {
            super(view);
            itemName = (TextView) view.findViewById(R.id.item_name);
            itemTime = (TextView) view.findViewById(R.id.item_time);
            itemContent = (TextView) view.findViewById(R.id.item_content);
            itemPayment = (TextView) view.findViewById(R.id.item_payment);
            itemPaymentGo = (ImageView) view.findViewById(R.id.item_payment_go);
            itemLayout = (RelativeLayout) view.findViewById(R.id.payment_layout);
        }
    }

    /**
     * Views of one online-application row. itemApply doubles as the status action button and the
     * click target.
     */
    private class ViewHolderOnline extends RecyclerView.ViewHolder {
        private TextView itemName;
        private TextView itemTime;
        private TextView itemStatus;
        private TextView itemContent;
        private TextView itemDetail;
        private TextView itemApply;

        public ViewHolderOnline(View v) {
            super(v);
            itemName = (TextView) v.findViewById(R.id.item_name);
            itemTime = (TextView) v.findViewById(R.id.item_time);
            itemStatus = (TextView) v.findViewById(R.id.item_status);
            itemContent = (TextView) v.findViewById(R.id.item_content);
            itemDetail = (TextView) v.findViewById(R.id.item_detail);
            itemApply = (TextView) v.findViewById(R.id.item_apply);
        }
    }

    /**
     * Views of one advice row; ly_Advice is the clickable container.
     */
    private class ViewHolderAdvice extends RecyclerView.ViewHolder {
        private LinearLayout ly_Advice;
        private TextView itemTitle;
        private TextView itemTime;
        private TextView itemStatus;
        private TextView itemContent;
        private TextView itemHouse;
        private TextView itemReply;

        public ViewHolderAdvice(View view) {
            super(view);
            ly_Advice = (LinearLayout) view.findViewById(R.id.ly_Advice);
            // The title field is bound to the item_from_name id, not to an id named after the
            // title.
            itemTitle = (TextView) view.findViewById(R.id.item_from_name);
            itemTime = (TextView) view.findViewById(R.id.item_time);
            itemStatus = (TextView) view.findViewById(R.id.item_status);
            itemContent = (TextView) view.findViewById(R.id.item_content);
            itemHouse = (TextView) view.findViewById(R.id.item_house);
            itemReply = (TextView) view.findViewById(R.id.item_reply);
        }
    }

    /**
     * Views of one car-pass row; onBindViewHolder writes only item_house and item_content.
     */
    private class ViewHolderCarPass extends RecyclerView.ViewHolder {
        private TextView item_from_name;
        private TextView item_status;
        private TextView item_content;
        private TextView item_house;

        public ViewHolderCarPass(View view) {
            super(view);
            item_from_name = (TextView) view.findViewById(R.id.item_from_name);
            item_status = (TextView) view.findViewById(R.id.item_status);
            item_content = (TextView) view.findViewById(R.id.item_content);
            item_house = (TextView) view.findViewById(R.id.item_house);
        }
    }

    /**
     * One instance is shared by all rows and dispatches on the clicked view's id. The map always
     * holds "type" and "bean". These type codes differ from the view types: repair sends 1 or 2,
     * payment 3, application 4 and advice 5.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A new map is built for each click, so a listener that keeps it does not see later
            // clicks overwrite it.
            ArrayMap<String, Object> map = new ArrayMap<>();
            switch (v.getId()) {
                //报修
                case R.id.repair_layout:
                    PsCommonRepairBean bean = (PsCommonRepairBean) v.getTag();
                    // For example, status 2 with assessment 0 sends type 2, the same case in which
                    // the evaluation panel is visible; any other status or assessment sends type
                    // 1.
                    if (bean.getStatus() == 2 && bean.getAssessment() == 0) {
                        map.put("type", 2);
                    } else {
                        map.put("type", 1);
                    }
                    map.put("bean", bean);
                    // The listener is called synchronously on the click, with the record taken
                    // from the tag set during bind.
                    itemListener.call(map);
                    break;
                //缴费
                case R.id.item_payment_go:
                case R.id.payment_layout:
                    PropertyPayListBeanT beanPayment = (PropertyPayListBeanT) v.getTag();
                    map.put("type", 3);
                    map.put("bean", beanPayment);
                    itemListener.call(map);
                    break;
                //在线申请
                case R.id.item_apply:
                    // The tag set on itemApply in onBindViewHolder is read back here, and the
                    // record is sent with type 4.
                    PropertyOnlineApplyRecordBean beanApply = (PropertyOnlineApplyRecordBean) v.getTag();
                    map.put("type", 4);
                    map.put("bean", beanApply);
                    itemListener.call(map);
                    break;
                //意见建议
                case R.id.ly_Advice:
                    // ly_Advice carries the advice record set during bind, and the record is sent
                    // with type 5.
                    PropertyAdviceRecordBean beanAdv = (PropertyAdviceRecordBean) v.getTag();
                    map.put("type", 5);
                    map.put("bean", beanAdv);
                    itemListener.call(map);
                    break;
            }
        }
    };
}
