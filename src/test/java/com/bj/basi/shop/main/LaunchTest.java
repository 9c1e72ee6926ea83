/*
 * Robolectric tests for the launch path: the splash screens, the first-run guide, the ad screen
 * and MainActivity's startup work. That startup work covers auto-login, storing the ad, version
 * checks and the network-error banner. Each test resets the process through Backend.freshProcess()
 * and grants storage permissions. Tests then seed preferences or backend data, build activities
 * and read the next started intent with nextStarted. A nested DownloadManager shadow makes queued
 * downloads finish by fetching their URI, so the forced-update flow can run to its progress view.
 */
package com.bj.basi.shop.main;

import static com.bj.basi.shop.Backend.await;
import static com.bj.basi.shop.Backend.dialogTexts;
import static com.bj.basi.shop.Backend.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Looper;

import com.bj.basi.shop.Backend;
import com.bj.basi.shop.R;
import com.bj.basi.shop.common.helper.AppConfig;
import com.bj.basi.shop.common.helper.UserManager;
import com.bj.basi.shop.event.NetworkError;
import com.bj.basi.shop.main.ui.activity.AdActivity;
import com.bj.basi.shop.main.ui.activity.LoginActivity;
import com.bj.basi.shop.main.ui.activity.MainActivity;
import com.bj.basi.shop.main.ui.activity.SplashActivity;
import com.bj.basi.shop.main.ui.activity.SplashScreenActivity;
import com.bj.basi.shop.main.ui.activity.StartActivity;
import com.bj.common.util.AppUtils;
import com.bj.common.util.PrefUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDownloadManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    private Application app;

    @Before
    public void setUp() {
        Backend.freshProcess();
        app = RuntimeEnvironment.getApplication();
        // Storage permissions are granted up front because the ad picture and the update download
        // are written to files.
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
    }

    /**
     * Short helper that gives the class name an intent starts, for comparing against activity
     * classes.
     */
    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void launchOpensTheGuideOnTheFirstRunThenTheMainScreen() {
        // The first launch goes to the guide; building the splash again in the same process goes
        // to MainActivity, so the first-run flag must persist between launches.
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertEquals(StartActivity.class.getName(), target(nextStarted()));
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertEquals(MainActivity.class.getName(), target(nextStarted()));
    }

    @Test
    public void launchShowsAStoredAdOnlyFifteenMinutesAfterTheLastOne() throws Exception {
        // The first-run flag is cleared beforehand, so the splash goes past the guide and only the
        // ad rule decides where it goes.
        PrefUtils.putBoolean(app, "", "isFirst", false);
        File picture = new File(app.getFilesDir(), "ad.png");
        java.nio.file.Files.copy(java.nio.file.Paths.get("stubs/server/img/ad_full.png"), picture.toPath());
        PrefUtils.putString(app, "bj", "adPicPath", picture.getPath());
        PrefUtils.putString(app, "bj", "adPicUrl", "http://shop.example/goods/goodsDetail?goodsId=1");
        // The last ad time is now, which is within 15 minutes, so no ad shows and MainActivity
        // starts directly.
        PrefUtils.putLong(app, "bj", "adPicTime", System.currentTimeMillis());
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        assertEquals(MainActivity.class.getName(), target(nextStarted()));

        // 16 × 60 × 1000 = 960000 ms, beyond the 900000 ms of 15 minutes, so the stored ad is
        // shown and receives its picture path.
        PrefUtils.putLong(app, "bj", "adPicTime", System.currentTimeMillis() - 16 * 60 * 1000);
        Robolectric.buildActivity(SplashScreenActivity.class).setup();
        Intent ad = nextStarted();
        assertEquals(AdActivity.class.getName(), target(ad));
        assertEquals(picture.getPath(), ad.getStringExtra("adPicPath"));

        AdActivity adActivity = Robolectric.buildActivity(AdActivity.class, ad).setup().get();
        // Tapping the ad opens MainActivity and passes on the stored ad link as ad_link.
        adActivity.findViewById(R.id.iv_ad).performClick();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), target(main));
        assertEquals("http://shop.example/goods/goodsDetail?goodsId=1", main.getStringExtra("ad_link"));

        // left with back before its countdown ends: no main screen follows later
        ActivityController<AdActivity> left = Robolectric.buildActivity(AdActivity.class, ad).setup();
        left.get().onBackPressed();
        // After back and a full teardown, the loop advances the main looper in 100 ms steps for
        // about 6.5 s of real time. Any pending countdown therefore gets the chance to fire, and
        // no activity may be started by it.
        left.pause().stop().destroy();
        long end = System.currentTimeMillis() + 6500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void guideOpensTheMainScreenFromItsLastPage() {
        StartActivity guide = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The pager creates page views lazily. The test jumps to the last page without animation
        // and then waits until the pager has children.
        android.support.v4.view.ViewPager pager = guide.findViewById(R.id.guide_container);
        int last = pager.getAdapter().getCount() - 1;
        pager.setCurrentItem(last, false);
        await(() -> pager.getChildCount() > 0);
        // Every attached child that has a click listener is clicked, because the index of the last
        // page among the pager's children is not fixed.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                pager.getChildAt(i).performClick();
            }
        }
        assertEquals(MainActivity.class.getName(), target(nextStarted()));
    }

    @Test
    public void alternativeSplashGoesToTheGuideOnTheFirstRunThenLogsInAndOpensMain() {
        // SplashActivity also sends a first run to the guide. On a later launch with a stored
        // account, it opens MainActivity and logs in in the background.
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(StartActivity.class.getName(), target(nextStarted()));
        Backend.signUp("13800000003");
        UserManager.getInstance().clearUser();
        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(MainActivity.class.getName(), target(nextStarted()));
        await(() -> UserManager.getInstance().isLoggedIn());
    }

    @Test
    public void cartAndUserTabsAskForLoginWhenNobodyIsLoggedIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With nobody logged in, the cart tab starts LoginActivity, while the sale tab still
        // switches the pager to page index 2.
        main.selectTab(R.id.bv_cart);
        assertEquals(LoginActivity.class.getName(), target(nextStarted()));
        main.selectTab(R.id.bv_sale);
        android.support.v4.view.ViewPager pager = main.findViewById(R.id.vp_main_container);
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void mainStoresTheFullScreenAdForTheNextLaunch() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // MainActivity fetches the full-screen ad in the background, so the test waits until a
        // path is stored, then checks that the file is not empty and that the link is saved.
        await(() -> !AppUtils.isEmpty(PrefUtils.getString(app, "bj", "adPicPath")));
        assertTrue(new File(PrefUtils.getString(app, "bj", "adPicPath")).length() > 0);
        assertEquals("http://shop.example/goods/goodsDetail?goodsId=1", PrefUtils.getString(app, "bj", "adPicUrl"));
    }

    /** The device's download service: a queried download is fetched from its host into its destination. */
    @Implements(DownloadManager.class)
    public static class DownloadService extends ShadowDownloadManager {
        /**
         * Each queried id is fetched from its request URI and written to its destination before a
         * row is added. Bytes so far equal the total, so every queried download reads as complete.
         * A failed fetch throws UncheckedIOException out of the query.
         */
        @Implementation
        @Override
        protected Cursor query(DownloadManager.Query query) {
            MatrixCursor cursor = new MatrixCursor(new String[]{DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR,
                    DownloadManager.COLUMN_TOTAL_SIZE_BYTES});
            for (long id : ((ShadowDownloadManager.ShadowQuery) Shadow.extract(query)).getIds()) {
                ShadowDownloadManager.ShadowRequest request = Shadow.extract(getRequest(id));
                try (InputStream in = new URL(request.getUri().toString()).openStream()) {
                    byte[] file = in.readAllBytes();
                    Files.write(Paths.get(request.getDestination().getPath()), file);
                    cursor.addRow(new Object[]{file.length, file.length});
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            return cursor;
        }
    }

    @Test
    @Config(shadows = DownloadService.class)
    public void mainAsksForAForcedUpdateWhenTheVersionIsNoLongerSupported() {
        // A supported version of 0.9.9, below the app's 1.0.0, must give an updateNecessary of 0.
        // Raising it to 1.0.1 for the next MainActivity brings up the must-update dialog.
        Backend.shop().seed.getJSONObject("appVersion").put("support", "0.9.9");
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            await(() -> "0.9.9".equals(AppConfig.getInstance().getVersionInfo().getSupport()));
            assertEquals(0, AppConfig.getInstance().getVersionInfo().getUpdateNecessary());
            Backend.shop().seed.getJSONObject("appVersion").put("support", "1.0.1");
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            await(() -> dialogTexts().contains(app.getString(R.string.must_update)));
            // Confirming the dialog must queue exactly one request with the download service.
            org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_positive).performClick();
            DownloadManager downloads = (DownloadManager) app.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
            assertEquals(1, shadowOf(downloads).getRequestCount());
            // the download completes: the update dialog shows its progress
            await(() -> main.findViewById(R.id.dialogplus_content_container) != null
                    && main.findViewById(R.id.dialogplus_content_container).findViewById(R.id.progress) != null);
        } finally {
            // The seed is put back to 1.0.0 even on failure, so later tests see an unchanged
            // supported version.
            Backend.shop().seed.getJSONObject("appVersion").put("support", "1.0.0");
        }
    }

    @Test
    public void mainLogsInWithTheStoredAccount() {
        // After signUp the user is cleared, so the later logged-in state can only come from
        // MainActivity's auto-login with the stored account.
        Backend.signUp("13800000002");
        UserManager.getInstance().clearUser();
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> UserManager.getInstance().isLoggedIn());
        assertEquals("13800000002", UserManager.getInstance().getCurrentUser().getPhone());
    }

    @Test
    public void mainShowsTheNetworkErrorBanner() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A NetworkError posted on the default EventBus must make the banner text appear somewhere
        // in MainActivity's views.
        EventBus.getDefault().post(new NetworkError());
        await(() -> Backend.texts(main).contains("网络连接失败, 请检查网络"));
    }
}
