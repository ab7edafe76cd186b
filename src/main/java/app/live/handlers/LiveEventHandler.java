/*
 * Ties one LivePage to several callback interfaces and forwards most events to LivePage static
 * methods. The mode picks the key handler (4 kind, 5 channel, otherwise EPG) and the select
 * handler (3 kind, otherwise EPG play). As an RxJava Function it turns voice command data into an
 * Observable. As a Consumer it shows the received list as recommendations.
 */
package app.live.handlers;

import android.view.KeyEvent;
import android.view.View;

import com.models.live.LivePage;
import com.models.live.views.TimeShiftView;
import com.voiceprj.datas.CmdDatas;

import listeners.OnItemFocusListener;
import listeners.OnItemKeyListener;
import listeners.OnItemSelectListener;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.regex.Matcher;

import numeral.ChineseNumberConverter;
import store.ChalStore;
import tvlist.ItemKeyCallback;
import tvlist.ItemSelectCallback;
import voice.command.VoiceCommandParser;

public final class LiveEventHandler implements Function, Consumer, TimeShiftView.OnTimeShiftListener, OnItemSelectListener, OnItemKeyListener, ItemSelectCallback, ItemKeyCallback, OnItemFocusListener {
    /**
     * Only dispatchKey and dispatchSelect read mode; focus, accept and apply ignore it.
     */
    public final int mode;
    public final LivePage p;

    public LiveEventHandler(LivePage p, int mode) {
        this.mode = mode;
        this.p = p;
    }

    @Override
    public final void dispatchFocus(View view, int position, boolean hasFocus) {
        LivePage.onChalFocus(this.p, view, position, hasFocus);
    }

    @Override
    public final void accept(Object o) {
        // The item must be an ArrayList, or the cast throws ClassCastException.
        this.p.showRecomList((ArrayList) o);
    }

    /**
     * Mutates the passed command in place, so the caller sees the rewritten type and args. Types
     * other than 1 and 4 get Observable.empty().
     */
    @Override
    public final Object apply(Object o) {
        CmdDatas datas = (CmdDatas) o;
        int type = datas.type;

        if (type == 1) {
            // Only args[0] is read, so a type-1 command needs at least one argument.
            String text = datas.args[0];

            // Numbers in words are converted to digits first
            Matcher numberMatcher = VoiceCommandParser.CHINESE_NUMBER_PATTERN.matcher(text);
            // find() matches anywhere in the text, so one number word inside a longer phrase
            // causes the whole text to be converted.
            if (numberMatcher != null && numberMatcher.find()) {
                ChineseNumberConverter converter = new ChineseNumberConverter();
                converter.setNumber(text);
                text = converter.convert();
            }

            Matcher digitsMatcher = VoiceCommandParser.DIGITS_PATTERN.matcher(text);
            // Text with no match is handed to the channel searcher, and the search result is
            // returned as is.
            if (digitsMatcher == null || !digitsMatcher.find()) {
                return ChalStore.Searcher.INSTANCE.search(text);
            }

            // A channel number becomes a switch command
            datas.type = 4;
            // The converted text replaces the arguments, so a type-1 command falls through to the
            // type-4 branch below, and the caller's object now carries type 4.
            datas.args = new String[]{"SWITCH", text};
            type = 4;
        }

        // Commands that arrive as type 4 go straight to the page's task builder.
        return 4 == type ? this.p.buildVoiceCommandTask(datas) : Observable.empty();
    }

    public final void dispatchKey(View view, int position, KeyEvent event, int keyCode) {
        switch (this.mode) {
            case 4 :
                LivePage.handleKindKey(this.p, position, keyCode);
                return;
            case 5 :
                LivePage.onChalKey(this.p, position, keyCode);
                return;
            default :
                // Every mode other than 4 and 5, including 3, routes keys to the EPG handler.
                LivePage.onEpgKey(this.p, position, keyCode);
        }
    }

    public final void dispatchSelect(View view, int position) {
        switch (this.mode) {
            case 3 :
                LivePage.selectKind(this.p, position);
                return;
            default :
                // Every mode other than 3 plays the EPG item at the position.
                LivePage.playEpgItem(this.p, position);
        }
    }
}
