package panels;

import android.view.View;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.recyclerview.widget.RecyclerView;

import app.movies.MovieDetailFragment;

import com.models.vod.base.BaseActivity;
import com.vod.db.datas.VodMovie;

/**
 * The search page's result list.
 */
public final class ResultPanel {

    /** A clicked result opens its movie's page; a click on anything else goes to the keyboard. */
    public interface Listener extends InputPanel.Listener {
        @Override
        default void onItemClick(View view, int position) {
            Object item = ((ItemBridgeAdapter.ViewHolder) ((RecyclerView) view.getParent()).getChildViewHolder(view)).getItem();
            if (item instanceof VodMovie) {
                ((BaseActivity) view.getContext()).changeFragmentAnim(new MovieDetailFragment((VodMovie) item));
            } else {
                InputPanel.Listener.super.onItemClick(view, position);
            }
        }
    }
}
