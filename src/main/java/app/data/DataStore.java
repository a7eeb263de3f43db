/*
 * Account storage contract: save a login with token and account type, check whether one exists,
 * read the token and type, and remove accounts with or without a result callback.
 */
package app.data;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface DataStore {
    @Nullable
    Unit removeAccounts(@NotNull AccountResultCallback callback);

    boolean hasAccount();

    @Nullable
    Boolean saveAccount(@NotNull String login, @NotNull String token, @NotNull AccountType type);

    @NotNull
    String getToken();

    void removeAccounts();

    @NotNull
    AccountType getAccountType();
}
