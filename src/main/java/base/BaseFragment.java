package base;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A page of the launcher activity.
 */
public class BaseFragment extends Fragment {

    /** Inflated once and kept while the page lives. */
    public ViewGroup rootView;

    /** Stops the page's jobs; called when the page is destroyed. */
    public void release() {
        releasePage();
    }

    public void releasePage() {
    }

    /** Called when the page shows again, back from the page that covered it. */
    public void refreshPage() {
    }

    /** Called when another page covers this one. */
    public void onPageHidden() {
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
