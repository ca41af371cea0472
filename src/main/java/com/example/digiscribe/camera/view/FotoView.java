/*
 * Image view that outlines the text blocks of a HistItem over its picture. On each draw, every
 * block's bounds rectangle is mapped through the view's image matrix, so the outline follows the
 * image's scaling and offset, and is painted with one of two paints depending on whether the block
 * is valid. The setters only store the result and paints and do not request a redraw.
 */
package com.example.digiscribe.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import app.history.DetectedText;
import app.history.HistItem;

public class FotoView extends ImageView {
    public HistItem detectionResult;
    public Paint rectanglePaint;
    public Paint ignoredRectanglesPaint;

    /**
     * One rectangle reused for every block in every draw; set overwrites it before each mapping.
     */
    public RectF boundsRect = new RectF();

    public FotoView(Context context) {
        super(context);
    }

    public FotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FotoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // When no block is valid, nothing is outlined at all, not even the ignored blocks.
        if (detectionResult != null && detectionResult.hasAnyValid()) {
            for (DetectedText text : detectionResult.blocks) {
                final Rect bounds = text.bounds;

                if (bounds != null) {
                    // Valid blocks use rectanglePaint, all others the ignored paint; both
                    // must be set before drawing.
                    Paint drawPaint = text.isValid() ?
                            rectanglePaint : ignoredRectanglesPaint;

                    this.boundsRect.set(bounds);
                    // Maps image coordinates to view coordinates; with a matrix scaling by 0.5,
                    // bounds (100,200,300,400) become (50,100,150,200).
                    getImageMatrix().mapRect(this.boundsRect);
                    canvas.drawRect(this.boundsRect, drawPaint);
                } else {
                    // Blocks without bounds are skipped and flagged.
                    Log.w("FotoView", "Text block has been skipped." + bounds);
                    // A block without bounds is marked ignored, so drawing also changes block
                    // state.
                    text.ignored = true;
                }
            }
        }
    }

    public void setDetectionResult(HistItem result) {
        this.detectionResult = result;
    }

    public void setIgnoredRectanglesPaint(Paint paint) {
        this.ignoredRectanglesPaint = paint;
    }

    public void setRectanglePaint(Paint paint) {
        this.rectanglePaint = paint;
    }
}
