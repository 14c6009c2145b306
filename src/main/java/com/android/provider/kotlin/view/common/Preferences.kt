package com.android.provider.kotlin.view.common

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's settings, kept in its default SharedPreferences file.
 */
object Preferences {

    private fun preferences(context: Context): SharedPreferences =
        context.getSharedPreferences(context.packageName + "_preferences", Context.MODE_PRIVATE)

    @JvmStatic
    fun saveStringPreference(context: Context, key: String, value: String?) =
        preferences(context).edit().putString(key, value).apply()

    @JvmStatic
    fun getStringPreference(context: Context, key: String, default: String?): String? =
        preferences(context).getString(key, default)

    @JvmStatic
    fun saveBooleanPreference(context: Context, key: String, value: Boolean) =
        preferences(context).edit().putBoolean(key, value).apply()

    @JvmStatic
    fun getBooleanPreference(context: Context, key: String, default: Boolean): Boolean =
        preferences(context).getBoolean(key, default)

    @JvmStatic
    fun saveIntPreference(context: Context, key: String, value: Int) =
        preferences(context).edit().putInt(key, value).apply()

    @JvmStatic
    fun getIntPreference(context: Context, key: String, default: Int): Int =
        preferences(context).getInt(key, default)

    @JvmStatic
    fun saveLongPreference(context: Context, key: String, value: Long) =
        preferences(context).edit().putLong(key, value).apply()

    @JvmStatic
    fun getLongPreference(context: Context, key: String, default: Long): Long =
        preferences(context).getLong(key, default)

    @JvmStatic
    fun saveFloatPreference(context: Context, key: String, value: Float) =
        preferences(context).edit().putFloat(key, value).apply()

    @JvmStatic
    fun getFloatPreference(context: Context, key: String, default: Float): Float =
        preferences(context).getFloat(key, default)
}
