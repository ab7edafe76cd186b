package presenters;

import android.content.Context;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.presenter.MovieGridPresenter;

import com.rendara.listeners.OnAdapterItemListener;
import com.vod.db.datas.VodMovie;

import java.util.ArrayList;
import java.util.List;

/**
 * The movie grid of compact mode: the same cards as MovieGridPresenter draws, in a plain
 * RecyclerView. The listener hears the cards' clicks and keys.
 */
public final class CompactAdapter extends RecyclerView.Adapter<CompactAdapter.Holder> {
    public static final class Holder extends RecyclerView.ViewHolder {
        public final Presenter.ViewHolder card;

        public Holder(Presenter.ViewHolder card) {
            super(card.view);
            this.card = card;
        }
    }

    public final List<Object> items = new ArrayList<>();
    public final MovieGridPresenter presenter;

    public CompactAdapter(Context context, OnAdapterItemListener listener) {
        // the focused card keeps focus when a page is added (notifyDataSetChanged)
        setHasStableIds(true);
        presenter = new MovieGridPresenter(context);
        presenter.addListener(listener);
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(presenter.onCreateViewHolder(parent));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        presenter.onBindViewHolder(holder.card, items.get(position));
    }

    @Override
    public long getItemId(int position) {
        return ((VodMovie) items.get(position)).getId();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
