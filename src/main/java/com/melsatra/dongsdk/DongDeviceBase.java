/*
 * Connects one IMobView session to the app. Connection, authentication, error and traffic
 * callbacks become Handler messages. These reach a single static DongDeviceCallback on the main
 * looper. Video frames go to a VideoDealWith renderer, a frame counter and, while recording, an
 * AVI container. Audio packets are decoded and written to an AudioTrack, and data captured by the
 * shared AudioRecorder is sent to the device once openPhoneMic registers this object.
 * initDeviceConfig must run before video arrives or before getBitmap, openRecord or stopDevice is
 * used, because it creates the renderer and stores the device info and surface they read.
 */
package com.melsatra.dongsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;
import android.widget.Toast;

import com.melsatra.configuration.DongConfiguration;
import com.melsatra.jnisdk.IMobUser;
import com.melsatra.jnisdk.IMobView;
import com.melsatra.jnisdk.InfoDevConnectSucc;
import com.melsatra.jnisdk.InfoDeviceConnect;
import com.melsatra.jnisdk.InfoMediaData;
import com.melsatra.jnisdk.MobClientSink;
import com.melsatra.viewsdk.AudioRecorder;
import com.melsatra.viewsdk.DealWithAudio;
import com.melsatra.viewsdk.SDOperation;
import com.melsatra.viewsdk.VideoDealWith;
import com.fenvoVel.util.AVIContainer;
import com.fenvoVel.util.LogUtils;
import com.fenvoVel.util.StatFPS;
import com.vigocam.lib.AudioCodec;

import java.io.IOException;

