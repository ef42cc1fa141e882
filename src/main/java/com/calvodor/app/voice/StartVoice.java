/*
 * Singleton that drives voice control. It wires a tap-to-talk button to a speech-recognition
 * recording service and a text-to-speech service, and loads saved project data. It also keeps a
 * device-connection handshake running until the device acknowledges it. setStartVoiceData must be
 * called first: it stores the context and views, then starts a background thread that waits for
 * stored key data, selects the matching project into the static dataBean, and calls initConnect.
 * Replies from the receiver are dispatched by command code, and the 0x3010 reply sets the shared
 * isConnect flag. Recognized intents reach CheckModelType only while connected; every other
 * outcome is spoken back through TTS.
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
import com.vallavel.entity.HDLDevicesBean;
import com.vallavel.entity.HDLModulesBean;
import com.vallavel.entity.HDLZonesBean;
import com.vallavel.sdk.CommandData;
import com.sonnhe.voicecommand.voicelib.model.VoiceResult;
import com.sonnhe.voicecommand.voicelib.service.AudioRecordService;
import com.sonnhe.voicecommand.voicelib.service.SonnheTTSService;
import com.calvodor.R;
import com.calvodor.app.Constants;
import com.calvodor.app.activity.NewMainActivity;
import com.calvodor.app.entity.VoiceResultBean;
import com.calvodor.app.entity.VoiceResultCode;
import com.calvodor.util.GsonUtil;
import com.calvodor.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds one shared set of services, views and connection state, so every caller sees the same
 * isConnect flag and the same selected project.
 */
public class StartVoice {

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static StartVoice instance;

    private Context mContext;
    private TextView mSendTextView;
    private ImageButton mSend;

    private SaveHDLUnitBean hisBean;

    /**
     * Public and static so other code can read the loaded key data (from "hdl_keydata") and the
     * project chosen by getInitData without holding the instance.
     */
    public static HDLBaseBean baseBean = null;
    public static HDLDataBean dataBean = null;

    private AudioRecordService mRecordService = null;
    private SonnheTTSService mSonnheTTSService = null;

    private AnimationDrawable mAnimRecord;
    private boolean isRecording = false;
    private boolean isLocalMac = false;

    private PickVoice mPickVoice;

    private AirCallBack mAirCallBack;

    /**
     * Starts at 30 and is overwritten by musicRespon with 79 minus the level a music device
     * reports.
     */
    private int voice = 30;

    /**
     * Set true only when a 0x3010 reply arrives; this ends the retry loop in initConnect and lets
     * recognized commands through.
     */
    public boolean isConnect = false;
    private CheckModelType mCheck;

    private boolean haveData = true;

    /**
     * Keeps the retry thread so a later initConnect call can interrupt it before starting a new
     * one.
     */
    private Thread cThread = null;

    private List<HDLDevicesBean> airDevices = new ArrayList<>();

    private StartVoice() {

    }

    /**
     * Double-checked locking: the lock is taken only while the instance is still null, so later
     * calls return without synchronizing.
     */
    public static StartVoice getInstance() {

        if (instance == null) {
            synchronized (StartVoice.class) {
                if (instance == null) {
                    instance = new StartVoice();
                }
            }
        }
        return instance;
    }

    public void callBackAir(AirCallBack callback) {
        this.mAirCallBack = callback;
    }

    public interface AirCallBack {
        void onAirCallBack(CommandData data);
    }

    public int getVoice() {
        return voice;
    }

    public void setVoice(int voice) {
        this.voice = voice;
    }

