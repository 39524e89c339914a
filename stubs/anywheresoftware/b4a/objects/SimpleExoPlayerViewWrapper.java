/*
 * Stand-in for B4A's ExoPlayer view (a renderer is a device): the surface that the player draws
 * the video on, sized by the resize mode.
 */
package anywheresoftware.b4a.objects;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class SimpleExoPlayerViewWrapper extends ViewWrapper<SurfaceView> {
    private String resizeMode = "FIT";

    public void setResizeMode(String mode) {
        resizeMode = mode;
    }

    public void setPlayer(final SimpleExoPlayerWrapper player) {
        final SurfaceHolder holder = getObject().getHolder();
        holder.addCallback(new SurfaceHolder.Callback() {
            public void surfaceCreated(SurfaceHolder h) {
                if (player.prepared)
                    player.player.setDisplay(h);
            }

            public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
            }

            public void surfaceDestroyed(SurfaceHolder h) {
            }
        });
        player.player.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (width == 0 || height == 0)
                    return;
                int w = getWidth(), h = getHeight();
                if (resizeMode.equals("FIXED_WIDTH"))
                    h = w * height / width;
                else if (resizeMode.equals("FIXED_HEIGHT"))
                    w = h * width / height;
                // Other modes, FIT among them, take the view's full size and can stretch the
                // video, whereas ExoPlayer's FIT keeps the aspect ratio.
                holder.setFixedSize(w, h);
            }
        });
    }
}
