/*
 * Drives the cart tab of the main screen against the test backend. Each test signs up its own
 * user, fills the cart through GoodsApi, opens MainActivity on the cart tab, and then taps rows
 * and buttons. It checks the tab's views, the cart the backend stores and the activities the app
 * starts. cartWith sets the tab and list fields, so each test calls it before touching them.
 */
package com.bj.basi.shop.cart;

import static com.bj.basi.shop.Backend.await;
import static com.bj.basi.shop.Backend.call;
import static com.bj.basi.shop.Backend.dialogTexts;
import static com.bj.basi.shop.Backend.nextStarted;
import static com.bj.basi.shop.Backend.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bj.basi.shop.Backend;
import com.bj.basi.shop.R;
import com.bj.basi.shop.baen.Cart;
import com.bj.basi.shop.cart.ui.CartFragment;
import com.bj.basi.shop.goods.GoodsApi;
import com.bj.basi.shop.goods.ui.activity.ConfirmOrderActivity;
import com.bj.basi.shop.main.UserApi;
import com.bj.basi.shop.main.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CartTest {
    private Application app;
    private View tab;
    private RecyclerView list;

    @Before
    public void setUp() {
        Backend.freshProcess();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /** A new user with these specifications in the cart, on the main screen's cart tab. */
    private void cartWith(String phone, int... goodsAndSpecs) {
        // goodsAndSpecs holds pairs of goods and specification ids: 2, 201, 3, 301 puts two rows
        // in the cart. Each add must answer "ok" before the screen opens.
        Backend.signUp(phone);
        for (int i = 0; i < goodsAndSpecs.length; i += 2) {
            int goods = goodsAndSpecs[i];
            int spec = goodsAndSpecs[i + 1];
            assertEquals("ok", call(cb -> new GoodsApi().addToCart(goods, spec, cb)));
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.selectTab(R.id.bv_cart);
        // tab stays null if no CartFragment is attached, and the last one found wins.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CartFragment) {
                tab = fragment.getView();
            }
        }
        list = tab.findViewById(R.id.rv_cart);
        // An empty cart has no row count to wait for, so the caller waits on the empty view
        // itself.
        if (goodsAndSpecs.length > 0) {
            await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == goodsAndSpecs.length / 2);
        }
    }


    /**
     * Reads a text view of the cart tab and needs cartWith to have run first.
     */
    private String text(int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    /**
     * Finds the logged-in user among all the backend's users by userId and copies that user's cart
     * lines.
     */
    private List<JSONObject> serverCart() {
        List<JSONObject> lines = new ArrayList<>();
        for (JSONObject user : Backend.shop().users.values()) {
            if (user.getString("userId").equals(com.bj.basi.shop.common.helper.UserManager.getInstance().getCurrentUser().getUserId())) {
                lines.addAll(user.getJSONArray("cart").toJavaList(JSONObject.class));
            }
        }
        return lines;
    }

    /**
     * With two rows, the cart layout shows, the cup's name is among the visible texts, and the
     * promotion banner fills in once it loads.
     */
    @Test
    public void cartTabLoadsTheUsersRowsAndThePromotion() {
        cartWith("2025550301", 2, 201, 3, 301);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.layout_cart).getVisibility());
        assertTrue(Backend.texts(tab).contains("保温杯"));
        await(() -> "满99包邮".equals(text(R.id.tv_ad)));
    }

    @Test
    public void anEmptyCartShowsItsEmptyView() {
        cartWith("2025550302");
        await(() -> tab.findViewById(R.id.layout_cart).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_empty_cart).getVisibility());
    }

    /**
     * Row 0 is the cup at its promotion price of 49.00. Select-all through tv_selected_num adds
     * the second row and brings the total to 348.00, so that row counts for 299.00.
     */
    @Test
    public void selectingRowsUpdatesTheCountAndTotal() {
        cartWith("2025550303", 2, 201, 3, 301);
        row(list, 0).findViewById(R.id.iv_select).performClick();
        await(() -> text(R.id.tv_cart_operate).equals(String.format(app.getString(R.string.make_order_num), 1)));
        // the cup is on promotion at 49.00
        assertEquals(String.format(app.getString(R.string.total_amount), "49.00"), text(R.id.tv_selected_price));
        tab.findViewById(R.id.tv_selected_num).performClick();
        await(() -> text(R.id.tv_cart_operate).equals(String.format(app.getString(R.string.make_order_num), 2)));
        assertEquals(String.format(app.getString(R.string.total_amount), "348.00"), text(R.id.tv_selected_price));
    }

    /**
     * The increase button must reach the backend, taking goodsNum from 1 to 2.
     */
    @Test
    public void changingAQuantityUpdatesTheCart() {
        cartWith("2025550304", 2, 201);
        row(list, 0).findViewById(R.id.btnIncrease).performClick();
        await(() -> serverCart().get(0).getIntValue("goodsNum") == 2);
    }

    /**
     * The right-hand action turns the bottom button into delete. Deleting the selected row 0
     * leaves two rows on both sides, and select-all followed by the button asks for confirmation
     * before the whole cart is cleared.
     */
    @Test
    public void editModeDeletesTheSelectedRowsAndClearsAll() {
        cartWith("2025550305", 2, 201, 3, 301, 1, 101);
        tab.findViewById(R.id.tv_action_right).performClick();
        assertEquals(app.getString(R.string.delete_selected), text(R.id.tv_cart_operate));
        row(list, 0).findViewById(R.id.iv_select).performClick();
        tab.findViewById(R.id.tv_cart_operate).performClick();
        await(() -> list.getAdapter().getItemCount() == 2 && serverCart().size() == 2);
        // the earphones (an amount off) now in the cup's row show no struck-through price
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.tv_original_price).getVisibility());
        tab.findViewById(R.id.tv_selected_num).performClick();
        tab.findViewById(R.id.tv_cart_operate).performClick();
        await(() -> dialogTexts().contains(app.getString(R.string.make_sure_clear_cart)));
        // Confirms the clear through the dialog's positive button.
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_positive).performClick();
        await(() -> serverCart().isEmpty() && tab.findViewById(R.id.layout_cart).getVisibility() == View.GONE);
    }

    /**
     * The row is a swipe layout. Its right menu's first child deletes that row, leaving only
     * specification 301.
     */
    @Test
    public void swipingARowOpensItsDeleteMenu() {
        cartWith("2025550307", 2, 201, 3, 301);
        com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout swiped =
                (com.yanzhenjie.recyclerview.swipe.SwipeMenuLayout) row(list, 0);
        android.view.ViewGroup menu = swiped.findViewById(R.id.swipe_right);
        // the finger's swipe: the row slides left over its menu
        swiped.smoothOpenRightMenu();
        // Scrolling by the menu's full width opens the row at once instead of waiting for the
        // smooth animation.
        swiped.scrollTo(menu.getWidth(), 0);
        assertTrue(swiped.isMenuOpen());
        menu.getChildAt(0).performClick();
        await(() -> serverCart().size() == 1 && list.getAdapter().getItemCount() == 1);
        assertEquals(301, serverCart().get(0).getIntValue("specId"));
    }

    /**
     * Only the selected row 1 is handed over, as the serializable list cartGoods with its
     * specification and goods attached.
     */
    @Test
    @SuppressWarnings("unchecked")
    public void makingTheOrderHandsTheSelectedRowsToConfirmOrder() {
        cartWith("2025550306", 2, 201, 3, 301);
        row(list, 1).findViewById(R.id.iv_select).performClick();
        tab.findViewById(R.id.tv_cart_operate).performClick();
        Intent order = nextStarted();
        assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        List<Cart> carts = (List<Cart>) order.getSerializableExtra("cartGoods");
        assertEquals(1, carts.size());
        assertEquals(301, carts.get(0).getSpec().getSpecId());
        assertEquals("蓝牙耳机", carts.get(0).getSpec().getGoods().getGoodsName());
    }

    /**
     * The confirm screen loads an address before the backend's addresses are cleared, so
     * committing must fail with the server's message and start no activity.
     */
    @Test
    public void anOrderTheServerRefusesStaysOnTheConfirmScreen() {
        cartWith("2025550308", 3, 301);
        Backend.address();
        row(list, 0).findViewById(R.id.iv_select).performClick();
        tab.findViewById(R.id.tv_cart_operate).performClick();
        // Builds the confirm screen from the intent the cart actually started, so it runs with the
        // selected rows.
        ConfirmOrderActivity confirm = Robolectric.buildActivity(ConfirmOrderActivity.class, nextStarted()).setup().get();
        // The receiver line filling in shows the address has loaded before the backend is changed.
        await(() -> ((TextView) confirm.findViewById(R.id.tv_receiver)).getText().length() > 0);
        Backend.shop().users.get(com.bj.basi.shop.common.helper.UserManager.getInstance().getCurrentUser().getUserId())
                .getJSONArray("addresses").clear();
        confirm.findViewById(R.id.tv_commit).performClick();
        await(() -> "请选择收货地址".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Logging out must empty the tab right away: the cart layout is gone and the edit action
     * invisible, checked without waiting.
     */
    @Test
    public void loggingOutEmptiesTheCartTab() {
        cartWith("2025550309", 2, 201);
        call(cb -> new UserApi().logout(app, cb));
        assertEquals(View.GONE, tab.findViewById(R.id.layout_cart).getVisibility());
        assertEquals(View.INVISIBLE, tab.findViewById(R.id.tv_action_right).getVisibility());
    }
}
