package app.auth.account

import android.accounts.AccountManagerCallback
import android.accounts.AccountManagerFuture
import app.data.AccountResultCallback

class AccountCallbackAdapter(
    val callback: AccountResultCallback
) : AccountManagerCallback<Boolean> {
    /**
     * result blocks until removal ends; if it throws, callback is called with false.
     */
    override fun run(future: AccountManagerFuture<Boolean>) {
        try {
            val result = future.result
            callback.invoke(result)
        } catch (e: Exception) {
            callback.invoke(false)
        }
    }
}
