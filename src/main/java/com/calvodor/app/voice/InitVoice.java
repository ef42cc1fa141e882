/*
 * Links a record button and its label to a speech service, so that each click starts or stops
 * recording while an animation plays and the label text changes. Recognized requests come back as
 * JSON. A code of 200 passes the parsed data to PickVoice, which only knows the devices of the
 * first logged-in house. Other replies are spoken through the TTS service. The constructor sets
 * the click listener and then runs initData, the record service setup and the TTS setup in turn.
 * The isRecording flag and mAnimRecord are shared between the click path and the service's
 * end-of-speech callback.
 */
package com.calvodor.app.voice;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallavel.entity.HDLBaseBean;
import com.vallavel.entity.HDLDataBean;
import com.sonnhe.voicecommand.voicelib.model.VoiceResult;
import com.sonnhe.voicecommand.voicelib.service.AudioRecordService;
import com.sonnhe.voicecommand.voicelib.service.SonnheTTSService;
import com.calvodor.R;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.entity.VoiceResultBean;
import com.calvodor.app.entity.VoiceResultCode;
import com.calvodor.util.GsonUtil;
import com.calvodor.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class InitVoice {

    private Context mContext;

    private TextView mSendTextView;
    private ImageButton mSend;
    private AnimationDrawable mAnimRecord;

    /**
     * While false, sendClick ignores every click, so recording never starts and TTS playback is
     * not stopped.
     */
    private boolean isCanRecordAudio = false; //没有授权则禁用说话

    private AudioRecordService mRecordService = null;
    private SonnheTTSService mSonnheTTSService = null;

    private boolean isRecording = false; //true为正在录音
    private boolean isLocalMac = false;

    private HDLBaseBean baseBean;
    private PickVoice mPickVoice;
    /**
     * Static, so building a new instance replaces the device list that every instance's PickVoice
     * holds from its own construction.
     */
    private static List<HDLDataBean> dataBean;

    public InitVoice(final Context context, TextView sendText, ImageButton recordButton, boolean canRecord) {
        mContext = context;
        mSendTextView = sendText;
        mSend = recordButton;
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendClick();
            }
        });
        isCanRecordAudio = canRecord;
        // initData must run first because it creates mPickVoice, which responseNlpJson uses later.
        initData();
        initRecordService();
        initTTSService();
    }

    private void initData() {
        baseBean = (HDLBaseBean) SharedPreferencesUtil.readBinary(mContext, "hdl_keydata");
        Gson gson = new Gson();
        gson.toJson(baseBean);
        // Only the first login entry is used, so devices of other houses are never passed to
        // PickVoice.
        int xqId = NewMainActivity.loginBean.getParams().get(0).getXqid();
        int mainId = NewMainActivity.loginBean.getParams().get(0).getHouseid();
        dataBean = new ArrayList<>();
        // An entry is kept when its xq id and main id match the first house and its main type is
        // 2. For example, for xq 5 and house 12, an entry with xq 5, main id 12 and type 1 is
        // skipped.
        for (int index = 0; index < baseBean.getData().size(); index++) {
            if (baseBean.getData().get(index).getXqid() == xqId) {
                if (baseBean.getData().get(index).getMain().getMainId() == mainId) {
                    if (baseBean.getData().get(index).getMain().getMainType() == 2) {
                        dataBean.add(baseBean.getData().get(index));
                    }
                }
            }
        }
        // Any text PickVoice produces goes through replyMsg and is spoken aloud.
        mPickVoice = new PickVoice(dataBean, new PickVoice.ResultString() {
            @Override
            public void setVoiceString(String str) {
                replyMsg(str);
            }
        });
    }

    private void initTTSService() {
        // The null check means repeated calls keep the first service instead of creating another
        // one.
        if (mSonnheTTSService == null) {
            mSonnheTTSService = new SonnheTTSService(new SonnheTTSService.RequestCallback() {
                @Override
                public void playComplete() {
                }

                @Override
                public void setDataError() {
                }

                @Override
                public void requestError(String errMsg) {
                }
            }, mContext);
        }
    }

    private void initRecordService() {
        if (mRecordService == null) {
            mRecordService = new AudioRecordService(new AudioRecordService.RecordCallback() {
                @Override
                public void startRecordError() {
                    //开始录音失败
                    replyMsg("录音失败");
                }

                @Override
                public void startRecordSuccess() {
                    //开始录音成功
                }

                @Override
                public void savePcmFileError() {
                    //保存录音文件失败
                    replyMsg("录制语音失败！");
                }

                @Override
                public void responseNlp(String str) {
                    //返回结构化文本
                }

                @Override
                public void responseNlpJson(String str) {
                    Gson gson = new Gson();
                    GsonUtil.GsonString(str);
                    try {
                        final VoiceResultCode bean = gson.fromJson(str, VoiceResultCode.class);
                        // Only code 200 parses data, and it does so by turning getData() back into
                        // a string and reading it as VoiceResultBean. Any other code speaks the
                        // server's message, unless that message is empty.
                        if (bean.getCode() == 200) {
                            VoiceResultBean item = gson.fromJson(bean.getData().toString(), VoiceResultBean.class);
                            mPickVoice.getVoiceString(item);
                        } else {
                            replyMsg(bean.getMessage());
                        }
                    } catch (Exception e) {
                        // Any failure while parsing, including a null data field, ends in this
                        // fixed spoken reply and does not leave the callback.
                        replyMsg("对不起，我没理解您的意思。");
                    }
                }

                @Override
                public void responseAsr(VoiceResult text) {
                    // Recognized text is handed to addMsg, which only filters out empty text.
                    addMsg(text.getDataText());
                }

                @Override
                public void responseCmd(String cmd, String wd) {
                    //返回识别指令
                }

                @Override
                public void sendDataError() {
                    //发送录音失败
                    replyMsg("发送请求失败!");
                }

                @Override
                public void vadEnd() {
                    //录音断句 vad end
                    stopRecordAction();
                }

                @Override
                public void responseError(int errCode, String errMsg) {
                    //调用出错
                    Log.e("activity->", "错误:" + errCode + " " + errMsg);
                }
            }, mContext);
            mRecordService.setRequestOpenId("YOUR_OPEN_ID");
            mRecordService.setRequestUrl("https://www.sonnhe.com/speech/api/voice/asr/furniture/");
        }
    }

    private void sendClick() {
        if (isCanRecordAudio) {
            Log.e("activity->", "send-click");
            // Playback stops before the toggle, so a spoken reply does not overlap the new
            // recording.
            mSonnheTTSService.stopPlay(); //停止播放声音

            if (!isRecording) { //开始录音
                startRecordAction();
            } else { //停止录音
                stopRecordAction();
            }
        }
    }

    private void startRecordAction() {
        // The flag is set before anything else, so the next click or vadEnd takes the stop path.
        isRecording = true;

        playAnimRecord(); //播放动画
        recordAlert(); //录制提示语
        startRecord();
    }

    private void stopRecordAction() {
        isRecording = false;

        stopAnimRecord(); //停止动画
        stopRecordAlert(); //录制提示语
        stopRecord();
    }

    //播放动画
    private void playAnimRecord() {
        mSend.setBackgroundResource(R.drawable.anim_record);
        Object bg = mSend.getBackground();
        // The cast holds only if anim_record inflates to an AnimationDrawable; otherwise a
        // ClassCastException is thrown here.
        mAnimRecord = (AnimationDrawable) bg;
        //停止之前的动画，重新开始播放
        mAnimRecord.stop();
        mAnimRecord.start();
    }

    //停止动画
    private void stopAnimRecord() {
        mSend.setBackgroundResource(R.mipmap.play_00);
        // The check covers a stop that comes before any start, such as vadEnd firing first.
        if (mAnimRecord == null) {
            return;
        }
        mAnimRecord.stop();
    }

    //提示语
    private void recordAlert() {
        mSendTextView.setText("点击停止");
    }

    //提示语
    private void stopRecordAlert() {
        mSendTextView.setText("点击说话");
    }

    //开始录音
    private void startRecord() {
        mRecordService.startRecord();
    }

    //停止录音
    private void stopRecord() {
        mRecordService.stopRecord();
    }

    //回复消息
    private void replyMsg(String msg) {
        // Null or empty text is never sent for speech synthesis.
        if (!TextUtils.isEmpty(msg)) {
            mSonnheTTSService.requestTTS(msg);
        }
    }

    //添加要显示的文本
    private void addMsg(String text) {
        if (TextUtils.isEmpty(text)) { //过滤空文本
            return;
        }
    }

}
