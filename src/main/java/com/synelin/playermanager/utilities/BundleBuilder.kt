/*
 * Collects values into one Bundle through chained put overloads, and separately gathers metadata
 * entries in a JSON object. The metadata is written into the bundle as a single string only when
 * get is called.
 */
package com.synelin.playermanager.utilities

import android.os.Bundle
import android.os.Parcelable

import java.util.ArrayList

import org.json.JSONException
import org.json.JSONObject

class BundleBuilder {
    private val bundle = Bundle()
    private val metadata = JSONObject()

    /**
     * Skips the entry without reporting anything if put throws JSONException. Under org.json, a
     * null value removes that key instead of storing it.
     */
    fun addMetaData(key: String?, value: Any?): BundleBuilder {
        try {
            this.metadata.put(key, value)
        } catch (e: JSONException) {
        }
        return this
    }


    fun put(key: String?, value: String?): BundleBuilder {
        bundle.putString(key, value)
        return this
    }

    fun put(key: String?, value: Int): BundleBuilder {
        bundle.putInt(key, value)
        return this
    }


    fun put(key: String?, value: Boolean):BundleBuilder {
        bundle.putBoolean(key, value)
        return this
    }

    fun put(key: String?, value: Parcelable?):BundleBuilder {
        bundle.putParcelable(key, value)
        return this
    }

    fun put(key: String?, value: ArrayList<out Parcelable>?):BundleBuilder{
        bundle.putParcelableArrayList(key, value)
        return this
    }

    fun put(key: String?, value: Array<Parcelable>?): BundleBuilder{
        bundle.putParcelableArray(key, value)
        return this
    }

    fun put(key: String?, value: Long): BundleBuilder {
        bundle.putLong(key, value)
        return this
    }

    /**
     * Each call returns the same Bundle instance, so later puts still change a bundle handed out
     * earlier. For example, after addMetaData("a", 1), get stores the string {"a":1} under
     * INTENT_METADATA. With no metadata that key is left unset.
     */
    fun get(): Bundle {
        if (metadata.length() != 0){
            bundle.putString("INTENT_METADATA", metadata.toString())
        }
        return bundle
    }

}
