/*
 * Describes a browser for AppAuth browser matching by its package, a single signature hash and
 * custom-tab use, with an empty version.
 */
package browser

import net.openid.appauth.browser.BrowserDescriptor

/**
 * A browser known by its package name and signature hash. It matches an installed browser with
 * the same package, signature and custom-tab use, whatever the browser's version.
 */
class BrowserSignature(
    packageName: String,
    signatureHash: String,
    val isCustomTab: Boolean,
    val signatureVariant: SignatureVariant
) : BrowserDescriptor(packageName, setOf(signatureHash), "", isCustomTab) {

    /**
     * Accepts any BrowserDescriptor, and signatureVariant plays no part in equality.
     */
    override fun equals(other: Any?): Boolean =
        other is BrowserDescriptor &&
            packageName == other.packageName &&
            signatureHashes == other.signatureHashes &&
            useCustomTab == other.useCustomTab

    /**
     * Equal descriptors share a package, so hashing on the package alone keeps them at one hash.
     */
    override fun hashCode(): Int = packageName.hashCode()
}
