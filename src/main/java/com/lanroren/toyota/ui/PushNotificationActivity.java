/*
 * Shows the stored push notification message. On start and on restart it parses a JSON string kept
 * in shared preferences, then fills four text views with the service name, arrival estimate,
 * reference number and provider address. It also keeps the provider's phone number and name for
 * the provider call button. init() runs from onCreateEqually, before the lifecycle calls that
 * reach loadData(), because loadData() writes into the views and uses mUtils. Any JSON failure
 * closes the activity.
 */
package com.lanroren.toyota.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lanroren.toyota.R;
import com.lanroren.toyota.utils.ActivityHelper;
import com.lanroren.toyota.utils.RSAUtils;
import com.lanroren.toyota.utils.TextChangeUtil;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.utils.SharePreferencesHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationActivity extends BaseActivity implements OnClickListener {
    private TextView mTextViewService;
    private TextView mTextViewETA;
    private TextView mTextViewReference;
    private TextView mTextViewServiceProviderAddress;
    private RSATextView mButtonCallServiceProvider;
    private RSATextView mButtonCallToyotaRoadside;

    private RSAUtils mUtils;
    /**
     * mNumber and mName are set only by a successful loadData() and read by onClick(), so until
     * then they are null.
     */
    private JSONObject mResponse;

    private String mNumber;
    private String mName;

    @Override
    public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
        // The content view must be set before init() runs, because findViewById only finds views
        // in the current layout.
        ActivityHelper.setLayoutTitle(this, R.layout.push, R.string.push_activity_title);

        init();

    }

    private void init() {
        mUtils = new RSAUtils(this);

        mTextViewService = (TextView) this.findViewById(R.id.TextViewService);
        mTextViewETA = (TextView) this.findViewById(R.id.TextViewETA);
        mTextViewReference = (TextView) this.findViewById(R.id.TextViewReference);
        mTextViewServiceProviderAddress = (TextView) this
                .findViewById(R.id.TextViewServiceProviderAddress);

        mButtonCallServiceProvider = (RSATextView) this.findViewById(R.id.ButtonCallServiceProvider);
        mButtonCallToyotaRoadside = (RSATextView) this.findViewById(R.id.ButtonCallMazdaRoadSide);

        mButtonCallServiceProvider.setOnClickListener(this);
        mButtonCallToyotaRoadside.setOnClickListener(this);
    }

    private void loadData() {
        try {
            // The default "" means a missing message makes the JSONObject constructor throw
            // JSONException, which ends in finish().
            mResponse = new JSONObject(SharePreferencesHelper.getDataString(
                    PushNotificationActivity.this, "PUSH_NOTIFICATION_MESSAGES",
                    "PUSH_NOTIFICATION_MESSAGES", ""));

            mNumber = mResponse.getJSONObject("Body").getJSONObject("ServiceProvider")
                    .getString("PhoneNumber");
            mName = mResponse.getJSONObject("Body").getJSONObject("ServiceProvider")
                    .getString("Name");

            mTextViewService.setText(mResponse.getJSONObject("Body").getJSONObject("Service")
                    .getString("ServiceName"));

            // The type is computed from the whole message text. Type 1 turns an ETA of "15" into
            // "15 min. remaining", and any other value gives "15 min.".
            int notificationType = mUtils.getNotificationType(mResponse.toString());

            if (notificationType == 1) {
                mTextViewETA.setText(mResponse.getJSONObject("Body").getJSONObject("Service")
                        .getString("EstimatedTimeOfArrivalInMinutes")
                        + " min. remaining");
            } else {

                mTextViewETA.setText(mResponse.getJSONObject("Body").getJSONObject("Service")
                        .getString("EstimatedTimeOfArrivalInMinutes")
                        + " min.");
            }

            mTextViewReference.setText(mResponse.getJSONObject("Body").getString(
                    "CustomerReferenceNumber"));

            JSONObject serviceProvider = mResponse.getJSONObject("Body").getJSONObject(
                    "ServiceProvider");

            // State and city are normalised through TextChangeUtil before they go into the last
            // address line.
            String state = serviceProvider.getString("State");
            String city = serviceProvider.getString("City");
            String capitalizedCity = TextChangeUtil.firstCapTextChange(city);
            state = TextChangeUtil.changeStateString(state);

            // The template gives three lines: name; Address1 and Address2; then city, state and
            // zip. The comma follows the city only when the capitalised city is non-empty, so
            // "Dayton" yields "Dayton, OH 45402", while an empty city leaves the line starting
            // with a space.
            String locationStr = mUtils.buildString("{0}\n{1} {2}\n{3} {4} {5}",
                    TextChangeUtil.firstCapTextChange(serviceProvider.getString("Name")),
                    TextChangeUtil.firstCapTextChange(serviceProvider.getString("Address1")),
                    TextChangeUtil.firstCapTextChange(serviceProvider.getString("Address2")),
                    "".equals(capitalizedCity) ? capitalizedCity : capitalizedCity + ",", state,
                    serviceProvider.getString("Zipcode"));

            mTextViewServiceProviderAddress.setText(locationStr);
        } catch (JSONException e) {
            // A missing key or malformed stored text lands here, and the screen closes. Any views
            // already set before the failure keep their text until the activity is gone.
            finish();

        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onStart() follows onRestart() and also calls loadData(), so returning to this screen
        // parses the stored message twice.
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ButtonCallServiceProvider:
                // Uses the number and name captured by the last successful loadData().
                mUtils.doCall(mNumber, mName);
                break;
            case R.id.ButtonCallMazdaRoadSide:

                // The no-argument call takes nothing from the parsed message.
                mUtils.doCall();
                break;
            default:
                break;
        }
    }
}
