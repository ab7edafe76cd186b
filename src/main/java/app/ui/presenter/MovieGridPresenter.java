/*
 * Presents VodMovie cards in a leanback VerticalGridView. Each bind fills the title, poster, audio
 * and subtitle badges and an episode label, and click and key-down events go out with the item's
 * adapter position to every registered OnAdapterItemListener. setupGrid runs once: it builds a
 * ShadowOverlayHelper from the presenter's flags, gives the MovieBridgeAdapter its shadow wrapper
 * and sets up focus zoom. From then on the adapter's onCreate hands each new item view to that
 * helper, so views the adapter creates before setupGrid never reach it.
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

import androidx.leanback.widget.FocusHighlight;
import androidx.leanback.widget.FocusHighlightHelper;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.ItemBridgeAdapterShadowOverlayWrapper;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.ShadowOverlayHelper;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.rendara.listeners.OnAdapterItemListener;
import com.rendara.utils.HostUtil;
import com.vod.db.datas.VodMovie;
import com.wang.avi.AVLoadingIndicatorView;

import dream.tube359.R;

import imageloader.ImageLoader;

import settings.ShadowSettings;

import java.util.ArrayList;

public final class MovieGridPresenter extends Presenter {
    /**
     * Child views are found by index, not id: 0 is the poster, 1 a group holding the audio then
     * subtitle badges, 2 a group holding the episode label then the title. Reordering the layout
     * breaks these casts when the first holder is made.
     */
    public static final class MovieViewHolder extends Presenter.ViewHolder {
        public ImageView poster;
        public TextView episodeLabel;
        public TextView titleView;
        public View audioBadge;
        public View subtitleBadge;

        public MovieViewHolder(View view, MovieGridPresenter presenter) {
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

    public static final class MovieClickListener implements View.OnClickListener {
        public MovieGridPresenter presenter;

        public MovieClickListener(MovieGridPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public void onClick(View v) {
            if (presenter == null) {
                return;
            }

            try {
                // The position is looked up when the event arrives from the parent RecyclerView
                // and may be RecyclerView.NO_POSITION; if the parent is another type the cast
                // throws and no listener runs.
                int pos = ((RecyclerView) v.getParent()).getChildAdapterPosition(v);
                ArrayList<OnAdapterItemListener> listeners = presenter.listeners;
                // Listeners run in registration order; an exception from any listener ends the
                // loop silently.
                for (int i = 0, size = listeners.size(); i < size; ++i) {
                    OnAdapterItemListener listener = listeners.get(i);
                    listener.onItemClick(v, pos);
                }
            } catch (Exception ignored) {
            }
        }
    }

    public static final class MovieKeyListener implements View.OnKeyListener {
        public MovieGridPresenter presenter;

        public MovieKeyListener(MovieGridPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Key up and other actions are not forwarded, so each press is reported once.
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
     * The override of onCreate() passes each item view to the presenter's focusHelper. Until setupGrid
     * has built that helper, it does nothing.
     */
    public static final class MovieBridgeAdapter extends ItemBridgeAdapter {
        public MovieGridPresenter presenter;

        public MovieBridgeAdapter(MovieGridPresenter presenter) {
            this.presenter = presenter;
        }

        @Override
        protected void onBind(ItemBridgeAdapter.ViewHolder vh) {
        }

        @Override
        protected void onCreate(ItemBridgeAdapter.ViewHolder vh) {
            if (presenter != null) {
                ShadowOverlayHelper helper = presenter.focusHelper;
                // A view created while focusHelper is null never reaches the helper, since
                // onCreate does not run again for that view.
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
    /**
     * Defaults to ZOOM_FACTOR_LARGE; read only by setupGrid.
     */
    public int zoomFactor;
    /**
     * Controls both the helper's overlay and the dimming in the focus highlight; default false.
     */
    public boolean dimmerEnabled;
    public MovieClickListener clickListener;
    public MovieKeyListener keyListener;

    /**
     * Stays null unless setupGrid finds that the helper needs a wrapper.
     */
    public ItemBridgeAdapterShadowOverlayWrapper shadowHelper;
    public ShadowOverlayHelper focusHelper;

    public boolean needsShadow = true;
    public boolean needsRoundedCorner = true;
    /**
     * Set by the first setupGrid call and never cleared in this class.
     */
    public boolean setupDone;

    public ArrayList<OnAdapterItemListener> listeners = new ArrayList<>();

    public MovieGridPresenter(Context context) {
        inflater = LayoutInflater.from(context);
        zoomFactor = FocusHighlight.ZOOM_FACTOR_LARGE;
        dimmerEnabled = false;

        clickListener = new MovieClickListener(this);
        keyListener = new MovieKeyListener(this);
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

    public void delListener(OnAdapterItemListener l) {
        // One remove is enough since add keeps duplicates out.
        if (l != null) {
            listeners.remove(l);
        }
    }

    /**
     * Runs once per presenter. Later calls return at once even with another grid or adapter, so
     * one presenter serves one grid. dimmerEnabled, zoomFactor and the two shadow flags take
     * effect only if they are set before the first call.
     */
    public void setupGrid(VerticalGridView grid, MovieBridgeAdapter adapter) {
        if (setupDone) {
            return;
        }

        // The flag is set before any work, so if building the helper throws, later calls still
        // return early and no retry happens.
        setupDone = true;
        Context context = grid.getContext();

        // A focusHelper assigned from outside before the first call is kept as is; the builder
        // block is skipped and shadowHelper keeps its current value.
        if (focusHelper == null) {
            ShadowOverlayHelper.Builder helpBuilder = new ShadowOverlayHelper.Builder();
            helpBuilder.needsOverlay(dimmerEnabled);
            helpBuilder.needsShadow(needsShadow);
            helpBuilder.needsRoundedCorner(needsRoundedCorner);
            // preferZOrder is turned off when ShadowSettings reports that static shadows are
            // preferred.
            helpBuilder.preferZOrder(!ShadowSettings.getInstance(context).preferStaticShadows);
            helpBuilder.keepForegroundDrawable(false);
            helpBuilder.options(ShadowOverlayHelper.Options.DEFAULT);
            focusHelper = helpBuilder.build(context);

            // The wrapper is created only when this helper flag is set. Otherwise shadowHelper
            // stays null, and null is handed to the adapter below.
            final boolean needsDefaultShadow = focusHelper.needsWrapper();
            if (needsDefaultShadow) {
                shadowHelper = new ItemBridgeAdapterShadowOverlayWrapper(focusHelper);
            }
        }

        adapter.setWrapper(shadowHelper);
        focusHelper.prepareParentForShadow(grid);
        // drawing order follows focus unless the helper's shadow is dynamic
        grid.setFocusDrawingOrderEnabled(focusHelper.getShadowType()
                != ShadowOverlayHelper.SHADOW_DYNAMIC);
        FocusHighlightHelper.setupBrowseItemFocusHighlight(adapter, zoomFactor, dimmerEnabled);
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View layout = inflater.inflate(
                R.layout.movies_page_video_item_layout, parent, false);

        return new MovieViewHolder(layout, this);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        // The casts assume the holder came from onCreateViewHolder and the item is a VodMovie; any
        // other item throws ClassCastException.
        MovieViewHolder holder = (MovieViewHolder) viewHolder;
        VodMovie movie = (VodMovie) item;
        Context ctx = holder.view.getContext();

        holder.titleView.setText(movie.getTitle());

        // Relative image paths get the current data host put in front. Anything starting with
        // "http", including "https", is used as it is. The join adds no separator, so the host or
        // the path must supply the slash. For a null or empty path the poster is cleared.
        String url = movie.getImg();
        if (!TextUtils.isEmpty(url)) {
            if (!url.startsWith("http")) {
                String host = HostUtil.Ins().getCurDataHost();
                url = host + url;
            }

            ImageLoader.load(holder.view.getContext(), url, holder.poster);
        } else {
            // Clearing matters because views are recycled: without it a reused card would keep the
            // poster of the movie bound before.
            Glide.with(ctx).clear(holder.poster);
        }

        // GONE rather than INVISIBLE, so a hidden badge takes no space.
        holder.audioBadge.setVisibility(movie.haveAudio()
                ? View.VISIBLE : View.GONE);
        holder.subtitleBadge.setVisibility(movie.haveSubtitle()
                ? View.VISIBLE : View.GONE);

        // The label shows only for more than one video. With total 10, a video number of 4 gives
        // the gxz_fmt text with 4, and 10 or more gives the ywj text with 10. A total of 1, 0 or
        // less hides the label. Both branches set visibility because holders are reused.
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
     * Nothing is released; the next bind overwrites every view this presenter sets.
     */
    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {

    }
}
