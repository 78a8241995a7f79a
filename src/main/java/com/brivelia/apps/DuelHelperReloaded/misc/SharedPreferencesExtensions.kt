/*
 * Adds indexing operators to SharedPreferences. set picks the typed put from the value's runtime
 * type, and each assignment applies its own editor through SettingsObject.edit.
 */
package com.brivelia.apps.DuelHelperReloaded.misc

import android.content.SharedPreferences

import com.brivelia.apps.DuelHelperReloaded.misc.SettingsObject.edit

operator fun SharedPreferences.set(key: String, value: Any?) {
    // A null value matches the String? branch, so it goes to putString.
    when (value) {
        is String? -> edit { it.putString(key, value) }
        is Int -> edit { it.putInt(key, value) }
        is Boolean -> edit { it.putBoolean(key, value) }
        is Float -> edit { it.putFloat(key, value) }
        is Long -> edit { it.putLong(key, value) }
        else -> TODO()
    }
}

@Suppress("UNCHECKED_CAST")
private inline operator fun <reified T : Any> SharedPreferences.get(key: String, defaultValue: T? = null): T? {
    // With no default given, numeric reads fall back to -1, Boolean to false and String to null.
    return when (T::class) {
        String::class -> getString(key, defaultValue as? String) as T?
        Int::class -> getInt(key, defaultValue as? Int ?: -1) as T?
        Boolean::class -> getBoolean(key, defaultValue as? Boolean ?: false) as T?
        Float::class -> getFloat(key, defaultValue as? Float ?: -1f) as T?
        Long::class -> getLong(key, defaultValue as? Long ?: -1) as T?
        else -> TODO()
    }
}
