package com.pelvinex.mobileEnablement.dms.security

/** A key, signature or encryption step of the device management service failed. */
class CryptoException(message: String?, cause: Throwable? = null) : Exception(message, cause)
