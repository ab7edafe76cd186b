/*
 * Wraps one SpeechRecognizer that reports to this object. start asks for free-form Chinese speech.
 * The end of listening, by result or by error, reaches the Callback as onClose, followed by
 * onResult with the first text only when one came back.
 */
package voice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import java.util.ArrayList;

/** Voice input through the system's speech recognizer: hands on the best text it heard. */
public final class VoiceInput implements RecognitionListener {
    /**
     * onClose comes before onResult, so a receiver can close its listening UI before acting on the
     * text.
     */
    public interface Callback {
        /** Listening has ended, with or without a result. */
        void onClose();

        void onResult(String text);
    }

    private final SpeechRecognizer recognizer;
    private final Callback callback;

    /**
     * The listener is set here, so the results of any later start reach this object.
     */
    public VoiceInput(Context context, Callback callback) {
        this.callback = callback;
        recognizer = SpeechRecognizer.createSpeechRecognizer(context);
        recognizer.setRecognitionListener(this);
    }

    public void start() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE, "zh-CN");
        recognizer.startListening(intent);
    }

    public void release() {
        recognizer.destroy();
    }

    @Override
    public void onResults(Bundle results) {
        callback.onClose();
        // The recognizer lists its texts best first. A missing or empty list gives onClose alone.
        ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
        if (texts != null && !texts.isEmpty()) {
            callback.onResult(texts.get(0));
        }
    }

    @Override
    public void onError(int error) {
        callback.onClose();
    }

    /**
     * The other recognizer events need no action here.
     */
    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }
}
