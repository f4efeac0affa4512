/*
 * Resolves a request's URI against the route table and acts on what it matches. A matched Class
 * becomes either an Intent, started from an Activity, a Context or a fragment, or a new fragment
 * instance carrying the request bundle. A matched static Method is invoked by reflection, with
 * arguments drawn from the request's parameter map according to its @Param annotations. Each
 * public entry point calls findTarget itself and, when the match is not the kind it handles,
 * passes the request on to mNext. Successful navigations and calls report the route to the tracker
 * through tryCacheWithDig. injectParams is static and separate: it runs a generated per-class
 * injector on an Activity or Fragment.
 */
package com.cydetec.router2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cydetec.router2.annotation.Param;
import com.cydetec.router2.util.RouterLog;
import com.cydetec.router2.util.StaticHelper;
import com.cydetec.router2.v2.RNode;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 1. 查找目标
 * 2. 生成Fragment(getFragment)
 * 3. 生成Intent(navigate)
 * 4. 调用Method(call)
 */
@SuppressWarnings("JavadocReference")
public class RouteRequestHandle extends AbsRequestHandle {
    private static final String TAG = "RouteRequestHandle";
    /**
     * Suffix added to a target's canonical name to form the injector class name, e.g.
     * "a.b.DetailActivity" becomes "a.b.DetailActivity$$Router$$ParamInjector".
     */
    private static final String INJECT_INNER_CLASS_NAME = "$$Router$$ParamInjector";

    /**
     * Canonical names of the primitive types, which parseBasicTypeValue compares with
     * Class.getCanonicalName(); wrapper types such as Integer report "java.lang.Integer" and match
     * none of them.
     */
    private static String
            intType = "int", longType = "long", floatType = "float", doubleType = "double",
            charType = "char", shortType = "short", booleanType = "boolean", byteType = "byte";

    public RouteRequestHandle(RouteRequest request) {
        super(request);
    }

    @Override
    public Object getFragment(Context context) {
        // Only a Class match is turned into a fragment here; a Method match or no match goes to
        // mNext.
        Object target = findTarget();
        if (target instanceof Class) {
            // Statistics are recorded before instantiation, so they are recorded even when
            // generateFragment returns null, and in that case getFragment returns null without
            // asking mNext.
            tryCacheWithDig();
            return generateFragment((Class<?>) target);
        }
        return mNext.getFragment(context);
    }

    @Override
    public boolean navigate(final Context context) {
        // A null intent means either no Class matched or there was neither an Activity class nor
        // an action, so the next handler gets the request.
        Intent intent = generateIntent(context);
        if (intent == null) {
            return mNext.navigate(context);
        }

        if (context instanceof Activity) {
            // A negative request code means no result is expected; 0 or more starts the Activity
            // for a result on the calling Activity.
            if (mRequest.mRequestCode < 0) {
                ActivityCompat.startActivity(context, intent, null);
            } else {
                ActivityCompat.startActivityForResult((Activity) context, intent, mRequest.mRequestCode, null);
            }
        } else {
            // Starting an activity from a non-Activity context, such as the application context,
            // needs FLAG_ACTIVITY_NEW_TASK; mRequestCode is not used on this path.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ContextCompat.startActivity(context, intent, null);
        }
        tryCacheWithDig();
        return true;
    }

    @Override
    public boolean navigate(Fragment fragment) {
        // The host Activity is preferred, with getContext() as the fallback; if both are null,
        // generateIntent can still build an action intent but not an explicit class intent.
        Context context = fragment.getActivity();
        if (context == null) {
            context = fragment.getContext();
        }
        Intent intent = generateIntent(context);
        if (intent == null) {
            return mNext.navigate(fragment);
        }

        if (mRequest.mRequestCode < 0) {
            fragment.startActivity(intent);
        } else {
            fragment.startActivityForResult(intent, mRequest.mRequestCode);
        }
        tryCacheWithDig();
        return true;
    }

    @Override
    public boolean navigate(android.app.Fragment fragment) {
        // Only getActivity() is used here, so a detached platform fragment yields a null context,
        // which has the same effect as in the AndroidX overload.
        Intent intent = generateIntent(fragment.getActivity());
        if (intent == null) {
            return mNext.navigate(fragment);
        }

        if (mRequest.mRequestCode < 0) {
            fragment.startActivity(intent);
        } else {
            fragment.startActivityForResult(intent, mRequest.mRequestCode);
        }
        tryCacheWithDig();
        return true;
    }

    /**
     * 生成页面跳转意图
     */
    private Intent generateIntent(Context context) {
        Object target = findTarget();
        if (target instanceof Class) {
            return generateIntent(context, (Class<?>) target);
        }
        return null;
    }


