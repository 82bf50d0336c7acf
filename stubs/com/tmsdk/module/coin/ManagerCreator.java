// Stand-in for the coin-task SDK's manager factory, not the vendor's code: one cached instance per class, made through its no-arg constructor.
package com.tmsdk.module.coin;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class ManagerCreator {
    private static final Map<Class<?>, Object> MANAGERS = new HashMap<>();

    public static synchronized <T> T getManager(Class<T> clazz) {
        if (clazz == null) {
            return null;
        }
        Object manager = MANAGERS.get(clazz);
        if (manager == null) {
            try {
                manager = clazz.getDeclaredConstructor().newInstance();
            } catch (Exception e) {
                Log.w("ManagerCreator", "cannot create " + clazz.getName(), e);
                return null;
            }
            MANAGERS.put(clazz, manager);
        }
        return clazz.cast(manager);
    }
}
