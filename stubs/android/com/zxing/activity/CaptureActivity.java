/*
 * Stand-in for the zxing capture screen (a camera, which can't be had here): a plain screen that
 * decodes the image handed to it (the intent's file Uri) with zxing core and calls handleDecode.
 * Used on its own, it answers its caller with the text as the extra "result".
 */
package com.zxing.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.bj.basi.shop.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    /** Restarts decoding the handed image. */
    public class Handler {
        public void restartPreviewAndDecode() {
            decode();
        }
    }

    /** The camera's idle timer: nothing to time here. */
    public static class InactivityTimer {
        public void onActivity() {
        }
    }

    protected Handler handler;
    protected InactivityTimer inactivityTimer = new InactivityTimer();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
        handler = new Handler();
        decode();
    }

    private void decode() {
        if (getIntent().getData() == null) {
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getData().getPath());
        if (bitmap == null) {
            return;
        }
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels))));
            handleDecode(result, bitmap);
        } catch (NotFoundException e) {
            // no code in the image: the screen stays, as a camera would keep looking
        }
    }

    protected void initCamera(SurfaceHolder holder) {
    }

    protected void playBeepSoundAndVibrate() {
    }

    public void handleDecode(Result result, Bitmap barcode) {
        setResult(RESULT_OK, new Intent().putExtra("result", result.getText()));
        finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
