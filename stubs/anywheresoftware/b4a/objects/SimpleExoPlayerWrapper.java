/*
 * Stand-in for B4A's ExoPlayer library (a media player is a device): plays a file, looped or not,
 * on Android's MediaPlayer, and raises <event>_error(message) when the file cannot be played.
 */
package anywheresoftware.b4a.objects;

import android.media.MediaPlayer;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.streams.File;

public class SimpleExoPlayerWrapper {
    private BA ba;
    private String eventName;
    MediaPlayer player;
    private boolean looping;
    boolean prepared;

    public void Initialize(BA ba, String eventName) {
        this.ba = ba;
        this.eventName = eventName.toLowerCase(BA.cul) + "_error";
        player = new MediaPlayer();
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mp, int what, int extra) {
                prepared = false;
                error("Player error: " + what);
                return true;
            }
        });
    }

    public Object CreateFileSource(String dir, String fileName) {
        return File.Combine(dir, fileName);
    }

    /** A count of 1 plays once; any other count loops. */
    public Object CreateLoopSource(Object source, int count) {
        // Any count but 1 loops forever here, unlike ExoPlayer, which plays the source that many
        // times.
        looping = count != 1;
        return source;
    }

    public void Prepare(Object source) {
        try {
            player.setDataSource((String) source);
            player.setLooping(looping);
            player.prepare();
            prepared = true;
        } catch (Exception e) {
            error(String.valueOf(e.getMessage()));
        }
    }

    private void error(final String message) {
        BA.handler.post(new Runnable() {
            public void run() {
                ba.raiseEvent(SimpleExoPlayerWrapper.this, eventName, message);
            }
        });
    }

    public void Play() {
        if (prepared)
            player.start();
    }

    public void Pause() {
        if (prepared && player.isPlaying())
            player.pause();
    }

    public void Release() {
        prepared = false;
        player.release();
    }
}
