package popup

/**
 * Texts of the confirmation asked before the bottom navigation leaves the screen.
 */
data class BottomNavigationPopup(
    val title: String,
    val message: String,
    val negativeButtonText: String,
    val positiveButtonText: String
)
