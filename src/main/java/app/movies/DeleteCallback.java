package app.movies;

import app.live.handlers.ViewUpdateTask;

import com.vod.db.cls.VodTagDBMgr;
import com.vod.db.datas.VodMovie;

/**
 * Takes a movie out of the page's list in the database (off the main thread), then out of the grid
 * (ViewUpdateTask case 3).
 */
public final class DeleteCallback implements Runnable {
    public final RecordListFragment page;
    public final int type;
    public final VodMovie movie;
    public final int position;

    public DeleteCallback(RecordListFragment page, VodMovie movie, int position) {
        this.page = page;
        this.type = page.type;
        this.movie = movie;
        this.position = position;
    }

    @Override
    public void run() {
        VodTagDBMgr.Ins().deleteRecord(type, movie.getId());
        page.gridView.post(new ViewUpdateTask(this, position, 3));
    }
}
