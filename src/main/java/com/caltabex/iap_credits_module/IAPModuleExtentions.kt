/*
 * Helpers that read the device's Android ID and that pair two LiveData streams into one stream.
 */
package com.caltabex.iap_credits_module

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

@SuppressLint("HardwareIds")
fun getAndroidId(context: Context?): String {
    // A null context gives an empty string.
    return if (context != null) {
        Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID
        )
    } else ""
}

/**
 * Emits a Pair only after both sources have emitted since the last pair, then resets both flags.
 * For example, if first emits a1 and then a2, and second then emits b1, the result is (a2, b1).
 * Values must be non-null to pass the !! checks.
 */
fun <A, B> zipLiveData(first: LiveData<A>, second: LiveData<B>): LiveData<Pair<A, B>> {
    return MediatorLiveData<Pair<A, B>>().also { g ->

        var lastA: A? = null
        var lastB: B? = null
        var f1 = false
        var f2 = false

        g.addSource(first, FunctionObserver<A> {
            f1 = true
            lastA = it

            if (f2) {
                g.value = Pair(it!!, lastB!!)
                f1 = false
                f2 = false
            }
        })

        g.addSource(second, FunctionObserver<B> {
            f2 = true
            lastB = it

            if (f1) {
                g.value = Pair(lastA!!, lastB!!)
                f1 = false
                f2 = false
            }
        })
    }
}
