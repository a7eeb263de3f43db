/*
 * Names a field for encoders, with a map of properties keyed by class; equality and hashing use
 * both name and properties.
 */
package app.encoding;

import androidx.annotation.NonNull;

import java.util.Collections;
import java.util.Map;

public final class FieldDescriptor {
  public final String name;
  public final Map<Class<?>, Object> properties;

  public FieldDescriptor(String name, Map<Class<?>, Object> properties) {
    this.name = name;
    this.properties = properties;
  }

  public static @NonNull FieldDescriptor of(@NonNull String name) {
    // Uses the shared empty map, so two descriptors made this way with the same name compare
    // equal.
    return new FieldDescriptor(name, Collections.emptyMap());
  }

  @Override
  public final boolean equals(Object o) {
    if(this == o) return true;
    if(!(o instanceof FieldDescriptor)) return false;
    FieldDescriptor other = (FieldDescriptor) o;
    return this.name.equals(other.name) && this.properties.equals(other.properties);
  }

  @Override
  public final int hashCode() {
    int i = this.name.hashCode();
    int j = this.properties.hashCode();
    // Name hash times 31 plus the map's hash; e.g. name hash 2 with an empty map (hash 0) gives
    // 62.
    return i * 31 + j;
  }

  @Override
  public final @NonNull String toString() {
    // Prints only the property values, not their class keys.
    return "FieldDescriptor{name=" + this.name + ", properties=" + this.properties.values() + "}";
  }
}
