package pt.wm.triviaquiz.stats;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Stores fonts in memory to access them quickly
 */
public class FontCache {
    /**
     * Shared by all callers for the process lifetime; each index is created once.
     */
    private static HashMap<Integer, Typeface> typefaces = new HashMap<>();

    public static Typeface getTypeface(Context context, int index) {
        Typeface typeface = typefaces.get(index);
        if (typeface == null) {
            String typefaceFile;
            switch (index) {
                case 1:
                    typefaceFile = "fonts/Muli-Bold.ttf";
                    break;
                case 2:
                    typefaceFile = "fonts/Muli-Italic.ttf";
                    break;
                // Any index other than 1 or 2 gets the regular font, but under its own cache
                // entry.
                default:
                    typefaceFile = "fonts/Muli-Regular.ttf";
                    break;
            }
            typeface = Typeface.createFromAsset(context.getAssets(), typefaceFile);
            typefaces.put(index, typeface);
        }
        return typeface;
    }
}
