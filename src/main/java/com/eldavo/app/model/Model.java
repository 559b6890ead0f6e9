/*
 * Maps the annotated fields of a bean subclass, by reflection, to and from org.json JSONObjects,
 * Android ContentValues and Cursor rows. Each public conversion walks getDeclaredFields of the
 * runtime class, so it sees only the fields declared on that exact class and skips inherited ones.
 * Fields with @Element feed JSON and ContentValues, keyed by the annotation name or else the field
 * name, while @HttpKey fields feed the HTTP JSON. The private putValue overloads write values out
 * and the public setValue overloads read them in, and all four handle only String, int, boolean,
 * long and double with their boxed types, silently skipping every other field type.
 */
package com.eldavo.app.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.eldavo.app.inject.Element;
import com.eldavo.app.inject.HttpKey;

import java.io.Serializable;
import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类为bean的父类,通过此类可实现从json与实体之间的关系.也可实现从当前对象存储到数据中,及数据中对象在转换成json
 */
public class Model implements Serializable {
    private static final long serialVersionUID = -4337313027387496471L;

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        Class<?> c = getClass();
        Field fds[] = c.getDeclaredFields();
        if (fds != null && fds.length > 0) {
            for (Field fd : fds) {
                Element e = fd.getAnnotation(Element.class);
                if (e != null) {
                    String name = fd.getName();
                    if (!TextUtils.isEmpty(e.name())) {
                        name = e.name();
                    }
                    putValue(values, this, fd, name);
                }
            }
        }
        return values;
    }

    /**
     * Malformed JSON is only printed as a stack trace, and then no field changes.
     */
    public void setJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            setJson(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception, such as getInt on a non-numeric value, ends the whole loop: fields already
     * assigned keep their new values and the remaining fields keep their old ones.
     */
    public void setJson(JSONObject obj) {
        try {
            if (obj != null) {
                Class<?> c = getClass();
                Field fds[] = c.getDeclaredFields();
                if (fds != null && fds.length > 0) {
                    for (Field fd : fds) {
                        Element e = fd.getAnnotation(Element.class);
                        if (e != null) {
                            String name = fd.getName();
                            if (!TextUtils.isEmpty(e.name())) {
                                name = e.name();
                            }
                            // A key that is absent leaves the field untouched rather than
                            // resetting it.
                            if (obj.has(name)) {
                                setValue(fd, this, obj, name);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public JSONObject toObject() {
        JSONObject json = new JSONObject();
        Class<?> c = getClass();
        Field fds[] = c.getDeclaredFields();
        if (fds != null && fds.length > 0) {
            for (Field fd : fds) {
                Element e = fd.getAnnotation(Element.class);
                if (e != null) {
                    String name = fd.getName();
                    if (!TextUtils.isEmpty(e.name())) {
                        name = e.name();
                    }
                    try {
                        putValue(json, this, fd, name);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return json;
    }

    public JSONObject toHttpObject() {
        JSONObject json = new JSONObject();
        Class<?> c = getClass();
        Field fds[] = c.getDeclaredFields();
        if (fds != null && fds.length > 0) {
            for (Field fd : fds) {
                HttpKey e = fd.getAnnotation(HttpKey.class);
                if (e != null) {
                    String name = fd.getName();
                    try {
                        putValue(json, this, fd, name);
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                }
            }
        }
        return json;
    }

    @Override
    public String toString() {
        // Printing a model therefore shows its @Element fields as JSON text.
        return toObject().toString();
    }

    /**
     * Chooses the JSONObject getter by the field's type name: the key "user_age" with value 3 on
     * an int field goes through getInt, and fd.set boxes the 3. A missing or wrongly typed value
     * throws JSONException to the caller.
     */
    public void setValue(Field fd, Object obj, JSONObject json, String name) throws IllegalAccessException,
            IllegalArgumentException, JSONException {
        fd.setAccessible(true);
        String type = fd.getType().getName();
        if (type.equals(String.class.getName())) {
            fd.set(obj, json.getString(name));
        } else if (type.equals(Integer.class.getName()) || type.equals("int")) {
            fd.set(obj, json.getInt(name));
        } else if (type.equals(Boolean.class.getName()) || type.equals("boolean")) {
            fd.set(obj, json.getBoolean(name));
        } else if (type.equals(Long.class.getName()) || type.equals("long")) {
            fd.set(obj, json.getLong(name));
        } else if (type.equals(Double.class.getName()) || type.equals("double")) {
            fd.set(obj, json.getDouble(name));
        }
        fd.setAccessible(false);
    }

    /**
     * Expects the cursor to be on a row that has a column called name. The field type picks the
     * typed Cursor getter.
     */
    public void setValue(Field fd, Object obj, Cursor cursor, String name) throws IllegalAccessException,
            IllegalArgumentException {
        fd.setAccessible(true);
        String type = fd.getType().getName();
        if (type.equals(String.class.getName())) {
            fd.set(obj, cursor.getString(cursor.getColumnIndex(name)));
        } else if (type.equals(Integer.class.getName()) || type.equals("int")) {
            fd.set(obj, cursor.getInt(cursor.getColumnIndex(name)));
        } else if (type.equals(Boolean.class.getName()) || type.equals("boolean")) {
            // toContentValues stores a boolean as 1 or 0.
            fd.set(obj, cursor.getInt(cursor.getColumnIndex(name)) != 0);
        } else if (type.equals(Long.class.getName()) || type.equals("long")) {
            fd.set(obj, cursor.getLong(cursor.getColumnIndex(name)));
        } else if (type.equals(Double.class.getName()) || type.equals("double")) {
            fd.set(obj, cursor.getDouble(cursor.getColumnIndex(name)));
        }
        fd.setAccessible(false);
    }

    /**
     * Passing the boxed value picks JSONObject.put(String, Object), so a primitive field is stored
     * as its wrapper object.
     */
    private void putValue(JSONObject json, Object obj, Field fd, String name) throws JSONException {
        String type = fd.getType().getName();
        try {
            fd.setAccessible(true);
            if (type.equals(String.class.getName())) {
                json.put(name, (String) fd.get(obj));
            } else if (type.equals(Integer.class.getName()) || type.equals("int")) {
                json.put(name, (Integer) fd.get(obj));
            } else if (type.equals(Boolean.class.getName()) || type.equals("boolean")) {
                json.put(name, (Boolean) fd.get(obj));
            } else if (type.equals(Long.class.getName()) || type.equals("long")) {
                json.put(name, (Long) fd.get(obj));
            } else if (type.equals(Double.class.getName()) || type.equals("double")) {
                json.put(name, (Double) fd.get(obj));
            }
            fd.setAccessible(false);
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Access errors are logged and the column is left out, so the caller still gets partial
     * ContentValues.
     */
    private void putValue(ContentValues values, Object obj, Field fd, String name) {
        String type = fd.getType().getName();
        try {
            fd.setAccessible(true);
            if (type.equals(String.class.getName())) {
                values.put(name, (String) fd.get(obj));
            } else if (type.equals(Integer.class.getName()) || type.equals("int")) {
                values.put(name, (Integer) fd.get(obj));
            } else if (type.equals(Boolean.class.getName()) || type.equals("boolean")) {
                values.put(name, (Boolean) fd.get(obj));
            } else if (type.equals(Long.class.getName()) || type.equals("long")) {
                values.put(name, (Long) fd.get(obj));
            } else if (type.equals(Double.class.getName()) || type.equals("double")) {
                values.put(name, (Double) fd.get(obj));
            }
            fd.setAccessible(false);
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
        }
    }
}
