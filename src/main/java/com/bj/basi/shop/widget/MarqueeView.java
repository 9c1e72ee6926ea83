/*
 * Ticker that flips through notice rows, each built from one Content with a tip and a text, and
 * reports the tapped row's URL to a listener. The interval and animation length come from XML
 * attributes read once in the constructor. showNotices replaces the rows and starts flipping when
 * there are two or more. Each row's tag holds its index, which getPosition reads back for the row
 * on screen.
 */
package com.bj.basi.shop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bj.basi.shop.R;
import com.bj.basi.shop.baen.page.Content;
import com.bj.common.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends ViewFlipper {

    private List<String> notices;
    private int flipInterval = 3500;
    private int animDuration = 500;
    private int textSize = 14;
    private int textColor = Color.WHITE;
    private boolean loop = false;
    private int gravity = Gravity.START | Gravity.CENTER_VERTICAL;
    private Context context;
    private OnNoticeClickListener listener;

    public void showNotices(List<Content> noticeList) {
        // A null or empty list returns before removeAllViews, so the rows already shown stay on
        // screen.
        if(AppUtils.isListEmpty(noticeList))return;
        this.removeAllViews();
        for (int i = 0; i < noticeList.size(); i++) {
            View item = createItemView(noticeList.get(i),i);
            // The URL is copied for each row so that each click reports its own row, and the
            // listener is looked up at click time, so it can be set later.
            final String url = noticeList.get(i).getUrl();
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(url);
                    }
                }
            });

            this.addView(item);
        }
        // A single row stays in place; flipping needs at least two rows to alternate.
        if(noticeList.size()> 1){
            startFlipping();
        }
    }

    private View createItemView(Content content, int position) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.layout_news, null, false);
        TextView name = view.findViewById(R.id.tv_name);
        TextView text = view.findViewById(R.id.tv_label);
        name.setText(content.getTip());
        text.setText(content.getText());

        // getPosition casts this index tag back to int.
        view.setTag(position);
        return view;
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        if (notices == null) {
            notices = new ArrayList<>();
        }

        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyleAttr, 0);

        flipInterval = ta.getInteger(R.styleable.MarqueeViewStyle_mvInterval, flipInterval);
        // Checked before reading so that the durations from the anim resources are kept unless the
        // XML sets one.
        boolean animSet = ta.hasValue(R.styleable.MarqueeViewStyle_mvAnimDuration); // 是否设置了动画时长
        loop = ta.getBoolean(R.styleable.MarqueeViewStyle_mvLoop, false);
        animDuration = ta.getInteger(R.styleable.MarqueeViewStyle_mvAnimDuration, animDuration);
        if (ta.hasValue(R.styleable.MarqueeViewStyle_mvTextSize)) {
            textSize = (int) ta.getDimension(R.styleable.MarqueeViewStyle_mvTextSize, textSize);
            // The dimension arrives in pixels and is stored in sp; without the attribute, the
            // default of 14 is kept.
            textSize = AppUtils.pxToSp(context, textSize);
        }
        textColor = ta.getColor(R.styleable.MarqueeViewStyle_mvTextColor, textColor);
        // Value 1 centers, 2 aligns to the end, and 0 or any other value keeps the start-aligned
        // default.
        switch (ta.getInt(R.styleable.MarqueeViewStyle_mvGravity, 0)) {
            case 1:
                gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
                break;
            case 2:
                gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                break;
        }
        // The values are already copied into fields, so recycling the array here loses nothing.
        ta.recycle();

        setFlipInterval(flipInterval);
        Animation animIn = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_in);
        if (animSet) animIn.setDuration(animDuration);
        setInAnimation(animIn);
        Animation animOut = AnimationUtils.loadAnimation(context, R.anim.anim_marquee_out);
        if (animSet) animOut.setDuration(animDuration);
        setOutAnimation(animOut);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context,attrs,0);
    }

    public List<String> getNotices() {
        return notices;
    }

    public int getPosition() {
        View currentView = this.getCurrentView();
        // Needs a current child: before showNotices adds rows there is none, and the tag cast
        // fails.
        return (int) currentView.getTag();
    }

    /** 设置文字列表 */
    public void setNotices(List<String> notices) {
        this.notices = notices;
    }

    public void setOnItemClickListener(OnNoticeClickListener listener) {
        this.listener = listener;
    }

    public interface OnNoticeClickListener {
        void onItemClick(String text);
    }

}
