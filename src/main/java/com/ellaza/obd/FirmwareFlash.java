/*
 * Flashes firmware to an OBD box over Bluetooth, by one of two paths. flash() opens its own
 * insecure RFCOMM socket to the session's OBD address. A Handler loop then re-sends ATBOOT every
 * 50 ms on worker threads and reconnects whenever the socket is missing, until the box answers
 * with byte 0x15; flush() then streams the bin file in 256-byte UploadSeg packets, sends ATBOOT
 * again and closes the socket. upgradeBox() instead hands the file to Manager and registers this
 * object as a Manager.Listener until the reader thread has stopped or the device has connected.
 * Both paths report through Firmware.UpgradeCallback, with 21 for success and 44 for failure, and
 * the Manager path also reports progress out of 100.
 */
package com.ellaza.obd;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.ellaza.android.log.Log;
import com.ellaza.android.log.LogTag;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Implements Manager.Listener only for the upgradeBox path; onEvent reacts to Manager events while
 * upgradeBox keeps it registered.
 */
public class FirmwareFlash implements Manager.Listener {
    // Debug
    private static final String TAG = LogTag.OTA.getTagName();
    /**
     * Gates the MESSAGE_STATE_CHANGE log in mHandler.
     */
    private static final boolean D = true;
    private Context mContext;
    // Name of the connected device
    private String mConnectedDeviceName = null;
    // String buffer for outgoing messages
    private StringBuffer mOutStringBuffer;
    // Local Bluetooth adapter
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Service UUID that connectBt passes to createInsecureRfcommSocketToServiceRecord.
     */
    public static final UUID MY_UUID_INSECURE = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    // Member fields
    private String mMacAddress;
    private BluetoothDevice mBluetoothDevice;
    private BluetoothSocket mBluetoothSocket;
    /**
     * Sent by viewOsVersionRun, which reads the reply up to the '>' prompt.
     */
    public static final String CMD_ATI = "ATI\r\n";

