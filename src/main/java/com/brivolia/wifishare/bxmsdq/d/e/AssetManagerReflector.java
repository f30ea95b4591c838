/*
 * Reflective invoker whose target is the platform AssetManager class, loaded by name when
 * constructed.
 */
package com.brivolia.wifishare.bxmsdq.d.e;

/**
 * 通过反射操作 "android.content.res.AssetManager"
 */
public class AssetManagerReflector extends ReflectiveInvoker {

	public AssetManagerReflector() {
		this.setTargetClassName("android.content.res.AssetManager");
	}
}
