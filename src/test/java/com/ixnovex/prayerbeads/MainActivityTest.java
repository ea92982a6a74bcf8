package com.ixnovex.prayerbeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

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

    @Test
    public void musicButtonStartsAndStopsLoopingSound() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        MainActivity activity = start();
        View music = activity.findViewById(R.id.ivMusicBtn);
        music.performClick();
        assertEquals(1.0f, music.getAlpha(), 0);
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(BackgroundSoundService.class.getName(), started.getComponent().getClassName());
        ServiceController<BackgroundSoundService> service =
                Robolectric.buildService(BackgroundSoundService.class, started).create().startCommand(0, 1);
        MediaPlayer player = service.get().player;
        assertTrue(player.isPlaying() && player.isLooping());

        music.performClick();
        assertEquals(0.5f, music.getAlpha(), 0);
        assertEquals(started.getComponent(), shadowOf(activity).getNextStoppedService().getComponent());
        service.destroy();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
