/*
 * Runnable that works on the page of a LivePage.PageHandler. Mode 0 rebinds the first child row of
 * the fold EPG list with adapter item 0. Mode 1 selects the last time entry. Any other mode
 * reapplies the time adapter's current selection.
 */
package app.live.handlers;

import android.view.View;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.models.live.LivePage;
import com.models.live.datas.SamedayEpgBean;

public final class HolderTask implements Runnable {
    public final int mode;
    public final LivePage.PageHandler holder;
    public HolderTask(LivePage.PageHandler holder, int value) {
        this.mode = value;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0 : {
                // getChildAt(0) is the first attached child view, and it is null when the list has
                // no children yet.
                View firstChild = LivePage.getListLayoutBinding(this.holder.page).foldEpgList.getChildAt(0);
                if (firstChild != null) {
                    // The row's tag must hold a BaseViewHolder; a row without a tag is skipped.
                    BaseViewHolder tag = (BaseViewHolder)firstChild.getTag();
                    if (tag != null) {
                        try {
                            LivePage.getFoldEpgAdapter(this.holder.page).updateItem((SamedayEpgBean)LivePage.getFoldEpgAdapter(this.holder.page).getItem(0), tag);
                        } catch (Exception e) {
                            // Failures while refreshing the first item are ignored
                        }
                    }
                }
                return;
            }
            case 1 :
                // Selects the last index, passing false; with 5 time items it selects index 4, and
                // with none it passes -1.
                LivePage.getTimeAdapter(this.holder.page).select(LivePage.getTimeAdapter(this.holder.page).getItemCount() - 1, false);
                return;
            default :
                // Reapplies the existing selectedPos, this time passing true instead of false.
                LivePage.getTimeAdapter(this.holder.page).select(LivePage.getTimeAdapter(this.holder.page).selectedPos, true);
        }
    }
}
