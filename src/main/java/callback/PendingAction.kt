package callback

/** The action a tappable row runs when tapped. */
fun interface PendingAction {
    fun onAction()
}