    private static final int FILE_SELECT_CODE = 4;
    private String bin_file_path;
    private Button button_view;
    private Button button_bin;
    private ListView mConversationView;
    private EditText mOutEditText;
    private Button mSendButton;
    private Thread listenInThread;
    /**
     * Written by atBoot to ask for boot mode and by reboot after a flush; only atBoot reads a
     * reply to it.
     */
    public static final String CMD_ATBOOT = "ATBOOT\r";
    // Message types handled by mHandler
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    // Intent request codes
    private static final int REQUEST_CONNECT_DEVICE_SECURE = 1;
    private static final int REQUEST_CONNECT_DEVICE_INSECURE = 2;
    private static final int REQUEST_ENABLE_BT = 3;
    // Key names
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";
    /**
     * Bytes per UploadSeg data packet in flush; a short final read is zero-padded up to this size.
     */
    private static final int PACKET_SIZE = 256;
    private static final String FLUSHING_W = "FLUSHING_W";
    /**
     * Handler codes for the flashing loop: MSG_ATBOOT and MSG_CHECK_BT each re-post themselves
     * every 50 ms until atBoot removes them.
     */
    private static final int MSG_ATBOOT = 11;
    private static final int MSG_DEFAULT = 0;
    protected static final int MSG_CHECK_BT = 13;
    protected static final int MSG_CONNECT_BT = 12;
    protected static final int MSG_FLUSH = 14;
    /**
     * Set by atBoot when the box answers ATBOOT with 0x15; while it is true, atBoot and reboot do
     * nothing, and flush clears it on every exit.
     */
    private boolean inflash;
    /**
     * Re-entry guard for connectBt: a call made while another connect is in progress returns at
     * once without touching the socket.
     */
    private boolean connecting;
    // Drives the boot/connect retries while flashing
    private final Handler mHandler = new Handler() {
        // Messages run on the Looper of the thread that constructed this object, so connectBt
        // called from MSG_CONNECT_BT or MSG_CHECK_BT blocks that thread while it connects.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MESSAGE_STATE_CHANGE:
                    if (D) Log.i(TAG, "MESSAGE_STATE_CHANGE: " + msg.arg1);
                    switch (msg.arg1) {
                    }
                    break;
                case MSG_ATBOOT:
                    // Re-posting first keeps the 50 ms loop running while atBoot blocks on its
                    // socket read; each tick starts a new thread, and because atBoot is
                    // synchronized those threads run one at a time.
                    mHandler.sendEmptyMessageDelayed(MSG_ATBOOT, 50);
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            atBoot();
                        }
                    });
                    thread.start();

                    break;
                case MSG_CONNECT_BT:
                    // A single connect attempt on the handler thread, with no re-post.
                    connectBt();
                    break;
                case MSG_CHECK_BT:
                    // Retries the connection every 50 ms whenever the socket is missing or closed;
                    // atBoot removes this loop once 0x15 arrives.
                    mHandler.sendEmptyMessageDelayed(MSG_CHECK_BT, 50);
                    checkBt();
                    break;
                case MESSAGE_WRITE:
                    byte[] writeBuf = (byte[]) msg.obj;
                    // construct a string from the buffer
                    String writeMessage = new String(writeBuf);
                    break;
                case MESSAGE_READ:
                    byte[] readBuf = (byte[]) msg.obj;
                    // construct a string from the valid bytes in the buffer
                    String readMessage = new String(readBuf, 0, msg.arg1);
                    break;
            }
        }
    };
    // Shut down the shared Bluetooth connection and the OBD service before flashing
    private void closeblue(BluetoothDevice mBluetoothDevice) {
        // Raises BluetoothManager's OTA flag before cleanup, then stops CompactObdService;
        // connectBt calls this only after its own connect has failed.
        BluetoothManager.OTA_INFLUSHING = true;
        BluetoothManager.getInstance().cleanup();
        Intent serviceIntent = new Intent(mContext, CompactObdService.class);
        mContext.stopService(serviceIntent);
    }

    /**
     * Stores the callback that flush reports to, then starts the boot loop through sendMessage;
     * nothing is scheduled if the session has no OBD address.
     */
    public void flash(Firmware.VersionInfo info, Firmware.UpgradeCallback cb) {
        this.mVersionInfo = info;
        this.mUpgradeCallback = cb;

        sendMessage(info.getBinFile().getAbsolutePath());
    }
    public FirmwareFlash(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Reads until the '>' prompt, which is kept, or until end of stream, skipping 0 bytes. Bytes
     * from 0x20 up are appended as characters and lower ones as decimal numbers, so the reply V1,
     * CR, '>' yields "V113>". On IOException the socket is closed and nulled, and an error text is
     * returned in place of the reply.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected String viewOsVersionRun() {
        StringBuffer strBuf = new StringBuffer();
        if (null != mBluetoothSocket && mBluetoothSocket.isConnected()) {
            try {
                OutputStream os = mBluetoothSocket.getOutputStream();
                os.write(CMD_ATI.getBytes("UTF-8"));
                os.flush();
                InputStream is = mBluetoothSocket.getInputStream();
                int rc = 0;
                // read() returns -1 at end of stream, which ends the loop without a prompt.
                while ((rc = is.read()) >= 0) {
                    if (0 == rc) {
                        continue;
                    }
                    if ('>' == rc) {
                        strBuf.append((char) rc);
                        break;
                    }
                    if (rc >= 0x20) {
                        strBuf.append((char) rc);
                    } else {
                        strBuf.append(rc);
                    }
                }
                Log.d(TAG, "viewOsVersionRun:" + strBuf.toString() + "___out___");
            } catch (IOException e) {
                e.printStackTrace();
                Log.d(TAG, "viewOsVersionRun IOException");
                try {
                    if (null != mBluetoothSocket) {
                        mBluetoothSocket.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                mBluetoothSocket = null;
                strBuf.append("viewOsVersionRun IOException");
            }
        } else {
            Log.d(TAG, "viewOsVersionRun !isConnected");
            strBuf.append("viewOsVersionRun !isConnected");
        }
        return strBuf.toString();
    }
    /**
     * message is the bin file path. Both the session's obdMac and the path must be non-empty, or
     * nothing is connected or scheduled.
     */
    private void sendMessage(String message) {
        mMacAddress = SessionInfo.getCurrent().obdMac;
        if (!TextUtils.isEmpty(mMacAddress)) {
            this.bin_file_path = message;
            if (!TextUtils.isEmpty(bin_file_path)) {
                // Drop any previous connection before flashing again
                if (null != mBluetoothSocket) {
                    try {
                        mBluetoothSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    mBluetoothSocket = null;
                }
                inflash = false;
                // connectBt blocks on the caller's thread here; if it fails, the MSG_CHECK_BT loop
                // retries.
                connectBt();
                Message msg = mHandler.obtainMessage();
                mHandler.sendEmptyMessage(MSG_FLUSH);
                msg = mHandler.obtainMessage();
                msg.what = MESSAGE_WRITE;
                msg.obj = "REBOOTING".getBytes();
                mHandler.sendMessage(msg);
                // Both loops start 500 ms later and then repeat every 50 ms until atBoot sees
                // 0x15.
                mHandler.sendEmptyMessageDelayed(MSG_ATBOOT, 500);
                mHandler.sendEmptyMessageDelayed(MSG_CHECK_BT, 500);
            }
        }
    }
    /**
     * Sends ATBOOT and reads one chunk of up to 1024 bytes, of which only the first byte matters.
     * 0x15 stops both retry loops, sets inflash and flushes the file while still holding this
     * object's lock, so queued atBoot threads wait until the flash ends. Any other first byte is
     * only logged, and the next MSG_ATBOOT tick tries again. On IOException the socket is closed
     * and nulled, so the MSG_CHECK_BT loop reconnects.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private synchronized void atBoot() {
        Log.d(TAG, "atBoot in");
            if (!inflash) {
                if (null != mBluetoothSocket && mBluetoothSocket.isConnected()) {
                    try {
                        byte[] buffer = new byte[1024];
                        // FLUSHING_W serializes this write with the flush-start block below.
                        synchronized (FLUSHING_W) {
                            OutputStream os = mBluetoothSocket.getOutputStream();
                            os.write(CMD_ATBOOT.getBytes("UTF-8"));
                            os.flush();
                        }
                        InputStream is = mBluetoothSocket.getInputStream();
                        StringBuffer stringBuffer = new StringBuffer();

                        stringBuffer = new StringBuffer();
                        if (0 < is.read(buffer)) {
                            byte b = buffer[0];
                            // removeMessages drops only queued ticks, not atBoot threads already
                            // started.
                            if (0x15 == b) {
                                mHandler.removeMessages(MSG_ATBOOT);
                                mHandler.removeMessages(MSG_CHECK_BT);
                                inflash = true;
                                Log.d(TAG, "___out0x15___" + MyByte.toHexString(b) + "___out___");
                                stringBuffer.append(b);
                            } else if ('>' == b) {
                                stringBuffer.append(MyByte.toHexString(b));
                            } else {
                                if (b >= 0x20) {
                                    stringBuffer.append(MyByte.toHexString(b));
                                } else {
                                    stringBuffer.append(MyByte.toHexString(b));
                                }
                            }
                        }
                        Log.d(TAG, "___out_strBuf___" + stringBuffer.toString()
                                + "___out___");
                        Log.d(TAG, "atBoot done");

                        synchronized (FLUSHING_W) {
                            if (inflash) {
                                Message msg = mHandler.obtainMessage();
                                msg.what = MESSAGE_WRITE;
                                msg.obj = "flushing bin started...".getBytes();
                                mHandler.sendMessage(msg);
                                // flush is synchronized on this object too; the lock is reentrant,
                                // so calling it here from atBoot does not block.
                                flush(bin_file_path);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d(TAG, "atBoot IOException");
                        try {
                            if (null != mBluetoothSocket) {
                                mBluetoothSocket.close();
                            }
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        mBluetoothSocket = null;
                    }
                } else {
                    Log.d(TAG, "atBoot !isConnected");
                }
                Log.d(TAG, "atBoot out");
            }
    }

    /**
     * Sends the file as 256-byte packets via UploadSeg type 0x01, reading one reply after each and
     * stopping at the first reply whose first byte is not 0x06. It then sends a closing 0x04
     * segment and reports 21, or 44 when a packet was refused, whatever that reply is. An
     * IOException or no socket reports 44.
     * Example: a 600-byte file goes out as 256, 256 and 88 bytes, the last padded with 168 zeros.
     */
    private synchronized void flush(String sendMessage) {
        if (null != mBluetoothSocket && mBluetoothSocket.isConnected()) {
            FileInputStream fis = null;
            try {
                OutputStream os = mBluetoothSocket.getOutputStream();
                byte[] rsp = new byte[1024];

                // Send the file in zero-padded packets until the device stops acknowledging
                File f = new File(sendMessage);
                fis = new FileInputStream(f);
                byte[] pzbuf = new byte[PACKET_SIZE];
                int rc = 0;
                // UploadSeg gets the total file length once, and each packet then reuses the same
                // seg with new data.
                UploadSeg seg = new UploadSeg(f.length());
                while (((rc = fis.read(pzbuf)) > 0)) {
                    // Padding also raises rc to PACKET_SIZE, so after a refused short last packet
                    // rc is 256 rather than its read count.
                    if (PACKET_SIZE > rc) {
                        for (; rc < PACKET_SIZE; rc++) {
                            pzbuf[rc] = 0;
                        }
                    }
                    seg.setData(pzbuf);
                    seg.swUpBootWrite((byte) 0x01, os);
                    Log.d(TAG, "___seg0___" + seg.toString() + "___seg1___");
                    InputStream is = mBluetoothSocket.getInputStream();
                    // One read per packet; only rsp[0] decides whether the next packet is sent.
                    is.read(rsp);
                    Log.d(TAG, "___flushing0___" + Integer.toHexString(0xff & (int) rsp[0]) + "___flushing1___");
                    Log.d(TAG, "___rsp.start___" + UploadSeg.bytes2String(rsp) + "\n___rsp.end___");

                    if (0x06 != rsp[0]) {
                        break;
                    }
                }
                // The closing 0x04 segment is sent whether the loop reached end of file or broke
                // on a refusal.
                seg.swUpBootWrite((byte) 0x04, os);
                Log.d(TAG, "___seg0_0x04___" + seg.toString() + "___seg1___");
                InputStream is = mBluetoothSocket.getInputStream();
                is.read(rsp);
                Log.d(TAG, "___flushed0___" + Integer.toHexString(0xff & (int) rsp[0]) + "___flushed1___");
                Log.d(TAG, "___rsp.start___" + UploadSeg.bytes2String(rsp) + "\n___rsp.end___");
                if (0x06 == rsp[0]) {
                } else if (0x15 == rsp[0]) {
                }
                fis.close();
                Log.d(TAG, "flush done");
                Message msg = mHandler.obtainMessage();
                msg.what = MESSAGE_WRITE;
                msg.obj = "flushing bin done.".getBytes();
                mHandler.sendMessage(msg);
                inflash = false;
                // inflash is cleared first because reboot does nothing while it is set; reboot
                // then sends ATBOOT and closes the socket.
                reboot();
                if (null != mUpgradeCallback) {
                    // rc is still positive when a packet was refused before the end of the file.
                    mUpgradeCallback.onFlashResult(rc > 0 ? 44 : 21, null);
                }
            } catch (IOException e) {
                // An IOException skips reboot and leaves the socket open; only the file stream is
                // closed, and 44 is reported.
                e.printStackTrace();
                Log.d(TAG, "flush failed");
                if (null != fis) {
                    try {
                        fis.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                Message msg = mHandler.obtainMessage();
                msg.what = MESSAGE_WRITE;
                msg.obj = "flushing bin failed.".getBytes();
                mHandler.sendMessage(msg);
                if (null != mUpgradeCallback) {
                    mUpgradeCallback.onFlashResult(44, null);
                }
            }
        } else {
            Log.d(TAG, "flush null != mBluetoothSocket && mBluetoothSocket.isConnected()");
            Message msg = mHandler.obtainMessage();
            msg.what = MESSAGE_WRITE;
            msg.obj = "flushing bin socket failed.".getBytes();
            mHandler.sendMessage(msg);
            if (null != mUpgradeCallback) {
                mUpgradeCallback.onFlashResult(44, null);
            }
        }
        // Reached on every path, including the no-socket branch.
        inflash = false;
    }

    /**
     * Sends ATBOOT without waiting for a reply, then closes and nulls the socket, both on success
     * and on IOException; does nothing while inflash is set.
     */
    private void reboot() {
        Log.d(TAG, "reboot in");
            if (!inflash) {
                if (null != mBluetoothSocket && mBluetoothSocket.isConnected()) {
                    try {
                        OutputStream os = mBluetoothSocket.getOutputStream();
                        os.write(CMD_ATBOOT.getBytes("UTF-8"));
                        os.flush();
                        Log.d(TAG, "atBoot BluetoothSocket.close()");
                        try {
                            if (null != mBluetoothSocket) {
                                mBluetoothSocket.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        mBluetoothSocket = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                        Log.d(TAG, "atBoot IOException");
                        try {
                            if (null != mBluetoothSocket) {
                                mBluetoothSocket.close();
                            }
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        mBluetoothSocket = null;
                    }
                } else {
                    Log.d(TAG, "reboot !isConnected");
                }
                Log.d(TAG, "reboot out");
            }
    }

    /**
     * Connects only when no open socket exists; called each tick of the MSG_CHECK_BT loop.
     */
    protected void checkBt() {
        if (null == mBluetoothSocket || !mBluetoothSocket.isConnected()) {
            connectBt();
        }
    }

    /**
     * Reuses mBluetoothDevice unless it is null or its address differs from mMacAddress, so
     * sendMessage must have set mMacAddress first.
     */
    protected void connectBt() {
        // Get the BluetoothDevice object
        if (null == mBluetoothDevice
                || !mBluetoothDevice.getAddress().equals(mMacAddress)) {
            mBluetoothDevice = BluetoothAdapter.getDefaultAdapter()
                    .getRemoteDevice(mMacAddress);
        }
        // Attempt to connect to the device
        if (null == mBluetoothSocket || !mBluetoothSocket.isConnected()) {
            // Returns without resetting connecting, leaving that to the call already connecting.
            if (connecting) {
                return;
            }
            connecting = true;
            if (null != mBluetoothSocket) {
                try {
                    mBluetoothSocket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mBluetoothSocket = null;
            }
            BluetoothSocket bs = null;
            try {
                // connect() blocks until it succeeds or throws; the socket is stored only if it
                // then reports connected.
                bs = mBluetoothDevice.createInsecureRfcommSocketToServiceRecord(MY_UUID_INSECURE);
                if (!bs.isConnected()) {
                    bs.connect();
                    if (bs.isConnected()) {
                        mBluetoothSocket = bs;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                // A failed connect tears down the shared BluetoothManager connection and the OBD
                // service through closeblue; the MSG_CHECK_BT loop then retries.
                closeblue(mBluetoothDevice);
                try {
                    if (null != bs) {
                        bs.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                try {
                    if (null != mBluetoothSocket) {
                        mBluetoothSocket.close();
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                mBluetoothSocket = null;
            }
        }
        // Cleared on every path except the early return above.
        connecting = false;
    }

    /**
     * Set by flash or upgradeBox; mUpgradeCallback receives results from both paths, and
     * beginUpgradeBox reads the bin path from mVersionInfo.
     */
    private Firmware.VersionInfo mVersionInfo;
    private Firmware.UpgradeCallback mUpgradeCallback;
    /**
     * True from upgradeBox until onEvent or an Upgrade event clears it.
     */
    private boolean mIsUpgrading = false;

    /**
     * Chooses where to start from Manager's state. If Bluetooth is connected and the reader thread
     * is running, it asks Manager to stop that thread and waits for event 92 in onEvent; if the
     * reader is stopped, it starts at once. If Bluetooth is not connected, it prepares Manager,
     * opens the session's OBD address and waits for event 87 or 3.
     */
    public void upgradeBox(Firmware.VersionInfo info, Firmware.UpgradeCallback cb) {
        this.mVersionInfo = info;
        this.mUpgradeCallback = cb;
        mIsUpgrading = true;
        Manager.getInstance().addListener(this);
        Log.d(TAG, "upgradeBox");
        if (Manager.getInstance().isBluetoothConnected()) {
            Log.d(TAG, "bluetoothIsConnected");
            if (Manager.getInstance().isDataReaderThreadRunning()) {
                Log.d(TAG, "dataReaderThreadIsRunning");
                Manager.getInstance().stopReadThreadForUpgrage();
            } else {
                Log.d(TAG, "dataReaderThreadIsNotRunnig");
                beginUpgradeBox();
            }
        } else {
            Log.d(TAG, "begin bluetoothIsNotConnected");
            Manager.getInstance().prepareUpgradeBox();
            mMacAddress = SessionInfo.getCurrent().obdMac;
            // When openDevice returns false the listener is removed, so no connect event reaches
            // onEvent.
            if (!Manager.getInstance().openDevice(mMacAddress)) {
                Log.d(TAG, "openDeviceSuccessed");
                Manager.getInstance().removeListener(this);
            }
        }
    }

    /**
     * Requires mVersionInfo to be set, as upgradeBox does. Maps Upgrade events to the callback: 1
     * reports progress 1 of 100, 4 forwards progress out of 100, 2 reports 21, and 3 or 5 report
     * 44; other codes only clear mIsUpgrading.
     */
    private void beginUpgradeBox() {
        String binFilePath = mVersionInfo.getBinFile().getAbsolutePath();
        Manager.getInstance().upgradeBox(binFilePath, new Upgrade() {

            @Override
            public void onEvent(int event, int progress) {
                switch (event) {
                    case 1:
                        if (null != mUpgradeCallback) {
                            mUpgradeCallback.onFlashProgress(1, 100);
                        }
                        Log.d(TAG, "Flash started");
                        break;
                    case 4:
                        if (null != mUpgradeCallback) {
                            Log.d(TAG, "Flash progress");
                            mUpgradeCallback.onFlashProgress(progress, 100);
                        }
                        break;
                    case 3:
                    case 5:
                        if (null != mUpgradeCallback) {
                            Log.d(TAG, "Flash failed!!!");
                            mUpgradeCallback.onFlashResult(44, null);
                        }
                        break;
                    case 2:
                        if (null != mUpgradeCallback) {
                            Log.d(TAG, "Flash success!");
                            mUpgradeCallback.onFlashResult(21, null);
                        }
                        break;
                }
                mIsUpgrading = false;
            }
        });
    }

    /**
     * Handles Manager events while upgradeBox keeps this registered. 87 (logged as connected for
     * upgrade) and 92 (reader thread closed) start the Manager upgrade and unregister; 3 (connect
     * failed) reports 44 and unregisters. Other events are ignored.
     */
    @Override
    public void onEvent(int event, Object obj) {
        switch (event) {
            case 87:
                Log.d(TAG, "EVENT_connectedForUpgrade");
                Log.d(TAG, "Manager.getInstance().removeListener");
                Manager.getInstance().removeListener(this);
                beginUpgradeBox();
                mIsUpgrading = false;
                break;
            case 3:
                Log.d(TAG, "EVENT_obdConnectFailed");
                Log.d(TAG, "Manager.getInstance().removeListener");
                Log.d(TAG, "Flash failed!!!");
                mUpgradeCallback.onFlashResult(44, null);
                Manager.getInstance().removeListener(this);
                mIsUpgrading = false;
                break;
            case 92:
                Log.d(TAG, "EVENT_readerThreadClosed");
                beginUpgradeBox();
                Manager.getInstance().removeListener(this);
                break;
            default:
                break;
        }
    }
}
