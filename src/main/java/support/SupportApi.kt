package support

/**
 * The support endpoints of the BFF. Provided by NetworkModule; no call is made through it yet.
 */
interface SupportApi
