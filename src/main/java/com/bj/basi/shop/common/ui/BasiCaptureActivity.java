/*
 * A scan screen built on CaptureActivity: after a barcode is decoded, handleDecode beeps and
 * routes the text. A goods code is checked against the server, a text starting with "http" is
 * opened as a route, and any other text is shown in a dialog. When the goods lookup succeeds with
 * data other than "0", the goods route opens. A "0" result or a failed request shows a dialog
 * whose OK button re-initialises the camera on the preview surface and restarts decoding through
 * the inherited handler. The plain-text dialog's OK does nothing, so decoding is not restarted
 * from that path.
 */
package com.bj.basi.shop.common.ui;

import android.graphics.Bitmap;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.bj.basi.shop.R;
import com.bj.basi.shop.common.helper.AppNavigator;
import com.bj.basi.shop.network.volley.DefaultResponseCallback;
import com.bj.basi.shop.network.volley.VolleyRequestSender;
import com.bj.basi.shop.network.volley.VolleyResponse;
import com.bj.common.util.AppUtils;
import com.bj.common.widget.AlertDialogBuilder;
import com.google.zxing.Result;
import com.zxing.activity.CaptureActivity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 自定义的扫一扫页面
 */
public class BasiCaptureActivity extends CaptureActivity implements SurfaceHolder.Callback {

    private void queryGoodsByCode(final String code) {
        // Holds the single "code" query parameter.
        Map<String, Object> params = new LinkedHashMap<>(4);
        params.put("code", code);
        VolleyRequestSender.getInstance().get("https://app.shop.example/api/goods/getGoodsByCode2", params, new DefaultResponseCallback() {
            @Override
            public void onFailure(int statusCode, String message) {
                // Here the bad_goods_code format is filled with the HTTP status code, while the
                // "0" branch below fills it with the scanned code.
                new AlertDialogBuilder(BasiCaptureActivity.this).builder()
                        .setTitle(getResources().getString(R.string.scan_result))
                        .setMessage(String.format(getResources().getString(R.string.bad_goods_code), statusCode))
                        .setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                            public void onClick(View view) {
                                // 重新开启相机预览并继续识别
                                if (handler != null) {
                                    // The camera is re-initialised on the same preview surface
                                    // before decoding restarts, so the next frame can be scanned.
                                    initCamera(((SurfaceView) findViewById(R.id.preview_view)).getHolder());
                                    handler.restartPreviewAndDecode();
                                }
                            }

                        })
                        .setTitleColor(R.color.colorPrimary)
                        .setPositiveButtonColor(R.color.colorPrimary)
                        .setCancelable(true)
                        .show();
            }

            @Override
            public void onSuccess(VolleyResponse rsp) {
                // Any data other than the string "0", including null, counts as a known goods
                // code; e.g. "0".equals(null) is false, so the goods route opens.
                if (!"0".equals(rsp.getData())) {
                    AppNavigator.openRouteByCode(BasiCaptureActivity.this, "goodsScanUrl", code);
                } else {
                    new AlertDialogBuilder(BasiCaptureActivity.this).builder()
                            .setTitle(getResources().getString(R.string.scan_result))
                            .setMessage(String.format(getResources().getString(R.string.bad_goods_code), code))
                            .setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                                public void onClick(View view) {
                                    // 重新开启相机预览并继续识别
                                    if (handler != null) {
                                        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
                                        SurfaceHolder surfaceHolder = surfaceView.getHolder();
                                        initCamera(surfaceHolder);
                                        if (handler != null) {
                                            handler.restartPreviewAndDecode();
                                        }
                                    }
                                }

                            })
                            .setTitleColor(R.color.colorPrimary)
                            .setPositiveButtonColor(R.color.colorPrimary)
                            .setCancelable(true)
                            .show();
                }
            }

            @Override
            public void onNetworkError(int statusCode, String returnMsg) {
                // Only defers to the default handling, so a network error shows no dialog and does
                // not restart decoding.
                super.onNetworkError(statusCode, returnMsg);
            }
        });
    }

    @Override
    public void handleDecode(Result result, Bitmap barcode) {
        // Resets the inherited inactivity timer because a scan just happened.
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        String resultString = result.getText();
        // An empty result does nothing: no dialog, no navigation and no decode restart.
        if (!resultString.equals("")) {
            // The goods-code check runs first, so a goods code that begins with "http" still goes
            // to the server lookup.
            if (AppUtils.isGoodsCode(resultString)) {
                queryGoodsByCode(resultString);
            } else if (resultString.startsWith("http")) {
                AppNavigator.openRoute(this, resultString);
            } else {
                new AlertDialogBuilder(this).builder()
                        .setTitle(getResources().getString(R.string.scan_result))
                        .setMessage(resultString)
                        .setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                            public void onClick(View view) {

                            }

                        })
                        .setTitleColor(R.color.colorPrimary)
                        .setPositiveButtonColor(R.color.colorPrimary)
                        .setCancelable(true)
                        .show();
            }
        }
    }
}
