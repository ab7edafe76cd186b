/*
 * Runs the full-screen live TV activity. onCreate builds the player layout, the menu popup (kinds,
 * channels of a kind, the folded EPG list), the time-shift popup and a popup of spoken-name
 * matches, then loads ChalStore and runs ChannelLoader.INSTANCE_B on an io thread, playing the
 * channel at ChalStore's indexes when channels are found. The playing position lives in
 * ChalStore's static fields (kindIndex, chalIndex, chalCount, focusKindIndex), which playChal
 * updates. LiveEventHandler, LivePageTask and HolderTask call back into the page through the
 * static helpers, and the static mHandler carries messages 3, 4 and 7 on the main thread.
 */
package com.models.live;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.models.live.datas.Chal;
import com.models.live.datas.SamedayEpgBean;
import com.models.live.views.TimeShiftView;
import com.rendara.utils.AppAdapter;
import com.voiceprj.datas.CmdDatas;

import java.util.ArrayList;

import adapters.ChalAdapter;
import adapters.EpgAdapter;
import app.live.handlers.ChannelListUpdater;
import app.live.handlers.ChannelLoader;
import app.live.handlers.DismissListener;
import app.live.handlers.HolderTask;
import app.live.handlers.LiveEventHandler;
import app.live.handlers.LivePageListener;
import app.live.handlers.LivePageTask;
import app.live.handlers.LiveTouchListener;
import app.live.handlers.ViewUpdateTask;
import dream.tube359.R;
import dream.tube359.databinding.LiveListLayoutBinding;
import dream.tube359.databinding.LiveMenuLayoutBinding;
import dream.tube359.databinding.LivePageBinding;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import store.ChalStore;
import timber.log.Timber;
import voice.VoiceInput;
import voice.command.VoiceCommandParser;

/**
 * The live TV page, an activity with a launcher entry of its own. It plays a channel full screen;
 * OK or MENU opens the menu (kinds, the channels of the kind in focus, the programmes of the
 * channel in focus), up and down switch channels, left opens the time-shift list (the playing
 * channel's past programmes), the voice key takes a channel number or name.
 */
public class LivePage extends Activity {
    /** The streams' host: the live server, which is not part of this project. */
    static final String LIVE_HOST = System.getProperty("live.server", "http://localhost/");

    /** The handler of the live page; the handlers send it their messages. */
    public static PageHandler mHandler;

    public LiveMenuLayoutBinding menuLayoutBinding;
    private LivePageBinding binding;
    private LiveListLayoutBinding listLayoutBinding;
    /**
     * Adapters of the kinds list, the channels of the focused kind, and the spoken-name matches.
     */
    private ChalAdapter kindAdapter, chalAdapter, recomAdapter;
    private EpgAdapter foldEpgAdapter;
    private TimeShiftView timeShiftView;
    private PopupWindow menuPopup, timePopup, recomPopup;
    /**
     * Hides the tip; showTip posts it with a delay for brief tips.
     */
    private ViewUpdateTask hideTip;
    private VoiceInput voiceInput;
    /** The channel whose programmes the EPG and time-shift lists show. */
    private Chal epgChal;
    /** The row of the channel list that focus goes to. */
    private int chalFocusIndex;
    /**
     * Holds every background subscription of the page; onDestroy disposes them all.
     */
    private final CompositeDisposable tasks = new CompositeDisposable();

    /**
     * Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends the
     * message.
     */
    public static final class PageHandler extends Handler {
        public final LivePage page;

