/*
 * Runnable that performs one LivePage focus or refresh step chosen by mode, so that a caller can
 * post it to run later on the UI thread. Modes 0 to 5 each map to one action, and any other value
 * resets the channel index.
 */
package app.live.handlers;

import com.rendara.utils.Utils;
import com.models.live.LivePage;

public final class LivePageTask implements Runnable {
    public final int mode;
    public final LivePage p;
    public LivePageTask(LivePage p, int mode) {
        this.mode = mode;
        this.p = p;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0 :
                LivePage.refreshFocus(this.p);
                return;
            case 1 :
                LivePage.updateFoldEpg(this.p);
                return;
            case 2 :
                // Unlike the other modes, this one acts directly on the menu list through Utils,
                // passing true for both flags.
                Utils.changeViewFocus(this.p.menuLayoutBinding.menuList, true, true);
                return;
            case 3 :
                LivePage.focusChalList(this.p);
                return;
            case 4 :
                LivePage.refreshKindSelection(this.p);
                return;
            case 5 :
                LivePage.focusEpgList(this.p);
                return;
            default :
                LivePage.resetChalIndex(this.p);
        }
    }
}
