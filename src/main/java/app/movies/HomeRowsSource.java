/*
 * Assembles every row of the home page for one kind and emits them as a single ArrayObjectAdapter.
 * subscribe runs the VodTagDBMgr queries for recommended, hot, new-release, latest-update and
 * per-topic movies, and also gets child kinds and history. It collects HomeListRow objects in a
 * local list in display order, and passes that list to page.addRow for the rows that helper
 * builds. When the kind's name equals the home kind value, most sections merge the results of
 * several kinds listed in resource arrays; otherwise each section runs one query on the kind
 * itself. Rows go into the adapter only after all queries are done, and the page's footer row is
 * added last.
 */
package app.movies;

import android.content.res.Resources;

import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.RowPresenter;

import app.query.MovieQuery;
import app.ui.presenter.HomeRowPresenterSelector;

import com.models.vod.datas.HomeListRow;
import com.vod.db.cls.VodTagDBMgr;
import com.vod.db.datas.VodKind;
import com.vod.db.datas.VodMovie;
import com.vod.db.datas.VodTopic;
import com.vod.helpers.KindHelper;

import dream.tube359.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class HomeRowsSource implements ObservableOnSubscribe<ArrayObjectAdapter> {
    public final HomePageFragment page;
    public final VodKind kind;
    /**
     * counts, cardPresenters and itemPresenters are read with the same index, one entry per
     * recommend row, so both presenter arrays need at least counts.length entries.
     */
    public final int[] counts;
    public final RowPresenter[] cardPresenters;
    public final Presenter[] itemPresenters;

    public HomeRowsSource(HomePageFragment page,
                          VodKind kind,
                          int[] counts,
                          RowPresenter[] cardPresenters,
                          Presenter[] itemPresenters) {
        this.page = page;
        this.kind = kind;
        this.counts = counts;
        this.cardPresenters = cardPresenters;
        this.itemPresenters = itemPresenters;
    }

    @Override
    public void subscribe(ObservableEmitter<ArrayObjectAdapter> emitter) {
        // serKind is set to null when kindFromSer rejects the kind, so a value from an earlier
        // kind is not kept.
        this.page.serKind = KindHelper.Ins().kindFromSer(kind) ? kind : null;
        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter(new HomeRowPresenterSelector(0));

        List<HomeListRow> rows = new ArrayList<>();

        Resources res = this.page.getResources();
        VodTagDBMgr mgr = VodTagDBMgr.Ins();
        final String kindName = this.kind.getName();

        // recommended movies, spread over rows of the given sizes
        final int recommendCount = res.getInteger(R.integer.home_page_recommend_item_count);
        MovieQuery recommendQuery = this.page.newQuery();
        recommendQuery.topicName = res.getString(R.string.topic_ser_recommend);
        List<VodMovie> recommends = new ArrayList<>();
        if (kindName.equals(res.getString(R.string.kind_val_home))) {
            String[] serNames = res.getStringArray(R.array.kind_home_topic_recommend_ser_name_arr);
            // Integer division spreads recommendCount over the kinds. With a count of 12 and 5
            // kind names, each kind is queried for 2 movies, 10 in all.
            final int perKind = recommendCount / serNames.length;
            for (int m = 0; m < serNames.length; m++) {
                recommendQuery.kindName = serNames[m];
                List<VodMovie> movies = mgr.queryMovies(recommendQuery.build(), 0, perKind);
                if (movies != null) {
                    recommends.addAll(movies);
                }
            }
            // Shuffling mixes the kinds, so the recommend rows are not grouped by kind, and the
            // order changes on each subscription.
            Collections.shuffle(recommends);
        } else {
            recommendQuery.kindName = kindName;
            recommends = mgr.queryMovies(recommendQuery.build(), 0, recommendCount);
        }
        // In the non-home branch, recommends is the query result itself and can be null, which is
        // counted as 0.
        final int recommendTotal = recommends == null ? 0 : recommends.size();
        int next = 0;
        // next is shared across all rows, so each row continues where the previous one stopped.
        // For counts {3, 4} and 5 movies, row 0 gets movies 0–2 and row 1 gets movies 3–4.
        for (int m = 0; m < counts.length; m++) {
            final int rowCount = counts[m];
            ArrayObjectAdapter rowAdapter = new ArrayObjectAdapter(itemPresenters[m]);
            for (; next < recommendTotal && rowAdapter.size() < rowCount; next++) {
                rowAdapter.add(recommends.get(next));
            }
            // Empty rows are skipped. When that happens, later rows move up, but they keep the
            // card presenter for their own index m.
            if (rowAdapter.size() > 0) {
                // Recommend rows have no header item.
                HomeListRow row = new HomeListRow(null, rowAdapter);
                row.setPresenter(cardPresenters[m]);
                rows.add(row);
            }
        }

        this.page.addRow(KindHelper.Ins().getCKinds(this.kind.getName()), this.page.kindRowPresenter, this.page.kindItemPresenter, null, rows);
        // History rows are queried for this kind's name with a second argument of 20, under the
        // history title.
        this.page.addRow(VodTagDBMgr.Ins().queryHistoryMoviesReMarks(this.kind.getName(), 20), this.page.rowPresenter, this.page.movieItemPresenter, this.page.getString(R.string.topic_ui_history_record), rows);

        // hot recommendations start after the recommended ones
        final int hotStart = res.getInteger(R.integer.home_page_recommend_item_count);
        final int hotPerKind = res.getInteger(R.integer.home_page_hot_recommend_item_count_each_kind);
        MovieQuery hotQuery = this.page.newQuery();
        hotQuery.topicName = res.getString(R.string.topic_ser_recommend);
        List<VodMovie> hots = new ArrayList<>();
        if (kindName.equals(res.getString(R.string.kind_val_home))) {
            // The home branch here uses home_page_ex_kind_ser_name_arr, a different array from the
            // kind_home_topic_recommend_ser_name_arr used for recommendations.
            String[] serNames = res.getStringArray(R.array.home_page_ex_kind_ser_name_arr);
            for (int m = 0; m < serNames.length; m++) {
                hotQuery.kindName = serNames[m];
                List<VodMovie> movies = mgr.queryMovies(hotQuery.build());
                final int movieCount = movies == null ? 0 : movies.size();
                for (int k = 0, n = hotStart; k < hotPerKind && n < movieCount; k++, n++) {
                    hots.add(movies.get(n));
                }
            }
        } else {
            hotQuery.kindName = kindName;
            List<VodMovie> movies = mgr.queryMovies(hotQuery.build());
            final int movieCount = movies == null ? 0 : movies.size();
            // For a non-home kind, there is no per-kind cap: every result from hotStart to the end
            // is added.
            hots = new ArrayList<>(movieCount);
            for (int n = hotStart; n < movieCount; n++) {
                hots.add(movies.get(n));
            }
        }
        if (hots.size() > 0) {
            HeaderItem header = new HeaderItem(this.page.getString(R.string.home_topic_ser_hot_recommendations));
            // The header's description is "1/" followed by the hot item count, for example "1/24".
            header.setDescription(new StringBuilder("1/").append(hots.size()).toString());
            ArrayObjectAdapter hotAdapter = new ArrayObjectAdapter(this.page.movieItemPresenter);
            hotAdapter.addAll(0, hots);
            HomeListRow row = new HomeListRow(header, hotAdapter);
            row.setPresenter(this.page.rowPresenter);
            rows.add(row);
        }

        // Raw list array: slot 0 holds new releases and slot 1 latest updates, matching the titles
        // array used below.
        List[] lists = new List[2];

        // new releases
        MovieQuery newQuery = this.page.newQuery();
        newQuery.topicName = res.getString(R.string.home_topic_ser_new_releases);
        List<VodMovie> newReleases = new ArrayList<>();
        if (kindName.equals(res.getString(R.string.kind_val_home))) {
            String[] serNames = res.getStringArray(R.array.home_page_ex_kind_ser_name_arr);
            final int perKind = res.getInteger(R.integer.home_page_new_releases_item_count_each_kind);
            for (int m = 0; m < serNames.length; m++) {
                newQuery.kindName = serNames[m];
                List<VodMovie> movies = mgr.queryMovies(newQuery.build());
                final int movieCount = movies == null ? 0 : movies.size();
                for (int k = 0; k < perKind && k < movieCount; k++) {
                    newReleases.add(movies.get(k));
                }
            }
        } else {
            newQuery.kindName = kindName;
            // Here the query result is passed to addRow unchanged, so it may be null.
            newReleases = mgr.queryMovies(newQuery.build());
        }
        lists[0] = newReleases;

        // latest updates
        MovieQuery updateQuery = this.page.newQuery();
        updateQuery.topicName = res.getString(R.string.home_topic_ser_latest_updates);
        List<VodMovie> latestUpdates = new ArrayList<>();
        if (kindName.equals(res.getString(R.string.kind_val_home))) {
            String[] serNames = res.getStringArray(R.array.home_page_ex_kind_ser_name_arr);
            final int perKind = res.getInteger(R.integer.home_page_latest_updates_item_count_each_kind);
            for (int m = 0; m < serNames.length; m++) {
                updateQuery.kindName = serNames[m];
                List<VodMovie> movies = mgr.queryMovies(updateQuery.build());
                final int movieCount = movies == null ? 0 : movies.size();
                for (int k = 0; k < perKind && k < movieCount; k++) {
                    latestUpdates.add(movies.get(k));
                }
            }
        } else {
            updateQuery.kindName = kindName;
            latestUpdates = mgr.queryMovies(updateQuery.build());
        }
        lists[1] = latestUpdates;

        String[] titles = {this.page.getString(R.string.home_topic_ui_new_releases), this.page.getString(R.string.home_topic_ui_latest_updates)};
        for (int m = 0; m < 2; m++) {
            this.page.addRow(lists[m], this.page.rowPresenter, this.page.movieItemPresenter, titles[m], rows);
        }

        // on the home kind, one row of latest updates per kind
        MovieQuery topicQuery = this.page.newQuery();
        if (kindName.equals(res.getString(R.string.kind_val_home))) {
            topicQuery.topicName = res.getString(R.string.home_topic_ser_latest_updates);
            String[] serNames = res.getStringArray(R.array.home_page_ex_kind_ser_name_arr);
            for (int m = 0; m < serNames.length; m++) {
                topicQuery.kindName = serNames[m];
                List<VodMovie> movies = mgr.queryMovies(topicQuery.build());
                if (movies != null && movies.size() > 0) {
                    // Each per-kind row is titled with that kind's server name.
                    this.page.addRow(movies, this.page.rowPresenter, this.page.movieItemPresenter, topicQuery.kindName, rows);
                }
            }
        }

        // one row per topic of this kind
        List<VodTopic> topics = mgr.queryVodTopicsForReMarks(kindName);
        final int topicCount = topics == null ? 0 : topics.size();
        for (int m = 0; m < topicCount; m++) {
            VodTopic topic = topics.get(m);
            // For topic rows, kindName is set to the topic id, and the row is titled with the
            // topic name.
            topicQuery.kindName = topic.getTopicId();
            topicQuery.topicName = topic.getName();
            List<VodMovie> movies = mgr.queryMovies(topicQuery.build());
            if (movies != null && movies.size() > 0) {
                this.page.addRow(movies, this.page.rowPresenter, this.page.movieItemPresenter, topicQuery.topicName, rows);
            }
        }

        // Rows are copied into rowsAdapter only while emitter.isDisposed() is false. Once it turns
        // true, nothing is emitted, not even the footer row.
        final int N = rows.size();
        for (int i = 0; i < N && !emitter.isDisposed(); i++) {
            rowsAdapter.add(rows.get(i));
        }
        if (!emitter.isDisposed()) {
            // The footer row always comes last, after all content rows, and onNext is followed by
            // onComplete, so the adapter is emitted once.
            rowsAdapter.add(this.page.footerRow);
            emitter.onNext(rowsAdapter);
            emitter.onComplete();
        }
    }
}
