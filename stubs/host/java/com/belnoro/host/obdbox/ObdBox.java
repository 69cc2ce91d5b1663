// Stand-in for the Bluetooth OBD box: an ELM327-style responder behind every connected BluetoothSocket.
package com.belnoro.host.obdbox;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Registered as the BluetoothSocket shadow: once the app connects a socket, one thread of the box
 * reads what the app writes (getOutputStreamSink) and answers on getInputStreamFeeder until the
 * socket is closed. The answers are computed from {@link #car}, which a run sets. Replies carry
 * no headers, end with "\r\r>", and echo is on until ATE0. "ATBOOT" switches the box to its boot
 * loader: NAK (0x15) to start, then 264-byte segments acknowledged with ACK (0x06), 0x04 ends; a
 * flashed image that starts with a "BLV..." version becomes the box's ATI banner. A special build
 * (banner ending in "-SP") carries out car-control commands such as "ATCC LOCK".
 * The car has no pending codes: mode 07 answers NO DATA.
 */
@Implements(BluetoothSocket.class)
public class ObdBox extends ShadowBluetoothSocket {

    /** The car the box is plugged into. */
    public static class Car {
        public volatile int speed;                // km/h
        public volatile int rpm;
        public volatile int coolant = 20;         // °C
        public volatile float voltage = 12.6f;    // V
        public volatile float maf;                // g/s
        public volatile int distanceSinceCleared; // km since the codes were cleared
        public final List<String> dtcs = new CopyOnWriteArrayList<String>(); // e.g. "P0133"
        public volatile String vin = "";          // 17 characters
        public volatile String banner = "ELM327 v1.5";
        /** The image the boot loader received in the last complete flash. */
        public volatile byte[] firmware;
        /** The data segment (1 for the first) that the boot loader refuses, as one garbled on the way; 0 for none. */
        public volatile int refusedSegment;
        /** The car-control commands (ATCC) the box carried out, e.g. "LOCK". */
        public final List<String> controls = new CopyOnWriteArrayList<String>();
    }

    public static volatile Car car = new Car();
    /** The box's Bluetooth address and name, as a discovery finds it. */
    public static volatile String mac = "00:11:22:AA:BB:CC", name = "OBDII";

    /** The radio around the box (the BluetoothAdapter shadow): a discovery finds the box, then ends. */
    @Implements(BluetoothAdapter.class)
    public static class Radio extends ShadowBluetoothAdapter {
        @Implementation
        @Override
        protected boolean startDiscovery() {
            BluetoothDevice box = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
            Shadows.shadowOf(box).setName(name);
            Context app = RuntimeEnvironment.getApplication();
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
            app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, box));
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
            return true;
        }
    }

    /** Mode 01 PIDs the car answers; 0x20 announces the next range. */
    private static final int[] PIDS = {0x01, 0x05, 0x0C, 0x0D, 0x10, 0x1C, 0x20, 0x31};
    private static final int SEGMENT = 264;

    private Thread thread;

    @Implementation
    @Override
    protected void connect() throws IOException {
        super.connect();
        thread = new Thread(this::serve, "ObdBox");
        thread.setDaemon(true);
        thread.start();
    }

    @Implementation
    @Override
    protected void close() throws IOException {
        super.close();
        if (thread != null) {
            thread.interrupt();
        }
    }

    private void serve() {
        InputStream in = getOutputStreamSink();
        OutputStream out = getInputStreamFeeder();
        StringBuilder line = new StringBuilder();
        ByteArrayOutputStream segment = null, image = null;
        boolean echo = true;
        int protocol = 0, seq = 0;
        while (true) {
            int b;
            try {
                b = in.read();
            } catch (InterruptedIOException e) {
                return;
            } catch (IOException e) {
                // The app's last writing thread ended; a later write from another thread revives the pipe.
                if (!isConnected() || !pause()) {
                    return;
                }
                continue;
            }
            if (b < 0) {
                return;
            }
            byte[] reply = null;
            if (segment != null) {
                segment.write(b);
                if (segment.size() < SEGMENT) {
                    continue;
                }
                byte[] s = segment.toByteArray();
                segment.reset();
                if (s[0] == 0x04) {
                    car.firmware = image.toByteArray();
                    // the new firmware starts with the version it reports, ended by a zero byte
                    String head = new String(car.firmware, StandardCharsets.ISO_8859_1).split("\0", 2)[0];
                    if (head.startsWith("BLV")) {
                        car.banner = head;
                    }
                    segment = null;
                    reply = new byte[] {0x06};
                } else {
                    int sum = 0;
                    for (int i = 4; i < 260; i++) {
                        sum += s[i] & 0xFF;
                    }
                    boolean good = s[0] == 0x01 && ((s[1] & 0xFF) << 8 | (s[2] & 0xFF)) == seq + 1
                            && (s[3] & 0xFF) == 0xFF - (s[2] & 0xFF) && (byte) sum == s[260] && seq + 1 != car.refusedSegment;
                    if (good) {
                        seq++;
                        image.write(s, 4, 256);
                    }
                    reply = new byte[] {(byte) (good ? 0x06 : 0x15)};
                }
            } else if (b == '\r') {
                String cmd = line.toString().replace(" ", "").toUpperCase(Locale.US);
                String prefix = echo ? line + "\r" : "";
                line.setLength(0);
                String answer;
                if (cmd.equals("ATBOOT")) {
                    segment = new ByteArrayOutputStream();
                    image = new ByteArrayOutputStream();
                    seq = 0;
                    reply = new byte[] {0x15};
                    answer = null;
                } else if (cmd.equals("ATZ") || cmd.equals("ATWS")) {
                    echo = true;
                    protocol = 0;
                    answer = car.banner;
                } else if (cmd.startsWith("ATE")) {
                    echo = cmd.equals("ATE1");
                    answer = "OK";
                } else if (cmd.startsWith("ATSP")) {
                    protocol = cmd.charAt(cmd.length() - 1) - '0';
                    answer = "OK";
                } else if (cmd.equals("ATI")) {
                    answer = car.banner;
                } else if (cmd.equals("ATRV")) {
                    answer = String.format(Locale.US, "%.1fV", car.voltage);
                } else if (cmd.equals("ATDP")) {
                    answer = (protocol == 0 ? "AUTO, " : "") + "ISO 15765-4 (CAN 11/500)";
                } else if (cmd.equals("ATDPN")) {
                    answer = protocol == 0 ? "A6" : "6";
                } else if (cmd.startsWith("ATCC")) {
                    // car control: only a special build (version ending in "-SP") carries it out
                    boolean special = car.banner.endsWith("-SP");
                    if (special) {
                        car.controls.add(cmd.substring(4));
                    }
                    answer = special ? "OK" : "?";
                } else if (cmd.startsWith("AT")) {
                    answer = "OK";
                } else if (protocol != 0 && protocol != 6) {
                    answer = "UNABLE TO CONNECT";
                } else {
                    answer = obd(cmd);
                }
                if (answer != null) {
                    reply = (prefix + answer + "\r\r>").getBytes();
                }
            } else if (b != '\n') {
                line.append((char) b);
            }
            if (reply != null) {
                try {
                    out.write(reply);
                    out.flush();
                } catch (InterruptedIOException e) {
                    return;
                } catch (IOException e) {
                    // Nobody reads any more: the reply is lost, as on a dropped link.
                    if (!isConnected()) {
                        return;
                    }
                }
            }
        }
    }

    private static boolean pause() {
        try {
            Thread.sleep(20);
            return true;
        } catch (InterruptedException e) {
            return false;
        }
    }

    /** Answers an OBD-II request (hex digits, upper case) from the car's state. */
    private static String obd(String cmd) {
        Car c = car;
        if (cmd.equals("03")) {
            StringBuilder sb = new StringBuilder("43").append(hex(c.dtcs.size(), 1));
            for (String code : c.dtcs) {
                sb.append(hex("PCBU".indexOf(code.charAt(0)) << 14 | Integer.parseInt(code.substring(1), 16), 2));
            }
            return frames(sb.toString());
        }
        if (cmd.equals("04")) {
            c.dtcs.clear();
            c.distanceSinceCleared = 0;
            return "44";
        }
        if (cmd.equals("0902")) {
            StringBuilder sb = new StringBuilder("490201");
            for (char ch : c.vin.toCharArray()) {
                sb.append(hex(ch, 1));
            }
            return frames(sb.toString());
        }
        if (cmd.length() != 4 || !cmd.startsWith("01")) {
            return "NO DATA";
        }
        int pid = Integer.parseInt(cmd.substring(2), 16);
        String data = null;
        if (pid % 0x20 == 0) {
            int map = 0;
            for (int p : PIDS) {
                if (p > pid && p <= pid + 0x20) {
                    map |= 1 << (pid + 0x20 - p);
                }
            }
            data = map == 0 ? null : hex(map, 4);
        } else if (supported(pid)) {
            switch (pid) {
                case 0x01: data = hex((c.dtcs.isEmpty() ? 0 : 0x80) | Math.min(c.dtcs.size(), 0x7F), 1) + "000000"; break;
                case 0x05: data = hex(Math.max(0, Math.min(255, c.coolant + 40)), 1); break;
                case 0x0C: data = hex(c.rpm * 4, 2); break;
                case 0x0D: data = hex(c.speed, 1); break;
                case 0x10: data = hex(Math.round(c.maf * 100), 2); break;
                case 0x1C: data = "06"; break; // EOBD
                case 0x31: data = hex(c.distanceSinceCleared, 2); break;
            }
        }
        return data == null ? "NO DATA" : "41" + cmd.substring(2) + data;
    }

    private static boolean supported(int pid) {
        for (int p : PIDS) {
            if (p == pid) {
                return true;
            }
        }
        return false;
    }

    private static String hex(int value, int bytes) {
        String s = Integer.toHexString(value & (int) ((1L << (bytes * 8)) - 1)).toUpperCase(Locale.US);
        return "00000000".substring(0, bytes * 2 - s.length()) + s;
    }

    /** A CAN reply: one line up to 7 bytes, else the byte count then "0:" 6 bytes, "1:" 7 bytes, ... */
    private static String frames(String payload) {
        if (payload.length() <= 14) {
            return payload;
        }
        StringBuilder sb = new StringBuilder(String.format("%03X", payload.length() / 2));
        for (int i = 0, n = 0; i < payload.length(); n++) {
            int end = Math.min(payload.length(), i + (n == 0 ? 12 : 14));
            sb.append('\r').append(Integer.toHexString(n % 16).toUpperCase(Locale.US)).append(':').append(payload, i, end);
            i = end;
        }
        return sb.toString();
    }
}
