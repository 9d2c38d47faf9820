package com.zalroria.rsa.models;

import android.content.Context;

/**
 * Header of the roadside-update poll; the gateway finds the device's open case by its
 * MobileDeviceID.
 */
public class GetNotificationDataRequestHeader extends RequestHeader {

	private static final long serialVersionUID = 1L;

	public GetNotificationDataRequestHeader(Context ctx, String requestType, String applicationKey) {
		super(ctx, requestType, applicationKey);
	}
}
