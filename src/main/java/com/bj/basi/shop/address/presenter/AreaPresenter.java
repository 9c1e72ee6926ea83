/*
 * Loads areas at two levels for an AreaView. loadAreas fetches the top level through
 * AddressApi.loadProvinces, and loadSubAreas fetches the children of a given parent id through
 * loadDistricts. Each success goes to its own view method and each failure message to onMessage.
 */
package com.bj.basi.shop.address.presenter;

import com.bj.basi.shop.address.AddressApi;
import com.bj.basi.shop.baen.AddressArea;
import com.bj.basi.shop.common.base.BasePresenter;
import com.bj.basi.shop.common.base.MessageListener;
import com.bj.common.callback.Callback;

import java.util.List;

public class AreaPresenter extends BasePresenter<AreaPresenter.AreaView> {

    public AreaPresenter(AreaView view) {
        super(view);
    }

    /**
     * As with loadSubAreas, a failure reaches the view through onMessage.
     */
    public void loadAreas() {
        new AddressApi().loadProvinces(new Callback<List<AddressArea>>() {
            @Override
            public void onFailure(String msg) {
                view.onMessage(msg);
            }

            @Override
            public void onSuccess(List<AddressArea> addressAreas) {
                view.onAreasLoaded(addressAreas);
            }
        });
    }

    /**
     * The result goes to onSubAreasLoaded, which keeps it apart from the top-level areas.
     */
    public void loadSubAreas(int parentId) {
        new AddressApi().loadDistricts(parentId, new Callback<List<AddressArea>>() {
            @Override
            public void onFailure(String msg) {
                view.onMessage(msg);
            }

            @Override
            public void onSuccess(List<AddressArea> addressAreas) {
                view.onSubAreasLoaded(addressAreas);
            }
        });
    }

    /**
     * Only the two area callbacks; unlike AddressAreaView, there are no save or update results.
     */
    public interface AreaView extends MessageListener {
        public void onAreasLoaded(List<AddressArea> areas);

        public void onSubAreasLoaded(List<AddressArea> areas);
    }
}
