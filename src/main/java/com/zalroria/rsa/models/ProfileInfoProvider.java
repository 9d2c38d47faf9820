/*
 * Keeps one user's profile in memory and in two shared-preference stores: person info, three
 * address slots, a vehicle list and a registration id. The constructor sets up the address slots
 * for a main copy and a "Tmp" copy, then calls loadDataFromFile, which parses each stored JSON
 * value from the main store into the matching in-memory object. saveProfileItemData sets one
 * property, writes the held object back to the main store and reloads. saveProfileItemDataTemp
 * writes to the temporary store instead, and tranlateSharePreference later copies person and
 * address entries into the main store and reloads. The class also builds the JSON for
 * required-field checks, version checks and registration.
 */
package com.zalroria.rsa.models;

import android.content.Context;
import android.util.Log;

import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.utils.JSONUtils;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.SharePreferencesHelper;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance is normally shared through getProfileInfoInstance; mContext is not declared here,
 * so it comes from RSAObject.
 */
public class ProfileInfoProvider extends RSAObject {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Main store: holds person info, the address entries, one "vehicle-<VIN>" entry per vehicle,
	 * the selected VIN and the registration id.
	 */
	public static final String SHARE_DB_NAME = "profileInfo";
	/**
	 * Store written by saveProfileItemDataTemp and read by tranlateSharePreference;
	 * loadDataFromFile never reads it.
	 */
	public static final String SHARE_TEMP_DB_NAME = "profileInfoTemp";
	
	/** Person information key */
	public static final String PERSONINFO_KEY = "PersonInfo";
	/** Home location information key */
	public static final String HOME_ADDRESS_KEY = "Home";
	/** Work location information key */
	public static final String WORK_ADDRESS_KEY = "Work";
	/** Additional location information key */
	public static final String NEW_ADDESS_KEY = "ADDTIONAL";
	/** Vehicle key prefix in the shared preferences */
	public static final String VEHICLE_KEY = "vehicle";
	/** Vin key */
	public static final String VIN_KEY = "vin";
	
	/** Registration id key */
	public static final String REGISTER_ID = "RegistrationId";
	
	/**
	 * The ordinals 0, 1 and 2 are the slot indexes in mLocations and mLocationsTmp, so the
	 * constructor must add the entries in this order.
	 */
	public enum AddressIndex{
		HOMEINDEX,
		WOEKINDEX,
		ADDITIONALINDEX
	}
	
	/** Shared instance */
	private static ProfileInfoProvider sProfileInfoInstant = null;
	/** The person information */
	private PersonInfo mPersonInfo = null;
	/**
	 * Second PersonInfo, filled from the same stored JSON as mPersonInfo, so both start out equal
	 * after a load.
	 */
	private PersonInfo mPersonInfoTmp = null;
	/** The vehicle information */
	private Vehicle mRSAVehicle = null;
	/** All user's location informations*/
	private ArrayList<Address> mLocations = new ArrayList<Address>();
	/**
	 * Mirror of mLocations with the same three-slot layout, built in the constructor.
	 */
	private ArrayList<Address> mLocationsTmp = new ArrayList<Address>();
	/**
	 * Rebuilt from the main store on every loadDataFromFile, and replaced by setVehicles without
	 * writing anything.
	 */
	private ArrayList<Vehicle> vehicleList = new ArrayList<Vehicle>();
	/**
	 * Index of the selected vehicle; setVinPosition clamps it to the list, but removals can later
	 * leave it past the end.
	 */
	private int vinPosition;
	/**
	 * VIN stored by setVinPosition; getTempVin returns it only while a vehicle in the list still
	 * has it.
	 */
	private String mTmpVIN="";
	/**
	 * Cached registration id; null means "not read yet", so getRegistrationId goes back to the
	 * store while it stays null.
	 */
	private String mRegistrationId = null;
	
	/**
	 * The slots must exist before loadDataFromFile runs, because it parses stored JSON into
	 * mLocations.get(index) and mLocationsTmp.get(index) in place.
	 */
	public ProfileInfoProvider(Context context){
		mContext = context;
		mPersonInfo = new PersonInfo();
		mPersonInfoTmp = new PersonInfo();
		mRSAVehicle = new Vehicle();
		
		// "Home" and "Work" are the same strings as HOME_ADDRESS_KEY and WORK_ADDRESS_KEY, which
		// saveProfileItemData compares against getType.
		Address adHome = new Address("Home");
		mLocations.add(adHome);
		Address adWork = new Address("Work");
		mLocations.add(adWork);
		AddtionalAddress adAdds = new AddtionalAddress();
		mLocations.add(adAdds);
		
		Address adHomeTmp = new Address("Home");
		mLocationsTmp.add(adHomeTmp);
		Address adWorkTmp = new Address("Work");
		mLocationsTmp.add(adWorkTmp);
		AddtionalAddress adAddsTmp = new AddtionalAddress();
		mLocationsTmp.add(adAddsTmp);
		
		loadDataFromFile();
	}

	/**
	 * The store is read only when the instance is first built, using that first context; each
	 * later call only swaps in the caller's context for future reads and writes.
	 */
	public static ProfileInfoProvider getProfileInfoInstance(Context context) {
		if (sProfileInfoInstant == null) {
			sProfileInfoInstant = new ProfileInfoProvider(context);
		}
		sProfileInfoInstant.mContext = context;
		return sProfileInfoInstant;
	}
	
