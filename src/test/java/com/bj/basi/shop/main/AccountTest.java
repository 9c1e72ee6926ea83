/*
 * Robolectric tests that drive the account screens (login, register, password reset, settings,
 * profile, feedback and about) against the in-process backend that Backend provides. Each test
 * starts from Backend.freshProcess() and then usually calls Backend.signUp for its own phone
 * number. The tests then operate the real activities through view ids, using the private type,
 * click and login helpers. Asynchronous results are checked by polling with await or awaitToast,
 * and by reading the backend's recorded state through Backend.shop(), such as SMS codes, uploads
 * and feedback entries.
 */
package com.bj.basi.shop.main;

import static com.bj.basi.shop.Backend.await;
import static com.bj.basi.shop.Backend.dialogTexts;
import static com.bj.basi.shop.Backend.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bj.basi.shop.Backend;
import com.bj.basi.shop.R;
import com.bj.basi.shop.common.helper.UserManager;
import com.bj.basi.shop.main.ui.activity.AboutActivity;
import com.bj.basi.shop.main.ui.activity.LoginActivity;
import com.bj.basi.shop.main.ui.activity.MainActivity;
import com.bj.basi.shop.main.ui.activity.RegisterOrFindActivity;
import com.bj.basi.shop.main.ui.activity.SettingActivity;
import com.bj.basi.shop.main.ui.activity.UserActivity;
import com.bj.basi.shop.main.ui.activity.UserFeedBackActivity;
import com.bj.basi.shop.main.ui.activity.WebViewActivity;
import com.bj.common.util.AppUtils;
import com.bj.common.util.PrefUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Application from Robolectric, reread in setUp for each test; used for string resources,
     * preferences and the cache directory.
     */
    private Application app;

    @Before
    public void setUp() {
        // Reset comes first so that no user, preference or backend record from an earlier test
        // leaks into this one.
        Backend.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Casts to EditText, so an id that names any other kind of view fails with a
     * ClassCastException instead of typing.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Only the latest toast is compared. Two awaits in a row therefore only tell steps apart when
     * their expected texts differ, as they do in every test here.
     */
    private static void awaitToast(String text) {
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Opens a new LoginActivity each time and submits the form, but does not wait for the outcome;
     * callers await the toast that follows.
     */
    private LoginActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.tv_to_login);
        // Typing waits until the account field is enabled, which the test expects to follow the
        // tv_to_login click.
        await(() -> login.findViewById(R.id.et_account).isEnabled());
        type(login, R.id.et_account, phone);
        type(login, R.id.et_password, password);
        click(login, R.id.tv_login);
        return login;
    }

    @Test
    public void logInWithPhoneAndPasswordStoresTheAccountForAutoLogin() {
        // signUp is expected to leave an account whose password is secret1; clearing the user
        // afterwards forces a real login.
        Backend.signUp("2025550101");
        UserManager.getInstance().clearUser();
        LoginActivity login = login("2025550101", "secret1");
        awaitToast(app.getString(R.string.login_success));
        assertTrue(login.isFinishing());
        assertEquals("2025550101", UserManager.getInstance().getCurrentUser().getPhone());
        // The saved password is the MD5 of the plain text, not the text itself, so the assertion
        // compares hashes.
        assertEquals(AppUtils.md5("secret1"), PrefUtils.getString(app, "bj", "password"));
    }

    @Test
    public void loginShowsTheServersMessageForAWrongPasswordAndRefusesEmptyFields() {
        Backend.signUp("2025550102");
        UserManager.getInstance().clearUser();
        login("2025550102", "wrong");
        // The expected text is the message the backend returns for a wrong password, shown as it
        // is.
        awaitToast("密码错误");
        assertFalse(UserManager.getInstance().isLoggedIn());
        // Each empty field is refused before any request, with the matching input prompt; the
        // phone is checked before the password.
        login("", "secret1");
        awaitToast(app.getString(R.string.input_phone));
        login("2025550102", "");
        awaitToast(app.getString(R.string.input_password));
    }

    @Test
    public void wechatLoginShowsOnlyWithWechatInstalledAndIsNotAuthorisedHere() {
        // The wechat button is INVISIBLE, not GONE, while no package with the checked name is
        // installed. Visibility is decided when the activity is built, so a second activity is
        // needed after the install.
        LoginActivity without = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.INVISIBLE, without.findViewById(R.id.tv_wechat).getVisibility());
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        LoginActivity with = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(View.VISIBLE, with.findViewById(R.id.tv_wechat).getVisibility());
        click(with, R.id.tv_wechat);
        // The login is never completed by the backend, so the screen stays open and nobody ends up
        // logged in.
        await(() -> !with.isFinishing());
        assertFalse(UserManager.getInstance().isLoggedIn());
    }

    /**
     * Opens the verification screen in the given mode (0 for register, 1 for reset, as the tests
     * use it), then sends a code and waits for the success toast. The backend keeps the code in
     * smsCodes under the phone number.
     */
    private RegisterOrFindActivity verifyScreen(int uiType, String phone) {
        RegisterOrFindActivity screen = Robolectric.buildActivity(RegisterOrFindActivity.class,
                new Intent(app, RegisterOrFindActivity.class).putExtra("uiType", uiType)).setup().get();
        type(screen, R.id.et_phone, phone);
        click(screen, R.id.tv_send_message);
        awaitToast(app.getString(R.string.send_message_success));
        return screen;
    }

    @Test
    public void registerWithTheSmsCodeOpensTheMainScreen() {
        RegisterOrFindActivity register = verifyScreen(0, "2025550103");
        // After a successful send, the send button stays disabled; compare the format-error case,
        // where it stays enabled.
        assertFalse(register.findViewById(R.id.tv_send_message).isEnabled());
        // 999999x is never a code the backend issued, so the first submit gets the backend's
        // wrong-code message.
        type(register, R.id.et_code, "999999x");
        type(register, R.id.et_password, "secret1");
        click(register, R.id.tv_ui_action);
        awaitToast("验证码错误");
        type(register, R.id.et_code, Backend.shop().smsCodes.get("2025550103"));
        // 2025550199 is never signed up, so the referrer check refuses it. Clearing the field lets
        // the same form register.
        type(register, R.id.et_recommend, "2025550199");
        click(register, R.id.tv_ui_action);
        awaitToast(app.getString(R.string.no_recommend_phone));
        type(register, R.id.et_recommend, "");
        click(register, R.id.tv_ui_action);
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("2025550103", UserManager.getInstance().getCurrentUser().getPhone());
    }

    @Test
    public void sendingTheCodeChecksThePhoneLength() {
        RegisterOrFindActivity register = Robolectric.buildActivity(RegisterOrFindActivity.class).setup().get();
        // 12345 has too few digits, so the format error appears locally and the button stays
        // usable for another attempt.
        type(register, R.id.et_phone, "12345");
        click(register, R.id.tv_send_message);
        awaitToast(app.getString(R.string.phone_format_error));
        assertTrue(register.findViewById(R.id.tv_send_message).isEnabled());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        Backend.signUp("2025550104");
        UserManager.getInstance().clearUser();
        RegisterOrFindActivity reset = verifyScreen(1, "2025550104");
        type(reset, R.id.et_code, Backend.shop().smsCodes.get("2025550104"));
        type(reset, R.id.et_password, "newpass");
        click(reset, R.id.tv_ui_action);
        // The reset account logs in with the new password afterwards, which shows that the reset
        // reached the backend.
        awaitToast(app.getString(R.string.find_password_success));
        login("2025550104", "newpass");
        awaitToast(app.getString(R.string.login_success));
    }

    @Test
    public void settingsChangeThePasswordThenLogOut() {
        Backend.signUp("2025550105");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("2025550105", ((TextView) settings.findViewById(R.id.tv_phone)).getText().toString());
        click(settings, R.id.tv_modify_password);
        type(settings, R.id.et_old, "secret1");
        type(settings, R.id.et_new, "secret2");
        click(settings, R.id.tv_ok);
        // This success message appears in a dialog rather than a toast, so the check polls the
        // open dialogs' texts.
        await(() -> dialogTexts().contains(app.getString(R.string.modify_password_success)));
        assertEquals(AppUtils.md5("secret2"), PrefUtils.getString(app, "bj", "password"));

        // Logout uses a fresh SettingActivity, because the first one still holds the password
        // dialog.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(again, R.id.tv_logout);
        // Logging out sends the user to MainActivity and clears the current user; the new password
        // must then work for login.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(UserManager.getInstance().isLoggedIn());
        login("2025550105", "secret2");
        awaitToast(app.getString(R.string.login_success));
    }

    @Test
    public void settingsBindAPhoneForAWechatUser() {
        Backend.shop();
        // A third-party login with no phone gives a user with no bound phone. Calling
        // Backend.shop() first makes the backend available before the API call.
        assertEquals("ok", Backend.call(cb -> new UserApi().thirdPartyLogin(app, "wx-openid-9", "token", "", "", cb)));
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        click(settings, R.id.layout_phone);
        type(settings, R.id.et_phone, "2025550109");
        click(settings, R.id.tv_send_message);
        awaitToast(app.getString(R.string.send_message_success));
        type(settings, R.id.et_code, Backend.shop().smsCodes.get("2025550109"));
        type(settings, R.id.et_password, "secret9");
        click(settings, R.id.tv_bind);
        awaitToast(app.getString(R.string.bind_phone_success));
        // The result intent is set asynchronously after binding, so the check waits for it before
        // reading complete_phone.
        await(() -> shadowOf(settings).getResultIntent() != null);
        assertTrue(shadowOf(settings).getResultIntent().getBooleanExtra("complete_phone", false));
        assertEquals("2025550109", ((TextView) settings.findViewById(R.id.tv_phone)).getText().toString());
        // Binding also stores the MD5 of the chosen password, in the same place a normal login
        // uses.
        assertEquals(AppUtils.md5("secret9"), PrefUtils.getString(app, "bj", "password"));
    }

    @Test
    public void settingsShowAndClearTheCache() throws Exception {
        Backend.signUp("2025550106");
        // 300 KiB is 307200 bytes; divided by 1048576 that is 0.29296875, which the screen shows
        // as 0.29MB.
        Files.write(new File(app.getCacheDir(), "cached").toPath(), new byte[300 * 1024]);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView size = settings.findViewById(R.id.tv_cache_size);
        await(() -> "0.29MB".equals(size.getText().toString()));
        click(settings, R.id.layout_clean_cache);
        awaitToast(app.getString(R.string.clear_cache_done));
        // The cache file itself must be gone, not just the label reset.
        assertFalse(new File(app.getCacheDir(), "cached").exists());
    }

    @Test
    public void profileChangesNicknameSexAndAvatar() throws Exception {
        Backend.signUp("2025550107");
        UserActivity profile = Robolectric.buildActivity(UserActivity.class).setup().get();
        // A new account is expected to show 女; one click on the row flips it to 男.
        assertEquals("女", ((TextView) profile.findViewById(R.id.tv_sex)).getText().toString());
        click(profile, R.id.layout_sex);
        await(() -> "男".equals(((TextView) profile.findViewById(R.id.tv_sex)).getText().toString()));
        click(profile, R.id.layout_nickname);
        type(profile, R.id.et_content, "小巴");
        click(profile, R.id.tv_ok);
        await(() -> "小巴".equals(((TextView) profile.findViewById(R.id.tv_nickname)).getText().toString()));

        // The avatar flow is expected to take the picture placed in the public Pictures directory,
        // so a real PNG is copied there first.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        Files.copy(Paths.get("stubs/server/img/goods.png"), new File(pictures, "me.png").toPath());
        click(profile, R.id.layout_avatar);
        await(() -> UserManager.getInstance().getCurrentUser().getAvatar().startsWith("http://pic.shop.example/upfiles/"));
        String stored = UserManager.getInstance().getCurrentUser().getAvatar();
        // The last segment of the stored avatar URL must be a name the backend recorded in
        // uploads; this ties the shown avatar to a real upload.
        assertTrue(Backend.shop().uploads.containsKey(stored.substring(stored.lastIndexOf('/') + 1)));

        // a change the server refuses is said
        Backend.call(cb -> new UserApi().logout(app, cb));
        // After the API logout, the backend refuses the next sex change, and its message must
        // reach the user as a toast.
        click(profile, R.id.layout_sex);
        awaitToast("请先登录");
    }

    @Test
    public void feedbackIsSentAndEmptyTextRefused() {
        Backend.signUp("2025550108");
        UserFeedBackActivity feedback = Robolectric.buildActivity(UserFeedBackActivity.class).setup().get();
        // The feedback count is taken before any click, so that the empty submission can be shown
        // to add nothing.
        int before = Backend.shop().feedback.size();
        click(feedback, R.id.btn_commit);
        assertEquals(before, Backend.shop().feedback.size());
        type(feedback, R.id.et_feedback, "希望增加更多商品");
        click(feedback, R.id.btn_commit);
        awaitToast(app.getString(R.string.commit_success));
        // The new entry lands at index before, right after any existing ones, with its text in the
        // content field.
        assertEquals("希望增加更多商品", Backend.shop().feedback.get(before).getString("content"));
    }

    @Test
    public void aboutShowsTheVersionsAndOpensTheLicence() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The version line formats the current_version string resource with 1.0.0.
        assertEquals(String.format(app.getString(R.string.current_version), "1.0.0"),
                ((TextView) about.findViewById(R.id.tv_local_version)).getText().toString());
        click(about, R.id.tv_license);
        // The licence link opens WebViewActivity, with the protocol page passed in the url extra.
        Intent page = nextStarted();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://shop.example/protocol", page.getStringExtra("url"));
    }
}
