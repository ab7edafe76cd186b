/*
 * A RecyclerView adapter that shows each object in data as the text of one inflated live_item row.
 * setData replaces the whole content and records startPos. The static listen method sends a row's
 * focus, click and key events to whichever of the three listeners is non-null. Each event carries
 * the holder's adapter position as it stands when the event fires. EpgAdapter also calls listen
 * for its own rows.
 */
package adapters;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import dream.tube359.R;
import listeners.OnItemFocusListener;
import listeners.OnItemKeyListener;
import listeners.OnItemSelectListener;

/** The live menu's text lists (kinds, channels, matches): a row an item. */
public class ChalAdapter extends RecyclerView.Adapter<ChalAdapter.Holder> {
    /**
     * Read by getItemCount and onBindViewHolder; setData changes it and then refreshes every row.
     */
    public final ArrayList<Object> data = new ArrayList<>();
    public RecyclerView recyclerView;
    /** The row that the list starts at once its rows are in (PostTask). */
    public int startPos;
    private final OnItemFocusListener focusListener;
    private final OnItemKeyListener keyListener;
    private final OnItemSelectListener selectListener;

    public ChalAdapter(OnItemFocusListener focusListener, OnItemKeyListener keyListener,
                       OnItemSelectListener selectListener) {
        this.focusListener = focusListener;
        this.keyListener = keyListener;
        this.selectListener = selectListener;
    }

    /**
     * The old items are cleared before the new ones are added, so nothing is merged.
     * notifyDataSetChanged rebinds all rows rather than working out which ones changed.
     */
    public void setData(List<?> items, int startPos) {
        data.clear();
        data.addAll(items);
        this.startPos = startPos;
        notifyDataSetChanged();
    }

    /** Hands a row's focus, keys and choice to the listeners that are set. */
    static void listen(RecyclerView.ViewHolder holder, OnItemFocusListener focusListener,
                       OnItemKeyListener keyListener, OnItemSelectListener selectListener) {
        View row = holder.itemView;
        if (focusListener != null) {
            // getAdapterPosition is read when the event fires, not when the listener is set. A
            // recycled holder therefore reports its current row, or -1 while the list is being
            // laid out again.
            row.setOnFocusChangeListener((v, hasFocus) ->
                    focusListener.dispatchFocus(v, holder.getAdapterPosition(), hasFocus));
        }
        if (selectListener != null) {
            row.setOnClickListener(v -> selectListener.dispatchSelect(v, holder.getAdapterPosition()));
        }
        if (keyListener != null) {
            // Only ACTION_DOWN reaches the key listener. Both the down and the up of left and
            // right are consumed, so the default focus search never moves focus for them.
            row.setOnKeyListener((v, keyCode, event) -> {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    keyListener.dispatchKey(v, holder.getAdapterPosition(), event, keyCode);
                }
                // left and right move between the lists as the key listener says
                return keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT;
            });
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Kept for callers; attaching the adapter to another list overwrites it.
        this.recyclerView = recyclerView;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        Holder holder = new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.live_item, parent, false));
        // Listeners are set once per holder at creation rather than at each bind, which works
        // because they look up the position at event time.
        listen(holder, focusListener, keyListener, selectListener);
        return holder;
    }

    /**
     * The cast assumes the root of live_item is a TextView. String.valueOf shows a null item as
     * "null".
     */
    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ((TextView) holder.itemView).setText(String.valueOf(data.get(position)));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }
}
