/*
 * Actions an image preview screen forwards: load, zoom change, close.
 */
package com.ixnonor.diarywithlock.preview;

public interface PreviewPresenter {
    void loadImage();

    void onScaleChanged();

    void onCloseClicked();
}