        PageHandler(LivePage page) {
            super(Looper.getMainLooper());
            this.page = page;
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 3) {
                // the menu or the time-shift list closed: a pending kind switch is dropped, and
                // the menu opens next on the playing kind, with no row in focus
                removeMessages(4);
                ChalStore.focusKindIndex = ChalStore.kindIndex;
                page.menuLayoutBinding.root.clearFocus();
            } else if (msg.what == 4) {
                // Message 4 shows the channels of focusKindIndex; selectKind and message 3 remove
                // any that is pending.
                page.showKindChals();
            } else if (msg.what == 7) {
                // Message 7 closes every popup.
                page.dismissPopups();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new page replaces the static handler; onDestroy clears it only while it still
        // points at that page.
        mHandler = new PageHandler(this);
        binding = new LivePageBinding(getLayoutInflater());
        setContentView(binding.root);
        // Mode 0 with GONE: running this task hides the tip view.
        hideTip = new ViewUpdateTask(binding.tipView, View.GONE, 0);
        menuLayoutBinding = new LiveMenuLayoutBinding(getLayoutInflater());
        listLayoutBinding = menuLayoutBinding.listLayout;
        // list() sets a vertical layout manager and returns the adapter, so each adapter is kept
        // in a field with its own type.
        kindAdapter = list(menuLayoutBinding.menuList, new ChalAdapter(ChannelLoader.INSTANCE_A,
                new LiveEventHandler(this, 4), new LiveEventHandler(this, 3)));
        chalAdapter = list(listLayoutBinding.chalList,
                new ChalAdapter(new LiveEventHandler(this, 2), new LiveEventHandler(this, 5), null));
        LiveEventHandler epgHandler = new LiveEventHandler(this, 6);
        foldEpgAdapter = list(listLayoutBinding.foldEpgList, new EpgAdapter(epgHandler, epgHandler));
        timeShiftView = new TimeShiftView(this, new LiveEventHandler(this, 7));
        RecyclerView recomList = new RecyclerView(this);
        recomList.setBackgroundResource(R.color.live_panel);
        recomAdapter = list(recomList, new ChalAdapter(null, null,
                (v, position) -> playChal((Chal) recomAdapter.data.get(position))));
        // The time-shift and match popups take the EPG width; the menu wraps its content.
        int width = getResources().getDimensionPixelSize(R.dimen.live_epg_width);
        menuPopup = popup(menuLayoutBinding.root, ViewGroup.LayoutParams.WRAP_CONTENT, DismissListener.MODE_0);
        timePopup = popup(timeShiftView, width, DismissListener.MODE_1);
        recomPopup = popup(recomList, width, DismissListener.MODE_2);
        voiceInput = new VoiceInput(this, new LivePageListener(this));

        // Stored channel state is loaded before the channel loader starts.
        ChalStore.load(this);
        tasks.add(Observable.create(ChannelLoader.INSTANCE_B)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(found -> {
                    // Boolean.TRUE.equals treats null and false alike; with no channels the tip
                    // stays up, since it is not brief.
                    if (Boolean.TRUE.equals(found) && ChalStore.chalCount > 0) {
                        playCurrent();
                    } else {
                        showTip(getString(R.string.live_no_chals), false);
                    }
                }, ChannelLoader.INSTANCE_C));
    }

    /**
     * Generic so the caller gets back the adapter's own type and can keep it in a typed field.
     */
    private <T extends RecyclerView.Adapter<?>> T list(RecyclerView list, T adapter) {
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        return adapter;
    }

