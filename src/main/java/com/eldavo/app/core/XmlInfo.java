/*
 * Copies annotated fields of a settings object to and from a named SharedPreferences file using
 * reflection. Only fields declared directly on the class and carrying Element are handled. Each
 * field is stored under its Element name, or under the field name when the Element name is empty,
 * so load, save and remove agree on keys when they use the same file name. setValue and putValue
 * switch on the field's type name and accept String, int, boolean, long and double, primitive or
 * boxed. Doubles are kept as strings.
 */
package com.eldavo.app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.eldavo.app.inject.Element;
import com.eldavo.app.model.Model;
import com.eldavo.app.model.ShareInfo;

import java.lang.reflect.Field;

public class XmlInfo {

    /**
     * Creates a fresh instance with the no-argument constructor and fills it from the file; keys
     * absent from the file get setValue's defaults. Returns null when the class cannot be
     * instantiated or a field cannot be accessed. An IllegalArgumentException, or a
     * NumberFormatException from the double parse, is not caught here and reaches the caller.
     */
    public static ShareInfo getInfoFromXml(Class<? extends ShareInfo> sc,
            Context context, String fileName) {
        SharedPreferences sh = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        try {
            ShareInfo obj = sc.newInstance();
            // getDeclaredFields excludes inherited fields, so fields declared on a ShareInfo
            // superclass are never read or written.
            Field[] fields = sc.getDeclaredFields();
            if (fields == null || fields.length <= 0) {
                return obj;
            }
            for (Field fd : fields) {
                Element e = fd.getAnnotation(Element.class);
                if (e == null) {
                    continue;
                }
                String key = e.name();
                if (TextUtils.isEmpty(key)) {
                    key = fd.getName();
                }
                setValue(fd, obj, sh, key);
            }
            return obj;
        } catch (InstantiationException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        }
        return null;
    }

    /**
     * Writes every supported annotated field of obj's runtime class through one editor and commits
     * synchronously after the loop. Fields of other types are skipped without error.
     */
    public static void saveInfoToXml(ShareInfo obj, Context context,
            String fileName) {
        SharedPreferences sh = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sh.edit();
        Class<? extends ShareInfo> sc = obj.getClass();
        Field[] fields = sc.getDeclaredFields();
        if (fields != null && fields.length > 0) {
            for (Field fd : fields) {
                Element element = fd.getAnnotation(Element.class);
                if (element == null) {
                    continue;
                }
                String key = element.name();
                if (TextUtils.isEmpty(key)) {
                    key = fd.getName();
                }
                putValue(e, obj, fd, key);
            }
        }
        e.commit();
    }

    /**
     * Type names are compared as Class.getName gives them: "java.lang.Integer" for the boxed form
     * and "int" for the primitive. SharedPreferences has no double setter, so 2.5 is written as
     * the string "2.5" and read back with Double.parseDouble. A reflection error is printed and
     * leaves only this key unwritten.
     */
    public static void putValue(SharedPreferences.Editor e, Object obj,
            Field fd, String key) {
        String type = fd.getType().getName();
        try {
            fd.setAccessible(true);
            if (type.equals(String.class.getName())) {
                e.putString(key, (String) fd.get(obj));
            } else if (type.equals(Integer.class.getName())
                    || type.equals("int")) {
                // A null Integer throws NullPointerException when unboxed, which is caught and
                // printed, so that key is not written.
                e.putInt(key, (Integer) fd.get(obj));
            } else if (type.equals(Boolean.class.getName())
                    || type.equals("boolean")) {
                // A null Boolean, Long or Double throws NullPointerException in the same way, so
                // its key is skipped.
                e.putBoolean(key, (Boolean) fd.get(obj));
            } else if (type.equals(Long.class.getName()) || type.equals("long")) {
                e.putLong(key, (Long) fd.get(obj));
            } else if (type.equals(Double.class.getName())
                    || type.equals("double")) {
                e.putString(key, ((Double) fd.get(obj)).doubleValue() + "");
            }
            fd.setAccessible(false);
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        } catch (NullPointerException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Reads the key with a default that matches the field type when the key is missing: an empty
     * string, 0, false, 0L, or the string "0" parsed to 0.0. The string form for doubles matches
     * the encoding that putValue writes.
     */
    public static void setValue(Field fd, Object obj, SharedPreferences sh,
            String key) throws IllegalAccessException, IllegalArgumentException {
        fd.setAccessible(true);
        String type = fd.getType().getName();
        if (type.equals(String.class.getName())) {
            fd.set(obj, sh.getString(key, ""));
        } else if (type.equals(Integer.class.getName()) || type.equals("int")) {
            fd.set(obj, sh.getInt(key, 0));
        } else if (type.equals(Boolean.class.getName())
                || type.equals("boolean")) {
            fd.set(obj, sh.getBoolean(key, false));
        } else if (type.equals(Long.class.getName()) || type.equals("long")) {
            fd.set(obj, sh.getLong(key, 0));
        } else if (type.equals(Double.class.getName()) || type.equals("double")) {
            fd.set(obj, Double.parseDouble(sh.getString(key, "0")));
        }
        fd.setAccessible(false);
    }

    /**
     * Removes each key that loading or saving this class would use, then commits; other keys in
     * the file stay. This method takes a Model subtype, whereas the load and save methods take a
     * ShareInfo subtype.
     */
    public static void removeShareInfo(Class<? extends Model> sc,
            Context context, String fileName) {
        SharedPreferences sh = context.getSharedPreferences(fileName,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sh.edit();
        Field[] fields = sc.getDeclaredFields();
        if (fields != null && fields.length > 0) {
            for (Field fd : fields) {
                Element element = fd.getAnnotation(Element.class);
                if (element == null) {
                    continue;
                }
                String key = element.name();
                if (TextUtils.isEmpty(key)) {
                    key = fd.getName();
                }
                e.remove(key);
            }
        }
        e.commit();
    }
}