    /**
     * 通过uri匹配相关联的 Class/Method
     *
     * @return class/method
     */
    @Nullable
    protected Object findTarget() {
        if (mRequest.mUri == null) {
            return null;
        }
        // Callers treat the result as a Class for page routes or a Method for callable routes;
        // anything else, including null, counts as no match.
        Object clzObj = com.cydetec.router2.v2.RouteTableLoader.routeTable.search(mRequest.mUri);
        Router.TRACKER.cache(1, "findTarget uri in :" + mRequest.mUri + " -> target:" + clzObj);
        return clzObj;
    }

    /**
     * 生成页面跳转信息
     *
     * @param clz 链接对应的class
     */
    protected Intent generateIntent(Context context, Class<?> clz) {
        Intent intent = new Intent();
        // Only an Activity subclass becomes an explicit component; otherwise the request's action
        // is used, and with neither there is nothing to start, so null is returned.
        if (clz != null && context != null && Activity.class.isAssignableFrom(clz)) {
            intent.setClass(context, clz);
        } else if (mRequest.mAction != null) {
            intent.setAction(mRequest.mAction);
        } else {
            return null;
        }
        Bundle bundle = mRequest.getBundle();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        if (mRequest.mType != null) {
            intent.setType(mRequest.mType);
        }
        if (mRequest.mFlags != 0) {
            intent.addFlags(mRequest.mFlags);
        }

        // Without explicit data, the route URI itself becomes the intent data, so the target can
        // read it back through getData().
        Uri uriData = mRequest.mData != null ? mRequest.mData : Uri.parse(mRequest.mUri);
        // setDataAndType sets both values together, because setData alone would clear the type set
        // above.
        intent.setDataAndType(uriData, mRequest.mType);

        return intent;
    }

