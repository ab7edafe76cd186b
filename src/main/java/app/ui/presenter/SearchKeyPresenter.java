/*
 * Renders each String item as the label of a key view in a leanback list and forwards click,
 * key-down and focus-gain events, with the item's adapter position, to every registered
 * OnAdapterItemListener. The constructor builds one listener of each kind, and every view shares
 * them. Each listener finds the position from the parent RecyclerView when its event arrives.
 * Binding also stores the string as the view's tag.
 */
package app.ui.presenter;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import com.rendara.listeners.OnAdapterItemListener;

import dream.tube359.R;

import java.util.ArrayList;

public final class SearchKeyPresenter extends Presenter {
    public static final class KeyViewHolder extends Presenter.ViewHolder {
        public TextView keyLabel;

        public KeyViewHolder(View view, SearchKeyPresenter presenter) {
            super(view);
            view.setOnClickListener(presenter.clickListener);
            view.setOnKeyListener(presenter.keyListener);
            view.setOnFocusChangeListener(presenter.focusListener);

            // The label is found by index: the inflated root must be a ViewGroup whose first child
            // is a TextView, or creation throws ClassCastException.
            ViewGroup rootContainer = (ViewGroup) view;
            keyLabel = (TextView) rootContainer.getChildAt(0);
        }
    }

    public static final class KeyClickListener implements View.OnClickListener {
        public SearchKeyPresenter presenter;

        public KeyClickListener(SearchKeyPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onClick(View v) {
            if (presenter == null) {
                return;
            }

            try {
                // Looked up when the event arrives, so it follows moved items, and may be
                // RecyclerView.NO_POSITION; a parent that is not a RecyclerView makes the cast
                // throw and no listener runs.
                int pos = ((RecyclerView) v.getParent()).getChildAdapterPosition(v);
                ArrayList<OnAdapterItemListener> listeners = presenter.listeners;
                // Listeners run in registration order; an exception from one ends the loop and is
                // dropped.
                for (int i = 0, size = listeners.size(); i < size; ++i) {
                    OnAdapterItemListener listener = listeners.get(i);
                    listener.onItemClick(v, pos);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static final class KeyKeyListener implements View.OnKeyListener {
        public SearchKeyPresenter presenter;

        public KeyKeyListener(SearchKeyPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only ACTION_DOWN is forwarded, so a press is reported once.
            if (presenter == null
                    || event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }

            try {
                int pos = ((RecyclerView) v.getParent()).getChildAdapterPosition(v);
                ArrayList<OnAdapterItemListener> listeners = presenter.listeners;
                for (int i = 0, size = listeners.size(); i < size; ++i) {
                    OnAdapterItemListener listener = listeners.get(i);
                    listener.onItemKeyCode(v, keyCode, event, pos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // false keeps the event unconsumed, so default key handling and focus movement still
            // run.
            return false;
        }
    }

    public static final class KeyFocusListener implements View.OnFocusChangeListener {
        public SearchKeyPresenter presenter;

        public KeyFocusListener(SearchKeyPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (presenter == null) {
                return;
            }

            try {
                int pos = ((RecyclerView) v.getParent()).getChildAdapterPosition(v);

                // Listeners hear only focus gain; focus loss changes nothing here.
                if (hasFocus) {
                    ArrayList<OnAdapterItemListener> listeners = presenter.listeners;
                    for (int i = 0, size = listeners.size(); i < size; ++i) {
                        OnAdapterItemListener listener = listeners.get(i);
                        listener.onItemSelected(v, pos);
                    }
                }

            } catch (Exception ignored) {
            }
        }
    }

    public KeyClickListener clickListener;
    public KeyKeyListener keyListener;
    public KeyFocusListener focusListener;

    public LayoutInflater inflater;

    public ArrayList<OnAdapterItemListener> listeners = new ArrayList<>();

    public SearchKeyPresenter(Context context) {
        inflater = LayoutInflater.from(context);

        // Created before any holder, since KeyViewHolder copies them from these fields.
        clickListener = new KeyClickListener(this);
        keyListener = new KeyKeyListener(this);
        focusListener = new KeyFocusListener(this);
    }

    public void addListener(OnAdapterItemListener l) {
        // Null and duplicates by equals are skipped, so each listener runs once per event.
        if (l != null
                && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void delListener(OnAdapterItemListener l) {
        if (l != null) {
            listeners.remove(l);
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View layout = inflater.inflate(
                R.layout.search_page_key_item_layout, parent, false);

        return new KeyViewHolder(layout, this);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        KeyViewHolder holder = (KeyViewHolder) viewHolder;
        // Items must be Strings; any other type throws ClassCastException.
        String key = (String) item;
        holder.keyLabel.setText(key);
        // The key text is kept as the view's tag, so a listener handed the view can read it back
        // with getTag() without using the position.
        holder.view.setTag(key);
    }

    /**
     * Nothing to release; the next bind overwrites label and tag.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }
}
