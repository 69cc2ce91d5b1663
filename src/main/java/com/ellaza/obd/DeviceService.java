/*
 * Links the Bluetooth OBD connection with native code through one lazily created instance. init
 * checks Bluetooth permissions, may switch the adapter on, and registers a listener that turns
 * BluetoothManager event codes into Event values for nativeOnEvent or nativeOnDeviceInfoReceived
 * before calling nativeInit. Most connect, scan, disconnect and command methods do nothing but
 * log, or return null/false, until init has set mInited. DeviceThread initialises a Device, then
 * polls it and sends ServiceEvents to native through sendEvent until needStop or an invalid device
 * ends the loop. cleanup undoes init in reverse: it stops that thread, cleans up BluetoothManager
 * and native state, and turns the adapter off if the flag kept in Manager says this service turned
 * it on.
 */
package com.ellaza.obd;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;

import com.ellaza.mapdal.Logger;
import com.ellaza.mapdal.NativeEnv;

import java.util.UUID;

public final class DeviceService {

    private static final String TAG = "[DeviceService]";
    
    private static final int OBD_CLEANUPED_FLAG = -1;
    /**
     * Delay in milliseconds before a deferred connect runs through ConnectHandler.
     */
    private static final long CONNECT_DELAY = 5000;
    
    /**
     * Static guard: a second init only logs and returns, and cleanup resets it so init can run
     * again.
     */
    private static boolean mInited = false;

    private BluetoothManager mBluetoothManager = null;
    private boolean mHasBluetoothAdminPermission = false;
    /**
     * When false, neither init nor cleanup touches the adapter's on/off state.
     */
    private boolean mAutoControlBluetoothAdapter = true;
    
    private ConnectHandler mConnectHandler = null;
    private DeviceThread mObdThread = null;
    private Device mDevice = null;
    private int mDeviceType = 0;
 
    /**
     * Set by disconnectObdDevice so the reading thread reports disconnectManually instead of
     * disconnectTimeout. It is cleared once that event is sent without a -1 result.
     */
    private boolean mDisconnectManaully  = false;

    private DeviceService() {        
        mBluetoothManager = BluetoothManager.getInstance();
    }
	
    /**
     * 取得DeviceService实例
     * 
     * @return
     */
    static DeviceService getInstance() {
        // The holder class is initialised on first access, so the instance is created lazily and
        // only once.
        return SingleHolder.instance;
    }
    
    private final static class SingleHolder {
        public static final DeviceService instance = new DeviceService();
    }
    
    public void init(Context context) {
    	// Delegates with automatic adapter control on.
    	DeviceService.getInstance().init(context, true);
    }
    
