/*
 * Lists the profile's vehicles, and when one is tapped, stores its index as the selected vehicle
 * and continues the flow named by the launching intent's "status" extra. onStartEqually clears the
 * old rows and calls init each time the activity starts, so the list is rebuilt from the current
 * profile data whenever the screen comes back into view. The tap handler then opens either the
 * disable-type screen or the vehicle-location screen with a generated assistance request,
 * mirroring SafetyActitity's single-vehicle paths.
 */
package com.lanroren.toyota.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanroren.toyota.R;
import com.lanroren.toyota.adapters.SelectVehicleAdapter;
import com.lanroren.toyota.utils.ActivityHelper;
import com.lanroren.toyota.utils.SaveRoadsideAssistanceUtils;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.RSARequestJSONObject;
import com.zalroria.rsa.models.Vehicle;
import com.localytics.android.LocalyticsSession;

import java.util.ArrayList;
import java.util.HashMap;

public class SelectVehicleActivity extends BaseActivity {

	private ProfileInfoProvider profileInfoProvider = null;
	private SelectVehicleAdapter mAdapter;
	private ArrayList<Vehicle> vehiclesList;
	private ArrayList<HashMap<String, String>> mlistData;

	private ListView mListView;
	private LocalyticsSession localyticsSession;

	@Override
	public void onCreateEqually(Bundle savedInstanceState)
			throws RSAException {
		localyticsSession = new LocalyticsSession(getApplicationContext(), this.getString(R.string.LOCALYTICS_API_KEY));
		localyticsSession.open();
		localyticsSession.tagScreen("Select Vehicle Screen");
		localyticsSession.upload();

		ActivityHelper.setLayoutTitle(this, R.layout.selectvehicle,R.string.selVehicleTitle);


	}

	/**
	 * Each call creates a new row list and a new adapter and replaces the click listener, so
	 * repeated calls from onStartEqually do not stack rows or listeners.
	 */
	public void init() {
		mListView = (ListView) findViewById(R.id.select_vehicle_list);
		profileInfoProvider = ProfileInfoProvider
				.getProfileInfoInstance(SelectVehicleActivity.this);

		mlistData = new ArrayList<HashMap<String, String>>();
		if (profileInfoProvider != null) {
			vehiclesList = profileInfoProvider.getVehicles();

			if (vehiclesList != null) {
				// One map is added per vehicle in list order, so a row's position equals the
				// vehicle's index in vehiclesList. The tap handler depends on this when it passes
				// position to setVinPosition.
				for (int i = 0; i < vehiclesList.size(); i++) {
					Vehicle vehicle = vehiclesList.get(i);
					// An empty nickname falls back to year, make and model joined by spaces, so
					// year "2009", make "Make" and model "Model" become "2009 Make Model".
					String nickName = vehicle.getNickName().equals("") ? vehicle.getYear() + " " + vehicle.getMake() + " " + vehicle.getModel() : vehicle.getNickName();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("selectList_nickName", nickName);
					mlistData.add(map);
				}
			}
		}
		mAdapter = new SelectVehicleAdapter(this, mlistData);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterview, View view,
					int position, long id) {
				Log.d("TAG", "Check+++" + position + "&" + id);
				profileInfoProvider
				.setVinPosition(position);
				// getIntent returns the intent that launched this activity, so the status read
				// here is the one the caller set.
				Intent intent = getIntent();
				
				// The status extra must be present, because a null from getStringExtra would make
				// this equals call throw. Values other than the two handled ones only record the
				// position.
				if(intent.getStringExtra("status").equals("IAmInSafeLocation")){
					Intent mIntent = new Intent(SelectVehicleActivity.this,DisableTypeActivity.class);
					startActivity(mIntent);
				}else if(intent.getStringExtra("status").equals("INeedEmergencyHelp")){
					Intent mIntent = new Intent(SelectVehicleActivity.this,VehicleLocationActivity.class);
					RSARequestJSONObject jsonObject = SaveRoadsideAssistanceUtils.generate(SelectVehicleActivity.this,null,null,"yes");
					mIntent.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON", jsonObject.toJSON().toString());
					startActivity(mIntent);
				}
			}
		});
	}

	@Override
	public void onPauseEqually()
			throws RSAException {
		super.onPauseEqually();
	}

	@Override
	public void onDestroyEqually()
			throws RSAException {
		super.onDestroyEqually();
	}

	@Override
	public void onRestartEqually()
			throws RSAException {
		super.onRestartEqually();
	}

	@Override
	public void onStopEqually()
			throws RSAException {

		super.onStopEqually();
	}

	@Override
	public void onResumeEqually()
			throws RSAException {
		super.onResumeEqually();
	}

	@Override
	public void onStartEqually()
			throws RSAException {

		super.onStartEqually();
		// Clears the previous rows before init builds the list again.
		if (mlistData!=null)
			mlistData.clear();
		init();
	}

}
