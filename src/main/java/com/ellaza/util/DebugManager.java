/*
 * Debug logger that, while bDebug is true, appends each tag-and-message line, prefixed with a
 * time, to a per-date file under two nested folders below the storage root. The folder names, file
 * suffix, charset and both date patterns are taken from the strings array, which the static
 * initializer builds before any logging can run.
 */
package com.ellaza.util;

import com.ellaza.android.activity.recognition.StorageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;

public class DebugManager {

    /**
     * Checked on every println; while it is false, nothing is formatted or written.
     */
    public static boolean bDebug = false;

    private static SimpleDateFormat timestampFormat = null;
    private static SimpleDateFormat logTimeFormat = null;

    /**
     * Synchronized because the shared SimpleDateFormat instances are not thread-safe and appends
     * to the same file must not interleave.
     */
    private static synchronized void appendToLogFile(final String msg) {
        // One timestamp serves both the file name and the line prefix, so a line always lands in
        // the file that matches its own time.
        long now = System.currentTimeMillis();

        OutputStream output = null;
        try {
            File folder = new File(StorageUtil.getRootDir(), strings[2]);
            if (!folder.exists() || !folder.isDirectory()) {
                // The mkdirs result is ignored; a folder that cannot be created shows up as an
                // exception when the stream is opened, which is caught below.
                folder.mkdirs();
            }

            folder = new File(folder, strings[3]);
            if (!folder.exists() || !folder.isDirectory()) {
                folder.mkdirs();
            }

            File logFile = new File(new StringBuilder()
                    .append(folder.getAbsolutePath())
                    .append(File.separator)
                    .append(timestampFormat.format(now)).append(strings[0])
                    .toString());

            // Opened in append mode and closed in finally for each message, so no handle stays
            // open between calls.
            output = new FileOutputStream(logFile, true);

            StringBuilder msgBuilder = new StringBuilder();
            msgBuilder.append(logTimeFormat.format(now)).append(" ")
                    .append(msg).append("\n");

            output.write(msgBuilder.toString().getBytes(strings[1]));
            output.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void println(String tag, String msg) {
        if (bDebug) {
            StringBuilder b = new StringBuilder();
            b.append(tag).append(" ").append(msg);
            appendToLogFile(b.toString());
        }
    }

    /**
     * Index 0 is the file-name suffix, 1 the charset, 2 and 3 the folder names, 4 the line-time
     * pattern and 5 the file-name pattern.
     */
    private static final String[] strings;

    static {
        // the first decoded entry is not kept
        String[] encoded = { "", "", "", "", "", "", "" };
        String[] __strings = new String[6];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                // Each character is XORed with one of five constants, chosen by its position
                // modulo 5.
                switch (k % 5) {
                    case 0:
                        chars[k] = (char)(chars[k] ^ 92);
                        break;

                    case 1:
                        chars[k] = (char)(chars[k] ^ 62);
                        break;

                    case 2:
                        chars[k] = (char)(chars[k] ^ 2);
                        break;

                    case 3:
                        chars[k] = (char)(chars[k] ^ 33);
                        break;

                    default:
                        chars[k] = (char)(chars[k] ^ 91);
                        break;
                }
            }
            // Seven entries are decoded into six slots, so entry n lands at n - 1.
            if (index > 0) {
                __strings[index - 1] = new String(chars).intern();
            }
        }
        strings = __strings;
        // These assignments run after the null initializers of the fields above, because static
        // initializers execute in source order.
        timestampFormat = new SimpleDateFormat(strings[5]);
        logTimeFormat = new SimpleDateFormat(strings[4]);
    }
}
