/*
 * A prayer-bead counter screen: dragging down on the bead image far enough adds one to a
 * four-digit counter drawn from digit images. The counter and a display-mode flag are saved in
 * shared preferences. Touch events go through beadTouchListener, which swaps bead frames while the
 * finger moves and, on release, calls incrementCount, which saves and redraws. Buttons toggle the
 * display mode, toggle a background sound service, or reset the count. onCreate must run before
 * any of this, since it loads saved state, binds every view, scales the drag thresholds, draws the
 * screen and then loads a banner ad.
 */
package com.ixnovex.prayerbeads;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity {

    /**
     * Static, so it outlives the activity, but onCreate overwrites it from preferences each time.
     * incrementCount keeps it in 0..9999.
     */
    private static int count;

    /**
     * Assigned in onCreate; incrementCount, resetCount and togglePusaMode write through it, so
     * they cannot run before onCreate.
     */
    public SharedPreferences prefs;

    private ImageView beadView;
    private ImageView thousandsDigit;
    private ImageView hundredsDigit;
    private ImageView tensDigit;
    private ImageView onesDigit;

    private ImageView pusaButton;
    private ImageView musicButton;

    private ImageView pusaMainImage;
    private ImageView beadUpper1;
    private ImageView beadUpper2;
    private ImageView beadLower1;
    private ImageView beadLower2;

    private LinearLayout monitorLayout;

    /**
     * Both values are in pixels: touchStartY is the view-relative Y of the last ACTION_DOWN, and
     * scrollOffsetY is the current drag distance, positive when dragging downward.
     */
    private int touchStartY = 0;
    private int scrollOffsetY = 0;
    /**
     * These defaults are replaced in onCreate by density-scaled values; at density 2.0 they become
     * 16 and 160 pixels.
     */
    private int minMoveY = 20;
    private int scrollLimitY = 200;

    private boolean pusaMode = false;
    /** Static like count, so a recreated activity (after a rotation) knows the music still plays. */
    private static boolean musicOn = false;

    private View.OnTouchListener beadTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {

            int touchEvent = motionEvent.getAction();

            // Masking drops the pointer-index bits, so secondary-pointer actions land in default
            // and are ignored.
            switch (touchEvent & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchStartY = (int) motionEvent.getY();
                    scrollOffsetY = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    scrollOffsetY = (int) motionEvent.getY() - touchStartY;
                    updateBeadImage();
                    break;
                case MotionEvent.ACTION_UP:
                    // Only a downward drag past scrollLimitY counts. Upward drags give a negative
                    // offset and never count. The offset is this gesture's own: ACTION_DOWN resets it.
                    if (scrollOffsetY > scrollLimitY) {
                        incrementCount();
                    } else {
                        Log.d("PPP", "NO!!! (" + scrollLimitY + ") ScrollMoveY=" + scrollOffsetY);
                    }
                    // The bead returns to its resting frame after every release, whether or not it
                    // counted.
                    beadView.setImageResource(R.mipmap.bead_01);
                    break;
                default:
                    break;
            }
            // Returning true consumes ACTION_DOWN, which Android requires before it delivers the
            // MOVE and UP events of that gesture.
            return true;
        }
    };

    private void startBackgroundSound() {
        startService(new Intent(this, BackgroundSoundService.class));
    }

    private void stopBackgroundSound() {
        stopService(new Intent(this, BackgroundSoundService.class));
    }

    /**
     * Pusa mode shows the main image, clears the monitor background, dims the bead, button and
     * digits, and hides the four side beads; otherwise all of these are restored.
     */
    private void updatePusaView() {
        if (pusaMode) {
            pusaMainImage.setVisibility(ImageView.VISIBLE);
            monitorLayout.setBackgroundResource(0);
            beadView.setAlpha(0.2f);
            pusaButton.setAlpha(0.6f);
            onesDigit.setAlpha(0.3f);
            tensDigit.setAlpha(0.3f);
            hundredsDigit.setAlpha(0.3f);
            thousandsDigit.setAlpha(0.3f);
        } else {
            pusaMainImage.setVisibility(ImageView.INVISIBLE);
            monitorLayout.setBackgroundResource(R.mipmap.monitor);
            beadView.setAlpha(1.0f);
            pusaButton.setAlpha(1.0f);
            onesDigit.setAlpha(1.0f);
            tensDigit.setAlpha(1.0f);
            hundredsDigit.setAlpha(1.0f);
            thousandsDigit.setAlpha(1.0f);
        }

        beadUpper1.setVisibility(pusaMode ? ImageView.INVISIBLE : ImageView.VISIBLE);
        beadUpper2.setVisibility(pusaMode ? ImageView.INVISIBLE : ImageView.VISIBLE);
        beadLower1.setVisibility(pusaMode ? ImageView.INVISIBLE : ImageView.VISIBLE);
        beadLower2.setVisibility(pusaMode ? ImageView.INVISIBLE : ImageView.VISIBLE);
    }

    /**
     * Three tiers by drag distance. Past scrollLimitY it alternates bead_12 and bead_11 by the
     * offset's parity. Past minMoveY it alternates bead_02 and bead_01. Otherwise it shows the
     * resting frame. For example, an offset of 21 with minMoveY 20 is odd and shows bead_01.
     */
    private void updateBeadImage() {
        if (scrollOffsetY > scrollLimitY) {
            beadView.setImageResource(scrollOffsetY % 2 == 0 ? R.mipmap.bead_12 : R.mipmap.bead_11);
        } else if (scrollOffsetY > minMoveY) {
            beadView.setImageResource(scrollOffsetY % 2 == 0 ? R.mipmap.bead_02 : R.mipmap.bead_01);
        } else {
            beadView.setImageResource(R.mipmap.bead_01);
        }
    }

    /**
     * Splits count into decimal digits. For example, 1234 gives 4, (34)/10 = 3, (234)/100 = 2 and
     * (1234)/1000 = 1. The outer modulo keeps the thousands digit single even for larger values.
     */
    private void updateCounterDisplay() {
        int digitOnes = count % 10;
        onesDigit.setImageResource(digitImageRes(digitOnes));

        int digitTens = (count % 100) / 10;
        tensDigit.setImageResource(digitImageRes(digitTens));

        int digitHundreds = (count % 1000) / 100;
        hundredsDigit.setImageResource(digitImageRes(digitHundreds));

        int digitThousands = (count % 10000) / 1000;
        thousandsDigit.setImageResource(digitImageRes(digitThousands));
    }

    private void incrementCount() {
        count++;
        // The display has four digits, so the count wraps around after 9999
        if (count > 9999) {
            count = 0;
        }
        // Saving comes before redrawing, so the stored value matches what is shown; apply() writes
        // asynchronously.
        prefs.edit().putInt("PREF_COUNT", count).apply();
        updateCounterDisplay();
    }

    /**
     * For a count in 0..9999, the modulo arithmetic in updateCounterDisplay passes only 0 to 9.
     */
    private int digitImageRes(int number) {
        switch (number) {
            case 0: return R.mipmap.g0;
            case 1: return R.mipmap.g1;
            case 2: return R.mipmap.g2;
            case 3: return R.mipmap.g3;
            case 4: return R.mipmap.g4;
            case 5: return R.mipmap.g5;
            case 6: return R.mipmap.g6;
            case 7: return R.mipmap.g7;
            case 8: return R.mipmap.g8;
            case 9: return R.mipmap.g9;
        }
        return 0;
    }

    private void resetCount() {
        count = 0;
        prefs.edit().putInt("PREF_COUNT", count).apply();
        updateCounterDisplay();
    }

    private void togglePusaMode() {
        pusaMode = !pusaMode;
        prefs.edit().putBoolean("PREF_PUSA", pusaMode).apply();
        updatePusaView();
    }

    /**
     * musicOn is not written to preferences, so only the static field carries the sound state to a
     * recreated activity. The button is drawn at half alpha while off.
     */
    private void toggleMusic() {
        musicOn = !musicOn;
        musicButton.setAlpha(musicOn ? 1.0f : 0.5f);
        if (musicOn) {
            startBackgroundSound();
        } else {
            stopBackgroundSound();
        }
    }

    private void onPusaClick(View view) {
        togglePusaMode();
    }

    private void onMusicClick(View view) {
        toggleMusic();
    }

    private void onCleanClick(View view) {
        resetCount();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        getSupportActionBar().hide();

        prefs = getSharedPreferences("CLICK_COUNTER", MODE_PRIVATE);
        // Restores the saved count and mode; the defaults give a zero count and normal mode on
        // first launch.
        count = prefs.getInt("PREF_COUNT", 0);
        pusaMode = prefs.getBoolean("PREF_PUSA", false);

        thousandsDigit = findViewById(R.id.ivCnt1000);
        hundredsDigit = findViewById(R.id.ivCnt0100);
        tensDigit = findViewById(R.id.ivCnt0010);
        onesDigit = findViewById(R.id.ivCnt0001);

        pusaButton = findViewById(R.id.ivPusaBtn);
        musicButton = findViewById(R.id.ivMusicBtn);

        pusaMainImage = findViewById(R.id.ivPusaMain);
        beadUpper1 = findViewById(R.id.ivBead_u1);
        beadUpper2 = findViewById(R.id.ivBead_u2);
        beadLower1 = findViewById(R.id.ivBead_d1);
        beadLower2 = findViewById(R.id.ivBead_d2);

        monitorLayout = findViewById(R.id.llMonitor);

        beadView = findViewById(R.id.ivBead);
        beadView.setOnTouchListener(beadTouchListener);

        pusaButton.setOnClickListener(this::onPusaClick);
        musicButton.setOnClickListener(this::onMusicClick);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Converts 8 dp and 80 dp to pixels, so the drag needed to move or count a bead is the
        // same physical length on any screen.
        minMoveY = (int) (8 * metrics.density);
        scrollLimitY = (int) (80 * metrics.density);

        ImageView cleanButton = findViewById(R.id.ivClean);
        cleanButton.setOnClickListener(this::onCleanClick);

        // Draws the restored state. The music button alpha comes from the static musicOn because
        // the sound service may still be running.
        updateCounterDisplay();
        updatePusaView();
        musicButton.setAlpha(musicOn ? 1.0f : 0.5f);

        // Ads are initialized with an empty completion callback, and the banner request is then
        // built and loaded.
        MobileAds.initialize(this, initializationStatus -> {});
        AdView adView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
    }
}
