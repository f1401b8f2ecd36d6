/*
 * Checks that an icon handed to a TextDrawable after it is built is sized to 20 dp square once the
 * view is measured.
 */
package com.base.common.UI;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextDrawableTest {

    @Test
    public void aDrawableSetAtRunTimeGetsTheDefaultSize() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TextDrawable view = new TextDrawable(activity);
        ColorDrawable icon = new ColorDrawable(0xFF2196F3);
        view.setDrawableLeft(icon);
        // The bounds are read only after this measure pass, which places no size limit from a
        // parent.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 20 dp in pixels, rounded to the nearest by adding 0.5 before the cast: at density 2.0
        // this is 40.5, cast to 40.
        int size = (int) (20 * activity.getResources().getDisplayMetrics().density + 0.5f);
        assertEquals(size, icon.getBounds().width());
        assertEquals(size, icon.getBounds().height());
    }
}
