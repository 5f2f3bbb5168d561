/*
 * One shared instance turns a wallet error code into text by putting the code after a fixed
 * prefix. For example, code 7 gives text that ends in " 7".
 */
package com.pelvinex.mobileEnablement.pushProvisioning.callback

// Written from its callers (SamsungPayWallet, AddCardCallback): the text a Samsung Pay error code is reported with.
internal class ErrorDescriptions private constructor() {

    fun describe(errorCode: Int): String = "Samsung Pay error $errorCode"

    companion object {
        /**
         * Created once with the companion; the private constructor keeps it the only instance.
         */
        private val instance = ErrorDescriptions()

        @JvmStatic
        fun getInstance(): ErrorDescriptions = instance
    }
}
