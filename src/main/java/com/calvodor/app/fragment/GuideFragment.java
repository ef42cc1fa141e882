/*
 * Shows one page of a guide as the image resource res. When isShowEnter is set, it also shows an
 * enter button and an agreement checkbox. Tapping enter with the box checked hides the host
 * activity's guide container and skip view and saves false under "SP_LOGIN_First"; unchecked, it
 * shows a toast asking the user to agree. Views are bound in onActivityCreated from the layout
 * kept by onCreateView.
 */
package com.calvodor.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.UbiApplication;
import com.calvodor.app.activity.AgreementActivity;
import com.calvodor.util.SharedPreferencesUtil;
import com.calvodor.util.Tools;

public class GuideFragment extends BaseFragment{

    private View layout;
    private ImageView iv_guide,iv_enter;
    private TextView tv_agreement;
    private CheckBox cb_agree;
    private LinearLayout ll_agreement;
    /**
     * Drawable id for the guide image; 0 when the empty constructor was used.
     */
    private int res;
    private boolean isShowEnter;

    /**
     * The empty constructor lets the system recreate this fragment; res and isShowEnter are not
     * restored then.
     */
    public GuideFragment() {
    }

    public GuideFragment(int res,boolean isShowEnter){
       this.res = res;
       this.isShowEnter = isShowEnter;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        layout = inflater.inflate(R.layout.fragment_guide, container, false);
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView has stored layout, which initViews needs for its lookups.
        initViews();
    }

    private void initViews() {
        iv_guide = layout.findViewById(R.id.guide_pic);
        iv_guide.setImageResource(res);
        iv_enter = layout.findViewById(R.id.guide_pic2);
        ll_agreement = layout.findViewById(R.id.ll_checkagree);
        tv_agreement = layout.findViewById(R.id.tv_agreement);
        cb_agree = layout.findViewById(R.id.cb_agree);

        // When false, the enter button and agreement row keep the visibility set in the layout.
        if(isShowEnter){
            iv_enter.setVisibility(View.VISIBLE);
            ll_agreement.setVisibility(View.VISIBLE);
        }
        tv_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The agreement screen opens whether or not the box is checked.
                getActivity().startActivity(new Intent(getActivity(), AgreementActivity.class));
            }
        });

        iv_enter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cb_agree.isChecked()){
                    // These ids are looked up in the host activity, which must contain both views,
                    // or findViewById returns null and setVisibility throws.
                    getActivity().findViewById(R.id.rl_guide).setVisibility(View.GONE);
                    getActivity().findViewById(R.id.iv_skip).setVisibility(View.GONE);

                    // Saved through the application context into the "SP_UnClean" store, so later
                    // reads of "SP_LOGIN_First" there see false.
                    SharedPreferencesUtil.saveObject(UbiApplication.getInstance().getApplicationContext(), "SP_UnClean", "SP_LOGIN_First",
                            Boolean.valueOf(false));
                }else {
                    // The toast text joins a fixed prompt with the agreement name from string
                    // resources.
                    Tools.showToast(getContext(),"请勾选同意" + getContext().getString(R.string.name_agreement));
                }
            }
        });

    }

}
