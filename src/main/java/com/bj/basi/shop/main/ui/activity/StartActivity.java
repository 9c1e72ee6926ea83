/*
 * Shows a full-screen guide of four images in a ViewPager, where tapping the last page opens the
 * main screen with a fade. initPages builds one ImageView per image once, and the inner adapter
 * adds and removes those same views as the pager asks. Because instantiateItem returns the view
 * itself, isViewFromObject can match pages by identity.
 */
package com.bj.basi.shop.main.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bj.basi.shop.R;

import java.util.ArrayList;

public class StartActivity extends AppCompatActivity {
    /**
     * Page order follows this array; the last entry is the page that leads into the app.
     */
    private static final int[] pageImages = {R.mipmap.page_1, R.mipmap.page_2, R.mipmap.page_3, R.mipmap.page_4};
    private ArrayList<View> pageViews;

    private void initPages() {
        ViewPager advPager = (ViewPager) findViewById(R.id.guide_container);
        pageViews = new ArrayList<>();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        for (int image : pageImages) {
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(image);
            pageViews.add(imageView);
        }

        advPager.setAdapter(new GuidePagerAdapter());
        advPager.setCurrentItem(0);
    }

    private void enterMain() {
        startActivity(new Intent(StartActivity.this, MainActivity.class));
        overridePendingTransition(R.anim.alpha_in, R.anim.alpha_out);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        initPages();
    }

    /**
     * 引导页适配器
     */
    private class GuidePagerAdapter extends PagerAdapter {
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The view is removed from the pager but kept in pageViews, so instantiateItem can add
            // the same instance again later.
            container.removeView(pageViews.get(position));
        }

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return super.getItemPosition(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            // Only the last page gets a click listener, so earlier pages can only be swiped past.
            if (position == pageViews.size() - 1) {
                pageViews.get(position).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        enterMain();
                    }
                });
            }
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
