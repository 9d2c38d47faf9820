/*
 * Wraps a request as a header plus a free-form JSON body, and toJSON puts both under the keys
 * Header and Body.
 */
package com.lanroren.toyota.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * For request data to server side, this is the standard requested object format
 */
public class ReqJSONObject extends MapObject {

    private static final long serialVersionUID = 1L;
    private RequestHeader mHeader;
    private JSONObject mBody;

    public RequestHeader getHeader() {
        return mHeader;
    }

    public void setHeader(RequestHeader header) {
        this.mHeader = header;
    }

    public JSONObject getBody() {
        return mBody;
    }

    public void setBody(JSONObject body) {
        this.mBody = body;
    }

    @Override
    public JSONObject toJSON() {
        JSONObject jsonReq = new JSONObject();
        try {
            // setHeader must be called before toJSON, because the header is dereferenced here
            // without a null check.
            jsonReq.put("Header", mHeader.toJSON());
            jsonReq.put("Body", mBody);
        } catch (JSONException e) {
            // A JSONException is only printed, so the caller still gets back an object holding
            // whatever keys were put before the failure.
            e.printStackTrace();
        }
        return jsonReq;
    }

}
