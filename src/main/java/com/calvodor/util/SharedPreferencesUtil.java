/*
 * saveObject picks the editor method by the value's run-time type, and getObject picks the getter
 * by the default's type. A value must therefore be read with a default of the type it was stored
 * with. saveBinary, readBinary and remove work only on FILE_BINARY; the typed methods use
 * FILE_DEFAULT or the file given.
 */
package com.calvodor.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Preferences helper. saveObject/getObject keep plain typed values (String, Integer, Boolean,
 * Float, Long) in a named preferences file; saveBinary/readBinary keep a whole Serializable
 * object as a Base64 blob.
 */
public class SharedPreferencesUtil {
    /** File of the three-argument saveObject/getObject. */
    private static final String FILE_DEFAULT = "ubi_share";
    /** File of the Base64 objects. */
    private static final String FILE_BINARY = "ubi_binary";

    public static void saveObject(Context context, String key, Object value) {
        saveObject(context, FILE_DEFAULT, key, value);
    }

    public static void saveObject(Context context, String file, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, e.g. a Double 1.5, is stored as its text "1.5" and can only be read
            // back with a String default. A null value stores a null string, which removes the
            // key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk asynchronously, but the in-memory map is updated first, so a read
        // right after sees the new value.
        editor.apply();
    }

    public static Object getObject(Context context, String key, Object defaultValue) {
        return getObject(context, FILE_DEFAULT, key, defaultValue);
    }

    /** The type of defaultValue says how the value is read. */
    public static Object getObject(Context context, String file, String key, Object defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A String or null default reads a string. Reading a key stored under another type, e.g.
        // an Integer read with a Long default, throws ClassCastException.
        return sp.getString(key, (String) defaultValue);
    }

    /** The password remembered at login ("Login" file). */
    public static String getPwdName(Context context, String key) {
        // Reads a separate "Login" file that no method here writes; a missing key gives an empty
        // string.
        return context.getSharedPreferences("Login", Context.MODE_PRIVATE).getString(key, "");
    }

    /** Stores a Serializable object (a bean, a list, a String, a Long ...). */
    public static void saveBinary(Context context, String key, Object object) {
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(bos);
            // writeObject needs the whole object graph to be Serializable. A failure is only
            // printed, and any value stored earlier under the key stays in place.
            oos.writeObject(object);
            oos.close();
            // Base64 turns the object bytes into text because preferences store strings;
            // readBinary decodes with the same DEFAULT flag.
            context.getSharedPreferences(FILE_BINARY, Context.MODE_PRIVATE).edit()
                    .putString(key, Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT)).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The object saveBinary stored under key, or null. */
    public static Object readBinary(Context context, String key) {
        String text = context.getSharedPreferences(FILE_BINARY, Context.MODE_PRIVATE).getString(key, null);
        if (text == null) {
            return null;
        }
        try {
            ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.DEFAULT)));
            // A failure to decode the bytes or to find the stored class is printed and reported as
            // null.
            Object object = ois.readObject();
            ois.close();
            return object;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void remove(Context context, String key) {
        // Removes the key from FILE_BINARY only; values saved with saveObject are left alone.
        context.getSharedPreferences(FILE_BINARY, Context.MODE_PRIVATE).edit().remove(key).apply();
    }
}
