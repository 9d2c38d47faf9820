package com.zalroria.rsa.component;

import android.app.Application;

/**
 * The application. isScheduled records that the periodic clearing of out-of-date roadside updates
 * has been scheduled in this process.
 */
public class RSApplication extends Application {

	public static boolean isScheduled = false;
}
