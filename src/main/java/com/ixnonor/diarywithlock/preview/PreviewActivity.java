/*
 * Full-screen viewer for one image whose file path arrives in the img_data extra. The presenter
 * loads the bitmap through getBitmap and shows it via showImage. A double tap scales the image to
 * 2x or back to 1x, depending on zoomEnabled, and then reports to the presenter, which can read
 * getScale and change zoomEnabled for the next double tap.
 */
package com.ixnonor.diarywithlock.preview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixnonor.diarywithlock.R;

public class PreviewActivity extends AppCompatActivity implements PreviewView {
    private PreviewPresenter presenter;
    private ImageView previewImageView;
    /**
     * Sets the scale the next double tap applies: true gives 2x, false gives 1x.
     */
    private boolean zoomEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        previewImageView = findViewById(R.id.previewImageView);
        presenter = new PreviewPresenterImpl(this);
        GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true on down lets the detector keep receiving the rest of the gesture,
                // which it needs in order to recognise double taps.
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                previewImageView.setScaleX(zoomEnabled ? 2F : 1F);
                previewImageView.setScaleY(zoomEnabled ? 2F : 1F);
                presenter.onScaleChanged();
                return true;
            }
        });
        // The detector's return value decides whether the touch counts as consumed by this
        // listener.
        previewImageView.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
        findViewById(R.id.closeImageView).setOnClickListener(v -> presenter.onCloseClicked());
        presenter.loadImage();
    }

    @Override
    public float getScale() {
        return previewImageView.getScaleX();
    }

    @Override
    public void setZoomEnabled(Boolean enabled) {
        zoomEnabled = enabled;
    }

    @Override
    public Bitmap getBitmap() {
        // decodeFile returns null when the path is missing or the file cannot be decoded.
        return BitmapFactory.decodeFile(getIntent().getStringExtra("img_data"));
    }

    @Override
    public void showImage(Bitmap bitmap) {
        previewImageView.setImageBitmap(bitmap);
    }

    @Override
    public void closeView() {
        finish();
    }
}
