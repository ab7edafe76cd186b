/*
 * Finds the five views of the live list layout by id under a given root, once, in the constructor.
 * Callers then use the fields instead of searching again.
 */
package dream.tube359.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import dream.tube359.R;

/** The views of layout/live_list_layout (written here: this build makes no view bindings). */
public final class LiveListLayoutBinding {
    public final LinearLayout chalContainer;
    public final LinearLayout chalLayout;
    public final RecyclerView chalList;
    public final TextView emptyView;
    public final RecyclerView foldEpgList;

    /**
     * root must contain these ids; findViewById returns null for any id it can't find, so a field
     * whose view is missing stays null.
     */
    public LiveListLayoutBinding(View root) {
        chalContainer = root.findViewById(R.id.chal_container);
        chalLayout = root.findViewById(R.id.chal_layout);
        chalList = root.findViewById(R.id.chal_list);
        emptyView = root.findViewById(R.id.empty_view);
        foldEpgList = root.findViewById(R.id.fold_epg_list);
    }
}
