/*
 * Base activity that builds each screen in a fixed order: onCreate sets the layout from
 * getLayoutId, tints the status bar, creates the loading dialog, creates the NumberKeyboard only
 * if hasFloatingPanel() is true, and then calls initViews before initToolbar. Because of this
 * order, subclasses can use floatingPanel and loadingDialog inside initViews, and the toolbar
 * title is set after their views exist. dispatchTouchEvent hides the soft keyboard on any
 * ACTION_DOWN outside the focused EditText and passes the touch Y to the floating panel. The back
 * key and onPause also close the keyboards.
 */
package com.bj.basi.shop.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.bj.basi.shop.R;
import com.bj.basi.shop.event.HideInput;
import com.bj.basi.shop.widget.LoadingDialog;
import com.bj.common.util.StatusBarTinter;
import com.bj.common.widget.keyboard.NumberKeyboard;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Compares the view's window position with the event's coordinates using strict comparisons,
     * so a touch exactly on an edge counts as outside; e.g. left 100 and width 200 give right 300,
     * and x = 300 returns true. A null or non-EditText view always returns false.
     */
    private boolean isTouchOutsideEditText(View view, MotionEvent event) {
        boolean hideSoftKeyboard = false;
        if (view != null && (view instanceof EditText)) {
            int[] l = {0, 0};
            view.getLocationInWindow(l);
            int left = l[0], top = l[1], bottom = top + view.getHeight(), right = left + view.getWidth();
            if (!((event.getX() > left) && (event.getX() < right)
                    && (event.getY() > top) && (event.getY() < bottom))) {
                hideSoftKeyboard = true;
            }
        }
        return hideSoftKeyboard;
    }

    private void initToolbar() {
        // Layouts without R.id.toolbar skip the title and back-button setup entirely.
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            TextView titleView = (TextView) findViewById(R.id.tv_title);
            if (titleView != null) {
                titleView.setText(getToolbarTitle());
            }

            View backBtn = toolbar.findViewById(R.id.iv_back);
            if (backBtn != null) {
                backBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseActivity.this.hideKeyboard();
                        finish();
                    }
                });
            }
        }
    }

    /**
     * 点击屏幕其他区域, 隐藏键盘
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean shouldReturn = true;
        // Only ACTION_DOWN runs the keyboard-hiding logic; other actions go to the window first
        // and fall back to onTouchEvent, as Activity's default dispatch does.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                currentFocus.setFocusable(true);
                currentFocus.setFocusableInTouchMode(true);
            }
            if (isTouchOutsideEditText(currentFocus, ev)) {
                // 点击输入框外部, 隐藏键盘
                EventBus.getDefault().post(new HideInput());
                // currentFocus cannot be null here, because isTouchOutsideEditText returns false
                // for null.
                InputMethodManager inputManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
                }
            }

            if (floatingPanel != null) {
                // 点击键盘区域时的处理逻辑
                floatingPanel.handleTouch(ev.getY());
            }

            // The keyboard handling runs before the event is dispatched, so it still happens even
            // if a child view consumes the touch.
            shouldReturn = super.dispatchTouchEvent(ev);
        } else {
            if (!getWindow().superDispatchTouchEvent(ev)) {
                shouldReturn = onTouchEvent(ev);
            }
        }

        return shouldReturn;
    }

    /**
     * 当前 Activity 对应的 ClassName
     */
    protected String className;

    /**
     * 加载进度对话框
     */
    protected LoadingDialog loadingDialog;

    /**
     * 通用的 Toolbar
     */
    protected View toolbar;

    /**
     * 自定义数字键盘
     */
    protected NumberKeyboard floatingPanel;

    /**
     * 获取布局文件 ID
     */
    protected abstract int getLayoutId();

    /**
     * 页面元素初始化
     */
    protected abstract void initViews();

    /**
     * 获取标题栏内容
     */
    protected abstract String getToolbarTitle();

    /**
     * 是否需要浮动键盘
     */
    protected boolean hasFloatingPanel() {
        return false;
    }

    /**
     * 隐藏系统键盘的同时, 隐藏自定义的浮动键盘
     */
    protected void hideKeyboard() {
        // peekDecorView returns null before the window has a decor view; in that case neither the
        // soft keyboard nor the floating panel is hidden.
        View focusView = this.getWindow().peekDecorView();
        if (focusView != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focusView.getWindowToken(), 0);

            if (floatingPanel != null) {
                floatingPanel.hide();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        className = getClass().getSimpleName();

        StatusBarTinter statusBarTinter = new StatusBarTinter(this);
        statusBarTinter.setTintEnabled(true);
        statusBarTinter.setTintResource(R.color.colorPrimary);

        loadingDialog = new LoadingDialog(this, true);

        if (hasFloatingPanel()) {
            // Created before initViews so that subclasses can attach it while setting up their
            // views.
            floatingPanel = new NumberKeyboard(this);
        }

        initViews();
        initToolbar();
    }

    @Override
    protected void onDestroy() {
        // Dismissing the dialog and destroying the panel before super.onDestroy releases them
        // while the window still exists.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (floatingPanel != null) {
            floatingPanel.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        boolean isHandled;
        // Back closes a visible floating panel and consumes the key, so the activity is not
        // finished on that press.
        if (keycode == KeyEvent.KEYCODE_BACK && floatingPanel != null && floatingPanel.getVisibility() == View.VISIBLE) {
            floatingPanel.hide();
            isHandled = true;
        } else {
            isHandled = super.onKeyDown(keycode, event);
        }

        return isHandled;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Runs after super.onPause, so the keyboards are closed every time the screen leaves the
        // foreground.
        hideKeyboard();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected String getStringRes(int id) {
        return getResources().getString(id);
    }
}
