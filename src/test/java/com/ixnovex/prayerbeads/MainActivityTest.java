package com.ixnovex.prayerbeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private int shownImage(MainActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startShowsSavedCountAndPusaMode() {
        RuntimeEnvironment.getApplication().getSharedPreferences("CLICK_COUNTER", 0)
                .edit().putInt("PREF_COUNT", 1234).putBoolean("PREF_PUSA", true).commit();
        MainActivity activity = start();
        assertFalse(activity.getSupportActionBar().isShowing());
        assertEquals(R.mipmap.g1, shownImage(activity, R.id.ivCnt1000));
        assertEquals(R.mipmap.g2, shownImage(activity, R.id.ivCnt0100));
        assertEquals(R.mipmap.g3, shownImage(activity, R.id.ivCnt0010));
        assertEquals(R.mipmap.g4, shownImage(activity, R.id.ivCnt0001));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ivPusaMain).getVisibility());
    }
}
