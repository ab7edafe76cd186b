package com.models.vod.base;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.movies.RoundIconFragment;
import base.BaseFragment;

/**
 * The launcher activity: it hosts the pages in its content area.
 */
public class BaseActivity extends FragmentActivity {
    private int backStackDepth;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            int depth = getSupportFragmentManager().getBackStackEntryCount();
            if (depth < backStackDepth && currentPage() instanceof BaseFragment) {
                ((BaseFragment) currentPage()).refreshPage();
            }
            backStackDepth = depth;
        });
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
        if (currentPage() instanceof BaseFragment) {
            ((BaseFragment) currentPage()).onPageHidden();
        }
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out,
                        android.R.anim.fade_in, android.R.anim.fade_out)
                .replace(android.R.id.content, fragment)
                .addToBackStack(null)
                .commit();
    }

    /** The page in the content area. */
    public Fragment currentPage() {
        return getSupportFragmentManager().findFragmentById(android.R.id.content);
    }
}
