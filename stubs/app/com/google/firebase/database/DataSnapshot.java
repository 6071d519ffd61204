// Stand-in for the Firebase realtime database DataSnapshot (no Firebase here): one child's key
// and its value in the in-memory tree (a Map for a node, else the stored leaf value).
package com.google.firebase.database;

import java.lang.reflect.Method;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    // A node fills a bean through its public no-arg constructor and "set" + capitalised key.
    public <T> T getValue(Class<T> type) {
        if (value == null || type.isInstance(value)) {
            return type.cast(value);
        }
        if (type == String.class) {
            return type.cast(String.valueOf(value));
        }
        if (!(value instanceof Map)) {
            throw new IllegalStateException("Can't convert " + value.getClass() + " to " + type);
        }
        try {
            T bean = type.getConstructor().newInstance();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                String name = String.valueOf(e.getKey());
                if (name.isEmpty()) {
                    continue;
                }
                String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
                for (Method m : type.getMethods()) {
                    if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
                        Class<?> p = m.getParameterTypes()[0];
                        Object v = e.getValue();
                        if (p == String.class && !(v instanceof String)) {
                            v = String.valueOf(v);
                        }
                        if (!p.isPrimitive() && !p.isInstance(v)) {
                            continue;
                        }
                        try {
                            m.invoke(bean, v);
                        } catch (IllegalArgumentException wrongPrimitive) {
                            // a value the primitive setter can't take is left unset
                        }
                        break;
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Can't convert to " + type, e);
        }
    }
}
