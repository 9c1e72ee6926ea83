/*
 * Robolectric tests for the user tab in MainActivity: header, order badges, the complete-info tip,
 * the register coupon and the row links. open() builds a new MainActivity, selects the user tab
 * only when someone is logged in, and keeps the UserFragment and its view in fields. Later
 * assertions read views from those fields, so each check follows the latest open(). Users come
 * from Backend.signUp or from a third-party login through UserApi, which leaves the account
 * without a phone.
 */
package com.bj.basi.shop.main;

import static com.bj.basi.shop.Backend.await;
import static com.bj.basi.shop.Backend.call;
import static com.bj.basi.shop.Backend.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bj.basi.shop.Backend;
import com.bj.basi.shop.R;
import com.bj.basi.shop.address.ui.activity.AddressActivity;
import com.bj.basi.shop.common.helper.UserManager;
import com.bj.basi.shop.main.ui.activity.MainActivity;
import com.bj.basi.shop.main.ui.activity.SettingActivity;
import com.bj.basi.shop.main.ui.fragment.UserFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import q.rorbin.badgeview.QBadgeView;

@RunWith(RobolectricTestRunner.class)
public class UserTabTest {
    private Application app;
    private UserFragment fragment;
    /**
     * Root view of the UserFragment found by the latest open(); text() and every view lookup read
     * from it.
     */
    private View tab;

    @Before
    public void setUp() {
        Backend.freshProcess();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    private void open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        if (UserManager.getInstance().isLoggedIn()) {
            main.selectTab(R.id.bv_user);
        }
        // The fragment is searched for even without a tab switch, because the main screen's
        // fragment manager holds it either way. If no UserFragment were found, the fields would
        // keep their old values.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment) {
                fragment = (UserFragment) f;
                tab = f.getView();
            }
        }
    }

    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheLoggedInUserOrNotLoggedIn() {
        open();
        assertEquals(app.getString(R.string.no_login), text(R.id.tv_name));
        assertEquals(View.GONE, tab.findViewById(R.id.layout_user).getVisibility());
        Backend.signUp("2025550601");
        open();
        // The default name uses the last four digits of the phone, 0601 for 2025550601.
        assertEquals("用户0601", text(R.id.tv_name));
        assertEquals(String.format(app.getString(R.string.user_phone_format), "2025550601"), text(R.id.tv_phone));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_user).getVisibility());
    }

    /**
     * Relies on the badge view being the second child of the target's parent container.
     */
    private static QBadgeView badgeOf(View target) {
        ViewGroup frame = (ViewGroup) target.getParent();
        return (QBadgeView) frame.getChildAt(1);
    }

    @Test
    public void orderBadgesCountTheOrdersAndOpenTheirLists() {
        Backend.signUp("2025550602");
        Backend.order(2, 201);
        open();
        QBadgeView waitPay = badgeOf(tab.findViewById(R.id.tv_wait_pay));
        // Exactly one order must count toward the wait-pay badge, while the wait-send badge stays
        // hidden. Clicking the row opens the order list for status 2.
        await(() -> waitPay.getBadgeNumber() == 1);
        assertEquals(View.VISIBLE, waitPay.getVisibility());
        assertEquals(View.GONE, badgeOf(tab.findViewById(R.id.tv_wait_send)).getVisibility());
        tab.findViewById(R.id.tv_wait_pay).performClick();
        assertEquals("http://shop.example/orderList?status=2", nextStarted().getStringExtra("url"));
    }

    @Test
    public void completeInfoTipForAUserWithoutPhoneIsClosedForGood() {
        Backend.shop();
        assertEquals("ok", call(cb -> new UserApi().thirdPartyLogin(app, "wx-openid-1", "token", "微信用户", "", cb)));
        open();
        View tip = tab.findViewById(R.id.layout_complete_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertTrue(text(R.id.tv_complete_tip).startsWith("完善资料"));
        tip.performClick();
        // The tip opens SettingActivity for a result, so the intent is read from the
        // started-for-result record.
        Intent settings = shadowOf(fragment.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(SettingActivity.class.getName(), settings.getComponent().getClassName());
        tab.findViewById(R.id.iv_complete_close).performClick();
        assertEquals(View.GONE, tip.getVisibility());
        // Closing the tip must hold across a fresh MainActivity, so the closed state is not only
        // in the view.
        open();
        assertEquals(View.GONE, tab.findViewById(R.id.layout_complete_tip).getVisibility());
    }

    @Test
    public void bindingThePhoneShowsTheRegisterCouponOnce() {
        Backend.shop();
        assertEquals("ok", call(cb -> new UserApi().thirdPartyLogin(app, "wx-openid-3", "token", "", "", cb)));
        open();
        call(cb -> new UserApi().sendMessage("2025550603", "1", cb));
        String code = Backend.shop().smsCodes.get("2025550603");
        assertEquals("ok", call(cb -> new UserApi().bindPhone(app, "2025550603", "secret3", "1", code, cb)));
        // Calls the fragment directly with request code 2001 and complete_phone, as
        // SettingActivity's result would. The first call shows the coupon dialog, which carries
        // iv_close.
        fragment.onActivityResult(2001, Activity.RESULT_OK, new Intent().putExtra("complete_phone", true));
        Activity main = fragment.getActivity();
        await(() -> main.findViewById(R.id.iv_close) != null);
        main.findViewById(R.id.iv_close).performClick();
        await(() -> main.findViewById(R.id.iv_close) == null);
        // The same result a second time must not bring the dialog back, so the coupon shows only
        // once.
        fragment.onActivityResult(2001, Activity.RESULT_OK, new Intent().putExtra("complete_phone", true));
        assertTrue(main.findViewById(R.id.iv_close) == null);
    }

    @Test
    public void rowsOpenTheirScreensAndMobilizationAsksForAPhone() {
        assertEquals("ok", call(cb -> new UserApi().thirdPartyLogin(app, "wx-openid-2", "token", "", "", cb)));
        open();
        tab.findViewById(R.id.tv_address).performClick();
        assertEquals(AddressActivity.class.getName(), nextStarted().getComponent().getClassName());
        // For a user without a phone, the mobilization row opens SettingActivity instead of its
        // own page, and the user stays logged in throughout.
        tab.findViewById(R.id.tv_mobilization).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
        tab.findViewById(R.id.tv_coupon).performClick();
        assertEquals("http://shop.example/my/coupon", nextStarted().getStringExtra("url"));
        assertTrue(UserManager.getInstance().isLoggedIn());
    }
}