    private PopupWindow popup(View content, int width, DismissListener onDismiss) {
        // Focusable, so the popup takes key presses while it is shown; it spans the full height.
        PopupWindow popup = new PopupWindow(content, width, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setOnDismissListener(onDismiss);
        popup.setTouchInterceptor(LiveTouchListener.INSTANCE);
        return popup;
    }

    @Override
    protected void onDestroy() {
        dismissPopups();
        tasks.dispose();
        voiceInput.release();
        // A newer page may already own mHandler; only this page's handler is cleared of messages
        // and released.
        if (mHandler != null && mHandler.page == this) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With no channels loaded, every key goes to the default handling.
        if (ChalStore.chalCount > 0) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_MENU:
                    showMenu();
                    return true;
                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Up steps back one channel (-1), down forward one (+1).
                    switchChal(keyCode == KeyEvent.KEYCODE_DPAD_UP ? -1 : 1);
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    showTimeShift();
                    return true;
                case KeyEvent.KEYCODE_SEARCH:
                case KeyEvent.KEYCODE_VOICE_ASSIST:
                    binding.voiceView.setActive(true);
                    voiceInput.start();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Kinds are looked up by index, and their channels by the kind's name.
     */
    private static ArrayList<Chal> chalsOf(int kind) {
        return ChalStore.kindChals.get(ChalStore.kinds.get(kind).name);
    }

    /** Plays the channel at ChalStore's indexes, and keeps it for the next start. */
    private void playCurrent() {
        // Expects kindIndex and chalIndex to point at an existing channel.
        Chal chal = chalsOf(ChalStore.kindIndex).get(ChalStore.chalIndex);
        // The kind and channel are saved by name, not by index.
        AppAdapter.Ins().saveStr("CUR-KIND", ChalStore.kinds.get(ChalStore.kindIndex).name);
        AppAdapter.Ins().saveStr("CUR-CHAL", chal.name);
        play(chal.url, chal.toString());
    }

    private void play(String url, String tip) {
        binding.videoView.setVideoURI(Uri.parse(LIVE_HOST + url));
        binding.videoView.start();
        showTip(tip, true);
    }

    private void showTip(String text, boolean brief) {
        binding.tipView.setText(text);
        binding.tipView.setVisibility(View.VISIBLE);
        // A pending hide from an earlier tip is dropped, so a new brief tip gets its full 3000 ms;
        // a tip that is not brief stays until another one hides it.
        binding.tipView.removeCallbacks(hideTip);
        if (brief) binding.tipView.postDelayed(hideTip, 3000);
    }

    /** Closes what is open and plays the channel, found in its kind. */
    private void playChal(Chal chal) {
        // Kinds are searched in order and the first kind holding the channel wins; a channel found
        // in no kind changes nothing.
        for (int kind = 0; kind < ChalStore.kinds.size(); kind++) {
            int index = chalsOf(kind).indexOf(chal);
            if (index >= 0) {
                ChalStore.kindIndex = kind;
                ChalStore.chalIndex = index;
                // chalCount becomes the size of the chosen kind, so switchChal wraps within that
                // kind.
                ChalStore.chalCount = chalsOf(kind).size();
                dismissPopups();
                playCurrent();
                return;
            }
        }
    }

    private void switchChal(int step) {
        // Adding chalCount keeps the dividend non-negative, since Java's % keeps the sign:
        // chalIndex 0, step -1, count 5 gives (0-1+5)%5 = 4, the last channel; index 4 with step
        // +1 gives 0.
        playChal(chalsOf(ChalStore.kindIndex).get(
                (ChalStore.chalIndex + step + ChalStore.chalCount) % ChalStore.chalCount));
    }

    void dismissPopups() {
        menuPopup.dismiss();
        timePopup.dismiss();
        recomPopup.dismiss();
    }

    private void showMenu() {
        // The kinds list is refilled each time the menu opens.
        kindAdapter.setData(ChalStore.kinds, 0);
        menuPopup.showAtLocation(binding.root, Gravity.START | Gravity.TOP, 0, 0);
        // The channels show before the focus task runs, once the menu list is laid out.
        showKindChals();
        menuLayoutBinding.menuList.post(new LivePageTask(this, 0));
    }

    /** Shows the channels of the kind in focus. */
    void showKindChals() {
        listLayoutBinding.emptyView.setVisibility(View.GONE);
        new ChannelListUpdater(listLayoutBinding.chalLayout, ChalStore.focusKindIndex, chalAdapter,
                listLayoutBinding.chalContainer, listLayoutBinding.emptyView).run();
        // Task 6 runs after the channel layout has been laid out.
        listLayoutBinding.chalLayout.post(new LivePageTask(this, 6));
    }

    private void showTimeShift() {
        // epgChal becomes the playing channel, so playEpgItem reads the programmes of the channel
        // on air.
        epgChal = chalsOf(ChalStore.kindIndex).get(ChalStore.chalIndex);
        ArrayList<SamedayEpgBean> past = new ArrayList<>();
        for (SamedayEpgBean epg : epgChal.epg) {
            if (epg.isPast()) past.add(epg);
        }
        timeShiftView.adapter.setList(past);
        timePopup.showAtLocation(binding.root, Gravity.START | Gravity.TOP, 0, 0);
        // the latest is marked, then focused
        timeShiftView.post(new HolderTask(mHandler, 1));
        // Posts on one view run in order, so marking happens before focusing.
        timeShiftView.post(new HolderTask(mHandler, 2));
    }

    /**
     * Static accessors give the handler classes access to the page's private views and adapters.
     */
    public static LivePageBinding getBinding(LivePage p) {
        return p.binding;
    }

    public static LiveListLayoutBinding getListLayoutBinding(LivePage p) {
        return p.listLayoutBinding;
    }

    public static EpgAdapter getFoldEpgAdapter(LivePage p) {
        return p.foldEpgAdapter;
    }

    public static EpgAdapter getTimeAdapter(LivePage p) {
        return p.timeShiftView.adapter;
    }

    /** A channel row in focus: the EPG list shows its programmes. */
    public static void onChalFocus(LivePage p, View view, int position, boolean hasFocus) {
        // Focus loss, and a position of -1 (a row with no adapter position), are ignored.
        if (hasFocus && position >= 0) {
            p.chalFocusIndex = position;
            p.epgChal = (Chal) p.chalAdapter.data.get(position);
            // The EPG list is refreshed by a posted task, after the focus change has finished.
            view.post(new LivePageTask(p, 1));
        }
    }

    public static void onChalKey(LivePage p, int position, int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
            p.playChal((Chal) p.chalAdapter.data.get(position));
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
            // Left posts task 4, right task 5.
            p.menuLayoutBinding.menuList.post(new LivePageTask(p, keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? 4 : 5));
        }
    }

    public static void handleKindKey(LivePage p, int position, int keyCode) {
        // Right on a kind selects it; other keys do nothing here.
        if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) selectKind(p, position);
    }

