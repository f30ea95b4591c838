/*
 * Static reflection helpers that build an object through its class's parameterless constructor and
 * read or write a field, each after setAccessible(true) so private members can be reached.
 * Exceptions are swallowed: newInstanceOf and getFieldValue then return null, and setFieldValue
 * leaves the field as it was.
 */
package com.brivolia.wifishare.bxmsdq.d.e;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public final class ReflectUtils {

	private ReflectUtils() {

	}

	public static <T> T newInstanceOf(Class<T> clazz) {

		Object instance = null;
		try {
			Constructor<?>[] defaultConstructors = clazz.getDeclaredConstructors();
			Constructor<?> defaultConstructor = null;
			if (defaultConstructors != null) {
				for (Constructor<?> c : defaultConstructors) {
					if (c.getParameterTypes().length == 0) {
						defaultConstructor = c;
						break;
					}
				}
			}
			// If the class has no parameterless constructor this is null; the exception that
			// follows is caught and the method returns null.
			defaultConstructor.setAccessible(true);

			instance = defaultConstructor.newInstance();

		} catch (Exception e) {

		}
		return (T) instance;
	}

	public static Object getFieldValue(Field field, Object instance) {
		Object val = null;
		try {
			field.setAccessible(true);
			val = field.get(instance);
		} catch (IllegalArgumentException | IllegalAccessException e) {

		}
		return val;
	}

	public static void setFieldValue(Field field, Object instance,
			Object newVal) {
		try {
			field.setAccessible(true);
			field.set(instance, newVal);
		} catch (IllegalArgumentException | IllegalAccessException e) {

		}
	}
}
