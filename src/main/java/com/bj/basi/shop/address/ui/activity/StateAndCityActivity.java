/*
 * Runs a two-page picker where page 0 chooses a state and page 1 a city, and hands the choice back
 * to the caller as "state" and "city" result extras. initViews builds the pager with the two
 * fragments in that fixed order, updates the toolbar title on each page change, and reads any
 * earlier state and city from the launching intent. The public methods selectPage,
 * setupConfirmButton and showCityInputDialog move between the pages, reveal an OK action that
 * returns the city page's selection, and open a dialog whose typed city is posted as a CustomCity
 * event on the default EventBus.
 */
package com.bj.basi.shop.address.ui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dialog.view.DialogPlusHolder;
import com.orhanobut.dialogplus.DialogPlus;
import com.bj.basi.shop.R;
import com.bj.basi.shop.address.ui.city.CityFragment;
import com.bj.basi.shop.address.ui.city.StateFragment;
import com.bj.basi.shop.baen.AddressArea;
import com.bj.basi.shop.common.ui.BaseActivity;
import com.bj.basi.shop.event.CustomCity;
import com.bj.basi.shop.main.adapter.FragmentAdapter;
import com.bj.common.util.AppUtils;
import com.bj.common.widget.BJViewPager;
import com.bj.common.widget.SpeedScroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 省和城市选择界面
 */
public class StateAndCityActivity extends BaseActivity {

    /**
     * Order is fixed at build time: index 0 is the state page and index 1 the city page, which
     * both the title listener and the confirm button rely on.
     */
    private List<Fragment> fragments;
    private DialogPlus dialog;
    /**
     * Assigned only when the dialog is first built; the dialog's OK listener reads it, which is
     * safe because that listener runs only after a click.
     */
    private EditText cityInput;
    /**
     * Both values come from the launching intent and stay null when the extras are absent;
     * getState and getCity expose them unchanged.
     */
    private String state;
    private String city;
    private BJViewPager viewPager;

    /**
     * Calls setScroll(true) before switching, which leaves the pager in the same setting initViews
     * applies when both a state and a city were passed in.
     */
    public void selectPage(int index) {
        viewPager.setScroll(true);
        viewPager.setCurrentItem(index);
    }

    @Override
    protected void initViews() {
        viewPager = (BJViewPager) findViewById(R.id.viewPager);
        SpeedScroller speedScroller = new SpeedScroller(this);
        viewPager.setSpeed(speedScroller);
        // Index 0 must stay the state page and index 1 the city page, because the title listener
        // and the confirm button depend on these positions.
        fragments = new ArrayList<>();
        fragments.add(new StateFragment());
        fragments.add(new CityFragment());

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 shows the select-state title and any other position shows the
                // select-city title.
                TextView title = (TextView) findViewById(R.id.tv_title);
                title.setText(getStringRes(position == 0 ? R.string.select_state : R.string.select_city));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Both extras must be non-empty for setScroll(true) to be called here; if either is
        // missing, the pager keeps whatever default BJViewPager has.
        state = getIntent().getStringExtra("state");
        city = getIntent().getStringExtra("city");
        if (!AppUtils.isEmpty(state) && !AppUtils.isEmpty(city)) {
            viewPager.setScroll(true);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_state_city;
    }

    @Override
    protected String getToolbarTitle() {
        // Matches the title onPageSelected gives page 0, so the first screen reads the same before
        // any page change.
        return getStringRes(R.string.select_state);
    }


    public String getState() {
        return state;
    }

    public String getCity() {
        return city;
    }

    /**
     * Each call sets the listener again, replacing the earlier one. A click with no selection on
     * the city page does nothing. Otherwise the screen returns RESULT_OK with both extras and
     * finishes.
     */
    public void setupConfirmButton() {
        TextView action = (TextView) findViewById(R.id.tv_action);
        action.setText(R.string.ok);
        action.setVisibility(View.VISIBLE);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CityFragment fragment = (CityFragment) fragments.get(1);
                // The selection is read as a map with the keys "state" and "city", and those two
                // values are copied into the result intent.
                HashMap<String, String> selectedLocation = (HashMap<String, String>) fragment.getSelectedLocation();
                if (selectedLocation == null) return;
                Intent i = new Intent();
                i.putExtra("state", selectedLocation.get("state"));
                i.putExtra("city", selectedLocation.get("city"));
                setResult(RESULT_OK, i);
                finish();
            }
        });
    }

    /**
     * The dialog and its listeners are built once and reused, so the same EditText, with any text
     * left in it, is shown again on later calls.
     */
    public void showCityInputDialog() {
        if (dialog == null) {
            DialogPlusHolder viewHolder = new DialogPlusHolder(R.layout.dialog_custom_city_input);
            dialog = DialogPlus.newDialog(this)
                    .setContentHolder(viewHolder)
                    .setGravity(Gravity.CENTER)
                    .setPadding(0, 0, 0, 0)
                    .setCancelable(true)
                    .setContentBackgroundResource(R.drawable.white_corner_bg)
                    .create();

            View view = viewHolder.getInflatedView();
            view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The typed text becomes the name of a new AddressArea and is posted with
                    // nothing else set; no check is made on it here.
                    String city = cityInput.getText().toString();
                    AddressArea customCity = new AddressArea();
                    customCity.setName(city);
                    EventBus.getDefault().post(new CustomCity(customCity));
                    dialog.dismiss();
                }
            });
            cityInput = (EditText) view.findViewById(R.id.et_city_name);
        }
        dialog.show();
    }
}
