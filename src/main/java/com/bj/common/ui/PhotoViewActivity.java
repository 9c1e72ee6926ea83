/*
 * Full-screen photo browser fed by the starting intent. onCreate reads the "photo_urls" list and
 * the "photo_description" text, sets the text once, and backs a ViewPager with an adapter that
 * builds one ImageView per URL as pages are needed. Each page's image is loaded through
 * ImageLoaderUtil and finishes the activity when clicked. Pages the pager lets go are removed from
 * its container again.
 */
package com.bj.common.ui;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bj.basi.shop.R;
import com.bj.basi.shop.common.helper.ImageLoaderUtil;

import java.util.ArrayList;

/**
 * Shows photos (extra "photo_urls") one page each, with their description (extra
 * "photo_description") below; a tap closes it.
 */
public class PhotoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);
        // Final so the anonymous adapter can read it; a missing extra leaves it null, which
        // getCount turns into zero pages, so instantiateItem is never asked for a position.
        final ArrayList<String> urls = getIntent().getStringArrayListExtra("photo_urls");
        ((TextView) findViewById(R.id.tv_description)).setText(getIntent().getStringExtra("photo_description"));
        ((ViewPager) findViewById(R.id.view_pager)).setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls == null ? 0 : urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page object returned by instantiateItem is the ImageView itself, so identity
                // is enough to match a view to its page.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(PhotoViewActivity.this);
                ImageLoaderUtil.loadImage(urls.get(position), image, PhotoViewActivity.this);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The adapter must attach the page to the container itself; the pager only shows
                // views added here.
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Undoes the addView from instantiateItem; object is the same ImageView returned
                // there.
                container.removeView((View) object);
            }
        });
    }
}
