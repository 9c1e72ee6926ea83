/*
 * Drives the address list, the address form and the state-and-city picker through Robolectric
 * against the test backend. Each test checks both what the screens show and what the backend
 * stored. setUp resets the process-wide state, and most tests then sign up their own phone number
 * and save addresses through the app, so no two tests share a user. The helpers read the current
 * user's stored addresses, open the list and wait until its rows match the backend, and find the
 * picker's state and city pages so a test can tap rows and then read the summary line or the
 * activity result.
 */
package com.bj.basi.shop.address;

import static com.bj.basi.shop.Backend.await;
import static com.bj.basi.shop.Backend.nextStarted;
import static com.bj.basi.shop.Backend.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.arlib.floatingsearchview.FloatingSearchView;
import com.bj.basi.shop.Backend;
import com.bj.basi.shop.R;
import com.bj.basi.shop.address.ui.activity.AddNewAddressActivity;
import com.bj.basi.shop.address.ui.activity.AddressActivity;
import com.bj.basi.shop.address.ui.activity.StateAndCityActivity;
import com.bj.basi.shop.address.ui.city.CityFragment;
import com.bj.basi.shop.address.ui.city.StateFragment;
import com.bj.basi.shop.baen.Address;
import com.bj.basi.shop.common.helper.UserManager;
import com.bj.basi.shop.event.AddNewAddressSuccess;
import com.bj.basi.shop.main.UserApi;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    private Application app;

    /**
     * Runs before each test, so every screen starts with no logged-in user left over from an
     * earlier test.
     */
    @Before
    public void setUp() {
        Backend.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }


    /**
     * Needs a logged-in user. Because this returns the backend's own array, a test can clear it to
     * make the next server call fail.
     */
    private JSONArray serverAddresses() {
        return Backend.shop().users.get(UserManager.getInstance().getCurrentUser().getUserId()).getJSONArray("addresses");
    }

    /**
     * Waits until the adapter exists and shows exactly as many rows as the backend holds, so the
     * row lookups that follow don't race the load.
     */
    private AddressActivity list(boolean pick) {
        AddressActivity screen = Robolectric.buildActivity(AddressActivity.class,
                new Intent(app, AddressActivity.class).putExtra("is_select", pick)).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rv_address);
        await(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == serverAddresses().size());
        return screen;
    }

    /**
     * Row 1 is the second saved address. Marking it default must change its label and the backend
     * flag, its edit button must open the form in mode 1 with that address, and deleting row 0
     * must leave one address on both sides.
     */
    @Test
    public void addressListDeletesSetsTheDefaultAndOpensTheEditor() {
        Backend.signUp("2025550501");
        Backend.address();
        Address second = Backend.address();
        AddressActivity screen = list(false);
        RecyclerView rows = screen.findViewById(R.id.rv_address);
        row(rows, 1).findViewById(R.id.tv_default).performClick();
        await(() -> app.getString(R.string.is_default_address).equals(
                ((TextView) row(rows, 1).findViewById(R.id.tv_default)).getText().toString()));
        // Backend index 1 matches row 1, so the list is expected to keep the backend's order.
        assertTrue(serverAddresses().getJSONObject(1).getBooleanValue("isDefault"));
        row(rows, 1).findViewById(R.id.tv_edit).performClick();
        Intent edit = nextStarted();
        // Mode 1 is the same value editingAnAddressUpdatesIt passes to open the form for editing.
        assertEquals(1, edit.getIntExtra("address_ui_mode", 0));
        assertEquals(second.getUserAddressId(), ((Address) edit.getSerializableExtra("edit_address")).getUserAddressId());
        row(rows, 0).findViewById(R.id.tv_delete).performClick();
        // Both counts are awaited together because the backend and the adapter change at different
        // moments.
        await(() -> serverAddresses().size() == 1 && rows.getAdapter().getItemCount() == 1);
    }

    /**
     * The list opens after logout, so its load fails with the login toast. An AddNewAddressSuccess
     * event posted afterwards must still put that address into the empty list.
     */
    @Test
    public void aListThatFailsToLoadSaysSoAndStillShowsAnAddressSavedMeanwhile() {
        Backend.signUp("2025550505");
        Address saved = Backend.address();
        Backend.call(cb -> new UserApi().logout(app, cb));
        AddressActivity screen = Robolectric.buildActivity(AddressActivity.class).setup().get();
        await(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        EventBus.getDefault().post(new AddNewAddressSuccess(saved));
        // This is checked right after post with no waiting, so the row must be added during the
        // post itself.
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rv_address)).getAdapter().getItemCount());
    }

    /**
     * In pick mode, selecting row 1 and confirming must finish with RESULT_OK and return the
     * second address under result_selected_address.
     */
    @Test
    public void pickModeReturnsTheTappedAddress() {
        Backend.signUp("2025550502");
        Backend.address();
        Address second = Backend.address();
        AddressActivity screen = list(true);
        row((RecyclerView) screen.findViewById(R.id.rv_address), 1).findViewById(R.id.iv_select).performClick();
        screen.findViewById(R.id.tv_action).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(second.getUserAddressId(),
                ((Address) shadowOf(screen).getResultIntent().getSerializableExtra("result_selected_address")).getUserAddressId());
    }

    /**
     * Sets a field's text without tapping or focusing it.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * The form checks state and city first and the address fields after, reporting each gap as a
     * toast. A complete form saves, finishes, and the list that was opened before it gains the
     * row.
     */
    @Test
    public void newAddressChecksItsFieldsThenSavesToTheList() {
        Backend.signUp("2025550503");
        AddressActivity screen = list(false);
        AddNewAddressActivity form = Robolectric.buildActivity(AddNewAddressActivity.class).setup().get();
        // With nothing filled in, the state-or-city toast comes first.
        form.findViewById(R.id.tv_action).performClick();
        assertEquals(app.getString(R.string.state_or_city_empty), ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.tv_state).performClick();
        // Tapping the state asks for a result from the picker. The test answers with Texas and
        // Austin instead of running the picker.
        Intent picker = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(StateAndCityActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("state", "Texas").putExtra("city", "Austin"));
        form.findViewById(R.id.tv_action).performClick();
        // Once state and city are set, the next thing missing is the address fields.
        assertEquals(app.getString(R.string.address_empty), ShadowToast.getTextOfLatestToast());
        type(form, R.id.et_name, "李四");
        type(form, R.id.et_phone, "5125550100");
        type(form, R.id.et_address, "2 Congress Ave");
        type(form, R.id.et_postcode, "78701");
        form.findViewById(R.id.tv_action).performClick();
        await(form::isFinishing);
        RecyclerView rows = screen.findViewById(R.id.rv_address);
        // The list is not reopened here, so the new row has to reach the screen that was already
        // open.
        await(() -> rows.getAdapter().getItemCount() == 1);
        JSONObject saved = serverAddresses().getJSONObject(0);
        assertEquals("Austin", saved.getString("city"));
        // A user's first address is expected to be stored as the default.
        assertTrue(saved.getBooleanValue("isDefault"));
    }

    /**
     * In mode 1 the form is filled from the address, and saving sends the changed street. After
     * the backend's addresses are cleared, a second save must show the server's refusal as a
     * toast.
     */
    @Test
    public void editingAnAddressUpdatesIt() {
        Backend.signUp("2025550504");
        Address address = Backend.address();
        AddNewAddressActivity form = Robolectric.buildActivity(AddNewAddressActivity.class,
                new Intent(app, AddNewAddressActivity.class).putExtra("address_ui_mode", 1).putExtra("edit_address", address)).setup().get();
        // The city text appearing shows the form has loaded the address before the test edits it.
        await(() -> "San Diego".equals(((TextView) form.findViewById(R.id.tv_city)).getText().toString()));
        type(form, R.id.et_address, "9 Harbor Dr");
        form.findViewById(R.id.tv_action).performClick();
        await(() -> "9 Harbor Dr".equals(serverAddresses().getJSONObject(0).getString("address")));
        // an update the server refuses is not reported as saved
        serverAddresses().clear();
        form.findViewById(R.id.tv_action).performClick();
        // The toast carries the backend's own message text.
        await(() -> "地址不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns the view of the picker's fragment of this class and fails the test if no such
     * fragment is attached.
     */
    private View page(StateAndCityActivity picker, Class<? extends Fragment> type) {
        for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError(type);
    }

    /**
     * Waits for the backend's three states, then taps one. In these tests 0, 1 and 2 are
     * California, New York and Texas.
     */
    private void chooseState(StateAndCityActivity picker, int position) {
        RecyclerView states = page(picker, StateFragment.class).findViewById(R.id.recyclerView);
        await(() -> states.getAdapter() != null && states.getAdapter().getItemCount() == 3);
        row(states, position).findViewById(R.id.tv).performClick();
    }

    /**
     * The count differs by state: 4 for California and Texas, 3 for New York.
     */
    private RecyclerView cities(StateAndCityActivity picker, int count) {
        RecyclerView cities = page(picker, CityFragment.class).findViewById(R.id.recyclerView);
        await(() -> cities.getAdapter() != null && cities.getAdapter().getItemCount() == count);
        return cities;
    }

    /**
     * Picks Texas and then its first city. The summary joins the two with " > ", and confirming
     * returns both as extras.
     */
    @Test
    public void pickerReturnsTheChosenStateAndCity() {
        StateAndCityActivity picker = Robolectric.buildActivity(StateAndCityActivity.class).setup().get();
        chooseState(picker, 2);
        row(cities(picker, 4), 0).findViewById(R.id.tv).performClick();
        assertEquals("Texas > Austin", ((TextView) page(picker, CityFragment.class).findViewById(R.id.tv_address)).getText().toString());
        picker.findViewById(R.id.tv_action).performClick();
        assertEquals("Texas", shadowOf(picker).getResultIntent().getStringExtra("state"));
        assertEquals("Austin", shadowOf(picker).getResultIntent().getStringExtra("city"));
    }

    /**
     * Typing "h" in the Texas city search leaves exactly one suggestion, Houston. Tapping it must
     * select the city as a row tap would and show the confirm button.
     */
    @Test
    public void aCityFoundBySearchCanBeConfirmed() {
        StateAndCityActivity picker = Robolectric.buildActivity(StateAndCityActivity.class).setup().get();
        chooseState(picker, 2);
        cities(picker, 4);
        FloatingSearchView search = page(picker, CityFragment.class).findViewById(R.id.floating_search_view);
        // The search bar is focused first, as a user's tap on it would do.
        search.setSearchFocused(true);
        ((EditText) search.findViewById(R.id.search_bar_text)).setText("h");
        RecyclerView suggestions = search.findViewById(R.id.suggestions_list);
        await(() -> suggestions.getAdapter() != null && suggestions.getAdapter().getItemCount() == 1);
        row(suggestions, 0).performClick();
        assertEquals("Texas > Houston", ((TextView) page(picker, CityFragment.class).findViewById(R.id.tv_address)).getText().toString());
        assertEquals(View.VISIBLE, picker.findViewById(R.id.tv_action).getVisibility());
        picker.findViewById(R.id.tv_action).performClick();
        assertEquals("Houston", shadowOf(picker).getResultIntent().getStringExtra("city"));
    }

    /**
     * Opened with a state and city, the picker first shows them. Choosing New York must drop San
     * Diego, so the summary falls back to the city prompt and confirming does not finish.
     */
    @Test
    public void anotherStateDropsTheCityChosenBefore() {
        Intent editing = new Intent(app, StateAndCityActivity.class).putExtra("state", "California").putExtra("city", "San Diego");
        StateAndCityActivity picker = Robolectric.buildActivity(StateAndCityActivity.class, editing).setup().get();
        // California's four cities load before the summary is checked.
        cities(picker, 4);
        TextView location = page(picker, CityFragment.class).findViewById(R.id.tv_address);
        await(() -> "California > San Diego".equals(location.getText().toString()));
        chooseState(picker, 1);
        cities(picker, 3);
        await(() -> "New York > 选择城市".equals(location.getText().toString()));
        picker.findViewById(R.id.tv_action).performClick();
        // With no city chosen, confirm leaves the picker open.
        assertFalse(picker.isFinishing());
    }

    /**
     * Removing the seeded states keeps the area list from loading. A search and a letter-index
     * change sent to every listening fragment must then leave the picker running.
     */
    @Test
    public void searchAndIndexBeforeTheAreasLoadDoNothing() {
        JSONArray states = (JSONArray) Backend.shop().seed.remove("states");
        try {
            StateAndCityActivity picker = Robolectric.buildActivity(StateAndCityActivity.class).setup().get();
            FloatingSearchView search = page(picker, StateFragment.class).findViewById(R.id.floating_search_view);
            search.setSearchFocused(true);
            ((EditText) search.findViewById(R.id.search_bar_text)).setText("c");
            for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof com.bj.common.widget.LetterIndexBar.OnIndexChangedListener) {
                    ((com.bj.common.widget.LetterIndexBar.OnIndexChangedListener) fragment).onIndexChanged("C");
                }
            }
            assertFalse(picker.isFinishing());
        } finally {
            // The states go back into the seed so later tests on the same backend still find them.
            Backend.shop().seed.put("states", states);
        }
    }

    /**
     * Row 3 of California's four cities opens manual entry. The name typed there and confirmed
     * with tv_ok becomes the chosen city.
     */
    @Test
    public void otherCityIsTypedByHand() {
        StateAndCityActivity picker = Robolectric.buildActivity(StateAndCityActivity.class).setup().get();
        chooseState(picker, 0);
        RecyclerView cities = cities(picker, 4);
        row(cities, 3).findViewById(R.id.tv).performClick();
        type(picker, R.id.et_city_name, "Fresno");
        picker.findViewById(R.id.tv_ok).performClick();
        await(() -> "California > Fresno".equals(((TextView) page(picker, CityFragment.class).findViewById(R.id.tv_address)).getText().toString()));
    }
}
