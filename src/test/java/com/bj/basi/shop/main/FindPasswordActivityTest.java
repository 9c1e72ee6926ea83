/*
 * Checks that the find-password screen, built through Robolectric's full activity lifecycle, shows
 * its expected title in tv_title.
 */
package com.bj.basi.shop.main;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.bj.basi.shop.R;
import com.bj.basi.shop.main.ui.activity.FindPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

    @Test
    public void findPasswordScreenShowsItsTitle() {
        FindPasswordActivity activity = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        TextView title = activity.findViewById(R.id.tv_title);
        assertEquals("找回密码", title.getText().toString());
    }
}
