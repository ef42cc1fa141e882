/*
 * Shows one RecyclerView list that mixes three kinds of card (repair, advice and payment), chosen
 * for each item by its objType of 1, 2 or 3. setList copies the items into the adapter's own list.
 * getItemViewType passes each item's objType to onCreateViewHolder, which inflates the matching
 * layout. onBindViewHolder then converts the item's untyped objData into the bean class for that
 * card before filling its views. Taps are not acted on here: the whole PropertyManagerHomeBean
 * goes to the OnItemClickListener given at construction, through gotoDetail or reply.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.telbetia.common_view.listener.OnNoDoubleClickListener;
import com.calvodor.R;
import com.calvodor.app.entity.PropertyDetailBean;
import com.calvodor.app.entity.PropertyManagerAdviceBean;
import com.calvodor.app.entity.PropertyManagerHomeBean;
import com.calvodor.app.entity.PropertyManagerPaymentBean;
import com.calvodor.app.entity.PropertyOnlineApplyRecordBean;
import com.calvodor.app.entity.PropertyPayListBean;
import com.calvodor.app.entity.PsCommonRepairBean;
import com.calvodor.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class PropertyManagerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private int mViewType;
    private OnItemClickListener itemListener;

    /**
     * Owned by the adapter and never reassigned, only cleared and refilled, so the positions used
     * by the click callbacks always index this list.
     */
    private List<PropertyManagerHomeBean> mList = new ArrayList<>();

    public PropertyManagerAdapter(Context context, OnItemClickListener itemListener) {
        this.context = context;
        this.itemListener = itemListener;
    }

    /**
     * Lists must be non-null, since addAll is called on it without a check. The items are copied,
     * so later changes to the caller's list don't show until setList is called again.
     */
    public void setList(List<PropertyManagerHomeBean> Lists) {
        if (mList != null && mList.size() > 0) {
            this.mList.clear();
        }
        mList.addAll(Lists);
        notifyDataSetChanged();
    }

    /**
     * Redraws every row without reading itemBean, so any change must already have been made on the
     * objects held in mList.
     */
    public void notifyData(PropertyManagerPaymentBean itemBean) {
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mView;
        // The view type here is the raw objType from the item, so a type outside 1 to 3 gets a
        // plain holder that onBindViewHolder leaves untouched.
        switch (viewType) {
            case 1:
                mView = LayoutInflater.from(context).inflate(R.layout.adapter_property_manager_main_repair, parent, false);
                return new ViewHolderRepair(mView);
            case 2:
                mView = LayoutInflater.from(context).inflate(R.layout.adapter_property_manager_main_advice, parent, false);
                return new ViewHolderAdvice(mView);
            case 3:
                mView = LayoutInflater.from(context).inflate(R.layout.adapter_property_manager_main_payment, parent, false);
                return new ViewHolderPayment(mView);
        }
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract in the
        // support library. The bare View it wraps shows nothing.
        return new RecyclerView.ViewHolder(new View(parent.getContext())) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolderRepair) {

            Gson gson = new Gson();
            // objData arrives untyped, so GsonUtil writes it back to JSON and Gson parses it again
            // as PsCommonRepairBean. The advice and payment branches do the same round trip with
            // their own bean classes.
            String itemString = GsonUtil.GsonString(mList.get(position).getObjData());

            PsCommonRepairBean bean = gson.fromJson(itemString, PsCommonRepairBean.class);

            ViewHolderRepair repair = (ViewHolderRepair) viewHolder;
            // Each field is written only when present, so a null field leaves whatever text the
            // reused view showed for its previous row.
            if (null != bean.getTitle()) {
                repair.repairlv_title.setText(bean.getTitle());
            }
            if (null != bean.getCreateTime()) {
                repair.repair_time.setText(bean.getCreateTime());
            }
            if (null != bean.getDesc()) {
                repair.repairlv_content.setText(bean.getDesc());
            }
            if (null != bean.getPropertyName()) {
                repair.repair_ps.setText(bean.getPropertyName());
            }
            // The listener is replaced on every bind, so a reused view reports the item at the
            // position it was last bound to, looked up in mList when tapped.
            repair.repair_layout.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    itemListener.gotoDetail(mList.get(position));
                }
            });

        } else if (viewHolder instanceof ViewHolderAdvice) {

            Gson gson = new Gson();
            String itemString = GsonUtil.GsonString(mList.get(position).getObjData());

            PropertyManagerAdviceBean bean = gson.fromJson(itemString, PropertyManagerAdviceBean.class);

            ViewHolderAdvice advice = (ViewHolderAdvice) viewHolder;
            if (null != bean.getTitle()) {
                advice.item_from_name.setText(bean.getTitle());
            }
            if (null != bean.getCreateTime()) {
                advice.item_create_time.setText(bean.getCreateTime());
            }
            if (null != bean.getDesc()) {
                advice.item_content.setText(bean.getDesc());
            }
            if (null != bean.getPropertyName()) {
                advice.item_house.setText("物业：" + bean.getPropertyName());
            }
            // The reply icon and the whole row call different callbacks, reply and gotoDetail, and
            // both pass the same home item.
            advice.tv_do_reply.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    itemListener.reply(mList.get(position));
                }
            });

            advice.ly_item.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    itemListener.gotoDetail(mList.get(position));
                }
            });


        } else if (viewHolder instanceof ViewHolderPayment) {

            Gson gson = new Gson();
            String itemString = GsonUtil.GsonString(mList.get(position).getObjData());
            PropertyManagerPaymentBean bean = gson.fromJson(itemString, PropertyManagerPaymentBean.class);

            ViewHolderPayment payment = (ViewHolderPayment) viewHolder;
            // A cost of exactly 0.0 skips both cost labels. Otherwise the double is concatenated
            // as Java prints it: 12.5 appears as 12.5, and 100 appears as 100.0.
            if (0.0 != bean.getCost()) {
                payment.item_title.setText("欠费" + bean.getCost() + "元");
            }
            if (null != bean.getCreateTime()) {
                payment.tv_order_time.setText(bean.getCreateTime());
            }
            if (0.0 != bean.getCost()) {
                payment.tv_content.setText("欠费￥" + bean.getCost());
            }
            // The count is written with no check, so a count of 3 puts 3 between the fixed prefix
            // and suffix, and 0 is shown as 0.
            payment.item_count_remind.setText("已催缴" + bean.getCount() + "次");
            if (null != bean.getValidTime()) {
                payment.item_time.setText("欠费时间：" + bean.getValidTime());
            }
            if (null != bean.getHouseName()) {
                payment.item_house.setText("物业：" + bean.getHouseName());
            }

            payment.ly_item.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {
                    itemListener.gotoDetail(mList.get(position));
                }
            });

            // This uses the same reply callback as the advice card's reply icon, so the receiver
            // can tell the two apart only from the item itself, for example its objType.
            payment.tv_send_remind.setOnClickListener(new OnNoDoubleClickListener() {
                @Override
                public void onNoDoubleClick(View view) {

                    itemListener.reply(mList.get(position));
                }
            });
        }
    }

    /**
     * Caches the repair card's views once per inflated layout. Note that the field
     * repairlv_content maps to the layout id repair_content.
     */
    private class ViewHolderRepair extends RecyclerView.ViewHolder {
        private TextView repairlv_title;
        private TextView repair_time;
        private TextView repairlv_content;
        private TextView repair_type;
        private TextView repair_ps;
        private LinearLayout repair_layout;

        public ViewHolderRepair(View view) {
            super(view);
            repairlv_title = view.findViewById(R.id.repairlv_title);
            repair_time = view.findViewById(R.id.repair_time);
            repairlv_content = view.findViewById(R.id.repair_content);
            repair_type = view.findViewById(R.id.repair_type);
            repair_ps = view.findViewById(R.id.repair_ps);
            repair_layout = view.findViewById(R.id.repair_layout);
        }
    }

    /**
     * Caches the advice card's views. The reply control is an ImageView despite its tv_ prefix.
     */
    private class ViewHolderAdvice extends RecyclerView.ViewHolder {

        private TextView item_from_name;
        private TextView item_create_time;
        private TextView item_content;
        private TextView item_house;
        private ImageView tv_do_reply;
        private LinearLayout ly_item;

        public ViewHolderAdvice(View view) {
            super(view);
            item_from_name = view.findViewById(R.id.item_from_name);
            item_create_time = view.findViewById(R.id.item_create_time);
            item_content = view.findViewById(R.id.item_content);
            item_house = view.findViewById(R.id.item_house);
            tv_do_reply = view.findViewById(R.id.tv_do_reply);
            ly_item = view.findViewById(R.id.ly_item);

        }
    }

    /**
     * Caches the payment card's views. The tv_send_remind control is an ImageView.
     */
    private class ViewHolderPayment extends RecyclerView.ViewHolder {

        private TextView item_title;
        private TextView tv_order_time;
        private TextView tv_content;
        private TextView item_count_remind;
        private TextView item_time;
        private TextView item_house;
        private ImageView tv_send_remind;
        private LinearLayout ly_item;

        public ViewHolderPayment(View view) {
            super(view);

            ly_item = view.findViewById(R.id.ly_item);
            item_title = view.findViewById(R.id.item_title);
            tv_order_time = view.findViewById(R.id.tv_order_time);
            tv_content = view.findViewById(R.id.tv_content);
            item_count_remind = view.findViewById(R.id.item_count_remind);
            item_time = view.findViewById(R.id.item_time);
            item_house = view.findViewById(R.id.item_house);
            tv_send_remind = view.findViewById(R.id.tv_send_remind);

        }
    }

    @Override
    public int getItemCount() {
        if (null != mList && mList.size() > 0) {
            return mList.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The item's objType is returned unchanged as the view type, so onCreateViewHolder
        // receives 1, 2 or 3 for the known cards. The super call, which returns 0, is reached only
        // for an empty list.
        if (null != mList && mList.size() >= 1) {
            return mList.get(position).getObjType();
        }
        return super.getItemViewType(position);
    }

    /**
     * Both callbacks receive the unparsed home item, not the card bean built during binding.
     */
    public interface OnItemClickListener<T> {

        void gotoDetail(PropertyManagerHomeBean bean);

        void reply(PropertyManagerHomeBean bean);
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ArrayMap<String, Object> arrayMap = new ArrayMap<>();
            // Maps the tapped view to a type code and its tagged bean. Payment views give 3 and
            // apply records give 4; repairs give 2 or 1 depending on status and assessment.
            switch (v.getId()) {
                case R.id.payment_layout:
                case R.id.item_payment_go:

                    PropertyPayListBean payBean = (PropertyPayListBean) v.getTag();
                    arrayMap.put("type", 3);
                    arrayMap.put("bean", payBean);

                    break;
                case R.id.repair_layout:

                    PropertyDetailBean bean = (PropertyDetailBean) v.getTag();
                    // A repair with status 2 and assessment 0 gets type 2. Status 2 with
                    // assessment 1, or any other status, gets type 1.
                    if (bean.getStatus() == 2 && bean.getAssessment() == 0) {
                        arrayMap.put("type", 2);
                    } else {
                        arrayMap.put("type", 1);
                    }
                    arrayMap.put("bean", bean);
                    break;
                case R.id.item_apply:

                    PropertyOnlineApplyRecordBean recordBean = (PropertyOnlineApplyRecordBean) v.getTag();
                    arrayMap.put("type", 4);
                    arrayMap.put("bean", recordBean);

                    break;

            }


        }
    };

}
