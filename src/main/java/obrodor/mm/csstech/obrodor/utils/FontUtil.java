/*
 * Applies a font file from the app's assets to a view, or to every TextView nested inside it. Each
 * public setter names one asset file and passes it to setFont. setFont returns without doing
 * anything when the context or the view is null. Otherwise it builds a new Typeface from the asset
 * on every call and hands it to applyTypeface, which walks the view tree recursively.
 */
package obrodor.mm.csstech.obrodor.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Fonts from assets by language: Pyidaungsu for Burmese, Rubik for English.
 */
public class FontUtil {

    public static class EnglishFonts {

        public static void setRubikRegular(Context context, View view) {
            setFont(context, view, "Rubik-Regular.ttf");
        }

        public static void setRubikMedium(Context context, View view) {
            setFont(context, view, "Rubik-Medium.ttf");
        }

        public static void setRubikLight(Context context, View view) {
            setFont(context, view, "Rubik-Light.ttf");
        }
    }

    public static class Pyidaungsutext {

        public static void setFontRegular(Context context, View view) {
            setFont(context, view, "Pyidaungsu-2.5_Regular.ttf");
        }

        public static void setFontBold(Context context, View view) {
            setFont(context, view, "Pyidaungsu-2.5_Bold.ttf");
        }
    }

    private static void setFont(Context context, View view, String fontName) {
        if (context == null || view == null) {
            return;
        }
        // createFromAsset throws a RuntimeException when the named file is not found in the
        // assets.
        applyTypeface(view, Typeface.createFromAsset(context.getAssets(), fontName));
    }

    /**
     * A TextView (Button, CheckBox) takes the typeface; a ViewGroup, such as the app bar, hands it
     * to the TextViews inside.
     */
    private static void applyTypeface(View view, Typeface typeface) {
        // The TextView check comes first, so a TextView takes the typeface directly. Views that
        // are neither a TextView nor a ViewGroup, such as images, are left unchanged.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(typeface);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The recursion goes as deep as the views are nested, so TextViews inside nested
            // layouts receive the typeface too.
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTypeface(group.getChildAt(i), typeface);
            }
        }
    }
}
