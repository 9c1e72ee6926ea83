/*
 * Collects feedback text and posts it to the server when the commit button is pressed. An empty
 * text box only shows a toast and sends nothing. Otherwise the content is sent along with three
 * blank picture fields; success shows a confirmation and closes the screen, while failure shows
 * the server's error message and keeps the text for another try.
 */
package com.bj.basi.shop.main.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.bj.basi.shop.R;
import com.bj.basi.shop.common.ui.BaseActivity;
import com.bj.basi.shop.network.volley.DefaultResponseCallback;
import com.bj.basi.shop.network.volley.VolleyRequestSender;
import com.bj.basi.shop.network.volley.VolleyResponse;
import com.bj.common.util.AppUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserFeedBackActivity extends BaseActivity implements View.OnClickListener {

    private EditText feedbackInput;

    private void initFeedbackForm() {
        feedbackInput = (EditText) findViewById(R.id.et_feedback);
        findViewById(R.id.btn_commit).setOnClickListener(this);
    }

    private void submitFeedback() {
        String content = feedbackInput.getText().toString();

        if (AppUtils.isEmpty(content)) {
            AppUtils.showToast(this, "");
        } else {
            // A LinkedHashMap keeps the parameters in the order they are put.
            Map<String, Object> params = new LinkedHashMap<>();
            params.put("content", content);
            params.put("picture1", "");
            params.put("picture2", "");
            params.put("picture3", "");
            // Sent with postAllowOffline, so the request goes through the sender's offline-capable
            // path rather than a plain post.
            VolleyRequestSender.getInstance().postAllowOffline("http://app.mall.example/api/user/feedback", params, new DefaultResponseCallback() {
                @Override
                public void onSuccess(VolleyResponse response) {
                    AppUtils.showToast(UserFeedBackActivity.this, getStringRes(R.string.commit_success));
                    finish();
                }

                @Override
                public void onFailure(int error, String errorMsg) {
                    AppUtils.showToast(UserFeedBackActivity.this, errorMsg);
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The form is wired here instead of in initViews, which is left empty, so this must run
        // after super.onCreate has set up the layout.
        initFeedbackForm();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected String getToolbarTitle() {
        return getStringRes(R.string.feedback);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commit:
                submitFeedback();
                break;
        }
    }
}
