/*
 * Keeps a per-thread slot for a pair of Rects and offers a glyph check that delegates to
 * Paint.hasGlyph.
 */
package graphics.text;

import android.graphics.Paint;
import android.graphics.Rect;

import util.ValuePair;

public final class RectCache {
    public static final ThreadLocal<ValuePair<Rect, Rect>> rectPool = new ThreadLocal<>();

    public static final class PaintGlyphs {
        public static boolean hasGlyph(Paint paint, String str) {
            return paint.hasGlyph(str);
        }
    }
}