class DongDeviceBase implements
		MobClientSink.IMobViewSink,
		AudioRecorder.GsmCoderCallback {

	/**
	 * Message codes for mHandler. Each on... callback below posts one, and handleMessage maps it
	 * back to the sink method of the same name. The two keys name the floats in the
	 * traffic-statistics Bundle.
	 */
	private static final int CONNECT_WHAT = 0;
	private static final int AUTHENTICATE_WHAT = 1;
	private static final int VIDEO_SUCCESS_WHAT = 2;
	private static final int VIEW_ERROR_WHAT = 3;
	private static final int TRAFFIC_STATISTICS_WHAT = 4;
	private static final int PLAY_ERROR_WHAT = 5;
	
	private static final String UPLOAD_KEY = "upload";
	private static final String DOWNLOAD_KEY = "download";
	
	/**
	 * Static, so every instance shares one callback and the last constructor or setSink call wins.
	 * While it is null, each callback returns -1 and posts nothing.
	 */
	private static DongCallback.DongDeviceCallback mSink;
	
	/**
	 * Package-private handle to the native view; destroy and finalize release it.
	 */
	IMobView mIMobView;
	
	private Context mContext;
	private DeviceInfo mDeviceInfo;
	
	private VideoDealWith mVDM;
	private SurfaceView mSurfaceView;
	
	/**
	 * isRecordOn makes onVideoData append frames to mAviContainer between openRecord and
	 * closeRecord. isVideoSucc lets VIDEO_SUCCESS_WHAT be posted once per initDeviceConfig.
	 */
	private boolean isRecordOn;
	private boolean isVideoSucc;
	
	private boolean mIsWorking;
	private AudioTrack mAudioTrack;
	private AudioCodec mAudioCodec;
	private int mPlayerBufferSize;
	/**
	 * Decode target for one audio packet, written to the track whole each time. 320 bytes of
	 * 16-bit PCM are 160 samples, or 20 ms at 8000 Hz mono.
	 */
	private byte[] mAudioData = new byte[320];

	private DealWithAudio mDWA;
	private AudioRecorder mAudioRecorder;
	private AVIContainer mAviContainer;
	private StatFPS mStatFPS;
	
	/**
	 * Bound to the main looper, so sink methods run on the main thread whichever thread posts.
	 * mSink is checked again at delivery because setSink can change it after a message is queued.
	 */
	private static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if(mSink == null) return;
			switch (msg.what) {
			case CONNECT_WHAT:
				int nType = msg.arg1;
				mSink.onConnect(nType);
				break;
			case AUTHENTICATE_WHAT:
				int eAuthType = msg.arg1;
				mSink.onAuthenticate(eAuthType);
				break;
			case VIDEO_SUCCESS_WHAT:
				mSink.onVideoSucc();
				break;
				
			case VIEW_ERROR_WHAT:
				int nErrNo2 = msg.arg1;
				mSink.onViewError(nErrNo2);
				break;
				
			case TRAFFIC_STATISTICS_WHAT:
				Bundle bundle = msg.getData();
				// Read back with the same keys onTrafficStatistics used to store them.
				float fUp = bundle.getFloat(UPLOAD_KEY);
				float fDown = bundle.getFloat(DOWNLOAD_KEY);
				mSink.onTrafficStatistics(fUp, fDown);
				break;
			case PLAY_ERROR_WHAT:
				int nReason = msg.arg1;
				// obj carries the username string that onPlayError attached.
				String username = (String) msg.obj;
				mSink.onPlayError(nReason, username);
				break;
			
			default:
				break;
			}
		}
	};
	
	DongDeviceBase (IMobUser user, DongCallback.DongDeviceCallback sink) {
		mSink = sink;
		mIMobView = new IMobView(user, this);
		mAudioCodec = new AudioCodec();
		mAudioRecorder = AudioRecorder.getInstance();
		mAviContainer = new AVIContainer();
		mStatFPS = new StatFPS();
		// 回声消除只在 API 16 以上且未被配置关闭时启用
		boolean shouldOpenAcousticEchoCanceler = false;
		if (Build.VERSION.SDK_INT > 15 && !DongConfiguration.mStopAcousticEchoCanceler) {
			shouldOpenAcousticEchoCanceler = true;
		}
		
		if (shouldOpenAcousticEchoCanceler) {
			mDWA = new DealWithAudio();
			// The same recorder session ID is given to the AudioTrack below when cancellation is
			// on, so playback and capture share one audio session.
			mDWA.startTheEchoCancellation(mAudioRecorder.getSessionID());
		}
		
		// Minimum buffer for 8000 Hz, mono (2 is CHANNEL_CONFIGURATION_MONO) and 16-bit PCM (2 is
		// ENCODING_PCM_16BIT). The switch only logs; the value is kept so openPhoneSound can
		// rebuild the track with the same size.
		int play_bufsize = mPlayerBufferSize = AudioTrack.getMinBufferSize(8000, 2, 2);
		switch(play_bufsize) {
		case AudioTrack.ERROR_BAD_VALUE :
			LogUtils.i("DongDeviceBase.clazz--->>>construct 无效的音频参数");
			break;
		case AudioTrack.ERROR :
			LogUtils.i("DongDeviceBase.clazz--->>>construct 不能够查询音频输出的性能");
			break;
		default :
			LogUtils.i("DongDeviceBase.clazz--->>>construct AudioTrack的音频缓冲区的最小尺寸(与本机硬件有关)：" + mPlayerBufferSize);
		}
		// Streaming track that is not started here; openPhoneSound calls play. Session 0 lets the
		// system allocate a session when echo cancellation is off.
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
				8000, 2,
				2,
				mPlayerBufferSize,
				AudioTrack.MODE_STREAM,
				shouldOpenAcousticEchoCanceler ? mAudioRecorder.getSessionID() : 0);
		// Gates onAudioData. It is cleared by closePhoneSound or releaseAudio and is set again
		// here or by openPhoneSound, which first replaces a released track.
		mIsWorking = true;
		LogUtils.i("DongDeviceBase.clazz--->>>construct " + 
        		"shouldOpenAcousticEchoCanceler:" + shouldOpenAcousticEchoCanceler + "," +
				"AudioTrack.state:" + mAudioTrack.getState()  + "," +
				"mPlayerBufferSize:" + mPlayerBufferSize);
	}
	
	/**
	 * Replaces the callback shared by all instances and registers this object with the native view
	 * again.
	 */
	public void setSink(DongCallback.DongDeviceCallback sink){
		mSink = sink;
		mIMobView.setSink(this);
	}
	
    @Override
    protected void finalize() {
    	try {
			super.finalize();
		} catch (Throwable e) {
			e.printStackTrace();
		}
    	// Releases the native view when the object is collected, even if destroy was never called.
    	destroy();
    }
	
	public void destroy ( ) {
		mIMobView.destroy();
	}
	
	void initDeviceConfig(Context context, SurfaceView surfaceView, DeviceInfo deviceInfo,
			boolean isRefactoringBitmap){
		// Reset so that the first frame after this configuration posts VIDEO_SUCCESS_WHAT again.
		isVideoSucc = false;
		mContext = context;
		mDeviceInfo = deviceInfo;
		mSurfaceView = surfaceView;
		// onVideoData, getBitmap, openRecord and stopDevice all use mVDM, so they need this call
		// first.
		mVDM = new VideoDealWith(surfaceView.getHolder(), isRefactoringBitmap);
		mVDM.startRun();
	}

	void stopDevice(){
		mVDM.stopRun();
		mVDM.mInfoMediaDataList.clear();
	}
	
	void openPhoneSound () {
		try {
			mAudioCodec.open();
			// A released track reports STATE_UNINITIALIZED, so a track torn down by
			// closePhoneSound or releaseAudio is rebuilt here. mDWA is non-null only when the
			// constructor enabled echo cancellation, so the session choice matches the first
			// track.
			if (mAudioTrack.getState() == AudioTrack.STATE_UNINITIALIZED) {
				mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
						8000, 2,
						2,
						mPlayerBufferSize,
						AudioTrack.MODE_STREAM,
						mDWA != null ? mAudioRecorder.getSessionID() : 0);
			}
			// Set before play so that onAudioData resumes writing packets to the rebuilt track.
			mIsWorking = true;
			LogUtils.i("DongDeviceBase.clazz--->>>|||||openPhoneSound mAudioTrack.getState()=" + mAudioTrack.getState());
			mAudioTrack.play();
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e("DongDeviceBase.clazz--->>>|||||openPhoneSound error!!!!!!!");
		}
	}

	/**
	 * Skips the codec and track teardown when the track is uninitialized or already stopped. After
	 * release openPhoneSound creates a new track.
	 */
	void closePhoneSound () {
		if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
			if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) { // 如果已经处于停止状态
			}else {
				try {
					mAudioCodec.close();
					LogUtils.i("DongDeviceBase.clazz--->>>|||||closePhoneSound mAudioTrack.getState()=" + mAudioTrack.getState());
					mAudioTrack.stop();
					mAudioTrack.release();
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.e("DongDeviceBase.clazz--->>>|||||closePhoneSound error!!!!!!!");
				} finally {
					// Cleared even if stop or release throws, so onAudioData stops writing to this
					// track.
					mIsWorking = false;
				}
			}
		}
	}
	
	/**
	 * Same guard and teardown as closePhoneSound, but mAudioCodec is left open.
	 */
	void releaseAudio() {
		if (mAudioTrack != null && mAudioTrack.getState() != AudioTrack.STATE_UNINITIALIZED) {
			if (mAudioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) { // 如果已经处于停止状态 
			}else {
				try {
					mAudioTrack.stop();
					mAudioTrack.release();
				} catch (Exception e) {
					e.printStackTrace();
					LogUtils.e("DongDeviceBase.clazz--->>>|||||releaseAudio error!!!!!!!");
				} finally {
					mIsWorking = false;
				}
			}
		}
	}
	
	void openPhoneMic () {
		// The recorder is the shared getInstance object; registering makes audioRecord receive its
		// data until closePhoneMic removes this callback.
		if(mAudioRecorder != null)
			mAudioRecorder.addCallback(this);
	}
	
	void closePhoneMic () {
		if(mAudioRecorder != null)
			mAudioRecorder.deleteCallback(this);
	}
	
	Bitmap getBitmap(boolean useLowQuality){
		int[] pBM = mVDM.getPicture();
		// Returns null when the renderer has no size yet or no picture. ARGB_4444 takes 2 bytes
		// per pixel against 4, so 640x480 needs about 600 KB instead of 1.2 MB.
		if(mVDM.getAVIHeight() == 0 || mVDM.getAVIWidth() == 0 || pBM == null) return null;
		return Bitmap.createBitmap(pBM, mVDM.getAVIWidth(), mVDM.getAVIHeight(), useLowQuality ? Bitmap.Config.ARGB_4444 : Bitmap.Config.ARGB_8888);
	}

	int openRecord(){
		int nRet = 0;
		try {
			// Returns -1 with a toast when no path is available, otherwise openAVI's result; only
			// 0 switches recording on. The file uses the renderer's current size and the rate
			// mStatFPS has counted from onVideoData's addFrame calls.
			String strPath = SDOperation.recordAccess(mDeviceInfo.deviceName);
			if(strPath == null) {
				Toast.makeText(mContext, "fail openRecord!!!", Toast.LENGTH_SHORT).show();
				return -1;
			}
			nRet = mAviContainer.
					openAVI(strPath, mVDM.getAVIWidth(), mVDM.getAVIHeight(), mStatFPS.getFPS());
			if(nRet == 0) isRecordOn = true ;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return nRet;
	}
	
	void releaseTheEchoCancellation () {
		// mDWA exists only when the constructor's matching condition held.
		if (Build.VERSION.SDK_INT > 15 && (mDWA != null)) {
			mDWA.release();
		}
	}
	
	void closeRecord(){
		// Cleared before closeAVI so onVideoData's check sees false before the container is
		// closed.
		isRecordOn = false;
		mAviContainer.closeAVI();
	}
	
	int viewCamera(int deviceId, int viewType){
		return mIMobView.viewCamera(deviceId, viewType);
	}
	
	@Override
	public void audioRecord(byte[] data) {
		// Forwards the whole array as one chunk, with its full length as the size.
		mIMobView.sendAudioData(data, data.length);
	}
	
	@Override
	public int onConnectInfo(IMobView view, InfoDeviceConnect newDeviceCon,
			InfoDeviceConnect oldDeviceCon) {
		// Tells the native side only whether a sink exists; nothing is posted.
		if(mSink == null) return -1;
		return 0;
	}

	@Override
	public int onConnect(IMobView view, int nType, InfoDevConnectSucc connectSuccInfo) {
		if(mSink == null) return -1;
		// Message.obtain takes a pooled message already targeted at mHandler.
		Message msg = Message.obtain(mHandler, CONNECT_WHAT);
		msg.arg1 = nType;
		mHandler.sendMessage(msg);
		return 0;
	}

	@Override
	public int onAuthenticate(IMobView view, int eAuthType) {
		if(mSink == null) return -1;
		Message msg = Message.obtain(mHandler, AUTHENTICATE_WHAT);
		msg.arg1 = eAuthType;
		mHandler.sendMessage(msg);
		return 0;
	}

	@Override
	public int onVideoData(IMobView view, InfoMediaData dataVideo) {
		if(mSink == null) return -1;
		// Passes the device name and the surface's current size with each frame.
		mVDM.updateImageVideo(dataVideo, mDeviceInfo.deviceName, mSurfaceView.getWidth(), mSurfaceView.getHeight());
		mStatFPS.addFrame();
		if(isRecordOn)
		mAviContainer.writeFrame(dataVideo.pRawData, dataVideo.nRawLen, (dataVideo.nSubSeq == 0));
		if(!isVideoSucc){
			isVideoSucc = true;
			Message msg = Message.obtain(mHandler, VIDEO_SUCCESS_WHAT);
			mHandler.sendMessage(msg);
		}
		return 0;
	}

	@Override
	public int onAudioData(IMobView view, InfoMediaData dataAudio) {
		if(mSink == null) return -1;
		// Packets are dropped after closePhoneSound or releaseAudio clears mIsWorking, or while
		// the track is released.
		if(mIsWorking && mAudioTrack != null && mAudioTrack.getState() == AudioTrack.STATE_INITIALIZED){
			mAudioCodec.gsmDecode(dataAudio.pRawData, mAudioData, 1);
			LogUtils.i("DongDeviceBase.clazz--->>>onAudioData state:" + mAudioTrack.getState());
			try {
				mAudioTrack.write(mAudioData, 0, mAudioData.length);
			} catch (Exception e) {
				LogUtils.i("DongDeviceBase.clazz--->>>onAudioData error!!!!!!!!!!!:" + mAudioTrack.getState());
			}
		}
		// Returns 1, unlike the other callbacks, whenever a sink is set, whether or not the packet
		// was played.
		return 1;
	}

	@Override
	public int onViewError(IMobView view, int nErrNo) {
		if(mSink == null) return -1;
		Message msg = Message.obtain(mHandler, VIEW_ERROR_WHAT);
		msg.arg1 = nErrNo;
		mHandler.sendMessage(msg);
		return 0;
	}

	@Override
	public int onPlaybackFinished(IMobView view) {
		// Returns 0 without a sink check and posts nothing.
		return 0;
	}

	@Override
	public int onTrafficStatistics(IMobView view, float fUp, float fDown) {
		if(mSink == null) return -1;
		Message msg = Message.obtain(mHandler, TRAFFIC_STATISTICS_WHAT);
		// A Bundle is used because arg1 and arg2 hold only ints.
		Bundle bundle = new Bundle();
		bundle.putFloat(UPLOAD_KEY, fUp);
		bundle.putFloat(DOWNLOAD_KEY, fDown);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		return 0;
	}

	@Override
	public int onPlayError(IMobView view, int nReason, String username) {
		if(mSink == null) return -1;
		Message msg = Message.obtain(mHandler, PLAY_ERROR_WHAT);
		msg.arg1 = nReason;
		msg.obj = username;
		mHandler.sendMessage(msg);
		return 0;
	}
	
}
