/*
 * Checks how the shared VolleyRequestSender instance reports each outcome of a request under
 * Robolectric. callback() stores a different type for each path: a VolleyResponse on success, a
 * "code message" String on failure and a bare Integer on a network error. This lets each assertion
 * also show which path ran. Each test sends one request and blocks in Backend.await until answer
 * is no longer null, after setUp has reset the process state.
 */
package com.bj.basi.shop.network;

import static com.bj.basi.shop.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.fastjson.JSON;
import com.bj.basi.shop.Backend;
import com.bj.basi.shop.baen.Category;
import com.bj.basi.shop.event.NetworkError;
import com.bj.basi.shop.network.volley.DefaultResponseCallback;
import com.bj.basi.shop.network.volley.VolleyRequestSender;
import com.bj.basi.shop.network.volley.VolleyResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class VolleyRequestSenderTest {
    /**
     * Starts null in each test; waiting for it to turn non-null is how every test knows a result
     * has arrived.
     */
    private final AtomicReference<Object> answer = new AtomicReference<>();

    @Before
    public void setUp() {
        Backend.freshProcess();
    }

    private DefaultResponseCallback callback() {
        return new DefaultResponseCallback() {
            @Override
            public void onSuccess(VolleyResponse response) {
                answer.set(response);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // For code 1 this gives "1 用户不存在", the exact string
                // failureDeliversTheServersMessage compares against.
                answer.set(errorCode + " " + errorMsg);
            }

            @Override
            public void onNetworkError(int errorCode, String errorMsg) {
                // Stored boxed as an Integer, so assertEquals(500, ...) in
                // transportErrorIsANetworkError compares two Integers and passes.
                answer.set(errorCode);
            }
        };
    }

    @Test
    public void successDeliversTheParsedData() {
        VolleyRequestSender.getInstance().get("http://app.shop.example/api/category/getParentCategory", null, callback());
        await(() -> answer.get() != null);
        // getData is JSON text for an array; fastjson turns it into Category objects so the first
        // one's name can be checked.
        List<Category> categories = JSON.parseArray(((VolleyResponse) answer.get()).getData(), Category.class);
        assertEquals("服装", categories.get(0).getCategoryName());
    }

    @Test
    public void failureDeliversTheServersMessage() {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", "2025550999");
        params.put("password", "x");
        VolleyRequestSender.getInstance().post("http://app.shop.example/api/user/login", params, callback());
        await(() -> answer.get() != null);
        // A success would have stored a VolleyResponse, so only the onFailure path can make this
        // String match.
        assertEquals("1 用户不存在", answer.get());
    }

    @Test
    public void getValuesReachTheServerWhole() {
        Map<String, Object> params = new HashMap<>();
        // The value mixes '&' with non-ASCII text, so it reaches the server as one value only if
        // the sender encodes it in the query.
        params.put("code", "6901234567001&条码");
        VolleyRequestSender.getInstance().get("https://app.shop.example/api/goods/getGoodsByCode2", params, callback());
        await(() -> answer.get() != null);
        assertEquals("0", ((VolleyResponse) answer.get()).getData());
    }

    @Test
    public void transportErrorIsANetworkError() {
        VolleyRequestSender.getInstance().get("https://app.shop.example/no/such/endpoint", null, callback());
        await(() -> answer.get() != null);
        // Only onNetworkError stores an Integer, so this also shows an unknown path is not
        // reported through onFailure.
        assertEquals(500, answer.get());
    }

    /**
     * Receives events only after offlinePostsNetworkErrorAndCallsNoCallback registers this
     * instance on the default EventBus.
     */
    @Subscribe
    public void onNetworkError(NetworkError error) {
        answer.set(error);
    }

    @Test
    public void offlinePostsNetworkErrorAndCallsNoCallback() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network in Robolectric's shadow, the device appears offline to any code
        // that asks the ConnectivityManager.
        shadowOf(manager).setActiveNetworkInfo(null);
        EventBus.getDefault().register(this);
        VolleyRequestSender.getInstance().get("http://app.shop.example/api/category/getParentCategory", null, callback());
        await(() -> answer.get() != null);
        // The callbacks only ever store a VolleyResponse, String or Integer, so a NetworkError
        // class shows the event, not a callback, filled answer.
        assertEquals(NetworkError.class, answer.get().getClass());
    }
}
