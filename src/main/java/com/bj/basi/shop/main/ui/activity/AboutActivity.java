/*
 * Shows the installed app's version name, plus a second line naming the version held in
 * AppConfig's version info whenever its version code differs from the installed one. A tap on the
 * license text opens the "protocolUrl" route through AppNavigator.
 */
package com.bj.basi.shop.main.ui.activity;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bj.basi.shop.R;
import com.bj.basi.shop.common.helper.AppConfig;
import com.bj.basi.shop.common.helper.AppNavigator;
import com.bj.basi.shop.common.ui.BaseActivity;
import com.bj.common.util.AppUtils;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initToolbar();
    }

    private void initToolbar() {
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override protected void initViews() {
        // Reads the installed package's versionCode and versionName and compares them with the
        // version stored in AppConfig. For example, installed code 12 against stored code 13 shows
        // the second line with the stored name; equal codes hide it.
        PackageInfo packageInfo = AppUtils.getPackageInfo(this);
        assert packageInfo != null;
        int currentVersion = packageInfo.versionCode;
        String currentVersionName = packageInfo.versionName;
        int localVersion = AppConfig.getInstance().getVersionInfo().getVersion();
        String localVersionName = AppConfig.getInstance().getVersionInfo().getName();
        TextView tvLocalVersion = (TextView) findViewById(R.id.tv_local_version);
        TextView tvCurrentVersion = (TextView) findViewById(R.id.tv_current_version);
        // Only the codes are compared, so two different names with the same code still hide this
        // line.
        tvCurrentVersion.setVisibility(currentVersion == localVersion ? View.GONE : View.VISIBLE);
        tvLocalVersion.setText(String.format(getStringRes(R.string.current_version), currentVersionName));
        tvCurrentVersion.setText(String.format(getStringRes(R.string.new_version), localVersionName));
        findViewById(R.id.tv_license).setOnClickListener(this);
    }

    @Override protected String getToolbarTitle() {
        return getStringRes(R.string.about_basi);
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_license:
                // The route is looked up by the code "protocolUrl", with an empty string as the
                // extra argument.
                AppNavigator.openRouteByCode(this, "protocolUrl", "");
                break;
        }
    }
}