	/**
	 * Get the user's information
	 * @return the person information
	 */
	public PersonInfo getPersonInfo() {
		return mPersonInfo;
	}
	
	public PersonInfo getPersonInfoTmp() {
		return mPersonInfoTmp;
	}
	
	/**
	 * Get the user's vehicle
	 */
	public Vehicle getVehicle() {
		// Also makes the first vehicle the current mRSAVehicle, which the Vehicle branch of
		// saveProfileItemData and generateRegisterRequest then use. When the list is empty, it
		// returns null and leaves mRSAVehicle as it was.
		if (vehicleList.size() > 0) {
			mRSAVehicle = vehicleList.get(0);
			return mRSAVehicle;
		} else {
			return null;
		}
		
	}
	/**
	 * Get the user's saved addresses
	 */
	public ArrayList<Address> getLocations() {
		// Returns the live list, so callers that add or edit entries change what later saves and
		// checks see.
		return this.mLocations;
	}
	
	public ArrayList<Address> getLocationsTmp() {
		return this.mLocationsTmp;
	}
	
	/**
	 * Add new address
	 */
	public void addNewAddress() {
		AddtionalAddress adAdds = new AddtionalAddress();
		mLocations.add(adAdds);
	}
	
	public void addNewAddressTmp() {
		AddtionalAddress adAdds = new AddtionalAddress();
		mLocationsTmp.add(adAdds);
	}
	
	/**
	 * Get the user's vehicles
	 */
	public ArrayList<Vehicle> getVehicles() {
		return vehicleList;
	}

	/**
	 * Replaces only the in-memory list; the store keeps its "vehicle-<VIN>" entries, and the next
	 * loadDataFromFile rebuilds the list from them.
	 */
	public void setVehicles(ArrayList<Vehicle> vehicleList) {
		this.vehicleList = vehicleList;
	}
	
	/**
	 * Remove the specific vehicle of user from the vehicles list.
	 * @param position
	 */
	public void removeVehicle(int position) {
		// position must be a valid index, or get throws. The entry leaves the list only if
		// deleting its "vehicle-<VIN>" key reports success.
		Vehicle tempVehicle = vehicleList.get(position);
		if (tempVehicle != null) {
			if (SharePreferencesHelper.delData(mContext, SHARE_DB_NAME, VEHICLE_KEY+"-"+tempVehicle.getVin())) {
				vehicleList.remove(position);
			}
		}
		
		// Removing the last vehicle also clears the registration id from memory and from the
		// store.
		if (vehicleList.isEmpty()){
			removeRegistrationId();
		}
	}
	
	/**
	 * Remove the specific vehicle of user from the vehicles list.
	 * @param vin
	 */
	public void removeVehicle(String vin) {
		// Removes every vehicle whose VIN matches without regard to case. The key is built from
		// the stored vehicle's own VIN, so "abc" removes the key "vehicle-ABC". List removal does
		// not depend on delData's result.
		Iterator<Vehicle> vehicleIter = vehicleList.iterator();
		while (vehicleIter.hasNext()) {
			Vehicle tempVehicle = vehicleIter.next();
			if (tempVehicle != null && tempVehicle.getVin().equalsIgnoreCase(vin)) {
				SharePreferencesHelper.delData(mContext, SHARE_DB_NAME, VEHICLE_KEY+"-"+tempVehicle.getVin());
				vehicleIter.remove();
			}
		}
		
		if (vehicleList.isEmpty()){
			removeRegistrationId();
		}
	}

	/**
	 * Add the specific vehicle of user from the vehicles list.
	 * @param vehicle, if vehicleList is empty, the vehicle will be the first vehicle of the list.
	 */
	public void addVehicle(Vehicle vehicle) {
		// Appends to the end and writes under "vehicle-" plus the VIN. For example, VIN "ABC"
		// gives key "vehicle-ABC". addVehicle does not reload.
		vehicleList.add(vehicle);
		SharePreferencesHelper.saveData(mContext, SHARE_DB_NAME, VEHICLE_KEY+"-"+vehicle.getVin(), vehicle.toJSON());
	}
	
	/**
	 * Update the specific vehicle of user from the vehicles list.
	 */
	public void updateVehicle(int position, Vehicle vehicle, String oldVIN){
		// Does nothing when oldVIN is null. The list slot is replaced, and the new key written,
		// only if the old key was deleted, so a VIN change moves the entry from "vehicle-<old>" to
		// "vehicle-<new>". position must be a valid index.
		if(oldVIN !=null){
			if(SharePreferencesHelper.delData(mContext, SHARE_DB_NAME, VEHICLE_KEY+"-"+oldVIN)){
				vehicleList.set(position, vehicle);
				SharePreferencesHelper.saveData(mContext, SHARE_DB_NAME, VEHICLE_KEY+"-"+vehicle.getVin(), vehicle.toJSON());
			}
			Log.v("TEST", "tempVehicle.getVin() == "+oldVIN);
		}
	}
	
