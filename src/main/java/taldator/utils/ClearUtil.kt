/*
 * Clears saved login state in one call by clearing the user session, emptying the stored session
 * id and clearing login info.
 */
package taldator.utils

import taldator.user.UserSession
import taldator.storage.SearchHistoryStore
import taldator.student.utils.UserSessionUtil

object ClearUtil {
    fun clearSaveData() {
        UserSession.clear()
        SearchHistoryStore.setSessionId("")
        UserSessionUtil.clearLoginInfo()
    }
}
