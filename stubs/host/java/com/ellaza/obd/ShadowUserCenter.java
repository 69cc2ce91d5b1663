// Stand-in for the native user centre (the sign-in service and its client) behind UserCenter.
package com.ellaza.obd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.annotation.internal.DoNotInstrument;

import android.content.ContentValues;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

/**
 * Keeps the accounts registered through it. A request returns a handle at once and its result arrives
 * later on the main thread as the Manager event the pages listen for (success n, failure n + 1 with a
 * UserCenterError of the server's codes). Codes and new passwords the service sends by SMS or e-mail land in
 * {@link #outbox}. A login writes the user and token into the UserInfo table, where SessionInfo reads them.
 */
@Implements(UserCenter.class)
@DoNotInstrument
public class ShadowUserCenter {
    private static final int SERVER = 2;

    private static final class Account {
        String userId;
        String password;
        String code;
        boolean active;
        String token;
        UserInfo info;
        byte[] photo;
    }

    private interface Job {
        /** @return 0, the server's error code or minus the SDK's error code; out[0] is the event data */
        int run(Object[] out);
    }

    private static final Map<String, Account> accounts = new HashMap<>();
    /** What the service last sent to an account: its activation code or a new password. */
    public static final Map<String, String> outbox = new HashMap<>();
    private static final Map<Integer, Integer> pending = new HashMap<>();
    private static final Random random = new Random();
    private static int handles;

    @Resetter
    public static void reset() {
        accounts.clear();
        outbox.clear();
        pending.clear();
    }

    private static synchronized int async(final int okEvent, final Job job) {
        final int handle = ++handles;
        pending.put(handle, okEvent);
        NativeCore.post(new Runnable() {
            @Override
            public void run() {
                synchronized (ShadowUserCenter.class) {
                    if (pending.remove(handle) == null) {
                        return;
                    }
                    Object[] out = new Object[1];
                    int err = job.run(out);
                    NativeCore.post(err == 0 ? okEvent : okEvent + 1,
                            err == 0 ? out[0] : err < 0 ? error(1, -err, out[0]) : error(SERVER, err, out[0]));
                }
            }
        });
        return handle;
    }

    private static UserCenterError error(int type, int code, Object data) {
        return NativeCore.make(UserCenterError.class, type, code, "error " + code, data, true);
    }

    private static boolean validAccount(String a) {
        return a != null && (a.matches("1\\d{10}") || a.matches("[^@\\s]+@[^@\\s]+\\.\\w+"));
    }

    private static boolean validPassword(String p) {
        return p != null && p.length() >= 6 && p.length() <= 16;
    }

    private static String newCode(String account) {
        String code = String.format("%06d", random.nextInt(1000000));
        outbox.put(account, code);
        return code;
    }

