/*
 * Plays raw sound resources through one shared MediaPlayer with a simple priority rule. init
 * creates the player and queue and keeps the context used to build android.resource URIs; release
 * tears all of that down. play accepts a sound if nothing is playing, or if its priority is higher
 * than the playing one, in which case the current sound is stopped and the queue cleared.
 * startIfIdle then calls playNext, which takes the queue head, prepares it synchronously and
 * starts it.
 */
package com.dianping.luna.app.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import com.meituan.robust.ChangeQuickRedirect;
import com.meituan.robust.PatchProxy;

import java.util.ArrayList;

public class SoundPlayer {
    public static ChangeQuickRedirect changeQuickRedirect;
    private static MediaPlayer player;
    /**
     * Resource ids waiting for playNext, which always takes the head.
     */
    private static ArrayList<Integer> queue;

    /**
     * Priority given to the latest accepted play call; copied to currentPriority only after
     * playNext sets the data source.
     */
    private static int nextPriority;
    /**
     * Priority of the loaded sound, compared with new requests while the player is playing.
     */
    private static int currentPriority = 0;
    /**
     * Resource id of the loaded sound; 0 once playNext finds the queue empty.
     */
    private static int currentResId;
    private static Context context;

    public static void init(Context context) {
        if (changeQuickRedirect != null && PatchProxy
                .isSupport(new Object[]{context}, null, changeQuickRedirect, true, 472)) {
            PatchProxy.accessDispatchVoid(new Object[]{context}, null, changeQuickRedirect, true, 472);
        } else if (player == null) {
            player = new MediaPlayer();
            queue = new ArrayList();
            SoundPlayer.context = context;
        }
    }

    public static void release() {
        if (changeQuickRedirect != null && PatchProxy
                .isSupport(new Object[]{}, null, changeQuickRedirect, true, 473)) {
            PatchProxy.accessDispatchVoid(new Object[]{}, null, changeQuickRedirect, true, 473);
        } else if (player != null) {
            // The player is stopped, released and nulled, and the queue and context are dropped,
            // so the next play goes through init again.
            player.setOnCompletionListener(null);
            if (player.isPlaying())
                player.stop();
            player.release();
            player = null;
            queue.clear();
            queue = null;
            context = null;
        }
    }

    public static void play(int priority, int resId) {
        if (changeQuickRedirect != null && PatchProxy
                .isSupport(new Object[]{priority, resId}, null, changeQuickRedirect, true, 474)) {
            PatchProxy.accessDispatchVoid(new Object[]{priority, resId}, null, changeQuickRedirect, true, 474);
        } else {
            if (player == null) {
                // Recreates the player with the stored context field, not with any new context.
                init(context);
            }
            if (player.isPlaying()) {
                // The same sound already playing: the request is dropped rather than restarted.
                if (currentResId == resId)
                    return;
                // Only a strictly higher priority interrupts. Example: priority 2 arrives while
                // priority 1 plays, so 1 stops and 2 starts; a later priority 2 request is then
                // dropped while it plays.
                if (priority > currentPriority) {
                    player.stop();
                    queue.clear();
                }
                else {
                    return;
                }
            }
            // Recorded here but applied only after the data source is set, so a failed load keeps
            // the old currentPriority.
            nextPriority = priority;
            queue.add(resId);
            startIfIdle();
        }
    }

    private static void startIfIdle() {
        if (changeQuickRedirect != null && PatchProxy
                .isSupport(new Object[]{}, null, changeQuickRedirect, true, 476)) {
            PatchProxy.accessDispatchVoid(new Object[]{}, null, changeQuickRedirect, true, 476);
        } else {
            // Keeps a sound that is still playing from being replaced by the queue head.
            if (!player.isPlaying()) {
                playNext();
            }
        }
    }

    private static void playNext() {
        if (changeQuickRedirect != null && PatchProxy
                .isSupport(new Object[]{}, null, changeQuickRedirect, true, 477)) {
            PatchProxy.accessDispatchVoid(new Object[]{}, null, changeQuickRedirect, true, 477);
            return;
        }
        try {
            // With nothing queued, currentResId is cleared to mark that nothing is loaded.
            if (queue.size() == 0) {
                currentResId = 0;
                return;
            }
            // reset returns the player to its idle state, which setDataSource requires after an
            // earlier sound.
            player.reset();
            // The entry leaves the queue before setDataSource. If setDataSource throws, it does
            // not stay at the head.
            int resId = queue.remove(0);
            player.setDataSource(context, Uri.parse("android.resource://" + context.getPackageName() + "/" + resId));

            currentResId = resId;
            currentPriority = nextPriority;

            // prepare runs synchronously on the calling thread before playback starts.
            player.prepare();
            player.start();
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                }
            });
        } catch (Exception e) {
            // Any failure is printed and swallowed; the player stays in whatever state it reached.
            e.printStackTrace();
        }
    }
}
