/*
 * Reads key-value settings stored as text and converts them to typed values, and each getter falls
 * back to its own default when the key is missing.
 */
package com.valdelix.animevenger.model

import android.content.Context
import com.valdelix.animevenger.entity.realm.Config

class ConfigModel(context: Context) : BaseModel<Config>(Config::class.java, context) {

    fun getBooleanConfig(key: String): Boolean {
        val config: Config? = findOne("key", key)
        // Only the text true, in any case, gives true; a missing key or any other text gives
        // false.
        val value = config?.value ?: "false"
        return value.toBoolean()
    }

    fun getLongConfig(key: String): Long {
        val config: Config? = findOne("key", key)
        // A missing key gives -1, and text that is not a whole number makes parseLong throw.
        val value = if (config == null) "-1" else config.value
        return java.lang.Long.parseLong(value)
    }

    fun getIntegerConfig(key: String): Int {
        val config: Config? = findOne("key", key)
        return try {
            // A missing key gives -1, while a null or unparseable value is caught and gives 0.
            val value = if (config == null) "-1" else config.value
            value!!.toInt()
        } catch (ignore: Exception) {
            0
        }
    }

    fun getListIntConfig(key: String): List<Int> {
        val config: Config? = findOne("key", key)
        val value = ArrayList<Int>()
        if (config != null) {
            // Entries are trimmed of spaces and control characters and invalid ones are skipped,
            // so "1, 2,x" yields 1 and 2.
            config.value!!.split(",").forEach {
                try {
                    value.add(it.trim { ch -> ch <= ' ' }.toInt())
                } catch (ignore: NumberFormatException) {
                }
            }
        }
        return value
    }

    fun getListStringConfig(key: String): MutableList<String> {
        val config: Config? = findOne("key", key)
        val value = ArrayList<String>()
        if (config != null) {
            // Empty entries are kept, so "a,,b" yields a, an empty string and b.
            config.value!!.split(",").forEach {
                value.add(it.trim { ch -> ch <= ' ' })
            }
        }
        return value
    }

    fun getStringConfig(key: String): String {
        val config: Config? = findOne("key", key)
        return config?.value ?: ""
    }

}
