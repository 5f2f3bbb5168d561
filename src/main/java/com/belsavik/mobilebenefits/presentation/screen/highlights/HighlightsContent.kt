package com.belsavik.mobilebenefits.presentation.screen.highlights

import items.HighlightItem

/**
 * What the highlights screen shows: its pages and the headers their images are loaded with.
 */
data class HighlightsContent(
    val highlights: List<HighlightItem>,
    val headers: Map<String, String>
)
