package taldator.utils

import taldator.user.UserSession

/**
 * The lesson being opened and whether its score list was changed elsewhere.
 */
object AccountUtils {
    /**
     * Held in memory only, so it is false again after the process restarts.
     */
    private var qpChanged = false

    fun saveLessonId(id: String) {
        SpHelper("account").putString("lesson_id", id)
    }

    /**
     * Empty when no lesson id was saved.
     */
    fun getLessonId(): String = SpHelper("account").getString("lesson_id", "")

    fun getUserId(): String? = UserSession.getUserId()

    fun isQpChanged(): Boolean = qpChanged

    fun setQpChanged(changed: Boolean) {
        qpChanged = changed
    }
}
