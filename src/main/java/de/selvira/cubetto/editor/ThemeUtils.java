/*
 * Shared colors and helpers that read values from the current theme. getThemeDimension resolves an
 * attribute to a dimension in pixels and throws Resources.NotFoundException when the attribute is
 * missing or of another type. getThemeValue returns the raw data of a resolved attribute, and
 * getSelectorDrawable caches one drawable from the platform list selector.
 */
package de.selvira.cubetto.editor;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.widget.TextView;

public class ThemeUtils {

    public static final int backgroundColor = Color.rgb(239, 239, 239);

    /**
     * Same gray as backgroundColor with alpha 230; ResizableFrameView uses it as its fill.
     */
    public static final int overlayColor = Color.argb(230, 239, 239, 239);

    public static final int dividerColor = Color.rgb(221, 221, 221);

    public static final int pressedColor = Color.rgb(214, 214, 214);

    public static final int defaultColor = backgroundColor;

    public static float getThemeDimension(final Context context, final int id) {
        return getThemeDimension(context, context.getTheme(), id);
    }

    public static float getThemeDimension(final Context context, final Resources.Theme theme, final int id) {
        final TypedValue value = new TypedValue();
        final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        if (theme.resolveAttribute(id, value, true)) {
            if (value.type == TypedValue.TYPE_DIMENSION) {
                // getDimension converts units such as dp or sp into pixels with the display
                // metrics.
                return value.getDimension(metrics);
            } else {
                throw new Resources.NotFoundException("Resource ID #0x" + Integer.toHexString(id) + " type #0x" + Integer.toHexString(value.type) + " is not valid");
            }
        }
        // Reached when the attribute does not resolve at all, so the message then carries only the
        // id.
        throw new Resources.NotFoundException("Resource ID #0x" + Integer.toHexString(id));
    }


    /**
     * Static cache shared by all callers and filled on the first call, from whichever context that
     * call passes.
     */
    private static Drawable selectorDrawable;

    public static Drawable getSelectorDrawable(final Context context) {
        if(selectorDrawable == null) {
            final StateListDrawable drawable = (StateListDrawable) (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? context.getResources().getDrawable(android.R.drawable.list_selector_background, null) : context.getResources().getDrawable(android.R.drawable.list_selector_background));
            // Selects the child at index 3 of the state list and keeps that child drawable.
            drawable.selectDrawable(3);
            selectorDrawable = drawable.getCurrent();
        }
        return selectorDrawable;
    }


    public static void applyTextAppearance(final TextView view, final int appearanceId) {
        // Resolves the theme's textAppearanceMedium to a style resource and applies it, using the
        // Context-taking overload before API 23.
        if (Build.VERSION.SDK_INT >= 23) {
            view.setTextAppearance(ThemeUtils.getThemeValue(view.getContext(), android.R.attr.textAppearanceMedium));
        }
        else {
            view.setTextAppearance(view.getContext(), getThemeValue(view.getContext(), android.R.attr.textAppearanceMedium));
        }
    }

    public static int getThemeValue(final Context context, final int id) {
        TypedValue typedValue = new TypedValue();
        // The return value is not checked, so an unresolved attribute yields 0 from the fresh
        // TypedValue.
        context.getTheme().resolveAttribute(id, typedValue, true);
        return typedValue.data;
    }

}
