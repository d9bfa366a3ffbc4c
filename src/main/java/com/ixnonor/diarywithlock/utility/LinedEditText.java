/*
 * Text field that can draw a ruled line under every text line, like notebook paper. setShownLine
 * switches the lines and forces a redraw. onDraw paints the lines before the text, so the text
 * appears on top.
 */
package com.ixnonor.diarywithlock.utility;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class LinedEditText extends AppCompatEditText {
    private Rect rect = new Rect();
    private Paint paint = new Paint();
    private boolean shownLine;

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShownLine(boolean shownLine) {
        this.shownLine = shownLine;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (shownLine) {
            for (int i = 0; i < getLineCount(); i++) {
                // getLineBounds returns the line's baseline and fills rect with its extent; adding
                // 2 pixels places the rule just under the text.
                int baseline = getLineBounds(i, rect) + 2;
                canvas.drawLine(rect.left, baseline, rect.right, baseline, paint);
            }
        }
        super.onDraw(canvas);
    }
}
