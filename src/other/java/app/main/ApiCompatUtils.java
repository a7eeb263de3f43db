/*
 * Static one-line wrappers that forward to platform text-layout, layered-drawable, keystore and
 * system-service calls, so callers reach these framework methods through one helper class.
 */
package app.main;

import android.app.UiModeManager;
import android.content.Context;
import android.graphics.drawable.LayerDrawable;
import android.security.keystore.KeyGenParameterSpec;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;

public final class ApiCompatUtils {
    public static void setTextDirectionCompat(StaticLayout.Builder builder, TextDirectionHeuristic heuristic) {
        builder.setTextDirection(heuristic);
    }

    public static void setIncludePadCompat(StaticLayout.Builder builder, boolean z) {
        builder.setIncludePad(z);
    }

    public static void setLayerGravityCenter(LayerDrawable layerDrawable) {
        // Applies gravity 17 to the layer at index 1, which is the drawable's second layer.
        layerDrawable.setLayerGravity(1, 17);
    }

    public static KeyGenParameterSpec.Builder createKeyGenSpecBuilder(String str) {
        return new KeyGenParameterSpec.Builder(str, 3);
    }

    public static Object getUiModeManager(Context context) {
        // Returns Object, so callers must cast; the system may return null for this service.
        return context.getSystemService(UiModeManager.class);
    }
}
