/*
 * Names the signing-certificate variants; only the default Android one exists.
 */
package browser

/**
 * Which signing certificate of a browser the signature hash was taken from.
 */
enum class SignatureVariant {
    DEFAULT_ANDROID
}
