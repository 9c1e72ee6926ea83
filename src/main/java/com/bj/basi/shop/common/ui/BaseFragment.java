/*
 * Base fragment that inflates its layout only once and caches it in rootView. The first
 * onCreateView sets the title, calls setupViews, tints the status bar with color 0 and creates
 * progressDialog. Later calls return the same view after detaching it from any old parent, so
 * setupViews runs once per fragment instance, not once per view creation.
 */
package com.bj.basi.shop.common.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bj.basi.shop.R;
import com.bj.common.util.StatusBarTinter;
import com.bj.basi.shop.widget.LoadingDialog;

public abstract class BaseFragment extends Fragment {

    /**
     * 标题栏
     */
    protected TextView titleView;

    /**
     * Fragment 的 Layout
     */
    protected View rootView;

    /**
     * 进度对话框
     */
    protected LoadingDialog progressDialog;

    /**
     * getContext() is non-null only while the fragment is attached, so this may only be called
     * between attach and detach.
     */
    public String getStringRes(int id) {
        return getContext().getResources().getString(id);
    }

    /**
     * 获取布局文件 ID
     */
    protected abstract int getLayoutId();

    protected abstract void setupViews();

    protected abstract String getTitleText();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After the first inflation this whole block is skipped, so title, views and dialog keep
        // the state from their first setup.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), null);
            // 标题栏设置
            titleView = (TextView) rootView.findViewById(R.id.tv_title);
            if (titleView != null) {
                titleView.setText(getTitleText());
            }

            setupViews();

            StatusBarTinter statusBarTinter = new StatusBarTinter(getActivity());
            statusBarTinter.setTintEnabled(true);
            statusBarTinter.setTintColor(0);

            progressDialog = new LoadingDialog(getContext(), true);
        }
        // A view can have only one parent; detaching the cached root lets the container add it
        // again without an IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
