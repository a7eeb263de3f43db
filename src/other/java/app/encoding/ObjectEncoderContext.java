/*
 * Sink that an encoder writes an object's fields into, one typed add call per field; each call
 * returns a context, so calls can be chained, and any of them may throw IOException.
 */
package app.encoding;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface ObjectEncoderContext {
  @NonNull ObjectEncoderContext add(@NonNull FieldDescriptor field, Object value) throws IOException;

  @NonNull ObjectEncoderContext addInt(@NonNull FieldDescriptor field, int value) throws IOException;

  @NonNull ObjectEncoderContext addDouble(@NonNull FieldDescriptor field, double value) throws IOException;

  @NonNull ObjectEncoderContext addLong(@NonNull FieldDescriptor field, long value) throws IOException;

  @NonNull ObjectEncoderContext addBoolean(@NonNull FieldDescriptor field, boolean value) throws IOException;
}
