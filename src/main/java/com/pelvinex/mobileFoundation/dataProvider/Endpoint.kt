package com.pelvinex.mobileFoundation.dataProvider

/**
 * @param url  the string to represent endpoint
 */
data class Endpoint(val url: String)
