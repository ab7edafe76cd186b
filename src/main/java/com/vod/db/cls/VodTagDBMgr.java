/*
 * Keeps the VOD catalogue in one SQLite database reached through the Ins singleton. The first open
 * creates every table from SCHEMA, and any open that finds no movies fills kinds, filters, topics,
 * movies and tags from the bundled JSON in one transaction. Paged queries and counts run SQL built
 * by MovieQuery, while history and favourites keep one timestamped row per movie. Movie queries
 * pass through movies(), which turns each row into a VodMovie.
 */
package com.vod.db.cls;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.query.MovieQuery;

import com.utils.AppMain;
import com.vod.db.datas.VodKind;
import com.vod.db.datas.VodMovie;
import com.vod.db.datas.VodTopic;

import config.ScanConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The VOD catalogue: kinds, filter values, topics and movies found by their tags, the play
 * history and the favourites. An empty database is filled from the data file assets/vod_data.json.
 */
public class VodTagDBMgr extends SQLiteOpenHelper {

    /**
     * Run in order by onCreate; movie_tags has one row per tag of a movie, indexed by tag, and
     * history and favourites key on movie_id.
     */
    private static final String[] SCHEMA = {
            "CREATE TABLE kinds (name TEXT PRIMARY KEY, ui_name TEXT, type_id TEXT, parent TEXT, sort INTEGER)",
            "CREATE TABLE filters (kind TEXT, field TEXT, value TEXT, sort INTEGER)",
            "CREATE TABLE movies (id INTEGER PRIMARY KEY, title TEXT, initials TEXT, img TEXT, have_audio INTEGER,"
                    + " have_subtitle INTEGER, video_num INTEGER, video_total INTEGER, sort INTEGER, url TEXT, srt TEXT)",
            "CREATE TABLE movie_tags (movie_id INTEGER, tag TEXT)",
            "CREATE INDEX movie_tags_tag ON movie_tags (tag)",
            "CREATE TABLE topics (topic_id TEXT PRIMARY KEY, name TEXT, kind TEXT)",
            "CREATE TABLE history (movie_id INTEGER PRIMARY KEY, remarks TEXT, time INTEGER)",
            "CREATE TABLE favourites (movie_id INTEGER PRIMARY KEY, remarks TEXT, time INTEGER)"
    };

    private static VodTagDBMgr ins;
    private final Context context;

    private VodTagDBMgr(Context context) {
        super(context, "vod_tag.db", null, 1);
        this.context = context;
    }

    /**
     * Synchronized so concurrent first calls share one helper; it needs AppMain.onCreate to have
     * run, as it opens with AppMain.ctx().
     */
    public static synchronized VodTagDBMgr Ins() {
        if (ins == null) {
            ins = new VodTagDBMgr(AppMain.ctx());
        }
        return ins;
    }

