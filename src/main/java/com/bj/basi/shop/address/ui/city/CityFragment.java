/*
 * Second page of the state-and-city picker, showing the cities of the chosen state and letting the
 * user pick one. A SelectedState event from the state page resets the city and asks AreaPresenter
 * for that state's cities. onSubAreasLoaded fills a sticky-header list, indexed by the letter bar,
 * and preselects the city StateAndCityActivity was opened with. A city can be picked from the list
 * or from search suggestions, or entered by hand through the activity's dialog, which arrives as a
 * CustomCity event. Each path updates the location label and asks the activity to refresh its
 * confirm button, and the activity reads the final pick through getSelectedLocation.
 */
package com.bj.basi.shop.address.ui.city;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.bj.basi.shop.R;
import com.bj.basi.shop.address.adapter.AreaAdapter;
import com.bj.basi.shop.address.presenter.AreaPresenter;
import com.bj.basi.shop.address.ui.activity.StateAndCityActivity;
import com.bj.basi.shop.baen.AddressArea;
import com.bj.basi.shop.baen.SearchAddress;
import com.bj.basi.shop.common.ui.BaseFragment;
import com.bj.basi.shop.event.CustomCity;
import com.bj.basi.shop.event.SelectedState;
import com.bj.common.util.AppUtils;
import com.bj.common.widget.LetterIndexBar;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CityFragment extends BaseFragment implements FloatingSearchView.OnQueryChangeListener, FloatingSearchView.OnSearchListener, AreaAdapter.AreaSelectListener, AreaPresenter.AreaView,LetterIndexBar.OnIndexChangedListener {

    private FloatingSearchView searchView;
    private TextView locationText;


    private AreaAdapter adapter;


    /**
     * Set by each selection path and cleared whenever a new state arrives; getSelectedLocation
     * needs both this and selectedState.
     */
    private AddressArea selectedCity;
    private AddressArea selectedState;

    private AreaPresenter presenter;

    /**
     * Cities of the current state, null until the first onSubAreasLoaded; searches run against
     * this list.
     */
    private List<AddressArea> allAreas = null;

    /**
     * Candidates from the last one-letter query.
     */
    private List<AddressArea> searchResults;

    private RecyclerView recyclerView ;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_city;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Subscribe
    public void selectedState(SelectedState event) {
        selectedState = event.getAddressArea();
        // a new state's city is chosen anew
        selectedCity = null;
        updateLocationText();
        // Each new state triggers a fresh city load, which replaces allAreas and the adapter's
        // data.
        presenter.loadSubAreas(selectedState.getDistrictId());
    }

    @Override
    protected void setupViews() {
        locationText = (TextView) rootView.findViewById(R.id.tv_address);
        // Tapping the location label goes back to the state page (page 0).
        locationText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((StateAndCityActivity)getActivity()).selectPage(0);
            }
        });
        presenter = new AreaPresenter(this);
        searchView = (FloatingSearchView) rootView.findViewById(R.id.floating_search_view);
        searchView.setOnQueryChangeListener(this);
        searchView.setOnSearchListener(this);
        // Registered here and unregistered in onDestroy; the presenter is created above, before
        // any SelectedState event needs it to load cities.
        EventBus.getDefault().register(this);

        LetterIndexBar letterIndexBar = (LetterIndexBar) rootView.findViewById(R.id.index_bar);
        letterIndexBar.setIndexChangedListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void updateLocationText() {
        // Shows the state name, then " > ", then the city name, or a fixed placeholder while no
        // city is picked; selectedState must already be set.
        String location = selectedState.getName() + " > " +
                (selectedCity == null ? "选择城市" : selectedCity.getName());
        locationText.setText(location);
    }

    @Override
    public void onSearchTextChanged(String oldQuery, String newQuery) {
        // Until the city list has arrived, typing only shows a toast and leaves the suggestions as
        // they are.
        if (AppUtils.isListEmpty(allAreas)) {
            AppUtils.showToast(getContext(), "数据请求中");
        } else {
            // Queries that AppUtils.isLetters rejects clear the suggestions.
            if (!AppUtils.isLetters(newQuery)) {
                searchView.clearSuggestions();
            } else {
                // The first letter picks the candidates; longer queries filter all cities
                if (newQuery.length() == 1) {
                    String letter = newQuery.toUpperCase();
                    // Rebuilt only on one-letter queries. For example, "b" collects every city
                    // whose name starts with B, and "be" then finds those starting with "BE".
                    searchResults = new ArrayList<>();
                    for (AddressArea area : allAreas) {
                        if (area.getName().substring(0, 1).toUpperCase().equals(letter)) {
                            searchResults.add(area);
                        }
                    }

                    if (AppUtils.isListEmpty(searchResults)) {
                        searchView.clearSuggestions();
                    } else {
                        List<SearchSuggestion> suggestions = new ArrayList<>();
                        for (AddressArea a : searchResults) {
                            suggestions.add(new SearchAddress(a.getName()));
                        }
                        searchView.swapSuggestions(suggestions);
                    }
                } else {
                    // Every city whose name starts with the query, ignoring case, becomes a
                    // suggestion; with no match the suggestions are cleared.
                    List<AddressArea> found = new ArrayList<>();
                    if (AppUtils.isListEmpty(allAreas)) {
                        searchView.clearSuggestions();
                    } else {
                        for (AddressArea area : allAreas) {
                            if (area.getName().toUpperCase().startsWith(newQuery.toUpperCase())) {
                                found.add(area);
                            }
                        }
                        if (AppUtils.isListEmpty(found)) {
                            searchView.clearSuggestions();
                        } else {
                            List<SearchSuggestion> suggestions = new ArrayList<>();
                            for (AddressArea a : found) {
                                suggestions.add(new SearchAddress(a.getName()));
                            }
                            searchView.swapSuggestions(suggestions);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
        String name = searchSuggestion.getBody();
        // A suggestion carries only the city name, so the adapter finds and marks the matching
        // entry and returns it as the pick.
        selectedCity = adapter.selectArea(name);
        updateLocationText();
        ((StateAndCityActivity)getActivity()).setupConfirmButton();
        searchView.clearSearchFocus();
    }

    @Override
    public void onSearchAction(String currentQuery) {
    }

    /**
     * Fires for the extra "other" entry enabled in onSubAreasLoaded; a hand-entered city comes
     * back later as a CustomCity event.
     */
    @Override
    public void onOtherCitySelected() {
        ((StateAndCityActivity)getActivity()).showCityInputDialog();
    }

    @Override
    public void onAreaSelected(AddressArea addressArea) {
        String name = addressArea.getName();
        selectedCity = adapter.selectArea(name);
        updateLocationText();
        ((StateAndCityActivity)getActivity()).setupConfirmButton();
    }

    @Override
    public void onAreasLoaded(List<AddressArea> addressAreas) {
        //do nothing
    }

    @Override
    public void onSubAreasLoaded(List<AddressArea> cities) {

        // The list is built once; for each later state only its data is swapped.
        this.allAreas = cities;
        if (adapter == null) {
            adapter = new AreaAdapter(cities);
            // Adds the "other" entry that leads to onOtherCitySelected.
            adapter.setShowOther(true);
            adapter.setOnAreaSelectListener(this);

            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
            recyclerView.setAdapter(adapter);

            final StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(adapter);

            // The decoration caches header views, so the cache is cleared on each full data change
            // to match the new cities.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    decoration.invalidateHeaders();
                }
            });
            recyclerView.addItemDecoration(decoration);
        }
        adapter.setAreas(cities);
        // Each new state's list starts at the top.
        recyclerView.scrollToPosition(0);

        // When the picker was opened with a city, such as the saved city passed in edit mode, that
        // city is marked as soon as its state's list loads.
        String city = ((StateAndCityActivity)getActivity()).getCity();
        if (!AppUtils.isEmpty(city)) {
            selectedCity = adapter.selectArea(city);
            updateLocationText();
            ((StateAndCityActivity)getActivity()).setupConfirmButton();
        }
    }


    @Override
    public void onMessage(String msg) {

    }

    /**
     * Returns the state and city names under "state" and "city", or null until both are picked.
     */
    public Map<String, String> getSelectedLocation() {
        if (selectedState != null && selectedCity != null) {
            Map<String, String> location = new HashMap<>();
            location.put("state", selectedState.getName());
            location.put("city", selectedCity.getName());
            return location;
        } else {
            return null;
        }
    }

    @Subscribe
    public void customCity(CustomCity event) {
        // A hand-entered city replaces the pick directly; it is not looked up in the list.
        selectedCity = event.getAddressArea();
        updateLocationText();
        ((StateAndCityActivity)getActivity()).setupConfirmButton();
    }

    @Override
    public void onIndexChanged(String letter) {
        // Jumps the list to the section for the tapped index letter, once the cities have loaded.
        if (adapter == null) return;
        int position = adapter.findPosition(letter);
        recyclerView.scrollToPosition(position);
    }

    @Override
    public void onLetterChanged(String letter) {

    }
}
