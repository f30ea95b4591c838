/*
 * Holds one target Class and reflectively creates instances of it or calls its methods. The target
 * comes from the Class constructor or from setTargetClassName. setTargetClassName loads the class
 * by name through the supplied ClassLoader, or through Class.forName when none was given. Creating
 * and invoking swallow every exception and return null on failure, including when no target class
 * is set.
 */
package com.brivolia.wifishare.bxmsdq.d.e;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * 使用反射实现方法调用的工具类
 */
public class ReflectiveInvoker {

	private ClassLoader loader = null;
	private Class<?> targetClass = null;

	public ReflectiveInvoker() {

	}

	public ReflectiveInvoker(ClassLoader clsLoader) {
		this.loader = clsLoader;
	}

	public ReflectiveInvoker(Class<?> clz) {
		this.targetClass = clz;
	}

	private static Object createInstance(Class<?> clz, Class<?>[] argTypes,
			Object[] argValues) {

		Object instance = null;
		try {
			Constructor<?> constructor = clz.getDeclaredConstructor(argTypes);
			constructor.setAccessible(true);
			instance = constructor.newInstance(argValues);
		} catch (Exception e) {
		}
		return instance;
	}

	private static Method findMethod(Class<?> clazz, String methodName,
			Class<?>[] argTypes) {
		Method method = null;
		try {
			method = clazz.getDeclaredMethod(methodName, argTypes);
		} catch (NoSuchMethodException e) {

		} catch (Exception e2) {
		}
		return method;
	}

	private Class<?> loadClassByName(String className) {
		Class<?> clazz = null;
		try {
			if (null != this.loader) {
				clazz = this.loader.loadClass(className);
			} else {
				clazz = Class.forName(className);
			}
		} catch (Exception e) {
		}

		return clazz;
	}

	public final Object newTargetInstance() {
		Object result = null;
		try {
			// Class.newInstance needs a parameterless constructor reachable without setAccessible,
			// unlike newTargetWithArgs, which forces access.
			result = this.targetClass.newInstance();
		} catch (Exception e) {

		}
		return result;
	}

	public final Object newTargetWithArgs(Class<?>[] argTypes,
			Object[] argValues) {
		return createInstance(this.targetClass, argTypes, argValues);
	}

	public final Object invokeMethod(Object instance, String method,
			Class<?>[] argTypes, Object[] argValues) {

		Object result = null;
		try {
			Method methodObj = null;

			// 沿继承链向上查找声明的方法
			Class<?> mClass = this.targetClass;
			while (mClass != null) {
				methodObj = findMethod(mClass, method, argTypes);
				if (null != methodObj) {
					break;
				}
				mClass = mClass.getSuperclass();
			}
			if (methodObj == null) {
				return result;
			}

			methodObj.setAccessible(true);

			// A null result can also come from a void or null-returning method, so null alone does
			// not mean the call failed.
			result = methodObj.invoke(instance, argValues);

		} catch (Exception e) {
		}
		return result;
	}

	public final boolean setTargetClassName(String targetClsName) {
		// A failed load replaces any earlier target with null, and the method returns false.
		this.targetClass = loadClassByName(targetClsName);
		return this.targetClass != null;
	}

}
