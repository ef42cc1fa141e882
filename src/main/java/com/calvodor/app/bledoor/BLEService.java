/*
 * Bound service that finds a nearby BLE door device, connects over GATT and answers its
 * notifications with a passcard packet. scanDevice starts a five-second LE scan, and the first
 * strong enough match stops the scan and calls connect. The GATT callback then discovers services
 * and enables notifications on RED_UUID. Each notified value reaches displayData as hex: a long
 * value starts BLEAsyncTask to build opendoor and writes an empty reply, and a later "ff" sends
 * opendoor in 16-byte packets through writeLlsAlertLevel. GATT and task threads report to the UI
 * through mHandler, sharing mBluetoothGatt, mConnectionState, isRun and opendoor.
 */
package com.calvodor.app.bledoor;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.calvodor.app.asynctask.BLEAsyncTask;
import com.calvodor.app.db.model.ReceivePassInfo;
import com.calvodor.app.interfaces.OnItemListener;
import com.calvodor.app.rxutil.RxBus;
import com.calvodor.app.rxutil.RxForGetPassCardFrag;
import com.calvodor.util.ByteUtil;

import java.util.ArrayList;
import java.util.UUID;

public class BLEService extends Service {
    private String TAG = "BLEService";

    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothGatt mBluetoothGatt;
    private Vibrator vibrator;

    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTING = 1;
    private static final int STATE_CONNECTED = 2;
    private static final int STATE_CONNECTINGS = 3;
    //设置连接的初始状态为未连接
    private int mConnectionState = STATE_DISCONNECTED;
    private String mBluetoothDeviceAddress;
    private boolean mScanning;
    //是否有开门任务在执行
    private boolean isRun;
    private boolean isTime;
    /**
     * Last outcome handled by mHandler. Case 2 shows its retry toast only while this is still 1,
     * meaning a connection had succeeded.
     */
    private int stateBluetooth;
    private BluetoothManager mBluetoothManager;
    /**
     * Set in onCreate and cleared in onDestroy, so isInstance tells whether a live service exists
     * in this process.
     */
    public static BLEService instance;
    /**
     * Milliseconds after which the delayed task in scanLeDevice stops a scan that is still
     * running.
     */
    private static final long SCAN_PERIOD = 5000;
    private int number;
    private ArrayList<ReceivePassInfo.ReceiveParamsBean> dataParams = null;
    public final static UUID RED_UUID = UUID.fromString("");
    public final static UUID SERVICE_UUID = UUID.fromString("");
    public final static UUID WRITE_UUID = UUID.fromString("");
    //消息 arg1：1 连接成功，2 断开连接，5 没有可用的通行证
    public android.os.Handler mHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The Handler uses the no-argument constructor while the service is created on the
            // main thread, so messages sent from GATT and task threads are handled there, where
            // toasts and vibration are made.
            int flag = msg.arg1;
            switch (flag) {
                case 1:
                    vibrator.vibrate(200);
                    stateBluetooth = 1;
                    break;
                case 2:
                    // Only warns when a connection had succeeded earlier. After case 5 sets 5 and
                    // disconnects, the disconnect message that follows shows no toast.
                    if (stateBluetooth == 1) {
                        Toast.makeText(BLEService.this, "亲摇一摇出了点问题，请重新摇吧！", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 3:
                    Toast.makeText(BLEService.this, "", Toast.LENGTH_SHORT).show();
                    RxBus.getInstance().post(new RxForGetPassCardFrag(false));
                    stateBluetooth = 30;
                    break;
                case 4:
                    Toast.makeText(BLEService.this, "", Toast.LENGTH_SHORT).show();
                    stateBluetooth = 4;
                    break;
                case 5:
                    Toast.makeText(BLEService.this, "亲没有可用的通行证哦，请联系业主吧！", Toast.LENGTH_SHORT).show();
                    // Disconnecting here makes the GATT callback close and clear mBluetoothGatt.
                    if (mBluetoothGatt != null) {
                        mBluetoothGatt.disconnect();
                    }
                    stateBluetooth = 5;
                    break;
            }
        }
    };

