package offers

/**
 * The offers endpoints of the BFF. Provided by NetworkModule; no call is made through it yet.
 */
interface OffersApi
