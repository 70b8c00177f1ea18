/*
 * Edit text that draws a ruled line under each line of text and pads with extra rules, so at least
 * minLines rules appear even when the field holds little text. The rules are drawn before
 * super.onDraw, so the text is painted on top of them.
 */
package com.taobao.wireless.tbcharge.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.EditText;

public class LinedEditText extends EditText {
    private Rect bounds;
    private Paint paint;
    private int minLines = 10;
    
    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initPaint();
    }
    
    public LinedEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initPaint();
    }
    
    private void initPaint() {
        bounds = new Rect();
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFE1E5EB);
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        int count = getLineCount();
        Rect r = bounds;
        Paint paint = this.paint;
        int baseline = 0;
        for (int i = 0; i < count; i++) {
            baseline = getLineBounds(i, r);
            // Each rule sits 10 pixels below its line's baseline, and baseline keeps the last
            // value for the padding loop.
            canvas.drawLine(r.left, baseline + 10, r.right, baseline + 10, paint);
        }
        if (count < minLines) {
            // With 3 lines of text, 7 more rules are drawn, each one line height below the
            // previous, starting from the last text line's baseline.
            int differ = minLines - count;
            for (int j = 0; j < differ; j++) {
                baseline += getLineHeight();
                canvas.drawLine(r.left, baseline + 10, r.right, baseline + 10, paint);
            }
        }
        
        super.onDraw(canvas);
    }
    
}
