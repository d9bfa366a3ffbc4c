/*
 * Spinner that reports when its dropdown opens and closes. Opening is detected in performClick.
 * Closing is taken to be the next time the window regains focus while the opened flag is set.
 */
package com.ixnonor.diarywithlock.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class CustomSpinner extends Spinner {
    public interface SpinnerEventsListener {
        void onSpinnerOpened(Spinner spinner);

        void onSpinnerClosed(Spinner spinner);
    }

    private SpinnerEventsListener listener;
    private boolean opened;

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpinnerEventsListener(SpinnerEventsListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean performClick() {
        opened = true;
        // setSpinnerEventsListener has to be called before the first click, because listener is
        // used directly here.
        listener.onSpinnerOpened(this);
        return super.performClick();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (opened && hasWindowFocus) {
            // Clearing the flag first makes each open produce a single close report.
            opened = false;
            listener.onSpinnerClosed(this);
        }
    }
}
