package com.pelvinex.mobileEnablement.displayCard.model

import com.pelvinex.mobileEnablement.displayCard.appinfo.AppInfo

// The nonce request is the AppInfo a NonceProvider takes, under the name InAppCoreManager gives it.
typealias NonceRequest = AppInfo
