package app.ui.presenter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/** The smallest form that ViewUpdateTask's cases 2 to 5 name; the history and favourites issue fills it. */
public abstract class MovieAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final List<Object> items = new ArrayList<>();
}
