package com.brivolia.wifishare.model;

/**
 * Where a listed network came from; one network can have several.
 */
public enum ShareMode {
	/** Seen in the latest scan. */
	SCAN,
	/** Has a code stored in QrCodeHistory. */
	TWOCODE,
	/** Saved in the system's configured networks. */
	CONFIGURATION
}
