/*
 * Presents the entries of the record page's top bar, one TextView per list name. Each view gets
 * the key listener passed in, so key presses on the bar reach the page, and a color state list, so
 * an entry's color follows its view state.
 */
package app.ui.presenter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.leanback.widget.Presenter;

import dream.tube359.R;

/**
 * Presents the entries of the record page's top bar (its lists' names) as single TextViews; their
 * keys go to the page's key listener.
 */
public final class MoviePresenter extends Presenter {
    public static final class Holder extends Presenter.ViewHolder {
        public Holder(View view) {
            super(view);
        }
    }

    public final View.OnKeyListener keyListener;

    public MoviePresenter(View.OnKeyListener keyListener) {
        this.keyListener = keyListener;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        TextView view = (TextView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.first_list_presenter_item, parent, false);
        // RecordListFragment marks the entry of the list shown as selected; this state list
        // changes the text color with it.
        view.setTextColor(parent.getContext().getColorStateList(R.color.record_tab_text));
        // Down from the bar reaches the page's FocusCallback through this listener.
        view.setOnKeyListener(keyListener);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ((TextView) viewHolder.view).setText((String) item);
    }

    /**
     * Binding only sets text, so there is nothing to undo.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
    }
}
