/*
 * Objects are created lazily by reflection and cached per class, behind a class-wide lock, so two
 * threads never build the same class twice. A null class yields null. So does a class whose no-arg
 * constructor is missing, not accessible or throws. In that case nothing is cached, and the next
 * call tries again.
 */
package com.gardazo.main.manager;

import com.gardazo.main.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance per class, made on first use from its no-arg constructor.
 */
public class SingletonManager {
    private static final Map<Class<?>, Object> instances = new HashMap<>();

    public static synchronized <T> T getInstance(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        Object instance = instances.get(clazz);
        if (instance == null) {
            try {
                instance = clazz.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                LogUtils.e("SingletonManager: cannot create " + clazz.getName() + ": " + e);
                return null;
            }
            instances.put(clazz, instance);
        }
        return clazz.cast(instance);
    }
}