    /**
     * 生成Fragment
     *
     * @param clz 链接对应的class
     */
    protected Object generateFragment(Class<?> clz) {
        // AndroidX fragments are tried first, then platform fragments; a class that is neither, or
        // whose no-argument constructor fails, yields null.
        if (Fragment.class.isAssignableFrom(clz)) {
            try {
                Fragment fragment = (Fragment) clz.newInstance();
                Bundle bundle = mRequest.getBundle();
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }
                return fragment;
            } catch (Exception e) {
                Router.TRACKER.cache(1, "generate " + clz + " instance failed for uri:" + mRequest.mUri);
                Router.REPORTER.simpleUpload("generateFragmentFailure", TAG, "instance failed for uri " + mRequest.mUri, e);
            }
        }
        if (android.app.Fragment.class.isAssignableFrom(clz)) {
            try {
                android.app.Fragment fragment = (android.app.Fragment) clz.newInstance();
                Bundle bundle = mRequest.getBundle();
                if (bundle != null) {
                    fragment.setArguments(bundle);
                }
                return fragment;
            } catch (Exception e) {
                Router.TRACKER.cache(1, "generate " + clz + " instance failed for uri:" + mRequest.mUri);
                Router.REPORTER.simpleUpload("generateFragmentFailure", TAG, "instance failed for uri " + mRequest.mUri, e);
            }
        }
        return null;
    }

    @Override
    public Object call() {
        Object target = findTarget();
        // Only a Method match is invoked; a Class match also falls through to mNext.
        if (target instanceof Method) {
            return invokeMethod((Method) target);
        }
        return mNext.call();
    }

    @Override
    public boolean findMethodTarget() {
        Object target = findTarget();
        // Only a Method match counts, matching what call() invokes.
        if (target instanceof Method) {
            return true;
        }
        return mNext.findMethodTarget();
    }

    @Override
    public RNode getRNode() {
        // 1. 自己处理
        RNode rNode = com.cydetec.router2.v2.RouteTableLoader.routeTable.findRNode(mRequest.mUri);
        if (rNode != null) {
            return rNode;
        } else {
            // 2. 让下一个人去处理
            return mNext.getRNode();
        }
    }

    /**
     * 通过反射调用一个静态方法
     *
     * @param method 要调用的方法
     * @return 调用该方法的返回值, 如果是void方法则返回null
     */
    @Nullable
    protected Object invokeMethod(Method method) {
        if (method == null) {
            return null;
        }

        // Starts as an empty array so the failure report below can print it even when argument
        // resolution throws before the assignment.
        Object[] paramValues = new Object[0];
        try {
            // Allows route methods that are not public to be invoked.
            method.setAccessible(true);
            paramValues = getMethodParamValues(method);
            // The null receiver means the route method must be static; its return value, null for
            // void, is passed back to the caller.
            Object result = method.invoke(null, paramValues);
            // Statistics are recorded only after a successful invocation.
            tryCacheWithDig(method);
            return result;
        } catch (Exception e) {
            // The report is guarded so that an error while reporting cannot escape; the URI is cut
            // to its first 50 characters, e.g. a 120-character URI is sent as 50 characters
            // followed by "...".
            try {
                Router.TRACKER.cache(3, "invoke static method failed: " + e.getMessage());
                Router.REPORTER.simpleUpload("RouterInvokeMethod", TAG, Arrays.toString(e.getStackTrace()),
                        mRequest.mUri.substring(0, Math.min(50, mRequest.mUri.length())) + "...," + "paramValues:" + Arrays.toString(paramValues), e);
            } catch (Exception exception) {

            }
            return null;
        }
    }

    @Nullable
    protected Object[] getMethodParamValues(Method method) {
        Annotation[][] annotationsArray = method.getParameterAnnotations();
        // A method with no parameters gets null, which Method.invoke accepts as an empty argument
        // list.
        if (annotationsArray == null || annotationsArray.length == 0) {
            return null;
        }

        Class<?>[] parameterTypes = method.getParameterTypes();
        // One slot per parameter; a parameter without @Param keeps null.
        Object[] parameterValues = new Object[annotationsArray.length];

        int index = 0;
        for (Annotation[] annotations : annotationsArray) {
            for (Annotation annotation : annotations) {
                Class<? extends Annotation> annotationType = annotation.annotationType();
                // The annotation is recognised by comparing canonical names, not with instanceof.
                if (Param.class.getCanonicalName().equals(annotationType.getCanonicalName())) {
                    Param param = (Param) annotation;
                    // e.g. value {"id","houseId"} with the map {"houseId":"42"} and an int
                    // parameter gives Integer 42.
                    Object variableValue = getParamValueOrDefault(param.value(), parameterTypes[index], param.userDef());
                    parameterValues[index] = variableValue;
                }
            }
            // Advances once per parameter, even one with no annotations, so index stays aligned
            // with parameterTypes.
            index++;
        }
        RouterLog.i(TAG, "method params ->", Arrays.toString(parameterValues));
        return parameterValues;
    }


    /**
     * @param paramNameArray 参数名字（注意：我们允许指定多个，如果有多个，会从前依次判断是否有取出值，直到某个值不为null）
     * @param veriableType   参数类型
     */
    private Object getParamValue(String[] paramNameArray, Class<?> veriableType) {
        // Uses the same first-non-null name lookup as getParamValueOrDefault but with no default,
        // so a missing value for a primitive type becomes its zero value.
        Object temValue = null;
        if (paramNameArray != null && mRequest.mParamMap != null) {
            for (String paramName : paramNameArray) {
                if ((temValue = mRequest.mParamMap.get(paramName)) != null) {
                    break;
                }
            }
            if (temValue == null || temValue instanceof String) {//可以根据是否为String判断，确定当前temValue源于uri or parameter
                temValue = parseBasicTypeValue((String) temValue, veriableType.getCanonicalName());
            }

            return temValue;
        }
        return null;
    }

    private Object getParamValueOrDefault(String[] paramNameArray, Class<?> veriableType, String defaultValue) {
        Object temValue = null;
        // Returns null outright when no names are declared or the request has no parameter map, so
        // even primitive parameters get no zero value then.
        if (paramNameArray != null && mRequest.mParamMap != null) {
            for (String paramName : paramNameArray) {
                if ((temValue = mRequest.mParamMap.get(paramName)) != null) {
                    break;
                }
            }
            // "_NOT_SET_" marks that there is no default; any other userDef string is used when no
            // name matched, and is then parsed like a URI value, e.g. a default of "10" for a long
            // parameter gives 10L.
            if (temValue == null && !"_NOT_SET_".equals(defaultValue)) {
                temValue = defaultValue;
            }
            // Null also goes through parsing, so a missing int becomes 0 while a missing String
            // stays null; non-String values placed in the map directly are returned unparsed.
            if (temValue == null || temValue instanceof String) {//可以根据是否为String判断，确定当前temValue源于uri or parameter
                temValue = parseBasicTypeValue((String) temValue, veriableType.getCanonicalName());
            }

            return temValue;
        }
        return null;
    }

    private Object parseBasicTypeValue(String temValue, String varibleType) {
        Object realValue = temValue;
        // Blank text, as defined by isStringEmpty, gives the zero value; text that is not a valid
        // number throws NumberFormatException, which invokeMethod catches and turns into a null
        // result.
        if (varibleType.equals(intType)) {
            realValue = isStringEmpty(temValue) ? 0 : Integer.parseInt(temValue);
        } else if (varibleType.equals(longType)) {
            realValue = isStringEmpty(temValue) ? 0 : Long.parseLong(temValue);
        } else if (varibleType.equals(floatType)) {
            realValue = isStringEmpty(temValue) ? 0F : Float.parseFloat(temValue);
        } else if (varibleType.equals(doubleType)) {
            realValue = isStringEmpty(temValue) ? 0d : Double.parseDouble(temValue);
        } else if (varibleType.equals(byteType)) {
            realValue = isStringEmpty(temValue) ? 0 : Byte.parseByte(temValue);
        } else if (varibleType.equals(shortType)) {
            realValue = isStringEmpty(temValue) ? 0 : Short.parseShort(temValue);
        } else if (varibleType.equals(booleanType)) {
            // Boolean.parseBoolean gives true only for "true" in any letter case; null and all
            // other text give false.
            realValue = Boolean.parseBoolean(temValue);
        } else if (varibleType.equals(charType)) {
            // Takes the first character of the string; null gives the char 0.
            realValue = (Character) (temValue != null ? temValue.charAt(0) : 0);
        }
        // Types not listed, including String and the wrapper types, get the raw string back.
        return realValue;
    }

    private boolean isStringEmpty(String str) {
        // True for null, empty or whitespace-only text, e.g. "  ".
        return TextUtils.isEmpty(str) ? true : TextUtils.isEmpty(str.trim());
    }

    /**
     * 通过注解类的注入方式注入参数
     *
     * @param target 要注入参数的 Activity、Fragment(包括 AndroidX) 实例
     */
    static void injectParams(Object target) {
        // Only these three kinds of object are accepted; anything else is tracked and left
        // untouched.
        if (target instanceof Activity || target instanceof Fragment || target instanceof android.app.Fragment) {
            Class<?> clz = null;
            String targetName = target.getClass().getCanonicalName();
            // targetName is package name.class name
            if (!com.cydetec.router2.v2.RouteTableLoader.injectors.containsKey(targetName)) {
                try {
                    // Loads the class through the target's own class loader, without running its
                    // static initializer at this point.
                    clz = Class.forName(targetName + INJECT_INNER_CLASS_NAME, false, target.getClass().getClassLoader());
                    com.cydetec.router2.v2.RouteTableLoader.injectors.put(targetName, (Class<ParamInjector>) clz);
                } catch (ClassNotFoundException e) {
                    Router.TRACKER.cache(3, e.toString());
                    return;
                }
            } else {
                clz = com.cydetec.router2.v2.RouteTableLoader.injectors.get(targetName);
            }

            try {
                // A new injector instance is created for every call; errors from instantiation or
                // injection are tracked and swallowed.
                ParamInjector injector = (ParamInjector) clz.newInstance();
                injector.inject(target);
            } catch (Exception e) {
                Router.TRACKER.cache(3, e.toString());
            }
        } else {
            Router.TRACKER.cache(1, "The obj you passed must be an instance of Activity or Fragment.");
        }
    }

    public void tryCacheWithDig() {
        if (Router.TRACKER != null && RouterEnv.isDigStatisticsEnabled) {
            String[] array = RouterEnv.excludeStatistics.split(",");
            for (String str : array) {
                // Empty entries are skipped, because every string starts with "".
                if (!TextUtils.isEmpty(str) && mRequest.mUri.startsWith(str))
                    return;
            }
            Router.TRACKER.cache2Dig(StaticHelper.createRouteJson(mRequest));
        }
    }

    public void tryCacheWithDig(Method method) {
        Annotation[][] anArray = method.getParameterAnnotations();
        // A method with no parameters takes the plain path, including its exclude-prefix check.
        if (anArray.length == 0) {
            tryCacheWithDig();
        } else {
            //statistic the params that the method needs.
            // Use each parameter's first annotation.
            try {
                List<String> argNames = new ArrayList<>();
                String[] values;

                for (Annotation[] annotations : anArray) {
                    Annotation annotation = annotations[0];

                    if (annotation instanceof Param) {
                        values = ((Param) annotation).value();
                        argNames.addAll(Arrays.asList(values));
                    }
                }
                // This path checks the enabled flag but not the exclude prefixes.
                if (Router.TRACKER != null && RouterEnv.isDigStatisticsEnabled) {
                    Router.TRACKER.cache2Dig(StaticHelper.createRouteJson(mRequest, argNames));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
