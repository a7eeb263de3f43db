/*
 * Abstracts an open SQLite database: transaction control, turning off write-ahead logging, an open
 * check, running a SqliteQuery to a Cursor and compiling SQL into a SqliteCompiledStatement; being
 * Closeable, it can be closed with try-with-resources.
 */
package app.database;

import app.query.SqliteQuery;

import app.statement.SqliteCompiledStatement;

import android.database.Cursor;

import java.io.Closeable;

import org.jetbrains.annotations.NotNull;

public interface SqliteDatabase extends Closeable {
    void beginTransaction();

    boolean inTransaction();

    void setTransactionSuccessful();

    void endTransaction();

    void beginTransactionNonExclusive();

    void disableWriteAheadLogging();

    boolean isOpen();

    @NotNull
    Cursor query(@NotNull SqliteQuery query);

    @NotNull
    SqliteCompiledStatement compileStatement(@NotNull String sql);
}
