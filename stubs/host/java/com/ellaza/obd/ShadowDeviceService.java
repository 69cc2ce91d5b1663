// Stand-in for the native device layer: connection and trip state machine, live data, trips and alarms.
package com.ellaza.obd;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * What the native side does with DeviceService: openDevice connects through it and BluetoothManager; on
 * success it starts DeviceService's reader thread, which runs the real Device init and polling and hands its
 * service events back here. They drive Manager's state (1 disconnected ... 6 trip stopped by hand) and become
 * Manager events: live data accumulated into RealTimeData (7) with the current oil price, trips stored as
 * SingleTrip rows (9, 64, 68), alarms (12) when an enabled alarm's threshold is crossed or the trip-start
 * check-up finds fault codes. With merging on (TripResumeOptions), a drive that starts within the allowed gap
 * after the last stored trip ended continues that trip. The demo device plays a generated drive, the false
 * device a file of "speed rpm coolant voltage" lines, one a second.
 */
@Implements(DeviceService.class)
@DoNotInstrument
public class ShadowDeviceService {
    static DeviceService service;
    static volatile int state;
    static volatile int deviceType;
    static volatile String mac;
    static Trip trip;
    static RealTimeData last;
    static boolean resumed;
    static SingleTripInfo stopped;
    private static Trip stoppedTrip;
    private static boolean manualClose;
    private static final boolean[] alarmOn = new boolean[6];
    private static final List<String[]> found = new ArrayList<>();
    private static Runnable player;

    /**
     * Asks the reader loop for a check-up. A check-up always fills the codes (Device.checkup), so they are blanked
     * first: a carCheckedUp without them was sent by a pass whose poll had passed its check-up point.
     */
    static void askCheckup(Device device) {
        device.data.dtcs = null;
        device.needCheckup = true;
    }

    @Resetter
    public static void reset() {
        service = null;
        state = 0;
        deviceType = 0;
        mac = null;
        trip = null;
        last = null;
        stopped = null;
        stoppedTrip = null;
        player = null;
    }

    private static Device device() {
        return service == null ? null : (Device) NativeCore.field(service, "mDevice");
    }

    static void post(int event, Object data) {
        NativeCore.post(event, data);
    }

    // ---- connection ----

    static boolean open(String address) {
        if (service == null || state >= Manager.State.connecting) {
            return false;
        }
        state = Manager.State.connecting;
        deviceType = Manager.DeviceType.realDevice;
        mac = address;
        manualClose = false;
        NativeCore.call(service, "connectObdDevice", address);
        return true;
    }

    /** Opens the demo (no file) or false device (a file): a drive played on the main thread. */
    static void play(final String file) {
        if (state >= Manager.State.connecting) {
            return;
        }
        deviceType = file == null ? Manager.DeviceType.demoDevice : Manager.DeviceType.falseDevice;
        state = Manager.State.dataPrepared;
        mac = null;
        post(Manager.Event.obdConnecting, null);
        post(Manager.Event.obdConnectSucc, null);
        post(Manager.Event.dataCollectSucc, null);
        final List<String> lines = new ArrayList<>();
        if (file != null) {
            try (BufferedReader r = new BufferedReader(new FileReader(file))) {
                for (String l; (l = r.readLine()) != null; ) {
                    lines.add(l);
                }
            } catch (IOException e) {
                post(Manager.Event.dataCollectFailed, Manager.ObdInitError.other);
            }
        }
        final Handler h = new Handler(Looper.getMainLooper());
        player = new Runnable() {
            int second;

            @Override
            public void run() {
                if (player != this) {
                    return;
                }
                DeviceData d = new DeviceData();
                if (file == null) {
                    d.speed = (int) (45 + 25 * Math.sin(second / 30.0));
                    d.rpm = 900 + d.speed * 30;
                    d.engineCoolantTemperature = Math.min(90, 20 + second);
                    d.voltage = 13.8f;
                } else if (second < lines.size()) {
                    String[] v = lines.get(second).trim().split("\\s+");
                    d.speed = Integer.parseInt(v[0]);
                    d.rpm = Integer.parseInt(v[1]);
                    d.engineCoolantTemperature = v.length > 2 ? Integer.parseInt(v[2]) : 0;
                    d.voltage = v.length > 3 ? Float.parseFloat(v[3]) : 0;
                } else {
                    close();
                    return;
                }
                d.maf = d.rpm / 300f;
                d.fuelConsumption2 = (float) (d.maf * 3600.0f / 10657.5);
                d.time = System.currentTimeMillis();
                if (state == Manager.State.dataPrepared && d.rpm > 0) {
                    onServiceEvent(DeviceService.ServiceEvent.tripStarted, d);
                }
                if (state >= Manager.State.onTrip) {
                    onServiceEvent(DeviceService.ServiceEvent.dataUpdated, d);
                }
                second++;
                h.postDelayed(this, 1000);
            }
        };
        h.postDelayed(player, 1000);
    }

