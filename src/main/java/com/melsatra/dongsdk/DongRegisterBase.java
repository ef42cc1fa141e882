/*
 * Bridges registration requests to the native IMobRegister and delivers its results to a
 * DongRegisterCallback on the main thread. queryUser, smsAuth and setSecret pass straight through
 * and return the native call's code. The native layer later calls the on* sink methods, which wrap
 * the reason code in a Message and post it to a static main-looper Handler. That Handler invokes
 * the matching callback. The callback lives in a static field, so every instance shares it.
 */
package com.melsatra.dongsdk;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.melsatra.jnisdk.IMobRegister;
import com.melsatra.jnisdk.MobClientSink;

class DongRegisterBase implements MobClientSink.IMobRegisterSink 
{
    private IMobRegister mRegister;
    /**
     * Static, so the latest sink set by any instance's constructor or setSink receives all
     * callbacks; while it is null, both the on* methods and the handler drop events.
     */
    private static DongCallback.DongRegisterCallback mSink;

    /**
     * Message what codes 0 to 3, one per callback kind; handleMessage ignores any other value.
     */
    private final static int QUERY_USER_WHAT = 0;
    private final static int SMS_AUTH_WHAT = QUERY_USER_WHAT + 1;
    private final static int SET_SECRET_WHAT = SMS_AUTH_WHAT + 1;
    private final static int REGISTER_ERROR_WHAT = SET_SECRET_WHAT + 1;

    // Native callbacks are forwarded to the sink on the main thread
    private static Handler mHandler = new Handler(Looper.getMainLooper()) 
    {
        public void handleMessage(Message msg) 
        {
            // Checked again at delivery because the shared static sink can change between posting
            // and handling.
            if (mSink == null)
                return ;

            int nReason;
            switch (msg.what) 
            {
                case QUERY_USER_WHAT:
                {
                    nReason = msg.arg1;
                    mSink.onQueryUser(nReason);
                }
                break;

                case SMS_AUTH_WHAT:
                {
                    nReason = msg.arg1;
                    mSink.onSmsAuth(nReason);
                }
                break;

                case SET_SECRET_WHAT:
                {
                    nReason = msg.arg1;
                    mSink.onSetSecret(nReason);
                }
                break;

                case REGISTER_ERROR_WHAT:
                {
                    nReason = msg.arg1;
                    mSink.onRegisterError(nReason);
                }
                break;
            }
        }
    };

    /**
     * Sets the shared sink before creating the native register object, passing this object as its
     * sink so native results reach the on* methods below.
     */
    DongRegisterBase(DongCallback.DongRegisterCallback sink) {
        DongRegisterBase.mSink = sink;
        mRegister = new IMobRegister(this);
    }

    /**
     * Replaces the shared sink and registers this object again with the native register.
     */
    void setSink(DongCallback.DongRegisterCallback sink) {
        DongRegisterBase.mSink = sink;
        mRegister.setSink(this);
    }

    /**
     * super.finalize is wrapped so that destroy still runs and releases the native register even
     * if it throws.
     */
    protected void finalize() {
        try {
            super.finalize();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        destroy();
    }

    public void destroy() {
        mRegister.destroy();
    }

    /**
     * The request methods return the native code at once; the outcome arrives later through the
     * matching on* callback.
     */
    int queryUser(String userName) {
        return mRegister.queryUser(userName);
    }

    int smsAuth(String random, String phoneNum) {
        return mRegister.smsAuth(random, phoneNum);
    }

    int setSecret(String userName, String pwd, String phoneNum) {
        return mRegister.setSecret(userName, pwd, phoneNum);
    }

    @Override
    public int onQueryUser(IMobRegister pThis, int nReason) {
        if (mSink == null)
            return -1;

        // Returns -1 without posting when no sink is set, otherwise 0 after queuing; e.g. reason 5
        // becomes arg1 = 5 and reaches onQueryUser(5) on the main thread.
        Message msg = Message.obtain(mHandler, QUERY_USER_WHAT);
        msg.arg1 = nReason;
        mHandler.sendMessage(msg);

        return 0;
    }

    @Override
    public int onSmsAuth(IMobRegister pThis, int nReason) {
        if (mSink == null)
            return -1;

        Message msg = Message.obtain(mHandler, SMS_AUTH_WHAT);
        msg.arg1 = nReason;
        mHandler.sendMessage(msg);
        return 0;
    }

    @Override
    public int onSetSecret(IMobRegister pThis, int nReason) {
        if (mSink == null)
            return -1;

        Message msg = Message.obtain(mHandler, SET_SECRET_WHAT);
        msg.arg1 = nReason;
        mHandler.sendMessage(msg);

        return 0;
    }

    /**
     * Forwards a native registration error through the same Handler, returning -1 when no sink is
     * set.
     */
    public int onRegisterError(IMobRegister pThis, int reason) {
        if (mSink == null)
            return -1;

        Message msg = Message.obtain(mHandler, REGISTER_ERROR_WHAT);
        msg.arg1 = reason;
        mHandler.sendMessage(msg);

        return 0;
    }
}
