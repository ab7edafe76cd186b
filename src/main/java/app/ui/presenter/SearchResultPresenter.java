/*
 * Presents VodMovie search results as cards. Each bind sets the title, loads or clears the poster,
 * shows the audio and subtitle badges and an episode label. Click and key-down events go out with
 * the item's adapter position to every registered OnAdapterItemListener. ResultBridgeAdapter is
 * the matching ItemBridgeAdapter; its onCreate passes new item views to the presenter's
 * focusHelper when that field is set.
 */
package app.ui.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ItemBridgeAdapterShadowOverlayWrapper;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.ShadowOverlayHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rendara.listeners.OnAdapterItemListener;
import com.rendara.utils.HostUtil;
import com.vod.db.datas.VodMovie;
import com.wang.avi.AVLoadingIndicatorView;

import dream.tube359.R;

import imageloader.ImageLoader;

import java.util.ArrayList;

public final class SearchResultPresenter extends Presenter {
    /**
     * Child views are found by index: 0 is the poster, 1 a group with the audio then subtitle
     * badge, 2 a group with the episode label then the title; a layout in another order fails
     * these casts when the holder is made.
     */
    public static final class ResultViewHolder extends Presenter.ViewHolder {
        public ImageView poster;
        public TextView episodeLabel;
        public TextView titleView;
        public View audioBadge;
        public View subtitleBadge;

        public ResultViewHolder(View view, SearchResultPresenter presenter) {
            super(view);
            view.setOnClickListener(presenter.clickListener);
            view.setOnKeyListener(presenter.keyListener);
            ViewGroup rootContainer = (ViewGroup) view;
            poster = (ImageView) rootContainer.getChildAt(0);
            ViewGroup temLay = (ViewGroup) rootContainer.getChildAt(1);
            audioBadge = temLay.getChildAt(0);
            subtitleBadge = temLay.getChildAt(1);
            temLay = (ViewGroup) rootContainer.getChildAt(2);
            episodeLabel = (TextView) temLay.getChildAt(0);
            titleView = (TextView) temLay.getChildAt(1);
            AVLoadingIndicatorView loadingView = (AVLoadingIndicatorView) rootContainer.getChildAt(3);
        }
    }

    public static final class ResultClickListener implements View.OnClickListener {
        public SearchResultPresenter presenter;

        public ResultClickListener(SearchResultPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onClick(View v) {
            if (presenter == null) {
                return;
            }

            try {
                // Found when the event arrives from the parent RecyclerView and may be
                // RecyclerView.NO_POSITION; if the parent has another type the cast throws and no
                // listener runs.
                int pos = ((RecyclerView) v.getParent()).getChildAdapterPosition(v);
                ArrayList<OnAdapterItemListener> listeners = presenter.listeners;
                // Listeners run in registration order; an exception from any listener ends the
                // loop and is dropped.
                for (int i = 0, size = listeners.size(); i < size; ++i) {
                    OnAdapterItemListener listener = listeners.get(i);
                    listener.onItemClick(v, pos);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static final class ResultKeyListener implements View.OnKeyListener {
        public SearchResultPresenter presenter;

        public ResultKeyListener(SearchResultPresenter presenter) {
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
            } catch (Exception ignored) {
            }

            // false leaves the event unconsumed so the grid still moves focus.
            return false;
        }
    }

    /**
     * The override of onCreate() hands each item view to the presenter's focusHelper. This class never
     * assigns focusHelper itself, so the call does nothing until that public field is set from
     * outside.
     */
    public static final class ResultBridgeAdapter extends ItemBridgeAdapter {
        public SearchResultPresenter presenter;

        public ResultBridgeAdapter(SearchResultPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        protected void onBind(ItemBridgeAdapter.ViewHolder vh) {
        }

        @Override
        protected void onCreate(ItemBridgeAdapter.ViewHolder vh) {
            if (presenter != null) {
                ShadowOverlayHelper helper = presenter.focusHelper;
                // Views created while focusHelper is null never reach the helper, even if it is
                // set later, as onCreate runs once per view.
                if (helper != null) {
                    helper.onViewCreated(vh.itemView);
                }
            }
        }

        @Override
        protected void onUnbind(ItemBridgeAdapter.ViewHolder vh) {
        }

        @Override
        protected void onAttachedToWindow(ItemBridgeAdapter.ViewHolder vh) {
        }
    }


    public LayoutInflater inflater;
    public int columns;
    public boolean zoomEnabled;
    public ResultClickListener clickListener;
    public ResultKeyListener keyListener;

    public ItemBridgeAdapterShadowOverlayWrapper shadowHelper;
    public ShadowOverlayHelper focusHelper;

    public boolean focusOutStart = true;
    public boolean focusOutEnd = true;
    public boolean setupDone;

    public ArrayList<OnAdapterItemListener> listeners = new ArrayList<>();

    public SearchResultPresenter(Context context) {
        inflater = LayoutInflater.from(context);
        columns = 3;
        zoomEnabled = false;

        clickListener = new ResultClickListener(this);
        keyListener = new ResultKeyListener(this);
    }

    /**
     * Null and duplicates by equals are skipped, so each listener runs once per event.
     */
    public void addListener(OnAdapterItemListener l) {
        if (l != null
                && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /**
     * One remove unregisters fully because add keeps duplicates out.
     */
    public void delListener(OnAdapterItemListener l) {
        if (l != null) {
            listeners.remove(l);
        }
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // attachToRoot is false: the parent only supplies layout params, and the RecyclerView
        // attaches the view itself.
        View layout = inflater.inflate(
                R.layout.search_page_result_item_layout, parent, false);

        return new ResultViewHolder(layout, this);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ResultViewHolder holder = (ResultViewHolder) viewHolder;
        // Items must be VodMovie; other types throw ClassCastException.
        VodMovie movie = (VodMovie) item;
        Context ctx = holder.view.getContext();

        holder.titleView.setText(movie.getTitle());

        // A path without an "http" prefix is joined directly to the current data host, with no
        // separator added. For a null or empty path the poster is cleared.
        String url = movie.getImg();
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                String host = HostUtil.Ins().getCurDataHost();
                url = host + url;
            }

            ImageLoader.load(holder.view.getContext(), url, holder.poster);
        } else {
            // Clearing is needed because holders are reused: without it a recycled card would
            // still show the previous movie's poster.
            Glide.with(ctx).clear(holder.poster);
        }

        // GONE, not INVISIBLE, so a hidden badge leaves no gap.
        holder.audioBadge.setVisibility(movie.haveAudio()
                ? View.VISIBLE : View.GONE);
        holder.subtitleBadge.setVisibility(movie.haveSubtitle()
                ? View.VISIBLE : View.GONE);

        // Shown only when there is more than one video. With total 8, video number 3 gives the
        // gxz_fmt text with 3, and 8 or more gives the ywj text with 8. A total of 1 or less hides
        // the label. Both branches set visibility because holders are reused.
        int total = movie.getVideoTotal();
        if (total > 1) {
            int update = movie.getVideoNum();
            String uiStatus = update < total
                    ? ctx.getString(R.string.gxz_fmt, update)
                    : ctx.getString(R.string.ywj, total);

            holder.episodeLabel.setText(uiStatus);
            holder.episodeLabel.setVisibility(View.VISIBLE);
        } else {
            holder.episodeLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Nothing is released; the next bind overwrites each view set above.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }
}
