/*
 * Declares two key-pair getters for implementers; the companion's init runs an empty setUp and
 * then sets counterWrite to (1 + 35) % 128, which is 36.
 */
package com.pelvinex.mobileEnablement.dms.security

import java.security.KeyPair

/**
 * Implemented by classes that provide encryption and signing keys.
 */
interface KeyPairSource {
    fun getPrimaryKeyPair(): KeyPair

    fun getSecondaryKeyPair(): KeyPair

    companion object DefaultKeyPairs {
        private var counterRead = 1
        private var counterWrite = 0
        init {
            setUp()

            val next = counterRead + 35
            counterWrite = next % 128
        }

        private fun setUp() {
        }
    }
}
