/*
 * Shows the user-centre tab: the signed-in user's name, phone and avatar, order-count badges, an
 * optional prompt to complete the profile, and menu entries that open other screens.
 * updateUserInfo runs on every resume and on each LoginSuccess event from EventBus. When a user is
 * signed in, it asks UserApi for order status with this fragment as the callback, and onSuccess
 * writes the counts into the five badges. setupViews binds the badges and registers for events,
 * and onDestroy unregisters. The complete-info prompt is re-checked when the tab becomes visible
 * and after settings returns under request code 2001.
 */
package com.bj.basi.shop.main.ui.fragment;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj.basi.shop.R;
import com.bj.basi.shop.address.ui.activity.AddressActivity;
import com.bj.basi.shop.baen.OrderStatus;
import com.bj.basi.shop.baen.User;
import com.bj.basi.shop.common.helper.AppConfig;
import com.bj.basi.shop.common.helper.AppNavigator;
import com.bj.basi.shop.common.helper.ImageLoaderUtil;
import com.bj.basi.shop.common.helper.UserManager;
import com.bj.basi.shop.common.ui.BaseFragment;
import com.bj.basi.shop.event.LoginSuccess;
import com.bj.basi.shop.main.UserApi;
import com.bj.basi.shop.main.ui.activity.LoginActivity;
import com.bj.basi.shop.main.ui.activity.MainActivity;
import com.bj.basi.shop.main.ui.activity.SettingActivity;
import com.bj.basi.shop.main.ui.activity.UserActivity;
import com.bj.common.callback.Callback;
import com.bj.common.util.AppUtils;
import com.bj.common.util.PrefUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 用户中心
 */

public class UserFragment extends BaseFragment implements View.OnClickListener, Callback<OrderStatus> {

    /**
     * updateUserInfo hides this layout when nobody is signed in and shows it otherwise.
     */
    private View userLayout;

    /**
     * Bound in setupViews onto the order buttons. Each badge holds the count from the last
     * successful order-status call.
     */
    private Badge waitPayBadge;
    private Badge waitSendBadge;
    private Badge hasSendBadge;
    private Badge waitCommentBadge;
    private Badge afterServiceBadge;
    /**
     * Also acts as a readiness flag. It stays null until setupViews runs, and setUserVisibleHint
     * skips all its work while it is null.
     */
    private TextView mobilizationAd;

    /**
     * 显示用户信息
     */
    private void updateUserInfo() {
        // A null user means signed out. The name then shows the no-login text, the phone is blank,
        // both avatars load from an empty URL and the user layout is hidden.
        User user = UserManager.getInstance().getCurrentUser();
        TextView nameView = (TextView) rootView.findViewById(R.id.tv_name);
        nameView.setText(user != null ? user.getNickname() : getStringRes(R.string.no_login));
        TextView phoneView = (TextView) rootView.findViewById(R.id.tv_phone);
        // A signed-in user with an empty phone gets the format string filled with the no-bind text
        // in place of a number.
        phoneView.setText(user != null ?
                String.format(getStringRes(R.string.user_phone_format),
                        AppUtils.isEmpty(user.getPhone()) ? getStringRes(R.string.no_bind) :
                                user.getPhone()) : "");
        ImageView avatar = (ImageView) rootView.findViewById(R.id.iv_avatar);
        ImageLoaderUtil.loadImage(user != null ? user.getAvatar() : "", avatar, getActivity());
        // The same avatar URL is loaded again, blurred and at 80% opacity, as the header
        // background.
        avatar = (ImageView) rootView.findViewById(R.id.iv_avatar_bg);
        ImageLoaderUtil.loadBlurredImage(user != null ? user.getAvatar() : "", avatar, getActivity());
        avatar.setAlpha(0.8f);
        userLayout.setVisibility(user != null ? View.VISIBLE : View.GONE);
        // Order counts are fetched only for a signed-in user. When signed out, the badges keep
        // whatever they last showed.
        if (user != null) {
            UserApi userApi = new UserApi();
            userApi.getOrderStatus(this);
        }
    }

