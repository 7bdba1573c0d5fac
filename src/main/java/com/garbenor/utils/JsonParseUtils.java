package com.garbenor.utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Fills model objects from JSON: each key goes to the field of the same name.
 */
public class JsonParseUtils {

	/**
	 * Sets every non-static field of the target (its superclasses' included) whose name is a key
	 * of the object. String, int, long, double, float and boolean fields (and their boxes) are
	 * filled; a boolean takes true, "true" or a non-zero number ("1"). Fields without a key,
	 * with a JSON null, or of another type are left as they are, and so is a field whose value
	 * can't be converted.
	 */
	public static void parse(JSONObject jo, Object target) {
		for (Class<?> c = target.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())
						|| f.isSynthetic() || !jo.has(f.getName()) || jo.isNull(f.getName())) {
					continue;
				}
				try {
					Object value = convert(jo, f.getName(), f.getType());
					if (value != null) {
						f.setAccessible(true);
						f.set(target, value);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds one element per object of the array under key, through the element class's
	 * (JSONObject) constructor. A missing key gives an empty list; an element whose constructor
	 * fails is skipped.
	 */
	public static <T> List<T> parseArrays(JSONObject jo, String key, Class<T> cls) {
		List<T> list = new ArrayList<T>();
		parseArrays(jo, list, key, cls);
		return list;
	}

	/**
	 * As parseArrays(jo, key, cls), appending the elements to out.
	 */
	public static <T> void parseArrays(JSONObject jo, List<T> out, String key, Class<T> cls) {
		JSONArray array = jo.optJSONArray(key);
		if (array == null) {
			return;
		}
		Constructor<T> ctor;
		try {
			ctor = cls.getDeclaredConstructor(JSONObject.class);
			ctor.setAccessible(true);
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(cls.getName() + " has no (JSONObject) constructor", e);
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			if (item == null) {
				continue;
			}
			try {
				out.add(ctor.newInstance(item));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private static Object convert(JSONObject jo, String key, Class<?> type) throws Exception {
		if (type == String.class) {
			return jo.getString(key);
		} else if (type == int.class || type == Integer.class) {
			return jo.getInt(key);
		} else if (type == long.class || type == Long.class) {
			return jo.getLong(key);
		} else if (type == double.class || type == Double.class) {
			return jo.getDouble(key);
		} else if (type == float.class || type == Float.class) {
			return (float) jo.getDouble(key);
		} else if (type == boolean.class || type == Boolean.class) {
			Object v = jo.get(key);
			if (v instanceof Boolean) {
				return v;
			} else if (v instanceof Number) {
				return ((Number) v).doubleValue() != 0;
			}
			String s = String.valueOf(v).trim();
			if (s.equalsIgnoreCase("true")) {
				return true;
			}
			try {
				return Double.parseDouble(s) != 0;
			} catch (NumberFormatException e) {
				return false;
			}
		}
		return null;
	}
}
