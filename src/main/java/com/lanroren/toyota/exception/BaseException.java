package com.lanroren.toyota.exception;

/**
 * The app's exception as MapExceptionProvider names it.
 */
public class BaseException extends ToyotaException {

	private static final long serialVersionUID = 1L;
}
