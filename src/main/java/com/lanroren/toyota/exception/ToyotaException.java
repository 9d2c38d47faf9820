/*
 * Checked exception type with no added fields or constructors of its own.
 */
package com.lanroren.toyota.exception;

public class ToyotaException extends Exception {
	private static final long serialVersionUID = 1L;
}