    public void init(Context context, boolean autoControlBluetoothAdapter) {
        if (mInited) {
            Logger.e(TAG, "Has initialized somewhere!");
            return;
        }
        
        mAutoControlBluetoothAdapter = autoControlBluetoothAdapter;
        // Handler's no-argument constructor binds to the calling thread's Looper, so init must be
        // called on a thread that has one.
        mConnectHandler = new ConnectHandler();
        
        // BLUETOOTH is required and its absence throws before mInited is set; BLUETOOTH_ADMIN is
        // optional and only enables automatic adapter switching.
        if (context.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            throw new RuntimeException("Missing the permission: " + Manifest.permission.BLUETOOTH + "!");
        }
        
        if (context.checkCallingOrSelfPermission(Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_GRANTED) {
            mHasBluetoothAdminPermission = true;
        }
        
        if (mHasBluetoothAdminPermission && mAutoControlBluetoothAdapter) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            
            if (adapter != null && !adapter.isEnabled()) {
                // Records that this service turned the adapter on, so cleanup knows to turn it off
                // again.
                Manager.getInstance().setAdapterEnabledFlag(true);
                adapter.enable();
            }
        }
        
        mBluetoothManager.init(context, new BluetoothManager.Listener() {
			@Override
			public void onEvent(int event, Object data, Object obj) {
			// BluetoothManager codes map as follows: 1 and 2 are scan finished or failed, 3 is a
			// discovered device, and 4 to 7 are connect started, succeeded, failed and disconnect
			// with the MAC. Code 0 is ignored and any other code throws.
			switch (event) {
		         case 0: {
		             break;
		         }
		         
		         case 1: {
		             nativeOnEvent(Event.scanDeviceFinished, null);
		             break;
		         }
		         
		         case 2: {
		             nativeOnEvent(Event.scanDeviceFailed, null);
		             break;
		         }
		         
		         case 3: {
                    BluetoothDevice device = (BluetoothDevice)data;
                    
                    nativeOnDeviceInfoReceived(device.getAddress(), device.getName());
                    break;
		         }
		         
		         case 4: {
		             nativeOnEvent(Event.connectStarted, (String)data);
		             break;         
		         }
		         
		         case 5: {
		             nativeOnEvent(Event.connectSucc, (String)data);
		             break;
		         }
		         
		         case 6: {
		             // For a failed connect the payload is an ErrorInfo whose data field holds the
		             // MAC.
		             nativeOnEvent(Event.connecteFailed, (String)((BluetoothManager.ErrorInfo)data).data);
		             break;
		         }
		         
		         case 7: {
		             nativeOnEvent(Event.disconnect, (String)data);
		             break;
		         }
		         
		         default: {
		             throw new RuntimeException("[BluetoothManager.Listener.onEvent] UNKNOW EVENT: " + "event(" + event + ")" + ", " + 
		                     "Shouldn't reach here!");
		         }
			}
			}
	    }, null);
		
        // mInited is set only after native init returns, so an exception before this point leaves
        // the service uninitialised.
        nativeInit(SingleHolder.instance);
        mInited = true;
    }
    
