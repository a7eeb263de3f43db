/*
 * Writes one value into a context of type TContext, possibly throwing IOException.
 */
package app.encoding;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface ValueEncoder<TValue, TContext> {
  void encode(@NonNull TValue value, @NonNull TContext context) throws IOException;
}
