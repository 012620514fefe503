package taldator.user

import taldator.utils.SpHelper

/**
 * The logged-in user: role, profile and the NetEase IM account and token. init() loads the saved
 * values, save() writes them, clear() wipes both.
 */
object UserSession {
    private lateinit var prefs: SpHelper
    private var teacher = false
    private var nick: String? = null
    private var picture: String? = null
    private var userId: String? = null

    /** NetEase IM account (accid). */
    var account: String? = null
        private set

    /** NetEase IM token. */
    var token: String? = null
        private set

    /**
     * Must run before save() or clear(); prefs is lateinit, and reaching it first throws
     * UninitializedPropertyAccessException.
     */
    fun init() {
        prefs = SpHelper("user_session")
        teacher = prefs.getBoolean("is_teacher", false)
        nick = prefs.getString("nick", null)
        picture = prefs.getString("picture", null)
        userId = prefs.getString("user_id", null)
        account = prefs.getString("netease_accid", null)
        token = prefs.getString("netease_token", null)
    }

    /**
     * Writes every field, so the setters change only memory until this runs.
     */
    fun save() {
        prefs.put("is_teacher", teacher)
        prefs.putString("nick", nick)
        prefs.putString("picture", picture)
        prefs.putString("user_id", userId)
        prefs.putString("netease_accid", account)
        prefs.putString("netease_token", token)
    }

    fun clear() {
        teacher = false
        nick = null
        picture = null
        userId = null
        account = null
        token = null
        // Persists the wiped state so the next init() loads no user.
        save()
    }

    fun isTeacher(): Boolean = teacher

    fun setTeacher(teacher: Boolean) {
        this.teacher = teacher
    }

    /** The teacher on a lesson is the assistant (1), the student is 2. */
    fun isAssistant(): Boolean = teacher

    /**
     * Role ids: 1 for a teacher, 2 otherwise.
     */
    fun getRoleId(): Int = if (teacher) 1 else 2

    fun setNick(nick: String?) {
        this.nick = nick
    }

    fun setPicture(picture: String?) {
        this.picture = picture
    }

    fun getUserId(): String? = userId

    fun setUserId(userId: String?) {
        this.userId = userId
    }

    fun setNeteaseAccid(accid: String?) {
        account = accid
    }

    fun setNeteaseToken(token: String?) {
        this.token = token
    }
}
