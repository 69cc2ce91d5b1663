/*
 * Keeps one Bluetooth adapter and at most one RFCOMM serial connection to a remote device. It
 * covers device discovery, connecting, blocking command/response I/O and disconnecting, and it can
 * put the adapter's on/off state back to what it was. init must run first on the main thread: it
 * records the adapter and permissions, creates three main-thread handlers and registers a receiver
 * that drives the scan state from system broadcasts. Scanning and connecting start on the main
 * thread; when the adapter is off and admin permission is held, the adapter is enabled and a
 * handler retries every 500 ms until it is on. The blocking socket connect runs on its own thread
 * and reports through BluetoothHandler, so listener callbacks arrive on the main thread.
 * Connection state sits behind its own lock, while the socket, streams and device are swapped
 * under the MSYNCSOCKET lock; any I/O failure closes the link and reports a disconnect.
 */
package com.ellaza.obd;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Process-wide singleton reached through getInstance; the private constructor does nothing, so all
 * setup happens in init and all teardown in cleanup.
 */
public class BluetoothManager {

    private static final String TAG = "[BluetoothManager]";
    private static final boolean TESTING = false;
    private Context mContext = null;
    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothDevice mBluetoothDevice = null;
    private BluetoothSocket mBluetoothSocket = null;
    private InputStream mInputStream = null;
    private OutputStream mOutputStream = null;
    /**
     * Whether the adapter was enabled when init or reInitAdapterState last looked;
     * resetAdapterToLastStatus restores this value. It is recorded only when the admin permission
     * is held, otherwise it stays false.
     */
    private boolean mInitializeState = false;
    private boolean mHasBluetoothAdapter = false;
    private boolean mHasBluetoothAdminPermission = false;
    private BroadcastReceiver mBroadcastReceiver = null;
    private Listener mListener = null;
    /**
     * Opaque value handed back unchanged as the third argument of every onEvent call.
     */
    private Object mUserData = null;
    /**
     * Address saved by connectDevice while it waits for the adapter to turn on; the SHOULD_CONNECT
     * branch of BluetoothAdapterHandler reads it and then clears it.
     */
    private String mPendingMacAddress = null;
    /**
     * The handlers are built in init on the main thread, so their messages are handled there;
     * worker threads use them to reach the listener and disconnectDevice.
     */
    private BluetoothHandler mHandler = null;
    private BluetoothAdapterHandler mBluetoothAdapterHandler = null;
    private BluetoothSocketTimeoutHandler mBluetoothSocketTimeoutHandler = null;

    /**
     * Scan progress: startScanDevices sets STARTED, the system's discovery-started broadcast moves
     * it to SCANNING, and the finished broadcast or cancelScanDevices sets FINISHED. Found devices
     * are reported only in SCANNING.
     */
    private static final int SCANNING_STATE_NONE = 0x00;
    private static final int SCANNING_STATE_STARTED = 0x01;
    private static final int SCANNING_STATE_FINISHED = 0x02;
    private static final int SCANNING_STATE_SCANNING = 0x03;
    private int mScanningState = SCANNING_STATE_NONE;
    /**
     * Addresses already reported in the current scan, used to drop repeated ACTION_FOUND
     * broadcasts; it is cleared when a scan starts and when it finishes.
     */
    private ArrayList<String> mFoundedDeviceMacs = null;

    /**
     * Connection life cycle: connectDevice sets WAIT_START, createSocket moves it to CONNECTING
     * and then CONNECTED, and any failure or disconnect returns it to DISCONNECTED. Only CONNECTED
     * is protected, so other classes in the package can compare against getConnectionState.
     */
    private static final int CONNECTION_STATE_DISCONNECTED = 0x00;
    private static final int CONNECTION_STATE_WAIT_START = 0x01;
    private static final int CONNECTION_STATE_CONNECTING = 0x02;
    protected static final int CONNECTION_STATE_CONNECTED = 0x03;

    /**
     * Guards only mConnectionState; the connect thread writes it while the main thread and I/O
     * callers read it.
     */
    private final Object mConnectionStateSyncObject = new Object();
    private int mConnectionState = CONNECTION_STATE_DISCONNECTED;

    /**
     * Message codes for BluetoothAdapterHandler, telling it what to resume once the adapter is on.
     */
    private static final int SHOULD_SCAN = 0;
    private static final int SHOULD_CONNECT = 1;

    /**
     * Thread for one connection attempt, so the blocking socket connect stays off the main thread.
     */
    private Thread mConnectThread;
    /**
     * String literals are interned, so every synchronized (MSYNCSOCKET) locks the same object. It
     * guards swaps of mBluetoothSocket, the two streams and mBluetoothDevice.
     */
    private static final String MSYNCSOCKET = "MSYNCSOCKET";

    /**
     * Holder idiom: the instance is created when getInstance is first called, and JVM class
     * initialization makes that creation happen once.
     */
    private static class SingletonHolder {
        public static final BluetoothManager instance = new BluetoothManager();
    }

    /**
     * Only runs in main thread.
     */
    interface Listener {
        /**
         * event is an Event constant. data depends on it: a BluetoothDevice for found, an address
         * String for connectStarted and connectSucc, an ErrorInfo for connectFailed and for
         * scanFailed when the adapter is off, and null or an address for disconnected.
         */
        void onEvent(int event, Object data, Object userData);
    }

