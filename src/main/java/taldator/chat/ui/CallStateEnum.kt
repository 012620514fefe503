package taldator.chat.ui

/**
 * What a connected call carries.
 */
enum class CallStateEnum {
    /**
     * AVChatUI treats anything but VIDEO as audio.
     */
    AUDIO, VIDEO
}
