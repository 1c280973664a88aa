/*
 * Parses JSON into a given Class or Type with Gson, returning null instead of throwing.
 */
package com.free.vpn.util

import android.text.TextUtils
import com.google.gson.Gson
import java.lang.reflect.Type

object JsonTricks {
    /**
     * Null for null, empty or malformed JSON.
     */
    fun <T> getSimpleObject(json: String?, clazz: Class<T>): T? {
        // A Class is also a Type, so this only delegates to the Type overload.
        return getSimpleObject<T>(json, clazz as Type)
    }

    fun <T> getSimpleObject(json: String?, type: Type): T? {
        // Empty input returns here, before any Gson call.
        if (TextUtils.isEmpty(json)) return null
        return try {
            Gson().fromJson<T>(json, type)
        } catch (e: Exception) {
            null
        }
    }
}
