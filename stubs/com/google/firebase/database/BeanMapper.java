// Stand-in for Firebase Realtime Database: turns beans into stored maps (through getters) and
// stored maps back into beans (through the no-argument constructor and setters).
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.TreeMap;

/**
 * Turns a value into stored form by recursing through its public get-prefixed getters into sorted
 * maps, dropping null properties, and turns stored maps back into beans through setters,
 * converting numbers to int, long or double; copy duplicates nested maps so each snapshot gets its
 * own. Unlike Firebase, which also reads is-prefixed boolean getters and public fields, this stub
 * reads only get-prefixed getters.
 */
class BeanMapper {

    private BeanMapper() {
    }

    static Object toStored(Object value) {
        if (value == null || value instanceof String || value instanceof Number
                || value instanceof Boolean) {
            return value;
        }
        Map<String, Object> node = new TreeMap<>();
        try {
            for (Method m : value.getClass().getMethods()) {
                String property = propertyOfGetter(m);
                if (property != null) {
                    putIfSet(node, property, toStored(m.invoke(value)));
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot store " + value.getClass().getName(), e);
        }
        return node;
    }

    static <T> T fromStored(Object value, Class<T> type) {
        @SuppressWarnings("unchecked")
        T result = (T) convert(value, type);
        return result;
    }

    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> node = new TreeMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                node.put(String.valueOf(e.getKey()), copy(e.getValue()));
            }
            return node;
        }
        return value;
    }

    private static void putIfSet(Map<String, Object> node, String key, Object value) {
        if (value != null) {
            node.put(key, value);
        }
    }

    private static String propertyOfGetter(Method m) {
        if (m.getParameterTypes().length != 0 || Modifier.isStatic(m.getModifiers())
                || m.getDeclaringClass() == Object.class) {
            return null;
        }
        String name = m.getName();
        if (name.startsWith("get") && name.length() > 3) {
            return Character.toLowerCase(name.charAt(3)) + name.substring(4);
        }
        return null;
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null || type.isInstance(value)) {
            return value;
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == int.class || type == Integer.class) {
                return n.intValue();
            }
            if (type == long.class || type == Long.class) {
                return n.longValue();
            }
            if (type == double.class || type == Double.class) {
                return n.doubleValue();
            }
        }
        if (value instanceof Map && !type.isPrimitive()) {
            return toBean((Map<?, ?>) value, type);
        }
        throw new IllegalArgumentException("Cannot convert " + value.getClass().getName()
                + " to " + type.getName());
    }

    private static Object toBean(Map<?, ?> node, Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> e : node.entrySet()) {
                Method setter = findSetter(type, String.valueOf(e.getKey()));
                if (setter != null) {
                    Object arg = convert(e.getValue(), setter.getParameterTypes()[0]);
                    if (arg != null || !setter.getParameterTypes()[0].isPrimitive()) {
                        setter.invoke(bean, arg);
                    }
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot make " + type.getName()
                    + " (it needs a no-argument constructor)", e);
        }
    }

    private static Method findSetter(Class<?> type, String property) {
        String name = "set" + Character.toUpperCase(property.charAt(0)) + property.substring(1);
        for (Method m : type.getMethods()) {
            if (m.getName().equals(name) && m.getParameterTypes().length == 1
                    && !Modifier.isStatic(m.getModifiers())) {
                return m;
            }
        }
        return null;
    }
}
