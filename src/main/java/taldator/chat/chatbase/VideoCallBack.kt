package taldator.chat.chatbase

/**
 * What the classroom hears from either engine (NIM through AVChatStateHandler and VideoControlImpl,
 * Agora through AgoraEventHandler); accounts and uids come as strings.
 */
interface VideoCallBack {
    fun onJoinChannelSuccess(account: String, channel: String)
    fun onJoinChannelFailed(account: String, channel: String)
    /**
     * Room ids and accounts both arrive as strings, even though ChatSession keeps the room as an
     * Int.
     */
    fun onJoinRoomFailed(account: String, roomId: String)
    fun onUserJoined(account: String)
    fun onUserOffline(account: String, reason: Int)
    fun onUserLeft(account: String, reason: Int)
    /**
     * Two quality callbacks with different shapes: transmit and receive, or one quality plus an
     * extra value.
     */
    fun onNetworkQuality(account: String, txQuality: Int, rxQuality: Int)
    fun onNetworkQualityChanged(account: String, quality: Int, extra: Int)
    fun onNetworkLost(account: String)
    fun onCallError(account: String, roomId: String)
}
