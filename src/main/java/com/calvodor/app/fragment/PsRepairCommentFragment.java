/*
 * Shows a finished repair order and lets the signed-in user rate it, write an assessment and post
 * it to the server. newInstance puts the order in the arguments bundle and onCreate reads it back.
 * onCreateView inflates the layout and passes it to initView, which fills the views from the order
 * and wires the submit button. Tapping submit calls httpAssesmentSubmit, which POSTs the rating,
 * text and anonymity flag. On a code 200 reply it broadcasts "update_mine_page" and finishes the
 * host activity. The order must be in place before the view is built, because initView reads it.
 */
package com.calvodor.app.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.calvodor.R;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.adapter.PsRepairDetailAdapter;
import com.calvodor.app.entity.JBaseBean;
import com.calvodor.app.entity.PsCommonRepairBean;
import com.calvodor.app.view.SpaceItemDecorationHorizontal;
import com.calvodor.util.Tools;
import com.util.http.volley.VolleyListenerInterface;
import com.util.http.volley.VolleyUtil;

import java.util.HashMap;
import java.util.Map;

public class PsRepairCommentFragment extends Fragment {

    /**
     * Bundle key that newInstance writes and onCreate reads; both must use the same string.
     */
    private static final String ARG_PARAM1 = "param";
    /**
     * The order being rated, restored from the arguments; it stays null when no arguments were
     * set, and then initView leaves every order view unfilled.
     */
    private PsCommonRepairBean detailBean;
    private TextView tvName,tvDetail,tvPay,tvSubmit,
            updateTime,tvTenement,finishTime;
    private RecyclerView recyclerView;
    private CheckBox checkBox;
    private RatingBar ratingBar;
    private EditText tvContent;


    private OnFragmentInteractionListener mListener;

    public PsRepairCommentFragment() {
        // Required empty public constructor
    }

    /**
     * Passes the order through the arguments bundle, not a constructor, so the framework can
     * rebuild the fragment with the empty constructor and still restore it; the bean goes in
     * through putSerializable.
     */
    public static PsRepairCommentFragment newInstance(PsCommonRepairBean detailBean) {
        PsRepairCommentFragment fragment = new PsRepairCommentFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_PARAM1, detailBean);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            detailBean = (PsCommonRepairBean) getArguments().getSerializable(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_ps_repair_comment, container, false);
        initView(mView);
        return mView;
    }


    /**
     * Forwards uri only while mListener is set; onDetach resets it to null.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    private void initView(View view) {

        tvName = (TextView)view.findViewById(R.id.tv_name);
        tvDetail = (TextView)view.findViewById(R.id.tv_detail);
        tvPay =  (TextView)view.findViewById(R.id.tv_pay);
        updateTime = (TextView)view.findViewById(R.id.update_time);
        finishTime = (TextView)view.findViewById(R.id.finish_time);
        tvTenement = (TextView)view.findViewById(R.id.tv_tenement);
        recyclerView = (RecyclerView)view.findViewById(R.id.recycler_view);
        checkBox = (CheckBox)view.findViewById(R.id.check_box);
        ratingBar = (RatingBar)view.findViewById(R.id.rating_bar);
        tvContent = (EditText)view.findViewById(R.id.et_content);

        tvSubmit = (TextView)view.findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //评价提交
                httpAssesmentSubmit();
            }
        });

        if(detailBean!=null){

            // Picture holds comma-separated entries, for example "a.jpg,b.jpg", which splits into
            // two items in a horizontal list; a null or empty value skips the whole list setup.
            if(!TextUtils.isEmpty(detailBean.getPicture())){
                String[] arrStr = detailBean.getPicture().split(",");
                PsRepairDetailAdapter detailAdapter = new PsRepairDetailAdapter(getActivity(),arrStr);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false));
                SpaceItemDecorationHorizontal itemDecoration = new SpaceItemDecorationHorizontal(10,true);
                recyclerView.addItemDecoration(itemDecoration);
                recyclerView.setAdapter(detailAdapter);
            }


            // Title and creation time are joined by two spaces into one line.
            tvName.setText(detailBean.getTitle()+"  "+detailBean.getCreateTime());
            tvDetail.setText(detailBean.getDesc());

            finishTime.setText("完成时间："+detailBean.getEndTime());
            updateTime.setText("预约维修时间："+detailBean.getAppointmentTime());

            tvTenement.setText("物业："+detailBean.getPropertyName());
            tvPay.setText("付款：￥"+detailBean.getCost());



        }
    }

    private void httpAssesmentSubmit(){

        // Without a logged-in user whose username is non-empty the tap does nothing: no dialog is
        // shown and no request is sent.
        if(NewMainActivity.loginBean==null||TextUtils.isEmpty(NewMainActivity.loginBean.getUsername())){
            return;
        }
        String sysJyh = NewMainActivity.loginBean.getUsername();
        // getRating returns a float and the cast truncates it, so a rating of 3.5 is sent as level
        // "3".
        int rating = (int)ratingBar.getRating();
        String live = String.valueOf(rating);
        String assess = tvContent.getText().toString().trim();

        // A checked box sends anonymous as "1", an unchecked one as "0".
        boolean isCheck = checkBox.isChecked();
        int anonymous = 0;
        if(isCheck){
            anonymous = 1;
        }


        Map<String,String> params = new HashMap<>();
        params.put("fromSystemJyh",sysJyh);
        params.put("repairId",String.valueOf(detailBean.getRepairId()));
        params.put("level",live);
        params.put("assess",assess);
        params.put("anonymous",String.valueOf(anonymous));

        // The loading dialog shown here is hidden in both the success and the error callback.
        Tools.showLoadingDialog(getActivity());
        VolleyUtil.RequestPost("https://www.service.example/intellmanagerV2.0/assessment/repair",params,new VolleyListenerInterface(getActivity()) {
            @Override
            public void onMySuccess(String result) {

                Tools.hideLoadingDialog();
                // The reply can arrive after the fragment has left its activity; returning here
                // keeps sendBroadcast and finish from running on a null activity.
                if(getActivity()==null){
                    return;
                }
                JBaseBean baseBean = JSON.parseObject(result,JBaseBean.class);
                // Only code 200 counts as success; a null parse result or any other code shows the
                // failure toast and keeps the screen open.
                if(baseBean!=null&&baseBean.getCode()==200){
                    Intent intent = new Intent();
                    // Same action string that PsRepairDetailFragment.updateMainPage broadcasts; it
                    // is sent before the activity finishes.
                    intent.setAction("update_mine_page");
                    getActivity().sendBroadcast(intent);

                    Tools.showToast(getActivity(),"评论成功！！！");
                    getActivity().finish();
                }else {
                    Tools.showToast(getActivity(),"评论失败！！！");
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                Tools.hideLoadingDialog();
                Tools.showToast(getActivity(),"评论失败！！！");
            }
        });

    }

    /**
     * Host callback type; mListener is its only reference in this class, and onButtonPressed is
     * its only caller.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