    /**
     * Error definitions.
     */
    static class Error {
        /**
         * Codes carried in ErrorInfo.errCode; none is not produced by any code shown here.
         */
        public static final int none = 0;
        public static final int noAdapter = 1;
        public static final int invalidDeviceAddress = 2;
        public static final int remoteDeviceNotExist = 3;
        public static final int createConnectionFailed = 4;
        public static final int adapterOff = 5;
        public static final int hasBeenDisconnected = 6;
    }

    /**
     * Event definitions.
     */
    static class Event {
        /**
         * BluetoothHandler uses these values as Message.what and passes them straight to onEvent,
         * so a posted message and a direct call look the same to the listener.
         */
        public static final int scanStatred = 0;
        public static final int scanFinished = 1;
        public static final int scanFailed = 2;
        public static final int found = 3;
        public static final int connectStarted = 4;
        public static final int connectSucc = 5;
        public static final int connectFailed = 6;
        public static final int disconnected = 7;
    }

    /**
     * The error info for connect failed.
     */
    class ErrorInfo {
        public String msg = null;
        public int errCode = 0;
        public Object data = null;
        /**
         * For connect failures, data holds the address that was tried, so the listener can offer a
         * retry with it.
         */
        public ErrorInfo(int code, String msg, Object data) {
            this.msg = msg;
            this.errCode = code;
            this.data = data;
        }
    }

    /**
     * Sets user listener.
     *
     * @param listener Listener.
     * @param userData User data.
     */
    /* package */ void setListener(Listener listener, Object userData) {
        // Replaces any earlier listener. Events raised while the listener is null are dropped, and
        // some paths log a warning.
        mListener = listener;
        mUserData = userData;
    }

    /**
     * Service UUID passed to createRfcommSocketToServiceRecord and its insecure variant when the
     * standard connect path is used.
     */
    private static final String SPP_UUID = "00001101-0000-1000-8000-00805F9B34FB";

    /**
     * Initialize the *BLUETOOTH ADAPTER*.
     *
     * @param context The application context.
     * @param userData User data.
     * @param listener Listener.
     */
    /* package */ void init(Context context, Listener listener, Object userData) {
        // 运行在主线程.
        NativeEnv.enforceMainThread();

        // Clears the flags first, so a repeated init after cleanup starts as "no adapter, no
        // permission" until the checks below succeed.
        mHasBluetoothAdminPermission = false;
        mHasBluetoothAdapter = false;
        mContext = context;
        // getDefaultAdapter returns null on hardware without Bluetooth; the manager then stays
        // usable but every operation reports no adapter.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (null != mBluetoothAdapter) {
            mHasBluetoothAdapter = true;
        } else {
            Logger.w(TAG, "No *BLUETOOTH ADAPTER* found!");
        }
        mFoundedDeviceMacs = new ArrayList<String>();

