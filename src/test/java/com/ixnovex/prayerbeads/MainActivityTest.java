/*
 * Drives MainActivity under Robolectric and checks what it shows and what it saves in the
 * CLICK_COUNTER preferences, which tests seed before starting the activity and read back
 * afterwards. Images are identified by the resource id each drawable was created from. Touches are
 * synthesized as down, move and up events. The music test follows the started-service intent into
 * BackgroundSoundService and checks that service's player.
 */
package com.ixnovex.prayerbeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Mode 0 is MODE_PRIVATE; the keys PREF_COUNT and PREF_PUSA are the ones the tests expect
     * MainActivity to use.
     */
    private final SharedPreferences prefs =
            RuntimeEnvironment.getApplication().getSharedPreferences("CLICK_COUNTER", 0);

    private MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Goes through Robolectric's drawable shadow to recover which resource the view's current
     * drawable was loaded from.
     */
    private int shownImage(MainActivity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void assertCounterShowsZero(MainActivity activity) {
        // Checks the digits in order: thousands, hundreds, tens, units.
        for (int id : new int[] {R.id.ivCnt1000, R.id.ivCnt0100, R.id.ivCnt0010, R.id.ivCnt0001}) {
            assertEquals(R.mipmap.g0, shownImage(activity, id));
        }
    }

    /** Drags the bead by dy pixels; 0 is a plain tap, with no ACTION_MOVE. */
    private void drag(View bead, float dy) {
        // Every event uses x 10 and starts at y 100, so the move and up events land at y = 100 +
        // dy.
        bead.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
        if (dy != 0) {
            bead.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
        }
        bead.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
    }

    @Test
    public void startShowsSavedCountAndPusaMode() {
        // 1234 should split into the digit images g1, g2, g3, g4, from thousands down to units.
        prefs.edit().putInt("PREF_COUNT", 1234).putBoolean("PREF_PUSA", true).commit();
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
        // Gives every data source an empty MediaInfo so that MediaPlayer.create in the service
        // succeeds under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        View music = activity.findViewById(R.id.ivMusicBtn);
        music.performClick();
        // Alpha 1.0 marks the music as on and 0.5 marks it as off.
        assertEquals(1.0f, music.getAlpha(), 0);
        // Robolectric only records the intent and does not run the service, so the test builds the
        // service from that same intent.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(BackgroundSoundService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and startId 1, which runs onStartCommand and starts
        // the player.
        ServiceController<BackgroundSoundService> service =
                Robolectric.buildService(BackgroundSoundService.class, started).create().startCommand(0, 1);
        MediaPlayer player = service.get().player;
        assertTrue(player.isPlaying() && player.isLooping());

        // Rotating recreates the activity; the music is still on there, and a tap stops it.
        activity = controller.recreate().get();
        music = activity.findViewById(R.id.ivMusicBtn);
        assertEquals(1.0f, music.getAlpha(), 0);
        music.performClick();
        assertEquals(0.5f, music.getAlpha(), 0);
        // The stop request must name the same component that was started.
        assertEquals(started.getComponent(), shadowOf(activity).getNextStoppedService().getComponent());
        service.destroy();
        // onDestroy releases the player, which moves the shadow into its END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void onlyDownwardDragPastLimitCountsAndCountWraps() {
        // One counted drag takes 9998 to 9999; the next one must wrap the count.
        prefs.edit().putInt("PREF_COUNT", 9998).commit();
        MainActivity activity = start();
        View bead = activity.findViewById(R.id.ivBead);
        // 80 dp converted to pixels is the drag distance the tests count against.
        float limit = 80 * activity.getResources().getDisplayMetrics().density;
        drag(bead, limit + 2);
        assertEquals(9999, prefs.getInt("PREF_COUNT", -1));
        assertEquals(R.mipmap.bead_01, shownImage(activity, R.id.ivBead));
        // Neither a tap, a drag 2 px short of the limit, nor an upward drag may change the count.
        drag(bead, 0);
        drag(bead, limit - 2);
        drag(bead, -2 * limit);
        assertEquals(9999, prefs.getInt("PREF_COUNT", -1));
        assertEquals(R.mipmap.g9, shownImage(activity, R.id.ivCnt1000));

        // 9999 + 1 wraps to 0 rather than showing 10000.
        drag(bead, limit + 2);
        assertEquals(0, prefs.getInt("PREF_COUNT", -1));
        assertCounterShowsZero(activity);
    }

    @Test
    public void cleanButtonResetsCount() {
        prefs.edit().putInt("PREF_COUNT", 57).commit();
        MainActivity activity = start();
        activity.findViewById(R.id.ivClean).performClick();
        assertCounterShowsZero(activity);
        assertEquals(0, prefs.getInt("PREF_COUNT", -1));
    }

    @Test
    public void pusaButtonTogglesPusaView() {
        // PREF_PUSA is unset here, so the first click is expected to turn pusa mode on.
        MainActivity activity = start();
        View pusaMain = activity.findViewById(R.id.ivPusaMain);
        View sideBead = activity.findViewById(R.id.ivBead_u1);
        View bead = activity.findViewById(R.id.ivBead);
        activity.findViewById(R.id.ivPusaBtn).performClick();
        assertEquals(View.VISIBLE, pusaMain.getVisibility());
        assertEquals(View.INVISIBLE, sideBead.getVisibility());
        // In pusa mode the main bead is dimmed to 0.2 alpha and the side bead is hidden.
        assertEquals(0.2f, bead.getAlpha(), 0);
        assertTrue(prefs.getBoolean("PREF_PUSA", false));

        activity.findViewById(R.id.ivPusaBtn).performClick();
        assertEquals(View.INVISIBLE, pusaMain.getVisibility());
        assertEquals(View.VISIBLE, sideBead.getVisibility());
        assertEquals(1.0f, bead.getAlpha(), 0);
        assertFalse(prefs.getBoolean("PREF_PUSA", true));
    }
}
