/*
 * Groups helpers for four jobs: loading drawables (AppCompat first, then platform fallbacks),
 * loading a GlideModule by reflection, saving Conversions API credentials to shared preferences,
 * and mapping a ThemeEntity to AdjustDefaultData. It also routes IAP parameters between a Bundle
 * and an OperationalDataStore. addParameter and addParameterAndGetPair choose a destination
 * through classifyParameter. getParameter reads both stores back and prefers the operational
 * value. useAppCompatDrawables is shared between calls: once cleared, later loadDrawable calls go
 * straight to ResourcesCompat.
 */
package facebook.cloudbridge

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.module.GlideModule
import com.facebook.LoggingBehavior
import com.facebook.appevents.OperationalDataEnum
import com.facebook.appevents.ParameterClassification
import com.caltabex.welnodor.model.AdjustDefaultData
import app.database.ThemeEntity
import logging.SdkLoggerHolder
import operational.OperationalDataStore
import sdk.AppContextHolder
import java.lang.reflect.InvocationTargetException

@SuppressLint("RestrictedApi")
object SdkUtils {
    var initialized = false

    /**
     * Volatile, so a fallback switched off on one thread is seen by loaders on other threads;
     * nothing in this object sets it back to true.
     */
    @Volatile
    var useAppCompatDrawables: Boolean = true

    /**
     * Tries the AppCompat path first. NoClassDefFoundError clears the flag and falls through to
     * ResourcesCompat, for this call and all later ones. IllegalStateException is rethrown when
     * both contexts share a package; otherwise an unthemed ContextCompat lookup is used.
     * Resources.NotFoundException also falls through to ResourcesCompat.
     */
    public fun loadDrawable(
        context: Context,
        targetContext: Context,
        resId: Int,
        theme: Resources.Theme?,
    ): Drawable? {
        try {
            if (useAppCompatDrawables) {
                return getThemedDrawable(targetContext, resId, theme)
            }
        } catch (e: NoClassDefFoundError) {
            useAppCompatDrawables = false
        } catch (e: IllegalStateException) {
            // Rethrown only when the drawable comes from the caller's own package; for another
            // package the error is absorbed.
            if (context.packageName == targetContext.packageName) {
                throw e
            }
            return ContextCompat.getDrawable(targetContext, resId)
        } catch (e: Resources.NotFoundException) {
            // Fall back to ResourcesCompat below.
        }

        // A null theme falls back to the target context's own theme, so themed attributes still
        // resolve.
        val t = theme ?: targetContext.theme
        return ResourcesCompat.getDrawable(targetContext.resources, resId, t)
    }

    /**
     * A missing class is reported as IllegalArgumentException. Any failure of the no-arg
     * constructor is wrapped by throwGlideModuleError, and an instance that is not a GlideModule
     * throws RuntimeException.
     */
    public fun loadGlideModule(className: String) {
        val moduleClazz: Class<*>
        try {
            moduleClazz = Class.forName(className)
        } catch (e: ClassNotFoundException) {
            throw IllegalArgumentException("Unable to find GlideModule implementation", e)
        }
        val module: Any
        try {
            // Needs an accessible no-arg constructor. throwGlideModuleError returns Nothing, so
            // the compiler treats module as definitely assigned after this try.
            module = moduleClazz.getDeclaredConstructor().newInstance()
        } catch (e: InstantiationException) {
            throwGlideModuleError(moduleClazz, e)
        } catch (e: IllegalAccessException) {
            throwGlideModuleError(moduleClazz, e)
        } catch (e: NoSuchMethodException) {
            throwGlideModuleError(moduleClazz, e)
        } catch (e: InvocationTargetException) {
            throwGlideModuleError(moduleClazz, e)
        }
        if (module !is GlideModule) throw RuntimeException("Expected instanceof GlideModule, but found: $module")
    }

    /**
     * Declared as returning Nothing, so a call can stand wherever a throw could.
     */
    public fun throwGlideModuleError(
        moduleClazz: Class<*>,
        e: ReflectiveOperationException,
    ): Nothing {
        throw RuntimeException("Unable to instantiate GlideModule implementation for $moduleClazz", e)
    }

    /**
     * With a theme, wraps the context so AppCompat resolves theme attributes against it, using the
     * theme's resource configuration. applyOverrideConfiguration must run before the wrapper's
     * resources are first used, which holds because the wrapper is new. Without a theme, the
     * context is used as is.
     */
    public fun getThemedDrawable(
        context: Context,
        resId: Int,
        theme: Resources.Theme?,
    ): Drawable? {
        var context = context
        if (theme != null) {
            val wrapper = ContextThemeWrapper(context, theme)
            wrapper.applyOverrideConfiguration(theme.resources.configuration)
            context = wrapper
        }
        return AppCompatResources.getDrawable(context, resId)
    }

