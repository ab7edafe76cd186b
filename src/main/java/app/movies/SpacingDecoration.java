package app.movies;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import dream.tube359.R;

/**
 * The compact grid's gaps: the same spacing below and beside each card as the leanback grid has.
 */
public final class SpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    public SpacingDecoration(MoviesPageFragment fragment) {
        spacing = (int) fragment.getResources().getDimension(R.dimen.movies_page_video_item_vertical_spacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(0, 0, spacing, spacing);
    }
}