	public String getTempVin() {
		// Confirms that mTmpVIN still belongs to a listed vehicle and writes it again under
		// VIN_KEY. For example, after setVinPosition picked "ABC" and that vehicle was removed, no
		// entry matches, so mTmpVIN is reset to "" and "" is returned.
		if (vehicleList != null && vehicleList.size() > 0) {
			for (int i = 0; i < vehicleList.size(); i++) {
				Vehicle vehicle = vehicleList.get(i);
				String vin = vehicle.getVin();
				if(vin.equals(mTmpVIN)){
					SharePreferencesHelper.saveData(mContext, SHARE_DB_NAME, VIN_KEY, vin);
					return vin;
				}
			}
		}
		mTmpVIN= "";
		return mTmpVIN;
	}
	
	public Vehicle getTempVehicle() {
		Vehicle vehicle;
		// Falls back to a blank Vehicle when the list is empty or vinPosition is stale after
		// removals, so callers always get an object.
		if (vehicleList != null && vehicleList.size() > 0) {
			if(vinPosition<vehicleList.size()){
				vehicle = vehicleList.get(vinPosition);
			}else{
				vehicle = new Vehicle();
			}
		}else{
			vehicle = new Vehicle();
		}
		
		return vehicle;
	}
	
	/**
	 * @return the vinPosition
	 */
	public int getVinPosition() {
		return vinPosition;
	}

	/**
	 * @param vinPosition the vinPosition to set
	 */
	public void setVinPosition(int vinPosition) {
		// Out-of-range positions are clamped to the last index. For example, with 3 vehicles,
		// position 5 gives 3 < 6, so vinPosition is 2; with no vehicles it becomes 0. Nonnegative
		// input is expected, since a negative index reaches get when the list is non-empty.
		if(vehicleList.size()<vinPosition+1){
			this.vinPosition = Math.max(vehicleList.size()-1, 0);
		}else{
			this.vinPosition = vinPosition;
		}
		// With no vehicles there is no VIN to store; getTempVehicle then gives a blank Vehicle.
		if (vehicleList.isEmpty()) {
			return;
		}
		// Records the chosen VIN under VIN_KEY and in mTmpVIN, which getTempVin later checks
		// against the list.
		Vehicle vehicle = vehicleList.get(this.vinPosition);
		String vin = vehicle.getVin();
		SharePreferencesHelper.saveData(mContext, SHARE_DB_NAME, VIN_KEY, vin);
		mTmpVIN = vin;
	}
	
