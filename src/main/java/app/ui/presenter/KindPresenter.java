/*
 * Renders VodKind items as single TextViews in a leanback list and forwards click, key-down and
 * focus-gain events, with the item's adapter position, to every registered OnAdapterItemListener.
 * The constructor builds one click, one key and one focus listener, and all item views share them.
 * Binding stores the holder and the item on the view as tags. The focus listener reads these tags
 * back to recolor the text: focusedTextColor when the view is focused or the item's status is
 * non-zero, and textColor otherwise.
 */
package app.ui.presenter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;
import androidx.recyclerview.widget.RecyclerView;

import com.rendara.listeners.OnAdapterItemListener;
import com.vod.db.datas.VodKind;

import compat.ColorStateLists;

import dream.tube359.R;

import java.util.ArrayList;

public final class KindPresenter extends Presenter {
    public static final class KindViewHolder extends Presenter.ViewHolder {
        public KindViewHolder(View view, KindPresenter presenter) {
            super(view);
            // The plain tag holds the holder so KindFocusListener can get from the view back to
            // it; the bound VodKind goes under the separate R.id.vh_data key.
            view.setTag(this);
            view.setOnClickListener(presenter.clickListener);
            view.setOnKeyListener(presenter.keyListener);
            view.setOnFocusChangeListener(presenter.focusListener);

            // typeface is read once per created view, so a value set after views exist reaches
            // only views created later; null keeps the layout's font.
            Typeface typeface = presenter.typeface;
            if (typeface != null) {
                ((TextView) view).setTypeface(typeface);
            }
        }

        /**
         * Any non-zero status picks focusedTextColor and only zero picks textColor; for example
         * status 2 from focus, or a stored status of 1, both give the focused colors.
         */
        public void updateTextColor(int status, KindPresenter presenter) {
            if (status != 0) {
                ((TextView) view).setTextColor(presenter.focusedTextColor);
            } else {
                ((TextView) view).setTextColor(presenter.textColor);
            }
        }
    }

    public static final class KindClickListener implements View.OnClickListener {
        public KindPresenter presenter;

        public KindClickListener(KindPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onClick(View v) {
            if (presenter == null) {
                return;
            }

            try {
                // The position is read from the parent RecyclerView when the event arrives, so it
                // follows items that moved since binding; it may be RecyclerView.NO_POSITION, and
                // a parent of another type makes the cast throw so no listener is called.
                int pos = ((RecyclerView) v.getParent()).getChildAdapterPosition(v);
                ArrayList<OnAdapterItemListener> listeners = presenter.listeners;
                // Listeners run in registration order; an exception from one skips the rest and is
                // dropped.
                for (int i = 0, size = listeners.size(); i < size; ++i) {
                    OnAdapterItemListener listener = listeners.get(i);
                    listener.onItemClick(v, pos);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static final class KindKeyListener implements View.OnKeyListener {
        public KindPresenter presenter;

        public KindKeyListener(KindPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Only ACTION_DOWN is forwarded, so a press reaches the listeners once and not again
            // on key up.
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

            // Returning false even after the listeners ran leaves the event unconsumed, so the
            // view's default key handling and focus movement still happen.
            return false;
        }
    }

    public static final class KindFocusListener implements View.OnFocusChangeListener {
        public KindPresenter presenter;

        public KindFocusListener(KindPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (presenter == null) {
                return;
            }

            try {
                int pos = ((RecyclerView) v.getParent()).getChildAdapterPosition(v);

                // Listeners hear only focus gain; losing focus just recolors the text below.
                if (hasFocus) {
                    ArrayList<OnAdapterItemListener> listeners = presenter.listeners;
                    for (int i = 0, size = listeners.size(); i < size; ++i) {
                        OnAdapterItemListener listener = listeners.get(i);
                        listener.onItemSelected(v, pos);
                    }
                }

                KindViewHolder holder = (KindViewHolder) v.getTag();
                VodKind item = (VodKind) v.getTag(R.id.vh_data);
                // A view that was never bound has no item tag and keeps its current color.
                if (holder == null || item == null) {
                    return;
                }
                // a focused item always gets the non-zero status, i.e. the selector color
                int status = hasFocus ? 2 : item.getStatus();
                holder.updateTextColor(status, presenter);
            } catch (Exception ignored) {
            }
        }
    }

    public Typeface typeface;
    public LayoutInflater inflater;

    public KindClickListener clickListener;
    public KindKeyListener keyListener;
    public KindFocusListener focusListener;

    public ColorStateList textColor;
    public ColorStateList focusedTextColor;

    public ArrayList<OnAdapterItemListener> listeners = new ArrayList<>();

    public KindPresenter(Context context) {
        Resources res = context.getResources();
        inflater = LayoutInflater.from(context);

        clickListener = new KindClickListener(this);
        keyListener = new KindKeyListener(this);
        focusListener = new KindFocusListener(this);

        // textColor is one color for every view state; focusedTextColor is loaded from a color
        // resource through ColorStateLists.get.
        textColor = ColorStateList.valueOf(
                res.getColor(R.color.movies_page_kind_item_f_text_color));
        focusedTextColor = ColorStateLists.get(context,
                R.color.lean_item_text_selector_color_none);
    }

    /**
     * Null and already-present listeners (by equals) are ignored, so each listener is called at
     * most once per event.
     */
    public void addListener(OnAdapterItemListener l) {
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
        View tv = inflater.inflate(
                R.layout.first_list_presenter_item, parent, false);

        return new KindViewHolder(tv, this);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        KindViewHolder holder = (KindViewHolder) viewHolder;
        VodKind kind = (VodKind) item;

        holder.view.setTag(R.id.vh_data, kind);

        ((TextView)holder.view).setText(kind.getUiName());
        // Binding colors by status alone, not focus; a later focus change overrides it through
        // KindFocusListener.
        holder.updateTextColor(kind.getStatus(), this);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }
}
