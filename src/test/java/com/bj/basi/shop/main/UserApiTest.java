package com.bj.basi.shop.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import com.bj.basi.shop.Backend;
import com.bj.basi.shop.common.helper.UserManager;
import com.bj.common.callback.Callback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class UserApiTest {

    /** What a call answered: "ok" or the failure's message. */
    private static String call(java.util.function.Consumer<Callback<Object>> request) {
        AtomicReference<String> answer = new AtomicReference<>();
        request.accept(new Callback<Object>() {
            @Override
            public void onSuccess(Object result) {
                answer.set("ok");
            }

            @Override
            public void onFailure(String message) {
                answer.set(message);
            }
        });
        Backend.await(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void registerWithSmsCodeThenLogInByPasswordAndRefuseAWrongOne() {
        Backend.shop();
        Context context = RuntimeEnvironment.getApplication();
        UserApi api = new UserApi();
        String phone = "13800000001";
        assertEquals("ok", call(cb -> api.sendMessage(phone, "+86", cb)));
        assertEquals("验证码错误", call(cb -> api.register(context, phone, "secret1", "+86", "000000x", "", cb)));
        String code = Backend.shop().smsCodes.get(phone);
        assertEquals("ok", call(cb -> api.register(context, phone, "secret1", "+86", code, "", cb)));
        assertEquals(phone, UserManager.getInstance().getCurrentUser().getPhone());

        UserManager.getInstance().clearUser();
        assertEquals("密码错误", call(cb -> api.login(context, phone, "wrong", "+86", cb)));
        assertNull(UserManager.getInstance().getCurrentUser());
        assertEquals("ok", call(cb -> api.login(context, phone, "secret1", "+86", cb)));
        assertTrue(UserManager.getInstance().isLoggedIn());
    }
}
