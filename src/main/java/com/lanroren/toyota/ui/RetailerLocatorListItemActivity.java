/*
 * Shows one dealer passed in the launching Intent under the key "dealer": its name, street, city
 * line and distance go into text views, and two buttons are wired to this activity's click
 * handler. The call button asks for confirmation in a dialog before dialing the dealer's phone
 * number. The directions button launches a navigation view for the dealer's latitude and
 * longitude. A Localytics session is opened on create, closed and uploaded on pause, and reopened
 * on resume, and each button tap tags an event on it.
 */
package com.lanroren.toyota.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lanroren.toyota.R;
import com.lanroren.toyota.models.Dealer;
import com.lanroren.toyota.utils.ActivityHelper;
import com.lanroren.toyota.utils.RSAUtils;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.exception.RSAException;
import com.localytics.android.LocalyticsSession;

/**
 * displays information about a specific dealer
 *
 */
public class RetailerLocatorListItemActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Set once in onCreateEqually from the Intent extra and read later by the click handlers and
     * the dialog callback.
     */
    private Dealer dealer;
    private LocalyticsSession localyticsSession;

    @Override
    public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
        localyticsSession = new LocalyticsSession(getApplicationContext(), getString(R.string.LOCALYTICS_API_KEY));
        localyticsSession.open();
        localyticsSession.tagScreen("Retailer Locator List Item Screen");
        localyticsSession.upload();
        ActivityHelper.setLayoutTitle(this, R.layout.retailer_listitem, R.string.retailer_locator_listItem_title);

        RSATextView mName = (RSATextView) findViewById(R.id.details_name);
        RSATextView mAddress = (RSATextView) findViewById(R.id.details_address);
        RSATextView mCity = (RSATextView) findViewById(R.id.details_city);
        RSATextView mDistance = (RSATextView) findViewById(R.id.details_distance);
        RSATextView mGetDIRECTION = (RSATextView) findViewById(R.id.details_button);
        RSATextView mPhoneCall = (RSATextView) findViewById(R.id.details_call_button);

        // The launching Intent must carry a serialized Dealer under "dealer", because the lines
        // below dereference it and its address directly.
        dealer = (Dealer) getIntent().getSerializableExtra("dealer");

        mName.setText(dealer.getName());
        mAddress.setText(dealer.getAddress().getStreetAddress1());
        // For example, city "Austin", state "TX" and zip "78701" display as "Austin, TX 78701".
        mCity.setText(dealer.getAddress().getCity() + ", "  + dealer.getAddress().getState() + " " + dealer.getAddress().getZip());
        // A driving distance of 4.2 displays as "4.2 mi".
        mDistance.setText(dealer.getDrivingDistance() + " " + "mi");


        mGetDIRECTION.setOnClickListener(this);
        mPhoneCall.setOnClickListener(this);
    }

    /* (non-Javadoc)
         * @see android.view.View.OnClickListener#onClick(android.view.View)
         */
    @Override
    public void onClick(View v) {
        // Only the two buttons registered in onCreateEqually use this listener, and any other id
        // matches no case.
        switch (v.getId()) {
            case R.id.details_call_button:
                if (localyticsSession != null) {
                    localyticsSession.tagEvent("Call DealersShip Request",null);
                }
                new AlertDialog.Builder(this)
                        .setMessage("Call Toyota Dealership?")
                        .setPositiveButton(R.string.supportmain_alert_call, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                RSAUtils rsaUtils = new RSAUtils(RetailerLocatorListItemActivity.this);
                                // This runs only after the user confirms in the dialog, and it
                                // passes the dealer's number with an empty second argument.
                                rsaUtils.doNormalCall(dealer.getDealerPhoneNumber(), "");
                            }
                        })
                        .setNegativeButton(R.string.supportmain_alert_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.cancel();
                            }
                        }).show();
                break;
            case R.id.details_button:
                if (localyticsSession != null) {
                    localyticsSession.tagEvent("Get Direction Request",null);
                }
                if(dealer !=null){
                    // Coordinates 30.26 and -97.74 give "google.navigation:q=30.26,-97.74", which
                    // the ACTION_VIEW intent hands to an app registered for that scheme.
                    final String getdirectionstext = "google.navigation:q=" + dealer.getGeographicCoordinates().getLatitude() + "," + dealer.getGeographicCoordinates().getLongitude();
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getdirectionstext));
                    startActivity(i);
                }

                break;
        }
    }

    /**
     * The session is closed before the upload so that the events tagged during this visit are
     * included when the screen leaves the foreground.
     */
    @Override
    public void onPauseEqually() throws RSAException {
        if (localyticsSession != null) {
            localyticsSession.close();
            localyticsSession.upload();
        }
    }

    /**
     * Reopens the session closed in onPauseEqually so that later button taps can still be tagged.
     */
    @Override
    public void onResumeEqually() throws RSAException {
        if (localyticsSession != null) {
            localyticsSession.open();
        }
    }



}