    /**
     * Runs only for a new database file, before onOpen, so the tables exist when onOpen counts
     * movies.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : SCHEMA) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        // An empty movies table triggers a full load, so a load that failed and rolled back is
        // tried again on the next open.
        if (DatabaseUtils.queryNumEntries(db, "movies") == 0) {
            load(db);
        }
    }

    /**
     * Reads the whole asset before the transaction starts; JSON getX calls throw on a missing key,
     * which aborts the whole load.
     */
    private void load(SQLiteDatabase db) {
        try (InputStream in = context.getAssets().open("vod_data.json")) {
            JSONObject data = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
            db.beginTransaction();
            JSONArray kinds = data.getJSONArray("kinds");
            for (int i = 0; i < kinds.length(); i++) {
                JSONObject kind = kinds.getJSONObject(i);
                String name = kind.getString("name");
                // Top-level kinds have a null parent and sort by their place in the array.
                insertKind(db, name, kind.getString("typeId"), null, i);
                JSONArray children = kind.getJSONArray("children");
                for (int c = 0; c < children.length(); c++) {
                    // Children get the parent's typeId plus their index, e.g. typeId "5" gives
                    // "5-0", "5-1"; a name already in kinds is rejected by its primary key without
                    // throwing.
                    insertKind(db, children.getString(c), kind.getString("typeId") + "-" + c, name, c);
                }
                insertFilters(db, name, "area", kind.getJSONArray("areas"));
                insertFilters(db, name, "vod_language", kind.getJSONArray("langs"));
            }
            // Years are stored once under kind "", so queryFilters("", "year") serves every kind.
            insertFilters(db, "", "year", data.getJSONArray("years"));
            JSONArray topics = data.getJSONArray("topics");
            // Parallel to topics: the index of an id here is the index of that topic in the JSON
            // array.
            List<String> topicIds = new ArrayList<>();
            for (int i = 0; i < topics.length(); i++) {
                JSONObject topic = topics.getJSONObject(i);
                ContentValues values = new ContentValues();
                values.put("topic_id", topic.getString("id"));
                values.put("name", topic.getString("name"));
                values.put("kind", topic.getString("kind"));
                db.insert("topics", null, values);
                topicIds.add(topic.getString("id"));
            }
            JSONArray movies = data.getJSONArray("movies");
            for (int i = 0; i < movies.length(); i++) {
                JSONObject movie = movies.getJSONObject(i);
                ContentValues values = new ContentValues();
                // Ids start at 1 and follow array order, so a movie's id is always its sort plus
                // one.
                values.put("id", i + 1);
                values.put("title", movie.getString("title"));
                values.put("initials", movie.getString("initials"));
                values.put("img", movie.getString("img"));
                // A missing audio or subtitle flag counts as false; a missing srt is stored as
                // NULL.
                values.put("have_audio", movie.optBoolean("audio") ? 1 : 0);
                values.put("have_subtitle", movie.optBoolean("subtitle") ? 1 : 0);
                values.put("video_num", movie.getInt("num"));
                values.put("video_total", movie.getInt("total"));
                values.put("sort", i);
                values.put("url", movie.getString("url"));
                values.put("srt", movie.optString("srt", null));
                db.insert("movies", null, values);
                // a movie is found by its kinds, filter values and topics (by id and by name)
                List<String> tags = new ArrayList<>(Arrays.asList(movie.getString("kind"), movie.getString("child"),
                        movie.getString("area"), movie.getString("lang"), movie.getString("year")));
                JSONArray more = movie.getJSONArray("tags");
                for (int t = 0; t < more.length(); t++) {
                    String tag = more.getString(t);
                    tags.add(tag);
                    // A tag equal to a topic id also adds that topic's name, e.g. tag "t3" for
                    // topic t3 named "Classics" gives the rows "t3" and "Classics".
                    int topic = topicIds.indexOf(tag);
                    if (topic >= 0) tags.add(topics.getJSONObject(topic).getString("name"));
                }
                // Duplicate tags are not removed, so a movie can have the same tag row more than
                // once.
                for (String tag : tags) {
                    ContentValues tagValues = new ContentValues();
                    tagValues.put("movie_id", i + 1);
                    tagValues.put("tag", tag);
                    db.insert("movie_tags", null, tagValues);
                }
            }
            // Only this marks the transaction to commit; if anything above throws, endTransaction
            // in finally rolls all inserts back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            throw new IllegalStateException("vod_data.json cannot be loaded", e);
        } finally {
            // Guarded because the exception may come before beginTransaction, e.g. while opening
            // or parsing the asset.
            if (db.inTransaction()) db.endTransaction();
        }
    }

