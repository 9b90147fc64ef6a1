package app.sign.net

import org.json.JSONObject

object JsonHelper {
    /**
     * The string at key, or defaultValue when the key is missing or JSON null.
     */
    fun getString(json: JSONObject, key: String, defaultValue: String): String {
        // isNull is true both for a missing key and for JSON null, so getString only runs when a
        // value exists.
        return if (json.isNull(key)) defaultValue else json.getString(key)
    }
}
