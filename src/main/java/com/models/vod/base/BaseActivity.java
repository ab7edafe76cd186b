package com.models.vod.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.movies.RoundIconFragment;

/**
 * The launcher activity: it hosts the pages in its content area.
 */
public class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            // the first page: the welcome page
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new RoundIconFragment())
                    .commit();
        }
    }

    /**
     * Shows the page in the content area; the page before stays on the back stack.
     */
    public void changeFragmentAnim(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                        android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(android.R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }
}
