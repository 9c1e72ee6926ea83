/*
 * Shows the items on sale as a list with pull-to-refresh, plus a top-right icon that opens
 * customer service. setupViews wires the views and creates the presenter, which reports back
 * through showSales or onMessage; both of these stop the refresh spinner. The list adapter is
 * built on the first non-empty result and reused for later loads. An empty result shows the empty
 * view instead of the list.
 */
package com.bj.basi.shop.sale.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bj.basi.shop.R;
import com.bj.basi.shop.baen.SaleInfo;
import com.bj.basi.shop.common.helper.AppNavigator;
import com.bj.basi.shop.common.ui.BaseFragment;
import com.bj.basi.shop.sale.adapter.SaleAdapter;
import com.bj.basi.shop.sale.presenter.SalePresenter;
import com.bj.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class SaleFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, SalePresenter.SaleView {
    private SwipeRefreshLayout refreshLayout;
    /**
     * Created in setupViews, so onRefresh relies on setupViews having run first.
     */
    private SalePresenter presenter;
    /**
     * Stays null until the first non-empty list arrives; showSales then builds it and attaches it
     * to the RecyclerView only once.
     */
    private SaleAdapter adapter;

    @Override
    public void onRefresh() {
        presenter.load();
    }

    @Override
    public void onMessage(String msg) {
        refreshLayout.setRefreshing(false);
        AppUtils.showToast(getContext(), msg);
    }

    @Override
    public void showSales(List<SaleInfo> salesList) {
        refreshLayout.setRefreshing(false);
        if (AppUtils.isListEmpty(salesList)) {
            // nothing on sale: the empty view replaces the old rows
            rootView.findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
            // Clears rows left from an earlier load if the list was ever built; before that there
            // are no rows to clear.
            if (adapter != null) adapter.setSales(new ArrayList<SaleInfo>());
            return;
        }
        rootView.findViewById(R.id.tv_empty).setVisibility(View.GONE);
        if (this.adapter == null) {
            this.adapter = new SaleAdapter(getActivity());
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            llm.setOrientation(LinearLayoutManager.VERTICAL);
            RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(llm);
            recyclerView.setAdapter(adapter);
        }
        adapter.setSales(salesList);
    }

    @Override
    protected void setupViews() {
        //右上角图标
        ImageView ivRight = rootView.findViewById(R.id.iv_action_right);
        ivRight.setImageResource(R.mipmap.message);
        ivRight.setVisibility(View.VISIBLE);
        ivRight.setOnClickListener(this);
        refreshLayout = rootView.findViewById(R.id.layout_refresh);
        // Four copies of one color keep the spinner a single color through its whole animation
        // cycle.
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(this);
        presenter = new SalePresenter(this);
        // The first load starts as soon as the views exist, without waiting for a pull.
        presenter.load();
    }
    @Override
    protected String getTitleText() {
        return getStringRes(R.string.sale);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sale;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_action_right:
                AppNavigator.openCustomerService(getContext());
                break;
        }
    }
}
