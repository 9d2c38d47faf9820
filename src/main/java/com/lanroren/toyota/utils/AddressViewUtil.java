/*
 * Blanks an address form shown in a ProfileListView. It sets street, second street, city, state
 * and zip on the backing Address or AddtionalAddress model to empty, then clears each row. Rows
 * tagged "State" hold a text view. Every other row holds an edit text, and the cleared value is
 * also passed to saveProfileItemDataTemp under that edit text's tag. With any other model type
 * nothing changes.
 */
package com.lanroren.toyota.utils;

import android.content.Context;
import android.view.View;

import com.lanroren.toyota.R;
import com.lanroren.toyota.component.ProfileListView;
import com.zalroria.rsa.component.RSAEditText;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.Address;
import com.zalroria.rsa.models.AddtionalAddress;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.RSAObject;

public class AddressViewUtil {

	public static void clear(Context context, ProfileListView listView) throws RSAException {
		RSAObject modelObject = listView.getModelObject();
		if (modelObject instanceof Address) {
			Address address = (Address) modelObject;
			address.setStreet("");
			address.setStreet1("");
			address.setCity("");
			address.setState("");
			address.setZip("");

			// The loop is bounded by the adapter count but reads rows with getChildAt, so each
			// item is expected to have a laid-out child at the same index.
			for (int i = 0; i < listView.getAdpater().getCount(); i++) {
				View listViewItem = listView.getChildAt(i);

				if (listViewItem.getTag().equals("State")) {
					RSATextView tv = (RSATextView) listViewItem.findViewById(R.id.tv02);
					tv.setText("");
				} else {
					RSAEditText editText = (RSAEditText) listViewItem.findViewById(R.id.et);
					editText.setText("");
					// After the clear above, the text read here is empty, so the temporary profile
					// value for this field key is blanked as well.
					ProfileInfoProvider.getProfileInfoInstance(context).saveProfileItemDataTemp(address, editText.getTag().toString(),
							editText.getText().toString());
				}
			}
		} else if (modelObject instanceof AddtionalAddress) {
			AddtionalAddress additionalAddress = (AddtionalAddress) modelObject;
			additionalAddress.setStreet("");
			additionalAddress.setStreet1("");
			additionalAddress.setCity("");
			additionalAddress.setState("");
			additionalAddress.setZip("");

			// This is the same row walk as the Address branch, but it saves against the additional
			// address.
			for (int i = 0; i < listView.getAdpater().getCount(); i++) {
				View listViewItem = listView.getChildAt(i);

				if (listViewItem.getTag().equals("State")) {
					RSATextView tv = (RSATextView) listViewItem.findViewById(R.id.tv02);
					tv.setText("");
				} else {
					RSAEditText editText = (RSAEditText) listViewItem.findViewById(R.id.et);
					editText.setText("");
					ProfileInfoProvider.getProfileInfoInstance(context).saveProfileItemDataTemp(additionalAddress, editText.getTag().toString(),
							editText.getText().toString());
				}
			}
		}
	}
}
