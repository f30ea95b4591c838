/*
 * Holds string constants only; the private constructor keeps the class from being instantiated.
 */
package com.brivolia.wifishare.model;

/**
 * Analytics event ids.
 */
public final class ActionNames {
	public static final String actionConnect = "action_connect";
	public static final String actionShare = "action_share";
	public static final String actionEncode = "action_encode";
	public static final String actionCopy = "action_copy";
	public static final String actionSpread = "action_spread";

	private ActionNames() {
	}
}
