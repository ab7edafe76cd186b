package app.movies;

import android.widget.Toast;

import io.reactivex.functions.Consumer;

/** Shows the tip that MemoryCleaner emits: how many packages were cleaned and the memory freed. */
public final class CleanTipConsumer implements Consumer<String> {
    public final PersonalCenterFragment fragment;

    public CleanTipConsumer(PersonalCenterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(String tip) {
        Toast.makeText(fragment.getContext(), tip, Toast.LENGTH_LONG).show();
    }
}
