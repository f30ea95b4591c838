package com.brivolia.wifishare.exception;

/**
 * Thrown when a network can't be written as, or read back from, Wi-Fi QR text.
 */
public final class ShareException extends Exception {

	/**
	 * Messages quote the input that could not be read.
	 */
	public ShareException(String message) {
		super(message);
	}
}
