/*
 * Offers two choices on the roadside assistance screen, being in a safe location or needing
 * emergency help, and sends the user to the next screen based on the choice and on how many
 * vehicles the profile holds. onClick first checks that the profile has a phone number. If it does
 * not, a number-entry dialog is shown, and only after its input is validated does the code send a
 * push broadcast and call dealWith. With a number already present, dealWith runs directly. An
 * analytics session is opened in onCreateEqually, closed and uploaded on pause, and reopened on
 * resume.
 */
package com.lanroren.toyota.ui;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanroren.toyota.R;
import com.lanroren.toyota.utils.ActivityHelper;
import com.lanroren.toyota.utils.InputNumberDialogHelper;
import com.lanroren.toyota.utils.RSAUtils;
import com.lanroren.toyota.utils.SaveRoadsideAssistanceUtils;
import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.RSARequestJSONObject;
import com.zalroria.rsa.models.Vehicle;
import com.localytics.android.LocalyticsSession;

import java.util.ArrayList;

public class SafetyActitity extends BaseActivity implements View.OnClickListener {
	private TextView mButtonIAmInSafeLocation;
	private TextView mButtonINeedEmergencyHelp;
	private LocalyticsSession localyticsSession;
	/**
	 * Fetched once in onCreateEqually and read by onClick for the phone check, so onClick relies
	 * on onCreateEqually having run.
	 */
	private ProfileInfoProvider mProfileInfoProvider;

	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		localyticsSession = new LocalyticsSession(getApplicationContext(),
				getString(R.string.LOCALYTICS_API_KEY));
		localyticsSession.open();
		localyticsSession.tagScreen("Safe Location Screen");
		localyticsSession.upload();

		ActivityHelper.setLayoutTitle(this, R.layout.safety,R.string.roadside_assistance_title);
		mProfileInfoProvider = ProfileInfoProvider
				.getProfileInfoInstance(this);
		mButtonIAmInSafeLocation = (TextView) findViewById(R.id.ButtonIAmInSafeLocation);
		mButtonINeedEmergencyHelp = (TextView) findViewById(R.id.ButtonINeedEmergencyHelp);

		Typeface face = Typeface.createFromAsset(
				getAssets(), "fonts/arial.ttf");
		mButtonIAmInSafeLocation.setTypeface(face);
		mButtonINeedEmergencyHelp.setTypeface(face);

		// The activity itself handles both clicks, and onClick tells the buttons apart by view id.
		mButtonIAmInSafeLocation.setOnClickListener(this);
		mButtonINeedEmergencyHelp.setOnClickListener(this);
	}

	

	@Override
	public void onStartEqually() throws RSAException {
		super.onStartEqually();
	}



	@Override
	public void onStopEqually() throws RSAException {
		super.onStopEqually();
	}

	@Override
	public void onPauseEqually() throws RSAException {
		super.onPauseEqually();
		// Closed and uploaded on pause, and reopened on resume, as BaseActivity does.
		if (localyticsSession != null) {
			localyticsSession.close();
			localyticsSession.upload();
		}
	}

	@Override
	public void onResumeEqually() throws RSAException {
		super.onResumeEqually();
		if (localyticsSession != null) {
			localyticsSession.open();
		}
	}

	/**
	 * Both branches apply the same vehicle-count rule. With more than one vehicle the user goes to
	 * the picker. With exactly one, index 0 is selected first. With none or a null list, no index
	 * is set but the flow still continues. For example, two vehicles and the safe-location button
	 * open SelectVehicleActivity with status "IAmInSafeLocation", while one vehicle goes straight
	 * to DisableTypeActivity.
	 */
	private void dealWith(int viewId) {
		if (viewId == R.id.ButtonIAmInSafeLocation) {
			if (localyticsSession != null) {
				localyticsSession.tagEvent("Safe Location - I am In Safe Location Request", null);
			}
			ProfileInfoProvider profileInfoProvider = ProfileInfoProvider
					.getProfileInfoInstance(SafetyActitity.this);
			ArrayList<Vehicle> vehiclesList = profileInfoProvider.getVehicles();
			if (vehiclesList != null && vehiclesList.size() > 1) {
				Intent intent = new Intent(SafetyActitity.this, SelectVehicleActivity.class);
				// This status value must match exactly the string SelectVehicleActivity compares
				// against, or a tap in the picker only records the position.
				intent.putExtra("status", "IAmInSafeLocation");
				startActivity(intent);
			} else {
				if(vehiclesList != null && vehiclesList.size() > 0) {
					profileInfoProvider.setVinPosition(0);
				}
				Intent intent = new Intent(SafetyActitity.this, DisableTypeActivity.class);
				startActivity(intent);
			}

		} else if (viewId == R.id.ButtonINeedEmergencyHelp) {
			if (localyticsSession != null) {
				localyticsSession.tagEvent("Safe Location - Emergency Help Request", null);
			}
			ProfileInfoProvider profileInfoProvider = ProfileInfoProvider
					.getProfileInfoInstance(SafetyActitity.this);
			ArrayList<Vehicle> vehiclesList = profileInfoProvider.getVehicles();
			if (vehiclesList != null && vehiclesList.size() > 1) {
				Intent intent = new Intent(SafetyActitity.this, SelectVehicleActivity.class);
				intent.putExtra("status", "INeedEmergencyHelp");
				startActivity(intent);
			} else {
				if(vehiclesList != null && vehiclesList.size() > 0) {
					profileInfoProvider.setVinPosition(0);
				}
				// The request is built here and handed on as a JSON string under this extra key,
				// the same way SelectVehicleActivity does on its emergency path.
				RSARequestJSONObject jsonObject = SaveRoadsideAssistanceUtils.generate(SafetyActitity.this,null,null,"yes");
				Intent callIntent = new Intent(SafetyActitity.this,VehicleLocationActivity.class);
				callIntent.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON", jsonObject.toJSON().toString());
				startActivity(callIntent);
			}

		} 
	}

	@Override
	public void onClick(final View v) {
		// A null phone and an empty phone are both treated as missing. A number made only of
		// spaces counts as present.
		if(mProfileInfoProvider.getPersonInfo().getPhone()== null || "".equals(mProfileInfoProvider.getPersonInfo().getPhone())){
			InputNumberDialogHelper.ICallBack callBack=new InputNumberDialogHelper.ICallBack() {
				
				@Override
				public void afterValidated() {
					// The broadcast with the default backoff is sent only on this dialog path, not
					// when a phone number was already stored.
					RSAUtils rsaUtils = new RSAUtils(SafetyActitity.this);
					rsaUtils.setBackoff(Constants.C2DM.DEFAULT_BACKOFF);
					rsaUtils.sendBroadcast("com.crosscountry.push.sendtoccas");
					
					// v is captured as final so the callback, which runs after the dialog, can
					// still route to the button that was originally tapped.
					dealWith(v.getId());
				}
			};
			// The safe-location button uses the one-argument dialog constructor, and the emergency
			// button uses the variant with the extra true flag.
			if(v.getId() == R.id.ButtonIAmInSafeLocation)
			{
				new InputNumberDialogHelper(SafetyActitity.this).show(callBack);
			}
			else{
				new InputNumberDialogHelper(SafetyActitity.this, true).show(callBack);
			}
		}else{
			dealWith(v.getId());
		}
	}

	

}
