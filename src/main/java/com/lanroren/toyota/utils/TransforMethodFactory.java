/*
 * Picks a text TransformationMethod for an RSAEditText from its view tag: Name, Street, City and
 * PersonNickName get FirstCapTransformationMethod, Vin gets AllCapTransformationMethod, and any
 * other tag or view type gets null.
 */
package com.lanroren.toyota.utils;

import android.text.method.TransformationMethod;
import android.view.View;

import com.zalroria.rsa.component.RSAEditText;

public class TransforMethodFactory {
	
	public static TransformationMethod factory(View view){
		TransformationMethod method = null;
		if(view instanceof RSAEditText) {
			RSAEditText editText = ((RSAEditText)view);
			// The tag must be non-null, since equals is called on it; the comparison is exact and
			// case-sensitive.
			if(editText.getTag().equals("Name") || editText.getTag().equals("Street") || editText.getTag().equals("City") || editText.getTag().equals("PersonNickName")) {
				method = new FirstCapTransformationMethod();
			} else if(editText.getTag().equals("Vin")) {
				method = new AllCapTransformationMethod();
			}
		}
		return method;
	}
}
