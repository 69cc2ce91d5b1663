package com.ellaza.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

public class UserCenterTest extends ObdTestBase {

    @Test
    public void registeredAccountLogsInWithItsPasswordOnly() {
        UserCenter uc = UserCenter.getInstance();
        uc.register("13800000001", "secret1");
        await(Manager.Event.registerSucc);
        uc.activate("13800000001", ShadowUserCenter.outbox.get("13800000001"), "secret1");
        await(Manager.Event.activateSucc);

        uc.login("13800000001", "wrong12");
        assertEquals(1002, ((UserCenterError) await(Manager.Event.loginFailed)).errorCode);
        uc.login("13800000002", "secret1");
        assertEquals(1001, ((UserCenterError) await(Manager.Event.loginFailed)).errorCode);

        uc.login("13800000001", "secret1");
        await(Manager.Event.loginSucc);
        SessionInfo session = SessionInfo.getCurrent();
        assertFalse(session.token.isEmpty());
        assertEquals(uc.getCurrentIdAndType().userId, session.userId);
        assertEquals(uc.getCurrentUserToken(), session.token);
    }
}
