/*
 * Every 200 ms sets its text to the subtitle entry at the player's position. setPlayer must come
 * before setSubtitlePath, since that call starts the loop at once and reads the player.
 */
package subtitle;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;
import android.widget.TextView;

/**
 * Shows the subtitle's line for the player's position, and nothing between lines.
 */
public class SubtitleView extends TextView implements Runnable {
    private static final int UPDATE_MS = 200;

    private MediaController.MediaPlayerControl player;
    private SubtitleItem subtitle;

    public SubtitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPlayer(MediaController.MediaPlayerControl player) {
        this.player = player;
    }

    public void setSubtitlePath(SubtitleItem subtitle) {
        this.subtitle = subtitle;
        // Cancels a pending update first, so a new subtitle never runs two loops.
        removeCallbacks(this);
        run();
    }

    @Override
    public void run() {
        setText(subtitle.textAt(player.getCurrentPosition()));
        postDelayed(this, UPDATE_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the loop so no update is posted after the view is gone.
        removeCallbacks(this);
        super.onDetachedFromWindow();
    }
}
