package taldator.chat.chatbase

import taldator.chat.logupload.LogUpUtil
import taldator.user.UserSession

/**
 * The classroom session: this user's and the peer's IM account and uid, the lesson's room, the
 * channel joined and whether the peer is in it. Callers set each field under several names; the
 * NIM engine reads it through CallSession, the Agora engine directly.
 */
object ChatSession {
    /**
     * Strings start empty and numbers start at 0. A uid or room of 0 is what the setters below
     * fall back to.
     */
    private var account = ""
    private var peerAccount = ""
    private var uid = 0
    private var remoteUid = 0
    private var roomId = 0
    private var scheduleId = ""
    private var channel = ""
    private var peerState = 0

    fun setAccount(account: String) {
        this.account = account
    }

    /**
     * Each alias in a group writes the same field, so whichever setter ran last wins.
     */
    fun setSelfAccount(account: String) = setAccount(account)
    fun setUserAccount(account: String) = setAccount(account)
    fun setCurrentAccount(account: String) = setAccount(account)
    fun setCurrentUser(account: String) = setAccount(account)

    fun setPeerAccount(account: String) {
        peerAccount = account
    }

    fun setTeacherAccount(account: String) = setPeerAccount(account)
    fun setTeacherImId(account: String) = setPeerAccount(account)

    fun setImId(uid: Int) {
        this.uid = uid
    }

    fun setUserUid(uid: Int) = setImId(uid)
    /**
     * A null or non-numeric string such as "abc" or "12a" sets 0; "12" sets 12.
     */
    fun setSelfNewImId(uid: String?) = setImId(uid?.toIntOrNull() ?: 0)

    fun setPeerImId(uid: Int) {
        remoteUid = uid
    }

    fun setTeacherUid(uid: Int) = setPeerImId(uid)
    fun setPeerNewImId(uid: String?) = setPeerImId(uid?.toIntOrNull() ?: 0)

    fun setRoomId(roomId: Int) {
        this.roomId = roomId
    }

    fun setLessonId(roomId: Int) = setRoomId(roomId)
    fun setSparringId(roomId: Int) = setRoomId(roomId)
    fun setCourseId(roomId: Int) = setRoomId(roomId)

    fun setScheduleId(scheduleId: String) {
        this.scheduleId = scheduleId
    }

    fun setChannel(channel: String) {
        this.channel = channel
    }

    fun setRemoteOnlineStatus(state: Int) {
        peerState = state
    }

    fun getUid() = uid
    fun getLocalUid() = uid
    fun getRemoteUid() = remoteUid
    fun getRoomId() = roomId

    /** The lesson could not be entered: the attempt is logged and the room is cleared. */
    fun onEnterFailed(lessonId: String) {
        LogUpUtil.log("进入教室失败 lesson:$lessonId")
        // After this, RequestUpLog reports carry a roomId of "0" until a room is set again.
        roomId = 0
    }

    /**
     * All three names log the failure and clear the room, including leaveRoom.
     */
    fun recordFailure(lessonId: String) = onEnterFailed(lessonId)
    fun clearLesson(lessonId: String) = onEnterFailed(lessonId)
    fun leaveRoom(lessonId: String) = onEnterFailed(lessonId)

    /** The same session as the NIM engine reads it; the chat id NIM gives is the channel. */
    object CallSession {
        fun getSelfAccount() = account
        fun getAccount() = account
        fun getPeerAccount() = peerAccount
        fun getRemoteAccount() = peerAccount
        // CallSession reads the outer object's fields, so a write through either name shows in
        // both.
        fun getRoomId() = roomId
        fun getChannelId() = channel
        fun setChatId(chatId: String) = setChannel(chatId)
        // The role comes from UserSession, not from this session.
        fun getUserRole() = UserSession.getRoleId()
        fun setPeerState(state: Int) = setRemoteOnlineStatus(state)
    }
}
