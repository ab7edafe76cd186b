package com.models.live.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The voice prompt: shown while voice input listens. */
public class VoiceView extends TextView {
    public VoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setActive(boolean active) {
        setVisibility(active ? VISIBLE : GONE);
    }
}
