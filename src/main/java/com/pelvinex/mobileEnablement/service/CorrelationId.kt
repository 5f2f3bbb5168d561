package com.pelvinex.mobileEnablement.service

import java.util.UUID

/** A new correlation id for the SDK's requests: [prefix] followed by a random UUID. */
fun generateCorrelationId(prefix: String): String = prefix + UUID.randomUUID().toString()
