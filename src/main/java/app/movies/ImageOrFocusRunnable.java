/*
 * Runnable for RoundIconFragment: mode 0 loads the round icon into iconView with Glide, and any
 * other mode gives focus to defaultFocusView.
 */
package app.movies;

import com.bumptech.glide.Glide;

import dream.tube359.R;

public final class ImageOrFocusRunnable implements Runnable {
    public final RoundIconFragment owner;
    public final int mode;
    public ImageOrFocusRunnable(RoundIconFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0: {
                // The width is read when the runnable runs, after layout. override with one size
                // sets both width and height, so an 80px-wide view decodes the image at 160x160.
                final int imageWidth = owner.iconView.getWidth();
                //设置默认图片
                Glide.with(owner.getContext())
                        .load(R.mipmap.icon_round)
                        .override(imageWidth * 2)
                        .into(owner.iconView);
                break;
            }
            default: {
                owner.defaultFocusView.requestFocus();
                break;
            }
        }
    }
}
