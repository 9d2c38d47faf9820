/*
 * Handles incoming push messages: it parses the JSON, adds a Vin stored in preferences, records a
 * per-vehicle value, then compares the call id and ETA with the last saved message so that repeats
 * are not shown again. For a new message it posts one notification, saves the raw message as both
 * the last and the current message, and creates or updates a call-request record keyed by the call
 * id. The "histroyProfile" preferences map call-id fragments to Vins, and "UUID_DATABASE" maps
 * call ids to record ids. addHistoryVin must run before saveTypeCount and saveHistoty, because
 * both read the Vin it adds.
 */
package com.lanroren.toyota.models;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.lanroren.toyota.R;
import com.lanroren.toyota.ui.ConfirmationActivity;
import com.lanroren.toyota.ui.PushNotificationActivity;
import com.zalroria.rsa.models.CallRequestProvider;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.Vehicle;
import com.zalroria.rsa.utils.DeviceUtils;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.SharePreferencesHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Notifier {

	private Context mContext;
	private NotificationManager mNotificationManager;
	/**
	 * Every notification is posted under this single id, so a newer one replaces the one already
	 * in the status bar.
	 */
	public static int PUSH_NOTIFICATION_ID = 2457;

	public Notifier(Context context) {
		mContext = context;
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * A message whose Body, type or call id cannot be read is dropped. A missing ETA stays 0.
	 * addHistoryVin runs first, so the body used for counting and history already holds the
	 * stored Vin. The saved strings are the raw message, without that Vin.
	 */
	public void notify(String contentTitle, String contentText, String message) {
		
		LogTool.d("Notifier", "message=" + message);
		String currentUUID ="";
		int currentETA =0 ;
		int type=0;
		//compare service last time ,if time is same ,not dispatch
		JSONObject bodyJsonObject = null;
		try {
			JSONObject jsonObject = new JSONObject(message);
			 // The type and call id are read before addHistoryVin because the Vin lookup matches
			 // on the call id.
			 type = jsonObject.getJSONObject("Body").getInt("NotificationEventType");
			 currentUUID = jsonObject.getJSONObject("Body").getString("RSACallUniqueID");
			 JSONObject updatedJsonObject = addHistoryVin(currentUUID, jsonObject);
			 bodyJsonObject = updatedJsonObject.getJSONObject("Body");
			 currentETA = updatedJsonObject.getJSONObject("Body").getJSONObject("Service").getInt("EstimatedTimeOfArrivalInMinutes");
		} catch (JSONException e) {
			LogTool.e("Notifier", "notify", e);
		}
		if (bodyJsonObject == null)
			return;
		
		//save the notification count for the matching vehicle
		saveTypeCount(bodyJsonObject,type);
		
		/* We use share preference to keep notification sent last time */
		String last_msg = 
        SharePreferencesHelper.getDataString(mContext,
        		"PUSH_NOTIFICATION__LAST_MESSAGES",
        		"PUSH_NOTIFICATION__LAST_MESSAGES",
        		"");
		// With no saved message, parsing the default fails and is only logged. lastUUID then stays
		// empty, so the first message with a non-empty call id is always treated as new.
		String lastUUID ="";
		int lastETA = 0; 
		try {
			JSONObject jsonLastObject = new JSONObject(last_msg);
			lastUUID = jsonLastObject.getJSONObject("Body").getString("RSACallUniqueID");
			lastETA = jsonLastObject.getJSONObject("Body").getJSONObject("Service").getInt("EstimatedTimeOfArrivalInMinutes");
		} catch (JSONException e) {
			LogTool.e("Notifier", "lastTimeDispatch", e);
		}catch(Exception e){
			LogTool.e("Notifier", "lastTimeDispatch", e);
		}
		// only notify if the ETA changed or the call request is different
		if ((lastETA != currentETA) || (!currentUUID.equals(lastUUID))) {
			createOurNotification(contentTitle, contentText, type , currentUUID , message);
			
			SharePreferencesHelper.saveData(mContext, 
					"PUSH_NOTIFICATION__LAST_MESSAGES",
					"PUSH_NOTIFICATION__LAST_MESSAGES", message);

			SharePreferencesHelper.saveData(mContext, 
					"PUSH_NOTIFICATION_MESSAGES",
					"PUSH_NOTIFICATION_MESSAGES", message);
			
			// History is written only for messages that pass the check. It receives the Body that
			// already holds the added Vin, not the raw message string that was saved above.
			saveHistoty(bodyJsonObject, type ,lastUUID,currentUUID);
		}
				
	}

	/**
	 * update count for each profile
	 * @param bodyJsonObject
	 * @param type
	 */
	private void saveTypeCount(JSONObject bodyJsonObject, int type) {
		ProfileInfoProvider profileInfoProvider = ProfileInfoProvider.getProfileInfoInstance(mContext);
		if(profileInfoProvider!=null){
			ArrayList<Vehicle> vehiclesList = profileInfoProvider.getVehicles();
			if(vehiclesList!=null){
				for(int i=0;i<vehiclesList.size();i++){
					Vehicle vehicle= vehiclesList.get(i);
					String vin = vehicle.getVin();
					String vinInBodyObject;
					try {
						vinInBodyObject = bodyJsonObject.getString("Vin");
						if(vin.equals(vinInBodyObject)){
							SharePreferencesHelper.saveData(mContext, "notification_count", vin, type+1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}
		}
	}

	/**
	 * Changes the given object in place and returns that same object. The Vin is added only when a
	 * stored key matches and its saved Vin is not empty.
	 */
	private JSONObject addHistoryVin(String UUID, JSONObject object) {
		JSONObject objBodyJsonObject = object.optJSONObject("Body");
		String matchedKey = matchContainUUID(UUID);
		if(matchedKey!=null && !matchedKey.equals("")){
			String vin = SharePreferencesHelper.getDataString(mContext, "histroyProfile", matchedKey, "");
			if(vin!=null && !vin.equals("")){
				try {
					objBodyJsonObject.put("Vin", vin);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return object;
	}

	/**
	 * Returns the "histroyProfile" key that occurs as a substring of the call id, or an empty
	 * string when none does. If several keys match, the last one in the map's iteration order
	 * wins.
	 */
	private String matchContainUUID(String UUID) {
		String originUUID="";
		Map<String, Object> resultMap  = SharePreferencesHelper.getDataMap(mContext,"histroyProfile");
		Iterator<String> keys = resultMap.keySet().iterator();
		while(keys.hasNext()){
			String key =keys.next();
			if(UUID.contains(key)){
				originUUID = key;
			}
		}
		return originUUID;
	}

	/**
	 * An existing record id for the call id means the stored request is updated. Otherwise a new
	 * request is saved and the id it returns is stored, so later messages for the same call update
	 * that record.
	 */
	private void saveHistoty(JSONObject callRequestJsonObject,int type,String lastUUID,String currentUUID) {
		String value =	SharePreferencesHelper.getDataString(mContext, UUID_DATABASE, currentUUID, "");
		
		/******
		 * if no entry for notification ,call create new Data 
		 */

		if (value!=null && !value.equals("")) {
			CallRequestProvider.updateCallRequest(mContext, callRequestJsonObject, value);
		} else {
			value = CallRequestProvider.saveCallRequest(mContext, null, callRequestJsonObject);
			SharePreferencesHelper.saveData(mContext, UUID_DATABASE, currentUUID, value);
		}
	}
	
	public static final String UUID_DATABASE = "UUID_DATABASE";

	/**
	 * Types 0 and 1 open PushNotificationActivity and type 2 opens ConfirmationActivity. Any other
	 * type posts nothing and removes the call id's "histroyProfile" entry, while notify still
	 * saves the message and history afterwards.
	 */
	private void createOurNotification(String contentTitle, String contentText,
			int type ,String currentUUID , final String message) {

		int icon = R.drawable.notification_icon2;
		CharSequence tickerText = contentTitle;

		long when = System.currentTimeMillis();

		Notification notification = new Notification(icon, tickerText, when);
		Context context = mContext.getApplicationContext();
		CharSequence notiTitle = contentTitle;
		CharSequence notiText = contentText;

		// include a vibrate, sound and lights
		notification.icon = android.R.drawable.ic_dialog_alert;
		notification.defaults = Notification.DEFAULT_ALL;
		// Auto-cancel removes the notification once the user taps it.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		final Intent notificationIntent;
		switch(type){
		case 0:
		case 1:
			notificationIntent = new Intent(mContext,
					PushNotificationActivity.class);
			break;
		case 2:
			notificationIntent = new Intent(mContext,ConfirmationActivity.class);
			break;
		default:
			SharePreferencesHelper.delData(mContext,"histroyProfile",currentUUID);
			return;
		}

		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// The opened activity receives the raw message string, without the added Vin.
		notificationIntent.putExtra("MSG", message);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the pending intent for the same activity
		// and replaces its extras, so tapping the notification delivers the newest message.
		PendingIntent contentIntent = PendingIntent.getActivity(mContext, 0,
				notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Set the info for the views that show in the notification panel.
		notification.setLatestEventInfo(context, notiTitle, notiText,
				contentIntent);

		mNotificationManager.notify(PUSH_NOTIFICATION_ID, notification);
	}

	/**
	 * Builds RemoteViews from the status_bar_latest_event_content layout in this app's package,
	 * resolving the package name through the outer Notifier's context.
	 */
	class RSARemoteView extends RemoteViews {
		public RSARemoteView() {
			super(DeviceUtils.getPackageName(mContext),
					R.layout.status_bar_latest_event_content);
		}
	}
}
