package model

/**
 * A title and text to show in a dialog.
 */
data class ScreenMessage(val title: String, val text: String)
