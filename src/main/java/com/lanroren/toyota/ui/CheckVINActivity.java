/*
 * Lets the user add a vehicle, or edit a saved one, by its VIN. The VIN is format-checked and
 * compared against the saved vehicles for duplicates, then posted to the mobile gateway, whose
 * reply is parsed in mHandler. A successful reply with a supported make fills mYear, mMake, mModel
 * and mDriveLine and calls addTable, which inflates a vehicle row holding the save button, plus a
 * remove button in edit mode. Saving writes a Vehicle through ProfileInfoProvider and finishes
 * with RESULT_OK. Buttons are switched on and off by swapping their click listener and background
 * rather than only their enabled flag. Vehicle color comes back from ColorListActivity through
 * onActivityResult.
 */
package com.lanroren.toyota.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanroren.toyota.R;
import com.lanroren.toyota.component.VolvoView;
import com.lanroren.toyota.utils.ActivityHelper;
import com.lanroren.toyota.utils.HttpExceptionType;
import com.lanroren.toyota.utils.InputFilterFactory;
import com.lanroren.toyota.utils.TextChangeUtil;
import com.lanroren.toyota.utils.TransforMethodFactory;
import com.zalroria.rsa.component.RSAEditText;
import com.zalroria.rsa.component.RSAGestureDetector;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.RSARequestJSONObject;
import com.zalroria.rsa.models.RequestHeader;
import com.zalroria.rsa.models.Vehicle;
import com.zalroria.rsa.utils.DeviceUtils;
import com.zalroria.rsa.utils.DialogHelper;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.NetworkUtils;
import com.zalroria.rsa.utils.ParameterCheckHelper;
import com.zalroria.rsa.utils.PropertiesHelper;
import com.zalroria.rsa.utils.RSAHttpHelper;
import com.localytics.android.LocalyticsSession;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Passes itself as the dialog callback to NetworkUtils.isConnected and HttpExceptionType, and as
 * the listener to RSAGestureDetector, which is why both interfaces are implemented here.
 */
