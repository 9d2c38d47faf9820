/*
 * Activity for viewing and editing a profile: a person block, a vehicle list and address blocks,
 * with a final register or save request sent over HTTP. onCreateEqually builds every section from
 * UI element lists parsed out of a raw XML resource. Each section is a ProfileListView bound to a
 * model object taken from the ProfileInfoProvider singleton. When a field loses focus,
 * onFocusChange validates its text against that model and writes it to temporary storage, so
 * actions clear the focused field first to flush it. Row taps travel through onTouch and the
 * gesture detector to sub-activities, which report back through onActivityResultEqually using the
 * row saved in mClickedView. A stored terms flag gates the screen, and network replies for both
 * terms acceptance and registration arrive on mHandler.
 */
package com.lanroren.toyota.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanroren.toyota.R;
import com.lanroren.toyota.adapters.ProfileListViewAdapt;
import com.lanroren.toyota.component.ProfileListView;
import com.lanroren.toyota.models.TermsJSONProvider;
import com.lanroren.toyota.utils.ActivityHelper;
import com.lanroren.toyota.utils.AddressViewUtil;
import com.lanroren.toyota.utils.PhoneNumberUtil;
import com.lanroren.toyota.utils.RSAUtils;
import com.lanroren.toyota.utils.TextChangeUtil;
import com.zalroria.rsa.component.RSAButton;
import com.zalroria.rsa.component.RSAGestureDetector;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.Address;
import com.zalroria.rsa.models.AddtionalAddress;
import com.zalroria.rsa.models.PersonInfo;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.ProfileItem;
import com.zalroria.rsa.models.RSAObject;
import com.zalroria.rsa.models.RSARequestJSONObject;
import com.zalroria.rsa.models.RequestHeader;
import com.zalroria.rsa.models.Vehicle;
import com.zalroria.rsa.utils.DialogHelper;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.NetworkUtils;
import com.zalroria.rsa.utils.RSAHttpHelper;
import com.zalroria.rsa.utils.SharePreferencesHelper;
import com.zalroria.rsa.utils.XmlParser;
import com.localytics.android.LocalyticsSession;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileEditActivity  extends BaseActivity implements
		View.OnClickListener, View.OnFocusChangeListener, DialogHelper.RSADialogCallback, View.OnTouchListener, GestureDetector.OnGestureListener
	 {
	/**
	 * Maps a section key ("personInfo", "address", "addtionaladdress") to that section's
	 * ArrayList<ProfileItem>; the init methods and addNewAddress cast the values back to that
	 * type.
	 */
	private HashMap<String, Object> mUIElements = null; // save the list
														// arrayList,which
														// include person
														// information

	private String mTitleArray[] = null;
	/**
	 * Reassigned by every init method and by addNewAddress, so after onCreate it refers to
	 * whichever list was created last, not to the person list.
	 */
	private ProfileListView mListView = null;
	private LinearLayout mLinearLayout = null;
	/**
	 * Adapter for the person section only; onStartEqually refreshes it when the screen comes back
	 * into view.
	 */
	private ProfileListViewAdapt mProfileListViewAdapt = null;

	/**
	 * Preference file and key holding whether the terms were accepted; judgeTerms, onClose and
	 * onRetry read it, and mHandler writes true on a successful acceptance reply.
	 */
	public static final String START_DB_NAME = "startFlag.xml";
	public static final String FIRST_AGREE_FLAG = "AcceptTC";
	public static int COLOR_KEY = -1;
	/**
	 * Overwritten with the "stateItem" extra on every RESULT_OK; it is static, so the value is
	 * shared by all instances of this class.
	 */
	public static int STATE_KEY = -1;
	/**
	 * Row view recorded by the gesture callbacks just before a sub-activity is started;
	 * onActivityResultEqually restyles it and saves into its model, then sets it to null.
	 */
	private View mClickedView = null;
	/**
	 * Last EditText to gain focus. Calling clearFocus on it fires onFocusChange, which validates
	 * and stores the typed text, so handlers clear it before they act.
	 */
	private EditText mFocusedEdit = null;
	/**
	 * Tag ("<type>-details") of the third location list, set in initLocationsList only when a
	 * location at index 2 exists; the "clear2" and "2" handlers use it to find the list to clear.
	 */
	private String mAddtitionTag = null;
	private ProgressDialog mProgressDialog = null;
	/**
	 * Assigned only when initBottomButtons finds the additional address empty; otherwise it stays
	 * null.
	 */
	private RSAButton mAddNewAddressButton = null;
	private AlertDialog mTermsDialog;
	private LocalyticsSession localyticsSession;
	/**
	 * Launch extra; when it equals "firstProfileValue", onBackPressed opens HomeActivity instead
	 * of going back normally.
	 */
	private String firstToProfile = null;

	/**
	 * The order of steps matters: the UI element map must be parsed before the init methods read
	 * it. The sections are appended to mLinearLayout in a fixed order (person, vehicles,
	 * locations, then bottom buttons). initBottomButtons and addNewAddress locate views by child
	 * index, so they rely on that order.
	 */
	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {

		//Localytics
		localyticsSession = new LocalyticsSession(this.getApplicationContext(),getString(R.string.LOCALYTICS_API_KEY));
        localyticsSession.open(); 
        localyticsSession.tagScreen("Profile Edit Screen"); 
        localyticsSession.upload();
        
		// layout title xml file
		ActivityHelper.setLayoutTitle(ProfileEditActivity.this,R.layout.profileedit, R.string.profile);

		// value passed by the launching activity
		firstToProfile = getIntent().getStringExtra("firstProfileTag");

		try {
			// parse the xml file,and get the parsing data && mUIDELements
			mUIElements = XmlParser.parseProfileUIXML(getResources()
					.openRawResource(R.raw.profile_elements));
		} catch (Exception e) {

			// Any parse failure, of any exception type, is reported as RSAException "UI Error"
			// without the underlying cause.
			throw new RSAException("UI Error");
		}

		// initial GestureDetector
		mDetector = new RSAGestureDetector(this);

		// initLocationsList indexes this array by location position, and addNewAddress reads entry
		// 2, so it needs at least as many entries as there are locations.
		mTitleArray = getResources().getStringArray(R.array.titles);

		// create a LinearLayout view ;
		mLinearLayout = (LinearLayout) findViewById(R.id.LinearLayout01);
		// This tag sends taps on the empty background to the "background_view" branch of onClick,
		// which hides the soft keyboard.
		mLinearLayout.setTag("background_view");
		mLinearLayout.setOnClickListener(this);

		// 初始化布局参数
		LinearLayout.LayoutParams listMargin = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		initPersonInfoList(listMargin);
		initVINList(listMargin);
		initLocationsList(listMargin);
		initBottomButtons();

		ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);

		// Touches on the scroll area go through onTouch, which always forwards them to mDetector.
		scrollView.setOnTouchListener(this);

		// Runs after the UI is built, so the terms dialog opens on top of the finished screen.
		judgeTerms();

	}

	@Override
	public void onDestroyEqually() throws RSAException  {
		super.onDestroyEqually();

	}

	@Override
	public void onPauseEqually() throws RSAException  {
		super.onPauseEqually();
		// Pausing closes and uploads the analytics session; onStartEqually reopens it.
		if(localyticsSession != null){
			localyticsSession.close();
	        localyticsSession.upload();
		}
		if (mProgressDialog != null && mProgressDialog.isShowing()) {

			mProgressDialog.dismiss();

		}
		// Clearing focus on the container clears focus on its focused child, so a half-edited
		// field runs the onFocusChange validate-and-store path before the screen leaves.
		mLinearLayout.clearFocus();
	}

	@Override
	public void onStartEqually() throws RSAException  {
		if(localyticsSession != null){
			localyticsSession.open();
		}
		super.onStartEqually();

		// Redraws the person list in case the temporary data changed while another activity was in
		// front.
		if (mProfileListViewAdapt != null) {
			mProfileListViewAdapt.notifyDataSetChanged();
		}
		// Records edit mode as true under "profile_editMode" in the "profileShow" preferences on
		// every start.
		boolean isEditMode = true;
		SharePreferencesHelper.saveData(ProfileEditActivity.this,
				"profileShow", "profile_editMode",
				isEditMode);

	}

	@Override
	public void onStopEqually() throws RSAException  {
		if(localyticsSession != null){
			localyticsSession.close();
	        localyticsSession.upload();
		}
		super.onStopEqually();

	}

	@Override
	public void onActivityResultEqually(int requestCode, int resultCode,
			Intent data) throws RSAException  {
		// Only RESULT_OK is acted on, and the request code is not checked, so replies from
		// StateListActivity (request 0) and CheckVINActivity (request 1) take the same path. On
		// any other result code mClickedView keeps its value. data must be non-null here.
		switch (resultCode) {

		case RESULT_OK:
			Bundle bundle = data.getExtras();
			String value_state = bundle.getString("value_state");
			String value_done = bundle.getString("value_done");
			String value_save = bundle.getString("value_save");
			String nickname = bundle.getString("value_nickname");
			// getInt returns 0 when "stateItem" is absent, so STATE_KEY becomes 0 in that case.
			int stateitem = bundle.getInt("stateItem");
			STATE_KEY = stateitem;
			if (mClickedView != null) {

				Log.i("TAG", "mClickView is not null");
				
				// Restores the normal label color and background, which onTouch had grayed when
				// the row was pressed.
				TextView view01 = (TextView) mClickedView
						.findViewById(R.id.tv01);
				view01.setTextColor(getResources().getColor(
						R.color.itemLabelColor));
				mClickedView.setBackgroundResource(R.drawable.btn_half_default);
				TextView tv02 = (TextView) mClickedView.findViewById(R.id.tv02);
				// The row's value text is replaced with value_state only when no "value_nickname"
				// extra came back.
				if (nickname == null) {
					Log.i("TAG", "nickName is null");

					tv02.setText(value_state);
				} else {
					Log.i("TAG", "nickName is not null");
				}

				// Must run before mClickedView is nulled below, because saveVehicleValue reads it.
				saveVehicleValue(ProfileEditActivity.this, value_state,
								value_save, value_done);
				if (mFocusedEdit != null) {
					mFocusedEdit.clearFocus();
				}
			} else {
				Log.i("TAG", "mClickView is null");
			}
			// Rebuilds the vehicle list and its add button after every OK result, whichever
			// sub-activity returned.
			rebuildVINList();
			mClickedView = null;
			break;

		}

	}

	/**
	 * The grandparent of mClickedView must be a ProfileListView, and the parent's tag is used as
	 * the field key. Each non-null value is written under that same key in this order, so the last
	 * non-null one stays. For example, state "CA" with the other two values null stores "CA"; if
	 * valueDone is also non-null, it overwrites "CA".
	 */
	private void saveVehicleValue(Context context, 
			String valueState,
			String valueSave, String valueDone) throws RSAException {

		ProfileListView lv = (ProfileListView) mClickedView.getParent()
				.getParent();
		RSAObject obj = lv.getModelObject();
		if (valueState != null) {
			ProfileInfoProvider.getProfileInfoInstance(ProfileEditActivity.this).saveProfileItemDataTemp(obj,
					(String) ((View) mClickedView.getParent()).getTag(),
					valueState);
		}
		if (valueSave != null) {
			ProfileInfoProvider.getProfileInfoInstance(ProfileEditActivity.this).saveProfileItemDataTemp(obj,
					(String) ((View) mClickedView.getParent()).getTag(),
					valueSave);
		}
		if (valueDone != null) {
			ProfileInfoProvider.getProfileInfoInstance(ProfileEditActivity.this).saveProfileItemDataTemp(obj,
					(String) ((View) mClickedView.getParent()).getTag(),
					valueDone);
		}
	}

	/**
	 * Stops if NetworkUtils reports offline; in that case its dialog calls back onRetry or onClose
	 * on this activity. Otherwise it wraps the body with an "APP_REG" header and posts it without
	 * blocking. The reply arrives on mHandler, and the progress dialog opens after the post is
	 * issued.
	 */
	private void register(JSONObject body) {

		if ( !NetworkUtils.isConnected(ProfileEditActivity.this, R.string.network_offline_title, R.string.network_offline, R.string.retry, R.string.close, this ) ) {
			return;
		}
		RSARequestJSONObject request = new RSARequestJSONObject();
		RequestHeader header = new RequestHeader(ProfileEditActivity.this, "APP_REG",getString(R.string.Application_Key));
		request.setHeader(header);
		request.setBody(body);
		RSAHttpHelper task = new RSAHttpHelper();
		task.doPost(getString(R.string.CCAS_Mobile_Gateway), request.toJSON().toString(), mHandler);
		waiting(getResources().getString(R.string.register_waitting));
	}
	
	/**
	 * Offline: makes sure a terms dialog exists (building one also shows it) and hands it to
	 * showErrorDialog, which cancels it beneath the offline dialog. Online: posts the acceptance
	 * body. If the body is null, nothing is sent and nothing is shown. A JSONException is only
	 * printed.
	 */
	private void sendAccept(){
		if ( !NetworkUtils.isConnected(ProfileEditActivity.this ) ) {
			
			if (mTermsDialog == null) {
	    		mTermsDialog = showTermsDialog();
	    	}
	    	showErrorDialog(0, 0, mTermsDialog );
			
			return;
		}
		JSONObject body;
		try {
			body = TermsJSONProvider.createJSONObjectTermsConditions(ProfileEditActivity.this, getResources().getString(R.string.Application_Key));
			
			if (body != null){
				waiting(getResources().getString(R.string.send_license));
				RSAHttpHelper task = new RSAHttpHelper();
				task.doPost(getString(R.string.CCAS_Mobile_Gateway), body.toString(), mHandler);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}

   /**
    * The flag defaults to false, so on first run the terms dialog opens; showTermsDialog stores
    * the dialog in mTermsDialog itself.
    */
   private void judgeTerms(){
		
		Boolean isAccept = SharePreferencesHelper.getDataBoolean(
				ProfileEditActivity.this, START_DB_NAME,
				FIRST_AGREE_FLAG, false);
		if (!isAccept){
			
			showTermsDialog();
			
		}
		
	}
   
   /**
    * Cancels any terms dialog already showing and builds and shows a new one, replacing
    * mTermsDialog on every call. The positive button opens TermsActivity with status "view" and
    * finishes this screen. The negative button sends the acceptance. Because the dialog cannot be
    * cancelled, back cannot dismiss it.
    */
   private AlertDialog showTermsDialog() {

  		if ( mTermsDialog != null && mTermsDialog.isShowing() ) {
  			
  			mTermsDialog.cancel();
  			
  		}
  		
  		mTermsDialog = new AlertDialog.Builder(ProfileEditActivity.this).create();
  		mTermsDialog.setTitle(getString(R.string.term_alert_title));
  		mTermsDialog.setMessage(getString(R.string.term_alert_info));
  		mTermsDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.term_alert_view), new DialogInterface.OnClickListener() {
  	    	public void onClick(DialogInterface dialog, int whichButton) { 
  	    		dialog.cancel();
  	    		Intent termsIntent = new Intent(
  						ProfileEditActivity.this,
  						TermsActivity.class);
  	    		termsIntent.putExtra("status", "view");
  				startActivity(termsIntent);
  				ProfileEditActivity.this.finish();
  	    	}});
  		mTermsDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.term_alert_accept), new DialogInterface.OnClickListener() {
  	    	public void onClick(DialogInterface dialog, int whichButton) { 
  	    		sendAccept();
  	    		if (localyticsSession != null){
  	    			localyticsSession.tagEvent("Accept on T&C Page", null);
  	    		}
  	    	}});
  		mTermsDialog.setCancelable(false);
  		mTermsDialog.show();

  		return mTermsDialog;
  		
  	}

  /**
   * The terms dialog passed in is always cancelled first. errType 0 shows the offline dialog,
   * errType 1 shows the data-error alert, and any other value does nothing more.
   */
  private void showErrorDialog(final int actionType, int errType, final AlertDialog termsDialog) {
  		
  		if ( termsDialog != null ) {
		
  			termsDialog.cancel();
		
  		}
  		
  		if ( errType == 0 ) {
	
  		new AlertDialog.Builder(this)
				.setTitle(R.string.network_offline_title)
				.setMessage(R.string.network_offline)
				.setPositiveButton(R.string.retry, new DialogInterface.OnClickListener() {
					// Checks the network again. If connected, it posts the terms acceptance the
					// same way sendAccept does; if still offline, it opens this offline dialog
					// again on top of a terms dialog.
					public void onClick(DialogInterface dialog, int i) {
						if (NetworkUtils.isConnected(ProfileEditActivity.this)) {
				    		JSONObject jObj;
							try {
								jObj = TermsJSONProvider.createJSONObjectTermsConditions(ProfileEditActivity.this, getResources().getString(R.string.Application_Key));
								
								if (jObj != null){
									waiting(getResources().getString(R.string.send_license));
									RSAHttpHelper task = new RSAHttpHelper();
									task.doPost(getString(R.string.CCAS_Mobile_Gateway), jObj.toString(), mHandler);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
				    		
				    	}else{
				    		
				    		if (mTermsDialog == null) {
					    		mTermsDialog = showTermsDialog();
					    	}
					    	showErrorDialog(0, 0, mTermsDialog );
				    	}
					}
				})
				.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
					// Reopens the terms dialog captured from the call; both callers of errType 0
					// make sure mTermsDialog is non-null first.
					public void onClick(DialogInterface dialog, int i) {
						dialog.cancel();
						termsDialog.show();
					}
				})
				.setCancelable(false)
				.show();
  		} else if ( errType == 1 ) {
  			
  			// The callback's onOk is empty, so closing this alert does not bring back the terms
  			// dialog that was cancelled above.
  			DialogHelper.alertDialog(this, R.string.network_data_error, R.string.close, this.mDataCallBack);
  			
  		}

  	}
	
	/**
	 * Dispatches on the tapped view's tag, and views without a tag are ignored. The focused field
	 * is cleared first so its text is validated and stored before the action runs. A tag that is
	 * neither listed nor numeric reaches Integer.parseInt in the final branch and throws
	 * NumberFormatException.
	 */
	@Override
	public void onClick(View v) {

		Object tagObj = v.getTag();

		if (mFocusedEdit != null) {
			mFocusedEdit.clearFocus();
		}
		String tag;
		if (tagObj != null) {
			// check the input data is right, and other operate
			tag = v.getTag().toString();
			if (tag.equals("button_add")) {

				if(localyticsSession != null){
					localyticsSession.tagEvent("Add Another Address Request", null);
				}
				// Inserts the title and list of the additional address at the position of the
				// button's container and then hides the button.
				addNewAddress(v);
				mAddNewAddressButton.setVisibility(View.GONE);
				ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);
				scrollView.scrollTo(0, scrollView.getHeight());
				mLinearLayout.removeView(v);
			} else if (tag.equals("button_register")
					|| tag.equals("button_save")) {
				if(localyticsSession != null){
					localyticsSession.tagEvent("Register Request", null);
				}
				
				if (mFocusedEdit != null) {
					mFocusedEdit.clearFocus();
				}
				
				// A positive result is passed on as the message resource of the alert; zero or
				// less means the required fields passed.
				int checkRS = ProfileInfoProvider.getProfileInfoInstance(ProfileEditActivity.this)
						.checkRequiredFiledTmp();
		
				if (checkRS > 0) {
					DialogHelper.alertDialog(ProfileEditActivity.this, checkRS, R.string.ok);
		
				} else {	
					// An empty string means the address checks passed; any other text is shown as
					// the alert message.
					String rs = ProfileInfoProvider.getProfileInfoInstance(ProfileEditActivity.this).checkAddressFiledTmp();
					if (rs.length() > 0) {
						DialogHelper.alertDialog(ProfileEditActivity.this, rs, R.string.close);
					} else {
						// Runs before generateRegisterRequest, so the request is built after this
						// step.
						ProfileInfoProvider.getProfileInfoInstance(ProfileEditActivity.this)
								.tranlateSharePreference();
						JSONObject jsonObj = ProfileInfoProvider.getProfileInfoInstance(ProfileEditActivity.this).generateRegisterRequest();
						LogTool.d(this.getLocalClassName(), jsonObj.toString());
						register(jsonObj);
					}
				}
			} else if (tag.equals("background_view")) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

			} else if (tag.equals("button_vehicles")) {

				if(localyticsSession != null){
					localyticsSession.tagEvent("Add Vehicle Request", null);
				}
				
				Intent intent = new Intent(ProfileEditActivity.this,
							CheckVINActivity.class);
			
				// -1 opens CheckVINActivity to add a vehicle; a numeric tag in the final branch
				// opens it for that vehicle index.
				int position = -1; // editmodel make == -1, so other is for the
				// number of vehicles
				
				Bundle bundle = new Bundle();
				bundle.putInt("which_vehicle", position);
				intent.putExtras(bundle);
				
				startActivityForResult(intent, 1);
				
			} else if (tag.equals("clear0")) {

				// "clear0" and "clear1" are the clear links made by initLocationsList for
				// locations 0 and 1; they find their lists by the "<type>-details" tag.
				ProfileListView obj = (ProfileListView) mLinearLayout
						.findViewWithTag("Home-details");

				try {
					AddressViewUtil.clear(ProfileEditActivity.this, obj);
				} catch (RSAException e) {
					e.printStackTrace();
				}
			} else if (tag.equals("clear1")) {

				ProfileListView obj = (ProfileListView) mLinearLayout
						.findViewWithTag("Work-details");

				try {
					AddressViewUtil.clear(ProfileEditActivity.this, obj);
				} catch (RSAException e) {
					e.printStackTrace();
				}
			} else if (tag.equals("clear2")) {

				// Uses mAddtitionTag when initLocationsList set it and falls back to
				// "Other-details"; if no view carries the tag, nothing is cleared.
				ProfileListView obj = null;
				if (mAddtitionTag == null) {
					obj = (ProfileListView) mLinearLayout
							.findViewWithTag("Other-details");
				} else if (mAddtitionTag != null) {
					obj = (ProfileListView) mLinearLayout
							.findViewWithTag(mAddtitionTag);

				}
				if (obj != null) {
					try {
						AddressViewUtil.clear(ProfileEditActivity.this, obj);
					} catch (RSAException e) {
						e.printStackTrace();
					}
				}

			} else if (tag.equals("Name") || tag.equals("Email")
					|| tag.equals("Zip") || tag.equals("Street")
					|| tag.equals("City") || tag.equals("Phone")
					|| tag.equals("NickName")) {

			} else if (tag.equals("2")) {

				// Same lookup and clear as the "clear2" branch.
				ProfileListView obj = null;
				if (mAddtitionTag == null) {
					obj = (ProfileListView) mLinearLayout
							.findViewWithTag("Other-details");
				} else if (mAddtitionTag != null) {
					obj = (ProfileListView) mLinearLayout
							.findViewWithTag(mAddtitionTag);

				}
				if (obj != null) {
					try {

						AddressViewUtil.clear(ProfileEditActivity.this, obj);
					} catch (RSAException e) {
						e.printStackTrace();
					}
				}

			} else if (tag.equals("State")) {

			} else {

				Intent intent = new Intent(ProfileEditActivity.this,
						CheckVINActivity.class);

				int position = Integer.parseInt(tag);

				Bundle bundle = new Bundle();
				bundle.putInt("which_vehicle", position);
				intent.putExtras(bundle);

				startActivityForResult(intent, 1);
			}

		}
	}

	/**
	 * Gaining focus only records the field. On losing focus, the EditText's great-grandparent must
	 * be a ProfileListView whose model checks the text with validFormat, using the field tag as
	 * key. A non-empty message empties the field and shows a toast; otherwise the text is stored.
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// when the edit text change focus ,regard found;
			if (v instanceof EditText) {
				mFocusedEdit = (EditText) v;
			}
		} else if (v instanceof EditText) { // lost focus
											// do some operate
			ProfileListView lv = null;

			lv = (ProfileListView) v.getParent().getParent().getParent();

			RSAObject obj = lv.getModelObject();
			String rs;
			// For "Phone", only the validation sees the number as changed by
			// PhoneNumberUtil.encodePhoneNumber; the value stored below is the raw text.
			if ( ((EditText) v).getTag().toString().equals("Phone")) {
				rs = obj.validFormat(((EditText) v).getTag().toString(),
								PhoneNumberUtil.encodePhoneNumber(((EditText) v).getText().toString()));
			} else {
				rs = obj.validFormat(((EditText) v).getTag().toString(),
								((EditText) v).getText().toString());
			}
			if (rs != null && rs.length() > 0) {

				((EditText) v).setText("");
				DialogHelper.showToastTextOnResourceName(ProfileEditActivity.this, rs);
			} else {
				try {
					
					String editStr = ((EditText) v).getText().toString();
					String controlTag = ((EditText) v).getTag().toString();
					
					if (controlTag.equalsIgnoreCase("Name") || controlTag.equalsIgnoreCase("Street")
							|| controlTag.equalsIgnoreCase("City") || controlTag.equalsIgnoreCase("NickName") ) {
						
						// The changed string is stored, but it is not written back into the
						// EditText.
						editStr = TextChangeUtil.firstCapTextChange(editStr);
						
					} 

					// If firstCapTextChange returns null, an empty string is stored instead.
					if(editStr != null){
						ProfileInfoProvider.getProfileInfoInstance(ProfileEditActivity.this).saveProfileItemDataTemp(obj,
								((EditText) v).getTag().toString(),
								editStr);	
					} else {
						ProfileInfoProvider.getProfileInfoInstance(ProfileEditActivity.this).saveProfileItemDataTemp(obj,
								((EditText) v).getTag().toString(),
								"");	
					}
		
				} catch (RSAException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds the first section from the "personInfo" items and the temporary PersonInfo. It keeps
	 * the adapter in mProfileListViewAdapt so onStartEqually can refresh it.
	 */
	private void initPersonInfoList(LinearLayout.LayoutParams param) {
		ArrayList<ProfileItem> arrayList = (ArrayList<ProfileItem>) mUIElements
				.get("personInfo");

		mListView = new ProfileListView(ProfileEditActivity.this);

		mListView.setOrientation(LinearLayout.VERTICAL);
		
		PersonInfo personInfo = ProfileInfoProvider.getProfileInfoInstance(ProfileEditActivity.this).getPersonInfoTmp();

		mProfileListViewAdapt = new ProfileListViewAdapt(ProfileEditActivity.this,
				arrayList, personInfo);

		mProfileListViewAdapt.setOnFocusChangeListener(ProfileEditActivity.this);
		mProfileListViewAdapt.setOnTouchListener(ProfileEditActivity.this);
		mListView.setOnclickLinstener(ProfileEditActivity.this);
		mListView.setAdapter(mProfileListViewAdapt);
		mListView.setModelObject(personInfo);
		mLinearLayout.addView(mListView, param);
	}

	/**
	 * Appends three views whose tags rebuildVINList looks up later: a title ("VINTitle"), the list
	 * ("VINListContent") and the add-button wrapper ("VINAddButtonView"). With 6 or more vehicles
	 * the button is grayed and gets no click listener; with 5 it stays active.
	 */
	private void initVINList(LinearLayout.LayoutParams param) {

		// layout params for the vehicle list
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		layoutParams.setMargins(0, 2, 0, 0);

		// add view3 ,include the button
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		buttonParams.setMargins(0, 10, 0, 0);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.profile_address_title, null);

		view.setPadding(0, 0, 0, 0);

		RSATextView tv01 = (RSATextView) view.findViewById(R.id.tv01);
		tv01.setText(" " + getString(R.string.my_vehicles));

		view.setTag("VINTitle");
		mLinearLayout.addView(view, param);

		ArrayList<String> contentArrays = new ArrayList<String>();

		mListView = new ProfileListView(ProfileEditActivity.this);
		mListView.setOrientation(LinearLayout.VERTICAL);
		ArrayList<Vehicle> vehicles = ProfileInfoProvider.getProfileInfoInstance(ProfileEditActivity.this)
				.getVehicles();
		ProfileListViewAdapt vehicleListAdapter = new ProfileListViewAdapt(
				ProfileEditActivity.this, vehicles, true);

		vehicleListAdapter.setOnFocusChangeListener(ProfileEditActivity.this);
		vehicleListAdapter.setOnTouchListener(ProfileEditActivity.this);

		mListView.setOnclickLinstener(ProfileEditActivity.this);
		mListView.setAdapter(vehicleListAdapter);
		mListView.setTag("VINListContent");
		mLinearLayout.addView(mListView, layoutParams);

		// add the btn_press_red button
		View btnRed = inflater.inflate(R.layout.profile_button_press_red, null);
		RSAButton addVehicle = (RSAButton) btnRed
				.findViewById(R.id.profile_btn_press_red);

		addVehicle.setText("ADD VEHICLE");

		addVehicle.setTag("button_vehicles");

		vehicles = ProfileInfoProvider.getProfileInfoInstance(ProfileEditActivity.this)
				.getVehicles();

		if (vehicles != null && vehicles.size() >= 6) {

			addVehicle.setTextColor(Color.parseColor("#bcbfc4"));
			addVehicle.setBackgroundResource(R.drawable.btn_lg_gray);
			btnRed.setTag("button_vehicles");

		} else {
			addVehicle.setOnClickListener(this);
		}
		btnRed.setTag("VINAddButtonView");
		mLinearLayout.addView(btnRed, buttonParams);
	}

	/**
	 * Swaps a fresh adapter into the existing vehicle list and applies the limit of 6 again.
	 * Unlike initVINList, it also removes or restores the click listener and the button's normal
	 * colors. The "VINAddButtonView" view must exist, because it is dereferenced without a check.
	 */
	private void rebuildVINList() {

		View vinContentView = mLinearLayout
				.findViewWithTag("VINListContent");

		if (vinContentView instanceof ProfileListView) {
			ProfileListView vinListView = (ProfileListView) vinContentView;
			ArrayList<Vehicle> vehicles = ProfileInfoProvider.getProfileInfoInstance(ProfileEditActivity.this)
					.getVehicles();
			ProfileListViewAdapt vehicleListAdapter = new ProfileListViewAdapt(
					ProfileEditActivity.this, vehicles, true);
			vehicleListAdapter.setOnFocusChangeListener(ProfileEditActivity.this);
			vehicleListAdapter.setOnTouchListener(ProfileEditActivity.this);
			vinListView.setAdapter(vehicleListAdapter);
			vinListView.postInvalidate();

		}

		View vinBtn = mLinearLayout.findViewWithTag("VINAddButtonView");

		RSAButton addVehicle = (RSAButton) vinBtn
				.findViewById(R.id.profile_btn_press_red);

		if (addVehicle != null) {

			ArrayList<Vehicle> vehicles = ProfileInfoProvider.getProfileInfoInstance(ProfileEditActivity.this)
					.getVehicles();

			if (vehicles != null && vehicles.size() >= 6) {

				addVehicle.setTextColor(Color.parseColor("#bcbfc4"));
				addVehicle.setBackgroundResource(R.drawable.btn_lg_gray);
				addVehicle.setOnClickListener(null);

			} else {
				addVehicle.setTextColor(getResources().getColorStateList(
						R.drawable.text_button_color));
				addVehicle.setBackgroundDrawable(createDrawableSelector());
				addVehicle.setOnClickListener(this);
			}

			addVehicle.postInvalidate();

		}

	}

	/**
	 * StateListDrawable uses the first state set that matches. A pressed, enabled button matches
	 * both entries, so the pressed entry has to come first to be shown.
	 */
	private StateListDrawable createDrawableSelector() {

		StateListDrawable bg = new StateListDrawable();

		Drawable pressed = getResources().getDrawable(
				R.drawable.btn_lg_selected);
		Drawable unpressed = getResources().getDrawable(
				R.drawable.btn_lg_default);

		bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
		bg.addState(new int[] { android.R.attr.state_enabled }, unpressed);

		return bg;
	}

	/**
	 * For each temporary location, appends a title and then its list. For index i, the title is
	 * mTitleArray[i], the clear link is tagged "clear"+i, and only i 0 and 1 get the "optional"
	 * subtitle; for example, i=0 gives title mTitleArray[0] and tag "clear0". A list is tagged
	 * with its address type plus "-details".
	 */
	private void initLocationsList(LinearLayout.LayoutParams param) {
		ArrayList<com.zalroria.rsa.models.Address> locations = ProfileInfoProvider.getProfileInfoInstance(ProfileEditActivity.this)
				.getLocationsTmp();
		com.zalroria.rsa.models.Address address;

		for (int i = 0; i < locations.size(); i++) {
			address = locations.get(i);

			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.profile_address_title, null);

			RSATextView tv01 = (RSATextView) view.findViewById(R.id.tv01);
			RSATextView tv02 = (RSATextView) view.findViewById(R.id.tv02);

			RSATextView tv03 = (RSATextView) view.findViewById(R.id.tv03);

			String clearText = this.getResources().getString(R.string.clear);

			tv01.setText(" " + mTitleArray[i]);

			if (i < 2) {
				tv02.setText(R.string.optional);
			} else {
				tv02.setText("");
			}

			// Paint.setFlags replaces all paint flags with underline alone, so anti-aliasing is
			// switched back on in the next step.
			tv03.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			tv03.getPaint().setAntiAlias(true);
			tv03.setText(clearText);
			tv03.setMovementMethod(LinkMovementMethod.getInstance());
			tv03.setTag("clear" + i);
			tv03.setOnClickListener(this);
			mLinearLayout.addView(view, param);
			mListView = new ProfileListView(ProfileEditActivity.this);

			ArrayList<ProfileItem> arrayList;

			if (i == 2) {
				mAddtitionTag = address.getType() + "-details";
			}

			mListView.setTag(address.getType() + "-details");

			mListView.setOrientation(LinearLayout.VERTICAL);

			// Only an object whose class simple name is "Address" uses the "address" element list;
			// any other runtime class uses "addtionaladdress".
			if (address.getClass().getSimpleName()
					.equals(Address.class.getSimpleName())) {
				arrayList = (ArrayList<ProfileItem>) mUIElements
						.get("address");
			} else {
				arrayList = (ArrayList<ProfileItem>) mUIElements
						.get("addtionaladdress");
			}

			ProfileListViewAdapt adpater = new ProfileListViewAdapt(ProfileEditActivity.this,
					arrayList, address);

			adpater.setOnFocusChangeListener(ProfileEditActivity.this);
			adpater.setOnTouchListener(ProfileEditActivity.this);

			mListView.setOnclickLinstener(ProfileEditActivity.this);
			mListView.setAdapter(adpater);
			mListView.setModelObject(address);
			mLinearLayout.addView(mListView, param);
		}
	}

	/**
	 * Returns false only when all five fields are null or "". Whitespace is not trimmed, so a
	 * street of " " counts as a value.
	 */
	private boolean hasValueAdditionalAddress(AddtionalAddress address) {

		String name = address.getNickName();
		String zip = address.getZip();
		String city = address.getCity();
		String state = address.getState();
		String street = address.getStreet();

		if ((name == null || name.equals(""))
				&& (zip == null || zip.equals(""))
				&& (city == null || city.equals(""))
				&& (state == null || state.equals(""))
				&& (street == null || street.equals(""))) {

			return false;
		}
		return true;
	}

	/**
	 * When the temporary additional address is empty, it removes the children at indexes 9 and 10
	 * and appends an "ADD ANOTHER ADDRESS" button. Those indexes depend on how many views the
	 * earlier sections added. It then appends SAVE when a registration id exists, or REGISTER
	 * otherwise; both go to the same onClick branch.
	 */
	private void initBottomButtons() {

		// add view1 ,include the button panel
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		layoutParams.setMargins(0, 15, 0, 5);

		// add view2 ,include the button
		LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		buttonParams.setMargins(0, 15, 0, 30);

		AddtionalAddress address = (AddtionalAddress) ProfileInfoProvider.getProfileInfoInstance(ProfileEditActivity.this)
				.getAdditionalAddressTmp();

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// getAdditionalAddressTmp must return an AddtionalAddress that is not null, because
		// hasValueAdditionalAddress reads its fields directly.
		boolean hasAddress = hasValueAdditionalAddress(address);

		// title and list of the additional address
		View additionalTitle = mLinearLayout.getChildAt(9);

		View additionalList = mLinearLayout.getChildAt(10);

		if (!hasAddress) {

			if (additionalTitle != null) {

				mLinearLayout.removeView(additionalTitle);
			}

			if (additionalList != null) {
				mLinearLayout.removeView(additionalList);
			}

			View btnRed = inflater.inflate(R.layout.profile_button_press_red,
					null);

			mAddNewAddressButton = (RSAButton) btnRed
					.findViewById(R.id.profile_btn_press_red);

			mAddNewAddressButton.setText("ADD ANOTHER ADDRESS");

			mLinearLayout.addView(btnRed, layoutParams);
			mAddNewAddressButton.setOnClickListener(ProfileEditActivity.this);
			mAddNewAddressButton.setTag("button_add");

			mLinearLayout.postInvalidate();

		}

		String registerID = ProfileInfoProvider.getProfileInfoInstance(ProfileEditActivity.this)
				.getRegistrationId();

		RSATextView btn = null;
		RSAButton btn_red = null;

		if (registerID != null && registerID.length() > 0) {

			View btnRed = inflater.inflate(R.layout.profile_button_press_red,
					null);

			btn_red = (RSAButton) btnRed
					.findViewById(R.id.profile_btn_press_red);

			btn_red.setText("SAVE");

			btn_red.setTag("button_save");
			btn_red.setOnClickListener(this);

			mLinearLayout.addView(btnRed, buttonParams);
		} else {

			View btnRed = inflater.inflate(R.layout.profile_button, null);
			btn = (RSATextView) btnRed.findViewById(R.id.profile_btn);
			btn.setText("REGISTER");
			btn.setTag("button_register");
			btn.setTextColor(Color.parseColor("#FFFFFF"));
			btn.setBackgroundResource(R.drawable.btn_lg_selected);
			btn.setOnClickListener(this);

			mLinearLayout.addView(btnRed, buttonParams);
		}

	}

	/**
	 * pos is the index of the button's container. The title goes in at pos and the list at pos+1,
	 * which pushes the container down. The new block reuses entry 2 of the titles and the "clear2"
	 * link, so clearing it goes through the "clear2" lookup.
	 */
	private void addNewAddress(View v) {
		int pos = mLinearLayout.indexOfChild((View)v.getParent());
	
		LinearLayout.LayoutParams listMargin = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		AddtionalAddress address = (AddtionalAddress) ProfileInfoProvider.getProfileInfoInstance(ProfileEditActivity.this)
				.getAdditionalAddressTmp();

		mListView = new ProfileListView(ProfileEditActivity.this);
		mListView.setOrientation(LinearLayout.VERTICAL);

		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.profile_address_title, null);

		RSATextView tv01 = (RSATextView) view.findViewById(R.id.tv01);
		RSATextView tv02 = (RSATextView) view.findViewById(R.id.tv02);

		RSATextView tv03 = (RSATextView) view.findViewById(R.id.tv03);

		String clearText = this.getResources().getString(R.string.clear);

		tv03.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv03.getPaint().setAntiAlias(true);
		tv03.setText(clearText);
		tv03.setMovementMethod(LinkMovementMethod.getInstance());
		tv03.setTag("clear2");
		tv03.setOnClickListener(this);

		tv01.setText(" " + mTitleArray[2]);
		tv02.setText("");
		mLinearLayout.addView(view, pos, listMargin);
		ArrayList<ProfileItem> arrayList;

		arrayList = (ArrayList<ProfileItem>) mUIElements.get("addtionaladdress");

		ProfileListViewAdapt adpater = new ProfileListViewAdapt(ProfileEditActivity.this,
				arrayList, address);

		adpater.setOnFocusChangeListener(ProfileEditActivity.this);
		adpater.setOnTouchListener(ProfileEditActivity.this);
		mListView.setTag(address.getType() + "-details");
		mListView.setOnclickLinstener(ProfileEditActivity.this);
		mListView.setAdapter(adpater);
		mListView.setModelObject(address);
		mLinearLayout.addView(mListView, pos+1, listMargin);

	}

	/**
	 * create a progress dialog
	 */
	private void waiting(String waitMsg) {
		// Cancels the previous progress dialog so that only one is ever tracked in
		// mProgressDialog.
		if (mProgressDialog != null) {
			mProgressDialog.cancel();
		}
		mProgressDialog = new ProgressDialog(ProfileEditActivity.this);
		DialogHelper.progressDialog(mProgressDialog, ProfileEditActivity.this, ProgressDialog.STYLE_SPINNER, waitMsg);
	}

	/**
	 * Receives the HTTP replies for both terms acceptance and registration. Nothing happens if the
	 * activity is finishing; otherwise any progress dialog is cancelled first. One JSON reply can
	 * both store the terms flag and, when its Body has RegistrationId, open the success dialog.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (!ProfileEditActivity.this.isFinishing()) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.cancel();
				}

				switch (msg.what) {
				case Constants.EVENT_TIME_TO_LOAD_DATA:

					if (msg.obj instanceof Exception) {

						mProgressDialog.cancel();
						showErrorDialog(0, 1, mTermsDialog);
						return;
					}

					if (msg.obj instanceof JSONObject) {
						final JSONObject result = (JSONObject) msg.obj;

						LogTool.d("main handle", result.toString());

						Object body = null;
						try {
							body = result.get("Body");
						} catch (JSONException e1) {
							e1.printStackTrace();
						}

						// JSONObject.NULL.equals is true for null as well. So a missing "Body"
						// (get threw, and body stayed null) and an explicit JSON null both lead to
						// the data-error dialog.
						if (JSONObject.NULL.equals(body)) {

							showErrorDialog(0, 1, mTermsDialog);
							return;

						}
						try {

							if (result.getJSONObject("Header").has(
									"ResponseType")
									&& result.getJSONObject("Header").has(
											"ResponseService")) {

								String type = result.getJSONObject("Header")
										.getString("ResponseType");
								String service = result.getJSONObject("Header")
										.getString("ResponseService");

								// Only a header with type "APP_SVC" and service
								// "LegalTermsAccepted" touches the terms flag; a false "Success"
								// or a failed preference write shows the data-error dialog.
								if (type.equalsIgnoreCase("APP_SVC")
										&& service
												.equalsIgnoreCase("LegalTermsAccepted")) {

									boolean isVaildSuccess = result.getJSONObject("Header").getBoolean("Success");

									if ( isVaildSuccess ) {	
									
										if ( !SharePreferencesHelper.saveData(ProfileEditActivity.this, ProfileEditActivity.START_DB_NAME, ProfileEditActivity.FIRST_AGREE_FLAG, Boolean.valueOf(true)) ) {
	
			    							showErrorDialog(0, 1, mTermsDialog);
				
										}
										
									} else {
										showErrorDialog(0, 1, mTermsDialog);
									}
									
								}

							}

							// If Body is not a JSON object, getJSONObject throws, and the catch
							// below shows the data-error dialog.
							if (result.getJSONObject("Body").has("RegistrationId")) {
								
								DialogHelper.alertDialog(ProfileEditActivity.this,
								 		R.string.registration_title, R.string.register_successfully, R.string.ok, new DialogInterface.OnClickListener() {
								
								public void onClick(DialogInterface dialog, int which) {

									try {
										String id = ProfileInfoProvider.getProfileInfoInstance(ProfileEditActivity.this)
												.getRegistrationId();
										// Both branches store the new id and open
										// ProfileFilledActivity; then this screen finishes.
										if (id != null
												&& id.length() > 0) {
											ProfileInfoProvider.getProfileInfoInstance(ProfileEditActivity.this).setRegistrationId(
													result.getJSONObject(
															"Body")
															.getString(
																	"RegistrationId"));
											Intent intent = new Intent(
													ProfileEditActivity.this,
													ProfileFilledActivity.class);
											startActivity(intent);
										} else {

											ProfileInfoProvider.getProfileInfoInstance(ProfileEditActivity.this).setRegistrationId(
													result.getJSONObject(
															"Body")
															.getString(
																	"RegistrationId"));
											
											Intent intent = new Intent(
													ProfileEditActivity.this,
													ProfileFilledActivity.class);
											startActivity(intent);
										}
										ProfileEditActivity.this.finish();
									} catch (JSONException e) {
										e.printStackTrace();
									}
									RSAUtils mUtil = new RSAUtils(ProfileEditActivity.this);
									// 2 * 60 * 1000 = 120000 ms is passed as the backoff before
									// the broadcast is sent.
									mUtil.setBackoff(2 * 60 * 1000);
									mUtil.sendBroadcast("com.crosscountry.push.sendtoccas");
								}});
								}

						} catch (JSONException e) {
							// show error JSONException
							
							showErrorDialog(0, 1, mTermsDialog);

							e.printStackTrace();
						}

					}
					break;

				// Error events are only logged; the progress dialog was already cancelled above.
				case Constants.EVENT_TIME_TO_LOAD_ERROR:

					Bundle data = msg.getData();

					LogTool.d("error message", data.getString("error"));

					break;
				}
			}
		}

	};
	
	private DialogHelper.RSADialogCallbackOnlyBtn mDataCallBack = new DialogHelper.RSADialogCallbackOnlyBtn() {
    	
        @Override
        public void onOk() {
        	
        	
        }

    };

	
	/**
	 * Called from the offline dialog that NetworkUtils shows for register and onRetry. It reopens
	 * the terms dialog only when the terms are still unaccepted and a hidden dialog exists.
	 */
	@Override
	public void onClose() {
		Boolean isAccept = SharePreferencesHelper.getDataBoolean(
				ProfileEditActivity.this, START_DB_NAME,
				FIRST_AGREE_FLAG, false);;
		if (!isAccept && mTermsDialog != null && !mTermsDialog.isShowing()  ) {
			
			mTermsDialog.show();
			
		}
	}

	/**
	 * If the terms are still unaccepted, it resends the acceptance. Otherwise it checks the
	 * network again and posts a new register request, without the required-field and address
	 * checks that onClick runs.
	 */
	@Override
	public void onRetry() {
		Boolean isAccept = SharePreferencesHelper.getDataBoolean(
				ProfileEditActivity.this, START_DB_NAME,
				FIRST_AGREE_FLAG, false);;
		if (!isAccept) {
			sendAccept();
		}else{
			
			if ( !NetworkUtils.isConnected(ProfileEditActivity.this, R.string.network_offline_title, R.string.network_offline, R.string.retry, R.string.close, this ) ) {
				return;
			}
			
			JSONObject jsonObj = ProfileInfoProvider.getProfileInfoInstance(ProfileEditActivity.this).generateRegisterRequest();
			LogTool.d(this.getLocalClassName(), jsonObj.toString());
			register(jsonObj);
		}
	}

	@Override
	public void onEnter() {

	}

	/**
	 * Holds the row view that a gesture should act on; onTouch sets it, and the tap callbacks read
	 * it and then reset it to null.
	 */
	private RSAGestureDetector mDetector;

	/**
	 * On a press inside a row, the item is grayed. A press on an EditText unbinds the detector so
	 * no sub-activity opens, while a press on a TextView binds the row above the item. Other
	 * actions restore only the EditText background. Every event goes on to mDetector, and its
	 * result is returned.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (v instanceof EditText || v instanceof TextView) {
			int action = event.getAction();
			View itemview = (View) v.getParent();
			
			TextView view01 = (TextView) itemview.findViewById(R.id.tv);
			if (view01 == null) {
				view01 = (TextView) itemview.findViewById(R.id.tv01);
			}

			if (itemview != null) {
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					
					if (v instanceof EditText) {
						itemview.setBackgroundResource(R.drawable.btn_half_gray);
						mDetector.setBindView(null);
					} else {
						itemview.setBackgroundResource(R.drawable.btn_half_gray);
						View rowView = (View) itemview.getParent();
						mDetector.setBindView(rowView);
					}
					

					break;

				default:
					if  (v instanceof EditText) {
						itemview.setBackgroundResource(R.drawable.btn_half_default);
					}
					
					break;
				}
			}
		} 

		return mDetector.onTouchEvent(event);

	}

	/**
	 * Returns true only while onTouch has bound a row.
	 */
	@Override
	public boolean onDown(MotionEvent e) {

		LogTool.d("ProfileEditActivity", "onDown");

		View itemview = mDetector.getBindView();
		if (itemview != null) {

			return true;
		}

		return false;
	}

	/**
	 * Clears the focused field first so the last edit is validated and stored. When the screen was
	 * opened with "firstProfileValue", it goes to HomeActivity and finishes instead of going back
	 * normally.
	 */
	@Override
	public void onBackPressed() {
		
		if (mFocusedEdit != null) {
			mFocusedEdit.clearFocus();
		}
		
		if (firstToProfile != null && "firstProfileValue".equals(firstToProfile)) {
			Intent intent = new Intent(ProfileEditActivity.this,HomeActivity.class);
			startActivity(intent);
			finish();
		} else {
			super.onBackPressed();
		}
		
	}

	/**
	 * A swipe removes the pressed highlight by resetting the row's edit or label layout
	 * background; it returns false.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		LogTool.d("ProfileEditActivity", "onFling");

		View itemview = mDetector.getBindView();
		if (itemview != null) {

			LinearLayout llView = (LinearLayout) itemview
					.findViewById(R.id.list_edit_ll);
			if (llView != null) {
				llView.setBackgroundResource(R.drawable.btn_half_default);
			} else {
				RelativeLayout rlView = (RelativeLayout) itemview.findViewById(R.id.list_label_ll);
				if (rlView != null) {
					rlView.setBackgroundResource(R.drawable.btn_half_default);
				}
			}
		}

		return false;
	}

	/**
	 * Only records an analytics event.
	 */
	@Override
	public void onLongPress(MotionEvent e) {

		LogTool.d("ProfileEditActivity", "onLongPress");

		if(localyticsSession != null){
			localyticsSession.tagEvent("ProfileEdit Request", null);
		}

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {

		LogTool.d("ProfileEditActivity", "onScroll");

		View itemview = mDetector.getBindView();
		if (itemview != null) {

			LinearLayout llView = (LinearLayout) itemview
					.findViewById(R.id.list_edit_ll);
			if (llView != null) {
				llView.setBackgroundResource(R.drawable.btn_half_default);
			} else {
				RelativeLayout rlView = (RelativeLayout) itemview.findViewById(R.id.list_label_ll);
				if (rlView != null) {
					rlView.setBackgroundResource(R.drawable.btn_half_default);
				}
			}
		}

		return false;
	}

	/**
	 * Row tag "Vin" opens CheckVINActivity in add mode (request 1). "State" opens
	 * StateListActivity with the current state text (request 0). Any other tag is parsed as a
	 * vehicle index, and an empty tag throws NumberFormatException. mClickedView becomes the inner
	 * label or edit layout that onActivityResultEqually restyles.
	 */
	@Override
	public void onShowPress(MotionEvent e) {

		LogTool.d("ProfileEditActivity", "onShowPress");

		String tag = "";

		if (mFocusedEdit != null) {
			mFocusedEdit.clearFocus();
		}

		View itemview = mDetector.getBindView();
		if (itemview != null) {

			if (itemview.getTag() != null) {
				tag = itemview.getTag().toString();
			}

			RelativeLayout labelRL = (RelativeLayout) itemview.findViewById(R.id.list_label_ll);
			if (labelRL != null) {
				itemview = labelRL;
			} else {
				LinearLayout llView = (LinearLayout) itemview
						.findViewById(R.id.list_edit_ll);

				if (llView != null) {
					itemview = llView;
				}
			}

			if (tag.equals("Vin")) {
				mClickedView = itemview;

				Intent intent = new Intent(ProfileEditActivity.this,
						CheckVINActivity.class);

				int position = -1;

				Bundle bundle = new Bundle();
				bundle.putInt("which_vehicle", position);
				intent.putExtras(bundle);

				startActivityForResult(intent, 1);

			} else if (tag.equals("State")) {
				mClickedView = itemview;

				TextView state_value = (TextView) mClickedView
						.findViewById(R.id.tv02);
				String state_text = state_value.getText().toString();

				Intent intent = new Intent(ProfileEditActivity.this,
						StateListActivity.class);
				Bundle mBundle = new Bundle();

				mBundle.putString("intoState", state_text);

				intent.putExtras(mBundle);
				startActivityForResult(intent, 0);
				
				
			} else {
				mClickedView = itemview;
				Intent intent = new Intent(ProfileEditActivity.this,
						CheckVINActivity.class);

				int position = Integer.parseInt(tag);

				Bundle bundle = new Bundle();
				bundle.putInt("which_vehicle", position);
				intent.putExtras(bundle);

				startActivityForResult(intent, 1);
			}

			// Unbinding here means a later onSingleTapUp for the same touch finds no row and
			// starts nothing more.
			mDetector.setBindView(null);
		}
	}

	/**
	 * Uses the same dispatch as onShowPress and also records analytics on every tap. Only
	 * whichever of the two callbacks sees a bound row first opens an activity.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e) {

		LogTool.d("ProfileEditActivity", "onSingleTapUp");

		String tag = "";

		if (mFocusedEdit != null) {
			mFocusedEdit.clearFocus();
		}
		
		if(localyticsSession != null){
			localyticsSession.tagEvent("ProfileEdit Request", null);
		}

		View itemview = mDetector.getBindView();
		if (itemview != null) {

			if (itemview.getTag() != null) {
				tag = itemview.getTag().toString();
			}

			RelativeLayout labelRL = (RelativeLayout) itemview.findViewById(R.id.list_label_ll);
			if (labelRL != null) {
				itemview = labelRL;
			} else {
				LinearLayout llView = (LinearLayout) itemview
						.findViewById(R.id.list_edit_ll);

				if (llView != null) {
					itemview = llView;
				}
			}

			if (tag.equals("Vin")) {
				mClickedView = itemview;

				Intent intent = new Intent(ProfileEditActivity.this,
						CheckVINActivity.class);

				int position = -1;

				Bundle bundle = new Bundle();
				bundle.putInt("which_vehicle", position);
				intent.putExtras(bundle);

				startActivityForResult(intent, 1);

			} else if (tag.equals("State")) {
				mClickedView = itemview;

				TextView state_value = (TextView) mClickedView
						.findViewById(R.id.tv02);

				String state_text = state_value.getText().toString();

				Intent intent = new Intent(ProfileEditActivity.this,
						StateListActivity.class);
				Bundle mBundle = new Bundle();

				mBundle.putString("intoState", state_text);

				intent.putExtras(mBundle);
				startActivityForResult(intent, 0);
			} else {
				mClickedView = itemview;
				Intent intent = new Intent(ProfileEditActivity.this,
						CheckVINActivity.class);

				int position = Integer.parseInt(tag);

				Bundle bundle = new Bundle();
				bundle.putInt("which_vehicle", position);
				intent.putExtras(bundle);

				startActivityForResult(intent, 1);
			}

			mDetector.setBindView(null);
		}

		return false;
	}
	
	/**
	 * Builds a prompt only when at least one field of the additional address has non-blank text;
	 * blank means empty after trimming. It then lists each blank field using ". %s %s\n" with an
	 * empty type, which gives lines such as ".  City". For example, with only the city set, it
	 * lists New Address Name, Street Address, State and Zip Code under the heading. With all
	 * fields blank, it returns "".
	 */
	private String checkAnotherAddressName(){
		StringBuffer alterStr = new StringBuffer();
		String addressNameStr = ". %s %s\n";
		
		AddtionalAddress address = (AddtionalAddress) ProfileInfoProvider.getProfileInfoInstance(ProfileEditActivity.this)
				.getAdditionalAddressTmp();
		
		String type = "";
		String name = address.getNickName();
		String zip = address.getZip();
		String city = address.getCity();
		String state = address.getState();
		String street = address.getStreet();
		
		if ((name != null && name.trim().length() > 0) || (street != null && street.trim().length() > 0)
				|| (city != null && city.trim().length() > 0) || (state != null && state.trim().length() > 0)
				|| (zip != null && zip.trim().length() > 0)) {
			if (name == null || name.trim().length() == 0) {
				alterStr.append(String.format(addressNameStr, type, "New Address Name"));
			}
			
			if (street == null || street.trim().length() == 0) {
				alterStr.append(String.format(addressNameStr, type, "Street Address"));
			}
			
			if (city == null || city.trim().length() == 0) {
				alterStr.append(String.format(addressNameStr, type, "City"));
			}
			
			if (state == null || state.trim().length() == 0) {
				alterStr.append(String.format(addressNameStr, type, "State"));
			}
			
			if (zip == null || zip.trim().length() == 0) {
				alterStr.append(String.format(addressNameStr, type, "Zip Code"));
			}
		}
		
		if (alterStr.length() > 0) {
			alterStr.insert(0, "Please enter valid information for the following:\n");
		}
		
		return alterStr.toString();
	}

	
}
