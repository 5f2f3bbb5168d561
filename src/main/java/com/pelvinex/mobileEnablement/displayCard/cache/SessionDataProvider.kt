package com.pelvinex.mobileEnablement.displayCard.cache

// Written from its callers: the key material EncryptedMessageService is built with; it reads nothing of it.
interface SessionDataProvider
