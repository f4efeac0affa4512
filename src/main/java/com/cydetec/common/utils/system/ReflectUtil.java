/*
 * Creates objects, calls methods and reads fields by reflection, starting from either a Class
 * object or a fully qualified class name. The static helpers work independently and differ mainly
 * in how they fail. The Class-based getInstance throws RuntimeException. The String-based
 * getInstance, the loader-less invokeMethod and the field readers log the error and return null.
 * invokeStaticMethod and the loader-taking invokeMethod pass reflective exceptions on to the
 * caller.
 */
package com.cydetec.common.utils.system;

import android.util.Log;

import com.cydetec.common.utils.base.LogUtil;
import com.cydetec.common.utils.base.StringUtil;
import com.cydetec.common.utils.java.Objects;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 反射工具类
 */
public class ReflectUtil {
    private static final String TAG = "ReflectUtil";
    
    /**
     * Throwing here stops creation even through reflection, which can get past the private
     * modifier.
     */
    private ReflectUtil() {
        throw new IllegalStateException("Do not need instantiate!");
    }

    /**
     * 获取实例,无参构造器不限制访问权限
     */
    public static <T> T getInstance(Class<T> clazz) {
        return getInstance(clazz, null, null);
    }

    /**
     * 获取实例,可设置定制参数构造器
     * 
     * @param clazz 对象字节码对应的类
     * @param parameterTypes 参数类型
     * @param parameterValues 参数值列表
     */
    public static <T> T getInstance(Class<T> clazz, Class<?>[] parameterTypes,
                final Object[] parameterValues) {
        Object instance = null;
        try {
            // A null parameterTypes picks the declared no-argument constructor and ignores
            // parameterValues; otherwise the types must match a declared constructor exactly, and
            // parameterValues are passed in the same order.
            if (parameterTypes == null) {
                Constructor<T> constructor = clazz.getDeclaredConstructor();
                constructor.setAccessible(true);
                instance = constructor.newInstance();
            } else {
                Constructor<T> constructor = clazz.getDeclaredConstructor(parameterTypes);
                constructor.setAccessible(true);
                instance = constructor.newInstance(parameterValues);
            }
        } catch (NoSuchMethodException e) {
            // Each checked failure is only logged here; the null check below turns it into a
            // RuntimeException.
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (InstantiationException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (IllegalAccessException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (IllegalArgumentException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        } catch (InvocationTargetException e) {
            Log.e(TAG, Log.getStackTraceString(e));
        }

        // Instance stays null only after a caught exception, since newInstance never returns null
        // on success; uncaught ones such as SecurityException propagate unchanged.
        if (instance == null) {
            throw new RuntimeException("can't instantiate " + clazz
                    + "whether it is not static");
        }

        return (T) instance;
    }

    /**
     * 根据类全名通过无参构造器获取实例
     */
    public static Object getInstance(String classFullName) {
        Object result = null;
        ReflectiveOperationException exception = null;
        try {
            // The name is trimmed before lookup, and setAccessible is not called, so a class whose
            // no-argument constructor is not accessible here fails with IllegalAccessException and
            // yields null.
            result = Class.forName(StringUtil.trim(classFullName))
                    .getDeclaredConstructor().newInstance();
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            exception = e;
        }

        if (result == null) {
            Log.e(TAG, Log.getStackTraceString(exception));
        }

        return result;
    }

    /**
     * invoke对应类的静态方法
     */
    public static Object invokeStaticMethod(final String className,
                final String functionName, final Class<?>[] paramTypes,
                final Object... paramVal) throws ClassNotFoundException,
                NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        Objects.requireNonNull(className, "class name can not be null!");
        Objects.requireNonNull(functionName, "method name can not be null!");
        Class<?> c = Class.forName(className);
        if (c != null) {
            // getMethod finds only public methods, inherited ones included; anything else raises
            // NoSuchMethodException to the caller.
            Method m = c.getMethod(functionName, paramTypes);
            if (m != null) {
                m.setAccessible(true);
                // A null receiver is what Method.invoke expects for a static method; a primitive
                // result comes back boxed and a void method returns null.
                return m.invoke(null, paramVal);
            }
        }
        return null;
    }
    
    /**
     * invoke对应类的实例方法
     */
    public static Object invokeMethod(ClassLoader classLoader, String className, String functionName,
            Object objReceiver, final Class<?>[] paramTypes, final Object... paramVal)
            throws ClassNotFoundException, NoSuchMethodException,
            InvocationTargetException, IllegalAccessException {
        if (objReceiver == null) {
            return null;
        }

        // Loads through the given loader with initialize set to false, so the lookup itself runs
        // no static initializers; lookup and invocation exceptions propagate to the caller.
        Class<?> c = Class.forName(className, false, classLoader);
        if (c != null) {
            Method m = c.getMethod(functionName, paramTypes);
            if (m != null) {
                m.setAccessible(true);
                return m.invoke(objReceiver, paramVal);
            }
        }
        return null;
    }
    
    /**
     * Uses the same lookup as the loader overload, but resolves the name through ReflectUtil's own
     * class loader and catches every Exception. It logs the error and returns null, so a null
     * result can mean failure, a void method or a method that returned null.
     */
    public static Object invokeMethod(String className, String functionName,
            Object objReceiver, final Class<?>[] paramTypes, final Object... paramVal) {
        if (objReceiver == null) {
            return null;
        }

        Class<?> c = null;
        try {
            c = Class.forName(className);
            if (c != null) {
                Method m = c.getMethod(functionName, paramTypes);
                if (m != null) {
        	        m.setAccessible(true);
        	        return m.invoke(objReceiver, paramVal);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "invokeStaticMethod got Exception:", e);
        }
        return null;
    }

    /**
     * 获取类的静态变量值
     */
    public static final Object getStaticField(String className, String filedName) {
        // Any failure, including a missing class or a non-public field, is logged and turned into
        // null.
        try {
            Class<?> c = Class.forName(className);
            if (c != null) {
                Field f = c.getField(filedName);
                if (f != null) {
                    // For a static field Field.get ignores its argument, so the object passed here
                    // does not affect the value read.
                    return f.get("");
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getStaticField got Exception:", e);
        }
        return null;
    }
    
    /**
     * Reads a public instance field of objReceiver, looked up on the named class; a receiver of
     * another type causes an IllegalArgumentException that is logged and turned into null.
     */
    public static final Object getField(String className, Object objReceiver, String filedName) {
        if (objReceiver == null) {
            return null;
        }
    
        try {
            Class<?> c = Class.forName(className);
            if (c != null) {
                Field f = c.getField(filedName);
                if (f != null) {
                    return f.get(objReceiver);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getStaticField got Exception:", e);
        }
        return null;
    }

    /**
     * 获取类的变量值
     */
    public static final Object getDeclaredField(String className, Object objReceiver, String filedName) {
        if (objReceiver == null) {
            return null;
        }

        try {
            Class<?> c = Class.forName(className);
            if (c != null) {
                // getDeclaredField sees fields of any access declared on this exact class but not
                // inherited ones, unlike getField above.
                Field f = c.getDeclaredField(filedName);
                f.setAccessible(true);
                if (f != null) {
                    return f.get(objReceiver);
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getDeclaredField got Exception:", e);
        }
        return null;
    }
}
