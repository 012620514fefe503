package taldator.utils

import android.text.TextUtils
import taldator.storage.SearchHistoryStore

object LoginUtil {
    // No stored session id means the user has to log in again
    fun needLogin(): Boolean {
        return TextUtils.isEmpty(SearchHistoryStore.getSessionId())
    }

    fun clearSessionId() {
        // Blanking the stored value is what makes needLogin return true afterwards.
        SearchHistoryStore.setSessionId("")
    }
}
