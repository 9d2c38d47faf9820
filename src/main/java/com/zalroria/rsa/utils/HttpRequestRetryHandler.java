/*
 * Tells Apache HttpClient whether to resend a request after an I/O failure, based on the attempt
 * count, the exception type and whether the request carries a body.
 */
package com.zalroria.rsa.utils;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class HttpRequestRetryHandler implements org.apache.http.client.HttpRequestRetryHandler {
	public static final int RETRY_NUM = 3;

	@Override
	public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {

		boolean isRetry = false;

		// With RETRY_NUM 3, counts 1 and 2 allow a retry and 3 stops, so a request gets at most
		// three attempts.
		if (executionCount < RETRY_NUM) {
			if (exception instanceof NoHttpResponseException) {
				isRetry = true;
			} else if (exception instanceof SSLHandshakeException) {
				// handshake failures are not retried
			} else {
				HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
				// Requests without a body, such as GET, are resent. POST or PUT are not, so their
				// side effects are not repeated.
				boolean idempotent = !(request instanceof HttpEntityEnclosingRequest);
				if (idempotent) {
					isRetry = true;
				}
			}
		}

		return isRetry;
	}
}
