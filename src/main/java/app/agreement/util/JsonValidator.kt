/*
 * Checks whether text parses as a JSON object with org.json, and returns either the object written
 * out again or an error flag.
 */
package app.agreement.util

import org.json.JSONException
import org.json.JSONObject

object JsonValidator {

    /**
     * [value] holds the checked JSON object as text when [isError] is false, otherwise null.
     */
    class Result(val value: String?, val isError: Boolean)

    /**
     * Accepts only text that parses as one JSON object; the value returned is that object written
     * out again.
     */
    @JvmStatic
    fun validate(json: String): Result {
        return try {
            // The rewritten text drops the input's whitespace.
            Result(JSONObject(json).toString(), false)
        } catch (e: JSONException) {
            Result(null, true)
        }
    }
}
