/*
 * Exercises the goods detail, comment, order confirmation and payment screens under Robolectric
 * against the Backend shop. goods builds GoodsDetailActivity for an id and waits for its detail.
 * detailOf and chooseSpecification reach into its fragments and the specification dialog.
 * confirmGoods passes a loaded detail and a spec id to ConfirmOrderActivity. payment signs up a
 * user, creates a backend order and opens SelectPaymentActivity for it. Assertions read view text,
 * the shop's stored users and orders, the latest toast and the intents each click starts. The one
 * test that changes PayTask's status sets it back in finally.
 */
package com.bj.basi.shop.goods;

import static com.bj.basi.shop.Backend.await;
import static com.bj.basi.shop.Backend.nextStarted;
import static com.bj.basi.shop.Backend.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.bj.basi.shop.Backend;
import com.bj.basi.shop.R;
import com.bj.basi.shop.address.ui.activity.AddressActivity;
import com.bj.basi.shop.baen.Address;
import com.bj.basi.shop.baen.Comment;
import com.bj.basi.shop.baen.GoodsDetail;
import com.bj.basi.shop.baen.GoodsOrder;
import com.bj.basi.shop.common.helper.UserManager;
import com.bj.basi.shop.event.WechatPayEvent;
import com.bj.basi.shop.goods.adapter.CommentAdapter;
import com.bj.basi.shop.goods.fragment.CommentFragment;
import com.bj.basi.shop.goods.fragment.GoodsDetailFragment;
import com.bj.basi.shop.goods.ui.activity.ConfirmOrderActivity;
import com.bj.basi.shop.goods.ui.activity.GoodsDetailActivity;
import com.bj.basi.shop.goods.ui.activity.SelectPaymentActivity;
import com.bj.basi.shop.main.ui.activity.WebViewActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GoodsTest {
    /**
     * The Robolectric application, used to build intents and read string resources.
     */
    private Application app;

    @Before
    public void setUp() {
        // Runs before every test, so each one starts from Backend.freshProcess and only the seed
        // data.
        Backend.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }



    /**
     * Builds the screen with the goodsId extra and blocks in await until getGoodsDetail is
     * non-null, so callers can read the header and fragments at once. An id the backend lacks
     * would never end this wait, which is why the share test builds its unknown screen directly.
     */
    private GoodsDetailActivity goods(String goodsId) {
        GoodsDetailActivity screen = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent(app, GoodsDetailActivity.class).putExtra("goodsId", goodsId)).setup().get();
        await(() -> screen.getGoodsDetail() != null);
        return screen;
    }

    /**
     * Returns the first attached GoodsDetailFragment; the bare AssertionError fails the test if
     * none is attached.
     */
    private static GoodsDetailFragment detailOf(GoodsDetailActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GoodsDetailFragment) {
                return (GoodsDetailFragment) fragment;
            }
        }
        throw new AssertionError();
    }

    /** Opens the specification dialog and picks these names (second level -1: none). */
    private View chooseSpecification(GoodsDetailActivity screen, int name1, int name2) {
        // The specification button sits in row 0 of the detail list. The dialog's root is taken as
        // the parent of rv_specification1, so both level lists and the dialog's buttons are
        // searched from one view.
        GoodsDetailFragment detail = detailOf(screen);
        View header = row((RecyclerView) detail.getView().findViewById(R.id.rv_detail), 0);
        header.findViewById(R.id.tv_specification).performClick();
        View dialog = (View) screen.findViewById(R.id.rv_specification1).getParent();
        row((RecyclerView) dialog.findViewById(R.id.rv_specification1), name1).performClick();
        if (name2 >= 0) {
            row((RecyclerView) dialog.findViewById(R.id.rv_specification2), name2).performClick();
        }
        return dialog;
    }

    @Test
    public void goodsDetailShowsTheChosenTwoLevelSpecificationsPrice() {
        GoodsDetailActivity screen = goods("1");
        View header = row((RecyclerView) detailOf(screen).getView().findViewById(R.id.rv_detail), 0);
        assertEquals("纯棉T恤", ((TextView) header.findViewById(R.id.tv_name)).getText().toString());
        // Index 1 at both levels picks spec 104, priced at 55.00 in the dollar-sign-and-space
        // format the dialog uses.
        View dialog = chooseSpecification(screen, 1, 1);
        assertEquals("$ 55.00", ((TextView) dialog.findViewById(R.id.tv_price)).getText().toString());
        assertEquals(104, detailOf(screen).getSpecification().getSpecId());
    }

    @Test
    public void addToCartTakesTheChosenSpecificationAndShowsTheAddedDialog() {
        // A signed-up user is needed so the cart add is stored under a current user id.
        Backend.signUp("2025550401");
        GoodsDetailActivity screen = goods("1");
        // Index 1 with second-level index 0 picks spec 103. Closing the dialog and waiting until
        // rv_specification1 is gone shows the choice outlives the dialog.
        chooseSpecification(screen, 1, 0).findViewById(R.id.iv_close).performClick();
        await(() -> screen.findViewById(R.id.rv_specification1) == null);
        screen.findViewById(R.id.tv_add_cart).performClick();
        // The user's JSON is looked up in the shop by the current user id; the first cart entry
        // must carry spec 103.
        JSONObject user = Backend.shop().users.get(UserManager.getInstance().getCurrentUser().getUserId());
        // The check waits for the added-to-cart text to appear in the screen before reading the
        // stored cart.
        await(() -> Backend.texts(screen).contains("已加入购物车"));
        assertEquals(103, user.getJSONArray("cart").getJSONObject(0).getIntValue("specId"));
    }

    @Test
    public void buyNowOpensConfirmOrderWithTheGoodsAndSpecification() {
        GoodsDetailActivity screen = goods("1");
        // Buying from the dialog must pass both the spec id (103) and the whole GoodsDetail (id 1)
        // to the confirm screen.
        chooseSpecification(screen, 1, 0).findViewById(R.id.tv_buy).performClick();
        Intent order = nextStarted();
        assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(103, order.getIntExtra("specificationId", 0));
        assertEquals(1, ((GoodsDetail) order.getSerializableExtra("rightNowGoods")).getGoodsId());
    }

    @Test
    public void shareIsNotAuthorisedAndConsultOpensCustomerService() {
        // a tap on share while no detail has loaded has nothing to share yet
        GoodsDetailActivity unknown = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent(app, GoodsDetailActivity.class).putExtra("goodsId", "999")).setup().get();
        // Id 999 produces the not-found toast; share is tapped only after that, and the test needs
        // the tap just not to throw.
        await(() -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
        unknown.findViewById(R.id.iv_share).performClick();
        // For goods 2, the share panel and its friend option are tapped without a checked result.
        // Only the consult button tv_gm is asserted: it must open WebViewActivity with goodsId=2
        // in the url.
        GoodsDetailActivity screen = goods("2");
        screen.findViewById(R.id.iv_share).performClick();
        screen.findViewById(R.id.iv_share_friend).performClick();
        screen.findViewById(R.id.tv_gm).performClick();
        Intent consult = nextStarted();
        assertEquals(WebViewActivity.class.getName(), consult.getComponent().getClassName());
        assertTrue(consult.getStringExtra("url").contains("goodsId=2"));
    }

    @Test
    public void commentsTabFiltersPictureCommentsAndPagesMore() {
        GoodsDetailActivity screen = goods("1");
        // Keeps the last CommentFragment found. If none is attached, comments stays null and
        // getView throws.
        CommentFragment comments = null;
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CommentFragment) {
                comments = (CommentFragment) fragment;
            }
        }
        View tab = comments.getView();
        RecyclerView list = tab.findViewById(R.id.rv_comment);
        // At least three rows must load before the filter label is read. The label must be the
        // pic_comment format filled with 2.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        assertEquals(String.format(app.getString(R.string.pic_comment), 2), ((TextView) tab.findViewById(R.id.tv_pic)).getText().toString());
        // After the filter, the list must hold at most three rows, contain one comment text and
        // lack another.
        tab.findViewById(R.id.tv_pic).performClick();
        await(() -> list.getAdapter().getItemCount() <= 3 && row(list, 0) != null && Backend.texts(list).contains("第二次购买了")
                && !Backend.texts(list).contains("颜色正, 尺码合适"));
    }

    /**
     * Loads the goods screen first, so the Serializable GoodsDetail passed as rightNowGoods is the
     * one the backend returned.
     */
    private ConfirmOrderActivity confirmGoods(int goodsId, int specId) {
        Intent intent = new Intent(app, ConfirmOrderActivity.class);
        GoodsDetailActivity screen = goods(String.valueOf(goodsId));
        intent.putExtra("rightNowGoods", screen.getGoodsDetail());
        intent.putExtra("specificationId", specId);
        return Robolectric.buildActivity(ConfirmOrderActivity.class, intent).setup().get();
    }

    @Test
    public void confirmOrderShowsTheDefaultAddressAndAmountsThenCreatesTheOrder() {
        Backend.signUp("2025550402");
        // Backend.address saves an address for the signed-in user and returns it; the confirm
        // screen must show it without any pick.
        Address address = Backend.address();
        ConfirmOrderActivity confirm = confirmGoods(2, 202);
        // Waits for both the total and the receiver name, since each may be filled by a separate
        // answer.
        await(() -> ((TextView) confirm.findViewById(R.id.tv_total_price)).getText().toString().equals("$ 129.00")
                && ((TextView) confirm.findViewById(R.id.tv_receiver)).getText().toString().contains(address.getUserName()));
        assertEquals("$ 0.00", ((TextView) confirm.findViewById(R.id.tv_freight)).getText().toString());
        confirm.findViewById(R.id.tv_commit).performClick();
        Intent payment = nextStarted();
        assertEquals(SelectPaymentActivity.class.getName(), payment.getComponent().getClassName());
        GoodsOrder order = (GoodsOrder) payment.getSerializableExtra("goodsOrder");
        // The screen shows 129.00 and the order carries "12900", so payTotal holds the amount in
        // hundredths.
        assertEquals("12900", order.getPayTotal());
    }

    @Test
    public void confirmOrderWithoutASavedAddressAsksForOne() {
        // This user has no saved address, so commit must start AddressActivity for a result
        // instead of the payment screen.
        Backend.signUp("2025550406");
        ConfirmOrderActivity confirm = confirmGoods(2, 202);
        await(() -> ((TextView) confirm.findViewById(R.id.tv_total_price)).getText().toString().equals("$ 129.00"));
        confirm.findViewById(R.id.tv_commit).performClick();
        Intent pick = shadowOf(confirm).getNextStartedActivityForResult().intent;
        assertEquals(AddressActivity.class.getName(), pick.getComponent().getClassName());
    }

    @Test
    public void commentRowsNeverOutnumberTheComments() {
        // The adapter is built with a plain Activity and a null second argument. Two preview
        // comments give two rows, and with limits of 1 and 1 set, two comments still give exactly
        // two rows.
        CommentAdapter adapter = new CommentAdapter(Robolectric.buildActivity(Activity.class).get(), null);
        adapter.setPreviewComments(java.util.Arrays.asList(new Comment(), new Comment()));
        assertEquals(2, adapter.getItemCount());
        adapter.setLimits(1, 1);
        adapter.setComments(java.util.Arrays.asList(new Comment(), new Comment()));
        assertEquals(2, adapter.getItemCount());
    }

    @Test
    public void confirmOrderPicksAnotherAddressFromTheList() {
        Backend.signUp("2025550403");
        Backend.address();
        // Two addresses are saved, and the second is handed back as the picked one.
        Address second = Backend.address();
        ConfirmOrderActivity confirm = confirmGoods(3, 301);
        // Tapping the address area starts AddressActivity for a result with is_select true.
        // receiveResult then returns the second address under result_selected_address, as the
        // picker would.
        confirm.findViewById(R.id.layout_address).performClick();
        Intent pick = shadowOf(confirm).getNextStartedActivityForResult().intent;
        assertEquals(AddressActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("is_select", false));
        shadowOf(confirm).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putExtra("result_selected_address", second));
        confirm.findViewById(R.id.tv_commit).performClick();
        // Commit must store an order owned by the current user; the wait polls the shop's orders
        // until one appears.
        await(() -> !Backend.shop().orders.isEmpty() && Backend.shop().orders.values().stream()
                .anyMatch(o -> o.getString("userId").equals(UserManager.getInstance().getCurrentUser().getUserId())));
    }

    /**
     * Creates a backend order for goods 1 spec 101 and copies its orderNo and payTotal into a
     * GoodsOrder. The test then waits until tv_total has text before returning.
     */
    private SelectPaymentActivity payment(String phone) {
        Backend.signUp(phone);
        String orderNo = Backend.order(1, 101);
        GoodsOrder order = new GoodsOrder();
        order.setOrderNo(orderNo);
        order.setPayTotal(Backend.shop().orders.get(orderNo).getString("payTotal"));
        SelectPaymentActivity pay = Robolectric.buildActivity(SelectPaymentActivity.class,
                new Intent(app, SelectPaymentActivity.class).putExtra("goodsOrder", order)).setup().get();
        await(() -> ((TextView) pay.findViewById(R.id.tv_total)).getText().length() > 0);
        return pay;
    }

    @Test
    public void alipayAnswersUnpaidThroughTheStandIn() {
        SelectPaymentActivity pay = payment("2025550404");
        // The label is compared whole, so both the dollar total and the converted figure must
        // match.
        assertEquals("应付金额 $57.00 约合为 ¥393.30", ((TextView) pay.findViewById(R.id.tv_total)).getText().toString());
        pay.findViewById(R.id.tv_alipay).performClick();
        // With the status PayTask holds at this point, the attempt must end in the cancel toast;
        // status "9000" must then give the success toast.
        pay.findViewById(R.id.tv_pay).performClick();
        await(() -> "取消支付".equals(ShadowToast.getTextOfLatestToast()));
        PayTask.setResultStatus("9000");
        try {
            pay.findViewById(R.id.tv_pay).performClick();
            await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // Puts "6001" back in finally, so later tests run with that status whatever happens
            // here.
            PayTask.setResultStatus("6001");
        }
    }

    @Test
    public void wechatPaymentResultReachesThePaymentScreen() {
        SelectPaymentActivity pay = payment("2025550405");
        // A WechatPayEvent posted on the default EventBus reaches the open payment screen. Code -3
        // must give the no_wechat toast and leave the activity running.
        EventBus.getDefault().post(new WechatPayEvent(-3));
        await(() -> app.getString(R.string.no_wechat).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!pay.isFinishing());
    }
}
