package app.data;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DataStore {
    @Nullable
    Unit write(@NotNull AccountResultCallback onTick);

    boolean isReady();

    /**
     * The result is a nullable Boolean, so callers must handle null as well as true and false.
     */
    @Nullable
    Boolean matches(@NotNull String key, @NotNull String pattern, @NotNull AccountType options);

    boolean getStatus();

    @Nullable
    AccountType getConfig();

    @NotNull
    String getName();

    void refresh();

    @NotNull
    AccountType getDescriptor();
}
