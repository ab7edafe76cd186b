package focus;

import app.ui.presenter.MoviePresenter;

/**
 * Moves focus once the view is laid out. Mode 4: to an entry of the record page's top bar
 * (ViewUpdateTask case 2).
 */
public final class FocusTask implements Runnable {
    public final MoviePresenter.Holder holder;
    public final int mode;

    public FocusTask(MoviePresenter.Holder holder, int mode) {
        this.holder = holder;
        this.mode = mode;
    }

    @Override
    public void run() {
        if (mode == 4) {
            holder.view.requestFocus();
        }
    }
}
