/*
 * Shows the view's bitmap when one exists and closes the view on request.
 */
package com.ixnonor.diarywithlock.preview;

import android.graphics.Bitmap;

public class PreviewPresenterImpl implements PreviewPresenter {
    private PreviewView view;

    public PreviewPresenterImpl(PreviewView view) {
        this.view = view;
    }

    @Override
    public void loadImage() {
        Bitmap bitmap = view.getBitmap();
        if (bitmap == null) {
            return;
        }
        view.showImage(bitmap);
    }

    @Override
    public void onScaleChanged() {
        // Zoom is enabled only at a scale of exactly 1.0F, so a scale of 2.0 disables it.
        view.setZoomEnabled(view.getScale() == 1.0F);
    }

    @Override
    public void onCloseClicked() {
        view.closeView();
    }
}