    static void close() {
        if (player != null) {
            player = null;
            end(Manager.Event.disconnectManually);
        } else if (state >= Manager.State.connecting && service != null) {
            manualClose = true;
            stopThread();
            NativeCore.call(service, "disconnectObdDevice");
        }
    }

    private static void stopThread() {
        Object thread = NativeCore.field(service, "mObdThread");
        if (thread != null) {
            if (device() != null) {
                device().valid = false;
            }
            NativeCore.setField(service, "mObdThread", null);
        }
    }

    /** The connection ended: the trip ends with it. */
    private static void end(int event) {
        if (state == Manager.State.uninitialized || state == Manager.State.disconnected) {
            return;
        }
        if (trip != null) {
            finishTrip(Manager.Event.tripEnd);
        }
        state = Manager.State.disconnected;
        post(event, null);
    }

    @Implementation
    protected static void nativeInit(DeviceService s) {
        service = s;
        state = Manager.State.disconnected;
    }

    @Implementation
    protected static void nativeCleanup() {
        service = null;
        state = Manager.State.uninitialized;
    }

    @Implementation
    protected static void nativeOnEvent(int event, String address) {
        switch (event) {
        case DeviceService.Event.connectStarted:
            post(Manager.Event.obdConnecting, address);
            break;
        case DeviceService.Event.connectSucc:
            state = Manager.State.dataPreparing;
            post(Manager.Event.obdConnectSucc, address);
            ContentValues cv = new ContentValues();
            cv.put("obdMac", address);
            cv.put("name", BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address).getName());
            cv.put("lastConnectTime", System.currentTimeMillis());
            if (NativeCore.db().update("DeviceInfo", cv, "obdMac=?", new String[] {address}) == 0) {
                NativeCore.db().insert("DeviceInfo", null, cv);
            }
            try {
                Class<?> type = Class.forName(DeviceService.class.getName() + "$DeviceThread");
                java.lang.reflect.Constructor<?> c = type.getDeclaredConstructor(int.class);
                c.setAccessible(true);
                Thread thread = (Thread) c.newInstance(Manager.DeviceType.realDevice);
                NativeCore.setField(service, "mObdThread", thread);
                thread.start();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            break;
        case DeviceService.Event.connecteFailed:
            state = Manager.State.disconnected;
            post(Manager.Event.obdConnectFailed, address);
            break;
        case DeviceService.Event.disconnect:
            stopThread();
            end(manualClose ? Manager.Event.disconnectManually : Manager.Event.disconnectTimeout);
            break;
        case DeviceService.Event.scanDeviceFinished:
            post(Manager.Event.scanDeviceFinished, null);
            break;
        case DeviceService.Event.scanDeviceFailed:
            post(Manager.Event.scanDeviceFailed, null);
            break;
        default:
            break;
        }
    }

    @Implementation
    protected static void nativeOnDeviceInfoReceived(String address, String name) {
        ContentValues cv = new ContentValues();
        cv.put("name", name);
        NativeCore.db().update("DeviceInfo", cv, "obdMac=?", new String[] {address});
        long lastConnect = 0;
        Cursor c = NativeCore.db().rawQuery("select lastConnectTime from DeviceInfo where obdMac=?", new String[] {address});
        if (c.moveToFirst()) {
            lastConnect = c.getLong(0);
        }
        c.close();
        post(Manager.Event.deviceInfoReceived, new DeviceInfo(address, name, lastConnect));
    }

    @Implementation
    protected static void nativeOnServiceEvent(int event, Object data) {
        onServiceEvent(event, data);
    }

