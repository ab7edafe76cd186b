/*
 * Inflates live_menu_layout with no parent and binds its menu list. It reuses
 * LiveListLayoutBinding on the child view whose id is list_layout.
 */
package dream.tube359.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import dream.tube359.R;

/** The views of layout/live_menu_layout (written here: this build makes no view bindings). */
public final class LiveMenuLayoutBinding {
    public final View root;
    public final RecyclerView menuList;
    public final LiveListLayoutBinding listLayout;

    public LiveMenuLayoutBinding(LayoutInflater inflater) {
        // With a null parent, the root's XML layout parameters are not applied until the caller
        // adds the root to a container.
        root = inflater.inflate(R.layout.live_menu_layout, null);
        menuList = root.findViewById(R.id.menu_list);
        listLayout = new LiveListLayoutBinding(root.findViewById(R.id.list_layout));
    }
}
