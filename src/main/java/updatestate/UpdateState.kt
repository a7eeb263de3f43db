package updatestate

import java.io.Serializable

/** The update the sheet offers; kept in the sheet view model's saved state. */
data class UpdateState(
    val title: String,
    val description: String,
    val versionCode: Int,
    val downloadUrl: String,
) : Serializable
