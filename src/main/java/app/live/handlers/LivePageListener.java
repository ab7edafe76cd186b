/*
 * Voice input callback for one LivePage: closing deactivates the page's voice view, and each
 * recognized text goes to LivePage.handleVoiceText.
 */
package app.live.handlers;

import com.models.live.LivePage;

import voice.VoiceInput;

public final class LivePageListener implements VoiceInput.Callback {
    public final LivePage page;

    public LivePageListener(LivePage p) {
        this.page = p;
    }

    @Override
    public final void onClose() {
        LivePage.getBinding(this.page).voiceView.setActive(false);
    }

    @Override
    public final void onResult(String text) {
        LivePage.handleVoiceText(this.page, text);
    }
}
