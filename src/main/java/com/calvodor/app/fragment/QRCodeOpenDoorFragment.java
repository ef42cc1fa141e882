/*
 * Shows the chosen housing estate's QR pass: the user picks an estate by name and a button opens
 * the pass screen for it. onCreateView inflates the layout and calls initView, which binds the
 * views, shows the first name from NewMainActivity.houseingEstateNames and has initPopup build the
 * chooser list in the same order. Picking a row stores its index in position and updates the
 * label. A button tap then sends the passcard of NewMainActivity.loginParams at that same index to
 * SharedPassCardQRCodeActivity.
 */
package com.calvodor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.activity.SharedPassCardQRCodeActivity;
import com.calvodor.widget.ChooseVillagePopupWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫码开门
 *
 */
public class QRCodeOpenDoorFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private Button btnOpenQRCode;
    /**
     * Index of the chosen estate. It starts at 0, which matches the first name initView puts on
     * the label, and onClick uses it to index NewMainActivity.loginParams.
     */
    private int position;
    private TextView tv_village;
    private String villageName;
    /**
     * One map per estate name under the key "name", in array order, so a popup row index selects
     * the matching name directly.
     */
    private List<Map<String, String>> list;
    private ChooseVillagePopupWindow popupWindow;
    private TextView tvState;
    private ImageView ivOpenQRCode, ivChoose;
    @SuppressWarnings("unused")
    private boolean isReserve;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_open_elevator, container,
                false);
        initView();
        return view;
    }

    private void initView() {
        tvState = (TextView) view.findViewById(R.id.tv_state);
        tvState.setText("按下即可使用二维码扫描开门");

        tv_village = (TextView) view.findViewById(R.id.tv_village);
        ivChoose = (ImageView) view.findViewById(R.id.iv_choose);
        ivOpenQRCode = (ImageView) view.findViewById(R.id.iv_open_elevato);
        ivOpenQRCode.setImageResource(R.mipmap.app_home_qrcode);

        btnOpenQRCode = (Button) view.findViewById(R.id.btn_open_elevato);
        btnOpenQRCode.setOnClickListener(this);
        // When the name array is null or empty, villageName stays null and the label keeps its
        // layout text.
        if (NewMainActivity.houseingEstateNames != null && NewMainActivity.houseingEstateNames.length > 0) {
            villageName = NewMainActivity.houseingEstateNames[0];
            tv_village.setText(villageName);
        }
        view.findViewById(R.id.ll_xzxq).setOnClickListener(this);
        // Runs after tv_village is bound, because the popup's item listener writes the chosen name
        // into it.
        initPopup();
    }

    private void initPopup() {
        list = new ArrayList<Map<String, String>>();
        if (NewMainActivity.houseingEstateNames != null && NewMainActivity.houseingEstateNames.length > 0) {
            for (int i = 0; i < NewMainActivity.houseingEstateNames.length; i++) {
                Map<String, String> map = new HashMap<String, String>();
                map.put("name", NewMainActivity.houseingEstateNames[i]);
                list.add(map);
            }
        }

        popupWindow = new ChooseVillagePopupWindow(getActivity(), new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {
                // Keeps the selection for later button taps. For example, picking the third row
                // sets position to 2, so the label shows list.get(2)'s name and the next tap reads
                // loginParams.get(2).
                QRCodeOpenDoorFragment.this.position = pos;
                tv_village.setText(list.get(QRCodeOpenDoorFragment.this.position).get("name"));
                // Dismisses only a popup that is showing.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        }, list, false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_open_elevato:
                Intent intent = new Intent(getActivity(),
                        SharedPassCardQRCodeActivity.class);
                intent.putExtra("title", "二维码通行证");
                intent.putExtra("isHideView", true);
                // The passcard comes from the login entry at the same index as the chosen estate.
                intent.putExtra("passcard_data", NewMainActivity.loginParams.get(position).getPasscard());
                getActivity().startActivity(intent);
                break;
            case R.id.ll_xzxq:
                if (popupWindow != null) {
                    // Here view is the fragment's root field, not the clicked v. The popup is
                    // anchored to R.id.layout at bottom centre with no offset.
                    popupWindow.showAtLocation((View) view.findViewById(R.id.layout),
                            Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
                break;
        }
    }

}