    public static void onEpgKey(LivePage p, int position, int keyCode) {
        // Left from a programme posts task 3, the same task selectKind posts.
        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) p.menuLayoutBinding.menuList.post(new LivePageTask(p, 3));
    }

    /** A kind chosen: its channels now, and focus on them. */
    public static void selectKind(LivePage p, int position) {
        ChalStore.focusKindIndex = position;
        // Drops a pending delayed switch, so the channels are not shown twice.
        mHandler.removeMessages(4);
        p.showKindChals();
        p.menuLayoutBinding.menuList.post(new LivePageTask(p, 3));
    }

    /** A programme chosen: a past one plays through time shift, any other its channel live. */
    public static void playEpgItem(LivePage p, int position) {
        // position indexes the full programme list of epgChal.
        SamedayEpgBean epg = p.epgChal.epg.get(position);
        if (epg.isPast()) {
            p.dismissPopups();
            // Time shift appends a playseek query with the programme's seek span; ChalStore's
            // indexes stay unchanged, so up and down still step from the live channel. The tip is
            // the channel name, two spaces, then the title.
            p.play(p.epgChal.url + "?playseek=" + epg.seekSpan(), p.epgChal.name + "  " + epg.title);
        } else {
            // Programmes on air or still to come play the channel live.
            p.playChal(p.epgChal);
        }
    }

    /** The menu has opened on the playing kind: focus goes to its channel, or to the kinds. */
    public static void refreshFocus(LivePage p) {
        // The kind row is scrolled into view first, so it exists when the task runs; task 3 when
        // the kind has channels, task 2 otherwise.
        p.menuLayoutBinding.menuList.scrollToPosition(ChalStore.focusKindIndex);
        p.menuLayoutBinding.menuList.post(new LivePageTask(p, p.chalAdapter.getItemCount() > 0 ? 3 : 2));
    }

