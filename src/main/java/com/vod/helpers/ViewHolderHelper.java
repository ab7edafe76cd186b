package com.vod.helpers;

import android.view.View;

import com.vod.db.datas.VodKind;

import dream.tube359.R;

/**
 * Reaches the item that a presenter bound to a view.
 */
public final class ViewHolderHelper {

    /** Sets the status of the VodKind bound to the view, if any. */
    public static void changeKindStatusForViewTag(View view, int status) {
        VodKind kind = (VodKind) view.getTag(R.id.vh_data);
        if (kind != null) {
            kind.setStatus(status);
        }
    }
}
