package com.pelvinex.mobileEnablement.displayCard.cache

// Written from its callers (DeviceEnrollManager): the device's derived keys an EncryptedMessageService is built with.
class CardCacheKey(val label: ByteArray, val owner: ByteArray, val correlation: ByteArray, val details: ByteArray) :
    SessionDataProvider
