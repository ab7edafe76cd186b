/*
 * Inflates live_page without a parent and finds its video view, tip text and VoiceView by id. The
 * caller must attach root to a window or container before any of them show.
 */
package dream.tube359.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.models.live.views.VoiceView;

import dream.tube359.R;

/** The views of layout/live_page (written here: this build makes no view bindings). */
public final class LivePageBinding {
    public final View root;
    public final VideoView videoView;
    public final TextView tipView;
    public final VoiceView voiceView;

    public LivePageBinding(LayoutInflater inflater) {
        root = inflater.inflate(R.layout.live_page, null);
        videoView = root.findViewById(R.id.video_view);
        tipView = root.findViewById(R.id.tip_view);
        voiceView = root.findViewById(R.id.voice_view);
    }
}