    /**
     * Must run before anything else that uses the context or views. The click listener toggles
     * recording, initData starts the background load, and both services are created here once.
     */
    public void setStartVoiceData(Context context, TextView send_tip, ImageButton send, SaveHDLUnitBean saveBean) {

        this.mContext = context;
        this.mSendTextView = send_tip;
        this.mSend = send;
        this.hisBean = saveBean;

        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendClick();
            }
        });

        initData();

        initRecordService();
        initTTSService();
    }

    private void initData() {

        // Poll the stored key data until it is available, then connect
        Thread initThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls every 500 ms until readBinary returns stored data; an exception leaves
                // baseBean null, so the loop tries again.
                if (!isConnect) {
                    while (baseBean == null) {
                        try {
                            baseBean = (HDLBaseBean) SharedPreferencesUtil.readBinary(mContext, "hdl_keydata");
                            GsonUtil.GsonString(baseBean);
                            if (baseBean == null) {
                                try {
                                    Thread.sleep(500);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // getInitData must come before initConnect, because connectHttp
                                // reads dataBean. Without a matching project, dataBean stays null
                                // and no connection request is sent.
                                getInitData();
                                initConnect();
                            }
                        } catch (Exception e) {

                        }
                    }
                }
            }
        });
        initThread.start();

        // Created on the calling thread, so mCheck already exists before the polling thread finds
        // any data.
        mCheck = new CheckModelType();
    }

    /**
     * Reloads the key data only; dataBean stays on the project chosen earlier.
     */
    public void upBaseData() {
        baseBean = (HDLBaseBean) SharedPreferencesUtil.readBinary(mContext, "hdl_keydata");
    }

    /**
     * Uses the saved selection passed to setStartVoiceData, or else the one stored under
     * "voice_his_check". It picks the first project whose xqid and main id both match, then clears
     * hisBean so a later call reads the stored selection again. With no match, dataBean keeps its
     * previous value. baseBean must already be non-null.
     */
    public void getInitData() {

        if (hisBean == null)
            hisBean = (SaveHDLUnitBean) SharedPreferencesUtil.readBinary(mContext, "voice_his_check");

        if (hisBean != null)
            for (HDLDataBean b : baseBean.getData()) {
                if (b.getXqid() == hisBean.getSaveXqId() && b.getMain().getMainId() == hisBean.getSaveHouseId()) {
                    hisBean = null;
                    dataBean = b;
                    break;
                }
            }
    }

    /**
     * Runs after the connection is confirmed. For every module with type code 7, it takes the
     * first device's cmd list: elements 0 and 1 become AddSendData's two int arguments, and
     * element 2 is spliced into the query, e.g. 3 gives "*Z3STATUS?". Those elements must be
     * Integers, or the casts fail.
     */
    private void initMusicVoice() {

        Thread musicInitThread = new Thread(new Runnable() {
            @Override
            public void run() {
                for (HDLZonesBean zb : dataBean.getZones()) {
                    for (HDLModulesBean mb : zb.getModules()) {
                        if (mb.getTypeCode() == 7) {
                            List<Object> dataCmds = (List<Object>) ((HDLDevicesBean) mb.getDevices().get(0)).getCmd();
                            String str_z = "*Z" + dataCmds.get(2) + "STATUS?";
                            try {
                                // In local mode the query is broadcast on the project's device
                                // port; otherwise it goes to the server host and port. A bad port
                                // or cast is caught for that module only, and the loop moves on.
                                if (isLocalMac) {
                                    CommandDataForService.AddSendData(Constants.HDL_SWITCH_TYPE[0xf], (int) dataCmds.get(0), (int) dataCmds.get(1), CommandDataForService.getMusicBytes(str_z), "255.255.255.255", Integer.parseInt(dataBean.getProjectParam().getDevPort()));
                                } else {
                                    CommandDataForService.AddSendData(Constants.HDL_SWITCH_TYPE[0xf], (int) dataCmds.get(0), (int) dataCmds.get(1), CommandDataForService.getMusicBytes(str_z), dataBean.getProjectParam().getServerHost(), Integer.parseInt(dataBean.getProjectParam().getServerPort()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        });
        musicInitThread.start();
    }

    /**
     * 服务初始化
     */
    public void initConnect() {

        if (cThread != null) cThread.interrupt();

        // Registers a new listener each call, so every reply is handled by resultListener below.
        ReceiveAndSendManagerForService.Start(new resultListener());

        connectHttp();

        // The first request goes out immediately above; this thread then re-sends it every 10
        // seconds until isConnect becomes true.
        cThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!isConnect) {

                    try {
                        Thread.sleep(1000 * 10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!isConnect) {
                        connectHttp();
                        NewMainActivity.isFirstVoice = false;
                    }
                }
            }
        });
        cThread.start();
    }

    private class resultListener implements ReceiveAndSendManagerForService.ResultListener {
        @Override
        public void resultData(CommandData data) {
            int serviceInt = data.Command;
            switch (serviceInt) {
                // When the last extra byte equals 1, it answers with the project's description,
                // user name, password, host and port through udp_300f.
                case 0x3020:
                    if (data.AddBytes.length > 0 && data.AddBytes[data.AddBytes.length - 1] == 1) {
                        String removeName = dataBean.getProjectParam().getUserName();
                        String psw = dataBean.getProjectParam().getUserPass();
                        String remarkName = dataBean.getProjectParam().getDesc();
                        String hostIp = dataBean.getProjectParam().getServerHost();
                        String port = dataBean.getProjectParam().getServerPort();
                        ApproveHttp.getInstance().udp_300f(remarkName, removeName, psw, hostIp, port);
                    }
                    break;
                case 0x3010:
                    // Masking with 0xff turns the signed byte into 0..255, so a byte holding 0xf8
                    // compares equal.
                    if (data.AddBytes.length > 0 && (data.AddBytes[0]&0xff) == 0xf8) {
                        isConnect = true;
                        NewMainActivity.isFirstVoice = false;
                        initMusicVoice();
                    }
                    break;
                case 0x300E:
                    // Needs at least 35 bytes and a second-to-last byte of 1. With a 40-byte
                    // payload, bytes 29 to 34 are copied into the first six slots of ipAddr, and
                    // the seventh slot holds 1.
                    if (data.AddBytes.length >= 29 + 6 && data.AddBytes[data.AddBytes.length - 2] == 0x01) {
                        byte[] ipAddr = new byte[7];
                        ipAddr[6] = 0x01;
                        System.arraycopy(data.AddBytes, 29, ipAddr, 0, 6);
                        String hostIp = dataBean.getProjectParam().getServerHost();
                        String port = dataBean.getProjectParam().getServerPort();
                        ApproveHttp.getInstance().udp_301f(hostIp, port, ipAddr);
                    }
                    break;
                case 0x1939:
                    // callBackAir must have registered a callback before such a reply arrives.
                    mAirCallBack.onAirCallBack(data);
                    break;
                case 0x192f:
                    // Joins subnet and device IDs as decimal text, e.g. subnet 1 and device 12
                    // give "112".
                    String devTag = "" + data.SourceSubnetID + data.SourceDeviceID;
                    musicRespon(data.AddBytes, devTag);
                    break;
            }
        }
    }

    private void connectHttp() {

        // Does nothing until a project is selected; the retry loop keeps calling it.
        if (dataBean != null) {
            String removeName = dataBean.getProjectParam().getUserName();
            String remarkName = dataBean.getProjectParam().getDesc();
            String hostIp = dataBean.getProjectParam().getServerHost();
            String port = dataBean.getProjectParam().getServerPort();
            ApproveHttp.getInstance().udp_300d(removeName, remarkName, hostIp, port);
        }
    }

    /**
     * Synchronized, so replies handled on different threads never parse and assign voice at the
     * same time. Payloads shorter than the two-byte head are ignored.
     */
    private synchronized void musicRespon(byte[] mByte, String target) {

        int vol = 40;
        byte[] zBy = new byte[2];
        if (mByte == null || mByte.length < zBy.length) {
            return;
        }
        System.arraycopy(mByte, 0, zBy, 0, zBy.length);
        if (Arrays.equals(Constants.MUSIC_HEAD_Z, zBy)) {

            Log.i("===MUSIC_HEAD_Z===", "MUSIC_HEAD_Z");
            String ms = new String(mByte);
            if (ms.contains("VOL")) {
                try {
                    // The number sits between "VOL" and the last two characters: for "...VOL25"
                    // plus two trailing characters, it parses 25 and sets voice to 54. A parse
                    // failure leaves voice unchanged.
                    voice = 79 - Integer.parseInt(ms.substring(ms.indexOf("VOL") + (3), ms.length() - (2)));
                    Log.i("===MUSIC_HEAD_Z===", "vol:" + vol);
                    Log.i("===MUSIC_HEAD_Z===", "vol:" + ms.substring(ms.indexOf("VOL") + (3), ms.length() - (2)));
                } catch (Exception e) {

                }
                List<Object> datas = new ArrayList<>();
                datas.add(vol);
            }
        }
    }

    /***********************************初始化 TTS Service*******************************************************/

    private void initTTSService() {

        // Created once; the playback and error callbacks do nothing, so TTS failures are silent.
        if (mSonnheTTSService == null) {

            mSonnheTTSService = new SonnheTTSService(new SonnheTTSService.RequestCallback() {

                @Override
                public void playComplete() {
                }

                @Override
                public void setDataError() {
                }

                @Override
                public void requestError(String str) {
                }
            }, mContext);

        }
    }

    /***********************************初始化 Record Service****************************************************/

    private void initRecordService() {

        // Created once. Start and save failures speak a message, and end of speech detected by the
        // service stops recording just like a second tap.
        if (mRecordService == null) {
            mRecordService = new AudioRecordService(new AudioRecordService.RecordCallback() {
                @Override
                public void startRecordSuccess() {
                }

                @Override
                public void startRecordError() {
                    replyMsg("录音失败");
                }

                @Override
                public void savePcmFileError() {
                    replyMsg("录制语音失败！");
                }

                @Override
                public void vadEnd() {
                    stopRecordAction();
                }

                @Override
                public void sendDataError() {
                    replyMsg("发送请求失败!");
                }

                @Override
                public void responseAsr(VoiceResult result) {
                    addMsg(result.getDataText());
                }

                @Override
                public void responseNlp(String nlpText) {
                }

                @Override
                public void responseNlpJson(String result) {
                    // The data field is serialized to text and parsed again as VoiceResultBean.
                    // Checks run in order: connected, haveData, key data loaded. Only when all
                    // pass does the intent go to mCheck. When not connected, it speaks a notice
                    // and restarts the handshake. Any parse error or null field speaks a generic
                    // failure reply.
                    Gson gson = new Gson();
                    GsonUtil.GsonString(result);
                    try {
                        VoiceResultCode bean = gson.fromJson(result, VoiceResultCode.class);
                        if (bean.getCode() == 200) {
                            VoiceResultBean data = gson.fromJson(bean.getData().toString(), VoiceResultBean.class);
                            if (isConnect) {
                                if (haveData) {
                                    if (baseBean != null) {
                                        mCheck.setData(data);
                                    } else {
                                        replyMsg("服务启动失败，正在为您重启。");
                                    }
                                } else {
                                    replyMsg("您所选物业无设备在线。");
                                }
                            } else {
                                replyMsg("声控设备不在线。");
                                initConnect();
                            }
                        } else {
                            // Codes other than 200 speak the server's message text.
                            replyMsg(bean.getMessage());
                        }
                    } catch (Exception e) {
                        replyMsg("对不起，我没理解您的意思。");
                    }
                }

                @Override
                public void responseCmd(String text, String result) {
                }

                @Override
                public void responseError(int code, String result) {
                    //报错信息
                    Log.e("activity->", "错误:" + code + " " + result);
                }
            }, mContext);

            //openid,openkey
            mRecordService.setRequestOpenId("YOUR_OPEN_ID&YOUR_OPEN_KEY");
            mRecordService.setRequestUrl("http://ai.sonnhe.com/speech/api/voice/asr/furniture/");
        }

    }

    private void sendClick() {
        Log.e("activity->", "send-click");

        // Stops playback first, so a reply still being spoken does not run on while the user is
        // talking.
        mSonnheTTSService.stopPlay();

        if (!isRecording) {
            startRecordAction();
        } else {
            stopRecordAction();
        }
    }

    /**
     * Sets the flag before the UI and service calls, so the next tap takes the stop branch.
     */
    private void startRecordAction() {
        isRecording = true;
        playAnimRecord();
        recordAlert();
        startRecord();
    }

    /**
     * Also reached from vadEnd, so recording can stop without a tap; the flag is reset so the next
     * tap starts again.
     */
    private void stopRecordAction() {
        isRecording = false;
        stopAnimRecord();
        stopRecordAlert();
        stopRecord();
    }

    private void playAnimRecord() {
        mSend.setBackgroundResource(R.drawable.anim_record);
        // The cast requires anim_record to be an animation drawable. Calling stop then start
        // restarts it from its first frame.
        mAnimRecord = (AnimationDrawable) mSend.getBackground();
        mAnimRecord.stop();
        mAnimRecord.start();
    }

    private void stopAnimRecord() {
        // Restores the static image first; mAnimRecord is null if recording never started, hence
        // the guard.
        mSend.setBackgroundResource(R.mipmap.play_00);
        if (mAnimRecord == null) {
            return;
        }
        mAnimRecord.stop();
    }

    private void recordAlert() {
        mSendTextView.setText("点击停止");
    }

    private void stopRecordAlert() {

        mSendTextView.setText("点击说话");

    }

    private void startRecord() {
        mRecordService.startRecord();
    }

    private void stopRecord() {
        mRecordService.stopRecord();
    }

    public void replyMsg(final String msg) {

        // Null or empty messages are skipped, so nothing is spoken for a blank server message.
        // initTTSService must have run.
        if (!TextUtils.isEmpty(msg)) {
            mSonnheTTSService.requestTTS(msg);
        }
    }

    private void addMsg(String msg) {
        // Recognized text is currently not displayed
    }

}
