/*
 * Builds the request that reports acceptance of the legal terms. The header is assembled by hand
 * with a fixed service and request type, the device id, and explicit JSON nulls for version and
 * timestamp. The body carries a SubRequest whose Accepted flag is true. Each call returns a new
 * object, so nothing is shared between requests.
 */
package com.lanroren.toyota.models;

import android.content.Context;

import com.zalroria.rsa.utils.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * For send latest terms accepted and return json object.
 */
public class TermsJSONProvider {

    /**
     * JSONException from put is not caught here, so callers must handle it.
     */
    public static JSONObject createJSONObjectTermsConditions(Context context, String applicationKey) throws JSONException {
        JSONObject jsonObjSend = new JSONObject();

        JSONObject objectHeader = new JSONObject();
        objectHeader.put("ApplicationKey", applicationKey);
        objectHeader.put("DevicePlatform", "Android");
        String deviceID = DeviceUtils.getDeviceId(context);
        // Uses the same all-zero fallback as RequestHeader when the device id lookup yields null.
        deviceID = (deviceID == null) ? "0000000000000" : deviceID;
        objectHeader.put("MobileDeviceID", deviceID);
        objectHeader.put("RequestService", "LegalTermsAccepted");
        objectHeader.put("RequestType", "APP_SVC");
        // JSONObject.NULL keeps these keys present with a JSON null value, whereas a plain Java
        // null would leave the keys out.
        objectHeader.put("VersionId", JSONObject.NULL);
        objectHeader.put("RequestTimeStamp", JSONObject.NULL);

        JSONObject objectBody = new JSONObject();

        JSONObject objectSubRequest = new JSONObject();
        objectSubRequest.put("Accepted", true);
        objectBody.put("SubRequest", objectSubRequest);

        jsonObjSend.put("Header", objectHeader);
        jsonObjSend.put("Body", objectBody);

        return jsonObjSend;
    }
}
