package com.zalroria.rsa.models;

import android.content.Context;

import com.zalroria.rsa.utils.DeviceUtils;

/**
 * Header of the gateway requests, the same fields as the map requests' header.
 */
public class RequestHeader extends com.lanroren.toyota.models.RequestHeader {

	private static final long serialVersionUID = 1L;

	public RequestHeader(Context ctx, String requestType, String applicationKey) {
		super(ctx, requestType, applicationKey);
	}

	/**
	 * The version check: an APP_SVC CheckVersion request that carries the app's version.
	 */
	public RequestHeader(Context ctx, String applicationKey) {
		super(ctx, "APP_SVC", applicationKey);
		setRequestService("CheckVersion");
		setVersionId(DeviceUtils.getVersionName(ctx));
	}
}
