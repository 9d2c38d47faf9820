/*
 * Asks for a phone number in a dialog that can't be cancelled and reacts to Submit or Skip. show
 * inflates input_phone_dialog, fills in the title, tip and any prefilled number, and stores the
 * callback and edit text in fields that the button listeners read later. On Submit, a number that
 * passes checkPhoneNumber is unformatted, saved as the person's "Phone" profile item, and followed
 * by afterValidated. Otherwise the dialog is shown again with invalid-number text. Skip calls
 * doNoneDTMFCall.
 */
package com.lanroren.toyota.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.lanroren.toyota.R;
import com.zalroria.rsa.component.RSAEditText;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.PersonInfo;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.utils.ParameterCheckHelper;

public class InputNumberDialogHelper {
	public Activity mCurrentActivity;
	private static final String CANCEL ="Skip";
	private static final String SKIP ="Skip";
	private RSAEditText mInputPhone;
	private ICallBack mCallBack;
	/**
	 * Counts rejected submissions. It starts at 1 and reaches 2 after the first rejection.
	 */
	private int mTimes = 1;
	/**
	 * When true, a second rejected number leads to doNoneDTMFCall even if the field was empty.
	 */
	private boolean mIsEmergency = false;

	public class DialogInfo {
		private int mIcon;

		private int mTitle;

		private int mTip;
		
		private String mPhoneNumber;

		public String getPhoneNumber() {
			return mPhoneNumber;
		}

		public void setPhoneNumber(String phoneNumber) {
			this.mPhoneNumber = phoneNumber;
		}

		public int getIcon() {
			return mIcon;
		}

		public void setIcon(int icon) {
			this.mIcon = icon;
		}

		public int getTitle() {
			return mTitle;
		}

		public void setTitle(int title) {
			this.mTitle = title;
		}

		public int getTip() {
			return mTip;
		}

		public void setTip(int tip) {
			this.mTip = tip;
		}
	}

	public interface ICallBack {
		public void afterValidated();
	}

	public InputNumberDialogHelper(Activity activity) {
		this(activity, false);
	}

	public InputNumberDialogHelper(Activity activity, boolean isEmergency) {
		this.mCurrentActivity = activity;
		this.mIsEmergency = isEmergency;
	}

	public void show(ICallBack callBack) {
		DialogInfo dialogInfo = new DialogInfo();
		dialogInfo.setIcon(R.drawable.icon_warning);
		dialogInfo.setTitle(R.string.INPUT_NUMBER_TITLE);
		dialogInfo.setTip(R.string.INPUT_NUMBER_TIP);
		show(callBack, dialogInfo);
	}

	public void show(ICallBack callBack, DialogInfo dialogInfo) {
		// Each call replaces mCallBack and mInputPhone, so the listeners read the most recently
		// shown dialog.
		this.mCallBack = callBack;

		View layout = mCurrentActivity.getLayoutInflater().inflate(R.layout.input_phone_dialog, null);

		TextView dialogTitle = (TextView) layout.findViewById(R.id.INPUT_PHONE_TITLE);
		dialogTitle.setText(dialogInfo.getTitle());

		TextView dialogTip = (TextView) layout.findViewById(R.id.INPUT_PHONE_INFO);
		dialogTip.setText(dialogInfo.getTip());

		mInputPhone = (RSAEditText) layout.findViewById(R.id.INPUT_PHONE_NUMBER);
		mInputPhone.setText(dialogInfo.getPhoneNumber()==null? "":dialogInfo.getPhoneNumber());
		
		String NegativeButtonStr = "Skip";
		if (mIsEmergency) {
			NegativeButtonStr = "Skip";
		}

		AlertDialog dialog = new AlertDialog.Builder(mCurrentActivity).setPositiveButton("Submit", mListener).setNegativeButton(NegativeButtonStr,
				mCancelListener).create();
		dialog.setView(layout);
		dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		// Back presses and outside taps can't dismiss the dialog, so only Submit or Skip can end
		// it.
		dialog.setCancelable(false);
		dialog.show();

		InputMethodManager inputManager = (InputMethodManager) mCurrentActivity.getApplicationContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		mInputPhone.setFocusable(true);

	}

	private DialogInterface.OnClickListener mListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			boolean phoneNumberIsNull = false;
			String number = mInputPhone.getText().toString();
			if (number.equals("") || number == null) {
				phoneNumberIsNull = true;
			}
			if (ParameterCheckHelper.checkPhoneNumber(number)) {
				number = ParameterCheckHelper.unFormatPhoneNumber(number);
				
				PersonInfo personInfo = ProfileInfoProvider.getProfileInfoInstance(mCurrentActivity).getPersonInfo();
				try {
					ProfileInfoProvider.getProfileInfoInstance(mCurrentActivity).saveProfileItemData(personInfo,
							"Phone", number);
				} catch (RSAException e) {
					e.printStackTrace();
				}
				if (mCallBack != null) {
					mCallBack.afterValidated();
				}
			} else {
				// Trace: on the first bad number, mTimes goes from 1 to 2 and the dialog
				// reappears. On the second, if this is an emergency or the field was non-empty,
				// doNoneDTMFCall runs and no dialog follows. Otherwise mTimes resets to 1 and then
				// increments to 2, so an empty field keeps reopening the dialog.
				if (mTimes == 2) {
					if (mIsEmergency || !phoneNumberIsNull) {
						RSAUtils utils = new RSAUtils(mCurrentActivity);
						utils.doNoneDTMFCall();
						return;
					}
					mTimes = 1;
				}
				mTimes++;
				DialogInfo dialogInfo = new DialogInfo();
				dialogInfo.setIcon(R.drawable.icon_warning);
				dialogInfo.setTitle(R.string.INVALID_NUMBER_TITLE);
				dialogInfo.setTip(R.string.INVALID_NUMBER_TIP);
				// Prefills the rejected text so the user can correct it rather than retype it.
				dialogInfo.setPhoneNumber(number);
				
				InputNumberDialogHelper.this.show(mCallBack, dialogInfo);
			}
		}
	};

	private DialogInterface.OnClickListener mCancelListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			RSAUtils utils = new RSAUtils(mCurrentActivity);
			utils.doNoneDTMFCall();
		}
	};

}