    /**
     * 是否显示完善信息
     */
    private void updateCompleteTip() {
        // The tip is shown only when a user is signed in, has no phone, has not closed the tip
        // before, and UserManager allows completing info. Every other case hides it.
        final View completeTip = rootView.findViewById(R.id.layout_complete_tip);
        if (!UserManager.getInstance().isLoggedIn()) {
            completeTip.setVisibility(View.GONE);
        } else {
            // The flag is stored per user, keyed by the user id as a string, and defaults to true.
            // A user therefore sees the tip until they close it.
            boolean showTip = PrefUtils.getBoolean(getContext(), "" +
                    UserManager.getInstance().getCurrentUser().getUserId(), "showCompleteTip", true);
            if (AppUtils.isEmpty(UserManager.getInstance().getCurrentUser().getPhone()) && showTip) {
                if (!UserManager.getInstance().canCompleteInfo()) {
                    completeTip.setVisibility(View.GONE);
                } else {
                    completeTip.setVisibility(View.VISIBLE);
                    completeTip.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(getContext(), SettingActivity.class);
                            intent.putExtra("complete_phone", true);
                            // Request code 2001 brings the settings result back to
                            // onActivityResult, which re-checks this tip.
                            startActivityForResult(intent, 2001);
                        }
                    });
                    rootView.findViewById(R.id.iv_complete_close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            completeTip.setVisibility(View.GONE);
                            // Writing false under this user id keeps the tip hidden on later
                            // visits, because updateCompleteTip reads the same key.
                            PrefUtils.putBoolean(getContext(), "" +
                                    UserManager.getInstance().getCurrentUser().getUserId(), "showCompleteTip", false);
                        }
                    });
                    TextView completeTipText = (TextView) rootView.findViewById(R.id.tv_complete_tip);
                    // The tip string must be at least 20 characters long. The two spans colour
                    // characters 0–3 and 18–19, and setSpan throws if an end index passes the text
                    // length.
                    SpannableString span = new SpannableString(getStringRes(R.string.complete_info_tip));
                    span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                            0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorPrimary)),
                            18, 20, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    completeTipText.setText(span);
                }
            } else {
                completeTip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSuccess(OrderStatus orderStatus) {
        // Each badge takes one field of the response. The has-send badge shows the wait-receive
        // count, and the after-service badge shows the back-or-refund count.
        waitPayBadge.setBadgeNumber(orderStatus.getWaitPay());
        waitSendBadge.setBadgeNumber(orderStatus.getWaitDeliver());
        waitCommentBadge.setBadgeNumber(orderStatus.getWaitComment());
        hasSendBadge.setBadgeNumber(orderStatus.getWaitReceive());
        afterServiceBadge.setBadgeNumber(orderStatus.getBackOrRefunds());
    }

    /**
     * A failed fetch leaves the badges as they were and shows nothing.
     */
    @Override
    public void onFailure(String message) {
    }

    @Override
    protected void setupViews() {
        userLayout = rootView.findViewById(R.id.layout_user);
        mobilizationAd = (TextView) rootView.findViewById(R.id.tv_mobilization_ad);
        // Every menu row shares this fragment as its listener; onClick tells them apart by view
        // id.
        rootView.findViewById(R.id.layout_user_info).setOnClickListener(this);
        rootView.findViewById(R.id.tv_gm).setOnClickListener(this);
        rootView.findViewById(R.id.tv_setting).setOnClickListener(this);
        rootView.findViewById(R.id.tv_gm).setOnClickListener(this);
        rootView.findViewById(R.id.tv_user_order).setOnClickListener(this);
        rootView.findViewById(R.id.tv_wait_pay).setOnClickListener(this);
        rootView.findViewById(R.id.tv_wait_send).setOnClickListener(this);
        rootView.findViewById(R.id.tv_wait_comment).setOnClickListener(this);
        rootView.findViewById(R.id.tv_after_service).setOnClickListener(this);
        rootView.findViewById(R.id.tv_has_send).setOnClickListener(this);
        rootView.findViewById(R.id.tv_address).setOnClickListener(this);
        rootView.findViewById(R.id.tv_mobilization).setOnClickListener(this);
        rootView.findViewById(R.id.tv_coupon).setOnClickListener(this);
        rootView.findViewById(R.id.tv_duijiang).setOnClickListener(this);

        // bindTarget attaches a badge view to each order button. The returned Badge is kept for
        // later count updates.
        waitPayBadge = new QBadgeView(getContext()).bindTarget(rootView.findViewById(R.id.tv_wait_pay));
        waitSendBadge = new QBadgeView(getContext()).bindTarget(rootView.findViewById(R.id.tv_wait_send));
        hasSendBadge = new QBadgeView(getContext()).bindTarget(rootView.findViewById(R.id.tv_has_send));
        waitCommentBadge = new QBadgeView(getContext()).bindTarget(rootView.findViewById(R.id.tv_wait_comment));
        afterServiceBadge = new QBadgeView(getContext()).bindTarget(rootView.findViewById(R.id.tv_after_service));

        int color = getResources().getColor(R.color.colorPrimary);
        waitPayBadge.setBadgeBackgroundColor(color).setShowShadow(false);
        waitSendBadge.setBadgeBackgroundColor(color).setShowShadow(false);
        hasSendBadge.setBadgeBackgroundColor(color).setShowShadow(false);
        waitCommentBadge.setBadgeBackgroundColor(color).setShowShadow(false);
        afterServiceBadge.setBadgeBackgroundColor(color).setShowShadow(false);

        // Registered here and unregistered in onDestroy, so loginSuccess can arrive at any point
        // in between.
        EventBus.getDefault().register(this);
    }

    @Override
    protected String getTitleText() {
        return getStringRes(R.string.user_center);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user;
    }

    @Subscribe
    public void loginSuccess(LoginSuccess loginSuccess) {
        // Refreshes the header right after login instead of waiting for the next resume.
        updateUserInfo();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case 2001:
                // Only a settings result that reports a completed phone triggers the follow-up. A
                // result without the extra counts as false.
                Boolean completePhone = data.getBooleanExtra("complete_phone", false);
                // The host must be MainActivity for the cast. It shows its coupon dialog, and then
                // the tip is re-checked so it hides once a phone exists.
                if (completePhone) {
                    ((MainActivity) getActivity()).showCouponDialog();
                    updateCompleteTip();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_address:
                startActivity(new Intent(getContext(), AddressActivity.class));
                break;
            case R.id.tv_gm:
                AppNavigator.openCustomerService(getContext());
                break;
            case R.id.layout_user_info:
                // A signed-in user opens the profile screen. Otherwise the login screen opens,
                // entering with a custom animation while the current screen stays put.
                if (UserManager.getInstance().isLoggedIn()) {
                    startActivity(new Intent(getContext(), UserActivity.class));
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    getActivity().overridePendingTransition(R.anim.activity_in, R.anim.activity_keep);
                }
                break;
            case R.id.tv_user_order:
                // The five order entries pass codes 1 through 5 to AppNavigator, one code per
                // button.
                AppNavigator.openOrderList(getContext(), 1);
                break;
            case R.id.tv_wait_pay:
                AppNavigator.openOrderList(getContext(), 2);
                break;
            case R.id.tv_wait_send:
                AppNavigator.openOrderList(getContext(), 3);
                break;
            case R.id.tv_has_send:
                AppNavigator.openOrderList(getContext(), 4);
                break;
            case R.id.tv_wait_comment:
                AppNavigator.openOrderList(getContext(), 5);
                break;
            case R.id.tv_after_service:
                AppNavigator.openRouteByCode(getContext(), "customerServiceUrl", "");
                break;
            case R.id.tv_mobilization:
                // Reads the current user's phone directly, so this entry relies on someone being
                // signed in. Without a phone, settings opens in complete-phone mode without a
                // request code, so onActivityResult does not run for it. Otherwise the
                // mobilization route opens.
                if (AppUtils.isEmpty(UserManager.getInstance().getCurrentUser().getPhone())) {
                    AppUtils.showToast(getContext(), getStringRes(R.string.please_complete_info));
                    Intent intent = new Intent(getContext(), SettingActivity.class);
                    intent.putExtra("complete_phone", true);
                    startActivity(intent);
                } else {
                    AppNavigator.openRouteByCode(getContext(), "mobilizationUrl", "");
                }
                break;
            case R.id.tv_coupon:
                AppNavigator.openRouteByCode(getContext(), "myCouponUrl", "");
                break;
            case R.id.tv_duijiang:
                AppNavigator.openRouteByCode(getContext(), "rewardUrl", "");
                break;
            case R.id.tv_setting:
                // Uses the same request code as the tip, so returning from settings with a
                // completed phone also triggers the coupon dialog.
                startActivityForResult(new Intent(getContext(), SettingActivity.class), 2001);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the user and re-fetches order counts, so changes made on other
        // screens show up on return.
        updateUserInfo();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // setUserVisibleHint can be called before the view exists. The null check skips the work
        // until setupViews has set this field.
        if (mobilizationAd != null) {
            // A non-empty channel from AppConfig is shown as the ad text. An empty channel makes
            // the view INVISIBLE, so it still takes its space in the layout.
            if (!AppUtils.isEmpty(AppConfig.getInstance().getChannel())) {
                mobilizationAd.setVisibility(View.VISIBLE);
                mobilizationAd.setText(AppConfig.getInstance().getChannel());
            } else {
                mobilizationAd.setVisibility(View.INVISIBLE);
            }
            updateCompleteTip();
        }
    }

}