    /** The account of the session's token, or null. */
    private static Account current() {
        SessionInfo s = SessionInfo.getCurrent();
        for (Account a : accounts.values()) {
            if (a.userId.equals(s.userId) && s.token.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    @Implementation
    protected static int nativeRegister(final String phone, final String password) {
        return async(28, new Job() {
            @Override
            public int run(Object[] out) {
                if (!validAccount(phone)) {
                    return 1070;
                }
                if (!validPassword(password)) {
                    return 1400;
                }
                if (accounts.containsKey(phone)) {
                    return 1409;
                }
                Account a = new Account();
                a.userId = String.valueOf(10001 + accounts.size());
                a.password = password;
                a.code = newCode(phone);
                a.info = new UserInfo("", "", phone, "", "", "", "", "", "", "", "", "", "", "", "", '\0',
                        UserCenter.Visiable.all, 0, 0, 0, 0, false);
                accounts.put(phone, a);
                out[0] = phone;
                return 0;
            }
        });
    }

    @Implementation
    protected static int nativeRequireActivateCode(final String phone, final int method) {
        return async(30, new Job() {
            @Override
            public int run(Object[] out) {
                Account a = accounts.get(phone);
                if (a == null) {
                    return 1001;
                }
                if (method == UserCenter.ActivateCodeMethod.byEmail && !phone.contains("@")) {
                    return 1004;
                }
                a.code = newCode(phone);
                return 0;
            }
        });
    }

    @Implementation
    protected static int nativeActivate(final String phone, final String activateCode, final String password) {
        return async(32, new Job() {
            @Override
            public int run(Object[] out) {
                Account a = accounts.get(phone);
                if (a == null || a.code == null || !a.code.equals(activateCode)) {
                    return 1001;
                }
                if (!validPassword(password)) {
                    return 1400;
                }
                a.active = true;
                a.code = null;
                a.password = password;
                return 0;
            }
        });
    }

    @Implementation
    protected static int nativeLogin(final String username, final String password) {
        return async(34, new Job() {
            @Override
            public int run(Object[] out) {
                Account a = accounts.get(username);
                if (a == null) {
                    return 1001;
                }
                if (!a.password.equals(password)) {
                    return 1002;
                }
                if (!a.active) {
                    out[0] = username;
                    return 1071;
                }
                a.token = UUID.randomUUID().toString().replace("-", "");
                ContentValues none = new ContentValues();
                none.putNull("token");
                NativeCore.db().update("UserInfo", none, null, null);
                ContentValues cv = new ContentValues();
                cv.put("token", a.token);
                if (NativeCore.db().update("UserInfo", cv, "userId=?", new String[] {a.userId}) == 0) {
                    cv.put("userId", a.userId);
                    NativeCore.db().insert("UserInfo", null, cv);
                }
                return 0;
            }
        });
    }

    @Implementation
    protected static boolean nativeLoginAutomatically() {
        if (current() == null) {
            return false;
        }
        NativeCore.post(34, null);
        return true;
    }

    @Implementation
    protected static synchronized boolean nativeLogout() {
        Account a = current();
        if (a == null) {
            return false;
        }
        UserInfo.clearToken(a.userId, a.token);
        a.token = null;
        NativeCore.post(36, null);
        return true;
    }

    @Implementation
    protected static int nativeRetrievePassword(final String phone) {
        return async(39, new Job() {
            @Override
            public int run(Object[] out) {
                Account a = accounts.get(phone);
                if (a == null) {
                    return 1001;
                }
                a.password = newCode(phone);
                a.token = null;
                return 0;
            }
        });
    }

    @Implementation
    protected static int nativeModifyPassword(final String phone, final String oldPassword, final String newPassword) {
        return async(41, new Job() {
            @Override
            public int run(Object[] out) {
                Account a = current();
                if (a == null) {
                    return 1401;
                }
                if (a != accounts.get(phone)) {
                    return 1001;
                }
                if (!a.password.equals(oldPassword)) {
                    return 1002;
                }
                if (!validPassword(newPassword)) {
                    return 1003;
                }
                a.password = newPassword;
                return 0;
            }
        });
    }

    @Implementation
    protected static int nativeSetSimpleInfo(final String account, final String name, final String nickName,
            String id, final String phone, final String email) {
        return async(43, new Job() {
            @Override
            public int run(Object[] out) {
                Account a = current();
                if (a == null) {
                    return 1401;
                }
                UserInfo i = a.info;
                a.info = new UserInfo(name, nickName, account, i.getPhotoUrl(), i.getConstellation(), i.getSignature(),
                        i.getJob(), i.getCompany(), i.getHobbies(), i.getResorts(), phone, email, i.getCity(),
                        i.getBirth(), i.getLevelDesc(), i.getSex(), i.getVisible(), 0, 0, 0, 0, false);
                return 0;
            }
        });
    }

    @Implementation
    protected static int nativeSetInfo(final String name, final String nickName, final String account,
            final String constellation, final String signature, final String job, final String company,
            final String hobbies, final String resorts, final String phone, final String email, final String city,
            final String birth, final char sex, final int visiable) {
        return async(43, new Job() {
            @Override
            public int run(Object[] out) {
                Account a = current();
                if (a == null) {
                    return 1401;
                }
                a.info = new UserInfo(name, nickName, account, a.info.getPhotoUrl(), constellation, signature, job,
                        company, hobbies, resorts, phone, email, city, birth, a.info.getLevelDesc(), sex, visiable,
                        0, 0, 0, 0, false);
                return 0;
            }
        });
    }

    @Implementation
    protected static int nativeSetPhoto(final byte[] photo) {
        return async(47, new Job() {
            @Override
            public int run(Object[] out) {
                Account a = current();
                if (a == null) {
                    return 1403;
                }
                a.photo = photo;
                return 0;
            }
        });
    }

    @Implementation
    protected static int nativeGetPhoto() {
        return async(49, new Job() {
            @Override
            public int run(Object[] out) {
                Account a = current();
                if (a == null) {
                    return 1401;
                }
                out[0] = a.photo;
                return a.photo == null ? -UserCenterError.SdkError.sqlError : 0;
            }
        });
    }

    @Implementation
    protected static UserIdAndType nativeGetCurrentIdAndType() {
        SessionInfo s = SessionInfo.getCurrent();
        return NativeCore.make(UserIdAndType.class, s.userId, !s.token.isEmpty());
    }

    @Implementation
    protected static int nativeGetInfoFromServer() {
        return async(45, new Job() {
            @Override
            public int run(Object[] out) {
                Account a = current();
                out[0] = a == null ? null : a.info;
                return a == null ? 1401 : 0;
            }
        });
    }

    @Implementation
    protected static synchronized UserInfo nativeGetLocalInfo() {
        Account a = current();
        return a == null ? new UserInfo() : a.info;
    }

    @Implementation
    protected static boolean nativeClearCurrentUserToken() {
        SessionInfo s = SessionInfo.getCurrent();
        return UserInfo.clearToken(s.userId, s.token);
    }

    @Implementation
    protected static synchronized boolean nativeCancel(int asyncHandle) {
        Integer event = pending.remove(asyncHandle);
        if (event != null) {
            NativeCore.post(event + 1, error(1, UserCenterError.SdkError.cancel, null));
        }
        return event != null;
    }

    @Implementation
    protected static String nativeGetCurrentUserToken() {
        return SessionInfo.getCurrent().token;
    }
}
