/*
 * Settings screen where the user picks one property from the login's parameter list and turns
 * voice control on or off. The picked property, the username and the on/off flag are kept together
 * in one SaveHDLUnitBean stored under the "voice_his_check" preference key. On start, that record
 * restores the checkbox and, when it still matches the current user and property list, the
 * adapter's selection. Turning voice on or off asks for confirmation first, then saves the record
 * and sends an "update_voice_status" broadcast with status open or close. Leaving by the back
 * header or the back key asks StartVoice to reload its data first.
 */
package com.calvodor.app.voice;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallavel.entity.HDLBaseBean;
import com.calvodor.R;
import com.calvodor.app.activity.BaseActivity;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.comunication.bean.LoginBean;
import com.calvodor.app.dialogfrag.TwoBtnDialogFrag;
import com.calvodor.app.interfaces.OnResultListener;
import com.calvodor.app.rxutil.RxBus;
import com.calvodor.app.rxutil.RxForNewMain;
import com.calvodor.util.LayoutUtil;
import com.calvodor.util.SharedPreferencesUtil;

import java.util.Iterator;

public class SetVoiceActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView mRecyclerView;
    private CheckBox cb_is_open;
    private HDLBaseBean baseBean;
    /**
     * Selected property; stays null until the user taps an item or a saved one is matched, and
     * turning voice on is refused while it is null.
     */
    private LoginBean.ParamsBean chooseBean;
    /**
     * Set just before the code itself reverts the checkbox, so the change callback that the revert
     * triggers is swallowed instead of opening another dialog.
     */
    private boolean isCheckChange = false;

    /**
     * One record is reused for every save, so fields a save does not set keep the values from an
     * earlier save.
     */
    private SaveHDLUnitBean unitBean = new SaveHDLUnitBean();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_mine_voice_set);
        RxForNewMain forNewMain = new RxForNewMain(20);
        RxBus.getInstance().post(forNewMain);
        initViews();
        initData();
    }

    private void initViews() {
        baseBean = (HDLBaseBean) SharedPreferencesUtil.readBinary(this, "hdl_keydata");
        headTitle = (TextView) findViewById(R.id.head_title);
        headTitle.setText("语音设置");
        LayoutUtil.getInstance().getFocus(headTitle);
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBack.setOnClickListener(this);
        headBack.setVisibility(View.VISIBLE);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        headBacktext.setText("返回");
        headRightext = (TextView) findViewById(R.id.head_rightext);
        mRecyclerView = (RecyclerView) findViewById(R.id.ry_voice_range);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(manager);
        cb_is_open = (CheckBox) findViewById(R.id.cb_is_open);
    }

    private void initData() {
        final ChooseVoiceHouseAdapter adapter = new ChooseVoiceHouseAdapter(this, new ChooseVoiceHouseAdapter.ChooseListener() {
            @Override
            public void onItemClick(LoginBean.ParamsBean itemBean) {
                chooseBean = itemBean;
                unitBean.setSaveXqId(chooseBean.getXqid());
                unitBean.setSaveHouseId(chooseBean.getHouseid());
                unitBean.setSysJyh(NewMainActivity.loginBean.getUsername());
                unitBean.setOpen(cb_is_open.isChecked());
                SharedPreferencesUtil.saveBinary(SetVoiceActivity.this, "voice_his_check", unitBean);
            }
        });
        mRecyclerView.setAdapter(adapter);
        SaveHDLUnitBean hisData = (SaveHDLUnitBean) SharedPreferencesUtil.readBinary(this, "voice_his_check");
        // With no saved record, the checkbox keeps its layout default and nothing is preselected.
        if (hisData != null) {
            // The checkbox is set before its listener is attached below, so restoring it opens no
            // dialog.
            if (hisData.isOpen()) {
                cb_is_open.setChecked(true);
            } else {
                cb_is_open.setChecked(false);
            }
            boolean isExist = false;
            // A record saved under a different username restores only the checkbox, not the
            // selection.
            if (hisData.getSysJyh().equals(NewMainActivity.loginBean.getUsername())) {
                Iterator<LoginBean.ParamsBean> paramIt = NewMainActivity.loginBean.getParams().iterator();
                while (paramIt.hasNext()) {
                    LoginBean.ParamsBean paramBean = paramIt.next();
                    // Both the house id and the xq id must match; the first matching entry becomes
                    // chooseBean and the search stops.
                    if (paramBean.getHouseid() == hisData.getSaveHouseId() && paramBean.getXqid() == hisData.getSaveXqId()) {
                        isExist = true;
                        chooseBean = paramBean;
                        break;
                    }
                }
                if (isExist) {
                    adapter.setHisData(hisData);
                }
            }
        }
        cb_is_open.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, final boolean isChecked) {
                // a programmatic revert of the checkbox must not open another dialog
                if (isCheckChange) {
                    // Also re-enables the checkbox while clearing the flag, then skips all dialog
                    // handling for this change.
                    isCheckChange = false;
                    cb_is_open.setEnabled(true);
                    return;
                }
                if (isChecked) {
                    // Refuses to turn on without a selected property: shows a short message and
                    // reverts the box, with the flag absorbing the resulting callback.
                    if (chooseBean == null) {
                        com.telbetia.common_view.utils.T.showShort(SetVoiceActivity.this, "请先选择需要开启语音的物业!");
                        isCheckChange = true;
                        cb_is_open.setChecked(false);
                        return;
                    }
                    TwoBtnDialogFrag dialogFrag = new TwoBtnDialogFrag(SetVoiceActivity.this, R.mipmap.emptydialog_bg, "确定开启语音功能？", Gravity.CENTER, new OnResultListener() {
                        @Override
                        public void onCall(int position, Object data) {
                            // Position 0 is the confirm choice; any other position reverts the
                            // checkbox to off through the flag.
                            if (position == 0) {
                                unitBean.setSaveXqId(chooseBean.getXqid());
                                unitBean.setSaveHouseId(chooseBean.getHouseid());
                                unitBean.setSysJyh(NewMainActivity.loginBean.getUsername());
                                unitBean.setOpen(true);
                                SharedPreferencesUtil.saveBinary(SetVoiceActivity.this, "voice_his_check", unitBean);
                                Intent intent = new Intent();
                                intent.putExtra("status", "open");
                                intent.setAction("update_voice_status");
                                // Sent only after the record is saved, carrying status open.
                                sendBroadcast(intent);
                            } else {
                                isCheckChange = true;
                                cb_is_open.setChecked(false);
                            }
                        }
                    });
                    dialogFrag.showDialog();
                } else {
                    TwoBtnDialogFrag dialogFrag = new TwoBtnDialogFrag(SetVoiceActivity.this, R.mipmap.emptydialog_bg, "确定关闭语音功能？", Gravity.CENTER, new OnResultListener() {
                        @Override
                        public void onCall(int position, Object data) {
                            if (position == 0) {
                                // Turning off needs no selection: with chooseBean null, the record
                                // keeps whatever ids it already held from an earlier save.
                                if (chooseBean != null) {
                                    unitBean.setSaveXqId(chooseBean.getXqid());
                                    unitBean.setSaveHouseId(chooseBean.getHouseid());
                                }
                                unitBean.setSysJyh(NewMainActivity.loginBean.getUsername());
                                unitBean.setOpen(false);
                                SharedPreferencesUtil.saveBinary(SetVoiceActivity.this, "voice_his_check", unitBean);
                                Intent intent = new Intent();
                                intent.putExtra("status", "close");
                                intent.setAction("update_voice_status");
                                sendBroadcast(intent);
                            } else {
                                // Cancelling puts the box back to on, again guarded by the flag so
                                // no second dialog appears.
                                isCheckChange = true;
                                cb_is_open.setChecked(true);
                            }
                        }
                    });
                    dialogFrag.showDialog();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.head_back:
                // Same exit path as the back key in onKeyDown: StartVoice reloads its data before
                // the activity finishes.
                StartVoice.getInstance().getInitData();
                finish();
                break;
            case R.id.head_rightext:
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Home is matched but adds nothing beyond the default handling below.
            case KeyEvent.KEYCODE_HOME:

                break;
            case KeyEvent.KEYCODE_BACK:
                // After finishing, the key event still goes on to super.onKeyDown.
                StartVoice.getInstance().getInitData();
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
}
