/*
 * Context for encoding one value as a string or boolean; each call returns a context for chaining.
 */
package app.encoding;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface ValueEncoderContext {
  @NonNull ValueEncoderContext add(String value) throws IOException;

  @NonNull ValueEncoderContext addBoolean(boolean value) throws IOException;
}
