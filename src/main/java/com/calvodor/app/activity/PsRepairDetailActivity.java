/*
 * Shows one repair record, passed as the serializable "entity" extra, in a container that two tabs
 * switch between. The "type" extra decides whether the first tab shows the detail fragment or the
 * comment fragment, and the second tab always shows the chat fragment. Each tab tap builds a fresh
 * fragment from the same record and passes switchContent the fragment being replaced. The
 * ChatMessageListener callbacks are left empty, and onFileTransferSend returns null.
 */
package com.calvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvodor.R;
import com.calvodor.app.entity.PsCommonRepairBean;
import com.calvodor.app.fragment.PsRepairChatFragment;
import com.calvodor.app.fragment.PsRepairCommentFragment;
import com.calvodor.app.fragment.PsRepairDetailFragment;

import org.linphone.core.Buffer;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatMessageListener;
import org.linphone.core.Content;
import org.linphone.core.ParticipantImdnState;

/**
 * @describe:  物业 报修 详情
 **/
public class PsRepairDetailActivity extends BaseActivity implements View.OnClickListener, ChatMessageListener {

    public static final  String TAG                   = "PsRepairDetailActivity";
    private PsRepairDetailFragment  detailFragment;
    private PsRepairChatFragment    chatFragment;
    private PsRepairCommentFragment commentFragment;
    private LinearLayout            mLyRepairChooseTitle;
    private TextView                tvDetail;
    private TextView                tvChat;
    private PsCommonRepairBean      detailBean;
    private View                    vDetail;
    private View                    vChat;
    /**
     * 1 selects the detail fragment; any other value, including the default 0 when the extra is
     * missing, selects the comment fragment.
     */
    private int                     type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ps_repair_detail);
        initTitle();
        initView();
    }

    private void initTitle() {
        headBack = (LinearLayout) findViewById(R.id.head_back);
        headBacktext = (TextView) findViewById(R.id.head_backtext);
        // The right header icon gets an image and a click listener but is set to GONE.
        headRighimg = (ImageView) findViewById(R.id.head_righimg);
        mLyRepairChooseTitle = (LinearLayout) findViewById(R.id.ly_repair_choose_title);
        headRighimg.setImageResource(R.mipmap.jy_home_call);
        headRighimg.setVisibility(View.GONE);
        headTitle = (TextView) findViewById(R.id.head_title);

        headBack.setVisibility(View.VISIBLE);
        headBacktext.setText(getString(R.string.app_door_back));
        headTitle.setText(getString(R.string.repair_title));

        headBack.setOnClickListener(this);
        headRighimg.setOnClickListener(this);
    }

    private void initView() {
        Intent intent = getIntent();
        detailBean = (PsCommonRepairBean) intent.getSerializableExtra("entity");
        tvDetail = (TextView) findViewById(R.id.tv_detail);
        tvChat = (TextView) findViewById(R.id.tv_chat);
        vDetail = findViewById(R.id.v_detail);
        vChat = findViewById(R.id.v_chat);
        tvDetail.setOnClickListener(this);
        tvChat.setOnClickListener(this);
        type = intent.getIntExtra("type", 0);
        if (type == 1) {
            detailFragment = PsRepairDetailFragment.newInstance(detailBean);
            // null is passed as the outgoing fragment because nothing is shown yet.
            switchContent(null, detailFragment, R.id.fl_fragment);
        } else {
            commentFragment = PsRepairCommentFragment.newInstance(detailBean);
            switchContent(null, commentFragment, R.id.fl_fragment);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.head_back:
                finish();
                break;
            case R.id.tv_detail:
                // The selected tab gets text_jycolor text and a text_jyblack underline; the other
                // tab gets black text and a white underline.
                tvDetail.setTextColor(ContextCompat.getColor(this, R.color.text_jycolor));
                tvChat.setTextColor(ContextCompat.getColor(this, R.color.text_jyblack));
                vDetail.setBackgroundResource(R.color.text_jyblack);
                vChat.setBackgroundResource(R.color.white);
                if (type == 1) {
                    detailFragment = PsRepairDetailFragment.newInstance(detailBean);
                    // chatFragment is the outgoing fragment here, and it is null if the chat tab
                    // was never opened.
                    switchContent(chatFragment, detailFragment, R.id.fl_fragment);
                } else {
                    commentFragment = PsRepairCommentFragment.newInstance(detailBean);
                    switchContent(chatFragment, commentFragment, R.id.fl_fragment);
                }
                break;
            case R.id.tv_chat:
                tvDetail.setTextColor(ContextCompat.getColor(this, R.color.text_jyblack));
                tvChat.setTextColor(ContextCompat.getColor(this, R.color.text_jycolor));
                vDetail.setBackgroundResource(R.color.white);
                vChat.setBackgroundResource(R.color.text_jyblack);

                // A new chat fragment is created on every tap and replaces whichever of the detail
                // or comment fragments matches type.
                chatFragment = PsRepairChatFragment.newInstance(detailBean);
                if (type == 1) {
                    switchContent(detailFragment, chatFragment, R.id.fl_fragment);
                } else {
                    switchContent(commentFragment, chatFragment, R.id.fl_fragment);
                }
                break;
        }
    }

    /**
     * Public so other classes can hide the tab bar.
     */
    public void changeTitle() {
        mLyRepairChooseTitle.setVisibility(View.GONE);
    }

    @Override
    public void onMsgStateChanged(ChatMessage chatMessage, ChatMessage.State state) {

    }

    @Override
    public void onFileTransferProgressIndication(ChatMessage chatMessage, Content content, int i, int i1) {

    }

    @Override
    public void onFileTransferRecv(ChatMessage chatMessage, Content content, Buffer buffer) {

    }

    @Override
    public Buffer onFileTransferSend(ChatMessage chatMessage, Content content, int i, int i1) {
        // Returns null, so no buffer is supplied for outgoing file transfers.
        return null;
    }

    @Override
    public void onParticipantImdnStateChanged(ChatMessage chatMessage, ParticipantImdnState participantImdnState) {
    }

}
