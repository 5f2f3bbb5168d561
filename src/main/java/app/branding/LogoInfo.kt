package app.branding

/**
 * A header logo sent in the post-login startup bundle: where to download it, the hash that tells
 * whether it changed (null when there is no logo) and its accessibility text.
 */
data class LogoInfo(
    val url: String?,
    val logoHashCode: String?,
    val accessibilityText: String?
)
