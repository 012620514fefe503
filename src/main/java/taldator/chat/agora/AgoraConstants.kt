package taldator.chat.agora

/**
 * The app's Agora project; the id is issued by Agora's console and is not part of the code.
 */
object AgoraConstants {
    /**
     * Must be the id of the Agora project whose channels are joined.
     */
    val appId = "YOUR_AGORA_APP_ID"
}
