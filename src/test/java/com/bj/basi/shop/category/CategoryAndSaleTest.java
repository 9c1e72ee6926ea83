/*
 * Drives the category and sale tabs of the main screen under Robolectric against the in-process
 * Backend shop, whose seed JSON every test reads and some tests temporarily replace. setUp calls
 * Backend.freshProcess, grants the storage permissions and builds a MainActivity. Each test then
 * selects a tab, finds that tab's fragment view through tab and uses await until the adapters
 * fill. It then checks rows, visibility and the url extra of the activity started next. Tests that
 * swap a seed entry put the saved array back in finally, so the shared seed is intact for later
 * tests.
 */
package com.bj.basi.shop.category;

import static com.bj.basi.shop.Backend.await;
import static com.bj.basi.shop.Backend.nextStarted;
import static com.bj.basi.shop.Backend.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.bj.basi.shop.Backend;
import com.bj.basi.shop.R;
import com.bj.basi.shop.category.ui.CategoryFragment;
import com.bj.basi.shop.main.ui.activity.MainActivity;
import com.bj.basi.shop.sale.ui.SaleFragment;

import cn.iwgang.countdownview.CountdownView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryAndSaleTest {
    /**
     * Rebuilt before each test; noParentCategoriesLeaveTheCategoryTabEmpty overwrites it with a
     * screen built after its seed change.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        Backend.freshProcess();
        // Granted before buildActivity, so the activity's setup already sees both permissions as
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the view of the first attached fragment of the given type. When none is attached,
     * the AssertionError names the type and fails the test.
     */
    private View tab(Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type);
    }


    @Test
    public void categoryTabShowsAParentsChildrenAndOpensTheirGoods() {
        main.selectTab(R.id.bv_sort);
        View tab = tab(CategoryFragment.class);
        RecyclerView parents = tab.findViewById(R.id.rv_category_list);
        RecyclerView content = tab.findViewById(R.id.rv_category_content);
        // Content rows come from a request, so the test waits until the adapter exists and holds
        // at least one row before either list is read.
        await(() -> content.getAdapter() != null && content.getAdapter().getItemCount() > 0);
        // The seed gives three parent categories; index 2 is the one the empty-parent test expects
        // to have no children.
        assertEquals(3, parents.getAdapter().getItemCount());
        assertTrue(Backend.texts(tab).contains("纯棉T恤"));
        // Row 0 of the content opens the goods list for category id 1, and the last row holds
        // child entries whose tv_1 label opens id 121.
        row(content, 0).performClick();
        assertEquals("http://shop.example/category/goodsList?categoryId=1", nextStarted().getStringExtra("url"));
        // The last row is found from the adapter count, which is already known to be above zero
        // after the wait.
        View children = row(content, content.getAdapter().getItemCount() - 1);
        children.findViewById(R.id.tv_1).performClick();
        assertEquals("http://shop.example/category/goodsList?categoryId=121", nextStarted().getStringExtra("url"));
        tab.findViewById(R.id.tv_search).performClick();
        assertEquals("http://shop.example/search-web", nextStarted().getStringExtra("url"));
    }

    @Test
    public void anEmptyParentShowsTheEmptyViewAndACachedOneComesBack() {
        main.selectTab(R.id.bv_sort);
        View tab = tab(CategoryFragment.class);
        RecyclerView parents = tab.findViewById(R.id.rv_category_list);
        RecyclerView content = tab.findViewById(R.id.rv_category_content);
        await(() -> content.getAdapter() != null && content.getAdapter().getItemCount() > 0);
        // Selecting the third parent must hide the content list and show layout_empty.
        row(parents, 2).performClick();
        await(() -> tab.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, content.getVisibility());
        // Returning to the first parent must switch both views back; only the visibility is
        // checked, not where the rows came from.
        row(parents, 0).performClick();
        await(() -> content.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, tab.findViewById(R.id.layout_empty).getVisibility());
    }

    @Test
    public void saleTabShowsPromotionsWithRunningCountdownsAndOpensGoods() {
        main.selectTab(R.id.bv_sale);
        View tab = tab(SaleFragment.class);
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        // The sale list also fills asynchronously; tv_empty must stay hidden once rows exist.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, tab.findViewById(R.id.tv_empty).getVisibility());
        CountdownView countdown = row(list, 0).findViewById(R.id.time_countdown);
        long left = countdown.getRemainTime();
        // The first promotion's countdown must start near its full span: 7000 * 1000L - 60000 is
        // 6,940,000 ms, so any reading above that is within a minute of 7000 seconds.
        assertTrue(left > 7000 * 1000L - 60000);
        // Waiting until the value drops shows the countdown ticks rather than showing a fixed
        // figure.
        await(() -> countdown.getRemainTime() < left);
        TextView more = row(list, 4).findViewById(R.id.tv_more);
        assertEquals("查看更多", more.getText().toString());
        // The count is kept before the label at row 4 is clicked, so the wait can demand exactly
        // one extra row.
        int collapsed = list.getAdapter().getItemCount();
        // Advancing the main looper one simulated minute before the redraw means a restarted
        // countdown would fail the later check.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(1));
        row(list, 4).performClick();
        await(() -> list.getAdapter().getItemCount() == collapsed + 1);
        // the redrawn label goes on counting down from where it was
        row(list, 0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // After 60 s plus 2 s of looper time, the remaining time must sit at least 50,000 ms below
        // the first reading, which leaves 12 s of slack.
        assertTrue(((CountdownView) row(list, 0).findViewById(R.id.time_countdown)).getRemainTime() < left - 50000);
        // Row 1 is the first goods row after the expand; its buy button opens the goods spec page
        // for spec 101.
        row(list, 1).findViewById(R.id.tv_buy).performClick();
        assertEquals("http://shop.example/goods/goodsSpec?specId=101", nextStarted().getStringExtra("url"));
    }

    @Test
    public void saleRefreshStopsOnAnEmptyAnswerOrAFailure() {
        main.selectTab(R.id.bv_sale);
        View tab = tab(SaleFragment.class);
        RecyclerView list = tab.findViewById(R.id.recyclerView);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        SwipeRefreshLayout refresh = tab.findViewById(R.id.layout_refresh);
        // The SaleFragment itself is the refresh listener, so calling onRefresh directly runs the
        // same reload a swipe would start.
        SwipeRefreshLayout.OnRefreshListener sale = (SwipeRefreshLayout.OnRefreshListener) main.getSupportFragmentManager()
                .getFragments().stream().filter(f -> f instanceof SaleFragment).findFirst().get();
        // The original array is held here so finally can restore it whether or not the assertions
        // pass.
        JSONArray promotions = Backend.shop().seed.getJSONArray("promotions");
        try {
            Backend.shop().seed.put("promotions", new JSONArray());
            // The spinner is switched on by hand first, so the wait proves onRefresh turns it off.
            refresh.setRefreshing(true);
            sale.onRefresh();
            await(() -> !refresh.isRefreshing());
            // An empty answer must show tv_empty and leave zero rows.
            assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_empty).getVisibility());
            assertEquals(0, list.getAdapter().getItemCount());
            // the server fails: the spinner stops all the same
            Backend.shop().seed.remove("promotions");
            refresh.setRefreshing(true);
            sale.onRefresh();
            await(() -> !refresh.isRefreshing());
        } finally {
            Backend.shop().seed.put("promotions", promotions);
        }
    }

    @Test
    public void noParentCategoriesLeaveTheCategoryTabEmpty() {
        // The seed changes before a new activity is built, so that screen's first category load
        // already sees an empty list.
        JSONArray categories = Backend.shop().seed.getJSONArray("categories");
        Backend.shop().seed.put("categories", new JSONArray());
        try {
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            main.selectTab(R.id.bv_sort);
            RecyclerView parents = tab(CategoryFragment.class).findViewById(R.id.rv_category_list);
            // The test waits only for the adapter to exist and then requires zero rows, so an
            // empty answer must still install an adapter.
            await(() -> parents.getAdapter() != null);
            assertEquals(0, parents.getAdapter().getItemCount());
        } finally {
            Backend.shop().seed.put("categories", categories);
        }
    }
}
