/*
 * A TextView that replaces each typeface passed to its setters with one loaded from FontCache,
 * keeping only the requested style. Text therefore uses the cached font wherever a layout or code
 * sets a typeface. In edit mode (layout preview) the given typeface is passed through unchanged
 * and FontCache is not used.
 */
package pt.wm.triviaquiz.views.extended;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

import pt.wm.triviaquiz.stats.FontCache;

public class CFTextView extends TextView {
    public CFTextView(Context context) {
        super(context);
    }

    public CFTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CFTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CFTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void setTypeface(Typeface typeface) {
        if (isInEditMode()) {
            super.setTypeface(typeface);
        } else {
            // Outside edit mode the typeface must be non-null, since only its style is read to
            // pick the cached font.
            super.setTypeface(FontCache.getTypeface(this.getContext(), typeface.getStyle()));
        }

    }

    @Override
    public void setTypeface(Typeface typeface, int style) {
        if (isInEditMode()) {
            super.setTypeface(typeface, style);
        } else {
            // Here the typeface argument is not read outside edit mode, so only the style chooses
            // the cached font.
            super.setTypeface(FontCache.getTypeface(this.getContext(), style));
        }

    }

}
