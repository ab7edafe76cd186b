/*
 * Shows the welcome page: it inflates the round icon and an enter control whose click replaces
 * this page with a new HomePageFragment through the activity's animated change. After inflation it
 * posts an ImageOrFocusRunnable in mode 0 on the icon and one in mode 1 on the control, so each
 * runs only once its view is attached.
 */
package app.movies;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.models.vod.base.BaseActivity;

import base.BaseFragment;
import dream.tube359.R;

/**
 * The welcome page: the round icon and one control, which opens the home page.
 */
public class RoundIconFragment extends BaseFragment {
    public ImageView iconView;
    public View defaultFocusView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.round_icon_layout, container, false);
        iconView = view.findViewById(R.id.round_icon_iv);
        defaultFocusView = view.findViewById(R.id.round_icon_enter_btn);
        // The host activity must be a BaseActivity, or the cast throws when the control is
        // clicked.
        defaultFocusView.setOnClickListener(
                v -> ((BaseActivity) getActivity()).changeFragmentAnim(new HomePageFragment()));
        iconView.post(new ImageOrFocusRunnable(this, 0));
        defaultFocusView.post(new ImageOrFocusRunnable(this, 1));
        return view;
    }
}
