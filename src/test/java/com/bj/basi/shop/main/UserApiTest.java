/*
 * Exercises UserApi directly against the backend, without any screen. Each call goes through
 * Backend.call, which returns ok or the backend's message. The test covers the SMS code,
 * registration, rejected and accepted password logins, and how each outcome sets or leaves the
 * current user in UserManager.
 */
package com.bj.basi.shop.main;

import static com.bj.basi.shop.Backend.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bj.basi.shop.Backend;
import com.bj.basi.shop.common.helper.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserApiTest {

    @Before
    public void setUp() {
        Backend.freshProcess();
    }

    @Test
    public void registerWithSmsCodeThenLogInByPasswordAndRefuseAWrongOne() {
        Context context = RuntimeEnvironment.getApplication();
        UserApi api = new UserApi();
        String phone = "13800000001";
        assertEquals("ok", call(cb -> api.sendMessage(phone, "+86", cb)));
        // The code 000000x never matches what the backend issued, so registration is refused with
        // the backend's wrong-code message.
        assertEquals("验证码错误", call(cb -> api.register(context, phone, "secret1", "+86", "000000x", "", cb)));
        String code = Backend.shop().smsCodes.get(phone);
        assertEquals("ok", call(cb -> api.register(context, phone, "secret1", "+86", code, "", cb)));
        assertEquals(phone, UserManager.getInstance().getCurrentUser().getPhone());

        UserManager.getInstance().clearUser();
        assertEquals("密码错误", call(cb -> api.login(context, phone, "wrong", "+86", cb)));
        // A refused login leaves no current user at all, not just a logged-out flag.
        assertNull(UserManager.getInstance().getCurrentUser());
        assertEquals("ok", call(cb -> api.login(context, phone, "secret1", "+86", cb)));
        assertTrue(UserManager.getInstance().isLoggedIn());
    }
}
