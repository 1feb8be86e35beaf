package com.dalvatra.dicio.wordsdatabase.db

import org.json.JSONArray
import org.json.JSONObject

/**
 * Utility functions for converting JSON objects to Kotlin types
 */
object JsonUtils {
    /**
     * Converts a JSONObject to a Map
     */
    fun jsonObjectToMap(jsonObject: JSONObject): Map<String, Any?> {
        // Nested objects and arrays are converted recursively, so the result holds only maps,
        // lists and primitive values.
        return jsonObject.keys().asSequence().associateWith { key ->
            when (val value = jsonObject.get(key)) {
                is JSONObject -> jsonObjectToMap(value)
                is JSONArray -> jsonArrayToList(value)
                // Turns the JSONObject.NULL sentinel into Kotlin null, so callers never see the
                // org.json placeholder.
                JSONObject.NULL -> null
                else -> value
            }
        }
    }

    /**
     * Converts a JSONArray to a List
     */
    fun jsonArrayToList(jsonArray: JSONArray): List<Any?> {
        return (0 until jsonArray.length()).map { index ->
            when (val item = jsonArray.get(index)) {
                is JSONObject -> jsonObjectToMap(item)
                is JSONArray -> jsonArrayToList(item)
                // Same null handling as in jsonObjectToMap, so arrays and objects agree.
                JSONObject.NULL -> null
                else -> item
            }
        }
    }
}
