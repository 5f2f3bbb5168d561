/*
 * One shared Gson instance serves all calls; the parse overloads differ only in taking a Class or
 * a reflective Type, the latter for generic targets such as lists.
 */
package com.pelvinex.mobileEnablement.service

import com.google.gson.Gson

/** JSON of the library's request and response models, through Gson (the models name their fields with @SerializedName). */
object JsonUtil {
    private val gson = Gson()

    @JvmStatic
    fun convertObjectToJson(value: Any?): String = gson.toJson(value)

    @JvmStatic
    fun <T> convertJsonToObject(json: String?, modelClass: Class<T>): T? = gson.fromJson(json, modelClass)

    @JvmStatic
    fun <T> convertJsonToObject(json: String?, type: java.lang.reflect.Type): T? = gson.fromJson(json, type)
}
