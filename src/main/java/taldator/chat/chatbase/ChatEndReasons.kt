package taldator.chat.chatbase

/**
 * Why the peer left the classroom, as both engines report it.
 */
object ChatEndReasons {

    /**
     * Paired getters share codes: left is 1, and connection lost is 2.
     */
    object CallStatus {
        private const val LEFT = 1
        private const val CONNECTION_LOST = 2

        fun userLeft() = LEFT
        fun getLeaveReason() = LEFT
        fun connectionLost() = CONNECTION_LOST
        fun getTimeoutReason() = CONNECTION_LOST
    }
}
