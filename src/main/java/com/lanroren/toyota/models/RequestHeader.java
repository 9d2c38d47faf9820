/*
 * Collects the header fields sent with a request. The constructor fills the request type,
 * application key, platform, device id, an empty auth token, the registration id and VIN from the
 * profile provider, and a fixed version. All other fields stay null until a caller sets them.
 * Every field has a plain getter and setter, so a caller builds the header first and then fills
 * fields such as RequestService, RequestTimeStamp or Token before use.
 */
package com.lanroren.toyota.models;

import android.content.Context;

import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.Vehicle;
import com.zalroria.rsa.utils.DeviceUtils;

public class RequestHeader extends MapObject {

    private static final long serialVersionUID = 1L;

    /**
     * Field names match the header keys that TermsJSONProvider writes by hand, such as
     * ApplicationKey, DevicePlatform, MobileDeviceID, RequestService, RequestType, VersionId and
     * RequestTimeStamp.
     */
    private String ApplicationKey;
    private String AuthToken;
    private String DeviceId;
    private String Locale;
    private String RequestNumber;
    private String RequestService;
    private String RequestTimeStamp;
    private String Reserved1;
    private String Reserved2;
    private String RequestType;
    private String DevicePlatform;
    private String MobileDeviceID;
    private String RegistrationID;
    private String VersionId;
    private String Vin;
    private String Password;
    private String ProgramCode;
    private String Source;
    private String Token;

    public RequestHeader(Context ctx, String requestType, String applicationKey) {
        // The profile provider is fetched once and supplies both the registration id and the
        // stored vehicle.
        ProfileInfoProvider profileProvider = ProfileInfoProvider.getProfileInfoInstance(ctx);
        RequestType = requestType;

        ApplicationKey = applicationKey;
        DevicePlatform = "Android";
        String deviceId = DeviceUtils.getDeviceId(ctx);
        // When the device id lookup yields null, a fixed all-zero id is stored, so MobileDeviceID
        // is not null after construction.
        MobileDeviceID = deviceId != null ? deviceId : "0000000000000";

        // AuthToken starts as an empty string rather than null, and callers replace it through
        // setAuthToken.
        setAuthToken("");

        RegistrationID = profileProvider.getRegistrationId();
        Vehicle vehicle = profileProvider.getVehicle();
        // With no stored vehicle the VIN is an empty string. With one, getVehicle is called a
        // second time to read its VIN.
        Vin = (vehicle != null) ? profileProvider.getVehicle().getVin() : "";
        VersionId = "1.0";

        // Each of these assignments reads the field's own getter, so every field keeps its current
        // value. MobileDeviceID stays as set above, and Password, ProgramCode, Source and Token
        // remain null.
        MobileDeviceID = getMobileDeviceID();
        Password = getPassword();
        ProgramCode = getProgramCode();
        Source = getSource();
        Token = getToken();

    }

    public String getApplicationKey() {
        return ApplicationKey;
    }

    public void setApplicationKey(String applicationKey) {
        this.ApplicationKey = applicationKey;
    }

    public String getAuthToken() {
        return AuthToken;
    }

    public void setAuthToken(String authToken) {
        this.AuthToken = authToken;
    }

    /**
     * DeviceId is a separate field from MobileDeviceID and is not set by the constructor, so it is
     * null until setDeviceId is called.
     */
    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.DeviceId = deviceId;
    }

    public String getDevicePlatform() {
        return DevicePlatform;
    }

    public void setDevicePlatform(String devicePlatform) {
        this.DevicePlatform = devicePlatform;
    }

    public String getLocale() {
        return Locale;
    }

    public void setLocale(String locale) {
        this.Locale = locale;
    }

    /**
     * Returns the looked-up device id or the fixed fallback from the constructor, unless
     * setMobileDeviceID has replaced it.
     */
    public String getMobileDeviceID() {
        return MobileDeviceID;
    }

    public void setMobileDeviceID(String mobileDeviceID) {
        this.MobileDeviceID = mobileDeviceID;
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password) {
        this.Password = password;
    }

    public String getProgramCode() {
        return ProgramCode;
    }

    public void setProgramCode(String programCode) {
        this.ProgramCode = programCode;
    }

    public String getRegistrationID() {
        return RegistrationID;
    }

    public void setRegistrationID(String registrationID) {
        this.RegistrationID = registrationID;
    }

    public String getRequestNumber() {
        return RequestNumber;
    }

    public void setRequestNumber(String requestNumber) {
        this.RequestNumber = requestNumber;
    }

    public String getRequestService() {
        return RequestService;
    }

    public void setRequestService(String requestService) {
        this.RequestService = requestService;
    }

    public String getRequestTimeStamp() {
        return RequestTimeStamp;
    }

    public void setRequestTimeStamp(String requestTimeStamp) {
        this.RequestTimeStamp = requestTimeStamp;
    }

    public String getRequestType() {
        return RequestType;
    }

    public void setRequestType(String requestType) {
        this.RequestType = requestType;
    }

    public String getReserved1() {
        return Reserved1;
    }

    public void setReserved1(String reserved1) {
        this.Reserved1 = reserved1;
    }

    public String getReserved2() {
        return Reserved2;
    }

    public void setReserved2(String reserved2) {
        this.Reserved2 = reserved2;
    }

    public String getSource() {
        return Source;
    }

    public void setSource(String source) {
        this.Source = source;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        this.Token = token;
    }

    public String getVersionId() {
        return VersionId;
    }

    public void setVersionId(String versionId) {
        this.VersionId = versionId;
    }

    /**
     * Empty string rather than null when no vehicle was stored when the header was built.
     */
    public String getVin() {
        return Vin;
    }

    public void setVin(String vin) {
        this.Vin = vin;
    }
}
