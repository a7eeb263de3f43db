package updateinfo

/** An update announced through Remote Config. */
data class UpdateInfo(
    val title: String,
    val description: String,
    val versionCode: Int,
    val downloadUrl: String,
)