    public static void updateFoldEpg(LivePage p) {
        p.foldEpgAdapter.setList(p.epgChal.epg);
        // HolderTask 0 runs once the new list is laid out.
        p.listLayoutBinding.foldEpgList.post(new HolderTask(mHandler, 0));
    }

    public static void focusChalList(LivePage p) {
        // The remembered row may be past the end of a shorter list; then focus is not moved.
        if (p.chalFocusIndex < p.chalAdapter.getItemCount()) focusRow(p.chalAdapter, p.chalFocusIndex);
    }

    /** Focuses the kind whose channels show. */
    public static void refreshKindSelection(LivePage p) {
        focusRow(p.kindAdapter, ChalStore.focusKindIndex);
    }

    /** Brings the row into view and focuses it once it is laid out. */
    private static void focusRow(ChalAdapter adapter, int position) {
        // Scrolling first makes the row's view exist when ViewUpdateTask mode 1 runs after layout.
        adapter.recyclerView.scrollToPosition(position);
        adapter.recyclerView.post(new ViewUpdateTask(adapter, position, 1));
    }

    /** Focuses the programme on air. */
    public static void focusEpgList(LivePage p) {
        for (int i = 0; i < p.foldEpgAdapter.getItemCount(); i++) {
            // The loop does not stop at the first match; each live item is selected in order.
            if (p.foldEpgAdapter.getItem(i).isLive()) p.foldEpgAdapter.select(i, true);
        }
    }

    /** New channels show: focus is to go to the playing one among them, else to the first. */
    public static void resetChalIndex(LivePage p) {
        // For example, the playing kind with chalIndex 7 focuses row 7; any other kind focuses row
        // 0.
        p.chalFocusIndex = ChalStore.focusKindIndex == ChalStore.kindIndex ? ChalStore.chalIndex : 0;
    }

    public static void handleVoiceText(LivePage p, String text) {
        // Parsing runs on an io thread; the result reaches LiveEventHandler 0 and then 1 on the
        // main thread, errors are logged, and the subscription is disposed with the page.
        p.tasks.add(Observable.just(text)
                .map(spoken -> new VoiceCommandParser().parseCommand(p, spoken))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new LiveEventHandler(p, 0))
                .subscribe(new LiveEventHandler(p, 1), error -> Timber.e((Throwable) error)));
    }

    /** The channels that match a spoken name, to choose from. */
    public void showRecomList(ArrayList list) {
        // No match: a brief tip shows and no popup opens.
        if (list.isEmpty()) {
            showTip(getString(R.string.live_no_match), true);
            return;
        }
        // Other popups close first, so only the match list takes keys.
        dismissPopups();
        recomAdapter.setData(list, 0);
        recomPopup.showAtLocation(binding.root, Gravity.CENTER, 0, 0);
        focusRow(recomAdapter, 0);
    }

    /** The task of a spoken operation: it acts on the page when subscribed, and emits nothing. */
    public Observable<Object> buildVoiceCommandTask(CmdDatas datas) {
        // The body runs on the main thread, since the flatMap that subscribes to it comes after
        // observeOn.
        return Observable.create(emitter -> {
            if (datas.args[0].equals("SWITCH")) {
                // A number that does not parse throws; Observable.create passes the exception on
                // as an error, which the subscriber logs.
                int num = Integer.parseInt(datas.args[1]);
                // Numbers are 1-based over all channels: "12" plays ChalStore.all.get(11); 0 or
                // anything above chalTotal shows the no-match tip.
                if (num >= 1 && num <= ChalStore.chalTotal) {
                    playChal(ChalStore.all.get(num - 1));
                } else {
                    showTip(getString(R.string.live_no_match), true);
                }
            } else if (datas.args[0].equals("UP") || datas.args[0].equals("DOWN")) {
                // UP steps to the previous channel (-1), DOWN to the next (+1); any other command
                // does nothing.
                switchChal(datas.args[0].equals("UP") ? -1 : 1);
            }
            emitter.onComplete();
        });
    }
}
