// Stand-in for the native OBD core (libobd): the state its parts share, its reference data and its event delivery.
package com.ellaza.obd;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;

/**
 * The shadows of the native methods share this: the app's context and data path (from nativeInit), the
 * Manager listener (nativeAddListener), the reference data the native side ships (nativecore.json: car
 * brands, plate initials, fault codes, oil prices, maintenance schemes), the options the app sets (kept in
 * the user database's OptionExt table) and the posting of events to the main thread.
 */
@DoNotInstrument
final class NativeCore {
    private static Context context;
    static String dataPath;
    static Manager.Listener listener;
    private static JSONObject data;
    static final java.util.Map<String, String> TEXTS = new java.util.HashMap<>();

    private NativeCore() {
    }

    static Context context() {
        return context != null ? context : org.robolectric.RuntimeEnvironment.getApplication();
    }

    static JSONObject data() {
        if (data == null) {
            try (InputStream in = NativeCore.class.getResourceAsStream("nativecore.json")) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                data = new JSONObject(out.toString("UTF-8"));
            } catch (IOException | JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return data;
    }

    /** Raises a Manager event on the main thread, after the calling code has returned. */
    static void post(final int event, final Object result) {
        post(new Runnable() {
            @Override
            public void run() {
                Manager.Listener l = listener;
                if (l != null) {
                    l.onEvent(event, result);
                }
            }
        });
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    static SQLiteDatabase db() {
        return Manager.getInstance().getUserDb();
    }

    static long option(String key, long def) {
        Cursor c = db().rawQuery("select value from OptionExt where key=?", new String[] {key});
        long v = c.moveToFirst() ? c.getLong(0) : def;
        c.close();
        return v;
    }

    static void setOption(String key, long value) {
        ContentValues cv = new ContentValues();
        cv.put("key", key);
        cv.put("value", value);
        db().insertWithOnConflict("OptionExt", null, cv, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Texts are kept in memory: the OptionExt table holds numbers only. */
    static String text(String key, String def) {
        String v = TEXTS.get(key);
        return v == null ? def : v;
    }

    static float floatOption(String key, float def) {
        return Float.intBitsToFloat((int) option(key, Float.floatToIntBits(def)));
    }

    static void setFloatOption(String key, float value) {
        setOption(key, Float.floatToIntBits(value));
    }

    /** Reads a (possibly private) field. */
    static Object field(Object owner, String name) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static void setField(Object owner, String name, Object value) {
        try {
            java.lang.reflect.Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls a (possibly private) method declared by the owner's class. */
    static Object call(Object owner, String name, Object... args) {
        for (java.lang.reflect.Method m : owner.getClass().getDeclaredMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
                try {
                    m.setAccessible(true);
                    return m.invoke(owner, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException(name);
    }

    /** Builds an object through its (possibly private) constructor with that many parameters. */
    @SuppressWarnings("unchecked")
    static <T> T make(Class<T> type, Object... args) {
        for (Constructor<?> c : type.getDeclaredConstructors()) {
            if (c.getParameterTypes().length == args.length) {
                try {
                    c.setAccessible(true);
                    return (T) c.newInstance(args);
                } catch (ReflectiveOperationException | IllegalArgumentException e) {
                    // another constructor with as many parameters
                }
            }
        }
        throw new IllegalArgumentException("no constructor of " + type + " for " + args.length + " arguments");
    }
}