    private static byte[] readAll(InputStream in) throws java.io.IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void insertKind(SQLiteDatabase db, String name, String typeId, String parent, int sort) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("ui_name", name);
        values.put("type_id", typeId);
        values.put("parent", parent);
        values.put("sort", sort);
        db.insert("kinds", null, values);
    }

    private static void insertFilters(SQLiteDatabase db, String kind, String field, JSONArray names) throws Exception {
        for (int i = 0; i < names.length(); i++) {
            ContentValues values = new ContentValues();
            values.put("kind", kind);
            values.put("field", field);
            values.put("value", names.getString(i));
            values.put("sort", i);
            db.insert("filters", null, values);
        }
    }

    public List<VodMovie> queryMovies(MovieQuery.Sql sql) {
        return movies(sql.text, sql.args);
    }

    /**
     * Appends count then offset to match LIMIT ? OFFSET ?; e.g. args ["a"], offset 40, count 20
     * gives ["a", "20", "40"], rows 41 to 60.
     */
    public List<VodMovie> queryMovies(MovieQuery.Sql sql, int offset, int count) {
        String[] args = Arrays.copyOf(sql.args, sql.args.length + 2);
        args[args.length - 2] = String.valueOf(count);
        args[args.length - 1] = String.valueOf(offset);
        return movies(sql.text + " LIMIT ? OFFSET ?", args);
    }

    public int countMovies(MovieQuery.Sql sql) {
        // Wraps the query as a subquery so COUNT(*) counts exactly the rows it would return, with
        // the same arguments.
        return (int) DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT COUNT(*) FROM (" + sql.text + ")", sql.args);
    }

    /** The movies whose title initials (影片1: YP1) start with the typed letters, at most config.limit. */
    public List<VodMovie> scanMovies(ScanConfig config, Context context, String initials) {
        // The typed letters are a prefix pattern; results follow the catalogue's sort order.
        return movies("SELECT * FROM movies WHERE initials LIKE ? || '%' ORDER BY sort LIMIT ?",
                new String[]{initials, String.valueOf(config.limit)});
    }

    /** The movie with its media address and subtitle file. */
    public VodMovie queryMovie(long id) {
        // get(0) throws IndexOutOfBoundsException when no movie has this id.
        return movies("SELECT * FROM movies WHERE id = ?", new String[]{String.valueOf(id)}).get(0);
    }

    /** Records a play: the movie, the kinds it was opened from (its remarks) and the time. */
    public void addHistory(VodMovie movie) {
        addRecord("history", movie);
    }

    /** Marks the movie as a favourite, with the kinds it was opened from. */
    public void addFavourite(VodMovie movie) {
        addRecord("favourites", movie);
    }

    /**
     * CONFLICT_REPLACE on the movie_id key overwrites an earlier row, so a movie keeps one entry
     * whose fresh time puts it first in queryRecords.
     */
    private void addRecord(String table, VodMovie movie) {
        ContentValues values = new ContentValues();
        values.put("movie_id", movie.getId());
        values.put("remarks", movie.getReMarks());
        values.put("time", System.currentTimeMillis());
        getWritableDatabase().insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The table of a record list: 1 history, 2 favourites. */
    private static String recordTable(int type) {
        // Any type other than 1 means favourites; only these two constants reach the SQL text.
        return type == 1 ? "history" : "favourites";
    }

    public boolean isFavourite(long movieId) {
        return DatabaseUtils.longForQuery(getReadableDatabase(), "SELECT COUNT(*) FROM favourites WHERE movie_id = ?",
                new String[]{String.valueOf(movieId)}) > 0;
    }

    /** The movies of a record list (1 history, 2 favourites) with their remarks, newest first. */
    public List<VodMovie> queryRecords(int type) {
        // Selecting r.remarks gives movies() a remarks column; records whose movie is missing from
        // movies drop out of the inner join.
        return movies("SELECT m.*, r.remarks FROM " + recordTable(type) + " r JOIN movies m ON m.id = r.movie_id"
                + " ORDER BY r.time DESC", null);
    }

    /** Takes the movie out of a record list (1 history, 2 favourites). */
    public void deleteRecord(int type, long movieId) {
        getWritableDatabase().delete(recordTable(type), "movie_id = ?", new String[]{String.valueOf(movieId)});
    }

    /** The last n movies played whose remarks hold the kind, newest first. */
    public List<VodMovie> queryHistoryMoviesReMarks(String kind, int n) {
        // Commas around remarks and kind make LIKE match a whole entry: ",Movies,Action," matches
        // kind "Action" but not "Act"; NULL remarks never match.
        return movies("SELECT m.*, h.remarks FROM history h JOIN movies m ON m.id = h.movie_id"
                + " WHERE ',' || h.remarks || ',' LIKE ? ORDER BY h.time DESC LIMIT ?",
                new String[]{"%," + kind + ",%", String.valueOf(n)});
    }

    /**
     * Topics of the kind in data-file order, as rowid follows insertion; empty when the kind has
     * none.
     */
    public List<VodTopic> queryVodTopicsForReMarks(String kind) {
        List<VodTopic> topics = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT topic_id, name FROM topics WHERE kind = ? ORDER BY rowid", new String[]{kind})) {
            while (c.moveToNext()) {
                topics.add(new VodTopic(c.getString(0), c.getString(1)));
            }
        }
        return topics;
    }

    /** The child kinds of parent, or the parent kinds when parent is null. */
    public List<VodKind> queryKinds(String parent) {
        List<VodKind> kinds = new ArrayList<>();
        // Two statements because parent = NULL never matches in SQL; the top level needs IS NULL
        // and no arguments.
        try (Cursor c = getReadableDatabase().rawQuery(parent == null
                        ? "SELECT name, ui_name, type_id FROM kinds WHERE parent IS NULL ORDER BY sort"
                        : "SELECT name, ui_name, type_id FROM kinds WHERE parent = ? ORDER BY sort",
                parent == null ? null : new String[]{parent})) {
            while (c.moveToNext()) {
                // Each kind is a filter value of field "kind" carrying its name, with its UI name
                // and typeId from the row.
                VodKind kind = filterKind("kind", c.getString(0));
                kind.setUiName(c.getString(1));
                kind.setTypeId(c.getString(2));
                kinds.add(kind);
            }
        }
        return kinds;
    }

    /** The values of a filter field (area, vod_language, year) of a kind ("" for all kinds). */
    public List<VodKind> queryFilters(String kind, String field) {
        List<VodKind> values = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(
                "SELECT value FROM filters WHERE kind = ? AND field = ? ORDER BY sort", new String[]{kind, field})) {
            while (c.moveToNext()) {
                values.add(filterKind(field, c.getString(0)));
            }
        }
        return values;
    }

    /**
     * Builds a filter entry whose name, shown name and JSON field value are all the stored value,
     * under the given field.
     */
    private static VodKind filterKind(String field, String value) {
        VodKind kind = new VodKind();
        kind.setName(value);
        kind.setUiName(value);
        kind.setJsonFieldName(field);
        kind.setJsonFieldValue(value);
        kind.setStatus(2);
        return kind;
    }

    private List<VodMovie> movies(String sql, String[] args) {
        List<VodMovie> movies = new ArrayList<>();
        try (Cursor c = getReadableDatabase().rawQuery(sql, args)) {
            // Is -1 when the query selects no remarks column, as in the plain movie queries, so
            // those movies get null remarks.
            int remarks = c.getColumnIndex("remarks");
            while (c.moveToNext()) {
                // Every query passed here must select all movie columns, since
                // getColumnIndexOrThrow throws on any one missing.
                VodMovie movie = new VodMovie(c.getLong(c.getColumnIndexOrThrow("id")),
                        c.getString(c.getColumnIndexOrThrow("title")), c.getString(c.getColumnIndexOrThrow("img")),
                        c.getInt(c.getColumnIndexOrThrow("have_audio")) == 1,
                        c.getInt(c.getColumnIndexOrThrow("have_subtitle")) == 1,
                        c.getInt(c.getColumnIndexOrThrow("video_num")), c.getInt(c.getColumnIndexOrThrow("video_total")),
                        remarks < 0 ? null : c.getString(remarks));
                movie.setMedia(c.getString(c.getColumnIndexOrThrow("url")), c.getString(c.getColumnIndexOrThrow("srt")));
                movies.add(movie);
            }
        }
        return movies;
    }
}
