/*
 * Wraps Java reflection so callers reach fields, constructors and methods by class name without
 * handling checked exceptions; any failure is logged and becomes null.
 */
package com.tencent.qimei.util;

import com.tencent.qimei.logging.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 反射工具：按类名读字段、建实例、调方法，失败时返回 null
 */
public class ReflectUtil {
    public static Object getFieldValue(String className, Object target, String fieldName) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            // setAccessible lets private fields be read. A null target works only for static
            // fields.
            field.setAccessible(true);
            return field.get(target);
        } catch (Throwable t) {
            Logger.logThrowable(t);
            return null;
        }
    }

    public static Object newInstance(String className, Class<?>[] types, Object[] args) {
        try {
            // getConstructor finds only public constructors whose parameter types match types
            // exactly.
            return Class.forName(className).getConstructor(types).newInstance(args);
        } catch (Throwable t) {
            Logger.logThrowable(t);
            return null;
        }
    }

    public static Object invokeMethod(String className, String methodName, Object target, Class<?>[] types, Object[] args) {
        try {
            // getDeclaredMethod looks only in the named class, not its superclasses. A void or
            // null-returning method also yields null, so null alone does not signal failure.
            Method method = Class.forName(className).getDeclaredMethod(methodName, types);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Throwable t) {
            Logger.logThrowable(t);
            return null;
        }
    }
}
