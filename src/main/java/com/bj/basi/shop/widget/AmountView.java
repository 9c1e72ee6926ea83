/*
 * Quantity picker that keeps an integer between 1 and a maximum (200 by default) in an edit box
 * between minus and plus buttons. Typed text and button clicks both lead into amount, which is
 * clamped, written back to the box and reported to the listener. Writing the text calls
 * afterTextChanged again, so that method acts only when the parsed text differs from amount.
 */
package com.bj.basi.shop.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bj.basi.shop.R;
import com.bj.common.util.AppUtils;

/**
 * 增减View
 */

public class AmountView extends LinearLayout implements TextWatcher,View.OnClickListener{
    private int amount=1;
    private int maxAmount=200;
    private EditText editText;
    private OnAmountChangeListener listener;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);

        editText = findViewById(R.id.tvAmount);

        TextView btnDecrease = findViewById(R.id.btnDecrease);
        TextView btnIncrease = findViewById(R.id.btnIncrease);

        btnDecrease.setOnClickListener(this);
        btnIncrease.setOnClickListener(this);
        editText.addTextChangedListener(this);//监听文字变化


        //编辑框获取焦点时，游标可见
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    editText.setCursorVisible(true);
                } else {
                    editText.setCursorVisible(false);
                    ((View)(v.getParent())).setFocusable(true);
                    ((View)(v.getParent())).setFocusableInTouchMode(true);
                }
            }
        });
    }
    /** 输入框 **/
    private void updateText() {
        editText.setText(String.format("%s", amount));
        editText.setSelection(editText.getText().toString().length());
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {}

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text counts as 0, which the branch below turns into 1, so clearing the box snaps
        // it back to "1".
        int entered = AppUtils.isEmpty(s) ? 0 : Integer.parseInt(s.toString());
        if (s.toString().equals("00") || s.toString().equals("000")) {//禁止输入“00”或“000”
            editText.setText("1");
        } else {
            Log.e("entered = ",String.valueOf(entered));
            // After updateText the text equals amount, so the repeated call stops here; this check
            // is what ends the loop. Example with max 200: typing 250 sets amount to 200, the box
            // shows "200" and the listener receives 200 once.
            if (amount != entered) {
                amount = entered == 0 ? 1 : entered;
                amount = amount > maxAmount ? maxAmount : amount;
                Log.e("amount = ",String.valueOf(amount));
                updateText();
                if (listener != null) {
                    listener.onAmountChanged(this, amount);
                }
            }
        }
    }

    /** 返回输入框EditText对象 */
    public EditText getEdit() {
        return editText;
    }
    @Override
    public void onClick(View v) {
        // The buttons do nothing at all until a listener is set.
        if (listener == null)
            return;
        switch (v.getId()) {
            case R.id.btnDecrease://减1
                if (amount > 1)
                    amount--;
                break;
            case R.id.btnIncrease://加1
                if (amount < maxAmount)
                    amount++;
                break;
        }
        // This runs even when a bound blocks the step, so the listener hears the same amount
        // again; the repeated afterTextChanged sees no change and adds no second callback.
        updateText();
        listener.onAmountChanged(this, amount);
    }
    public void setAmount(int i) {
        // Only the upper bound is applied here, and because the text then matches amount, no
        // listener call follows.
        amount = (i > maxAmount) ? maxAmount : i;
        updateText();
    }
    public void setListener(OnAmountChangeListener listener) {
        this.listener = listener;
    }
    public interface OnAmountChangeListener {
        void onAmountChanged(View view, int amount);
    }
    public void setMax(int max) {
        // The current amount is not re-clamped; the new bound applies from the next edit or click.
        this.maxAmount = max;
    }
}
