package taldator.chat.ui

/**
 * What the call's controls tell the call screen.
 */
object AVChatUiEvents {

    /**
     * Set in AVChatUI.initialize; told when the call closes and on each speaker tap.
     */
    interface UiListener {
        fun onUiDismissed()
        fun onSpeakerToggled(speakerOn: Boolean)
    }
}