public class CheckVINActivity extends BaseActivity implements DialogHelper.RSADialogCallback,
        GestureDetector.OnGestureListener {
    /**
     * localyticsSession
     */
    private LocalyticsSession localyticsSession;

    /**
     * activityMode holds one of these two values, fixed in onCreateEqually; the later add/edit
     * branches switch on it.
     */
    private static final int addMode = 0;
    private static final int editMode = 1;

    private int activityMode;
    private ArrayList<Vehicle> vehiclesList = null;
    private AlertDialog alert = null;
    private ProgressDialog mProgressDialog = null;
    private RSAEditText mEditNickName;
    private RSAEditText mEditVin;
    private RSATextView mVerifyButton;
    private RSATextView mDone;
    private RSATextView mRemove;
    private TextView mVehicleColorName;
    private TextView mWhereVIN;
    private String mVin;
    private String mColor;
    private String mNickName;
    private String mYear = "";
    private int mColorItem;
    /**
     * -1 selects add mode; any other value is an index into the profile's vehicle list and selects
     * edit mode.
     */
    private int mVehiclePosition = -1;
    private LinearLayout mLinearLayout;
    private LinearLayout mVINLinearLayout;
    private RelativeLayout mRelativeLayout;
    /**
     * Set only by a successful verification and cleared by the add-mode VIN focus listener. It
     * gates textChangeMonitorSecond.
     */
    private boolean isValidVin = false;
    private TextView mVehicleName;
    private String mMake = "";
    private String mModel = "";
    private String mDriveLine = "";
    /**
     * Properties file read by isSupportedMake for the appType key.
     */
    private static String CONF_PATH_NAME = "conf/volvo.properties";
    private ProfileInfoProvider profileInfoProvider = null;
    private RSAGestureDetector mDetector = null;

    private String mTempVin = ""; // Last verified VIN
    private String mOldVin = ""; // VIN of the vehicle being edited

    int changeCase;
    String srString;
    /**
     * Reset to false by verifyVin and set from the gateway header's Success flag; addVehicle saves
     * nothing unless it is true.
     */
    private boolean mSuccess;

    @Override
    public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
        // The base class runs first so the layout helpers below work on an initialized activity.
        super.onCreateEqually(savedInstanceState);
        // localytics Session start.
        localyticsSession = new LocalyticsSession(this.getApplicationContext(),
                getString(R.string.LOCALYTICS_API_KEY));
        // The session is opened here and closed in onPauseEqually; every tagEvent call below
        // checks it for null first.
        localyticsSession.open();
        localyticsSession.tagScreen("CheckVIN Screen");
        localyticsSession.upload();

        activityMode = addMode;
        mDetector = new RSAGestureDetector(this);
        profileInfoProvider = ProfileInfoProvider.getProfileInfoInstance(this);
        vehiclesList = profileInfoProvider.getVehicles();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // If extras exist but lack this key, Bundle.getInt returns 0, which selects edit mode
            // for the first saved vehicle.
            mVehiclePosition = bundle.getInt("which_vehicle");
        }

        if (mVehiclePosition == -1) {
            activityMode = addMode;
            ActivityHelper.setLayoutTitle(this, R.layout.vin, R.string.vinTitle);
        } else {
            activityMode = editMode;
            ActivityHelper.setLayoutTitle(this, R.layout.vin, R.string.vin_edit_Title);

        }

        // The layout is already set above, so both init methods can look up the same view ids from
        // R.layout.vin.
        switch (activityMode) {
        case addMode:
            initAddMode();
            break;

        case editMode:
            initEditMode();
            break;
        }
    }

    private void verifyVin() {
        // Cleared up front, so a save pressed while this request is pending cannot reuse an
        // earlier verification's success.
        mSuccess = false;
        // The input is uppercased before the format check, so lowercase typing passes and matches
        // the stored VINs. mVin keeps the last verified VIN until the gateway accepts this one.
        String vin = mEditVin.getText().toString().toUpperCase();
        mColor = mVehicleColorName.getText().toString();
        mNickName = TextChangeUtil.firstCapText(mEditNickName.getText().toString());
        
        // On a bad format no request is sent, and any inflated vehicle row is removed so its save
        // button disappears with it.
        if (!ParameterCheckHelper.checkUpperAndNumber(vin)) {
            DialogHelper.alertDialog(this, R.string.vin_error_format, R.string.ok);
            clearLinearLayout(mLinearLayout);
        } else {
            // Kept in a field so that checkVIN's early exits, onPauseEqually and mHandler can all
            // dismiss this one dialog.
            mProgressDialog = new ProgressDialog(this);
            String msg = this.getResources().getString(R.string.verifying_VIN);
            DialogHelper.progressDialog(mProgressDialog, this, ProgressDialog.STYLE_SPINNER, msg);
            checkVIN(vin);
        }
    }

    @Override
    public void onStopEqually() throws RSAException {
        super.onStopEqually();
    }

    @Override
    public void onPauseEqually() throws RSAException {
        // Closing and uploading on pause pairs with the open in onCreateEqually.
        if (localyticsSession != null) {
            localyticsSession.close();
            localyticsSession.upload();
        }
        // Dismissing on pause keeps the spinner from staying up after a reply arrives for a paused
        // screen.
        dismissProgressDialog();
    }

    /**
     * Called only after verifyVin has shown the progress dialog. Every path that does not post the
     * request dismisses it here, and a posted request leaves it for mHandler to close.
     */
    public void checkVIN(String vin) {
        // vin check
        boolean isNewVin = true;
        InputMethodManager imm = (InputMethodManager) getSystemService(CheckVINActivity.INPUT_METHOD_SERVICE);
        // The keyboard is hidden before any duplicate dialog or spinner appears.
        imm.hideSoftInputFromWindow(mEditVin.getWindowToken(), 0);
        if (mVehiclePosition != -1) {
            ArrayList<Vehicle> list = profileInfoProvider.getVehicles();
            for (int i = 0; i < list.size(); i++) {
                String savedVin = list.get(i).getVin();
                // The edited vehicle's own index is skipped, so re-verifying its unchanged VIN
                // passes. Example: saved [A, B], editing index 1, entering A shows the duplicate
                // dialog, entering B goes on to the gateway.
                if (mVehiclePosition != i && savedVin.equals(vin)) {
                    showSameVinDialog(getString(R.string.vin_repeat_error));
                    isNewVin = false;
                    break;
                }
            }
        } else {
            ArrayList<Vehicle> vehicleList = profileInfoProvider.getVehicles();
            if (vehicleList.size() > 0) {
                for (Vehicle vehicle : vehicleList) {
                    String savedVin = vehicle.getVin();
                    // Add mode compares against every saved vehicle, since none of them is the one
                    // being added.
                    if (savedVin.equals(vin)) {
                        showSameVinDialog(getString(R.string.vin_repeat_error));
                        isNewVin = false;
                    }
                }
            }
        }

        if (isNewVin) {
            // The activity is passed as the RSADialogCallback, which is how onRetry can be reached
            // from the offline dialog.
            if (NetworkUtils.isConnected(this, R.string.network_offline_title,
                    R.string.network_offline, R.string.retry, R.string.close, this)) {
                // The "VIN_DCD" type set here is the value mHandler compares against the reply's
                // ResponseType.
                RequestHeader header = new RequestHeader(this, "VIN_DCD",
                        this.getString(R.string.Application_Key));
                taskdoPost(header, vin);
            } else {
                dismissProgressDialog();
            }
        } else {
            dismissProgressDialog();
        }
    }
    
    private void showSameVinDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Non-cancelable, so the only way out is the button, which also empties the VIN field for
        // a fresh entry.
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mEditVin.setText("");
                        dialog.cancel();
                    }
                });
        alert = builder.create();
        alert.setCancelable(false);
        alert.show();
    }

    private void initView() {
        /**
         * initialization
         */
        mWhereVIN = (TextView) this.findViewById(R.id.whereVin);
        // Underlining the link-style text needs the paint flag, because a plain TextView has no
        // underline attribute.
        mWhereVIN.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mWhereVIN.getPaint().setAntiAlias(true);
        mEditNickName = (RSAEditText) this.findViewById(R.id.nick_name_edit);
        /* Hint text color */
        mEditNickName.setHintTextColor(getResources().getColor(R.color.hitColor));
        mEditNickName.setTypeface(null);
        // The tag is later passed to textChangeMonitor in edit mode.
        mEditNickName.setTag("PersonNickName");
        mEditNickName.setTransformationMethod(TransforMethodFactory.factory(mEditNickName));
        mEditVin = (RSAEditText) this.findViewById(R.id.VINCode);
        /* Hint text color */
        mEditVin.setHintTextColor(getResources().getColor(R.color.hitColor));
        mEditVin.setTypeface(null);
        mEditVin.setTag("Vin");
        mEditVin.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        mEditVin.setTransformationMethod(TransforMethodFactory.factory(mEditVin));
        // Every typed character goes through the VIN input filter before verifyVin's format check
        // sees it.
        mEditVin.setFilters(new InputFilter[] {InputFilterFactory.createVINInputFilter()});
        mVerifyButton = (RSATextView) this.findViewById(R.id.verify_vin);
        mVINLinearLayout = (LinearLayout) this.findViewById(R.id.VinLinearLayout);
        mVehicleColorName = (TextView) this.findViewById(R.id.vin_color_content);
        /* Hint text color */
        mVehicleColorName.setHintTextColor(getResources().getColor(R.color.hitColor));
        mVehicleColorName.setTypeface(null);

        /**
         * Vehicle color
         */
        mRelativeLayout = (RelativeLayout) this.findViewById(R.id.vin_color_row);

        RSATextView colorContent = (RSATextView) findViewById(R.id.vin_color_content);
        // Every touch is forwarded to mDetector, whose gesture callbacks (onSingleTapUp,
        // onLongPress) open the color list; the bind view is set only when the touched view is a
        // LinearLayout.
        colorContent.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Get the view clicked on
                if (v instanceof LinearLayout) {

                    if (localyticsSession != null) {
                        localyticsSession.tagEvent("Vehicle Color Request", null);
                    }

                    // Try to set it from the view
                    mDetector.setBindView(v);
                }
                return mDetector.onTouchEvent(event);
            }

        });

        /**
         * When select the other part of VIN linearlayout
         */
        mVINLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mVINLinearLayout.clearFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(CheckVINActivity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }

        });

        /**
         * "Where is my VIN" click shows a help dialog
         */
        mWhereVIN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                VolvoView helpView = new VolvoView(CheckVINActivity.this, R.string.fondVin,
                        R.string.close);
                View view = helpView.getView();

                // The close button uses CloseVinHelpListener, whose empty onClick is enough
                // because an AlertDialog button dismisses its dialog after the listener runs.
                AlertDialog dialog = new AlertDialog.Builder(CheckVINActivity.this)
                        .setPositiveButton(R.string.close, new CloseVinHelpListener()).create();
                dialog.setView(view);

                dialog.show();
            }
        });

        /**
         * verify vin button Click onClick
         */
        mVerifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (localyticsSession != null) {
                    localyticsSession.tagEvent("Verify VIN  Request", null);
                }

                verifyVin();
            }
        });

        mEditVin.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {

                int action = event.getAction();
                if (v instanceof RSAEditText) {
                    // Reassigns the field to the touched view, which is the same VIN field the
                    // listener was set on.
                    mEditVin = (RSAEditText) v;
                    View itemview = (View) mEditVin.getParent();

                    switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        itemview.setBackgroundResource(R.drawable.btn_half_default);
                        break;
                    default:
                        itemview.setBackgroundResource(R.drawable.btn_half_default);
                        break;
                    }
                }
                // Returning false leaves the event to the EditText, so focus, cursor placement and
                // the keyboard still work.
                return false;
            }
        });

        // display vehicle name
        mVehicleName = (TextView) this.findViewById(R.id.vehicleName);
    }

    /**
     * initAddmode
     */
    private void initAddMode() {

        // No save-enabling listeners are set here; mHandler attaches them after the first
        // successful verification.
        initView();

    }

    /**
     * Used in add mode after verification. It enables save only when the text really changed, a
     * save button exists, and isValidVin is still true, so an edited but unverified VIN keeps save
     * off.
     */
    private TextWatcher textChangeMonitorSecond() {
        return new TextWatcher() {
            String oldText;
            String currentText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // The snapshot taken before the edit is compared in afterTextChanged, so replacing
                // text with identical text does not count as a change.
                this.oldText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                this.currentText = s.toString();
                if (!this.oldText.equals(this.currentText.toString()) && mDone != null
                        && isValidVin) {
                    enableSaveButton(mDone);
                }
            }

        };
    }

    /**
     * editmode init interface
     */
    private void initEditMode() {
        initView();

        if (vehiclesList != null && mVehiclePosition != -1) {
            Vehicle vehicle = vehiclesList.get(mVehiclePosition);
            mColor = vehicle.getColor();
            mVin = vehicle.getVin();
            // Both start as the stored VIN: mTempVin tracks the last verified VIN, and mOldVin is
            // passed to updateVehicle to identify the stored entry.
            mTempVin = mVin;
            mOldVin = mVin;
            mNickName = TextChangeUtil.firstCapText(vehicle.getNickName());
            // The VIN and nickname text are set before their listeners are attached, so this
            // initial fill does not trigger them.
            mEditVin.setText(mVin);

            // Any focus change, gaining or losing, re-enables verify and grays save, so a changed
            // VIN must be verified again before saving. Before addTable, mDone is null and the
            // disable call is a no-op because of its instanceof check.
            mEditVin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    enableVerifyVINButton(mVerifyButton);
                    disableSaveButton(mDone);
                }
            });
            mEditNickName.setText(mNickName);
            mEditNickName.addTextChangedListener(textChangeMonitor(mEditNickName.getTag()
                    .toString()));
            mVehicleColorName.setText(checkParamNull(mColor));
            mVehicleColorName.addTextChangedListener(textChangeMonitor(null));

            // Only a stored VIN in valid format gets its row rebuilt from the saved year, make,
            // model and drive line, with no new gateway request.
            if (mVin != null && !"".equalsIgnoreCase(mVin.trim()) && ParameterCheckHelper.checkUpperAndNumber(mVin)) {
                mYear = String.valueOf(vehicle.getYear());
                mMake = vehicle.getMake();
                mModel = vehicle.getModel();
                mDriveLine = vehicle.getDriveLine();
                addTable();

                // addTable enables save in edit mode; it is grayed again here until the user
                // changes something, and verify is grayed because the VIN is already verified.
                disableSaveButton(mDone);
                disableVerifyVINButton(mVerifyButton);

            }
        }
    }

    /**
     * Returns true and shows a dialog when the nickname is taken. In edit mode the edited
     * vehicle's own index is skipped. Example: saved nicknames ["Car", "Van"], editing index 0,
     * typing "van" becomes "Van" via firstCapText and matches index 1. Saved empty nicknames never
     * match.
     */
    private Boolean isSaveSameNickName() {
        if (mVehiclePosition == -1) {
            ArrayList<Vehicle> list = profileInfoProvider.getVehicles();
            Iterator<Vehicle> iterator = list.iterator();
            while (iterator.hasNext()) {
                Vehicle vehicle = iterator.next();
                String name = vehicle.getNickName();
                String vin = vehicle.getVin();

                String inputName;
                if (mEditNickName.getText().toString() != null
                        && !mEditNickName.getText().toString().equals("")) {
                    inputName = TextChangeUtil.firstCapText(mEditNickName.getText().toString());
                } else {
                    inputName = mEditNickName.getText().toString();
                }

                // In the add branch, the vehicle whose VIN equals the last verified VIN is not
                // treated as a conflict.
                if (name.equals(inputName) && !vin.equals(mTempVin) && !name.equals("")) {
                    showSameNickNameDialog(getResources().getString(R.string.nickname_repeat_error));
                    return true;
                }
            }
        } else {
            ArrayList<Vehicle> list = profileInfoProvider.getVehicles();
            String editNickName = mEditNickName.getText().toString().trim();
            for (int i = 0; i < list.size(); i++) {
                String name = list.get(i).getNickName();
                if (mVehiclePosition != i && name.equals(TextChangeUtil.firstCapText(editNickName))
                        && !name.equals("")) {
                    showSameNickNameDialog(getResources().getString(R.string.nickname_repeat_error));
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Checks whether the entered nickname is already used by a saved vehicle
     * and shows a dialog if so
     */
    private Boolean isDoneSameNickName() {
        ArrayList<Vehicle> list = profileInfoProvider.getVehicles();
        String editNickName = mEditNickName.getText().toString().trim();
        for (int i = 0; i < list.size(); i++) {
            String name = list.get(i).getNickName();
            if (name.equals(TextChangeUtil.firstCapText(editNickName)) && !name.equals("")) {
                showSameNickNameDialog(getResources().getString(R.string.nickname_repeat_error));
                return true;
            }
        }

        return false;
    }

    /**
     *
     * the dialog if same nickname
     */
    private void showSameNickNameDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The close button empties the nickname field so the user must type a different one.
        builder.setMessage(message).setCancelable(false)
                .setPositiveButton(this.getString(R.string.close), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        mEditNickName.setText("");
                        dialog.cancel();
                    }
                });
        alert = builder.create();
        alert.show();
    }

    /**
     * Attached in edit mode to the nickname and color fields. Whatever the tag, a real change,
     * judged by the before/after text comparison, enables the save button once it exists.
     */
    private TextWatcher textChangeMonitor(final String tag) {
        return new TextWatcher() {
            String oldText;
            String currentText;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                this.oldText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                this.currentText = s.toString();

                if (!this.oldText.equals(this.currentText.toString()) && mDone != null) {
                    if (tag != null) {
                        if (tag.equalsIgnoreCase("Vin")) {
                            enableSaveButton(mDone);
                        } else {
                            enableSaveButton(mDone);
                        }
                    } else {
                        enableSaveButton(mDone);
                    }
                }
            }

        };
    }

    /**
     * Create the pressed/enabled background selector for a button
     *
     * @return
     */
    private StateListDrawable createDrawableSelector() {
        // StateListDrawable uses the first entry whose states match, so the pressed entry must
        // come before the enabled one or the pressed image would never show.
        StateListDrawable bg = new StateListDrawable();
        Drawable pressed = getResources().getDrawable(R.drawable.btn_lg_selected);
        Drawable unpressed = getResources().getDrawable(R.drawable.btn_lg_default);

        bg.addState(new int[] {android.R.attr.state_pressed, }, pressed);
        bg.addState(new int[] {android.R.attr.state_enabled, }, unpressed);
        return bg;
    }

    private void disableVerifyVINButton(final View v) {
        if (v instanceof RSATextView) {
            RSATextView textView = (RSATextView) v;
            // Removing the listener as well as disabling means a stray click cannot call
            // verifyVin.
            textView.setOnClickListener(null);
            textView.setBackgroundResource(R.drawable.btn_lg_gray);
            textView.setTextColor(Color.parseColor("#bcbfc4"));
            textView.setEnabled(false);
        }

    }

    private void enableVerifyVINButton(final View v) {
        if (v instanceof RSATextView) {
            RSATextView textView = (RSATextView) v;
            textView.setEnabled(true);
            textView.setTextColor(getResources().getColorStateList(R.drawable.text_button_color));
            // The listener is installed again here because disableVerifyVINButton removed it.
            textView.setBackgroundDrawable(createDrawableSelector());
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (localyticsSession != null) {
                        localyticsSession.tagEvent("Verify VIN  Request", null);
                    }

                    verifyVin();
                }
            });
        }

    }

    /**
     * disableSaveButton
     *
     * @param v
     */
    private void disableSaveButton(final View v) {
        // Save is disabled by dropping its listener and graying it; its enabled flag is left
        // unchanged. A null view fails the instanceof check, so the call does nothing.
        if (v instanceof RSATextView) {
            RSATextView textView = (RSATextView) v;
            textView.setOnClickListener(null);
            textView.setBackgroundResource(R.drawable.btn_lg_gray);
            textView.setTextColor(Color.parseColor("#bcbfc4"));
        }

    }

    /**
     * enableSaveButton
     *
     * @param v
     */
    private void enableSaveButton(final View v) {
        if (v instanceof RSATextView) {
            RSATextView textView = (RSATextView) v;
            // Attaching mDoneClickListener is what makes save actually work; the background and
            // text color only show the state.
            textView.setOnClickListener(mDoneClickListener);
            textView.setBackgroundResource(R.drawable.btn_lg_selected);
            textView.setTextColor(Color.parseColor("#FFFFFF"));

        }
    }

    private void addTable() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // Each call empties linearLayout01 before adding the inflated row, so repeated
        // verifications leave a single row and rebind mVehicleName, mRemove and mDone to it.
        mLinearLayout = (LinearLayout) this.findViewById(R.id.linearLayout01);

        View myView = inflater.inflate(R.layout.vin_vehicle, null);
        LinearLayout layOut = (LinearLayout) myView.findViewById(R.id.myLayout);
        mLinearLayout.removeAllViews();
        mLinearLayout.addView(layOut);
        mVehicleName = (TextView) layOut.findViewById(R.id.vehicleName);

        // display vehicle name
        StringBuffer sb = new StringBuffer();
        // checkParamNull turns null markers into empty text. Example: year "2012", make "M", model
        // "X", drive line "null" gives "2012 M X " with a trailing space.
        sb.append(checkParamNull(mYear));
        sb.append(" ");
        sb.append(checkParamNull(mMake));
        sb.append(" ");
        sb.append(checkParamNull(mModel));
        sb.append(" ");
        sb.append(checkParamNull(mDriveLine));

        mVehicleName.setText(sb);

        // Removing a vehicle only applies to an existing entry, so the remove button is wired and
        // shown only in edit mode.
        if (activityMode == editMode) {
            // remove button
            mRemove = (RSATextView) layOut.findViewById(R.id.remove);
            mRemove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (localyticsSession != null) {

                        localyticsSession.tagEvent("Delete Vehicle Request", null);
                    }
                    showRemoveDialog(getResources().getString(R.string.vin_remove));
                }

            });
            mRemove.setVisibility(View.VISIBLE);
        }

        // Save button
        mDone = (RSATextView) layOut.findViewById(R.id.done);
        mDone.setText("SAVE VEHICLE");
        // In add mode the listener is set directly, keeping the row's own button styling. In edit
        // mode enableSaveButton also applies the enabled look, which initEditMode may then gray
        // out again.
        if (activityMode == addMode) {
            mDone.setOnClickListener(mDoneClickListener);
        } else if (activityMode == editMode) {
            enableSaveButton(mDone);
        }

    }

    private void showRemoveDialog(String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg).setCancelable(false)
                .setPositiveButton("Remove", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Need a judge whether the remove button is effective
                        if (!profileInfoProvider.getVehicles().isEmpty()
                                && mVehiclePosition < profileInfoProvider.getVehicles().size()) {
                            Vehicle vehicle = profileInfoProvider.getVehicles().get(
                                    mVehiclePosition);
                            String vin = vehicle.getVin();
                            profileInfoProvider.removeVehicle(mVehiclePosition);
                            Intent mIntent = new Intent();
                            Bundle mBundle = new Bundle();
                            mBundle.putString("value", mVin);
                            mBundle.putString("value_nickname", vin);
                            mIntent.putExtras(mBundle);
                            // The result goes to the caller before finish; the dialog is cancelled
                            // on both paths.
                            setResult(RESULT_OK, mIntent);
                            finish();
                        }
                        dialog.cancel();
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        alert = builder.create();
        alert.show();
    }

    private void dismissProgressDialog() {
        // Safe to call when no dialog was ever created, or when it is already closed, because of
        // the null and isShowing checks.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the result code is checked, so any RESULT_OK is treated as a color pick, whatever
        // the request code.
        switch (resultCode) {
        // Deal with user change vehicle color
        case RESULT_OK:
            Bundle bundle = data.getExtras();
            mColor = bundle.getString("color");
            mColorItem = bundle.getInt("colorItem");
            // Written to a static on ProfileEditActivity, which onLongPress reads back as the
            // preselected color.
            ProfileEditActivity.COLOR_KEY = mColorItem;
            TextView color = (TextView) findViewById(R.id.vin_color_content);
            /* Setting color */
            color.setHintTextColor(getResources().getColor(R.color.hitColor));
            color.setTypeface(null);
            // Setting the text fires any color watcher already attached, so picking a new color
            // can enable save.
            color.setText(mColor);
            break;

        default:
            break;
        }
    }

    /**
     * Done button click
     */
    private View.OnClickListener mDoneClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            if (localyticsSession != null) {
                localyticsSession.tagEvent("Save Vehicle Request", null);
            }

            // Each save fetches the provider instance again and passes it down to addVehicle or
            // updateVehicle.
            ProfileInfoProvider profileInfoProviderTmp = ProfileInfoProvider
                    .getProfileInfoInstance(CheckVINActivity.this);

            if (activityMode == addMode) {
                // A duplicate nickname stops the save and shows a dialog from the check itself.
                // addVehicle also needs a successful verification, while updateVehicle does not
                // check mSuccess.
                if (!isDoneSameNickName()) {
                    addVehicle(profileInfoProviderTmp);
                }
            } else if (activityMode == editMode) {
                if (!isSaveSameNickName()) {

                    updateVehicle(profileInfoProviderTmp);
                }

            }

        }
    };

    /**
     * Replaces a null marker with an empty string
     *
     * @param str
     * @return
     */
    private String checkParamNull(String str) {
        // Only the literal text "null", which optString can return for a JSON null, is turned into
        // "". Any other text, including an empty string, is returned unchanged.
        String string = str;
        if (string.equals(JSONObject.NULL) || "null".equals(string)) {
            string = "";
        }
        return string;
    }

    /**
     * ADD one vehicle
     *
     * @param profileInfoProviderTmp
     */
    private void addVehicle(ProfileInfoProvider profileInfoProviderTmp) {
        if (mSuccess) {
            if (profileInfoProviderTmp != null) {
                mColor = mVehicleColorName.getText().toString();
                mNickName = TextChangeUtil.firstCapText(mEditNickName.getText().toString());

                Vehicle newVehicle = new Vehicle();
                newVehicle.setColor(mColor);
                newVehicle.setDeviceID(DeviceUtils.getDeviceId(CheckVINActivity.this));
                if (mNickName == null || mNickName.equals("")) {
                    // An empty nickname falls back to the verified VIN, and this value is also
                    // returned to the caller as "value_nickname".
                    mNickName = mVin;
                }
                newVehicle.setNickName(mNickName);
                newVehicle.setVin(mVin);
                newVehicle.setMake(mMake);
                newVehicle.setModel(mModel);
                newVehicle.setDriveLine(mDriveLine);
                // An empty Year from optString, or the text "null", is stored as 0, the unset year.
                newVehicle.setYear("".equals(checkParamNull(mYear)) ? 0 : Integer.parseInt(mYear));
                profileInfoProviderTmp.addVehicle(newVehicle);
            }
            // The result intent carries the VIN and the final nickname, and setResult hands them
            // back to the caller.
            Intent mIntent = new Intent(CheckVINActivity.this, ProfileEditActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("value", mVin);
            mBundle.putString("value_nickname", mNickName);
            mIntent.putExtras(mBundle);
            setResult(RESULT_OK, mIntent);

            finish();
        }

    }

    /**
     * UPDATE one vehicle
     *
     * @param profileInfoProviderTmp
     */
    private void updateVehicle(ProfileInfoProvider profileInfoProviderTmp) {
        // The Vehicle object is read from the shared provider's list and changed in place, then
        // passed to updateVehicle together with mOldVin, the VIN it had when the screen opened.
        ArrayList<Vehicle> vehiclesList = profileInfoProvider.getVehicles();
        if (vehiclesList != null && mVehiclePosition != -1) {
            Vehicle vehicle = vehiclesList.get(mVehiclePosition);
            mColor = mVehicleColorName.getText().toString();
            mNickName = TextChangeUtil.firstCapText(mEditNickName.getText().toString());
            vehicle.setColor(mColor);
            vehicle.setDeviceID(DeviceUtils.getDeviceId(CheckVINActivity.this));
            if (mNickName == null || mNickName.equals("")) {
                mNickName = mVin;
            }
            vehicle.setNickName(mNickName);
            // mVin is the stored VIN unless a newer gateway reply replaced it with the verified
            // one.
            vehicle.setVin(mVin);
            vehicle.setMake(mMake);
            vehicle.setModel(mModel);
            vehicle.setDriveLine(mDriveLine);
            vehicle.setYear("".equals(checkParamNull(mYear)) ? 0 : Integer.parseInt(mYear));
            if (mOldVin != null) {
                profileInfoProviderTmp.updateVehicle(mVehiclePosition, vehicle, mOldVin);
            }

            Intent mIntent = new Intent(CheckVINActivity.this, ProfileEditActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("value", mVin);
            mBundle.putString("value_nickname", mNickName);
            mIntent.putExtras(mBundle);
            setResult(RESULT_OK, mIntent);
            finish();
        }

    }

    /**
     * Retries the VIN verification request
     *
     * @see com.zalroria.rsa.utils.DialogHelper.RSADialogCallback#onRetry
     */
    @Override
    public void onRetry() {
        // close the progress dialog
        dismissProgressDialog();
        // Builds a fresh progress dialog because the old one was just dismissed. Unlike checkVIN,
        // it rereads the VIN field and goes straight to the network check and post, with no
        // duplicate check.
        mProgressDialog = new ProgressDialog(this);
        String msg = this.getResources().getString(R.string.verifying_VIN);
        DialogHelper.progressDialog(mProgressDialog, this, ProgressDialog.STYLE_SPINNER, msg);

        if (NetworkUtils.isConnected(this, R.string.network_offline_title,
                R.string.network_offline, R.string.retry, R.string.close, this)) {
            RequestHeader header = new RequestHeader(this, "VIN_DCD",
                    this.getString(R.string.Application_Key));
            String vin = mEditVin.getText().toString().toUpperCase();
            taskdoPost(header, vin);
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void onEnter() {
    }

    @Override
    public void onClose() {
    }

    // handle message from server.
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // Replies arriving after the activity started finishing are ignored, so no dialog is
            // shown on a closing window.
            if (!isFinishing()) {
                dismissProgressDialog();

                JSONObject jsonObject;
                switch (msg.what) {

                case Constants.EVENT_TIME_TO_LOAD_DATA:
                    if (msg.obj instanceof Exception) {
                        Exception exception = (Exception) msg.obj;
                        // The exception's cause is classified by HttpExceptionType. When that call
                        // returns true, the verified VIN and the vehicle row are cleared, so a
                        // later save cannot use stale data.
                        Throwable cause = exception.getCause();

                        if (HttpExceptionType.exceptionTypeAlert(CheckVINActivity.this, cause,
                                CheckVINActivity.this)) {
                            dismissProgressDialog();
                            mVin = "";
                            clearLinearLayout(mLinearLayout);
                        }

                    } else if (msg.obj instanceof JSONObject) {
                        jsonObject = (JSONObject) msg.obj;
                        LogTool.d("main handle", jsonObject.toString());
                        try {
                            Object object = jsonObject.get("Body");
                            // A JSON null body means the gateway found no vehicle; only a reply
                            // whose ResponseType is "VIN_DCD" shows the format error.
                            if (JSONObject.NULL.equals(object)) {
                                dismissProgressDialog();
                                if (jsonObject.getJSONObject("Header").getString("ResponseType")
                                        .equals("VIN_DCD")) {
                                    DialogHelper.alertDialog(CheckVINActivity.this,
                                            R.string.vin_error_format, R.string.ok);
                                    clearLinearLayout(mLinearLayout);
                                }
                            } else {
                                JSONObject header = jsonObject.getJSONObject("Header");
                                JSONObject body = jsonObject.getJSONObject("Body").getJSONObject(
                                        "Vehicle");
                                // These fields are overwritten before Success is checked, but
                                // addVehicle still saves nothing unless mSuccess is true.
                                mYear = body.optString("Year");
                                mMake = body.optString("Make");
                                mModel = body.optString("Model");
                                mDriveLine = body.optString("DriveLine");
                                mVin = body.optString("Vin");
                                mColor = body.optString("Color");
                                mSuccess = header.optBoolean("Success");
                                boolean makeSupported = isSupportedMake(mMake);
                                // Both modes need the Success flag and a make that isSupportedMake
                                // accepts.
                                if (mSuccess && makeSupported) {

                                    if (activityMode == editMode) {

                                        dismissProgressDialog();
                                        // Clearing focus here fires the edit-mode focus listener,
                                        // so it runs before the verify button is grayed below.
                                        mEditVin.clearFocus();
                                        mTempVin = mVin;
                                        isValidVin = true;
                                        if (mVerifyButton != null) {
                                            disableVerifyVINButton(mVerifyButton);
                                        }

                                        addTable();
                                    } else if (activityMode == addMode) {
                                        dismissProgressDialog();
                                        mEditVin.clearFocus();
                                        mTempVin = mVin;
                                        isValidVin = true;

                                        if (mVerifyButton != null) {
                                            disableVerifyVINButton(mVerifyButton);
                                        }

                                        // The row is built before the listeners below, so mDone
                                        // exists when textChangeMonitorSecond checks it.
                                        addTable();
                                        // When click vin input frame,change the
                                        // VIN the button to light.
                                        mEditVin.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                                            @Override
                                            public void onFocusChange(View v, boolean hasFocus) {
                                                isValidVin = false;
                                                enableVerifyVINButton(mVerifyButton);
                                                disableSaveButton(mDone);
                                            }
                                        });
                                        // These watchers are added on each successful verification
                                        // in add mode.
                                        mEditNickName
                                                .addTextChangedListener(textChangeMonitorSecond());
                                        mVehicleColorName
                                                .addTextChangedListener(textChangeMonitorSecond());
                                    }

                                } else {
                                    // An unsupported make shows its own alert and drops the row.
                                    if (!makeSupported) {
                                        dismissProgressDialog();
                                        DialogHelper.alertDialog(CheckVINActivity.this,
                                                R.string.vin_incorrect, R.string.ok);
                                        clearLinearLayout(mLinearLayout);
                                    }
                                }

                            }

                        } catch (JSONException e) {
                            // Any missing Header, Body or Vehicle key lands here and is reported
                            // as a VIN format error.
                            dismissProgressDialog();
                            DialogHelper.alertDialog(CheckVINActivity.this, R.string.vin_error_format,
                                    R.string.ok);
                            clearLinearLayout(mLinearLayout);
                            e.printStackTrace();
                        }
                    }
                    break;
                default:
                    break;
                }
            }
        }
    };

    /**
     * Removes every view from the layout, if there is one
     *
     * @param linearLayout
     */
    public void clearLinearLayout(LinearLayout linearLayout) {
        // A null layout, before any row was inflated, is ignored.
        if (linearLayout != null) {
            linearLayout.removeAllViews();
        }

    }

    /**
     * Keeps the first character as it is and converts the rest of the string to lowercase
     *
     * @param str
     * @return
     */
    public String strRestToLower(String str) {
        // Keeps the first character and lowercases the rest. Example: "WORLD" gives "World",
        // "hELLO" gives "hello". Null or blank input returns null, not an empty string.
        StringBuffer sBuffer = new StringBuffer();
        if (str == null || "".equals(str.trim())) {
            return null;
        }
        char c = str.charAt(0);
        String first = String.valueOf(c);
        String rest = str.substring(1, str.length()).toLowerCase();

        return sBuffer.append(first).append(rest).toString();
    }

    /**
     * Whether the make returned for the VIN is one this app accepts
     *
     * @param make
     * @return
     */
    public boolean isSupportedMake(String make) {
        // The appType property is read from the conf file, with the fallback used when the key is
        // absent. A make is accepted when it equals appType or one other fixed make, ignoring
        // case; a null make is rejected.
        String appType = PropertiesHelper.getInstance(this).getProperty(CONF_PATH_NAME, "appType",
                "toyota");
        boolean flag = false;
        if (appType != null && make != null
                && ("scion".equalsIgnoreCase(make) || appType.equalsIgnoreCase(make))) {
            flag = true;
        }

        return flag;
    }

    /**
     * Its onClick does nothing; the dialog closes because AlertDialog buttons dismiss by default.
     */
    private class CloseVinHelpListener implements DialogInterface.OnClickListener {

        private String msg;

        public CloseVinHelpListener() {

        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }

    /**
     * Create the message, set url and message, to the MG service side to send
     * the message. After return from mg, the operation on their own
     *
     * @param header
     */
    private void taskdoPost(RequestHeader header, String vin) {
        // The request is the RequestHeader plus a body of the form {"Vin": vin}, serialized to a
        // JSON string.
        RSARequestJSONObject rSARequestJSONObject = new RSARequestJSONObject();
        rSARequestJSONObject.setHeader(header);

        JSONObject body = new JSONObject();
        try {
            body.put("Vin", vin);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        rSARequestJSONObject.setBody(body);
        String url = getString(R.string.CCAS_Mobile_Gateway);

        RSAHttpHelper task = new RSAHttpHelper();
        LogTool.d("CheckVINActivity", rSARequestJSONObject.toJSON().toString());
        // mHandler is handed to RSAHttpHelper, and mHandler is where the reply is parsed.
        task.doPost(url, rSARequestJSONObject.toJSON().toString(), mHandler);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // For a standard GestureDetector, returning true on down lets the later tap and long-press
        // callbacks of the same gesture be recognized.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        if (localyticsSession != null) {
            localyticsSession.tagEvent("Color List Request", null);
        }

        // A long press preselects the color index last stored by onActivityResult, while a single
        // tap below always sends 0.
        int colorNum = ProfileEditActivity.COLOR_KEY;

        String colorName = mVehicleColorName.getText().toString();

        Intent mIntent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putInt("forColor", colorNum);
        mBundle.putString("forColorName", colorName);
        mIntent.putExtras(mBundle);
        mIntent.setClass(this, ColorListActivity.class);
        // Request code 1 is not checked in onActivityResult; the RESULT_OK color extras are what
        // get read.
        startActivityForResult(mIntent, 1);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (localyticsSession != null) {
            localyticsSession.tagEvent("Color List Request", null);
        }

        // Unlike onLongPress, a tap sends 0 as the preselected color, along with the current color
        // name.
        int colorNum = 0;

        String colorName = mVehicleColorName.getText().toString();

        Intent mIntent = new Intent();
        Bundle mBundle = new Bundle();
        mBundle.putInt("forColor", colorNum);
        mBundle.putString("forColorName", colorName);
        mIntent.putExtras(mBundle);
        mIntent.setClass(this, ColorListActivity.class);
        startActivityForResult(mIntent, 1);
        // Returning false does not stop the color list from opening, since the activity has
        // already been started.
        return false;
    }
}
