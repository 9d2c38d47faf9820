package com.zalroria.rsa.services;

import android.os.Binder;

/**
 * Local binder that hands the bound client the running NotificationService.
 */
public class NotificationBinder extends Binder {

	private NotificationService mService;

	public NotificationBinder(NotificationService service) {
		mService = service;
	}

	public NotificationService getService() {
		return mService;
	}
}
