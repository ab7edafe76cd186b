/*
 * Listener for the search input and result panels that holds the search fragment and declares no
 * methods.
 */
package app.movies;

import panels.InputPanel;
import panels.ResultPanel;

public final class PresenterCallbacks implements InputPanel.Listener, ResultPanel.Listener {
    public final SearchFragment presenter;

    public PresenterCallbacks(SearchFragment presenter) {
        this.presenter = presenter;
    }
}
