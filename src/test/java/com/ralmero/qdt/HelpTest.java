package com.ralmero.qdt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.ralmero.qdt.activity.HelpActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void showsFirstHelpImageAndIndicatorFollowsPageChange() {
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        ViewPager pager = activity.findViewById(R.id.help_viewpager);
        ImageView firstPage = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == 0) {
                firstPage = (ImageView) pager.getChildAt(i);
            }
        }
        assertEquals(R.drawable.img_help1, shadowOf(firstPage.getDrawable()).getCreatedFromResId());

        View indicator = activity.findViewById(R.id.help_indicator);
        shadowOf(indicator).clearWasInvalidated();
        pager.setCurrentItem(2);
        assertTrue(shadowOf(indicator).wasInvalidated());

        List<Paint.Style> circles = new ArrayList<>();
        indicator.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                circles.add(paint.getStyle());
            }
        });
        assertEquals(7, circles.size());
        assertEquals(2, circles.indexOf(Paint.Style.FILL));
    }
}
