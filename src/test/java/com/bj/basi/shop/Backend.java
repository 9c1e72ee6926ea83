package com.bj.basi.shop;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;
import backend.Shop;

import com.bj.basi.shop.common.helper.UserManager;
import com.bj.basi.shop.main.UserApi;
import com.bj.common.callback.Callback;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Test helpers: the backend stand-in, waiting for the app's asynchronous work, and what a screen shows.
 */
public final class Backend {

    private Backend() {
    }

    /**
     * A test starts as a new process would: the app's singletons are made anew for this test's
     * application (Robolectric keeps static fields from test to test).
     */
    public static void freshProcess() {
        try {
            for (Class<?> type : new Class<?>[]{com.bj.basi.shop.network.volley.VolleyManager.class, UserManager.class,
                    com.bj.basi.shop.common.helper.AppConfig.class}) {
                java.lang.reflect.Field field = type.getDeclaredField("instance");
                field.setAccessible(true);
                field.set(null, null);
            }
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        com.bj.basi.shop.network.volley.VolleyManager.init(RuntimeEnvironment.getApplication());
        shop();
    }

    public static Shop shop() {
        try {
            return BackendServer.start().shop;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper (and its clock) until the condition holds, 10 s at most. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** What a call answered: "ok" or the failure's message. */
    public static String call(Consumer<Callback<Object>> request) {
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
        await(() -> answer.get() != null);
        return answer.get();
    }

    /** Registers a new user with this phone and password "secret1" through the app, logged in after. */
    public static void signUp(String phone) {
        shop();
        Context context = RuntimeEnvironment.getApplication();
        UserApi api = new UserApi();
        call(cb -> api.sendMessage(phone, "86", cb));
        String code = shop().smsCodes.get(phone);
        String answer = call(cb -> api.register(context, phone, "secret1", "86", code, "", cb));
        assertTrue(answer, UserManager.getInstance().isLoggedIn());
    }

    /** A new address of the logged-in user, saved through the app. */
    public static com.bj.basi.shop.baen.Address address() {
        com.bj.basi.shop.baen.Address address = new com.bj.basi.shop.baen.Address();
        address.setUserName("张三");
        address.setPhone("2025550100");
        address.setAddress("1 Main St");
        address.setState("California");
        address.setCity("San Diego");
        address.setZipCode("92101");
        AtomicReference<com.bj.basi.shop.baen.Address> saved = new AtomicReference<>();
        new com.bj.basi.shop.address.AddressApi().addAddress(address, new Callback<com.bj.basi.shop.baen.Address>() {
            @Override
            public void onSuccess(com.bj.basi.shop.baen.Address result) {
                saved.set(result);
            }

            @Override
            public void onFailure(String message) {
                throw new AssertionError(message);
            }
        });
        await(() -> saved.get() != null);
        return saved.get();
    }

    /** An order of one piece of this specification for the logged-in user; its number. */
    public static String order(int goodsId, int specId) {
        int addressId = address().getUserAddressId();
        AtomicReference<String> orderNo = new AtomicReference<>();
        new com.bj.basi.shop.goods.GoodsApi().createOrder(addressId, goodsId, specId, 1, false, "", 0,
                new Callback<com.bj.basi.shop.baen.GoodsOrder>() {
                    @Override
                    public void onSuccess(com.bj.basi.shop.baen.GoodsOrder order) {
                        orderNo.set(order.getOrderNo());
                    }

                    @Override
                    public void onFailure(String message) {
                        throw new AssertionError(message);
                    }
                });
        await(() -> orderNo.get() != null);
        return orderNo.get();
    }

    /** The next activity the app started, waiting for it. */
    public static Intent nextStarted() {
        Application app = RuntimeEnvironment.getApplication();
        AtomicReference<Intent> next = new AtomicReference<>();
        await(() -> next.get() != null || (next.getAndSet(shadowOf(app).getNextStartedActivity()) != null));
        return next.get();
    }

    /** The row shown at this position of a list, laid out on a tall screen. */
    public static View row(android.support.v7.widget.RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The visible texts of a view tree. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** The texts of the dialog shown last, or none. */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? new ArrayList<>() : texts(dialog.getWindow().getDecorView());
    }
}
