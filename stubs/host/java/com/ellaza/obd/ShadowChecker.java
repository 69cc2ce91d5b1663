// Stand-in for the native car health check behind Checker.
package com.ellaza.obd;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.util.ArrayList;
import java.util.List;

/**
 * start asks the connected box for a check-up (Device.needCheckup); the reader thread's reply, the live
 * values and the stored fault codes, becomes a CheckerResult: one red message per fault code, yellow ones
 * for voltage and coolant outside the user's limits, a score from them. Events through Checker's listener:
 * started, resultUpdated, finished; failed without a device, timeOut after 15 s without a reply.
 */
@Implements(Checker.class)
@DoNotInstrument
public class ShadowChecker {
    private static Object listener;
    private static CheckerResult result, lastResult;
    private static Runnable timeout;

    @Resetter
    public static void reset() {
        listener = null;
        result = lastResult = null;
        timeout = null;
    }

    private static void event(final int event, final Object param) {
        NativeCore.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    NativeCore.call(listener, "onEvent", event, param);
                }
            }
        });
    }

    private static CheckerResult empty(boolean running) {
        return new CheckerResult(running, 0, 0, 0, new CheckerStepInfo[0], new CheckerMessage[0], System.currentTimeMillis());
    }

    @Implementation
    protected static void nativeInit(@ClassName("com.ellaza.obd.Checker$InternalListener") Object l) {
        listener = l;
    }

    @Implementation
    protected static void nativeCleanup() {
        listener = null;
    }

    @Implementation
    protected static void nativeStart() {
        Device device = ShadowDeviceService.service == null ? null
                : (Device) NativeCore.field(ShadowDeviceService.service, "mDevice");
        if (device == null || !device.valid || ShadowDeviceService.state < Manager.State.dataPrepared) {
            event(Checker.Event.failed, empty(false));
            return;
        }
        result = empty(true);
        ShadowDeviceService.askCheckup(device);
        event(Checker.Event.started, result);
        final Runnable t = new Runnable() {
            @Override
            public void run() {
                if (timeout == this) {
                    timeout = null;
                    result.running = false;
                    event(Checker.Event.timeOut, result);
                }
            }
        };
        timeout = t;
        new Handler(Looper.getMainLooper()).postDelayed(t, 15000);
    }

    @Implementation
    protected static void nativeCancel() {
        if (timeout != null) {
            timeout = null;
            result.running = false;
            event(Checker.Event.cancelled, result);
        }
    }

    /** The reader thread's check-up data arrived. */
    static void checkedUp(DeviceData d) {
        if (timeout == null) {
            return;
        }
        timeout = null;
        UserOptions o = Manager.getInstance().getUserOptions();
        List<CheckerMessage> messages = new ArrayList<>();
        String codes = d.dtcs == null ? "" : d.dtcs;
        for (String code : codes.split(",")) {
            if (!code.isEmpty()) {
                FaultCodeInfoItem[] info = ShadowManager.nativeQueryFaultCodeInfo(code);
                messages.add(new CheckerMessage(1, code, info.length > 0 ? info[0].definition : ""));
            }
        }
        int faults = messages.size();
        boolean voltageBad = d.voltage > 0 && (d.voltage < o.alarmVoltageRange.lower || d.voltage > o.alarmVoltageRange.upper);
        if (voltageBad) {
            messages.add(new CheckerMessage(2, "Voltage", d.voltage + " V"));
        }
        boolean hot = d.engineCoolantTemperature > o.alarmTemperature;
        if (hot) {
            messages.add(new CheckerMessage(2, "Coolant temperature", d.engineCoolantTemperature + " °C"));
        }
        int score = Math.max(0, 100 - 15 * faults - 5 * (messages.size() - faults));
        int level = score >= 90 ? Checker.HealthLevel.veryHealthy : score >= 75 ? Checker.HealthLevel.healthy
                : score >= 60 ? Checker.HealthLevel.subHealthy : score >= 40 ? Checker.HealthLevel.faulty
                : Checker.HealthLevel.catastrophic;
        CheckerStepInfo[] steps = {
            new CheckerStepInfo("Fault codes", "Stored fault codes", faults > 0 ? 4 : 3),
            new CheckerStepInfo("Voltage", "Battery voltage", voltageBad ? 4 : 3),
            new CheckerStepInfo("Coolant", "Engine coolant temperature", hot ? 4 : 3)};
        result = lastResult = new CheckerResult(false, score, level, Math.max(0, score - 5), steps,
                messages.toArray(new CheckerMessage[0]), System.currentTimeMillis());
        event(Checker.Event.resultUpdated, result);
        event(Checker.Event.finished, result);
    }

    @Implementation
    protected static CheckerResult nativeGetResult() {
        return result != null ? result : empty(false);
    }

    @Implementation
    protected static CheckerResult nativeGetLastResult() {
        return lastResult != null ? lastResult : empty(false);
    }
}
