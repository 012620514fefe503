package taldator.utils

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken

/**
 * JSON arrays to lists.
 */
object JsonListUtils {
    /** The list in the JSON text, or null when there is none or it can't be read. */
    inline fun <reified T> parseList(json: String?): List<T>? {
        if (json.isNullOrEmpty()) return null
        return try {
            // Inline and reified so the TypeToken keeps the element type; an erased T would make
            // Gson fill the list with maps.
            Gson().fromJson<List<T>>(json, object : TypeToken<List<T>>() {}.type)
        } catch (e: JsonParseException) {
            null
        }
    }
}
