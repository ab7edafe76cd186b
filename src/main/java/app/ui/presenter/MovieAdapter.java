package app.ui.presenter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import com.rendara.listeners.OnAdapterItemListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The record list's movies as MovieGridPresenter's cards, in a plain adapter whose items leave one
 * by one. The callback hears the cards' clicks and keys; a long press goes to
 * MovieLongClickListener.
 */
public final class MovieAdapter extends RecyclerView.Adapter<MovieAdapter.MovieItemViewHolder> {
    /** What the cards report, with their adapter position. */
    public interface Callback extends OnAdapterItemListener {
    }

    public static final class MovieItemViewHolder extends RecyclerView.ViewHolder {
        public final Presenter.ViewHolder card;

        public MovieItemViewHolder(Presenter.ViewHolder card) {
            super(card.view);
            this.card = card;
        }
    }

    public final List<Object> items = new ArrayList<>();
    public final Callback callback;
    public final MovieGridPresenter presenter;

    public MovieAdapter(Context context, Callback callback) {
        this.callback = callback;
        presenter = new MovieGridPresenter(context);
        presenter.addListener(callback);
    }

    @Override
    public MovieItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MovieItemViewHolder holder = new MovieItemViewHolder(presenter.onCreateViewHolder(parent));
        holder.itemView.setOnLongClickListener(new MovieLongClickListener(this, holder));
        return holder;
    }

    @Override
    public void onBindViewHolder(MovieItemViewHolder holder, int position) {
        presenter.onBindViewHolder(holder.card, items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
