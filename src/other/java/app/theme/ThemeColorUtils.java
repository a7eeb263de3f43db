/*
 * Color helpers for themes: two methods turn a theme attribute into a color int, either from the
 * color resource it points to or from its raw data, one decides whether a color is light from its
 * relative luminance, and one composites an overlay with scaled alpha onto a background.
 */
package app.theme;

import app.attr.ThemeAttributes;

import app.content.ContextColors;

import graphics.text.ColorConverter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;

public final class ThemeColorUtils {
    public static int resolveColorAttr(@androidx.annotation.NonNull final Context context, final int attrResId, int defaultColor) {
        final Integer color;
        int resolved;
        final TypedValue typedValue = ThemeAttributes.resolveAttr(context, attrResId);
        // An unresolved attribute leaves color null, so defaultColor is returned; a resolved one
        // with resourceId 0 holds the color inline in data.
        if (typedValue != null) {
            final int resourceId = typedValue.resourceId;
            if (resourceId != 0) {
                resolved = ContextColors.getColor(context, resourceId);
            } else {
                resolved = typedValue.data;
            }
            color = resolved;
        } else {
            color = null;
        }
        if (color != null) {
            defaultColor = color;
        }
        return defaultColor;
    }

    public static int resolveViewColorAttr(@androidx.annotation.NonNull final View view, final int attrResId) {
        final Context context = view.getContext();
        // The view's canonical class name is passed along with the attribute, and unlike
        // resolveColorAttr there is no fallback color.
        final TypedValue attrWithName = ThemeAttributes.resolveAttrWithName(attrResId, view.getContext(), view.getClass().getCanonicalName());
        final int resourceId = attrWithName.resourceId;
        int color;
        if (resourceId != 0) {
            color = ContextColors.getColor(context, resourceId);
        } else {
            color = attrWithName.data;
        }
        return color;
    }

    public static boolean isColorLight(int color) {
        boolean light = false;
        // Only the int 0 is excluded; alpha is otherwise ignored, so transparent white 0x00FFFFFF
        // still counts as light.
        if (color == 0) {
            return false;
        }
        final ThreadLocal xyzCache = ColorConverter.xyzCache;
        double[] outXyz;
        // The three-slot array is kept per thread in a ThreadLocal and reused, so each call on a
        // thread overwrites it.
        if ((outXyz = (double[]) xyzCache.get()) == null) {
            outXyz = new double[3];
            xyzCache.set(outXyz);
        }
        final int red = Color.red(color);
        final int green = Color.green(color);
        final int blue = Color.blue(color);
        if (outXyz.length != 3) {
            throw new IllegalArgumentException("outXyz must have a length of 3.");
        }
        // sRGB channels are linearised, then converted to CIE XYZ
        double redNorm = red / 255.0;
        double redLinear;
        if (redNorm < 0.04045) {
            redLinear = redNorm / 12.92;
        } else {
            redLinear = Math.pow((redNorm + 0.055) / 1.055, 2.4);
        }
        double greenNorm = green / 255.0;
        double greenLinear;
        if (greenNorm < 0.04045) {
            greenLinear = greenNorm / 12.92;
        } else {
            greenLinear = Math.pow((greenNorm + 0.055) / 1.055, 2.4);
        }
        double blueNorm = blue / 255.0;
        double blueLinear;
        if (blueNorm < 0.04045) {
            blueLinear = blueNorm / 12.92;
        } else {
            blueLinear = Math.pow((blueNorm + 0.055) / 1.055, 2.4);
        }
        // X and Z are stored, but only Y is read below.
        outXyz[0] = (redLinear * 0.4124 + greenLinear * 0.3576 + blueLinear * 0.1805) * 100.0;
        final double greenY = greenLinear * 0.7152;
        final double blueY = blueLinear * 0.0722;
        outXyz[1] = (redLinear * 0.2126 + greenY + blueY) * 100.0;
        outXyz[2] = (redLinear * 0.0193 + greenLinear * 0.1192 + blueLinear * 0.9505) * 100.0;
        // Light when the relative luminance (Y) is above one half
        byte lightFlag;
        // Example: white gives Y = 100, so 1.0 > 0.5 and it is light; mid grey 128 gives a linear
        // 0.216 per channel, so Y = 21.6 and it is dark.
        if (outXyz[1] / 100.0 > 0.5) {
            lightFlag = 1;
        } else {
            lightFlag = 0;
        }
        if (lightFlag != 0) {
            light = true;
        }
        return light;
    }

    public static int withAlphaFactor(final int backgroundColor, final int overlayColor, final float alphaFactor) {
        // The overlay's alpha is scaled and rounded, e.g. 200 × 0.5 = 100 and 255 × 0.25 = 63.75
        // rounds to 64, then set on the overlay by setAlphaComponent, and that color is passed
        // with the background to compositeColors.
        return ColorConverter.compositeColors(ColorConverter.setAlphaComponent(overlayColor, Math.round(Color.alpha(overlayColor) * alphaFactor)), backgroundColor);
    }
}
