/*
 * Preview screen operations: scale, zoom toggle, bitmap, display, close.
 */
package com.ixnonor.diarywithlock.preview;

import android.graphics.Bitmap;

public interface PreviewView {
    float getScale();

    void setZoomEnabled(Boolean enabled);

    Bitmap getBitmap();

    void showImage(Bitmap bitmap);

    void closeView();
}
