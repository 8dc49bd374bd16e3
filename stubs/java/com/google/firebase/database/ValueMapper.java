package com.google.firebase.database;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the Realtime Database stand-in (com.google.firebase:firebase-database, not served): turns
 * written values into the stored form and back. Stored form: HashMap for a node, and String, Long,
 * Double or Boolean for a leaf; lists are stored as nodes keyed "0", "1", ... and models as nodes
 * of their properties (getters and public fields, named by @PropertyName, left out by @Exclude).
 * Empty nodes and null values are not stored.
 */
final class ValueMapper {

    private ValueMapper() {
    }

    /** The stored form of a written value, or null when nothing is stored. */
    static Object normalize(Object value) {
        if (value == null || value instanceof String || value instanceof Boolean) {
            return value;
        }
        if (value instanceof Double || value instanceof Float) {
            double number = ((Number) value).doubleValue();
            // Whole numbers read back as Long, as the database does.
            return number == Math.rint(number) && !Double.isInfinite(number) ? (Object) (long) number : (Object) number;
        }
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof Character || value instanceof Enum) {
            return value instanceof Enum ? ((Enum<?>) value).name() : value.toString();
        }
        Map<String, Object> node = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                putIfStored(node, String.valueOf(entry.getKey()), entry.getValue());
            }
        } else if (value instanceof Collection || value.getClass().isArray()) {
            List<Object> items = new ArrayList<>();
            if (value instanceof Collection) {
                items.addAll((Collection<?>) value);
            } else {
                for (int i = 0; i < Array.getLength(value); i++) {
                    items.add(Array.get(value, i));
                }
            }
            for (int i = 0; i < items.size(); i++) {
                putIfStored(node, String.valueOf(i), items.get(i));
            }
        } else {
            for (Map.Entry<String, Object> entry : readProperties(value).entrySet()) {
                putIfStored(node, entry.getKey(), entry.getValue());
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void putIfStored(Map<String, Object> node, String key, Object value) {
        Object stored = normalize(value);
        if (stored != null) {
            node.put(key, stored);
        }
    }

    /** A deep copy of a stored value, so a snapshot does not change with later writes. */
    static Object copy(Object stored) {
        if (!(stored instanceof Map)) {
            return stored;
        }
        Map<String, Object> node = new HashMap<>();
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) stored).entrySet()) {
            node.put((String) entry.getKey(), copy(entry.getValue()));
        }
        return node;
    }

    /** A stored value as the app reads it: nodes keyed 0..n become an ArrayList, others a HashMap. */
    static Object toPlain(Object stored) {
        if (!(stored instanceof Map)) {
            return stored;
        }
        Map<?, ?> node = (Map<?, ?>) stored;
        int max = -1;
        for (Object key : node.keySet()) {
            int index = arrayIndex((String) key);
            if (index < 0) {
                max = -1;
                break;
            }
            max = Math.max(max, index);
        }
        // Keys that are mostly a run of indexes read back as a list with nulls in the gaps.
        if (max >= 0 && max < 2 * node.size()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i <= max; i++) {
                list.add(toPlain(node.get(String.valueOf(i))));
            }
            return list;
        }
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<?, ?> entry : node.entrySet()) {
            map.put((String) entry.getKey(), toPlain(entry.getValue()));
        }
        return map;
    }

    static int arrayIndex(String key) {
        if (key.isEmpty() || key.length() > 9 || (key.length() > 1 && key.charAt(0) == '0')) {
            return -1;
        }
        for (int i = 0; i < key.length(); i++) {
            if (!Character.isDigit(key.charAt(i))) {
                return -1;
            }
        }
        return Integer.parseInt(key);
    }

    /** A stored value as the given class: a leaf type, a Map or List, an enum, or a model. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T> T convert(Object stored, Class<T> type) {
        if (stored == null) {
            return null;
        }
        Class<?> boxed = box(type);
        if (boxed.isAssignableFrom(HashMap.class) && boxed != Object.class && stored instanceof Map) {
            // Asked for a map: a node keyed 0..n stays a map.
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) stored).entrySet()) {
                map.put((String) entry.getKey(), toPlain(entry.getValue()));
            }
            return (T) map;
        }
        Object plain = toPlain(stored);
        if (boxed.isInstance(plain)) {
            return (T) plain;
        }
        if (plain instanceof Number && Number.class.isAssignableFrom(boxed)) {
            Number number = (Number) plain;
            if (boxed == Integer.class) {
                return (T) (Integer) number.intValue();
            } else if (boxed == Long.class) {
                return (T) (Long) number.longValue();
            } else if (boxed == Double.class) {
                return (T) (Double) number.doubleValue();
            } else if (boxed == Float.class) {
                return (T) (Float) number.floatValue();
            } else if (boxed == Short.class) {
                return (T) (Short) number.shortValue();
            }
        }
        if (boxed.isEnum() && plain instanceof String) {
            return (T) Enum.valueOf((Class<Enum>) boxed, (String) plain);
        }
        if (boxed == String.class && !(plain instanceof Map) && !(plain instanceof List)) {
            throw new IllegalArgumentException("Failed to convert value of type " + plain.getClass().getName() + " to String");
        }
        if (!(stored instanceof Map)) {
            throw new IllegalArgumentException("Can't convert " + plain.getClass().getName() + " to " + type.getName());
        }
        return (T) toModel((Map<String, Object>) stored, boxed);
    }

    private static Object toModel(Map<String, Object> node, Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object model = constructor.newInstance();
            Map<String, Method> setters = new HashMap<>();
            Map<String, Field> fields = new HashMap<>();
            for (Method method : type.getMethods()) {
                String name = method.getName();
                if (!Modifier.isStatic(method.getModifiers()) && method.getParameterTypes().length == 1
                        && name.startsWith("set") && name.length() > 3 && !method.isAnnotationPresent(Exclude.class)) {
                    String property = propertyName(type, method, name.substring(3));
                    if (property != null) {
                        setters.put(property, method);
                    }
                }
            }
            for (Field field : type.getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())
                        && !field.isAnnotationPresent(Exclude.class)) {
                    fields.put(fieldName(field), field);
                }
            }
            for (Map.Entry<String, Object> entry : node.entrySet()) {
                Method setter = setters.get(entry.getKey());
                if (setter != null) {
                    setter.invoke(model, convert(entry.getValue(), setter.getParameterTypes()[0]));
                } else if (fields.containsKey(entry.getKey())) {
                    Field field = fields.get(entry.getKey());
                    field.set(model, convert(entry.getValue(), field.getType()));
                }
            }
            return model;
        } catch (ReflectiveOperationException exception) {
            throw new IllegalArgumentException("Can't convert to " + type.getName(), exception);
        }
    }

    /** A model's stored properties: public getters and public fields, in a stable order. */
    private static Map<String, Object> readProperties(Object model) {
        Map<String, Object> properties = new LinkedHashMap<>();
        Class<?> type = model.getClass();
        try {
            for (Method method : type.getMethods()) {
                String name = method.getName();
                String bean = null;
                if (name.startsWith("get") && name.length() > 3) {
                    bean = name.substring(3);
                } else if (name.startsWith("is") && name.length() > 2
                        && (method.getReturnType() == boolean.class || method.getReturnType() == Boolean.class)) {
                    bean = name.substring(2);
                }
                if (bean == null || Modifier.isStatic(method.getModifiers()) || method.getParameterTypes().length != 0
                        || method.getDeclaringClass() == Object.class || method.isAnnotationPresent(Exclude.class)) {
                    continue;
                }
                String property = propertyName(type, method, bean);
                if (property != null) {
                    properties.put(property, method.invoke(model));
                }
            }
            for (Field field : type.getFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !Modifier.isTransient(field.getModifiers())
                        && !field.isAnnotationPresent(Exclude.class) && !properties.containsKey(fieldName(field))) {
                    properties.put(fieldName(field), field.get(model));
                }
            }
        } catch (ReflectiveOperationException exception) {
            throw new IllegalArgumentException("Can't read " + type.getName(), exception);
        }
        return properties;
    }

    /**
     * The key of an accessor: its @PropertyName, else that of the field of the same bean name, else
     * the bean name; null when that field is marked @Exclude.
     */
    private static String propertyName(Class<?> type, Method accessor, String bean) {
        PropertyName named = accessor.getAnnotation(PropertyName.class);
        if (named != null) {
            return named.value();
        }
        String property = bean.length() > 1 && Character.isUpperCase(bean.charAt(1))
                ? bean : Character.toLowerCase(bean.charAt(0)) + bean.substring(1);
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(property);
                if (field.isAnnotationPresent(Exclude.class)) {
                    return null;
                }
                return field.isAnnotationPresent(PropertyName.class) ? field.getAnnotation(PropertyName.class).value() : property;
            } catch (NoSuchFieldException ignored) {
                // Look in the superclass.
            }
        }
        return property;
    }

    private static String fieldName(Field field) {
        PropertyName named = field.getAnnotation(PropertyName.class);
        return named != null ? named.value() : field.getName();
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) {
            return Integer.class;
        } else if (type == long.class) {
            return Long.class;
        } else if (type == double.class) {
            return Double.class;
        } else if (type == float.class) {
            return Float.class;
        } else if (type == boolean.class) {
            return Boolean.class;
        } else if (type == short.class) {
            return Short.class;
        }
        return type;
    }
}
