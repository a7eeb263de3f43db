/*
 * Binds typed values or null to numbered parameters of a compiled SQLite program; bindBlob takes
 * the value before the index, unlike the other methods.
 */
package app.database;

import java.io.Closeable;

import org.jetbrains.annotations.NotNull;

public interface SqliteProgram extends Closeable {
    void bindDouble(int index, double value);

    void bindLong(int index, long value);

    void bindBlob(@NotNull byte[] value, int index);

    void bindString(int index, @NotNull String value);

    void bindNull(int index);
}
