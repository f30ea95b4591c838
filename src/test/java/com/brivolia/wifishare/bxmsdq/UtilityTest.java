/*
 * Tests the reflection helpers and the Parcel codec under Robolectric, using Base and Child as
 * targets. Base keeps a private field and a private method, and Child's only constructor is
 * private and takes a String, so Child has no no-argument constructor and the helpers that need
 * one return null for it.
 */
package com.brivolia.wifishare.bxmsdq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;

import com.brivolia.wifishare.bxmsdq.d.e.AssetManagerReflector;
import com.brivolia.wifishare.bxmsdq.d.e.ReflectUtils;
import com.brivolia.wifishare.bxmsdq.d.e.ReflectiveInvoker;
import com.brivolia.wifishare.bxmsdq.d.g.ParcelCodec;
import com.brivolia.wifishare.bxmsdq.d.g.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

	static class Base {
		private String name = "base";

		/**
		 * greet is private to Base, so calling it on a Child checks that the method lookup walks
		 * superclasses.
		 */
		private String greet(String who) {
			return name + " greets " + who;
		}
	}

	static class Child extends Base {
		/**
		 * This single String parameter is why newTargetInstance and newInstanceOf both return null
		 * for Child.
		 */
		private Child(String unused) {
		}
	}

	@Test
	public void invokerBuildsTargetsAndFindsInheritedPrivateMethods() {
		ReflectiveInvoker invoker = new ReflectiveInvoker(Child.class);
		Object child = invoker.newTargetWithArgs(new Class<?>[] { String.class }, new Object[] { "kid" });
		assertEquals("base greets you",
				invoker.invokeMethod(child, "greet", new Class<?>[] { String.class }, new Object[] { "you" }));
		// An unknown method gives null rather than throwing, and an unknown class name gives
		// false.
		assertNull(invoker.invokeMethod(child, "missing", new Class<?>[0], new Object[0]));
		assertNull(invoker.newTargetInstance());
		assertFalse(invoker.setTargetClassName("no.such.Clazz"));
	}

	@Test
	public void assetManagerReflectorCallsTheAssetManager() {
		// getLocales on the application's AssetManager returns a String array.
		Object locales = new AssetManagerReflector().invokeMethod(RuntimeEnvironment.getApplication().getAssets(),
				"getLocales", new Class<?>[0], new Object[0]);
		assertTrue(locales instanceof String[]);
	}

	@Test
	public void reflectUtilsCreatesThroughPrivateConstructorsAndReadsFields() throws Exception {
		java.lang.reflect.Field name = Base.class.getDeclaredField("name");
		assertNotNull(ReflectUtils.newInstanceOf(TimeUtils.class));
		assertNull(ReflectUtils.newInstanceOf(Child.class));
		Base base = new Base();
		// The private field is written and read back through the same Field.
		ReflectUtils.setFieldValue(name, base, "set");
		assertEquals("set", ReflectUtils.getFieldValue(name, base));
	}

	@Test
	public void parcelCodecRoundTripsAParcelable() {
		ParcelCodec codec = new ParcelCodec();
		byte[] data = codec.marshal(new Point(3, 4));
		assertEquals(new Point(3, 4), codec.unmarshal(Point.CREATOR, data));
		// An empty byte array unmarshals to null, and marshalling null gives null.
		assertNull(codec.unmarshal(Point.CREATOR, new byte[0]));
		assertNull(codec.marshal(null));
	}
}
