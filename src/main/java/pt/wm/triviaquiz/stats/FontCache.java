package pt.wm.triviaquiz.stats;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Stores fonts in memory to access them quickly
 */
public class FontCache {
    /**
     * Shared by all callers for the process lifetime; each style is created once.
     */
    private static HashMap<Integer, Typeface> typefaces = new HashMap<>();

    public static Typeface getTypeface(Context context, int style) {
        Typeface typeface = typefaces.get(style);
        if (typeface == null) {
            String typefaceFile;
            switch (style) {
                case Typeface.BOLD:
                    typefaceFile = "fonts/Muli-Bold.ttf";
                    break;
                case Typeface.ITALIC:
                    typefaceFile = "fonts/Muli-Italic.ttf";
                    break;
                // Any style other than bold or italic gets the regular font, but under its own
                // cache entry.
                default:
                    typefaceFile = "fonts/Muli-Regular.ttf";
                    break;
            }
            typeface = Typeface.createFromAsset(context.getAssets(), typefaceFile);
            typefaces.put(style, typeface);
        }
        return typeface;
    }
}
