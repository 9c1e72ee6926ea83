/*
 * Builds the home tab: a pull-to-refresh list of page content under a header with scan, search and
 * message buttons. setupViews creates the presenter and starts the first load. The presenter
 * answers through onPageInfoLoaded or onMessage, and a swipe reloads through onRefresh. Scanning
 * checks camera permission, opens a capture screen, and gets the text back in onActivityResult
 * under request code 1001, which passes it to handleScanResult for routing.
 */
package com.bj.basi.shop.main.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bj.basi.shop.R;
import com.bj.basi.shop.baen.page.PageInfo;
import com.bj.basi.shop.common.helper.AppNavigator;
import com.bj.basi.shop.common.ui.BaseFragment;
import com.bj.basi.shop.common.ui.BasiCaptureActivity;
import com.bj.basi.shop.home.HomeAdapter;
import com.bj.basi.shop.page.presenter.PageInfoPresenter;
import com.bj.common.util.AppUtils;
import com.bj.common.widget.AlertDialogBuilder;
import com.zxing.activity.CaptureActivity;

/**
 * Topfragment
 */

public class TopFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener,
        View.OnClickListener, PageInfoPresenter.PageInfoView {

    /**
     * Pull-to-refresh spinner. Both presenter callbacks turn it off, so a load stops the animation
     * whether it succeeds or ends with a message.
     */
    private SwipeRefreshLayout refreshLayout;

    /**
     * Created in setupViews with this fragment as its view, so it exists before any swipe can
     * reach onRefresh.
     */
    private PageInfoPresenter presenter;

    /**
     * Null until the first page arrives. After that it is kept and updated in place on later
     * refreshes.
     */
    private HomeAdapter adapter;


    /**
     * Routes decoded scan text. A goods code opens the goods-scan route with that code. Any text
     * starting with "http", which includes https, is opened as a route. Anything else is shown raw
     * in a dialog.
     */
    private void handleScanResult(String result) {
        if (AppUtils.isGoodsCode(result)) {
            AppNavigator.openRouteByCode(getContext(), "goodsScanUrl", result);
        } else if (result.startsWith("http")) {
            AppNavigator.openRoute(getContext(), result);
        } else {
            new AlertDialogBuilder(getContext())
                    .builder()
                    .setTitle(getStringRes(R.string.scan_result))
                    .setMessage(result)
                    .setPositiveButton(getStringRes(R.string.ok), new View.OnClickListener() {
                        // The OK button only closes the dialog; nothing is done with the text.
                        @Override
                        public void onClick(View view) {
                        }
                    })
                    .setPositiveButtonColor(R.color.colorPrimary)
                    .setNegativeButtonColor(R.color.colorPrimary)
                    .setCancelable(true)
                    .show();
        }
    }

    @Override
    public void onRefresh() {
        presenter.loadPageInfo();
    }

    @Override
    public void onPageInfoLoaded(PageInfo pageInfo) {
        refreshLayout.setRefreshing(false);
        // The list is wired lazily on the first successful load, so the RecyclerView has no
        // adapter or layout manager until then.
        if (adapter == null) {
            RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
            adapter = new HomeAdapter(getActivity(), pageInfo);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
        // Runs on every load, including the first, where the adapter already received the same
        // page through its constructor.
        adapter.setPageInfo(pageInfo);
    }

    @Override
    public void onMessage(String message) {
        refreshLayout.setRefreshing(false);
        AppUtils.showToast(getContext(), message);
    }

    @Override
    protected void setupViews() {
        presenter = new PageInfoPresenter(this);
        presenter.loadPageInfo();

        rootView.findViewById(R.id.iv_scan).setOnClickListener(this);
        rootView.findViewById(R.id.tv_search).setOnClickListener(this);
        rootView.findViewById(R.id.iv_message).setOnClickListener(this);
        rootView.findViewById(R.id.iv_message).setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.layout_refresh);
        // All four spinner colours are the same primary colour, so the refresh animation does not
        // change hue.
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimary),
                getResources().getColor(R.color.colorPrimary));
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected String getTitleText() {
        // An empty title is returned; the header here is made of the scan, search and message
        // views instead.
        return "";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_top;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture can return no intent, so nothing is routed in that case.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            // 1001 is the request code used when the capture screen is started after a camera
            // grant in onRequestPermissionsResult.
            case 1001:
                String result = data.getStringExtra("result");
                if (null != result) {
                    handleScanResult(result);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_search:
                AppNavigator.openRouteByCode(getContext(), "searchUrl", "");
                break;
            case R.id.iv_message:
                AppNavigator.openCustomerService(getContext());
                break;
            case R.id.iv_scan:
                // Without camera permission, the request goes out with code 1000 and the scan
                // continues in onRequestPermissionsResult. With permission already held,
                // BasiCaptureActivity is opened without a request code, so its result does not
                // come back through the 1001 branch.
                if (AppUtils.isPermissionDenied(getContext(), Manifest.permission.CAMERA)) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA}, 1000);
                } else {
                    startActivity(new Intent(getContext(), BasiCaptureActivity.class));
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1000:
                // An empty result array means the request was interrupted. Only this case shows
                // the need-camera toast.
                if (grantResults.length == 0) {
                    AppUtils.showToast(getContext(), getStringRes(R.string.need_camera_permission));
                } else {
                    // Any single denial ends silently. The scanner opens only when every entry is
                    // granted.
                    for (int grant : grantResults) {
                        if (grant == PackageManager.PERMISSION_DENIED) {
                            return;
                        }
                    }
                    // Started for result so the decoded text returns to onActivityResult under
                    // 1001.
                    startActivityForResult(new Intent(getContext(), CaptureActivity.class), 1001);
                }
                break;
            default:
                break;
        }
    }

}
