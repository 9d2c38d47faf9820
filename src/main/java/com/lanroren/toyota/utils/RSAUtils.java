/*
 * Collects helpers for a roadside-assistance Android client. The static side offers string, regex,
 * screen-scaling, HTTP-reading and E6 coordinate helpers. The instance side is bound to a Context.
 * It fills a roadside request's location, timestamp, VIN and a fresh call ID, records the
 * ID-to-VIN pair in shared preferences and posts the request to the gateway URL taken from
 * resources. It also places phone calls, with DTMF arguments when the profile has a phone number.
 * It drives C2DM registration, keeping the backoff and a submitted-to-gateway flag in the
 * C2DM_DATA preferences.
 */
package com.lanroren.toyota.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.lanroren.toyota.R;
import com.lanroren.toyota.models.Notifier;
import com.lanroren.toyota.ui.HomeActivity;
import com.lanroren.toyota.ui.RegistrationHandler;
import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.models.Address;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.RSARequestJSONObject;
import com.zalroria.rsa.models.RequestHeader;
import com.zalroria.rsa.services.NotificationService;
import com.zalroria.rsa.services.PushNotificationService;
import com.zalroria.rsa.utils.ContactsHelper;
import com.zalroria.rsa.utils.DeviceUtils;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.PhoneCallHelper;
import com.zalroria.rsa.utils.RSAHttpHelper;
import com.zalroria.rsa.utils.SharePreferencesHelper;
import com.zalroria.rsa.utils.TimeFormatUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.MessageFormat;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RSAUtils {

    /**
     * Set only in saveRoadsideCallRequest when the profile has a temporary VIN; otherwise it keeps
     * whatever an earlier call on this instance stored, possibly null.
     */
    private String Vin;
    /**
     * Static, so the most recent call ID generated by any instance is visible to all of them.
     */
    public static String Uuid;
    private Context mContext;
    /**
     * Created lazily by sendRegisterIdToCCAS and then reused for later registrations on this
     * instance.
     */
    private Handler mHandler;

    public RSAUtils(Context context) {
        this.mContext = context;
    }

    /**
     * Return the given size scaled for the device resolution
     *
     * @param size
     * @return given size
     */
    public static int getDifferentResolutionXY(Context activity, int size) {

        // The context must really be an Activity, because the cast below needs its window manager;
        // another Context type throws ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) activity).getWindowManager().getDefaultDisplay()
                .getMetrics(dm); // Get the screen's display metrics
        // Integer division runs before the density multiply, so the fraction is truncated early:
        // size 100 at density 2.0 gives 200/3 = 66, then 132.0, returned as 132.
        return (int) ((size * 2)/3 * dm.density);
    }

    /**
     * The initials in capitals
     *
     * @param String
     * @return String
     */
    public static String initialsInCapitals(String myString) {

        // Requires a non-empty string, since substring(0, 1) throws on "". For example, "toyota"
        // becomes "Toyota", and the rest of the string keeps its case.
        String firstChar = myString.substring(0, 1);
        firstChar = firstChar.toUpperCase();
        return firstChar + myString.substring(1, myString.length());
    }

    /**
     * Valid zip code
     *
     * @param String
     * @return boolean
     */
    public static boolean validateZicope(String str) {

        // The anchors force exactly five ASCII digits: "12345" matches, while "1234" and
        // "12345-6789" do not.
        Pattern pattern = Pattern.compile("^\\d{5}$");
        Matcher mc = pattern.matcher(str);
        return mc.matches();
    }

    /**
     * Valid characters
     *
     * @param String
     * @return boolean
     */
    public static boolean hasNoSpecialCharacter(String str) {
        String regEx = "^[A-Za-z0-9]+$";
        Pattern p = Pattern.compile(regEx);
        // Commas and spaces are stripped before matching, so "Main St, 5" is tested as "MainSt5"
        // and passes. Input that is empty after stripping fails, because + needs at least one
        // character.
        Matcher m = p.matcher(str.replace(",", "").replace(" ", ""));
        return m.matches();

    }

    /**
     * <p>Lowercases the String, then capitalizes the first letter of each
     * word separated by the given delimiters.</p>
     * <p/>
     * <p>If the delimiters are <code>null</code>, whitespace as defined by
     * {@link Character#isWhitespace(char)} separates the words.
     * A <code>null</code> or empty input String, or an empty delimiter
     * array, returns the input unchanged.
     * Capitalization uses the unicode title case, normally equivalent to
     * upper case.</p>
     *
     * @param str the String to capitalize, may be null
     * @return the capitalized String, <code>null</code> if null String input
     */
    public static String capitalize(String str, char[] delimiters) {
        int delimLen = (delimiters == null ? -1 : delimiters.length);
        if (str == null || str.length() == 0 || delimLen == 0) {
            return str;
        }
        str = str.toLowerCase();
        int strLen = str.length();
        StringBuffer buffer = new StringBuffer(strLen);
        boolean capitalizeNext = true;
        // A single pass with one flag: each delimiter is copied and re-arms the flag, and the
        // first non-delimiter after it is title-cased. With null delimiters, "hELLO wORLD" becomes
        // "Hello World".
        for (int i = 0; i < strLen; i++) {
            char ch = str.charAt(i);

            if (isDelimiter(ch, delimiters)) {
                buffer.append(ch);
                capitalizeNext = true;
            } else if (capitalizeNext) {
                buffer.append(Character.toTitleCase(ch));
                capitalizeNext = false;
            } else {
                buffer.append(ch);
            }
        }
        return buffer.toString();
    }

    /**
     * <p>Is the character a delimiter.</p>
     *
     * @param ch         the character to check
     * @param delimiters the delimiters
     * @return true if it is a delimiter
     */
    private static boolean isDelimiter(char ch, char[] delimiters) {
        // An empty array matches nothing here, but capitalize already returns early when the array
        // length is 0.
        if (delimiters != null) {
            for (int i = 0, isize = delimiters.length; i < isize; i++) {
                if (ch == delimiters[i]) {
                    return true;
                }
            }
            return false;
        }
        return Character.isWhitespace(ch);
    }

    /**
     * @param url httpurl
     * @return string connection
     * @throws Exception
     */
    public static String getTextContent(String url, String encode)
            throws Exception {

        URL u = new URL(url);
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setRequestMethod("GET");
        // Only the read timeout is set; the connect timeout keeps the connection's default.
        conn.setReadTimeout(60000);
        String result = null;
        // HTTP 200
        if (conn.getResponseCode() == 200) {
            InputStream is = conn.getInputStream();
            byte[] data = readStream(is);
            System.out.println(new String(data, encode));
            // encode is a charset name; an unknown name makes new String throw
            // UnsupportedEncodingException, which propagates to the caller.
            result = new String(data, encode);
        }
        return result;
    }

    public static byte[] readStream(InputStream is) throws Exception {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048];
        int len = -1;
        // Copies the stream in 2 KB chunks until read returns -1. Only the byte buffer is closed,
        // so closing the input stream stays with the caller.
        while ((len = is.read(buffer)) != -1) {
            bo.write(buffer, 0, len);
        }
        bo.close();
        return bo.toByteArray();
    }

    public void killProcess() {
    }

    /**
     * @param isNeedRemoveEvents 是否需要remove掉升级成功和即将到期的message
     *                           return to the hone page
     */
    public void goToHomePage(boolean isNeedRemoveEvents) {
        // Stored push messages are removed before the home screen starts, so it does not show them
        // again.
        if (isNeedRemoveEvents) {
            removeUpdate();
        }

        Intent i = new Intent(mContext, HomeActivity.class);
        mContext.startActivity(i);
    }

    /**
     * fire the clean up alerts broadcast intent
     * 发送Intent 删除之前的Notification
     * 每次发送之前 需要先删除掉之前的Notification
     */
    public void fireClearOutOfDate() {
        Intent clearOutOfDateIntent = new Intent(
                "com.crosscountry.notification.clear.trigger");
        // Implicit broadcast: it reaches only receivers registered for this exact action string.
        mContext.sendBroadcast(clearOutOfDateIntent);
    }

    public static String getMazdaString(String text) {
        return text.replaceAll("A", "A");
    }

    /**
     * remove the messages from sharedpreference
     */
    public void removeUpdate() {
        // Deletes the messages key inside the preferences file of the same name.
        SharePreferencesHelper.delData(mContext, "PUSH_NOTIFICATION_MESSAGES", "PUSH_NOTIFICATION_MESSAGES");
    }

    /**
     * clear the push notification from the notification bar
     */
    public void clearNotification() {
        NotificationManager mNotificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels only the notification posted under Notifier.PUSH_NOTIFICATION_ID; other
        // notifications stay.
        mNotificationManager.cancel(Notifier.PUSH_NOTIFICATION_ID);

    }

    public int getNotificationType(String notificationData) {
        // -1 is returned when the payload is not JSON or lacks Body.NotificationEventType, so
        // callers can treat it as "unknown type".
        int value = -1;
        try {
            JSONObject data = new JSONObject(notificationData);
            value = data.getJSONObject("Body").getInt("NotificationEventType");
        } catch (JSONException e) {
            LogTool.e("RSAUtils", "getNotificationType", e);
        }
        return value;
    }

    /**
     * @param request   the roadside assistance json request
     * @param address   this address will be added into the json
     * @param latandLng latitude and longitude data
     * @param handler   the handler used to get the response from the rsa server
     */
    public void saveRoadsideCallRequest(JSONObject request, JSONObject address, JSONObject latandLng, Handler handler) {
        // Without a location, GeographicCoordinates still carries an object, with latitude and
        // longitude of 0.0.
        if (latandLng == null || JSONObject.NULL.equals(latandLng)) {
            latandLng = new JSONObject();
            try {
                JSONObject coordinates = new JSONObject();
                coordinates.put("Latitude", (double) 00000000 / 1E6);
                coordinates.put("Longitude", (double) 00000000 / 1E6);
                latandLng.put("Coordinates", coordinates);
            } catch (JSONException e) {
                LogTool.e("RSAUtils", "saveRoadsideCallRequest", e);
            }
        }

        JSONObject disablementLocationObj = new JSONObject();
        // Each try block below fails on its own. A request without Body skips that step after
        // logging, but the later steps and the send still run.
        try {
            disablementLocationObj.put("Address", address);
            disablementLocationObj.put("GeographicCoordinates", latandLng == null ? JSONObject.NULL : latandLng.getJSONObject("Coordinates"));
            request.getJSONObject("Body").put("DisablementLocation",
                    disablementLocationObj);
            String timeStamp = TimeFormatUtils
                    .getJsonTime(System.currentTimeMillis());
            request.getJSONObject("Body").put("TimeStamp", timeStamp);
        } catch (JSONException e) {
            LogTool.e("RSAUtils", "saveRoadsideCallRequest", e);
        }

        try {
            ProfileInfoProvider profile = ProfileInfoProvider.getProfileInfoInstance(mContext);
            // A temporary VIN overrides Body.Vehicle.Vin. This step needs Body.Vehicle to exist,
            // or it is logged and skipped.
            if (profile.getTempVin() != null) {
                String tempVin = profile.getTempVin();
                request.getJSONObject("Body").getJSONObject("Vehicle").put("Vin", tempVin);
                Vin = tempVin;
            }
        } catch (JSONException e) {
            LogTool.e("RSAUtils", "saveRoadsideCallRequest", e);

        }
        try {
            // Each request gets a new random call ID, published through the static Uuid so other
            // code can match later responses to it.
            String uuid = UUID.randomUUID().toString();
            request.getJSONObject("Body").put("RSACallUniqueID", uuid);
            Uuid = uuid;
        } catch (JSONException e) {
            LogTool.e("RSAUtils", "saveRoadsideCallRequest", e);
        }
        // Runs even if the ID could not be written into the body. In that case Uuid is still set
        // from this call, and Vin may hold an earlier value or null.
        saveUuidAndVin(Uuid, Vin);

        sendData(request, handler);
    }

    private void saveUuidAndVin(String uuid, String vin) {
        // The call ID is the preference key and the VIN the value, so each request adds a new
        // entry to the histroyProfile file instead of replacing one.
        SharePreferencesHelper.saveData(mContext, "histroyProfile",
                uuid, vin);
    }

    /**
     * @param request
     * @param handler send the data to the rsa server
     */
    public void sendData(JSONObject request, Handler handler) {
        LogTool.d(this.getClass().getName(), request.toString());
        RSAHttpHelper task = new RSAHttpHelper();
        // The handler is passed straight to RSAHttpHelper.doPost together with the gateway URL
        // from resources.
        task.doPost(mContext.getString(R.string.CCAS_Mobile_Gateway),
                request.toString(), handler);
    }

    /**
     * @param String
     * @param array  args
     * @return the formatted text
     */
    public String buildString(String template, Object... parameter) {
        // Uses MessageFormat placeholders: buildString("Call {0}", "us") gives "Call us". A single
        // quote starts a quoted section in MessageFormat, so a literal apostrophe must be doubled.
        return MessageFormat.format(template, parameter);
    }

    /**
     * @param number
     * @param name   do a normal call to the number
     */
    public void doCall(String number, String name) {

        doNormalCall(number);
    }

    /**
     * @return the DTMF sequence, the prompt tone code and the caller's phone number
     */
    public String[] buildCallArgs(boolean isEmergency) {
        // The slots are: [0] the DTMF pause-and-digit sequence, [1] the prompt tone code, [2] the
        // profile phone number. Slot [2] may be null, which doCall(boolean) checks.
        String[] args = new String[3];
        TelephonyManager mTM = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        Log.d("DTMF Number", "mTM.getPhoneType(): " + mTM.getPhoneType());
        Log.d("DTMF Number", "android.os.Build.MANUFACTURER: "
                + android.os.Build.MANUFACTURER);
        // Commas in a dialed number are pauses. GSM phones, and CDMA phones whose manufacturer is
        // HTC, get one pause before 7; other CDMA phones and any other phone type get four.
        switch (mTM.getPhoneType()) {
            case TelephonyManager.PHONE_TYPE_GSM:
                args[0] = ",7"; // DTMF_SEQUENCE_GSM
                break;
            case TelephonyManager.PHONE_TYPE_CDMA:
                if (android.os.Build.MANUFACTURER.equalsIgnoreCase("htc")) {
                    args[0] = ",7"; // DTMF_SEQUENCE_HTC
                } else {
                    args[0] = ",,,,7"; // DTMF_SEQUENCE_NON_HTC
                }
                break;
            default:
                args[0] = ",,,,7"; // default dtmf sequence.
                break;
        }

        if (isEmergency) {
            args[1] = "1";
        } else {
            args[1] = "2";// DTMF Tone Code for the Roadside Assitance prompt
        }
        args[2] = ProfileInfoProvider.getProfileInfoInstance(mContext).getPersonInfo().getPhone();

        return args;
    }

    /**
     * begin the connection with the max retry
     */
    private void startCloseLoopRequestWithPull() {
        LogTool.d("RSAUtils", "startCloseLoopRequestWithPull");
        // The pull counter is raised before the service starts, so the service sees this attempt
        // counted.
        NotificationService.increaseRequestPullNum(mContext);
        Intent service = new Intent(mContext, NotificationService.class);
        service.putExtra("CCAS_GATEWAY", mContext.getString(R.string.CCAS_Mobile_Gateway));
        service.putExtra("ApplicationKey", mContext.getString(R.string.Application_Key));
        mContext.startService(service);
    }

    public void startClosedLoopRequest() {
        startCloseLoopRequestWithPull();
    }

    /**
     * @param phoneNumber
     * @param callName
     *            do the normal call
     */
    public void doNormalCall(String phoneNumber, String callName) {
        doNormalCall(phoneNumber);
    }

    /**
     * the real call operation
     *
     * @param isEmergency
     */
    public void doCall(boolean isEmergency) {
        // With no profile phone number, the plain call to the assistance number is made and no
        // DTMF arguments are attached.
        if (buildCallArgs(isEmergency)[2] == null) {
            doNoneDTMFCall();
        } else {
            PhoneCallHelper.PhoneCallInfo callInfo = PhoneCallHelper.getPhoneCallInfo();
            // buildCallArgs runs again here, reading the telephony type and the profile once more.
            callInfo.setAttachMsg(buildCallArgs(isEmergency));
            callInfo.setPhoneNumber(mContext.getString(R.string.CCAS_Phone_Number));
            ContactsHelper.ContactInfo contact = ContactsHelper.getContactInfoInstance();
            contact.setName(mContext.getString(R.string.oem_name));
            contact.setPhoneNumber(mContext.getString(R.string.CCAS_Phone_Number));
            // The contact stores the full number with the DTMF suffix. It is inserted before
            // PhoneCallHelper.call dials.
            contact.setFullPhoneDTMFNumber(PhoneCallHelper.genFullPhoneNumber(mContext, callInfo));
            contact.setPhotoResourceId(R.drawable.toyota_callicon);
            ContactsHelper.inertContact(mContext, contact);
            PhoneCallHelper.call(mContext, callInfo);
        }
    }

    /**
     * Doesn't support DTMF call
     */
    public void doNoneDTMFCall() {
        String number = mContext.getString(R.string.CCAS_Phone_Number);
        String uri = "tel://" + number;
        // ACTION_CALL dials at once and needs the CALL_PHONE permission; without it, startActivity
        // throws SecurityException.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
        mContext.startActivity(intent);
    }

    /**
     * @param number   Normal Call
     */
    public void doNormalCall(String number) {
        String uri = "tel://" + number;
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse(uri));
        mContext.startActivity(intent);
    }

    /**
     * @param url Open the web site
     */
    public void openWebSite(String url) {
        Intent intent = new Intent();
        // If no installed app handles the URL, startActivity throws ActivityNotFoundException.
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(url));
        mContext.startActivity(intent);
    }

    public void doCall() {
        doNoneDTMFCall();
    }

    public boolean isEmergency(String jsonString) {
        boolean result = false;
        try {
            // True only when Body.Case.Send911EmergencyHelp is exactly "yes", with the same case;
            // any missing field or bad JSON yields false.
            result = new JSONObject(jsonString).getJSONObject("Body").getJSONObject("Case").getString("Send911EmergencyHelp").equals("yes");
        } catch (JSONException e) {
            LogTool.e("RSAUtils", "isEmergency", e);
        }
        return result;
    }

    public static Object getValue(Object data) {
        // Maps null to JSONObject.NULL because org.json's put with a null value removes the key
        // instead of writing null.
        return data == null ? JSONObject.NULL : data;
    }

    public JSONObject getAddressJson(Address address) {
        JSONObject addresObj = new JSONObject();
        try {
            // Every key is always present, since null parts are written as JSON null. getStreet
            // fills StreetAddress1 and getStreet1 fills StreetAddress2.
            addresObj.put("City", getValue(address.getCity()));
            addresObj.put("State", getValue(address.getState()));
            addresObj.put("StreetAddress1", getValue(address.getStreet()));
            addresObj.put("StreetAddress2", getValue(address.getStreet1()));
            addresObj.put("Zip", getValue(address.getZip()));
        } catch (JSONException e) {
            LogTool.e("RSAUtils", "getAddressJson", e);
        }
        return addresObj;
    }

    public void setBackoff(long backoff) {
        LogTool.d("RSAUtils", "setBackoff:" + backoff);
        // The backoff is kept in the C2DM_DATA preferences; getBackoff falls back to
        // Constants.C2DM.DEFAULT_BACKOFF until one is saved.
        SharePreferencesHelper.saveData(mContext, "C2DM_DATA", "backoff", Long.valueOf(backoff));
    }

    public long getBackoff() {
        return SharePreferencesHelper.getDataLong(mContext, "C2DM_DATA", "backoff", Constants.C2DM.DEFAULT_BACKOFF);
    }

    public void register() {
        // here already set the submitted to ccas is false for next time use
        setSubmittedToCCAS(false);
        String emailOfSender = mContext.getString(R.string.Email_Of_Sender);
        LogTool.d("RSAUtils", "Email_Of_Sender=" + emailOfSender);
        Intent registrationIntent = new Intent("com.google.android.c2dm.intent.REGISTER");
        // the C2DM service lives in Google Services Framework; hosts refuse implicit service intents
        registrationIntent.setPackage("com.google.android.gsf");
        // The C2DM protocol identifies the requesting app through this PendingIntent.
        registrationIntent.putExtra("app", PendingIntent.getBroadcast(
                mContext, 0, new Intent(), 0)); // boilerplate
        registrationIntent.putExtra("sender", emailOfSender);
        mContext.startService(registrationIntent);
    }

    public void sendBroadcast(String Action) {
        Intent intent = new Intent(Action);
        mContext.sendBroadcast(intent);
    }

    public void setSubmittedToCCAS(boolean isSubmitted) {
        LogTool.d("RSAUtils", "setSubmittedToCCAS=" + isSubmitted);
        // The key spelling "submited_to_ccas" must stay identical here and in hasSubmittedToCCAS,
        // or the flag reads back as its default, false.
        SharePreferencesHelper.saveData(mContext, "C2DM_DATA", "submited_to_ccas", Boolean.valueOf(isSubmitted));
    }

    public boolean hasSubmittedToCCAS() {
        boolean isSubmitted = SharePreferencesHelper.getDataBoolean(mContext,
                "C2DM_DATA", "submited_to_ccas", false);
        LogTool.d("RSAUtils", "hasSubmittedToCCAS=" + isSubmitted);
        return isSubmitted;
    }

    public void sendRegisterIdToCCAS(String registrationId) {

        String deviceNumber = ProfileInfoProvider.getProfileInfoInstance(mContext).getPersonInfo().getPhone();
        // Both the token and the profile phone number must be non-null and non-empty; otherwise
        // nothing is sent and only a log line is written.
        if (registrationId != null && deviceNumber != null
                && deviceNumber.length() != 0 && registrationId.length() != 0) {
            // The shutdown flag is reset before the handler is created or reused.
            RegistrationHandler.setIsShutdown(mContext, false);
            if (mHandler == null) {
                mHandler = new RegistrationHandler(mContext);
            }
            RSAHttpHelper rsaHttpHelper = new RSAHttpHelper();
            RSARequestJSONObject rsaRequestJSONObject = new RSARequestJSONObject();
            RequestHeader header = new RequestHeader(mContext, "REG_DEVTKN_PUSH", mContext.getString(R.string.Application_Key));
            rsaRequestJSONObject.setHeader(header);

            JSONObject body = new JSONObject();

            try {
                body.put("DevicePhoneNumber", deviceNumber);
                body.put("DeviceToken", registrationId);
                // The body pairs the device phone number and the C2DM token with the device ID
                // under the REG_DEVTKN_PUSH header.
                body.put("UdId", DeviceUtils.getDeviceId(mContext));

            } catch (JSONException e) {
                e.printStackTrace();
            }
            rsaRequestJSONObject.setBody(body);
            LogTool.d("RSAUtils", "SendCCAS RegisterToken=" + rsaRequestJSONObject.toJSON().toString());
            rsaHttpHelper.doPost(mContext.getString(R.string.CCAS_Mobile_Gateway),
                    rsaRequestJSONObject.toJSON().toString(), mHandler);
        } else {
            LogTool.i("RSAUtils", "please check the phoneNumber");
        }
    }

    public void unRegister() {

        Intent unregIntent = new Intent(
                "com.google.android.c2dm.intent.UNREGISTER");
        unregIntent.putExtra("app", PendingIntent.getBroadcast(
                mContext, 0, new Intent(), 0)); // boilerplate
        mContext.startService(unregIntent);

    }

    public void getNotificationData() {
        LogTool.d("RSAUtils", "getNotificationData");
        Intent service = new Intent(mContext, PushNotificationService.class);
        // Passes the same gateway and key extras as the closed-loop request, but to
        // PushNotificationService.
        service.putExtra("CCAS_GATEWAY", mContext.getString(R.string.CCAS_Mobile_Gateway));
        service.putExtra("ApplicationKey", mContext.getString(R.string.Application_Key));
        mContext.startService(service);
    }

    public static float getDifferentResolutionXY(Context activity, float size) {

        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) activity).getWindowManager().getDefaultDisplay()
                .getMetrics(dm); // Get the screen's display metrics
        // Unlike the int version, nothing is truncated: 100f at density 2.0 gives 133.33.
        return (size * 2) / 3 * dm.density;
    }

    public static int toIntE6(double number) {
        // Scales degrees to millionths and truncates toward zero: 37.1234567 becomes 37123456.
        return (int) (number * 1E6);
    }

    public static double toDouble(int numberE6) {
        // The inverse of toIntE6, up to the precision that truncation lost: 37123456 gives
        // 37.123456.
        return numberE6 / 1E6;
    }

    /**
     * @param context
     * @return Get app's versionName from package
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            // ---get the package info---
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // A missing or empty versionName returns "". A failed lookup also returns "", because
            // versionName keeps its initial value.
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            LogTool.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }


}
