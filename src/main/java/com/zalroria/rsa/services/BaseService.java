package com.zalroria.rsa.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.zalroria.rsa.exception.RSAException;

/**
 * Routes each service callback to an overridable *Equally hook, like BaseActivity does for the
 * screens. A failure of a hook goes to handleException, which does nothing here.
 */
public abstract class BaseService extends Service {

	public void onCreateEqually() throws RSAException {
	}

	public void onStartEqually(Intent intent, int startId) throws RSAException {
	}

	public void onDestroyEqually() throws RSAException {
	}

	public IBinder onBindEqually(Intent intent) throws RSAException {
		return null;
	}

	public void handleException(Exception e) {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		try {
			onCreateEqually();
		} catch (Exception e) {
			handleException(e);
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		try {
			onStartEqually(intent, startId);
		} catch (Exception e) {
			handleException(e);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			onDestroyEqually();
		} catch (Exception e) {
			handleException(e);
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		try {
			return onBindEqually(intent);
		} catch (Exception e) {
			handleException(e);
			return null;
		}
	}
}
