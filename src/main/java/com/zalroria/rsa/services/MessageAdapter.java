package com.zalroria.rsa.services;

/**
 * A service that polls the gateway while it is connected.
 */
public interface MessageAdapter {

	public void connect();

	public void disConnect();
}
