/*
 * Shows the find-password layout under its localized toolbar title, with no view setup of its own
 * in initViews.
 */
package com.bj.basi.shop.main.ui.activity;

import com.bj.basi.shop.R;
import com.bj.basi.shop.common.ui.BaseActivity;

public class FindPasswordActivity extends BaseActivity {
    @Override protected int getLayoutId() {
        return R.layout.activity_find_password;
    }

    @Override protected void initViews() {

    }

    @Override protected String getToolbarTitle() {
        return getStringRes(R.string.find_password);
    }
}
