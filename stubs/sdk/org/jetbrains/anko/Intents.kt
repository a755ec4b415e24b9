// Stand-in for Anko Commons' startActivity (org.jetbrains.anko): starts activity T with the pairs as intent extras.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(intentWithExtras(Intent(this, T::class.java), params))

@PublishedApi
internal fun intentWithExtras(intent: Intent, params: Array<out Pair<String, Any?>>): Intent {
    for ((key, value) in params) {
        // Unsupported values throw IllegalArgumentException here; Anko throws its AnkoException.
        when (value) {
            null -> intent.putExtra(key, null as Serializable?)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is CharSequence -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("extra $key has unsupported type ${value.javaClass.name}")
        }
    }
    return intent
}
