// Stand-in for the native default values of UserInfo.
package com.ellaza.obd;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.internal.DoNotInstrument;

import java.lang.reflect.Field;

/** A new UserInfo starts with empty texts, visible to all and no scores. */
@Implements(UserInfo.class)
@DoNotInstrument
public class ShadowUserInfo {
    @Implementation
    protected static void nativeSetDefault(UserInfo user) {
        try {
            for (Field f : UserInfo.class.getDeclaredFields()) {
                if (f.getType() == String.class && !java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    f.set(user, "");
                }
            }
            Field visible = UserInfo.class.getDeclaredField("mVisible");
            visible.setAccessible(true);
            visible.setInt(user, UserCenter.Visiable.all);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
