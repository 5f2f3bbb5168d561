/*
 * A single lookup that throws UnsupportedOperationException for any environment string, so callers
 * never receive a config.
 */
package com.pelvinex.mobileEnablement.displayCard.codec

// Members only: the profiling server and organisation of each environment are not in this copy (CardStrings reads
// them only after its hidden key), so no environment is known.
object EnvironmentConfigFactory {
    fun forEnvironment(environment: String): EnvironmentConfig = throw UnsupportedOperationException()
}