    static void onServiceEvent(int event, Object data) {
        Device device = device();
        switch (event) {
        case DeviceService.ServiceEvent.dataPrepared:
            state = Manager.State.dataPrepared;
            String banner = service.executeCommand("ATI\r"); // the box's firmware version, for the OTA check
            if (banner != null && mac != null) {
                Db.getInstance(null).updateObdVersion(mac, banner.replace(">", "").trim());
            }
            post(Manager.Event.dataCollectSucc, null);
            break;
        case DeviceService.ServiceEvent.dataPreparedFailed:
            state = Manager.State.disconnected;
            post(Manager.Event.dataCollectFailed, data);
            break;
        case DeviceService.ServiceEvent.tripStarted:
            state = Manager.State.onTrip;
            TripResumeOptions merge = Manager.getInstance().getTripResumeOptions();
            // A stored trip that ended within the allowed gap is taken out of the store: this drive continues it.
            resumed = merge.enabled && stoppedTrip != null
                    && System.currentTimeMillis() - stoppedTrip.lastTick <= merge.maxIntervalInMinutes * 60000L
                    && ShadowReports.delete(stopped.startTime);
            if (resumed) {
                trip = stoppedTrip;
                trip.lastTick = 0; // the gap is not driven
            } else {
                trip = new Trip();
            }
            stoppedTrip = null;
            java.util.Arrays.fill(alarmOn, false);
            if (device != null) {
                device.needStopTrip = false;
                askCheckup(device);
                device.needMoreInfo = Manager.getInstance().getMode() == Manager.Mode.detail;
                device.commandResults = new CommandResultDesc[device.supportedCommands.size()];
            }
            post(Manager.Event.tripStart, null);
            break;
        case DeviceService.ServiceEvent.dataUpdated:
            DeviceData d = (DeviceData) data;
            if (state == Manager.State.onTrip && trip != null) {
                last = trip.add(d);
                post(Manager.Event.dataUpdate, last);
                alarms(last);
            }
            break;
        case DeviceService.ServiceEvent.tripStopped:
            if (trip != null) {
                finishTrip(Manager.Event.tripEnd);
            }
            state = Manager.State.dataPrepared;
            break;
        case DeviceService.ServiceEvent.carCheckedUp:
            DeviceData checked = (DeviceData) data;
            if (checked.dtcs == null && device != null) {
                // Asked after the poll's check-up point (as the trip start is, in the pass that sends it):
                // no check-up ran, so it is asked again once the loop has cleared the flag.
                device.needCheckup = true;
                break;
            }
            String codes = checked.dtcs == null ? "" : checked.dtcs;
            if (trip != null) {
                trip.faultCodes = codes;
            }
            if (!codes.isEmpty()) {
                alarm(Manager.AlarmType.errCode, 2, codes.getBytes());
            }
            ShadowChecker.checkedUp(checked);
            break;
        case DeviceService.ServiceEvent.clearDTC:
            post((Integer) data == 0 ? Manager.Event.clearDTCSucc : Manager.Event.clearDTCFailed, data);
            break;
        case DeviceService.ServiceEvent.customCmd:
            post(data == null ? Manager.Event.customCommandFailed : Manager.Event.customCommandSucc, data);
            break;
        case DeviceService.ServiceEvent.disconnectManually:
        case DeviceService.ServiceEvent.disconnectTimeout:
            end(event == DeviceService.ServiceEvent.disconnectManually ? Manager.Event.disconnectManually
                    : Manager.Event.disconnectTimeout);
            break;
        default:
            break;
        }
    }

    // ---- trips ----

    /** Stores the trip (unless discarded) and raises the event with its SingleTripInfo. */
    static void finishTrip(int event) {
        Trip t = trip;
        trip = null;
        SingleTripInfo info = t.info();
        if (event != Manager.Event.tripEndManuallyAndDiscarded && info.tripLength > 0) {
            ShadowReports.store(info, mac);
        }
        stopped = info;
        stoppedTrip = t;
        post(event, info);
    }

    static void stopTrip(boolean discard) {
        if (state == Manager.State.onTrip && trip != null) {
            finishTrip(discard ? Manager.Event.tripEndManuallyAndDiscarded : Manager.Event.tripEndManually);
            state = Manager.State.tripStoppedManually;
        }
    }

    static void restoreTrip() {
        if (state == Manager.State.tripStoppedManually && stoppedTrip != null) {
            ShadowReports.delete(stopped.startTime);
            trip = stoppedTrip;
            stoppedTrip = null;
            resumed = true;
            state = Manager.State.onTrip;
            post(Manager.Event.tripRestored, null);
        }
    }

    // ---- alarms ----

    private static void alarm(int type, int dataType, byte[] bytes) {
        if (Manager.getInstance().alarmTypeIsEnabled(type)) {
            post(Manager.Event.alarm, NativeCore.make(AlarmData.class, type, dataType, bytes));
        }
    }

    private static byte[] le(int bits) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(bits).array();
    }

    /** Raises each alarm once when live data crosses the user's threshold. */
    private static void alarms(RealTimeData d) {
        UserOptions o = Manager.getInstance().getUserOptions();
        float hours = d.tripTime / 3600000f;
        boolean[] now = {d.engineCoolantTemperature > o.alarmTemperature,
            d.voltage > 0 && (d.voltage < o.alarmVoltageRange.lower || d.voltage > o.alarmVoltageRange.upper),
            d.speed > o.alarmSpeed, o.alarmTiredDrivingTime > 0 && hours >= o.alarmTiredDrivingTime, false,
            d.speed > 0 && d.gasConsum > o.alarmInstantGasConsume};
        byte[][] values = {le(d.engineCoolantTemperature), le(Float.floatToIntBits(d.voltage)), le(d.speed),
            le(Float.floatToIntBits(hours)), null, le(Float.floatToIntBits(d.gasConsum))};
        for (int type = 0; type < now.length; type++) {
            if (now[type] && !alarmOn[type]) {
                alarm(type, type == 0 || type == 2 ? 0 : 1, values[type]);
            }
            alarmOn[type] = now[type];
        }
    }
}
