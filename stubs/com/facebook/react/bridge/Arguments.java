/*
 * Stand-in for React Native's Arguments, whose maps live in an Android-only native library: the
 * map that createMap gives is kept in Java. Compiled over the library's class of the same name.
 */
package com.facebook.react.bridge;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Arguments {

    public static WritableMap createMap() {
        return new JavaMap();
    }

    private static final class JavaMap implements WritableMap {
        private final Map<String, Object> values = new LinkedHashMap<>();

        @Override
        public boolean hasKey(String name) {
            return values.containsKey(name);
        }

        @Override
        public boolean isNull(String name) {
            // An absent key also gives true here, where React Native's native map throws
            // NoSuchKeyException.
            return values.get(name) == null;
        }

        @Override
        public boolean getBoolean(String name) {
            // A null or absent key throws NullPointerException here when the null is unboxed,
            // where React Native throws NoSuchKeyException for an absent key.
            return (Boolean) values.get(name);
        }

        @Override
        public double getDouble(String name) {
            return ((Number) values.get(name)).doubleValue();
        }

        @Override
        public int getInt(String name) {
            return ((Number) values.get(name)).intValue();
        }

        @Override
        public String getString(String name) {
            return (String) values.get(name);
        }

        @Override
        public ReadableArray getArray(String name) {
            return (ReadableArray) values.get(name);
        }

        @Override
        public ReadableMap getMap(String name) {
            return (ReadableMap) values.get(name);
        }

        @Override
        public ReadableType getType(String name) {
            // An absent key falls to ReadableType.Null here, where React Native throws
            // NoSuchKeyException; any value that is not a Boolean, Number, String or ReadableMap
            // is reported as Array.
            Object value = values.get(name);
            if (value == null) {
                return ReadableType.Null;
            } else if (value instanceof Boolean) {
                return ReadableType.Boolean;
            } else if (value instanceof Number) {
                return ReadableType.Number;
            } else if (value instanceof String) {
                return ReadableType.String;
            } else if (value instanceof ReadableMap) {
                return ReadableType.Map;
            }
            return ReadableType.Array;
        }

        @Override
        public ReadableMapKeySetIterator keySetIterator() {
            Iterator<String> keys = values.keySet().iterator();
            return new ReadableMapKeySetIterator() {
                @Override
                public boolean hasNextKey() {
                    return keys.hasNext();
                }

                @Override
                public String nextKey() {
                    return keys.next();
                }
            };
        }

        @Override
        public void putNull(String key) {
            values.put(key, null);
        }

        @Override
        public void putBoolean(String key, boolean value) {
            values.put(key, value);
        }

        @Override
        public void putDouble(String key, double value) {
            values.put(key, value);
        }

        @Override
        public void putInt(String key, int value) {
            values.put(key, value);
        }

        @Override
        public void putString(String key, String value) {
            values.put(key, value);
        }

        @Override
        public void putArray(String key, WritableArray value) {
            values.put(key, value);
        }

        @Override
        public void putMap(String key, WritableMap value) {
            values.put(key, value);
        }

        @Override
        public void merge(ReadableMap source) {
            ReadableMapKeySetIterator keys = source.keySetIterator();
            while (keys.hasNextKey()) {
                String key = keys.nextKey();
                values.put(key, ((JavaMap) source).values.get(key));
            }
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }
}
