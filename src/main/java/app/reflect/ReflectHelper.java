/*
 * Wraps Java reflection so that lookups and calls return null instead of throwing, and adds a
 * helper that forwards a message to UnityPlayer's UnitySendMessage method. Every helper except
 * sendUnityMessage first checks a_2.b on ReflectHelper.class and returns null when it returns
 * true. Unexpected throwables go to a_2.a before null is returned. Callers cannot tell "not found"
 * apart from "failed".
 */
package app.reflect;

import android.util.Log;

import a.c_2;

import o1.a_2;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;

public final class ReflectHelper {

    public static final ReflectHelper INSTANCE = new ReflectHelper();

    /**
     * Cached after the first successful lookup. A failed forName leaves it null, so the next call
     * tries the lookup again.
     */
    public static Class unityPlayerClass;

    public static final void sendUnityMessage(String methodName, String params) {
        try {
            if (unityPlayerClass == null) {
                unityPlayerClass = Class.forName("com.unity3d.player.UnityPlayer");
            }
            Class unityPlayer = unityPlayerClass;
            if (unityPlayer == null) {
                c_2.t("unityPlayer");
                throw null;
            }
            Method sendMessage = unityPlayer.getMethod("UnitySendMessage", String.class, String.class, String.class);
            Class unityPlayer2 = unityPlayerClass;
            if (unityPlayer2 == null) {
                c_2.t("unityPlayer");
                throw null;
            }
            // The receiver object name is fixed; only the method name and params vary. Any
            // failure, including the class being absent, is only logged.
            sendMessage.invoke(unityPlayer2, "UnityFacebookSDKPlugin", methodName, params);
        } catch (Exception e) {
            Log.e("c1.j", "Failed to send message to Unity", e);
        }
    }

    public static final Class findClass(String className) {
        if (a_2.b(ReflectHelper.class)) {
            return null;
        }
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Throwable e) {
            a_2.a(e, ReflectHelper.class);
            return null;
        }
    }

    public static final Method getDeclaredMethodOrNull(Class clazz, String methodName, Class... parameterTypes) {
        if (a_2.b(ReflectHelper.class)) {
            return null;
        }
        try {
            c_2.h(parameterTypes, "args");
            try {
                // getDeclaredMethod finds methods of any visibility declared on clazz itself, but
                // not inherited ones. getPublicMethodOrNull uses getMethod, which finds public
                // methods including inherited ones.
                return clazz.getDeclaredMethod(methodName, (Class[]) Arrays.copyOf(parameterTypes, parameterTypes.length));
            } catch (NoSuchMethodException e) {
                return null;
            }
        } catch (Throwable e2) {
            a_2.a(e2, ReflectHelper.class);
            return null;
        }
    }

    public static final Method getPublicMethodOrNull(Class clazz, String methodName, Class... parameterTypes) {
        if (a_2.b(ReflectHelper.class)) {
            return null;
        }
        try {
            c_2.h(clazz, "clazz");
            try {
                return clazz.getMethod(methodName, (Class[]) Arrays.copyOf(parameterTypes, parameterTypes.length));
            } catch (NoSuchMethodException e) {
                return null;
            }
        } catch (Throwable e2) {
            a_2.a(e2, ReflectHelper.class);
            return null;
        }
    }

    public static final Object invokeMethod(Class clazz, Method method, Object obj, Object... args) {
        if (a_2.b(ReflectHelper.class)) {
            return null;
        }
        try {
            c_2.h(clazz, "clazz");
            c_2.h(method, "method");
            c_2.h(args, "args");
            // A non-null obj is cast to clazz first, so a receiver of the wrong type raises
            // ClassCastException, which goes to a_2.a and yields null. A null obj passes through
            // unchanged.
            if (obj != null) {
                obj = clazz.cast(obj);
            }
            try {
                return method.invoke(obj, Arrays.copyOf(args, args.length));
            } catch (IllegalAccessException e) {
                return null;
            } catch (InvocationTargetException e2) {
                return null;
            }
        } catch (Throwable e3) {
            a_2.a(e3, ReflectHelper.class);
            return null;
        }
    }
}
