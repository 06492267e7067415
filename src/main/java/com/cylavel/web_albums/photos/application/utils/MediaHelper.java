/*
 * Keeps one static MediaPlayer, so starting a sound first releases the one before. playSound
 * prepares asynchronously and starts playback once preparation finishes. playLink is cleared on
 * completion, when the source can't be set, and by stop.
 */
package com.cylavel.web_albums.photos.application.utils;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * Plays one sound at a time; playLink is the link now playing, or null.
 */
public class MediaHelper {

    public static String playLink;
    private static MediaPlayer mediaPlayer;

    public static void playSound(String link, final MediaPlayer.OnCompletionListener listener) {
        stop();
        playLink = link;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // playLink is cleared before the listener runs, so the listener already sees
                // nothing playing; listener must not be null.
                playLink = null;
                listener.onCompletion(mp);
            }
        });
        try {
            mediaPlayer.setDataSource(link);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e("MediaHelper", "can't play " + link, e);
            // On a bad source the player is released and playLink cleared; the listener is not
            // called.
            stop();
        }
    }

    public static void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        playLink = null;
    }
}
