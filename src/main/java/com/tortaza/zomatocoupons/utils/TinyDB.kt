/*
 * Stores lists of coupons or app cards as one JSON array string in the default SharedPreferences,
 * under a key the caller chooses. Reading parses the array back, element by element, into the
 * given class.
 */
package com.tortaza.zomatocoupons.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.tortaza.zomatocoupons.models.AppCard
import com.tortaza.zomatocoupons.models.DataModel

/**
 * Keeps lists as JSON in the default SharedPreferences; a key never written reads as an empty list.
 */
class TinyDB(context: Context?) {
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    private val gson = Gson()

    fun putCouponList(key: String, list: ArrayList<DataModel>) = putList(key, list)

    fun getCouponsListObject(key: String, type: Class<DataModel>) = getList(key, type)

    fun putAppCardList(key: String, list: ArrayList<AppCard>) = putList(key, list)

    fun getAppCardListObject(key: String, type: Class<AppCard>) = getList(key, type)

    private fun putList(key: String, list: ArrayList<*>) {
        // apply() writes to disk in the background, but a later read in this process already sees
        // the new string.
        preferences.edit().putString(key, gson.toJson(list)).apply()
    }

    private fun <T> getList(key: String, type: Class<T>): ArrayList<T> {
        val json = preferences.getString(key, null) ?: return ArrayList()
        // Each element is converted with the concrete Class because Gson cannot see a generic
        // list's element type at run time. An empty array gives an empty list.
        return gson.fromJson(json, JsonArray::class.java).mapTo(ArrayList()) { gson.fromJson(it, type) }
    }
}
