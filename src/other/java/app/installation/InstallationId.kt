/*
 * Value type pairing an fid with an auth token, either of which may be null, compared field by
 * field.
 */
package app.installation

internal class InstallationId(val fid: String?, val authToken: String?) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InstallationId) return false

        if (fid != other.fid) return false
        if (authToken != other.authToken) return false

        return true
    }

    /**
     * A null field hashes as 0 and the fields are combined with a multiplier of 31, so equal ids
     * always hash equally.
     */
    override fun hashCode(): Int {
        var result = fid?.hashCode() ?: 0
        result = 31 * result + (authToken?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FirebaseInstallationId(fid=$fid, authToken=$authToken)"
    }
}
