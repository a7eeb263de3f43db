/*
 * Keeps a single sign-in in the Android AccountManager, using the app's package name as the
 * account type. saveAccount stores the login as the account name, the token as its password and a
 * numeric type code as user data. findAccount, getToken and getAccountType read these back from
 * the first account of that type. The AccountManager is fetched lazily through LazyServiceFactory
 * with kind 0, so the context must be usable when it is first accessed. getAccountType and
 * getToken return defaults instead of throwing.
 */
package app.auth.account

import android.accounts.Account
import android.accounts.AccountManager
import androidx.core.os.bundleOf
import android.content.Context
import app.data.AccountResultCallback
import app.data.AccountType
import app.data.DataStore

class AccountManagerStore(
    val context: Context,
) : DataStore {

    // created on first use
    val lazyAccountManager: Lazy<Any?> = lazy(LazyServiceFactory(this, 0))

    override fun getAccountType(): AccountType {
            return try {
                // Any exception is caught, including one from a missing account or an absent type
                // code, and typeFromCode("") then yields DEMO.
                val type: String = getAccountManager().getUserData(findAccount(), TagKeyAccountType)
                typeFromCode(type)
            } catch (e: Exception) {
                typeFromCode("")
            }
        }

    override fun saveAccount(
        login: String,
        token: String,
        type: AccountType,
    ): Boolean? {
        val tag = LinkedHashMap<String, String>()
        // Codes 0 to 4 are stored as strings, and typeFromCode reverses this mapping. For example,
        // LEGACY is stored as "2" and read back as LEGACY.
        val ref = when (type) {
            AccountType.REUSABLE -> "0"
            AccountType.DISPOSABLE -> "1"
            AccountType.LEGACY -> "2"
            AccountType.DEMO -> "3"
            AccountType.FORCE_WEBVIEW -> "4"
        }

        tag[TagKeyAccountType] = ref

        // Using the package name as type keeps this account visible to findAccount and
        // removeAccounts.
        val account = Account(login, context.packageName)

        val bundle = bundleOf(*tag.toList().toTypedArray())

        // addAccountExplicitly returns false when an account with this name and type already
        // exists, so saving the same login again does not replace its token or type. Exceptions
        // also yield false.
        return try {

            // create an account
            getAccountManager().addAccountExplicitly(
                account,
                token,
                bundle
            )
        } catch (e: Exception) {
            // ignore
            false
        }
    }

    override fun removeAccounts(callback: AccountResultCallback): Unit? {
        // callback is invoked once per account through its own AccountCallbackAdapter. With no
        // accounts it is never invoked, but Unit is still returned.
        val accounts = getAccountManager().getAccountsByType(context.packageName)

        accounts.forEach {
            getAccountManager().removeAccount(
                it,
                AccountCallbackAdapter(callback),
                null
            )
        }
        return Unit
    }

    override fun hasAccount(): Boolean {
        return findAccount() != null
    }

    /**
     * The same removal with no callback, so completion is not observed.
     */
    override fun removeAccounts() {
        val accounts = getAccountManager().getAccountsByType(context.packageName)

        accounts.forEach {
            getAccountManager().removeAccount(it, null, null)
        }
    }

    /**
     * Returns the token that saveAccount stored as the password; no account or a null password yields "".
     */
    override fun getToken(): String {
            return try {
                getAccountManager().getPassword(findAccount())!!
            } catch (e: Exception) {
                ""
            }
        }


    /**
     * When several accounts share the package type, only the first one returned is used. The
     * result is null when there are none.
     */
    fun findAccount(): Account? {
        val accounts = getAccountManager().getAccountsByType(context.packageName)

        return accounts.firstOrNull()
    }

    fun getAccountManager(): AccountManager {
        return lazyAccountManager.value as AccountManager
    }

    companion object {
        const val TagKeyAccountType = "_accountType"

        @JvmStatic
        fun typeFromCode(code: String): AccountType {
            // Code "3", an empty string and any unknown code all map to DEMO.
            return when (code) {
                "0" -> AccountType.REUSABLE
                "1" -> AccountType.DISPOSABLE
                "2" -> AccountType.LEGACY
                "4" -> AccountType.FORCE_WEBVIEW
                else -> AccountType.DEMO
            }
        }
    }
}
