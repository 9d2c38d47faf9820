package com.zalroria.rsa.exception;

/**
 * Checked exception of the app. The Throwable form keeps the original failure as the cause, which
 * the screens inspect to choose their dialog.
 */
public class RSAException extends Exception {

	private static final long serialVersionUID = 1L;

	public RSAException(String message) {
		super(message);
	}

	public RSAException(Throwable cause) {
		super(cause);
	}
}
