/*
 * Passes login results from Android to Unity and starts the platform login named by a stored
 * platform string. Init stores that string, and StartPlatform reads it from the singleton and uses
 * reflection to call a login entry point on another singleton class. The two success methods fill
 * the shared params map, wrap it with the platform, serialize it with Gson and deliver it through
 * UnityPlayer.UnitySendMessage to the configured receiver object.
 */
package com.unity3d.player;

import android.util.Log;

import com.google.gson.Gson;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class AccountBridge {
    /**
     * Starts as "None" and is read twice: StartPlatform switches on it, and each success payload
     * carries it, so Init must run before either.
     */
    private String platform;
    /**
     * Name of the Unity GameObject that receives every payload; AccountBridgeInit can replace this
     * default.
     */
    private String unityReceiverObject = "AccountBridge";
    /**
     * One map shared by both success methods; each call clears it first, so keys from one method
     * never leak into the other's payload.
     */
    private Map<String, Object> params;//保存perameter实体类容器
    /**
     * Unity method name used for both success payloads, so the Unity side tells them apart only by
     * their keys and platform.
     */
    private final String UNITY_APP_THIRDAUTH_INFO = "OnAppThirdAuthInfo";
    private final String SERVICE_URL = "https://server.game.example/api/thirdPartLogin";
    private final Gson gson;  // 使用Gson进行JSON序列化
    private AccountBridge() {
        params = new HashMap<>();
        gson = new Gson();
        platform = "None";
    }

    // 单例模式实现
    private static class SingletonHolder {
        /**
         * Built the first time getInstance loads this holder class, and the JVM's class
         * initialization creates exactly one instance.
         */
        private static final AccountBridge INSTANCE = new AccountBridge();
    }
    public static AccountBridge getInstance() {
        return SingletonHolder.INSTANCE;

    }

    public void Init(String _platform){
        platform = _platform;
    }
    /**
     * Copies the five values into params under their own names, adds the stored platform, turns
     * the object into JSON with Gson and sends it. The JSON layout follows the fields of
     * AppThirdAuth as Gson sees them.
     */
    public void LoginSucceed(String kid, String tokenType, String macKey, String macAlgorithm, String clientId) {
        AppThirdAuth appThirdAuth = new AppThirdAuth();
        params.clear();
        params.put("kid", kid);
        params.put("tokenType", tokenType);
        params.put("macKey", macKey);
        params.put("macAlgorithm", macAlgorithm);
        params.put("clientId", clientId);
        appThirdAuth.setParams(params);
        appThirdAuth.setPlatform(platform);
        String jsonData = mapToJson(appThirdAuth);
        SendMessage(unityReceiverObject, UNITY_APP_THIRDAUTH_INFO, jsonData);
    }

    /**
     * Follows the same path as LoginSucceed but with six keys: c, a, v, appId, uid and
     * accessToken.
     */
    public void Open3839LoginSucceed(String c, String a,String v,String appId,String uid,String accessToken) {
        AppThirdAuth appThirdAuth = new AppThirdAuth();
        params.clear();
        params.put("c", c);
        params.put("a", a);
        params.put("v", v);
        params.put("appId", appId);
        params.put("uid", uid);
        params.put("accessToken", accessToken);
        appThirdAuth.setParams(params);
        appThirdAuth.setPlatform(platform);
        String jsonData = mapToJson(appThirdAuth);
        SendMessage(unityReceiverObject, UNITY_APP_THIRDAUTH_INFO, jsonData);
    }

    public void AccountBridgeInit(String _unityReceiverObject) {
        unityReceiverObject = _unityReceiverObject;
    }


    /**
     * Static so it can be called without a reference to the bridge; it reads platform through
     * getInstance.
     */
    public static void StartPlatform() {
        Log.i("Android AccountBridge","platform:"+getInstance().platform);
        // Any value other than "taptap" or "open3839", including the default "None", matches no
        // case and only produces the log line.
        switch (getInstance().platform){
            case "taptap":
                // The named class must have a public static no-argument getInstance and a public
                // no-argument method of this name; otherwise invokeMethod throws a
                // RuntimeException.
                invokeInstanceMethod("com.gardazo.main.module.TapTapLoginModule", "TapTapLogIn");
                break;
            case "open3839":
                invokeInstanceMethod("com.unity3d.player.open3839.Open3839Logic", "Open3839Login");
                break;
        }
    }

    private String mapToJson(Object object){
        return gson.toJson(object);
    }

    /**
     * A call with exactly one String argument resolves to this overload, not the varargs one, so
     * the text is passed through unchanged.
     */
    public static void SendMessage(String gameObject, String methodName, String parâmetro) {
        UnityPlayer.UnitySendMessage(gameObject, methodName, parâmetro);
    }

    public static void SendMessage(String gameObject, String methodName, String... parâmetros) {
        // Joins the arguments with commas, so ("a", "b") sends "a,b". A null or empty array sends
        // "".
        String parâmetrosUnidos = parâmetros != null && parâmetros.length > 0 ? String.join(",", parâmetros) : "";
        UnityPlayer.UnitySendMessage(gameObject, methodName, parâmetrosUnidos);
    }

    /**
     * 动态调用方法
     *
     * @param className  类名（包括包路径）
     * @param methodName 方法名
     * @param isStatic   是否为静态方法
     * @param args       参数（可变长度）
     * @return 方法返回值
     */
    public static Object invokeMethod(String className, String methodName, boolean isStatic, Object... args) {
        // Finds the class in the cache, then finds a public method whose parameter types match the
        // arguments' runtime classes. It calls that method with a null receiver for static
        // methods, or on the object returned by the class's getInstance. Each checked reflection
        // failure comes back as a RuntimeException that keeps the cause.
        try {
            // 通过反射获取类对象（使用缓存提升性能）
            Class<?> clazz = getClassFromCache(className);

            // 获取方法对象
            Method method = clazz.getMethod(methodName, getParameterTypes(args));

            // 判断是否为静态方法
            if (isStatic) {
                // 静态方法调用
                return method.invoke(null, args);
            } else {
                // 非静态方法调用
                Object instance = getSingletonInstance(clazz);
                return method.invoke(instance, args);
            }
        } catch (ClassNotFoundException e) {
            throw new RuntimeException("Class not found: " + className, e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Method not found: " + methodName, e);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // An exception thrown inside the called method arrives wrapped in
            // InvocationTargetException and is wrapped again here.
            throw new RuntimeException("Error invoking method: " + methodName, e);
        }
    }

    /**
     * 静态方法调用
     *
     * @param className  类名（包括包路径）
     * @param methodName 方法名
     * @param args       参数（可变长度）
     * @return 方法返回值
     */
    public static Object invokeStaticMethod(String className, String methodName, Object... args) {
        return invokeMethod(className, methodName, true, args);
    }

    /**
     * 非静态方法调用
     *
     * @param className  类名（包括包路径）
     * @param methodName 方法名
     * @param args       参数（可变长度）
     * @return 方法返回值
     */
    public static Object invokeInstanceMethod(String className, String methodName, Object... args) {
        return invokeMethod(className, methodName, false, args);
    }

    // 类缓存
    private static final Map<String, Class<?>> classCache = new HashMap<>();

    // 通过缓存获取类对象
    private static Class<?> getClassFromCache(String className) throws ClassNotFoundException {
        // The first request loads the class with Class.forName and stores it. Later requests reuse
        // it. A failed load stores nothing, so the next request tries again.
        if (classCache.containsKey(className)) {
            return classCache.get(className);
        } else {
            Class<?> clazz = Class.forName(className);
            classCache.put(className, clazz);
            return clazz;
        }
    }

    // 获取单例实例对象
    private static Object getSingletonInstance(Class<?> clazz) throws NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        // Works only with a public static getInstance, because getMethod returns public members
        // and invoke(null) supplies no receiver.
        Method getInstanceMethod = clazz.getMethod("getInstance");
        return getInstanceMethod.invoke(null);
    }

    // 获取参数类型数组
    private static Class<?>[] getParameterTypes(Object[] args) {
        if (args == null || args.length == 0) {
            return new Class<?>[0];
        }

        Class<?>[] parameterTypes = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            if (args[i] != null) {
                parameterTypes[i] = args[i].getClass();
            } else {
                // A null argument is looked up as Object, so it matches only a parameter declared
                // as Object.
                parameterTypes[i] = Object.class; // 如果参数为null，使用Object类型
            }
        }
        return parameterTypes;
    }
}