        // Check base permissions.
        if (mContext.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH)
                != PackageManager.PERMISSION_GRANTED) {
            // BLUETOOTH is mandatory: the throw comes before the handlers and the receiver are set
            // up, so the instance cannot be used until init succeeds.
            throw new RuntimeException("Missing the permission: " + Manifest.permission.BLUETOOTH +"!");
        } else {
            // BLUETOOTH_ADMIN is optional. Without it the adapter is never switched on
            // automatically and the last-state restore methods return false.
            if (mContext.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH_ADMIN)
                    == PackageManager.PERMISSION_GRANTED) {
                mHasBluetoothAdminPermission = true;

                if (mHasBluetoothAdapter) {
                    // Remembers the user's adapter state at start, so resetAdapterToLastStatus can
                    // undo an enable made by scanning or connecting.
                    mInitializeState = mBluetoothAdapter.isEnabled();
                }
            }
        }

        // Runs only when enableTimeout is set; the daemon thread then watches each command's
        // duration.
        if (enableTimeout) {
            mTimeoutThread = new TimeoutThread();
            mTimeoutThread.setName("OBDTimeoutThread");
            mTimeoutThread.setDaemon(true);
            mTimeoutThread.start();
        }

        // The listener is set before the receiver is registered, so the first discovery broadcast
        // already has a target.
        setListener(listener, userData);

        // getInstance() returns this singleton. The handlers hold it weakly and are bound to the
        // main looper because init runs on the main thread.
        mHandler = new BluetoothHandler(getInstance());
        mBluetoothAdapterHandler = new BluetoothAdapterHandler(getInstance());
        mBluetoothSocketTimeoutHandler = new BluetoothSocketTimeoutHandler(getInstance());

        // Create a broadcast server to receive signals from the system.
        mBroadcastReceiver = new BroadcastReceiver() {
            // Broadcasts registered without a handler are delivered on the main thread, the same
            // thread that changes mScanningState and mFoundedDeviceMacs elsewhere.
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    if (mListener != null) {
                        // scanStatred is sent for any discovery start the system announces,
                        // including one not started by startScanDevices.
                        mListener.onEvent(Event.scanStatred, null, mUserData);
                    }
                    mScanningState = SCANNING_STATE_SCANNING;
                } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    // Drops results that arrive before DISCOVERY_STARTED or after
                    // cancelScanDevices has set FINISHED.
                    if (mScanningState != SCANNING_STATE_SCANNING) {
                        return;
                    }
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    if (device == null) return;
                    // An address is added only after the listener has received it, so with no
                    // listener set the same device is seen again on the next broadcast.
                    if (mFoundedDeviceMacs.contains(device.getAddress())) { return; }
                    if (mListener != null) {
                        mListener.onEvent(Event.found, device, mUserData);
                        mFoundedDeviceMacs.add(device.getAddress());
                    } else {
                        Logger.w(TAG, "[BluetoothDevice.ACTION_FOUND] Listener is null!");
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // Reports the end of a scan at most once: only a SCANNING state turns into
                    // FINISHED. When cancelScanDevices has already set FINISHED, the system's
                    // later broadcast is ignored. With no listener, the state stays SCANNING.
                    if (mScanningState != SCANNING_STATE_FINISHED) {
                        if (mScanningState == SCANNING_STATE_SCANNING) {
                            if (mListener != null) {
                                mScanningState = SCANNING_STATE_FINISHED;
                                mListener.onEvent(Event.scanFinished, null, mUserData);
                                mFoundedDeviceMacs.clear();
                            } else {
                                Logger.w(TAG, "[BluetoothAdapter.ACTION_DISCOVERY_FINISHED] Listener is null!");
                            }
                        }
                    }
                } else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    switch (intent.getIntExtra(
                            BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF)) {
                        case BluetoothAdapter.STATE_OFF:
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            break;
                        case BluetoothAdapter.STATE_ON:
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            break;
                        default:
                            // Ignore.
                            break;
                    }
                } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                } else {
                    // Ignore.
                }
            }
        };

        IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
        intentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
        intentFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
        intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
        intentFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
        intentFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
        mContext.registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Scan for the remote devices.
     *
     */
    /* package */ void startScanDevices() {
        // 运行在主线程.
        NativeEnv.enforceMainThread();

        // No adapter means scanFailed with null data, while the adapter-off case below carries an
        // ErrorInfo; the listener can tell the two apart by data.
        if (!mHasBluetoothAdapter) {
            // Infrom that the device has no *BLUETOOTH ADAPTER*.
            if (mListener != null) {
                Logger.d(TAG, "Before - Listener.onEvent(BluetoothManager.Event.scanFailed)");
                mListener.onEvent(Event.scanFailed, null, mUserData);
                Logger.d(TAG, "After - Listener.onEvent(BluetoothManager.Event.scanFailed)");
                return;
            } else {
                Logger.w(TAG, "[startScanDevices] Listener is null!");
                return;
            }
        }

        // enable() only starts the power-up. SHOULD_SCAN is posted 500 ms later, and
        // BluetoothAdapterHandler keeps re-posting until the adapter reaches STATE_ON, then calls
        // this method again.
        if (!adapterIsEnabled()) {
            if (mHasBluetoothAdminPermission) {
                final long BLUETOOTH_ADAPTER_STATE_DELAY = 500;
                Message msg = mBluetoothAdapterHandler.obtainMessage();
                msg.what = SHOULD_SCAN;
                mBluetoothAdapter.enable();
                mBluetoothAdapterHandler.sendMessageDelayed(msg, BLUETOOTH_ADAPTER_STATE_DELAY);
            } else {
                // Inform that the *BLUETOOTH ADAPTER* turned off now.
                if (mListener != null) {
                    Logger.d(TAG, "Before - Listener.onEvent(BluetoothManager.Event.scanFailed)");
                    mListener.onEvent(Event.scanFailed, new ErrorInfo(
                            Error.adapterOff, "*BLUETOOTH ADAPTER* turned off now!", null), mUserData);
                    Logger.d(TAG, "After - Listener.onEvent(BluetoothManager.Event.scanFailed)");
                } else {
                    Logger.w(TAG, "[startScanDevices] Listener is null!");
                }
            }
        } else {
            // A running discovery is cancelled so startDiscovery begins a fresh one. The list is
            // cleared so devices seen in an earlier scan are reported again.
            if (mBluetoothAdapter.isDiscovering()) mBluetoothAdapter.cancelDiscovery();
            mFoundedDeviceMacs.clear();
            mBluetoothAdapter.startDiscovery();
            // The state stays STARTED until the DISCOVERY_STARTED broadcast switches it to
            // SCANNING.
            mScanningState = SCANNING_STATE_STARTED;
        }
    }

    /**
     * Cancels the scanning.
     */
    /* package */ void cancelScanDevices() {
        // 运行在主线程.
        NativeEnv.enforceMainThread();

        if (!mHasBluetoothAdapter) {
            return;
        }

        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }

        // scanFinished is raised here directly, and FINISHED suppresses the system's finished
        // broadcast that follows. With no listener, the list and the state are left as they were.
        if (mListener != null) {
            mListener.onEvent(Event.scanFinished, null, mUserData);
            mFoundedDeviceMacs.clear();
            mScanningState = SCANNING_STATE_FINISHED;
        }
    }

    /**
     * Both accessors lock mConnectionStateSyncObject, so a state written on the connect thread is
     * seen by other threads.
     */
    private void setConnectionState(int state) {
        synchronized (mConnectionStateSyncObject) {
            mConnectionState = state;
        }
    }

    protected int getConnectionState() {
        synchronized (mConnectionStateSyncObject) {
            return mConnectionState;
        }
    }

    /**
     * Start connecting to a socket.
     *
     * @param tryAddress Mac address.
     */
    /* package */ void connectDevice(String tryAddress) {
        // First attempt: isRetry false sets WAIT_START and sends connectStarted.
        connectDevice(tryAddress, false);
    }

    /**
     * While true, connectDevice does nothing and createSocket returns false without touching the
     * socket.
     */
    protected static boolean OTA_INFLUSHING = false;
    /**
     * Runs on mConnectThread. It builds a socket, blocks in connect(), then publishes the streams
     * and posts connectSucc. isSecure false looks the service up by SPP_UUID; true opens RFCOMM
     * channel port directly. It returns true only after a successful connect; on false the socket
     * and device are cleared and the caller reports the failure.
     */
    private boolean createSocket(boolean isSecure, int port) {
        boolean isConnected = false;

        if(!OTA_INFLUSHING){
            if(!isSecure){
                try {
                    synchronized (MSYNCSOCKET) {
                        // A socket is made only if the attempt is still WAIT_START. A disconnect
                        // or a newer attempt in between changes the state, so no new socket is
                        // created and the call ends as a failure.
                        if (CONNECTION_STATE_WAIT_START == getConnectionState()) {
                            setConnectionState(CONNECTION_STATE_CONNECTING);
                            // The insecure variant needs API level 10 (GINGERBREAD_MR1); older
                            // systems use the authenticated socket.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                                mBluetoothSocket = mBluetoothDevice.createInsecureRfcommSocketToServiceRecord(
                                        UUID.fromString(SPP_UUID));
                            } else {
                                mBluetoothSocket = mBluetoothDevice.createRfcommSocketToServiceRecord(
                                        UUID.fromString(SPP_UUID));
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }else{
                // 使用非标准SPP的上传模式
                Method m;
                try {
                    // createRfcommSocket(int) is not public API, so it is looked up by reflection
                    // and opens the given channel number with no service lookup. Any reflection
                    // error leaves mBluetoothSocket unchanged.
                    m = mBluetoothDevice.getClass().getMethod("createRfcommSocket", new Class[] {int.class});
                    mBluetoothSocket = (BluetoothSocket)m.invoke(mBluetoothDevice, port);
                } catch (Exception e) {
                }
            }

            if (null != mBluetoothSocket) {
                try {
                    // connect() blocks until the link is up or throws. It runs outside MSYNCSOCKET
                    // so disconnectDevice can take the lock and close the socket, which makes
                    // connect() throw.
                    mBluetoothSocket.connect();
                    synchronized (MSYNCSOCKET) {
                        mInputStream = mBluetoothSocket.getInputStream();
                        mOutputStream = mBluetoothSocket.getOutputStream();
                        // connectSucc is posted through mHandler with the device address, so the
                        // listener gets it on the main thread rather than on this worker.
                        if (mListener != null) {
                            Message msg = mHandler.obtainMessage();
                            msg.what = Event.connectSucc;
                            msg.obj = mBluetoothDevice.getAddress();
                            msg.sendToTarget();
                        }
                        setConnectionState(CONNECTION_STATE_CONNECTED);
                    }
                    isConnected = true;
                } catch (Exception e) {
                    isConnected = false;
                }
            } else {
                isConnected = false;
            }

            // Any failure, including a null socket, closes whatever was opened and forgets the
            // device under the lock, so I/O callers never see a half-built link.
            synchronized (MSYNCSOCKET) {
                if (!isConnected) {
                    closeSocket();
                    mBluetoothDevice = null;
                }
            }
        }

        return isConnected;
    }

    /**
     * Closes the output stream, then the input stream, then the socket. Each IOException is
     * printed and ignored so the later closes still run, and each field is nulled so a second call
     * does nothing. Every caller holds MSYNCSOCKET.
     */
    private void closeSocket() {
        if (mOutputStream != null) {
            try {
                mOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mOutputStream = null;
        }
        if (mInputStream != null) {
            try {
                mInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mInputStream = null;
        }
        if (mBluetoothSocket != null) {
            try {
                mBluetoothSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mBluetoothSocket = null;
        }
    }

    /**
     * Used from the connect thread: resets the state to DISCONNECTED and posts connectFailed with
     * createConnectionFailed to the main thread.
     */
    private void failedToConnect(String address) {
        setConnectionState(CONNECTION_STATE_DISCONNECTED);
        if (mListener != null) {
            Message msg = mHandler.obtainMessage();
            msg.what = Event.connectFailed;
            msg.obj = new ErrorInfo(
                    Error.createConnectionFailed, "Error on creating the connection to "
                    + address, address);
            msg.sendToTarget();
        }
    }

    /**
     * Used on the main thread: calls the listener synchronously and leaves the connection state
     * unchanged.
     */
    private void failedToConnect(ErrorInfo errorInfo) {
        if (mListener != null) {
            Logger.d(TAG, "[failedToConnect] Before - Listener.onEvent(BluetoothManager.Event.connectFailed)");
            mListener.onEvent(Event.connectFailed, errorInfo, mUserData);
            Logger.d(TAG, "[failedToConnect] After - Listener.onEvent(BluetoothManager.Event.connectFailed)");
        }
    }

    /**
     * 30 * 1000 = 30000 ms, the longest a command may run before TimeoutThread asks for a
     * disconnect.
     */
    private static final long OBD_COMMAND_TIMEOUT = 30 * 1000;

    /**
     * Creates a socket to connect the remote device.
     *
     * @param tryAddress Mac address.
     */
    /* package */ void connectDevice(final String tryAddress, boolean isRetry) {
        // The whole method is skipped while OTA_INFLUSHING is set. Otherwise it drops any current
        // link, checks the adapter and the address, and hands the blocking connect to a new
        // thread. When the adapter is off, it waits for power-up and calls itself again with
        // isRetry true.
        if(!OTA_INFLUSHING){
            // 运行在主线程.
            NativeEnv.enforceMainThread();

            // Only one link is kept: an existing device is disconnected (sending disconnected)
            // before the new attempt. Discovery is cancelled because it slows connection setup.
            if (null != mBluetoothDevice) {
                disconnectDevice();
            }
            if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) mBluetoothAdapter.cancelDiscovery();

            // Only the first attempt sets WAIT_START and sends connectStarted; the retry from
            // BluetoothAdapterHandler skips both, so the listener sees one start per request.
            if (!isRetry) {
                setConnectionState(CONNECTION_STATE_WAIT_START);
                if (mListener != null) {
                    mListener.onEvent(Event.connectStarted, tryAddress, mUserData);
                }

                if (!mHasBluetoothAdapter) {
                    // Inform that the device has no *BLUETOOTH ADAPTER*.
                    failedToConnect(new ErrorInfo(
                            Error.noAdapter, "No *BLUETOOTH ADAPTER* found!", tryAddress));
                    return;
                }
            }

            // Adapter not on: with admin permission the address is kept, the adapter is enabled,
            // and SHOULD_CONNECT polls every 500 ms until STATE_ON, then retries while the state
            // is still WAIT_START. Without the permission, adapterOff is reported.
            if (mBluetoothAdapter.getState() !=  BluetoothAdapter.STATE_ON) {
                if (mHasBluetoothAdminPermission) {
                    mPendingMacAddress = tryAddress;
                    // Turn the bluetooth adapter on.
                    final long BLUETOOTH_ADAPTER_STATE_DELAY = 500;
                    Message msg = mBluetoothAdapterHandler.obtainMessage();
                    msg.what = SHOULD_CONNECT;
                    mBluetoothAdapter.enable();
                    mBluetoothAdapterHandler.sendMessageDelayed(msg, BLUETOOTH_ADAPTER_STATE_DELAY);
                } else {
                    if (mListener != null) {
                        // Inform that the *BLUETOOTH ADAPTER* turned off now.
                        failedToConnect(new ErrorInfo(
                                Error.adapterOff, "*BLUETOOTH ADAPTER* turned off now!", tryAddress));
                    } else {
                        Logger.w(TAG, "[connectDevice] Listener is null!");
                    }
                }
            } else {
                if (CONNECTION_STATE_WAIT_START != getConnectionState()) {
                    if (mListener != null) {
                        failedToConnect(new ErrorInfo(
                                Error.hasBeenDisconnected, "Connection has been disconnected!", tryAddress));
                    } else {
                        Logger.w(TAG, "[connectDevice] Listener is null!");
                    }
                }
                // checkBluetoothAddress accepts only upper-case colon-separated hex. For example,
                // "00:11:22:AA:BB:CC" passes and "00:11:22:aa:bb:cc" fails.
                if (!BluetoothAdapter.checkBluetoothAddress(tryAddress)) {
                    failedToConnect(new ErrorInfo(Error.invalidDeviceAddress,
                            "IllegalArguments: " + tryAddress + "is not a valid Bluetooth address!", tryAddress));
                    return;
                }

                Logger.d(TAG, "Device Address: " + tryAddress);
                synchronized (MSYNCSOCKET) {
                    // Assigned under MSYNCSOCKET because the connect thread and the I/O error
                    // paths read and clear this field under the same lock.
                    mBluetoothDevice = mBluetoothAdapter.getRemoteDevice(tryAddress);
                }
                if (mBluetoothDevice == null) {
                    failedToConnect(new ErrorInfo(Error.remoteDeviceNotExist,
                            "Remote device is not existent, address: " + tryAddress, tryAddress));
                    return;
                }

                // A new thread per attempt. createSocket(false, 0) uses the service-record path,
                // where the port argument is ignored. Failure is posted back through
                // failedToConnect(String).
                mConnectThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (!createSocket(false, 0)) {
                            failedToConnect(tryAddress);
                        }
                    }
                });
                mConnectThread.setName("BluetoothSocket");
                mConnectThread.start();
            }
        }
    }

    /**
     * Created by init and cancelled by cleanup only while enableTimeout is true.
     */
    private TimeoutThread mTimeoutThread = null;
    private static boolean enableTimeout = false;

    /**
     * Command watchdog. startCommand wakes it; it then waits up to OBD_COMMAND_TIMEOUT. If
     * endCommand has not cleared mNeedCloseSocket by then, it asks the main thread to disconnect.
     * All flags are read and written under MTIMEOUTSYNC, with wait/notifyAll as the hand-off.
     */
    @Deprecated
    private static class TimeoutThread extends  Thread {
        public boolean mNeedCloseSocket = false;
        private boolean mNeedStop = false;
        private boolean mWaitForCommand = false;
        private static final String MTIMEOUTSYNC = "MTIMEOUTSYNC";
        @Override
        public synchronized void start() {
            // The flags are set before super.start(), so run() sees them from its first loop.
            mNeedCloseSocket = true;
            mNeedStop = false;
            super.start();
        }

        @Override
        public void run() {
            super.run();
            while (!mNeedStop) {
                synchronized (MTIMEOUTSYNC) {
                    try {
                        if (mNeedStop) {
                            return;
                        } else {
                            // Example: startCommand at 0 s and endCommand at 2 s. The notify ends
                            // the wait early, mNeedCloseSocket is false, and nothing happens. With
                            // no endCommand, the wait times out at 30 s with the flag still true,
                            // so a disconnect is posted.
                            if (mWaitForCommand) {
                                MTIMEOUTSYNC.wait(OBD_COMMAND_TIMEOUT);
                                if (mNeedCloseSocket) {
                                    BluetoothManager.getInstance().disconnectDeviceInMainThread();
                                }
                                // Wakes the endCommand caller, which waits on the same monitor
                                // after clearing the flags.
                                MTIMEOUTSYNC.notifyAll();
                            }
                        }
                        // Sleeps until the next startCommand or endCommand notifies, or until
                        // cancel interrupts.
                        MTIMEOUTSYNC.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Arms the watchdog before the command's bytes are written; its notifyAll ends the idle
         * wait at the bottom of run().
         */
        public void startCommand() {
            synchronized (MTIMEOUTSYNC) {
                mWaitForCommand = true;
                mNeedCloseSocket = true;
                MTIMEOUTSYNC.notifyAll();
            }
        }

        /**
         * 此方法第一次调用，会造成线程阻塞。
         */
        public void endCommand() {
            // Disarms the watchdog, then blocks until some other thread calls notifyAll on
            // MTIMEOUTSYNC.
            synchronized (MTIMEOUTSYNC) {
                mWaitForCommand = false;
                mNeedCloseSocket = false;
                MTIMEOUTSYNC.notifyAll();
                try {
                    MTIMEOUTSYNC.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Sets the stop flag and interrupts. A pending wait throws InterruptedException, and the
         * loop then sees mNeedStop and ends.
         */
        public void cancel() {
            mNeedCloseSocket = false;
            mNeedStop = true;
            this.interrupt();
        }
    }

    /* package */ synchronized String getATIresponse(byte[] cmd, byte endOfLine) {
        // Same protocol as sendAndReceiveData, except that reading also stops once the text so far
        // contains either of two marker strings. On an exception it closes only the socket and
        // forgets the device, then reports the disconnect like the other path.
        String data = null;
        try {
            // Not connected returns null and leaves the state and the listener alone.
            if (CONNECTION_STATE_CONNECTED == getConnectionState()) {
                byte value;
                StringBuilder buffer = new StringBuilder();

                if (enableTimeout) {
                    if (null == mTimeoutThread) {
                        return data;
                    }
                    mTimeoutThread.startCommand();
                }

                if (null != cmd) {
                    mOutputStream.write(cmd);
                    mOutputStream.flush();
                }
                if (0 != endOfLine) {

                    // read() returns -1 at end of stream. Because of flag > 0, a 0 byte also stops
                    // the loop, as does the endOfLine byte. Each byte is appended as one char.
                    int flag = mInputStream.read();

                    value = (byte) flag;
                    while (flag > 0 && value != endOfLine) {
                        buffer.append((char) value);
                        data = buffer.toString();
                        // The check runs after each appended byte, so the marker, including its
                        // final carriage return, is part of the returned text.
                        if (data.contains("MAPBAR4\r")||data.contains("BLV3.0\r")) {
                            break;
                        }
                        flag = mInputStream.read();

                        value = (byte) flag;
                    }
                    data = buffer.toString();
                } else {
                    data = "";
                }

                if (enableTimeout) {
                    mTimeoutThread.endCommand();
                }
                return data;
            } else {
                return data;
            }
        } catch (Exception e) {
            // Any exception, such as a broken pipe or a read on a remote-closed socket, ends here
            // and then falls through to the disconnect notice below.
            synchronized (MSYNCSOCKET) {
                // 尝试断开.
                if (mBluetoothSocket != null) {
                    try {
                        mBluetoothSocket.close();
                        mBluetoothSocket = null;
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                }
                mBluetoothDevice = null;
            }
        }

        // The disconnect is sent only on the first transition to DISCONNECTED, so a failure after
        // disconnectDevice, or a second failing caller, does not repeat it. data is null here.
        if (getConnectionState() != CONNECTION_STATE_DISCONNECTED) {
            setConnectionState(CONNECTION_STATE_DISCONNECTED);
            if (mListener != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = Event.disconnected;
                msg.obj = null;
                msg.sendToTarget();
            }
        }

        return data;
    }

    /**
     * Core blocking I/O. It is synchronized on the instance, so one command's write and read
     * cannot interleave with another's. It writes cmd if given, then reads until endOfLine. It
     * returns null when not connected or on error; an error closes the link and posts
     * disconnected.
     */
    private synchronized String sendAndReceiveData(byte[] cmd, byte endOfLine) {
        String data = null;
        try {
            if (CONNECTION_STATE_CONNECTED == getConnectionState()) {
                byte value;
                StringBuilder buffer = new StringBuilder();

                if (enableTimeout) {
                    if (null == mTimeoutThread) {
                        return data;
                    }
                    mTimeoutThread.startCommand();
                }

                if (null != cmd) {
                    mOutputStream.write(cmd);
                    mOutputStream.flush();
                }
                // endOfLine 0 means send only: it returns "" so callers can tell success
                // (non-null) from failure (null) without reading.
                if (0 != endOfLine) {
                    int flag = mInputStream.read();
                    value = (byte) flag;
                    // Example: incoming bytes '4','1',' ','0','C','>' with endOfLine '>' give "41
                    // 0C"; the terminator is consumed and not included.
                    while (flag > 0 && value != endOfLine) {
                        buffer.append((char) value);
                        flag = mInputStream.read();
                        value = (byte) flag;
                    }
                    data = buffer.toString();
                } else {
                    data = "";
                }

                if (enableTimeout) {
                    mTimeoutThread.endCommand();
                }
                return data;
            } else {
                return data;
            }
        } catch (Exception e) {
            // Streams and socket are closed and the device forgotten under the lock, so the
            // connect thread and disconnectDevice see a consistent empty state.
            synchronized (MSYNCSOCKET) {
                // 尝试断开.
                closeSocket();
                mBluetoothDevice = null;
            }
        }

        if (getConnectionState() != CONNECTION_STATE_DISCONNECTED) {
            setConnectionState(CONNECTION_STATE_DISCONNECTED);
            if (mListener != null) {
                Message msg = mHandler.obtainMessage();
                msg.what = Event.disconnected;
                msg.obj = null;
                msg.sendToTarget();
            }
        }

        return data;
    }

    /**
     * Send data to the remote device.
     *
     * @param cmd The command to send.
     * @return The result of this function.
     */
    /* package */ boolean sendData(String cmd) {
        // true means the bytes were written while connected; String.getBytes uses the platform
        // default charset.
        String data = sendAndReceiveData(cmd.getBytes(), (byte) 0);
        return (null != data);
    }

    /* package */ boolean sendData(byte[] cmd) {
        String data = sendAndReceiveData(cmd, (byte) 0);
        return (null != data);
    }

    /**
     * Reads from the remote device until the end-of-line byte.
     *
     * @return null or the data received.
     */
    /* package */ String recevieData(byte endOfLine) {
        // Read only, with no write. trim drops the surrounding spaces and control characters such
        // as CR, so " 41 0C\r" becomes "41 0C".
        String data = sendAndReceiveData(null, endOfLine);
        if (data != null) {
            data = data.trim();
        }
        return data;
    }

    /**
     * Sends the command and waits for the return data.
     *
     * @param cmd The command to send.
     * @param endOfLine The char to end the receiving loop.
     * @return null or the data received.
     */
    /*package*/ String sendAndReceive(String cmd, byte endOfLine) {
        // One write followed by a read up to endOfLine, trimmed the same way as recevieData; null
        // means not connected or the link failed.
        String data = sendAndReceiveData(cmd.getBytes(), endOfLine);
        if (data != null) {
            data = data.trim();
        }
        return data;
    }

    /**
     * Called from TimeoutThread. disconnectDevice requires the main thread, so the request is
     * posted to a handler that runs there.
     */
    private void disconnectDeviceInMainThread() {
        if (mBluetoothSocketTimeoutHandler != null) {
            mBluetoothSocketTimeoutHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Disconnects from device to release the resources.
     * Runs in the main thread.
     */
    /* package */ void disconnectDevice() {
        // 运行在主线程.
        NativeEnv.enforceMainThread();

        // Without an adapter there is nothing to tear down and no event is sent.
        if (!mHasBluetoothAdapter) {
            return;
        }

        if (mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }

        boolean disconnected = false;
        String address = null;
        synchronized (MSYNCSOCKET) {
            // Only a live socket counts as connected. The address is read before the device is
            // cleared, so it can go to the listener.
            if (getConnectionState() != CONNECTION_STATE_DISCONNECTED
                    && mBluetoothSocket != null) {
                closeSocket();
                address = mBluetoothDevice.getAddress();
                mBluetoothDevice = null;
                setConnectionState(CONNECTION_STATE_DISCONNECTED);
                disconnected = true;
            }
        }
        if (disconnected) {
            if (mListener != null) {
                // The listener is called outside the MSYNCSOCKET block, so listener code that
                // connects again does not run while holding the lock.
                mListener.onEvent(Event.disconnected, address, mUserData);
            }
        }
    }

    /**
     * các ứng dụng gọi hàm này xác nhận sự tồn tại của thiết bị Bluetooth..<BR>
     */
    /* package */ boolean hasAdapter() {
        // Reflects the check made in init; it is false before init and after cleanup.
        return mHasBluetoothAdapter;
    }

    /**
     * Has the android permission *android.permission.BLUETOOTH_ADMIN*.
     * @return true or false.
     */
    /* package */ boolean hasAdminPermission() {
        // Set only when BLUETOOTH_ADMIN was granted at init; it gates every automatic enable or
        // disable.
        return mHasBluetoothAdminPermission;
    }

    /**
     * Check if the adapter is enabled and returns the state.
     * @return true if the adapter is enabled.
     */
    /* package */ boolean adapterIsEnabled() {
        // Reads the live adapter state each time instead of caching it.
        if (mHasBluetoothAdapter) {
            return mBluetoothAdapter.isEnabled();
        } else {
            return false;
        }
    }

    /**
     * Reinitialize the last adapter`s state in the bluetooth adapter memory.
     * @return true or false.
     */
    /* package */ boolean reInitAdapterState() {
        // Takes the current adapter state as the new baseline for resetAdapterToLastStatus; it
        // returns false only without an adapter.
        if (mHasBluetoothAdapter) {
            mInitializeState = mBluetoothAdapter.isEnabled();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Resets the adapter's state to the last state.
     *
     * @return true or false.
     */
    /* package */ boolean resetAdapterToLastStatus() {
        // 运行在主线程.
        NativeEnv.enforceMainThread();

        // Example: the adapter was off at init and connectDevice turned it on, so this call
        // disables it. It returns true whenever adapter and permission exist, even when no change
        // was needed.
        if (mHasBluetoothAdapter && mHasBluetoothAdminPermission) {
            if (mBluetoothAdapter.isEnabled() != mInitializeState) {
                if (!mInitializeState) {
                    mBluetoothAdapter.disable();
                } else {
                    mBluetoothAdapter.enable();
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Switches the *BLUETOOTH ADAPTER*.<BR>
     *
     * @param switchOn
     * @return true or false.
     */
    /* package */ boolean enableAdapter(boolean switchOn) {
        // 运行在主线程.
        NativeEnv.enforceMainThread();

        // Switching on is attempted only from STATE_OFF; TURNING_ON, ON or TURNING_OFF return
        // false. enable and disable return whether the request was started, not the final state.
        if (mHasBluetoothAdapter && mHasBluetoothAdminPermission) {
            if (switchOn) {
                if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_OFF) {
                    return mBluetoothAdapter.enable();
                } else {
                    return false;
                }
            } else {
                return mBluetoothAdapter.disable();
            }
        }

        return false;
    }

    /**
     * Cleanup resources.
     */
    /* package */ void cleanup() {
        // The receiver is unregistered first so no broadcast arrives during teardown.
        // disconnectDevice runs while mListener is still set, so the listener still hears
        // disconnected. disconnectDevice enforces the main thread, so cleanup with a device
        // present must run there.
        if (mContext != null) {
            mContext.unregisterReceiver(mBroadcastReceiver);
        }

        if (mBluetoothDevice != null) {
            disconnectDevice();
        }

        if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
            mBluetoothAdapter.cancelDiscovery();
        }

        if (enableTimeout) {
            try {
                if (mTimeoutThread != null) {
                    mTimeoutThread.cancel();
                    mTimeoutThread = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (mFoundedDeviceMacs != null) {
            mFoundedDeviceMacs.clear();
        }

        // The fields go back to their initial values so init can be called again on the same
        // singleton.
        mFoundedDeviceMacs = null;
        mContext = null;
        mBluetoothAdapter = null;
        mInitializeState = false;
        mHasBluetoothAdapter = false;
        mHasBluetoothAdminPermission = false;
        mBroadcastReceiver = null;
        mListener = null;
        mUserData = null;
        mPendingMacAddress = null;
    }

    /* package */ static BluetoothManager getInstance() {
        // Always the single holder instance.
        return SingletonHolder.instance;
    }

    private BluetoothManager() {
    }

    /**
     * Relays worker-thread results to the main thread: msg.what becomes the event and msg.obj the
     * data. It skips messages once the manager is gone or no listener is set.
     */
    private static class BluetoothHandler extends Handler {
        private WeakReference<BluetoothManager> mBluetoothManager;

        public BluetoothHandler(BluetoothManager bluetoothManager) {
            mBluetoothManager = new WeakReference<BluetoothManager>(bluetoothManager);
        }

        @Override
        public void handleMessage(Message msg) {
            BluetoothManager bluetoothManager = mBluetoothManager.get();
            if (bluetoothManager == null) {
                return;
            }

            if (bluetoothManager.mListener != null) {
                bluetoothManager.mListener.onEvent(msg.what, msg.obj, bluetoothManager.mUserData);
            }
        }
    };

    /**
     * Polls the adapter until it is on, then resumes the scan or connect named by msg.what.
     */
    private static class BluetoothAdapterHandler extends Handler {
        private WeakReference<BluetoothManager> mBluetoothManager;
        private static final long BLUETOOTH_ADAPTER_STATE_DELAY = 500;

        public BluetoothAdapterHandler(BluetoothManager bluetoothManager) {
            mBluetoothManager = new WeakReference<BluetoothManager>(bluetoothManager);
        }

        @Override
        public void handleMessage(Message msg) {
            BluetoothManager manager = mBluetoothManager.get();
            if (manager == null) {
                return;
            }

            if (manager.mBluetoothAdapter != null
                    && manager.mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                switch (msg.what) {
                    case SHOULD_SCAN:
                        manager.startScanDevices();
                        break;
                    case SHOULD_CONNECT:
                        // The connect resumes only while the attempt is still WAIT_START; a
                        // disconnect or a new request in between drops the pending address unused.
                        if (CONNECTION_STATE_WAIT_START == manager.getConnectionState()) {
                            manager.connectDevice(manager.mPendingMacAddress, true);
                            manager.mPendingMacAddress = null;
                        }
                        break;
                    default:
                        throw new RuntimeException(
                                "[BluetoothAdapterHandler] Should not reach here!");
                }
            } else {
                // If the adapter is neither on nor changing state, enable is requested again when
                // the permission allows.
                if (null != manager.mBluetoothAdapter
                        && manager.mBluetoothAdapter.getState() != BluetoothAdapter.STATE_TURNING_OFF
                        && manager.mBluetoothAdapter.getState() != BluetoothAdapter.STATE_TURNING_ON
                        && manager.mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
                    if (manager.mHasBluetoothAdminPermission) {
                        manager.mBluetoothAdapter.enable();
                    }
                }
                // App must wait for the bluetooth adapter recovering.
                Message message = manager.mBluetoothAdapterHandler.obtainMessage();
                message.what = msg.what;
                manager.mBluetoothAdapterHandler.sendMessageDelayed(message, BLUETOOTH_ADAPTER_STATE_DELAY);
            }
        }
    }

    /**
     * Runs disconnectDevice on the main thread for any message it receives;
     * disconnectDeviceInMainThread is its sender.
     */
    private static class BluetoothSocketTimeoutHandler extends Handler {
        private WeakReference<BluetoothManager> mBluetoothManager;

        public BluetoothSocketTimeoutHandler(BluetoothManager bluetoothManager) {
            mBluetoothManager = new WeakReference<BluetoothManager>(bluetoothManager);
        }

        @Override
        public void handleMessage(Message msg) {
            BluetoothManager bluetoothManager = mBluetoothManager.get();
            if (bluetoothManager == null) {
                return;
            }

            bluetoothManager.disconnectDevice();
        }
    }
}
