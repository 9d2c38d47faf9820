package com.lanroren.toyota.models;

import android.content.Context;

import com.lanroren.toyota.exception.BaseException;

public class MapExceptionProvider {
	
	/**
	 * Always returns null, whatever context or exception is passed.
	 */
	public static String getErrMessage(Context ctx,BaseException ce){
		return null;
	}

}
