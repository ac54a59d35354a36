/*
 * Image view that can clip its drawing to an oval fitted inside its padding. setOval stores the
 * flag and triggers a redraw. onDraw rebuilds the oval from the current size on every draw and
 * clips only what the superclass draws.
 */
package pt.wm.triviaquiz.views.extended;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that, while oval is set, clips what it draws to the oval inside its padding (a
 * circle for a square view), e.g. for round avatars.
 */
public class OvalImageView extends ImageView {

    private boolean oval;
    /**
     * The path and rectangle are reused across draws, so drawing allocates nothing.
     */
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    public OvalImageView(Context context) {
        super(context);
    }

    public OvalImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OvalImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOval(boolean oval) {
        this.oval = oval;
        invalidate();
    }

    public boolean isOval() {
        return oval;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!isOval()) {
            super.onDraw(canvas);
            return;
        }
        clipRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
        clipPath.reset();
        clipPath.addOval(clipRect, Path.Direction.CW);
        // Saving and then restoring the canvas keeps the clip from reaching anything drawn after
        // this view.
        int saveCount = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }
}