    public void cleanup() {
        if (!mInited) {
            Logger.e(TAG, "[cleanup] -> Uninitialized!");
            
            return;
        }
        
        mInited = false;
        
        // The reading thread is stopped and joined before BluetoothManager cleanup, so it no
        // longer talks to the device once the connection is torn down. An interrupt while waiting
        // is ignored and cleanup continues.
        if (mObdThread != null) {
            mObdThread.needStop();
            
            try {
                mObdThread.join();
            } catch (InterruptedException e) {
                
            }
            
            mObdThread = null;
        }
        
        mBluetoothManager.cleanup();
        nativeCleanup();
        
        if (mAutoControlBluetoothAdapter) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            boolean enabled = Manager.getInstance().getAdapterEnabledFlag();
            
            // The adapter is turned off only if the flag says this service turned it on; the flag
            // is then reset either way.
            if (adapter != null && enabled) {
                if (adapter.isEnabled()) {
                    adapter.disable();
                }
            }
            
            Manager.getInstance().setAdapterEnabledFlag(false);
        }
    }
    
    /**
     * 向Native层发送Event
     * 
     * @param event
     * @return
     */
    int sendEvent(ServiceEvent event) {
        // The callback hands the event to the native side and returns 0. The reading loop treats
        // a result of -1 as a signal to stop.
        return NativeEnv.runInMainThread(new NativeEnv.RunInMainThread() {
            @Override
            public int onRun(Object data) {
                int result = 0;
                nativeOnServiceEvent(((ServiceEvent) data).event, ((ServiceEvent) data).data);
                return result;
            }
        }, event);
    }
    
    // 是否已启动蓝牙适配器
    boolean isAdapterEnabled() {
        // Asks BluetoothManager, not BluetoothAdapter directly.
        return BluetoothManager.getInstance().adapterIsEnabled();
    }

    //启动蓝牙适配器
    boolean enableAdapter(boolean enable) {
        if (enable) {
            // Only switching on sets the flag; switching off leaves it as it was.
            Manager.getInstance().setAdapterEnabledFlag(true);
        }
        
        return BluetoothManager.getInstance().enableAdapter(enable);
    }
    
    private void connectObdDevice(String deviceMac) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        // While CompactObdService runs with the adapter already on, the connect is deferred by
        // CONNECT_DELAY; in every other case it starts at once.
        if (NativeEnv.isServiceRunning(CompactObdService.class.getName())) {
            if (adapter != null && adapter.isEnabled()) {
                connectObdDevice(deviceMac, false);
            } else {
                connectObdDevice(deviceMac, true);
            }
        } else {
            connectObdDevice(deviceMac, true);
        }     
    }
    
    /**
     * 连接OBD设备
     * 
     * @param deviceMac OBD MAC
     * @param immediate 是否立即连接，否则延迟连接
     */
    private void connectObdDevice(String deviceMac, boolean immediate) {  
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();

        // Any ongoing discovery is cancelled first, as Android advises, because discovery slows
        // down connecting.
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }

        if (immediate) {
            if (adapter != null && !adapter.isEnabled()) {
                // An adapter that is still off is marked as turned on by this service, so cleanup
                // will switch it off later.
                Manager.getInstance().setAdapterEnabledFlag(true);
            }
            
            if (mInited) {
                mBluetoothManager.connectDevice(deviceMac);
            } else {
                Logger.e(TAG, "[connectObdDevice] -> Uninitialized!");
            }
        } else {           
            // The deferred path posts the MAC to ConnectHandler. After 5000 ms it re-enters this
            // method with immediate set, where mInited is checked at that later time.
            Message message = mConnectHandler.obtainMessage();
            
            message.what = 0;
            message.obj = deviceMac;
            
            mConnectHandler.sendMessageDelayed(message, CONNECT_DELAY);
        }
    }
    
    /**
     * 扫描OBD设备列表
     */
    private void scanObdDeviceList() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        
        if (adapter != null && !adapter.isEnabled()) {
            Manager.getInstance().setAdapterEnabledFlag(true);
        }
        
        if (mInited) {
            mBluetoothManager.startScanDevices();
        } else {
            Logger.e(TAG, "[scanObdDeviceList] -> Uninitialized!");
        }    
    }
    
    /**
     * 取消扫描OBD设备列表
     */
    private void cancelScanObdDeviceList() {
    	if (mInited) {
	        mBluetoothManager.cancelScanDevices();
    	} else {
    		Logger.e(TAG, "[cancelScanObdDeviceList] -> Uninitialized!");
    	}
    }

    /**
     * 断开OBD设备
     */
    private void disconnectObdDevice() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        
        if (adapter != null && adapter.isDiscovering()) {
            adapter.cancelDiscovery();
        }
        
    	if (mInited) {
	        mBluetoothManager.disconnectDevice();
	        
	        // The flag is set only after the disconnect request, and only when initialised, so the
	        // reading thread can tell this disconnect from a lost connection.
	        mDisconnectManaully = true;
    	} else {
    		Logger.e(TAG, "[disconnectObdDevice] -> Uninitialized!");
    	}
    }
    
    /**
     * 执行命令
     * 
     * @param command
     * @return
     */
    String executeCommand(String command) {
        String result = null;
        
    	if (mInited) {
	        // Reads the reply up to the '>' byte; returns null when not initialised.
	        result = mBluetoothManager.sendAndReceive(command, (byte)'>');
    	} else {
    		Logger.e(TAG, "[executeCommand] -> Uninitialized!");
    	}
        
        return result;
    }
    
    String executeCommandWithLimit(String command, byte limit) {
        String result = null;
        
    	if (mInited) {
	        // Same as executeCommand, but the caller picks the byte that ends the reply.
	        result = mBluetoothManager.sendAndReceive(command, limit);
    	} else {
    		Logger.e(TAG, "[executeCommand] -> Uninitialized!");
    	}
        
        return result;
    }
    
    String getATIResponse() {
        String result = null;
        
    	if (mInited) {
	        // Sends the ATI command ended by a carriage return and reads up to '>'.
	        result = mBluetoothManager.getATIresponse("ATI\r".getBytes(), (byte)'>');
    	} else {
    		Logger.e(TAG, "[executeCommand] -> Uninitialized!");
    	}
        
        return result;
    }
    
    /**
     * 发送命令请求
     * 
     * @param command 命令请求
     * @return 是否发送成功
     */
    boolean sendCommandRequest(String command) {
        // Returns false without sending when not initialised.
        return mInited ? mBluetoothManager.sendData(command) : false;
    }
    
    boolean sendData(byte[] data) {
        return mInited ? mBluetoothManager.sendData(data) : false;
    }
    
    /**
     * 接收收据，取到回车为结束
     * 
     * @return
     */
    String receiveCommandResponse() {
        if (!mInited) {
            return null;
        }
        
        // Reads up to a carriage return; returns null when not initialised.
        return mBluetoothManager.recevieData((byte)'\r');
    }
    
    String generateUuid() {
        // A fresh random (version 4) UUID string on every call.
        return UUID.randomUUID().toString();
    }
    
    /**
     * OBD服务初始化
     * 
     * @param service
     */
    private static native void nativeInit(DeviceService service);
    
    /**
     * OBD服务清理
     */
    private static native void nativeCleanup();
    
    private static native void nativeOnEvent(int event, String mac);
    private static native void nativeOnServiceEvent(int event, Object data);
    private static native void nativeOnDeviceInfoReceived(String mac, String name);
    
    /**
     * 链接Handler，处理延迟连接OBD设备
     */
    private static final class ConnectHandler extends Handler {
        
        @Override
        public void handleMessage(Message message) {
            // Ignores message.what and connects immediately to the MAC carried in obj.
            DeviceService.getInstance().connectObdDevice((String)message.obj, true);
        }
        
    }
    
    /**
     * OBD事件
     */
    protected static final class Event {
        /**
         * 开始连接OBD设备
         */
        public static final int connectStarted = 0;
        
        /**
         * 成功连接OBD设备，可以通过Native方法传进来参数确认是那个OBD设备进行连接
         */
        public static final int connectSucc = 1;
        
        /**
         * OBD卡连接失败
         */
        public static final int connecteFailed = 2;

        /**
         * OBD断开连接
         */
        public static final int disconnect = 3;
        
        /**
         * OBD设备信息被接收
         */
        public static final int deviceInfoReceived = 4;
        
        /**
         * OBD设别扫描完毕
         */
        public static final int scanDeviceFinished = 5;
        
        /**
         * OBD设别扫描失败
         */
        public static final int scanDeviceFailed = 6;
    }
    
    /**
     * OBD服务事件
     */
    protected static final class ServiceEvent {
        
        /**
         * OBD数据准备失败
         */
        public static final int dataPreparedFailed = -2;
        
        /**
         * OBD数据连接被中断
         */
        public static final int disconnectTimeout = -4;
        
        /**
         * OBD数据已经准备好，随后可以开始行程
         */
        public static final int dataPrepared = 2;
        
        /**
         * 行程已经开始
         */
        public static final int tripStarted = 3;
        
        /**
         * 行程已经结束
         */
        public static final int tripStopped = 4;
        
        /**
         * 手动断开bluetooth连接
         */
        public static final int disconnectManually = 5;
        
        /**
         * OBD数据（动态）被成功更新
         */
        public static final int dataUpdated = 1001;
        
        /**
         * 请求车辆体检回调
         */
        public static final int carCheckedUp = 1002;
        
        /**
         * 清除发动机故障代码回调
         */
        public static final int clearDTC = 1003;
        
        /**
         * 查询计算与发动机故障码清除后行驶里程（MIL On）回调
         */
        public static final int extraData = 1004;
        
        /**
         * 自定义命令返回结果
         */
        public static final int customCmd = 1005;
        
        /**
         * One of the ServiceEvent constants above.
         */
        public int event;
        /**
         * Payload that depends on event: an Integer result code, the device's data object, the
         * custom command result, or null.
         */
        public Object data;
        
        public ServiceEvent(int event, Object data) {
            this.event = event;
            this.data = data;
        }

		@Override
		public String toString() {
			StringBuilder builder = new StringBuilder();
			builder.append("ServiceEvent [event=").append(event).append(", data=")
					.append(data).append("]");
			return builder.toString();
		}
    }
    
    /**
     * OBD初始化错误
     */
    protected static class ObdInitError {
        /**
         * 无错误
         */
        static final int none = 0;
        /**
         * RPM无效
         */
        static final int rpmInvalid = 1;
        /**
         * 无效的通讯协议
         */
        static final int noSupportedProtocol = 2;
        /**
         * 其它错误
         */
        static final int other = 3;
        /**
         * 过程中被停止
         */
        static final int interrupt = 4;
        /**
         * 连接的是无效的OBD设备
         */
        static final int invalidDevice = 5;
    }
    
    /**
     * Background reader: it initialises a Device once per start, then loops over update and event
     * dispatch until stopped or until the device turns invalid.
     */
    private static class DeviceThread extends Thread {       
        /**
         * Pause in milliseconds between polling passes for devices that are not new hardware.
         */
        private final static long OBD_READING_THREAD_INTERVAL = 200;
        /**
         * Number of times Device.init is tried before giving up.
         */
        private final static long NUMBER_OF_ATTEMPT = 2;

        private boolean mNeedStop = false;
        /**
         * Reset by start, so each start runs the device init block once.
         */
        private boolean mInited = false;
        private int mDeviceType = 2;
        
        public DeviceThread() {
            super();
        }
        
        public DeviceThread(int deviceType) {
            this();
            mDeviceType = deviceType;
        }

        @Override
        public void run() {
            final DeviceService service = DeviceService.getInstance();
            // One event object is reused for every send in this thread, with event and data
            // overwritten before each sendEvent.
            final ServiceEvent event = new ServiceEvent(ServiceEvent.dataPreparedFailed, null);
            Device device = null;
            
            if (!mInited) {
                int result = 0;
                // The new Device is published in service.mDevice, so needStop and the update lock
                // reach the same object.
                service.mDevice = new Device(mDeviceType);
                device = service.mDevice;
                
                // Stops early on success (0) or interrupt (4). For example, a first result of 2
                // followed by 0 ends with dataPrepared.
                for (int i = 0; i < NUMBER_OF_ATTEMPT; i++) {
                    result = device.init();
                    
                    if (result == 0 || result == ObdInitError.interrupt) {
                        break;
                    }
                }
                
                // On failure the disconnect runs on the main thread, then dataPreparedFailed
                // carries the init error code. An interrupt sends no event.
                if (result != 0 && result != ObdInitError.interrupt) {
            		NativeEnv.runInMainThread(new NativeEnv.RunInMainThread() {
                        @Override
                        public int onRun(Object data) {
                        	DeviceService.getInstance().disconnectObdDevice();

                        	return 0;
                        }
                	}, null);
            		
                    event.event = ServiceEvent.dataPreparedFailed;
                    event.data = new Integer(result);

                    service.sendEvent(event);
                } else if (result != ObdInitError.interrupt) {
                    event.event = ServiceEvent.dataPrepared;
                    event.data = null;

                    service.sendEvent(event);
                }
                
                mInited = true;
            }
            
            while (!mNeedStop) {
            	// An invalid device ends the loop. A disconnect event is sent only when no trip is
            	// running or manually stopped.
            	if (!device.valid) {
        			int state = Manager.getInstance().getState();
        			
        			if (state != Manager.State.onTrip && state != Manager.State.tripStoppedManually) {
            			event.event = service.mDisconnectManaully ? 
            					ServiceEvent.disconnectManually : ServiceEvent.disconnectTimeout;
            			event.data = null;

            			// A -1 result keeps the manual flag set.
            			if (service.sendEvent(event) != -1) {
            				service.mDisconnectManaully = false;
            			}
        			}
        			
            		break;
            	}
            	
                // Locks on service.mDevice, the same object as device, so other holders of that
                // lock wait for the update to finish.
                synchronized (DeviceService.getInstance().mDevice) {
                    device.update();
                }

                if (service.mDevice.isNewHardware && service.mDevice.shouldCallback) {
                    /*
                     * 这里可以根据硬件结果返回来做处理
                     */
                    service.mDevice.needCheckup = false;
                    
                    // Skips all event dispatch and the sleep for this pass and goes straight to
                    // the next update.
                    continue;
                }
                
                /*
                 * Send data updated event to native.
                 */
                int state = Manager.getInstance().getState();
                
                // With data prepared and an rpm above 0, tripStarted is followed by dataUpdated,
                // with the live data object as payload. A -1 from either send ends the thread.
                if (state == Manager.State.dataPrepared && device.data.rpm > 0) {
                    event.event = ServiceEvent.tripStarted;
                    event.data = device.data;
                    
                    if (service.sendEvent(event) == -1) {
                        break;
                    }
                    
                    event.event = ServiceEvent.dataUpdated;
                    event.data = device.data;
                    
                    if (service.sendEvent(event) == -1) {
                        break;
                    }
                } else if (state == Manager.State.onTrip || state == Manager.State.tripStoppedManually) {
                    // While a trip runs, each pass sends dataUpdated, unless the device asks to
                    // end the trip.
                    if (!device.needStopTrip) {                        
                        event.event = ServiceEvent.dataUpdated;
                        event.data = device.data;
                        
                        if (service.sendEvent(event) == -1) {
                            break;
                        }
                    } else {
                        /*
                         * 结束行程前将转速和车速清零
                         */
                        device.data.rpm = 0;
                        device.data.speed = 0;
                        
                        event.event = ServiceEvent.dataUpdated;
                        event.data = device.data;
                        
                        if (service.sendEvent(event) == -1) {
                            break;
                        }
                        
                        event.event = ServiceEvent.tripStopped;
                        event.data = null;
                        
                        if (service.sendEvent(event) == -1) {
                            break;
                        }
                    }
                }
                
                if (device.needCheckup) {
                    // The request flag is cleared before sending, so a failed send does not repeat
                    // the checkup event.
                    device.needCheckup = false;
                    
                    event.event = ServiceEvent.carCheckedUp;
                    event.data = device.data;
                    
                    if (service.sendEvent(event) == -1) {
                        break;
                    }
                }
                
                //如果上次因故障在读里程时被中断了 这里清除相应标记
                device.clearDTCInData();
                
                if (device.needClearDTCs) {
                    // The clear result code goes to native as an Integer in clearDTC.
                    int ret = device.clearDTCs();
                    
                    device.needClearDTCs = false;
                    
                    event.event = ServiceEvent.clearDTC;
                    event.data = new Integer(ret);
                    
                    if (service.sendEvent(event) == -1) {
                        break;
                    }
                }
                
                if (device.needDistanceSinceCodeCleared) {
                	// The distance result is sent as an Integer in an extraData event, and the
                	// request flag is cleared before sending.
                	int ret = device.getDisanceSinceCodeCleared();
                	
                	device.needDistanceSinceCodeCleared = false;
                	
                	event.event = ServiceEvent.extraData;
                	event.data = new Integer(ret);
                	
                    if (service.sendEvent(event) == -1) {
                        break;
                    }
                }
                
                if (device.needCustomCommand) { //自定义命令
                	event.event = ServiceEvent.customCmd;
                	event.data = device.customCommandResult;
                	
                    if (service.sendEvent(event) == -1) {
                        break;
                    }
                    
                    // The request is ended only after a send without -1; on -1 the loop breaks
                    // first.
                    device.endCustomCommandRequest();
                }
                
                // New hardware is polled back to back, older hardware every 200 ms.
                if (!device.isNewHardware) {
                    try {
                        sleep(OBD_READING_THREAD_INTERVAL);
                    } catch (InterruptedException e) {
                        
                    }
                }
            }
        }
        
        @Override
        public synchronized void start() {
            // Resets both flags so a started thread runs the init block and enters the loop.
            mNeedStop = false;
            mInited = false;
            
            super.start();
        }
        
        public void needStop() {
            mNeedStop = true;
            
            // Marking the device invalid makes the loop exit at its next check. This needs
            // service.mDevice to have been set by run.
            DeviceService.getInstance().mDevice.valid = false;
        }
        
    };
    
}
