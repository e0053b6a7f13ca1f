/*
 * Static helpers for Facebook access tokens, plus general utilities: appending any value to a
 * StringBuilder, null-first comparison, rebuilding an AccessToken from JSON, reading the
 * android_id setting, and pairing two LiveData sources. The token helpers e, f and g all go
 * through e1.h.f_2.w(), so they see the same value; the other helpers share no state.
 */
package com.bumptech.glide

import android.content.Context
import android.provider.Settings
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookException
import java.io.IOException
import java.util.ArrayList
import java.util.Date
import org.json.JSONObject

abstract class f {
    companion object {
        /**
         * Checks in this order: a non-null transform wins even for a null element, and its result
         * must be a CharSequence or null or the cast throws. Without a transform, null and
         * CharSequence are appended as they are, and a null appends the text null. A Char is
         * appended as one character, and anything else through toString.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun a(builder: StringBuilder, element: Any?, transform: b5.l_2<Any?, *>?) {
            if (transform != null) {
                builder.append(transform.invoke(element) as CharSequence?)
                return
            }
            if (element == null || element is CharSequence) {
                builder.append(element as CharSequence?)
                return
            }
            if (element is Char) {
                builder.append(element)
                return
            }
            builder.append(element.toString())
        }

        /**
         * Compares two nullable values, ordering null first.
         */
        @JvmStatic
        fun <T : Comparable<*>> b(first: T?, second: T?): Int {
            // The identity check comes first, so two nulls or one object give 0 without calling
            // compareTo; for example b(null, 5) gives -1 and b(5, null) gives 1.
            if (first === second) return 0
            if (first == null) return -1
            if (second == null) return 1
            @Suppress("UNCHECKED_CAST")
            return (first as Comparable<Any>).compareTo(second)
        }

        /**
         * A version above 1 throws FacebookException, and a missing required key lets
         * JSONException escape. An absent expired_permissions becomes an empty list, a missing
         * data_access_expiration_time becomes the Date at epoch millisecond 0, and graph_domain
         * falls back to null. An unknown source name makes AccessTokenSource.valueOf throw
         * IllegalArgumentException.
         */
        @JvmStatic
        fun c(jsonObject: JSONObject): AccessToken {
            if (jsonObject.getInt("version") > 1) {
                throw FacebookException("Unknown AccessToken serialization format.")
            }

            val token = jsonObject.getString("token")
            val expiresAt = Date(jsonObject.getLong("expires_at"))
            val permissionsArray = jsonObject.getJSONArray("permissions")
            val declinedPermissionsArray = jsonObject.getJSONArray("declined_permissions")
            val expiredPermissionsArray = jsonObject.optJSONArray("expired_permissions")
            val lastRefresh = Date(jsonObject.getLong("last_refresh"))
            val source = AccessTokenSource.valueOf(jsonObject.getString("source"))
            val applicationId = jsonObject.getString("application_id")
            val userId = jsonObject.getString("user_id")
            val dataAccessExpirationTime =
                Date(jsonObject.optLong("data_access_expiration_time", 0L))
            val graphDomain = jsonObject.optString("graph_domain", null)

            return AccessToken(token, applicationId, userId,
                o4.l_2.A(permissionsArray),
                o4.l_2.A(declinedPermissionsArray),
                if (expiredPermissionsArray == null) ArrayList<String>() else o4.l_2.A(expiredPermissionsArray),
                source, expiresAt, lastRefresh, dataAccessExpirationTime,
                graphDomain)
        }

        /**
         * A null context yields an empty string instead of querying Settings.Secure.
         */
        @JvmStatic
        fun d(context: Context?): String {
            if (context == null) {
                return ""
            }
            return Settings.Secure.getString(context.contentResolver, "android_id")
        }

        @JvmStatic
        fun e(): AccessToken? = e1.h.f_2.w().c_2

        /**
         * Whether a current access token exists and has not expired yet.
         */
        @JvmStatic
        fun f(): Boolean {
            val token = e1.h.f_2.w().c_2
            // Uses after, so a token whose a_2 equals the current instant still counts as valid.
            return token != null && !Date().after(token.a_2)
        }

        @JvmStatic
        fun g(token: AccessToken?) {
            e1.h.f_2.w().c(token, true)
        }

        /**
         * Combines two sources; a value is emitted once both have delivered one.
         */
        @JvmStatic
        fun <A, B> h(first: MutableLiveData<A>, second: MutableLiveData<B>): MediatorLiveData<Pair<A?, B?>> {
            val result = MediatorLiveData<Pair<A?, B?>>()
            var firstReceived = false
            var secondReceived = false
            var firstValue: A? = null
            var secondValue: B? = null
            // Separate received flags are kept because a source may deliver null, and that must
            // still count as delivered. Once both have fired, every later update from either
            // source emits a new Pair holding the latest value of the other.
            result.addSource(first) { value ->
                firstReceived = true
                firstValue = value
                if (secondReceived) {
                    result.value = Pair(firstValue, secondValue)
                }
            }
            result.addSource(second) { value ->
                secondReceived = true
                secondValue = value
                if (firstReceived) {
                    result.value = Pair(firstValue, secondValue)
                }
            }
            return result
        }
    }
}
