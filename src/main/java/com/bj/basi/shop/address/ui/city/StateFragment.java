/*
 * First page of the state-and-city picker. It loads the states through AreaPresenter as soon as
 * its views are set up and shows them in a sticky-header list with a letter index and a search
 * box. Choosing a state, by tapping it or a search suggestion, marks it in the adapter and posts a
 * SelectedState event that CityFragment turns into a city load. After a short delay the picker
 * then moves to the city page. When StateAndCityActivity was opened with a state, that state is
 * preselected and announced the same way once the list arrives, without changing page.
 */
package com.bj.basi.shop.address.ui.city;

import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.bj.basi.shop.R;
import com.bj.basi.shop.address.adapter.AreaAdapter;
import com.bj.basi.shop.address.presenter.AreaPresenter;
import com.bj.basi.shop.address.ui.activity.StateAndCityActivity;
import com.bj.basi.shop.baen.AddressArea;
import com.bj.basi.shop.baen.SearchAddress;
import com.bj.basi.shop.common.ui.BaseFragment;
import com.bj.basi.shop.event.SelectedState;
import com.bj.common.util.AppUtils;
import com.bj.common.widget.LetterIndexBar;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StateFragment extends BaseFragment implements FloatingSearchView.OnQueryChangeListener, FloatingSearchView.OnSearchListener, AreaAdapter.AreaSelectListener, AreaPresenter.AreaView, LetterIndexBar.OnIndexChangedListener {

    private FloatingSearchView searchView;


    private AreaAdapter adapter;

    private AreaPresenter presenter;

    /**
     * Last state picked or preselected; each SelectedState event carries it.
     */
    private AddressArea selectedArea;

    /**
     * All states, null until onAreasLoaded; searches run against this list.
     */
    private List<AddressArea> allAreas;

    private List<AddressArea> searchResults;

    private RecyclerView recyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_state;
    }

    @Override
    protected String getTitleText() {
        return "";
    }

    @Override
    protected void setupViews() {
        presenter = new AreaPresenter(this);
        // The request goes out as soon as the views exist; the list and adapter are built only
        // when onAreasLoaded answers.
        presenter.loadAreas();

        searchView = (FloatingSearchView) rootView.findViewById(R.id.floating_search_view);
        searchView.setOnQueryChangeListener(this);
        searchView.setOnSearchListener(this);

        LetterIndexBar letterIndexBar = (LetterIndexBar) rootView.findViewById(R.id.index_bar);
        letterIndexBar.setIndexChangedListener(this);
    }


    @Override
    public void onSearchTextChanged(String oldQuery, String newQuery) {

        // Until onAreasLoaded sets allAreas there is nothing to suggest.
        if (!AppUtils.isLetters(newQuery) || AppUtils.isListEmpty(allAreas)) {
            searchView.clearSuggestions();
        } else {
            // The first letter picks the candidates; longer queries filter all areas
            if (newQuery.length() == 1) {
                // For example, "t" keeps every state whose first character, upper-cased, is "T"
                // and offers their names as suggestions.
                String letter = newQuery.toUpperCase();
                searchResults = new ArrayList<>();
                for (AddressArea a : allAreas) {
                    if (a.getName().substring(0, 1).toUpperCase().equals(letter)) {
                        searchResults.add(a);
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
                // Longer queries match a case-insensitive prefix against all states, so "TE" and
                // "te" give the same suggestions.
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

    @Override
    public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
        String name = searchSuggestion.getBody();
        searchView.clearSearchFocus();
        // A suggestion holds only the name, so the adapter finds, marks and returns the matching
        // state.
        selectedArea = adapter.selectArea(name);
        EventBus.getDefault().post(new SelectedState(selectedArea));
        // The page switch is delayed (150 ms here, 300 ms after a list tap) and skipped if the
        // fragment has lost its activity by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) ((StateAndCityActivity) getActivity()).selectPage(1);
            }
        }, 150);
    }

    @Override
    public void onSearchAction(String s) {

    }

    @Override
    public void onOtherCitySelected() {

    }

    @Override
    public void onAreaSelected(AddressArea addressArea) {
        String name = addressArea.getName();
        selectedArea = adapter.selectArea(name);
        // CityFragment subscribes to this event; this fragment only posts it and does not register
        // on the EventBus.
        EventBus.getDefault().post(new SelectedState(selectedArea));

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null) ((StateAndCityActivity) getActivity()).selectPage(1);
            }
        }, 300);
    }

    @Override
    public void onAreasLoaded(List<AddressArea> addressAreas) {
        this.allAreas = addressAreas;
        // The adapter and decoration are created once; a later reply only updates allAreas.
        if (adapter == null) {
            adapter = new AreaAdapter(addressAreas);
            adapter.setOnAreaSelectListener(this);
            recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), OrientationHelper.VERTICAL, false));
            recyclerView.setAdapter(adapter);

            final StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(adapter);

            recyclerView.addItemDecoration(decoration);
        }

        // A state passed to the picker is marked and posted as SelectedState, so the city page
        // loads its cities, but the page is not switched.
        String state = ((StateAndCityActivity) getActivity()).getState();
        if (!AppUtils.isEmpty(state)) {
            selectedArea = adapter.selectArea(state);
            EventBus.getDefault().post(new SelectedState(selectedArea));
        }
    }

    @Override
    public void onLetterChanged(String letter) {

    }

    @Override
    public void onSubAreasLoaded(List<AddressArea> addressAreas) {

    }

    @Override
    public void onMessage(String msg) {

    }

    @Override
    public void onIndexChanged(String letter) {
        // nothing to scroll before the areas have loaded
        if (adapter == null) return;
        int position = adapter.findPosition(letter);
        recyclerView.scrollToPosition(position);
    }
}