    //扫描到信号足够强的设备后停止扫描并连接
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            System.out.println("device>>>>>>>>>>>>" + device.getAddress());
            // Accepts only signals stronger than -65 dBm: -60 passes and -70 is ignored. Stopping
            // the scan and connecting are posted to run on mHandler's thread.
            if (device.getAddress().startsWith("") && rssi > -65) {
                final BluetoothDevice finalDevice = device;
                Log.e("device.getAddress()", device.getAddress());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Matches that arrive before the scan stops post again; connect then
                        // reuses the existing mBluetoothGatt instead of opening another.
                        isTime = true;
                        scanLeDevice(false);
                        connect(finalDevice.getAddress());
                    }
                });
            }
        }
    };

    // Implements callback methods for GATT events that the app cares about.  For example,
    // connection change and services discovered.
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            isTime = false;
            //连接成功
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                mConnectionState = STATE_CONNECTED;
                // Discovery must finish before onServicesDiscovered can enable notifications and
                // before writeLlsAlertLevel can find SERVICE_UUID.
                mBluetoothGatt.discoverServices();
                Message message = new Message();
                message.arg1 = 1;
                mHandler.sendMessage(message);
                org.linphone.mediastream.Log.i(TAG, "Connected to GATT server.");
                //连接断开
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mConnectionState = STATE_DISCONNECTED;
                Message message = new Message();
                message.arg1 = 2;
                mHandler.sendMessage(message);
                // Uses the shared field rather than the gatt argument, so after a disconnect the
                // field is null and the next connect builds a fresh connection.
                if (mBluetoothGatt != null) {
                    mBluetoothGatt.close();
                    mBluetoothGatt = null;
                }
                org.linphone.mediastream.Log.i(TAG, "Disconnected from GATT server.");
            } else {
                // Other states are stored as 4, outside the named constants, so checks against
                // STATE_DISCONNECTED treat them as not disconnected.
                mConnectionState = 4;
            }
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            mConnectionState = 5;
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                org.linphone.mediastream.Log.w(TAG, "onServicesDiscovered GATT_SUCCESS: " + status);
                // Notifications on RED_UUID feed onCharacteristicChanged and so displayData. If
                // the service is absent, nothing is enabled and nothing is logged.
                BluetoothGattService gattCharacterService = mBluetoothGatt.getService(SERVICE_UUID);
                //设置notification使能
                if (gattCharacterService != null)
                    mBluetoothGatt.setCharacteristicNotification(gattCharacterService.getCharacteristic(RED_UUID), true);
            } else {
                org.linphone.mediastream.Log.w(TAG, "onServicesDiscovered received: " + status);
                System.out.println("onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {
            org.linphone.mediastream.Log.i(TAG, "onCharacteristicRead");

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            org.linphone.mediastream.Log.i("onCharacteristicChanged", "返回读出的值");
            //返回读出的值
            displayData(ByteUtil.bytesToHexString(characteristic.getValue()));
        }
    };

    public static boolean isInstance() {
        return instance != null;
    }

    /**
     * Throws instead of returning null, so callers check isInstance first when the service may not
     * exist.
     */
    public static BLEService instance() {
        if (isInstance()) return instance;
        throw new RuntimeException("LinphoneService not instantiated yet");
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // The adapter is fetched here and in initialize; scanDevice and connect depend on it being
        // non-null.
        mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            org.linphone.mediastream.Log.d(TAG, "mBluetoothAdapter is null");
        }
        return new myIBinder();
    }

    private class myIBinder extends Binder {
        BLEService getService() {
            return BLEService.this;
        }
    }

    /**
     * Returns false when the system provides no BluetoothManager or no adapter. On true,
     * mBluetoothAdapter is ready for scanDevice and connect.
     */
    public boolean initialize() {
        if (mBluetoothManager == null) {
            mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
            if (mBluetoothManager == null) {
                org.linphone.mediastream.Log.e(TAG, "Unable to initialize BluetoothManager.");
                return false;
            }
        }

        mBluetoothAdapter = mBluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            org.linphone.mediastream.Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }

        return true;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        vibrator = (Vibrator) this.getSystemService(Service.VIBRATOR_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    public void scanDevice() {
        // Requires mBluetoothAdapter from onBind or initialize, and does nothing while Bluetooth
        // is off or a scan is already running.
        if (mBluetoothAdapter.isEnabled()) {
            if (!mScanning) {
                scanLeDevice(true);
            }
        }
    }

    @Override
    public void onDestroy() {
        instance = null;
        if (mBluetoothAdapter != null) {
            mBluetoothAdapter = null;
        }
        // Only a connection not already marked disconnected is disconnected and closed here; after
        // a disconnect callback the field is already null.
        if (mBluetoothGatt != null && mConnectionState != STATE_DISCONNECTED) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
            mBluetoothGatt = null;
        }
        if (mBluetoothManager != null) {
            mBluetoothManager = null;
        }
        super.onDestroy();
    }

    //Scans for a BLE device at the time specified for the period of the service
    private void scanLeDevice(final boolean enable) {
        if (enable) {
            // Stops scanning after a pre-defined scan period.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mScanning) {
                        mScanning = false;
                        mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    }
                }
            }, SCAN_PERIOD);
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    /**
     * Reuses an existing GATT object by calling its connect and marking STATE_CONNECTING.
     * Otherwise it opens a new GATT connection without auto-connect, remembers the address so
     * writeLlsAlertLevel can reconnect, and marks STATE_CONNECTINGS. Both paths return true before
     * the result arrives through mGattCallback.
     */
    public synchronized boolean connect(final String address) {
        if (mBluetoothAdapter == null || address == null) {
            org.linphone.mediastream.Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }

        if (mBluetoothGatt != null) {
            if (mBluetoothGatt.connect()) {
                mConnectionState = STATE_CONNECTING;
                return true;
            }
        }

        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
        if (device == null) {
            org.linphone.mediastream.Log.w(TAG, "Device not found.  Unable to connect.");
            return false;
        }
        mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
        org.linphone.mediastream.Log.d(TAG, "Trying to create a new connection.");
        mBluetoothDeviceAddress = address;
        mConnectionState = STATE_CONNECTINGS;
        System.out.println("device.getBondState==" + device.getBondState());
        return true;
    }

    /**
     * Packet built by the last BLEAsyncTask: written from its background thread and read when "ff"
     * arrives. Null means no valid passcard was found.
     */
    private byte[] opendoor = null;

    private void displayData(String dataStr) {
        org.linphone.mediastream.Log.d(TAG, "蓝牙发送的数据" + dataStr);
        if (dataStr != null) {
            System.out.println("DATA##########" + dataStr);
            // Values longer than 12 hex characters carry the house data that BLEAsyncTask parses
            // after its first eight characters. isRun keeps a second task from starting while one
            // is building the packet.
            if (dataStr.length() > 12) {
                if (!isRun) {
                    BLEAsyncTask task = new BLEAsyncTask(new OnItemListener() {
                        @Override
                        public void call(Object obj) {
                            // Runs on the task's background thread, so the 50 ms sleep and the
                            // empty reply write happen off the main thread. A null packet also
                            // sends message 5, which disconnects.
                            if (opendoor != null) {
                                opendoor = null;
                            }
                            opendoor = (byte[]) obj;
                            if (opendoor == null) {
                                Message message = new Message();
                                message.arg1 = 5;
                                mHandler.sendMessage(message);
                            }
                            if (mBluetoothGatt != null) {
                                if (mConnectionState != STATE_DISCONNECTED) {
                                    try {
                                        Thread.sleep(50);
                                        final byte[] responseReTime = new byte[]{};
                                        writeLlsAlertLevel(responseReTime);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            isRun = false;
                        }
                    }, dataStr);
                    task.execute();
                    isRun = true;
                }
                //收到 "ff" 后，将开门数据发送到设备
            } else if (dataStr.equals("ff")) {
                // "ff" also clears the guard, then sends the stored packet; if no packet has been
                // built yet, nothing is sent.
                isRun = false;
                if (opendoor != null)
                    sendText(opendoor);
            } else if (dataStr.equals("")) {
                try {
                    Thread.sleep(50);
                    final byte[] responseReTime = new byte[]{};
                    writeLlsAlertLevel(responseReTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message message = new Message();
                message.arg1 = 3;
                mHandler.sendMessage(message);
            } else if (dataStr.equals("")) {
                try {
                    Thread.sleep(50);
                    final byte[] responseReTime = new byte[]{};
                    writeLlsAlertLevel(responseReTime);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                Message message = new Message();
                message.arg1 = 4;
                mHandler.sendMessage(message);
            }
        }
    }

    // 按每包 12 字节分包发送，包头为 0xAA 0x55、长度和序号
    private void sendText(final byte[] value) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    int lenprogram = 12;
                    int lens = value.length;
                    // Packet count is length / 12 + 1. A 34-byte value gives 3 packets carrying
                    // 12, 12 and 10 bytes, with Len 34, 22 and 10. For an exact multiple of 12,
                    // such as 24, the third packet has Len 0 and no payload.
                    int sn = lens / lenprogram + 1;
                    for (int i = 0; i < sn; i++) {
                        byte[] tmp = new byte[16];
                        byte[] head = new byte[]{(byte) 0xAA, (byte) 0x55};
                        // Len counts the bytes still to send from this packet onward, not this
                        // packet's payload size. Unused payload slots in the 16-byte buffer stay
                        // zero.
                        byte Len = (byte) (lens - lenprogram * i);
                        byte SN = (byte) i;
                        int vl = i * lenprogram;
                        int vh = i * lenprogram + lenprogram;
                        System.arraycopy(head, 0, tmp, 0, head.length);
                        tmp[2] = Len;
                        tmp[3] = SN;
                        if (vh < lens) {
                            for (int k = 0; k < lenprogram; k++) {
                                tmp[k + 4] = value[vl + k];
                            }
                        } else {
                            for (int k = 0; k < Len; k++) {
                                tmp[k + 4] = value[vl + k];
                            }
                        }
                        // Each write is followed by a 50 ms pause on mHandler's thread, spacing
                        // the packets apart.
                        writeLlsAlertLevel(tmp);
                        org.linphone.mediastream.Log.e(TAG, "" + ByteUtil.bytesToHexString(tmp));
                        Thread.sleep(50);
                    }

                } catch (NullPointerException | InterruptedException e) {
                    org.linphone.mediastream.Log.e("elian", "```````````````null`````````");
                }
            }
        }, 10);
    }

    /**
     * Writes buf to WRITE_UUID under SERVICE_UUID using the characteristic's current write type.
     * With no GATT object but a known address, it only starts a reconnect and the buffer is
     * dropped. A missing service, or a missing characteristic on a live connection, disconnects
     * instead of writing. The logged status only says whether the write was initiated.
     */
    public void writeLlsAlertLevel(byte[] buf) {
        if (null == mBluetoothGatt && null != mBluetoothDeviceAddress) {
            connect(mBluetoothDeviceAddress);
            return;
        }
        BluetoothGattService mLlsService = mBluetoothGatt.getService(SERVICE_UUID);
        if (null == mLlsService) {
            mBluetoothGatt.disconnect();
            return;
        }
        BluetoothGattCharacteristic mAlertLevel = mLlsService.getCharacteristic(WRITE_UUID);
        if (null == mAlertLevel) {
            if (null != mBluetoothGatt && mConnectionState != STATE_DISCONNECTED) {
                mBluetoothGatt.disconnect();
                return;
            }
        }
        mAlertLevel.setValue(buf);
        boolean status = mBluetoothGatt.writeCharacteristic(mAlertLevel);
        org.linphone.mediastream.Log.d(TAG, "write TXchar - status=" + status);
    }
}
