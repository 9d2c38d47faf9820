/*
 * A form screen where the user enters a street address, picks a state on a separate list screen,
 * and then continues a roadside request. The rows come from the "address" section of a raw XML
 * resource, and every edit is written into the one shared mAddress. Text fields commit their value
 * when they lose focus; the State row opens StateListActivity, and onActivityResultEqually writes
 * the chosen state back. On Next the zip is checked. In non-emergency mode the request and address
 * go on to RoadAssistanceActivity; in emergency mode they are sent and mHandler starts the call on
 * success. Touch and gesture callbacks highlight rows through the view bound to mDetector.
 */
package com.lanroren.toyota.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanroren.toyota.R;
import com.lanroren.toyota.adapters.NewAddressAdapter;
import com.lanroren.toyota.adapters.ProfileListViewAdapt;
import com.lanroren.toyota.component.ProfileListView;
import com.lanroren.toyota.utils.ActivityHelper;
import com.lanroren.toyota.utils.RSAUtils;
import com.lanroren.toyota.utils.TextChangeUtil;
import com.zalroria.rsa.component.RSAGestureDetector;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.constants.Constants;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.Address;
import com.zalroria.rsa.models.CallRequestProvider;
import com.zalroria.rsa.models.ProfileInfoProvider;
import com.zalroria.rsa.models.ProfileItem;
import com.zalroria.rsa.utils.DialogHelper;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.XmlParser;
import com.localytics.android.LocalyticsSession;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class NewAddressActivity extends BaseActivity 
							 implements View.OnClickListener,View.OnFocusChangeListener,View.OnTouchListener,GestureDetector.OnGestureListener{
	/**
	 * Last EditText that gained focus. Next clears its focus so onFocusChange commits its text
	 * into mAddress before the zip is validated.
	 */
	private EditText mFocusedEdit;
	/**
	 * Parsed from mCallRequest in onCreateEqually; it stays null if parsing fails.
	 */
	private JSONObject mCallRequestJsonObject;
	/**
	 * The row whose state picker is open. onActivityResultEqually fills its tv02 and resets it to
	 * null, and onStartEqually restores its look.
	 */
	private View mClickedView;
	/**
	 * Raw request JSON from the intent extra, passed on unchanged to RoadAssistanceActivity.
	 */
	private String mCallRequest;
	/**
	 * Chooses the list adapter, the Next button's start state and what Next does.
	 */
	private boolean isEmergency = false;
	
	private RSAUtils mUtils;
	/**
	 * Static, so it is shared across instances; it is overwritten with the "stateItem" index
	 * returned by the state picker.
	 */
	public static int NEW_STATE_KEY = -2;
	
	/**
	 * Fed by onTouch; its bound view is the row that the gesture callbacks act on.
	 */
	private RSAGestureDetector mDetector = null;
	/**
	 * Created in waiting and cancelled on pause or when mHandler receives a message.
	 */
	private ProgressDialog mProgressDialog = null;
	private LocalyticsSession localyticsSession;
	
	/**
	 * Shared with the list adapter, which writes into it as well; Next reads it to build the
	 * address JSON.
	 */
	private Address mAddress;
	
	/**
	 * OK on the response-error dialog falls back to mUtils.doNoneDTMFCall.
	 */
	private DialogHelper.RSADialogCallbackOnlyBtn makeCallResonRequestCallback = new DialogHelper.RSADialogCallbackOnlyBtn() {
		@Override
		public void onOk() {
			mUtils.doNoneDTMFCall();
		}
	};
	
	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);
		 // A new analytics session is opened, tagged and uploaded on every create.
		 localyticsSession = new LocalyticsSession(getApplicationContext(), getString(R.string.LOCALYTICS_API_KEY)); 
		 localyticsSession.open(); 


		localyticsSession.tagScreen("New Address Screen"); 
		localyticsSession.upload();
		
		mDetector = new RSAGestureDetector(this);
		ActivityHelper.setLayoutTitle(this, R.layout.new_address, R.string.new_address_activity_title);
		mUtils = new RSAUtils(this);
		// Must be read before isEmergency and the JSON parse below, which both depend on it.
		mCallRequest = getIntent().getStringExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON");
		isEmergency = mUtils.isEmergency(mCallRequest);
		try{
			mCallRequestJsonObject = new JSONObject(mCallRequest);
		}catch(JSONException e){
			e.printStackTrace();
		}
		// Tagged so onClick can recognise taps outside the fields and hide the keyboard.
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.Linearlayout01);
		linearLayout.setTag("background_view");
		linearLayout.setOnClickListener(this);
		
		
        ProfileListView listView = (ProfileListView)findViewById(R.id.ListView01);
        
        RSATextView nextButton =  (RSATextView)findViewById(R.id.NextButton);
        // onClick dispatches on v.getTag().toString(), so every view routed to it needs a tag.
        nextButton.setTag("nextButton");
        nextButton.setOnClickListener(this);
        
        mAddress = new Address(null);
        
		try {
			@SuppressWarnings("unchecked")
			ArrayList<ProfileItem> arrayList = (ArrayList<ProfileItem>) XmlParser.parseProfileUIXML(this.getResources().openRawResource(R.raw.profile_elements)).get("address");
			listView.setOrientation(LinearLayout.VERTICAL);
			
			// Non-emergency mode starts Next grey and disabled, and NewAddressAdapter is handed
			// the button; emergency mode leaves Next enabled.
			if(!isEmergency){
				nextButton.setBackgroundResource(R.drawable.btn_lg_gray);
				nextButton.setTextColor(Color.parseColor("#bcbfc4"));
				nextButton.setEnabled(false);
				NewAddressAdapter newAddressAdapter = new NewAddressAdapter(this,arrayList,mAddress,nextButton);
				newAddressAdapter.setOnFocusChangeListener(this);   
				newAddressAdapter.setOnTouchListener(this);
				listView.setOnclickLinstener(this);
				listView.setAdapter(newAddressAdapter);
			}else{
				ProfileListViewAdapt adpater = new ProfileListViewAdapt(this,arrayList,mAddress);
				adpater.setOnFocusChangeListener(this); 
				adpater.setOnTouchListener(this);
				listView.setOnclickLinstener(this);
				listView.setAdapter(adpater);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void onPauseEqually() throws RSAException {
		super.onPauseEqually();
		// Cancels any spinner shown by waiting so it does not stay up while paused.
		if(mProgressDialog != null){
			mProgressDialog.cancel();
		}
	}
	
	@Override
	public void onStartEqually() throws RSAException {
		super.onStartEqually();
		// Restores the picked row's label colour and default background on return, which also
		// covers a picker closed without RESULT_OK. ProfileListView rows keep their own
		// background.
		if(mClickedView != null){
			TextView textView01 = (TextView)mClickedView.findViewById(R.id.tv01);
			textView01.setTextColor(getResources().getColor(R.color.itemLabelColor));
			
			if(!(mClickedView instanceof ProfileListView)){
				mClickedView.setBackgroundResource(R.drawable.btn_half_default);
			}
		}
	}
	
	private JSONObject addressJsonObject;
	private JSONObject coordinatesJsonObject;
	@Override
	public void onClick(View v) {

		// A view with a null tag would throw here.
		String tag = v.getTag().toString();
		
		if(tag.equals("nextButton")){
		// Clearing focus triggers onFocusChange, which stores the field's text in mAddress;
		// without it the zip typed last would not be checked.
		if (mFocusedEdit != null){
			mFocusedEdit.clearFocus();
		}
        // A non-empty return is an error message for the zip; null or empty means the zip is
        // valid.
        String rs = mAddress.validFormat("Zip",mAddress.getZip());
        if((rs != null  && rs.length() >0 )){
        	DialogHelper.alertDialog(this, R.string.zip_error, R.string.close);
        }else{
        	// The intent is built in both modes but is started only in non-emergency mode.
        	Intent intent = new Intent(this,RoadAssistanceActivity.class);  
        	intent.putExtra("SAVE_ROADSIDE_CALL_REQUEST_JSON", mCallRequest);
        	addressJsonObject = new JSONObject();
        	JSONObject locationJsonObject = new JSONObject();
        	try {
        		addressJsonObject.put("City", mAddress.getCity());
        		// Country and StreetAddress2 are sent as explicit JSON nulls rather than omitted.
        		addressJsonObject.put("Country", JSONObject.NULL);
        		addressJsonObject.put("State", mAddress.getState());
        		addressJsonObject.put("StreetAddress1", mAddress.getStreet());
        		addressJsonObject.put("StreetAddress2", JSONObject.NULL);
        		addressJsonObject.put("Zip", mAddress.getZip());  
        		locationJsonObject.put("Address", addressJsonObject);
        	} catch (JSONException e) {
        		e.printStackTrace();
        	}     
        	if(isEmergency){
        		// Emergency mode sends the request together with the address, then shows a
        		// spinner; the reply is handled in mHandler.
        		mUtils.saveRoadsideCallRequest(mCallRequestJsonObject,addressJsonObject,coordinatesJsonObject,mHandler);
        		waiting(this.getString(R.string.toyota_assist_sending_data_title),this.getString(R.string.toyota_assist_sending_data));
        	}else{
        		// Sends {"Address":{...}} as the "LOCATION" extra beside the original request
        		// string.
        		intent.putExtra("LOCATION",locationJsonObject.toString());
        		startActivity(intent);		
        	}  
        }
		}else{
			if(tag.equals("State") ){
				// The tagged label sits inside its row, and the row's tv02 holds the current
				// state. That value is sent as "intoState", and the result returns with request
				// code 0.
				mClickedView = (View)v.getParent();
				TextView text = (TextView) v.findViewById(R.id.tv01);
				text.setTextColor(getResources().getColor(R.color.itemLabelColor));
				TextView stateText = (TextView) mClickedView.findViewById(R.id.tv02);
        	    
        		String intoStateStr = stateText.getText().toString();
			       
				Intent intent = new Intent(this,StateListActivity.class);  
		        Bundle mBundle = new Bundle();  
		        mBundle.putString("intoState", intoStateStr);  
		        intent.putExtras(mBundle);
		        startActivityForResult(intent,0);
			}else if(tag.equals("background_view")){
				   //得到InputMethodManager的实例
	            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}
	}
	@Override 
	public void onFocusChange(View v, boolean hasFocus) {
		// On gaining focus the field is remembered; on losing it, its text is stored in mAddress
		// under the field's tag as the property name.
		if(hasFocus){
			  if(v instanceof EditText)
				  mFocusedEdit = (EditText)v;
		}else if (v instanceof EditText){
			try {
			if(v instanceof EditText){
				String editStr = ((EditText)v).getText().toString();
				String controlTag = ((EditText)v).getTag().toString();
				// Only Street and City are capitalised. If firstCapTextChange returns null, the
				// raw text is stored instead.
				if(controlTag.equalsIgnoreCase("Street") || controlTag.equalsIgnoreCase("City")){
					editStr = TextChangeUtil.firstCapTextChange(editStr);
				}
				if(editStr != null){
					mAddress.setProperty(((EditText)v).getTag().toString(), editStr);
				}else{
					mAddress.setProperty(((EditText)v).getTag().toString(), ((EditText)v).getText().toString());
				}
			}
			} catch (RSAException e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	public void onActivityResultEqually(int requestCode, int resultCode, Intent data)
			throws RSAException {

		// Only RESULT_OK is handled. A cancel leaves mClickedView set, and onStartEqually then
		// resets its look.
		switch(resultCode){
		case RESULT_OK:
			// The picker returns the display string in "value_state" and the index in "stateItem".
			Bundle bundle = data.getExtras();
			String value = bundle.getString("value_state");
			 
			int stateItem = bundle.getInt("stateItem");     
			NEW_STATE_KEY = stateItem;
			
			
			if(mClickedView != null){
				TextView textView01 = (TextView)mClickedView.findViewById(com.lanroren.toyota.R.id.tv01);
				textView01.setTextColor(getResources().getColor(R.color.itemLabelColor));
				
				if(!(mClickedView instanceof ProfileListView)){
					mClickedView.setBackgroundResource(R.drawable.btn_half_default);
				}       
				// The chosen state goes into both the row's tv02 and mAddress, so Next sends it.
				TextView textView = (TextView)mClickedView.findViewById(com.lanroren.toyota.R.id.tv02);
				textView.setText(value);
				mAddress.setState(value);
			}       
			mClickedView = null;
			break;
		}
	}

	  /**
	   * Messages that arrive once the activity is finishing are ignored. Otherwise the spinner is
	   * cancelled before each message is handled.
	   */
	  Handler mHandler = new Handler(){ 
		  public void handleMessage(Message msg) {
			    if (!NewAddressActivity.this.isFinishing()) {
			        if (mProgressDialog != null) {
			            mProgressDialog.cancel();
			        }
		        switch(msg.what){
		        case Constants.EVENT_TIME_TO_LOAD_ERROR:
		            // Load errors are only logged.
		            LogTool.d("error message",msg.getData().getString("error"));
		            break;
		        case Constants.EVENT_TIME_TO_LOAD_DATA:
			        	// An exception result shows the error dialog only for "SAVE_RSA_DTA",
			        	// whose OK button falls back to the non-DTMF call.
			        	if (msg.obj instanceof Exception) {  
			        		String requestType = msg.getData().getString("RequestType");
			        		LogTool.d("mHandler","RequestType="+requestType);
			        		if("SAVE_RSA_DTA".equals(requestType)){
			        			DialogHelper.alertDialog(NewAddressActivity.this, R.string.response_error, R.string.ok, makeCallResonRequestCallback);
			        		}
			                break;  
			            }    
			        	if (msg.obj instanceof JSONObject) {  
			        		JSONObject result = (JSONObject) msg.obj;  
			                LogTool.d("main handle", result.toString());
			                String requestType = "";
			                try {
			                	// The reply must contain Header.ResponseType and Body. Only a
			                	// TransactionId in Body leads on to recording the call and
			                	// dialling; without it nothing more happens.
			                	requestType = result.getJSONObject("Header").getString("ResponseType");
			                	if(result.getJSONObject("Body").has("TransactionId")){
			                		String transactionId = result.getJSONObject("Body").getString("TransactionId");
			                		if(isEmergency){
			                			// In emergency mode a local call-request record is saved
			                			// with the service details and the dispatch time.
			                			JSONObject saveRequest = new JSONObject();
			                			JSONObject service = new JSONObject();
			                			
			                			service.put("ServiceType", "Emergency Call");
			                			service.put("ServiceName", "Emergency Call");
			                			// The pattern gives the month unpadded, a two-digit day
			                			// and year, a 12-hour hour with minutes, and an AM/PM
			                			// marker.
			                			SimpleDateFormat curFormater = new SimpleDateFormat("M/dd/yy h:mma");    
			                			String newDateStr = curFormater.format(new Date() );    
			                			service.put("TimeOfDispatch", newDateStr); 
			               				
			               				
			                			ProfileInfoProvider profileInfoProvider = ProfileInfoProvider.getProfileInfoInstance(NewAddressActivity.this);
			                			
			    				  		// Vin, ServiceType and CustomerReferenceNumber are added
			    				  		// only when a temp VIN exists; Service is always added.
			    				  		if(profileInfoProvider.getTempVin() != null){
			    				  			String vin = profileInfoProvider.getTempVin();
			    				  			saveRequest.put("Vin",vin);
			    				  			saveRequest.put("ServiceType", "Emergency Call");
			    				  			String refnumber = profileInfoProvider.getPersonInfo().getPhone();
			    				  			saveRequest.put("CustomerReferenceNumber", refnumber);
			    				  		}
			    				  		saveRequest.put("Service", service);
				                		CallRequestProvider.saveCallRequest(NewAddressActivity.this,null, saveRequest);
			                		}
			                		LogTool.d("RoadAssistanceActivity","TransactionId="+transactionId);
			                		LogTool.d("RoadAssistanceActivity","mCallRequestJsonObject="+mCallRequestJsonObject.toString());
			                		// Starts the call and then the closed-loop request, in both
			                		// emergency and non-emergency modes.
			                		mUtils.doCall(true);
			                		mUtils.startClosedLoopRequest();
			                	}
			                } catch (JSONException e) {
			                	// If Header could not be read, requestType is still empty, so no
			                	// dialog appears.
			                	if(requestType.equals("SAVE_RSA_DTA")){
				                	DialogHelper.alertDialog(NewAddressActivity.this, R.string.response_error, R.string.ok, makeCallResonRequestCallback);
			                	}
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
		   
		    private void waiting(String title,String msg){
		    	// The dialog is stored in mProgressDialog so that onPauseEqually and mHandler can
		    	// cancel it.
		    	if (!NewAddressActivity.this.isFinishing()) {
		    		mProgressDialog =  new ProgressDialog(NewAddressActivity.this);
		            DialogHelper.progressDialog(mProgressDialog, this, ProgressDialog.STYLE_SPINNER, title, msg);
		    	}
		    }

		    @Override
			public boolean onTouch(View v, MotionEvent event) {
				// The touched view's parent is the row. Label rows are found by tv and then by
				// tv01.
				if(v instanceof EditText || v instanceof TextView){
					int action = event.getAction();
					View itemview = (View)v.getParent();
					TextView textview = (TextView)itemview.findViewById(R.id.tv);
					if(textview == null){
						textview = (TextView)itemview.findViewById(R.id.tv01);
					}
					if(itemview != null){
						switch(action){
							case MotionEvent.ACTION_DOWN:
								// A press on an EditText unbinds the detector, so gestures there
								// open nothing. A press on a label binds the row's parent so that
								// onShowPress and onSingleTapUp can open the picker.
								if(v instanceof EditText){
									itemview.setBackgroundResource(R.drawable.btn_half_gray);
									mDetector.setBindView(null);
								}else{
									itemview.setBackgroundResource(R.drawable.btn_half_gray);
									View bindView = (View)itemview.getParent();
									mDetector.setBindView(bindView);
									textview.setTextColor(getResources().getColor(R.color.itemLabelColor));
								}
								
								break;
							default:
								// On any other action only EditText rows revert to the default
								// background; label rows are reset by the gesture callbacks.
								if(v instanceof EditText)
									itemview.setBackgroundResource(R.drawable.btn_half_default);
								break;
						}
					}
				}
				// The detector's result decides whether this touch is consumed.
				return mDetector.onTouchEvent(event);
			}


			@Override
			public boolean onDown(MotionEvent e) {
				// True only when a label row is bound, so the detector follows the gesture only
				// for those rows.
				return mDetector.getBindView() != null;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2,
					float velocityX, float velocityY) {
				LogTool.d("ProfileEditActivity","onFling");
				// A fling cancels the press highlight on the inner list_edit_ll, or failing that
				// list_label_ll, but leaves the binding in place.
				View itemview = mDetector.getBindView();
				if(itemview != null){
					TextView text = (TextView) itemview.findViewById(R.id.tv01);
					text.setTextColor(getResources().getColor(R.color.itemLabelColor));
					
					LinearLayout llView = (LinearLayout)itemview.findViewById(com.lanroren.toyota.R.id.list_edit_ll);
					if(llView != null){
						llView.setBackgroundResource(R.drawable.btn_half_default);
					}else{
						RelativeLayout rlView = (RelativeLayout)itemview.findViewById(com.lanroren.toyota.R.id.list_label_ll);
						rlView.setBackgroundResource(R.drawable.btn_half_default);
					}
				}
				return false;
			}

			@Override
			public void onLongPress(MotionEvent e) {
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2,
					float distanceX, float distanceY) {
				LogTool.d("ProfileEditActivity","onScroll");
				// A scroll resets the highlight the same way onFling does and keeps the binding.
				View itemview = mDetector.getBindView();
				if(itemview != null){
					TextView text = (TextView) itemview.findViewById(R.id.tv01);
					text.setTextColor(getResources().getColor(R.color.itemLabelColor));
					
					LinearLayout llView = (LinearLayout)itemview.findViewById(com.lanroren.toyota.R.id.list_edit_ll);
					if(llView != null){
						llView.setBackgroundResource(R.drawable.btn_half_default);
					}else{
						RelativeLayout rlView = (RelativeLayout)itemview.findViewById(com.lanroren.toyota.R.id.list_label_ll);
						rlView.setBackgroundResource(R.drawable.btn_half_default);
					}
				}
				return false;
			}

			@Override
			public void onShowPress(MotionEvent e) {
				LogTool.d("ProfileEditActivity","onShowPress");
				View itemview = mDetector.getBindView();
				if(itemview != null){
					// The tag is read from the bound row before itemview is replaced by its inner
					// layout. That inner layout becomes mClickedView, so the tv02 lookup and the
					// later background reset apply to it.
					String tag = "";
					if(itemview.getTag() != null){
						tag = itemview.getTag().toString();
					}
					RelativeLayout rlView = (RelativeLayout)itemview.findViewById(com.lanroren.toyota.R.id.list_label_ll);   
					if(rlView == null){
						LinearLayout llView = (LinearLayout)itemview.findViewById(com.lanroren.toyota.R.id.list_edit_ll);
						if(llView != null){
							itemview = llView;
						}
					}else{
						itemview = rlView;
					}
					
					if(tag.equals("State") ){
						mClickedView = itemview;
						TextView stateText = (TextView) mClickedView.findViewById(R.id.tv02);
		        	    
		        		String intoStateStr = stateText.getText().toString();
					       
						Intent intent = new Intent(this,StateListActivity.class);  
				        Bundle mBundle = new Bundle();  
				        mBundle.putString("intoState", intoStateStr);  
				        intent.putExtras(mBundle);
				        startActivityForResult(intent,0);
					}
					// Unbinding makes the following tap or gesture callbacks do nothing until the
					// next label press.
					mDetector.setBindView(null);  
				}
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				LogTool.d("ProfileEditActivity","onSingleTapUp");
				// If onShowPress already fired, the binding is null here, so the picker opens only
				// once per press.
				View itemview = mDetector.getBindView();
				if(itemview != null){
					String tag = "";
					if(itemview.getTag() != null){
						tag = itemview.getTag().toString();
					}
					// Prefers list_label_ll as the row to remember, falling back to list_edit_ll.
					RelativeLayout rlView = (RelativeLayout)itemview.findViewById(com.lanroren.toyota.R.id.list_label_ll);   
					itemview = rlView;
					if(rlView == null){
						// look up in the bound row, since itemview is null here
						LinearLayout llView = (LinearLayout)mDetector.getBindView().findViewById(com.lanroren.toyota.R.id.list_edit_ll);
						itemview = llView;
					}
					
					if(tag.equals("State") ){
						mClickedView = itemview;
						TextView stateText = (TextView) mClickedView.findViewById(R.id.tv02);
		        	    
		        		String intoStateStr = stateText.getText().toString();
					       
						Intent intent = new Intent(this,StateListActivity.class);  
				        Bundle mBundle = new Bundle();  
				        mBundle.putString("intoState", intoStateStr);  
				        intent.putExtras(mBundle);
				        startActivityForResult(intent,0);
					}
					mDetector.setBindView(null);
				}
				// Returns false for a tap.
				return false;
			}
}