    /**
     * Writes to a private preferences file only when dataset_id, endpoint and access_key are all
     * present and non-null; otherwise nothing is written and nothing is logged. Values are stored
     * via toString, and the log masks the access key. apply writes to disk asynchronously, though
     * readers in this process see the new values at once.
     */
    public fun saveCloudBridgeCredentials(credentials: HashMap<String, Any?>) {
        val context = AppContextHolder.applicationContext()
        val credentialsSettingsFromSavedPrefs = context.getSharedPreferences("com.facebook.sdk.CloudBridgeSavedCredentials", Context.MODE_PRIVATE)
        credentialsSettingsFromSavedPrefs?.let {
            val datasetId = credentials["dataset_id"]
            val endpoint = credentials["endpoint"]
            val accessKey = credentials["access_key"]
            if (datasetId != null && endpoint != null && accessKey != null) {
                val editor = credentialsSettingsFromSavedPrefs.edit()
                editor.putString("dataset_id", datasetId.toString())
                editor.putString("endpoint", endpoint.toString())
                editor.putString("access_key", accessKey.toString())
                editor.apply()
                SdkLoggerHolder.log(
                    LoggingBehavior.APP_EVENTS,
                    "h1.a",
                    " \n\nSaving Cloudbridge settings from saved Prefs: \n================\n DATASETID: %s\n URL: %s \n ACCESSKEY: %s \n\n ",
                    datasetId,
                    endpoint,
                    "****",
                )
            }
        }
    }

    /**
     * Routes one key by classifyParameter: custom keys go to the bundle, operational keys to the
     * store's IAP section, and keys in both sets to both. Any other classification is ignored.
     */
    public fun addParameter(key: String, value: String, bundle: Bundle, operationalData: OperationalDataStore) {
        when(classifyParameter(key)) {
            ParameterClassification.CustomData -> bundle.putCharSequence(key, value)
            ParameterClassification.OperationalData -> operationalData.addParameter(OperationalDataEnum.IAPParameters, key, value)
            ParameterClassification.CustomAndOperationalData -> {
                operationalData.addParameter(OperationalDataEnum.IAPParameters, key, value)
                bundle.putCharSequence(key, value)
            }
            else -> {}
        }
    }

    /**
     * Same routing as addParameter, but a Bundle or store is created only when the key needs it,
     * and both are returned so the caller keeps any new container. Example: a custom key with both
     * inputs null returns a new Bundle holding the key, paired with null.
     */
    public fun addParameterAndGetPair(key: String, value: String, bundle: Bundle?, operationalData: OperationalDataStore?): Pair<Bundle?, OperationalDataStore?> {
        var b:Bundle? = bundle
        var k: OperationalDataStore? = operationalData
        when(classifyParameter(key)) {
            ParameterClassification.CustomData -> {
                if (b == null) {
                    b = Bundle()
                }
                b.putCharSequence(key, value)
            }
            ParameterClassification.OperationalData -> {
                if (k == null) {
                    k = OperationalDataStore()
                }
                k.addParameter(OperationalDataEnum.IAPParameters, key, value)
            }
            ParameterClassification.CustomAndOperationalData -> {
                if (k == null) {
                    k = OperationalDataStore()
                }
                if (b == null) {
                    b = Bundle()
                }
                k.addParameter(OperationalDataEnum.IAPParameters, key, value)
                b.putCharSequence(key, value)
            }
            else -> {}
        }
        return Pair(b, k)
    }

    /**
     * Looks the key up in the store's IAP map and in the bundle. A non-null operational value
     * wins; otherwise the bundle's char sequence, or null. Example: a key present in both returns
     * the operational value.
     */
    public fun getParameter(key: String, bundle: Bundle?, operationalData: OperationalDataStore?): Any? {
        var operationalDataValue: Any? = null
        var customValue: CharSequence? = null
        if (operationalData != null && operationalData.parametersByType.containsKey(OperationalDataEnum.IAPParameters)) {
            operationalDataValue = (operationalData.parametersByType[OperationalDataEnum.IAPParameters] as Map<*, *>?)?.get(key)
        }

        if (bundle != null) {
            customValue = bundle.getCharSequence(key)
        }

        val defaultValue: Any? = customValue

        return if (operationalDataValue == null) defaultValue else operationalDataValue
    }

    /**
     * Classifies a parameter name by the IAP operational and custom key sets.
     */
    public fun classifyParameter(parameter: String): ParameterClassification {
        val operationalCustomDataKeys = OperationalDataStore.parameterKeys
        // parameterKeys maps a section to a pair: first holds operational-only keys, second holds
        // keys that are both custom and operational.
        val operationalDataKeys = operationalCustomDataKeys[OperationalDataEnum.IAPParameters]?.first
        val customDataKeys = operationalCustomDataKeys[OperationalDataEnum.IAPParameters]?.second

        // Operational-only is checked first, so a key in both sets is OperationalData. A key in
        // neither set, or a missing IAP entry, defaults to CustomData.
        return if (operationalDataKeys?.contains(parameter) == true) {
            ParameterClassification.OperationalData
        } else if (customDataKeys?.contains(parameter) == true) {
            ParameterClassification.CustomAndOperationalData
        } else {
            ParameterClassification.CustomData
        }
    }

    /**
     * Copies fields positionally, so this argument order must match the AdjustDefaultData
     * constructor's parameter order.
     */
    fun toAdjustDefaultData(themeEntity: ThemeEntity): AdjustDefaultData {
        return AdjustDefaultData(
            themeEntity.id,
            themeEntity.name,
            themeEntity.colorPrimary,
            themeEntity.colorSecondary,
            themeEntity.colorBackground,
            themeEntity.colorText,
            themeEntity.colorAccent,
            themeEntity.colorIcon,
            themeEntity.fontFamily,
            themeEntity.fontSize
        )
    }
}
