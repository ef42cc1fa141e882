/*
 * Shows a single-choice list of the logged-in user's community and house entries and returns the
 * chosen one when the header back button is pressed. The rows come from
 * NewMainActivity.loginParams, which AddressAdapter reads directly. onCreate binds the header and
 * RecyclerView before the adapter is attached. The adapter remembers the selected entry and the
 * icon that shows it, and the back handler builds the result Intent from that selection.
 */
package com.calvodor.app.activity.lifeonline.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.comunication.bean.LoginBean;
import com.calvodor.app.entity.AddressBean;

import java.util.ArrayList;
import java.util.List;

public class ExpressChooseAddressActivity extends BaseActivity {

    private List<AddressBean> addressBeans = new ArrayList();
    private RecyclerView mRecycleView;
    private AddressAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_address);
        initView();
        initData();
    }

    private void initView() {
        headBack = findViewById(R.id.head_back);
        headBacktext = findViewById(R.id.head_backtext);
        headTitle = findViewById(R.id.head_title);
        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText("选择地址");
        // Pressing back is the only way a selection is handed back. The adapter is created in
        // initData, which onCreate runs right after initView, so it exists before any click can
        // arrive.
        headBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置值
                if(adapter.getLastBean()!=null) {
                    Intent intent = new Intent();
                    // Community and house names are joined with no separator, so "A" and "3-101"
                    // give "A3-101". The id is sent as a String because of the "" prefix.
                    intent.putExtra("address", adapter.getLastBean().getXqname()+adapter.getLastBean().getHousename());
                    intent.putExtra("xqId", "" + adapter.getLastBean().getXqid());
                    setResult(Activity.RESULT_OK, intent);
                }
                // When nothing was picked, finish runs without setResult, so the caller receives
                // RESULT_CANCELED and no data.
                finish();
            }
        });
        mRecycleView = findViewById(R.id.ry_express_address);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
        mRecycleView.setLayoutManager(layoutManager);
    }

    private void initData() {
        addressBeans = (List<AddressBean>) getIntent().getSerializableExtra("address");
        initAdapter();
    }

    private void initAdapter() {
        adapter = new AddressAdapter();
        mRecycleView.setAdapter(adapter);
    }



    /**
     * Holds the four views of one community_dynamic_range_item row: the clickable container, the
     * community and house labels, and the check icon.
     */
    private class MyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout ly_item;
        private TextView tv_property;
        private TextView tv_address;
        private ImageView iv_check_img;
        public MyViewHolder(View itemView) {
            super(itemView);
            ly_item = itemView.findViewById(R.id.ly_item);
            tv_property = itemView.findViewById(R.id.tv_property);
            tv_address = itemView.findViewById(R.id.tv_address);
            iv_check_img = itemView.findViewById(R.id.iv_check_img);
        }

    }

    /**
     * A single-selection adapter. lastBean is the chosen entry, compared by reference, and
     * lastCheckBox is the icon last drawn as checked, so a new tap can clear it without rebinding
     * the list.
     */
    public class AddressAdapter extends RecyclerView.Adapter{

        private ImageView lastCheckBox = null;
        private LoginBean.ParamsBean lastBean = null;

        public LoginBean.ParamsBean getLastBean(){
            return lastBean;
        }
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.community_dynamic_range_item ,parent,false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
            final MyViewHolder viewHolder = (MyViewHolder) holder;
            // Rows are looked up by position in the shared NewMainActivity.loginParams list, the
            // same list that getItemCount measures.
            final LoginBean.ParamsBean bean = NewMainActivity.loginParams.get(position);
            viewHolder.tv_property.setText(bean.getXqname());
            viewHolder.tv_address.setText(bean.getHousename());
            // The check icon follows lastBean, so a recycled row shows the right state.
            viewHolder.iv_check_img.setImageDrawable(getResources().getDrawable(bean == lastBean ? R.mipmap.jy_dongtai_fw_1 : R.mipmap.jy_dongtai_fw_2));
            // Recording the icon on rebind keeps lastCheckBox pointing at the view that currently
            // shows the selected entry.
            if (bean == lastBean) {
                lastCheckBox = viewHolder.iv_check_img;
            }
            // Trace with rows A and B: tapping A with nothing chosen checks A's icon. Tapping B
            // then unchecks A's icon, checks B's and sets lastBean to B. Tapping B again hits the
            // early return and changes nothing.
            viewHolder.ly_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(lastCheckBox ==null){
                        viewHolder.iv_check_img.setImageDrawable(getResources().getDrawable(R.mipmap.jy_dongtai_fw_1));
                        lastCheckBox = viewHolder.iv_check_img;
                    }else{
                        // Both tests are needed because views are recycled. The same icon view
                        // bound to a different entry is not a repeat tap, so it falls through, is
                        // unchecked and rechecked, and lastBean moves to the new entry.
                        if(lastCheckBox ==viewHolder.iv_check_img && lastBean == bean){
                            return ;
                        }else{
                            lastCheckBox.setImageDrawable(getResources().getDrawable(R.mipmap.jy_dongtai_fw_2));
                            viewHolder.iv_check_img.setImageDrawable(getResources().getDrawable(R.mipmap.jy_dongtai_fw_1));
                            lastCheckBox = viewHolder.iv_check_img;
                        }
                    }
                    lastBean = bean;
                }
            });
        }

        @Override
        public int getItemCount() {
            // A null shared list gives zero rows instead of a crash.
            if(NewMainActivity.loginParams!=null) {
                return NewMainActivity.loginParams.size();
            }else{
                return 0;
            }
        }
    }
}