	/**
	 * Check whether the vehicle's stored information can be parsed
	 */
	public boolean checkVehicle(Vehicle vehicle) {
		// Reads the stored JSON for this VIN. A missing key yields "", which JSONObject rejects
		// with JSONException, so the result is false. Any reflective parse failure also gives
		// false; true only when parseJSON returns an object.
		String vehicleData = SharePreferencesHelper.getDataString(mContext, SHARE_DB_NAME, VEHICLE_KEY+"-"+vehicle.getVin(), "");
		JSONObject jsonObj;
		try {
			jsonObj = new JSONObject(vehicleData); 
			Vehicle tempVehicle= new Vehicle();
			tempVehicle = (Vehicle) JSONUtils.parseJSON(jsonObj, tempVehicle);
			if (tempVehicle!= null) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (IllegalArgumentException e) {
			e.printStackTrace();
		}catch (SecurityException e) {
			e.printStackTrace();
		}catch (IllegalAccessException e) {
			e.printStackTrace();
		}catch (InvocationTargetException e) {
			e.printStackTrace();
		}catch (NoSuchFieldException e) {
			e.printStackTrace();
		}catch (InstantiationException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Get user's Home Address
	 */
	public Address getHomeAddress() {
		// Slot 0 is always present, because no method removes plain Address entries.
		return mLocations.get(AddressIndex.HOMEINDEX.ordinal());
	}
	
	/**
	 * Get user's Work Address
	 */
	public Address getWorkAddress() {
		return mLocations.get(AddressIndex.WOEKINDEX.ordinal());
	}
	
	public Address getHomeAddressTmp() {
		return mLocationsTmp.get(AddressIndex.HOMEINDEX.ordinal());
	}
	
	public Address getWorkAddressTmp() {
		return mLocationsTmp.get(AddressIndex.WOEKINDEX.ordinal());
	}
	
	/**
	 * Get user's additional Address
	 */
	public Address getAdditionalAddress() {
		// Recreates slot 2 when refreshNewAddressVisible has removed a blank additional address,
		// so index 2 exists before get.
		if (mLocations.size() < 3) {
			addNewAddress();
		}
		return mLocations.get(AddressIndex.ADDITIONALINDEX.ordinal());
	}
	
	public Address getAdditionalAddressTmp() {
		if (mLocationsTmp.size() < 3) {
			addNewAddressTmp();
		}
		return mLocationsTmp.get(AddressIndex.ADDITIONALINDEX.ordinal());
	}
	
	/**
	 * Get location count
	 */
	public int getLocationsCount() {
		return mLocations.size();
	}
	
	/**
	 * Check user has added new address
	 */
	public boolean hasAddedNewAddress() {
		// True whenever slot 2 exists, whether or not the additional address has any data.
		if (mLocations.size() < 3) {
			return false;
		} else {
			return true;
		}
	}
	
	public void refreshNewAddressVisible() {
		// Runs only when slot 2 exists. Home and Work are plain Address objects and never match
		// instanceof, so only additional addresses can go. Example: [Home, Work, additional with
		// all four fields null or ""] becomes [Home, Work].
		int size = mLocations.size();
		if (size > AddressIndex.ADDITIONALINDEX.ordinal()) {
			// walk backwards so removals do not shift unvisited entries
			for (int i = size - 1; i >= 0; i--) {
				Address tmp = mLocations.get(i);
				if ( tmp instanceof AddtionalAddress) {
					AddtionalAddress info = (AddtionalAddress)tmp;
					// An address counts as filled if any one of street, city, state or zip is
					// non-empty; other fields are not checked.
					Boolean hasStreet = (info.getStreet()!=null) && !(info.getStreet().equals(""));
					Boolean hasCity = (info.getCity()!=null) && !(info.getCity().equals(""));
					Boolean hasState = (info.getState()!=null) && !(info.getState().equals(""));
					Boolean hasZip = (info.getZip()!=null) && !(info.getZip().equals(""));
					
					if(!hasStreet && !hasCity && !hasState && !hasZip) {
						mLocations.remove(tmp);
					}
				}				
			}
		}
	}

	public String getRegistrationId(){
		// Defaults to null when the store has no id, so the cache stays unset and the next call
		// reads the store again.
		if(mRegistrationId == null){
			mRegistrationId = SharePreferencesHelper.getDataString(mContext, SHARE_DB_NAME, REGISTER_ID, null);
		}
		return mRegistrationId;
	}
	
	public void setRegistrationId(String registrationId ){
		this.mRegistrationId = registrationId;
		SharePreferencesHelper.saveData(mContext, SHARE_DB_NAME, REGISTER_ID, mRegistrationId);
	}
	
	/**
	 * Called only from the removeVehicle methods, once the vehicle list is empty.
	 */
	private void removeRegistrationId(){
		SharePreferencesHelper.delData(mContext, SHARE_DB_NAME, REGISTER_ID);
		mRegistrationId = null; 
	}
	
	/**
	 * Load user's information from the shared preferences
	 */
	private boolean loadDataFromFile() {
		// Cleared first because the loop appends every stored vehicle; without it, each reload
		// after a save would duplicate the list.
		vehicleList.clear();
		
		Map<String, Object> result = SharePreferencesHelper.getDataMap(mContext, SHARE_DB_NAME);
		if (result != null && !result.isEmpty()) {
			Iterator<String> iter = result.keySet().iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				// Each entry is parsed in its own try, so one unreadable JSON value is logged and
				// skipped without stopping the rest of the load.
				String value = (String)result.get(key);
				if (key.equals(PERSONINFO_KEY)) {
					try {
						JSONObject jsonObj = new JSONObject(value); 
						// Parsed into the existing objects, so references callers hold from
						// getPersonInfo and getLocations stay valid across reloads.
						JSONUtils.parseJSON(jsonObj, mPersonInfo);
						JSONUtils.parseJSON(jsonObj, mPersonInfoTmp);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (key.equals(HOME_ADDRESS_KEY)) {
					try {
						JSONObject jsonObj = new JSONObject(value); 
						JSONUtils.parseJSON(jsonObj, mLocations.get(AddressIndex.HOMEINDEX.ordinal()));
						JSONUtils.parseJSON(jsonObj, mLocationsTmp.get(AddressIndex.HOMEINDEX.ordinal()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (key.equals(WORK_ADDRESS_KEY)) {
					try {
						JSONObject jsonObj = new JSONObject(value); 
						JSONUtils.parseJSON(jsonObj, mLocations.get(AddressIndex.WOEKINDEX.ordinal()));
						JSONUtils.parseJSON(jsonObj, mLocationsTmp.get(AddressIndex.WOEKINDEX.ordinal()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (key.equals(NEW_ADDESS_KEY)) {
					try {
						JSONObject jsonObj = new JSONObject(value); 
						LogTool.d(NEW_ADDESS_KEY, value);
						// If slot 2 was removed by refreshNewAddressVisible, get throws here; the
						// catch logs it and the stored additional address is not loaded into
						// memory.
						JSONUtils.parseJSON(jsonObj, mLocations.get(AddressIndex.ADDITIONALINDEX.ordinal()));
						JSONUtils.parseJSON(jsonObj, mLocationsTmp.get(AddressIndex.ADDITIONALINDEX.ordinal()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (key.equals(REGISTER_ID)){
					this.mRegistrationId = value;
				}
				else if ((key != null) && !key.equals("") && (key.length() > VEHICLE_KEY.length()) && (key.substring(0, VEHICLE_KEY.length()).equals(VEHICLE_KEY))) {
					try {
						JSONObject jsonObj = new JSONObject(value); 
						Vehicle tempVehicle= new Vehicle();
						tempVehicle = (Vehicle) JSONUtils.parseJSON(jsonObj, tempVehicle);
						vehicleList.add(tempVehicle);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Set a property on the object, store it in the profile preferences and reload.
	 * @param obj
	 * @param tag
	 * @param value
	 * @return always true
	 * @throws RSAException
	 */
	public boolean saveProfileItemData(RSAObject obj, String tag, String value) throws RSAException{
		// obj chooses the branch by its exact simple class name, but the JSON written is always
		// the held instance (mPersonInfo, a slot of mLocations or mRSAVehicle). So the change
		// persists only when obj is that instance. A setProperty failure is rethrown before
		// anything is written.
		boolean rs = true;
		LogTool.d(obj.getClass().getSimpleName(), tag + value);
		try {
			obj.setProperty(tag, value);
		} catch (RSAException e1) {
			throw e1;
		}
		String objName = obj.getClass().getSimpleName();
		if (objName.equals(PersonInfo.class.getSimpleName())) {
			SharePreferencesHelper.saveData(mContext, SHARE_DB_NAME, PERSONINFO_KEY, mPersonInfo.toJSON().toString());
		} else if (objName.equals(Address.class.getSimpleName())) {
			// Any Address whose type is not "Home" is written to the Work key.
			if(((Address)obj).getType().equals(HOME_ADDRESS_KEY)) {
				SharePreferencesHelper.saveData(mContext, SHARE_DB_NAME, HOME_ADDRESS_KEY, mLocations.get(AddressIndex.HOMEINDEX.ordinal()).toJSON().toString());
			} else {
				SharePreferencesHelper.saveData(mContext, SHARE_DB_NAME, WORK_ADDRESS_KEY, mLocations.get(AddressIndex.WOEKINDEX.ordinal()).toJSON().toString());
			}
		} else if (objName.equals(AddtionalAddress.class.getSimpleName())) {
			SharePreferencesHelper.saveData(mContext, SHARE_DB_NAME, NEW_ADDESS_KEY, mLocations.get(AddressIndex.ADDITIONALINDEX.ordinal()).toJSON().toString());
		} else if (objName.equals(Vehicle.class.getSimpleName())) {
			// The key comes from mRSAVehicle's current VIN, so this relies on getVehicle or a
			// required-field check having set mRSAVehicle to the vehicle being edited.
			SharePreferencesHelper.saveData(mContext, SHARE_DB_NAME, VEHICLE_KEY+"-"+mRSAVehicle.getVin(), mRSAVehicle.toJSON().toString());
		}
		// The reload replaces vehicleList with new objects parsed from the store, so Vehicle
		// references taken from the list before the save no longer belong to it.
		loadDataFromFile();
		return rs;
	}
	
	/**
	 * Same dispatch as saveProfileItemData, but it writes the Tmp objects to the temporary store
	 * and does not reload.
	 */
	public boolean saveProfileItemDataTemp(RSAObject obj, String tag, String value) throws RSAException{
		boolean rs = true;
		LogTool.d(obj.getClass().getSimpleName(), tag + value);
		try {
			obj.setProperty(tag, value);
		} catch (RSAException e1) {
			throw e1;
		}
		String objName = obj.getClass().getSimpleName();
		if (objName.equals(PersonInfo.class.getSimpleName())) {
			SharePreferencesHelper.saveData(mContext, SHARE_TEMP_DB_NAME, PERSONINFO_KEY, mPersonInfoTmp.toJSON().toString());
		} else if (objName.equals(Address.class.getSimpleName())) {
			if(((Address)obj).getType().equals(HOME_ADDRESS_KEY)) {
				SharePreferencesHelper.saveData(mContext, SHARE_TEMP_DB_NAME, HOME_ADDRESS_KEY, mLocationsTmp.get(AddressIndex.HOMEINDEX.ordinal()).toJSON().toString());
			} else {
				SharePreferencesHelper.saveData(mContext, SHARE_TEMP_DB_NAME, WORK_ADDRESS_KEY, mLocationsTmp.get(AddressIndex.WOEKINDEX.ordinal()).toJSON().toString());
			}
		} else if (objName.equals(AddtionalAddress.class.getSimpleName())) {
			SharePreferencesHelper.saveData(mContext, SHARE_TEMP_DB_NAME, NEW_ADDESS_KEY, mLocationsTmp.get(AddressIndex.ADDITIONALINDEX.ordinal()).toJSON().toString());
		} else if (objName.equals(Vehicle.class.getSimpleName())) {
			// Stored under the bare "vehicle" key, which tranlateSharePreference does not copy and
			// loadDataFromFile would skip.
			SharePreferencesHelper.saveData(mContext, SHARE_TEMP_DB_NAME, VEHICLE_KEY, mRSAVehicle.toJSON().toString());
		}
		return rs;
	}
	
	
	public void tranlateSharePreference() {
		// Only person and address entries are copied; vehicles and the registration id stay as
		// they are. A key missing from the temporary store keeps its value in the main store.
		String personInfoValue = SharePreferencesHelper.getDataString(mContext, SHARE_TEMP_DB_NAME, PERSONINFO_KEY,
				SharePreferencesHelper.getDataString(mContext, SHARE_DB_NAME, PERSONINFO_KEY, ""));
		// The nested default picks the temporary value, then the main value, then "". For example,
		// a key absent from both stores is saved as ""; the reload then fails to parse it, and the
		// in-memory object keeps its old data.
		SharePreferencesHelper.saveData(mContext, SHARE_DB_NAME, PERSONINFO_KEY, personInfoValue);
		
		String homeAddressValue = SharePreferencesHelper.getDataString(mContext, SHARE_TEMP_DB_NAME, HOME_ADDRESS_KEY,
				SharePreferencesHelper.getDataString(mContext, SHARE_DB_NAME, HOME_ADDRESS_KEY, ""));
		SharePreferencesHelper.saveData(mContext, SHARE_DB_NAME, HOME_ADDRESS_KEY, homeAddressValue);
		
		String workAddressValue = SharePreferencesHelper.getDataString(mContext, SHARE_TEMP_DB_NAME, WORK_ADDRESS_KEY,
				SharePreferencesHelper.getDataString(mContext, SHARE_DB_NAME, WORK_ADDRESS_KEY, ""));
		SharePreferencesHelper.saveData(mContext, SHARE_DB_NAME, WORK_ADDRESS_KEY, workAddressValue);
		
		String newAddressValue = SharePreferencesHelper.getDataString(mContext, SHARE_TEMP_DB_NAME, NEW_ADDESS_KEY,
				SharePreferencesHelper.getDataString(mContext, SHARE_DB_NAME, NEW_ADDESS_KEY, ""));
		SharePreferencesHelper.saveData(mContext, SHARE_DB_NAME, NEW_ADDESS_KEY, newAddressValue);
		
		// Reloads so the main in-memory objects, and their Tmp copies, match the merged store.
		loadDataFromFile();
	}
	
	/**
	 * check profile information
	 * @return the string title return by integer boolean calculation 
	 */
	public int checkRequiredFiled() {
		// Each missing field contributes a distinct factor (name 3, email 5, phone 7, VIN 9), so
		// the product identifies the combination. Only phone and VIN are checked here, so the
		// product can only be 1, 7, 9 or 63. For example, no phone and no VIN give 7 × 9 = 63,
		// which selects "lack_number_VIN". A product of 1 matches no case and returns 0.
		int alterStr = 0;
		String phoneRs = mPersonInfo.getPhone();
		
		// Side effect: mRSAVehicle becomes the first vehicle, or a blank Vehicle when there are
		// none, which later checks and generateRegisterRequest use.
		mRSAVehicle = getVehicle();
		String vinRs = null;
		if (mRSAVehicle != null) {
			vinRs = mRSAVehicle.getVin();
		} else {
			mRSAVehicle = new Vehicle();
		}
		
		
		int iMsg_name = 1;//lack name, 1: has a name, 3: lack a name;
		int iMsg_number = 1;//lack phone number, 1: has a number, 7: lack a phone number;
		int iMsg_email = 1;//lack email, 1: has a email, 5: lack a email;
		int iMsg_VIN = 1;//lack VIN, 1: has a VIN, 9: lack a VIN;
		
		if (phoneRs == null || phoneRs.length() == 0) {
			iMsg_number = 7;
		}
		if (vinRs == null || vinRs.length() == 0) {
			iMsg_VIN = 9;
		}
		int iTitle = iMsg_name * iMsg_email * iMsg_number * iMsg_VIN;//different return value, return different string title
		
		Log.i("ProfileInfoProvider", "result:" + iTitle);

		
		switch(iTitle){
			case 3: alterStr = getStringID("lack_name"); break;
			case 5: alterStr = getStringID("lack_email"); break;
			case 7: alterStr = getStringID("lack_number"); break;
			case 9: alterStr = getStringID("lack_VIN"); break;
			case 15: alterStr = getStringID("lack_name_email"); break;
			case 21: alterStr = getStringID("lack_name_number"); break;
			case 27: alterStr = getStringID("lack_name_VIN"); break;
			case 35: alterStr = getStringID("lack_email_number"); break;
			case 45: alterStr = getStringID("lack_email_VIN"); break;
			case 63: alterStr = getStringID("lack_number_VIN"); break;
			case 105: alterStr = getStringID("lack_name_email_number"); break;
			case 135: alterStr = getStringID("lack_name_email_VIN"); break;
			case 189: alterStr = getStringID("lack_name_number_VIN"); break;
			case 315: alterStr = getStringID("lack_email_number_VIN"); break;
			case 945: alterStr = getStringID("lack_name_email_number_VIN"); break;
		}
		return alterStr;
	}
	
	/**
	 * Same coding as checkRequiredFiled, but the phone comes from mPersonInfoTmp; the VIN still
	 * comes from the main vehicle list.
	 */
	public int checkRequiredFiledTmp() {
		int alterStr = 0;
		String phoneRs = mPersonInfoTmp.getPhone();
		
		mRSAVehicle = getVehicle();
		String vinRs = null;
		if (mRSAVehicle != null) {
			vinRs = mRSAVehicle.getVin();
		} else {
			mRSAVehicle = new Vehicle();
		}
		
		
		int iMsg_name = 1;//lack name, 1: has a name, 3: lack a name;
		int iMsg_number = 1;//lack phone number, 1: has a number, 7: lack a phone number;
		int iMsg_email = 1;//lack email, 1: has a email, 5: lack a email;
		int iMsg_VIN = 1;//lack VIN, 1: has a VIN, 9: lack a VIN;
		
		if (phoneRs == null || phoneRs.length() == 0) {
			iMsg_number = 7;
		}
		if (vinRs == null || vinRs.length() == 0) {
			iMsg_VIN = 9;
		}
		int iTitle = iMsg_name * iMsg_email * iMsg_number * iMsg_VIN;//different return value, return different string title
		
		Log.i("ProfileInfoProvider", "result:" + iTitle);

		
		switch(iTitle){
			case 3: alterStr = getStringID("lack_name"); break;
			case 5: alterStr = getStringID("lack_email"); break;
			case 7: alterStr = getStringID("lack_number"); break;
			case 9: alterStr = getStringID("lack_VIN"); break;
			case 15: alterStr = getStringID("lack_name_email"); break;
			case 21: alterStr = getStringID("lack_name_number"); break;
			case 27: alterStr = getStringID("lack_name_VIN"); break;
			case 35: alterStr = getStringID("lack_email_number"); break;
			case 45: alterStr = getStringID("lack_email_VIN"); break;
			case 63: alterStr = getStringID("lack_number_VIN"); break;
			case 105: alterStr = getStringID("lack_name_email_number"); break;
			case 135: alterStr = getStringID("lack_name_email_VIN"); break;
			case 189: alterStr = getStringID("lack_name_number_VIN"); break;
			case 315: alterStr = getStringID("lack_email_number_VIN"); break;
			case 945: alterStr = getStringID("lack_name_email_number_VIN"); break;
		}
		return alterStr;
	}
	
	/**
	 * check vehicle and address information
	 * @return the validation messages, empty if everything is valid
	 */
	public String checkAddressFiled() {
		//record messages in the stringBuffer.
		StringBuffer alterStr = new StringBuffer();
		// Uses whatever mRSAVehicle is current, so calling a required-field check first makes it
		// the first vehicle or a blank one.
		String VinRS = mRSAVehicle.validRequired();
		if (VinRS.length() > 0) {
			alterStr.append(VinRS);
		}
		// Checks every slot, including additional addresses added beyond index 2. Messages are
		// joined exactly as validRequired returns them.
		for (int i = 0; i < mLocations.size(); i++) {
			Address add = mLocations.get(i);
			if(add instanceof AddtionalAddress){
				AddtionalAddress addtion = (AddtionalAddress)add;
				String rs = addtion.validRequired();
				if (rs.length() > 0) {
					alterStr.append(rs);
				}
			}else{
				String rs = add.validRequired();
				if (rs.length() > 0) {
					alterStr.append(rs);
				}
			}
		}
		
		//should follow a prefix string
		if (alterStr.length() > 0) {
			// The header is added only when at least one message exists, so an empty result means
			// everything passed.
			alterStr.insert(0, "Please enter valid information for the following:\n");
		}
		return alterStr.toString();
	}
	
	
	/**
	 * check vehicle and temporary address information
	 * @return the validation messages, empty if everything is valid
	 */
	public String checkAddressFiledTmp() {
		//record messages in the stringBuffer.
		StringBuffer alterStr = new StringBuffer();
		// Vehicle validation matches checkAddressFiled; only the address list differs.
		String VinRS = mRSAVehicle.validRequired();
		if (VinRS.length() > 0) {
			alterStr.append(VinRS);
		}
		for (int i = 0; i < mLocationsTmp.size(); i++) {
			Address add = mLocationsTmp.get(i);
			if(add instanceof AddtionalAddress){
				AddtionalAddress addtion = (AddtionalAddress)add;
				String rs = addtion.validRequired();
				if (rs.length() > 0) {
					alterStr.append(rs);
				}
			}else{
				String rs = add.validRequired();
				if (rs.length() > 0) {
					alterStr.append(rs);
				}
			}
		}
		
		//should follow a prefix string
		if (alterStr.length() > 0) {
			alterStr.insert(0, "Please enter valid information for the following:\n");
		}
		return alterStr.toString();
	}
	
	/**
	 * 
	 * @return the json header for the version check request.
	 */
	public JSONObject checkVersionRequestHead(String applicationKey, String timeStamp, String appVersion, String apkVIN) {
		 // Unused fields are put as JSONObject.NULL rather than Java null, because org.json's put
		 // with null removes the key, while JSONObject.NULL keeps it as a JSON null.
		 JSONObject applicationHead = new JSONObject();
		 
		 try {
			 	applicationHead.put("ApplicationKey", applicationKey);
			 	applicationHead.put("AuthToken", JSONObject.NULL);
			 	applicationHead.put("DeviceId", JSONObject.NULL);
			 	applicationHead.put("DevicePlatform", "Android");
			 	applicationHead.put("Locale", JSONObject.NULL);
			 	//do not know how to handle it.
		        applicationHead.put("MobileDeviceID", "YOUR_MOBILE_DEVICE_ID");  
		        applicationHead.put("Password", JSONObject.NULL);
		       //do not know how to handle it.
		        applicationHead.put("ProgramCode",JSONObject.NULL);
		        applicationHead.put("RegistrationID", JSONObject.NULL);
		        applicationHead.put("RequestNumber", JSONObject.NULL);
		        applicationHead.put("RequestService", "CheckVersion");
		        applicationHead.put("RequestTimeStamp", timeStamp);
		        applicationHead.put("RequestType", "APP_SVC");
		        applicationHead.put("Reserved1", JSONObject.NULL);
		        applicationHead.put("Reserved2", JSONObject.NULL);
		        applicationHead.put("Source", JSONObject.NULL);
		        applicationHead.put("Token", JSONObject.NULL);
		        applicationHead.put("VersionId", appVersion);
		        applicationHead.put("Vin", apkVIN);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return applicationHead;
	}
	
	/**
	 * 
	 * @return the json body for the version check request.
	 */
	public JSONObject checkVersionRequestBody(String versionId) {
		// Builds {"SubRequest":{"Version": versionId}}.
		JSONObject requestbody = new JSONObject();
		JSONObject subRequest = new JSONObject();
		try {
			subRequest.put("Version", versionId);
			requestbody.put("SubRequest", subRequest);
			LogTool.i("versioncheck", requestbody.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return requestbody;
	}
	
	public JSONObject generateRegisterRequest() {
		JSONObject obj = new JSONObject();
		JSONObject userInfoObj = new JSONObject();
		// The slot index picks the JSON key: 0 is HomeAddress, 1 is WorkAddress, and 2 uses the
		// additional address's own type. Entries past index 2 match no case and are left out. Null
		// fields become JSON null, so each address object has all six keys.
		for(int i = 0; i < mLocations.size(); i++) {
			Address item = mLocations.get(i);
			if (item != null) {
				JSONObject addressObj = new JSONObject();
				try {
					addressObj.put("City", item.getCity() == null ? JSONObject.NULL : item.getCity());
					addressObj.put("Country", item.getCountry() == null ? JSONObject.NULL : item.getCountry());
					addressObj.put("State", item.getState() == null ? JSONObject.NULL : item.getState());
					addressObj.put("StreetAddress1", item.getStreet() == null ? JSONObject.NULL : item.getStreet());
					addressObj.put("StreetAddress2", item.getStreet1() == null ? JSONObject.NULL : item.getStreet1());
					addressObj.put("Zip", item.getZip() == null ? JSONObject.NULL : item.getZip());
					
					switch(i){
						case 0:
							userInfoObj.put("HomeAddress", addressObj);
							break;
						case 1: 
							userInfoObj.put("WorkAddress", addressObj);
							break;
						case 2:
							// The cast relies on slot 2 being an AddtionalAddress, as the
							// constructor, addNewAddress and getAdditionalAddress ensure.
							String addKey = ((AddtionalAddress)item).getType();
							userInfoObj.put(addKey, addressObj);
							break;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		try {
			userInfoObj.put("FirstName", this.mPersonInfo.getFirstName() == null ? JSONObject.NULL : this.mPersonInfo.getFirstName());
			userInfoObj.put("LastName", this.mPersonInfo.getLastName() == null ? JSONObject.NULL : this.mPersonInfo.getLastName());
			userInfoObj.put("MiddleInitial", this.mPersonInfo.getMiddleInitial() == null ? JSONObject.NULL : this.mPersonInfo.getMiddleInitial());
			userInfoObj.put("PhoneNumber", this.mPersonInfo.getPhone() == null ? JSONObject.NULL : this.mPersonInfo.getPhone());
			userInfoObj.put("Email", this.mPersonInfo.getEmail() == null ? JSONObject.NULL : this.mPersonInfo.getEmail());
			
			obj.put("Subscriber", userInfoObj);
			
			JSONObject vinObj = new JSONObject();
			// Uses the current mRSAVehicle, set by the last getVehicle call, or a blank Vehicle
			// from the constructor or a required-field check that found no vehicle.
			vinObj.put("Color", this.mRSAVehicle.getColor() == null ? JSONObject.NULL : this.mRSAVehicle.getColor());
			vinObj.put("DeviceID", this.mRSAVehicle.getDeviceID()== null ? JSONObject.NULL : this.mRSAVehicle.getDeviceID());
			vinObj.put("Make", this.mRSAVehicle.getMake() == null ? JSONObject.NULL : this.mRSAVehicle.getMake());
			vinObj.put("Model", this.mRSAVehicle.getModel()== null ? JSONObject.NULL : this.mRSAVehicle.getModel());
			vinObj.put("DriveLine", this.mRSAVehicle.getDriveLine()== null ? JSONObject.NULL : this.mRSAVehicle.getDriveLine());
			vinObj.put("Vin", this.mRSAVehicle.getVin()== null ? JSONObject.NULL : this.mRSAVehicle.getVin());
			// Year is written as-is here, so 0 stays 0, while the Vehicles array below turns 0
			// into null.
			vinObj.put("Year", this.mRSAVehicle.getYear());
			
			obj.put("Vehicle", vinObj);
			
			JSONArray vinArray = new JSONArray();
			
			// One entry per listed vehicle, without DriveLine. A failure on one vehicle skips only
			// that entry.
			for(int i = 0; i < vehicleList.size(); i++){
				Vehicle v = vehicleList.get(i);
				if (v != null) {
					JSONObject vinSubObj = new JSONObject();
					try {
						vinSubObj.put("Color", v.getColor() == null ? JSONObject.NULL : v.getColor());
						vinSubObj.put("DeviceID", v.getDeviceID() == null ?  JSONObject.NULL : v.getDeviceID());
						vinSubObj.put("Make",  v.getMake() == null ?  JSONObject.NULL : v.getMake());
						vinSubObj.put("Model",  v.getModel() == null ?  JSONObject.NULL : v.getModel());
						vinSubObj.put("Vin", v.getVin() == null ? JSONObject.NULL : v.getVin());
						vinSubObj.put("Year", v.getYear() == 0 ?  JSONObject.NULL : v.getYear());
						vinArray.put(vinSubObj);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			obj.put("Vehicles", vinArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return obj;
	}
	
}
