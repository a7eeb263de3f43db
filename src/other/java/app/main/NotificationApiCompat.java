/*
 * Static wrappers that forward single calls to platform media, text-layout, keystore and
 * system-service APIs; noOp has an empty body.
 */
package app.main;

import android.app.NotificationManager;
import android.content.Context;
import android.media.MediaDescription;
import android.net.Uri;
import android.security.keystore.KeyGenParameterSpec;
import android.text.StaticLayout;
import android.text.TextUtils;

import java.math.BigInteger;

public final class NotificationApiCompat {
    public static void setMediaUri(MediaDescription.Builder builder, Uri uri) {
        builder.setMediaUri(uri);
    }

    public static void setEllipsizeCompat(StaticLayout.Builder builder, TextUtils.TruncateAt truncateAt) {
        builder.setEllipsize(truncateAt);
    }

    public static void noOp() {}

    public static KeyGenParameterSpec.Builder withSerialNumberOne(KeyGenParameterSpec.Builder builder) {
        // Returns the builder it was given, so calls can be chained.
        return builder.setCertificateSerialNumber(BigInteger.ONE);
    }

    public static Object getNotificationManager(Context context) {
        // Returns Object, so callers must cast; the service may come back null.
        return context.getSystemService(NotificationManager.class);
    }
}
