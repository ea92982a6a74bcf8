/*
 * Creates one looping MediaPlayer when the service is created, starts it on every start command,
 * and stops and releases it on destroy, so the player lives exactly as long as the service.
 */
package com.ixnovex.prayerbeads;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

/**
 * Plays the background sound in a loop while started; MainActivity's music button starts and
 * stops it.
 */
public class BackgroundSoundService extends Service {

    /**
     * Package-private so that tests in this package can read the player and check its state.
     */
    MediaPlayer player;

    @Override
    public void onCreate() {
        super.onCreate();
        player = MediaPlayer.create(this, R.raw.background_sound);
        player.setLooping(true);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        player.start();
        // Asks the system to recreate the service if it kills the process while the service is
        // started.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        player.stop();
        player.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
