/*
 * Acts as a focus listener, an RxJava source and a consumer, through three shared instances. As a
 * source it restores the saved kind and channel, read from AppAdapter strings, into ChalStore
 * indices, with index 0 as the fallback. It then emits TRUE once and completes, or emits FALSE
 * when there are no channels. As a focus listener it records the focused kind and sends message 4
 * to LivePage's handler. As a consumer it ends the process.
 */
package app.live.handlers;

import android.view.View;

import com.rendara.utils.AppAdapter;
import com.rendara.utils.Utils;
import com.models.live.LivePage;
import com.models.live.datas.Chal;

import listeners.OnItemFocusListener;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.util.List;

import model.Kind;
import store.ChalStore;

public final class ChannelLoader implements OnItemFocusListener, ObservableOnSubscribe, Consumer {
    /**
     * The class has no fields, so the three instances behave the same.
     */
    public static final ChannelLoader INSTANCE_A = new ChannelLoader();
    public static final ChannelLoader INSTANCE_B = new ChannelLoader();
    public static final ChannelLoader INSTANCE_C = new ChannelLoader();

    @Override
    public final void dispatchFocus(View view, int position, boolean hasFocus) {
        // Refocusing the kind that is already recorded sends no message, so repeated focus events
        // on one row don't resend message 4.
        if (hasFocus && position != ChalStore.focusKindIndex) {
            ChalStore.focusKindIndex = position;
            Utils.sendMsg(LivePage.mHandler, 4, 60L);
        }
    }

    @Override
    public final void accept(Object o) {
        // Any item received, whatever its value, calls System.exit with status 0.
        System.exit(0);
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        // A total of zero or less means no channels are loaded, so no ChalStore index is touched.
        if (ChalStore.chalTotal <= 0) {
            // Emits only while isDisposed() returns false.
            if (!emitter.isDisposed()) {
                emitter.onNext(Boolean.FALSE);
                emitter.onComplete();
            }
        } else {
            String kindName = AppAdapter.Ins().getStr("CUR-KIND");
            // indexOf finds the saved kind through Kind.equals, using a probe that has only its
            // name set.
            Kind kind = new Kind();
            kind.name = kindName;
            ChalStore.kindIndex = ChalStore.kinds.indexOf(kind);
            List list = ChalStore.kindChals.get(kindName);
            // Falls back to the first kind when the saved one is missing or empty
            if (ChalStore.kindIndex < 0 || list == null || (ChalStore.chalCount = list.size()) <= 0) {
                ChalStore.kindIndex = 0;
                // The fallback needs kinds to be non-empty and its first kind to have a list in
                // kindChals, or get or size throws.
                Kind firstKind = ChalStore.kinds.get(0);
                list = ChalStore.kindChals.get(firstKind.name);
                ChalStore.chalCount = list.size();
            }

            Chal chal = new Chal();
            chal.name = AppAdapter.Ins().getStr("CUR-CHAL");
            // A saved channel that is missing from the chosen list gives chalIndex 0.
            if ((ChalStore.chalIndex = list.indexOf(chal)) < 0) {
                ChalStore.chalIndex = 0;
            }

            // Syncs the focus index with the restored kind, so a later focus event on that kind is
            // not taken as a change.
            ChalStore.focusKindIndex = ChalStore.kindIndex;
            if (!emitter.isDisposed()) {
                emitter.onNext(Boolean.TRUE);
                emitter.onComplete();
            }
        }
    }
}
