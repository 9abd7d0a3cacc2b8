package com.melraren.easyrisealarmclock.services;

import androidx.annotation.NonNull;

import java.util.concurrent.ConcurrentHashMap;

/**
 * For Application provide all needed services.
 */
public class AppServices {

    /**
     * Concurrent map, so null keys or services throw NullPointerException.
     */
    @NonNull private static final ConcurrentHashMap<Class<?>, Object> sDefaultServiceMap = new ConcurrentHashMap<>();

    /**
     * Register service.
     *
     * @param key     service interface class.
     * @param service service object.
     * @param <T>     service type.
     */
    public static <T> void register(@NonNull Class<T> key, @NonNull T service) {
        // First registration wins; later ones for the same key are ignored until clearDefault.
        if (sDefaultServiceMap.containsKey(key)) return;
        sDefaultServiceMap.put(key, service);
    }

    /**
     * Get registered service.
     *
     * @param key service interface class.
     * @param <T> service type.
     * @return service object.
     */
    public static <T> T get(@NonNull Class<T> key) {
        if (sDefaultServiceMap.containsKey(key)) {
            return key.cast(sDefaultServiceMap.get(key));
        }
        return null; // this can return null if not yet register. before use, please register it.
    }

    /**
     * Clear service map.
     */
    public static void clearDefault() {
        sDefaultServiceMap.clear();
    }
}
