/*
 * Carries the login credentials and two-factor context as one value, with equality and hashing
 * written by hand over all five fields.
 */
package app.auth.twofactor

class TwoFactorNavigationData(
    val rememberMe: Boolean,
    val login: String,
    val password: String,
    val googleTwoFactorToken: String,
    val socialLoginProvider: String
) {

    /**
     * After the identity shortcut, every field must match. Two instances that differ only in
     * socialLoginProvider are therefore unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TwoFactorNavigationData) return false
        if (login != other.login) return false
        if (password != other.password) return false
        if (rememberMe != other.rememberMe) return false
        if (googleTwoFactorToken != other.googleTwoFactorToken) return false
        if (socialLoginProvider != other.socialLoginProvider) return false
        return true
    }

    override fun hashCode(): Int {
        // The fields are folded in a fixed order with multiplier 31, so instances that are equal
        // under equals always get equal hashes.
        var result = login.hashCode()
        result = 31 * result + password.hashCode()
        result = 31 * result + rememberMe.hashCode()
        result = 31 * result + googleTwoFactorToken.hashCode()
        result = 31 * result + socialLoginProvider.hashCode()
        return result
    }

    override fun toString(): String =
        "TwoFactorNavigationData(login=$login, password=$password, remember=$rememberMe, " +
            "googleTwoFactorToken=$googleTwoFactorToken, socialLoginProvider=$socialLoginProvider)"
}
