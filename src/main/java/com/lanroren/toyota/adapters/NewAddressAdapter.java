/*
 * Builds the rows of a ListView that shows either a list of vehicles or the fields of a profile,
 * and turns a given next button on or off as address fields fill in. getView checks the vehicle
 * list first: each Vehicle becomes one label row, while each ProfileItem has its value read from
 * the RSAObject by value tag and becomes a read-only label pair or an edit row filled in by
 * phoneEditOrNormalEditForView. Read-only rows and edit rows tagged Name, Street, City, NickName
 * or PersonNickName get an EditTextEndWatcher that copies Street, City and State text into the
 * adapter's shared fields. After each change the watcher enables the next button only when all
 * three fields are non-empty. Touch and focus listeners are read from fields as each row is built,
 * so they must be set before the list asks for views.
 */
package com.lanroren.toyota.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanroren.toyota.R;
import com.lanroren.toyota.utils.AllCapTransformationMethod;
import com.lanroren.toyota.utils.FirstCapTransformationMethod;
import com.lanroren.toyota.utils.InputFilterFactory;
import com.zalroria.rsa.component.PhoneNumberEdit;
import com.zalroria.rsa.component.RSAEditText;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.ProfileItem;
import com.zalroria.rsa.models.RSAObject;
import com.zalroria.rsa.models.Vehicle;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: NewAddressAdapter.java 
 * 
 */
public class NewAddressAdapter extends ProfileListViewAdapt{

	public final static int VEHICLE_LIST_TAG = 100;
	
	/**
	 * These fields reuse the superclass's names and hide its fields. The constructors and
	 * overriding methods here read and write only these copies, while the superclass constructor
	 * fills in its own.
	 */
	protected List<ProfileItem> mDataList;
	protected List<Vehicle> mVehicleList;
	protected LayoutInflater mInflater;
	protected RSAObject mObject;
	protected View.OnFocusChangeListener onFocusChangeListener = null;
	protected View.OnTouchListener onTouchListener = null;
	protected Context context;


	/**
	 * This is the button whose enabled state and look the watchers change. Only the profile
	 * constructor sets it, and after the vehicle constructor it stays null; vehicle rows attach no
	 * watcher.
	 */
	private RSATextView mNextTextView;

	/**
	 * These hold the latest Street, City and State text seen by any watcher of this adapter. All
	 * three start null, so the next button stays off until a row for each tag has reported a
	 * non-empty value.
	 */
	private String mStreet = null;
	private String mCity   = null;
	private String mState  = null;
	
	/**
	 * Profile mode: mVehicleList is left null, so getView builds profile rows unless
	 * setVehicleList is called later.
	 */
	public NewAddressAdapter(Context context, ArrayList<ProfileItem> data, RSAObject object,RSATextView nextTextView) {
		super(context,data,object);
		mNextTextView = nextTextView;
		mDataList = data;
		mObject = object;	
		this.context = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	/**
	 * Vehicle mode: mDataList stays null, so getCount falls through to mVehicleList, which must
	 * then be non-null. isVehicleInit is passed to the superclass only.
	 */
	public NewAddressAdapter(Context context, ArrayList<Vehicle> data, Boolean isVehicleInit) {
		
		super(context,data,isVehicleInit);
		
		mVehicleList = data;
		this.context = context;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	/**
	 * Passing a non-null list makes getView draw vehicle rows even in profile mode, because that
	 * branch is checked first. This method does not call notifyDataSetChanged.
	 */
	@Override
	public void setVehicleList(ArrayList<Vehicle> data){
		mVehicleList=data;
	}
	
	/**
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		// The profile list wins here, while getView tests the vehicle list first. After
		// setVehicleList on a profile adapter, the count still comes from mDataList.
		if(mDataList!=null)
			return mDataList.size();
		return mVehicleList.size();
	}
	
	/**
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// This always returns null. A row's identity lives in its view tag instead: the position
		// for vehicle rows and the value tag for profile rows.
		return null;
	}
	
	/**
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ProfileItem item;
		View view;
		// convertView is never reused. Each call inflates a fresh row, so nothing from a recycled
		// view carries over, and a new watcher is built each time a profile row is drawn.
		if(mVehicleList!=null)
		{
			Vehicle vehicle = mVehicleList.get(position);
			view = mInflater.inflate(R.layout.row_label_label_style, null);

			// One LayoutParams object is shared by tv01 and tv02, so the margins set further down
			// go onto the same object that tv01 already holds.
			RelativeLayout.LayoutParams carOptionsParam_TV1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
			RSATextView tv01 =  (RSATextView)view.findViewById(R.id.tv01);
			
			tv01.setTextColor(Color.parseColor("#000000"));
	        // The asset font is loaded again for every vehicle row drawn.
	        Typeface  font = Typeface.createFromAsset(context.getAssets(),"fonts/arial.ttf");  
	        tv01.setTypeface(font);
			String nickName=vehicle.getNickName();
			String viewString;
			// The label is the nickname (or the VIN when the nickname is empty), then " | ", the
			// year and the model. The color is added only when it is non-empty, e.g. nickname
			// Work, model Sedan and color Red give "Work | year Sedan Red".
			if (nickName!=null&&!nickName.equals(""))
			{
				if(vehicle.getColor()!=null&&!vehicle.getColor().equals(""))
				{
					viewString =vehicle.getNickName()+" | "+vehicle.getYear()+" "+ vehicle.getModel()+" "+vehicle.getColor();
				}
				else
				{
					viewString =vehicle.getNickName()+" | "+vehicle.getYear()+" "+ vehicle.getModel();
				}
				tv01.setText(viewString);
			}
			else
			{
				
				if(vehicle.getColor()!=null&&!vehicle.getColor().equals(""))
				{
					viewString =vehicle.getVin()+" | "+vehicle.getYear()+" "+ vehicle.getModel()+" "+vehicle.getColor();
				}
				else
				{
					viewString =vehicle.getVin()+" | "+vehicle.getYear()+" "+ vehicle.getModel();
				}
				// Only VIN-based labels get text size 14; nickname labels keep the layout's size.
				tv01.setTextSize(14);
				tv01.setText(viewString);
			}
			
			tv01.setLayoutParams(carOptionsParam_TV1);
			tv01.setOnTouchListener(onTouchListener);
			

			RSATextView tv02 =  (RSATextView)view.findViewById(R.id.tv02);
			// The second cell is blanked, so a vehicle row shows a single label.
			tv02.setText("");
			carOptionsParam_TV1.setMargins(12, 0, 50, 0);
			tv02.setLayoutParams(carOptionsParam_TV1);
			tv02.setOnTouchListener(onTouchListener);
			
			// The position tag lets a row be mapped back to its index in mVehicleList.
			view.setTag(position);
		}
		else
		{
			item = mDataList.get(position);
			String text = null;
			
			// A failed lookup prints its trace and leaves text null, so the row is drawn with no
			// value, and edit rows fall back to the hint.
			try {
				text = mObject.getProperty(item.getValueTag());
			} catch (RSAException e) {
				e.printStackTrace();
			}
			
			
			
			if(item.isReadonly())      //readonly
			{
				view = mInflater.inflate(R.layout.row_label_label_style, null);

				RSATextView tv01 =  (RSATextView)view.findViewById(R.id.tv01);
				tv01.setText(item.getName());
				tv01.setOnTouchListener(onTouchListener);
				
				RSATextView tv02 =  (RSATextView)view.findViewById(R.id.tv02);
				tv02.setHintTextColor(context.getResources().getColor(R.color.hitColor));
				tv02.setText(text);
				// The tag must be set before the watcher below is built, because its constructor
				// calls getTag().toString() and would throw on a null tag.
				tv02.setTag(item.getValueTag());
				
				// Added after setText; the watcher takes in the loaded value when it is built. Only
				// read-only rows attach a watcher that can see the tag State.
				tv02.addTextChangedListener(new EditTextEndWatcher(tv02));

				tv02.setTypeface(null);
				tv02.setOnTouchListener(onTouchListener);
				view.setTag(item.getValueTag());
			}
			
			else
			{
				// Phone items use the phone layout, whose et view is a PhoneNumberEdit; every
				// other type uses the plain edit layout. The same test chooses the branch inside
				// phoneEditOrNormalEditForView.
				if(item.getType().equals("Phone")) 
				{
					view = mInflater.inflate(R.layout.row_label_phonenum_style, null);
					
				}
				else
				{
					view = mInflater.inflate(R.layout.row_label_edit_style, null);
					
				}
				
				phoneEditOrNormalEditForView(view,item , text,item.getType().equals("Phone"));
				
			}
		}
		
		return view;
	}
	/**
	 * Fills in an inflated edit row: label text, length filter, input type, hint, loaded value,
	 * tag and listeners on the et view, then tag-based display rules. The cast of et must match
	 * the layout chosen in getView, PhoneNumberEdit for phone rows and RSAEditText otherwise, or a
	 * ClassCastException follows.
	 */
	private void phoneEditOrNormalEditForView(View convertView,ProfileItem item, String text,Boolean isPhoneArea)
	{
		RSAEditText et = null;
		PhoneNumberEdit pet = null;
		RSATextView tv = (RSATextView)convertView.findViewById(R.id.tv);
		tv.setText(item.getName());
		if(isPhoneArea)
		{
			pet =(PhoneNumberEdit)convertView.findViewById(R.id.et);
			
			// setFilters replaces the whole array, so the later calls repeat FilterArray[0] to
			// keep the maxlength limit. For example, maxlength 10 with type Phone ends up as
			// {LengthFilter(10), number filter}.
			InputFilter[] FilterArray = {new InputFilter.LengthFilter(item.getMaxlength())};
			pet.setFilters(FilterArray);
			
			// isPhoneArea is true only when the type is Phone, so in this branch it is the Phone
			// case that sets the input type and filters.
			if(item.getType().equals("Alphanumeric"))
			{
				pet.setInputType(InputType.TYPE_TEXT_FLAG_CAP_WORDS);
			}
			else if(item.getType().equals("Phone"))
			{
				pet.setInputType(InputType.TYPE_CLASS_PHONE);
				pet.setFilters(new InputFilter[]{FilterArray[0],  InputFilterFactory.createNumberInputFilter()});
				
			}
			else if(item.getType().equals("Email"))
			{
				pet.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			}
			else if(item.getType().equals("Numeric"))
			{
				pet.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
			
			pet.setHint(item.getHintText());
			pet.setHintTextColor(context.getResources().getColor(R.color.hitColor));
			
			// The filters are installed before setText, so the loaded value passes through them,
			// and a stored value longer than maxlength is cut to maxlength.
			pet.setText(text);
	        
			pet.setTypeface(null);
	        pet.setTag(item.getValueTag());
			pet.setOnFocusChangeListener(onFocusChangeListener);
			pet.setOnTouchListener(onTouchListener);
			// The tag picks a transformation method, which changes only the displayed text, not
			// the stored Editable. Street and City also get the address filter, with the length
			// filter kept first. No watcher is attached in this branch, so phone rows never update
			// mStreet, mCity or mState.
			if(pet instanceof RSAEditText)
			{
				if (pet.getTag().equals("Name")) {
					pet.setTransformationMethod(new FirstCapTransformationMethod());
				} else if (pet.getTag().equals("Street")
						|| pet.getTag().equals("City")
						|| pet.getTag().equals("PersonNickName") 
						|| pet.getTag().equals("NickName")
						){
					pet.setTransformationMethod(new FirstCapTransformationMethod());
					if(pet.getTag().equals("Street")
							|| pet.getTag().equals("City")){
						pet.setFilters(new InputFilter[]{FilterArray[0], InputFilterFactory.createAddressInputFilter()});
					}
					
				}else if(pet.getTag().equals("Vin")){
					pet.setTransformationMethod(new AllCapTransformationMethod());
				}
			}
			
		}
		else
		{
			et =(RSAEditText)convertView.findViewById(R.id.et);
	        
			InputFilter[] FilterArray = {new InputFilter.LengthFilter(item.getMaxlength())};
	    	et.setFilters(FilterArray);
	        
	    	if(item.getType().equals("Alphanumeric"))
	    	{
	    		et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_FLAG_CAP_WORDS);
	    		
	    	}
			else if(item.getType().equals("Phone"))
			{
				et.setInputType(InputType.TYPE_CLASS_PHONE);
				et.setFilters(new InputFilter[]{FilterArray[0],  InputFilterFactory.createNumberInputFilter()});
				
			}
			else if(item.getType().equals("Email"))
			{
				et.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			}
			else if(item.getType().equals("Numeric"))
			{
	    		et.setInputType(InputType.TYPE_CLASS_NUMBER);
			}
	    	
			et.setHint(item.getHintText());
			et.setHintTextColor(context.getResources().getColor(R.color.hitColor));
			
			// As in the phone branch, the length filter is already installed and applies to the
			// loaded value.
			et.setText(text);

	    	et.setTypeface(null);
	        et.setTag(item.getValueTag());
	        et.setOnFocusChangeListener(onFocusChangeListener);
	    	et.setOnTouchListener(onTouchListener);
		        
	    	if(et instanceof RSAEditText)
			{
				// Here the watcher is added after setTag and setText, so its constructor can read
				// the tag and record the loaded value. Name and nickname rows store nothing, but
				// each of their edits still re-checks the three address fields.
				if (et.getTag().equals("Name")) {
					et.setTransformationMethod(new FirstCapTransformationMethod());
					// Added after setText; the watcher takes in the loaded value when it is built.
					et.addTextChangedListener(new EditTextEndWatcher(et));
				} else if (et.getTag().equals("Street")
						|| et.getTag().equals("City")
						|| et.getTag().equals("NickName")
						|| et.getTag().equals("PersonNickName")
						){
					et.setTransformationMethod(new FirstCapTransformationMethod());
					et.addTextChangedListener(new EditTextEndWatcher(et));
					if(et.getTag().equals("Street")
							|| et.getTag().equals("City")){
						et.setFilters(new InputFilter[]{FilterArray[0], InputFilterFactory.createAddressInputFilter()});
					}
				}else if(et.getTag().equals("Vin")){
					et.setTransformationMethod(new AllCapTransformationMethod());
				}
			}
		}
		
		// The row view carries the same value tag as its edit field, matching the tag that
		// read-only rows get in getView.
		convertView.setTag(item.getValueTag());
	}

	

	/**
	 * @return the OnFocusChangeListener
	 */
	public View.OnFocusChangeListener getOnFocusChangeListener() {
		return onFocusChangeListener;
	}
 
	/**
	 * @param onFocusChangeListener
	 */
	public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
		this.onFocusChangeListener = onFocusChangeListener;
	}
	
	/**
	 * @return the onTouchListener
	 */
	public View.OnTouchListener getOnTouchListener() {
		return onTouchListener;
	}

	/**
	 * @param onTouchListener
	 */
	public void setOnTouchListener(View.OnTouchListener onTouchListener) {
		this.onTouchListener = onTouchListener;
	}
	
	/**
	 * Each watcher is bound to one row's tag but writes into the adapter's shared address fields.
	 * Every check therefore sees the values reported by all rows, and the watcher that runs last
	 * decides the button's state.
	 */
	private class EditTextEndWatcher implements TextWatcher {
		private String mTag = null;

		public EditTextEndWatcher(View editText) {
			mTag = editText.getTag().toString();
			// The field already holds its loaded value, so that value is taken in at once.
			afterTextChanged(Editable.Factory.getInstance().newEditable(((TextView) editText).getText()));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			// Only Street, City and State are stored; any other tag still falls through to the
			// check. E.g. after Street "Main", City "Town" and State "CA" the button is enabled,
			// and clearing City sets mCity to "" and turns it off again.
			if (mTag.equals("Street")) {
				mStreet = s.toString();
			} else if (mTag.equals("City")) {
				mCity = s.toString();
			} else if (mTag.equals("State")) {
				mState = s.toString();
			}

			if (isAllFilled(mStreet, mCity, mState)) {
				mNextTextView.setEnabled(true);
				mNextTextView.setTextColor(context.getResources()
						.getColorStateList(R.drawable.text_button_color));
				mNextTextView.setBackgroundDrawable(createDrawableSelector());
			} else {
				// Disabled look: gray background and gray text, then setEnabled(false).
				mNextTextView.setBackgroundResource(R.drawable.btn_lg_gray);
				mNextTextView.setTextColor(Color.parseColor("#bcbfc4"));
				mNextTextView.setEnabled(false);
			}
		}
		
		/**
		 * Returns true only when all three are non-null and non-empty. Whitespace counts as
		 * filled, so " " passes.
		 */
		public boolean isAllFilled(String street, String city, String state) {
			if (street != null && !street.equals("") && city != null
					&& !city.equals("") && state != null && !state.equals("")) {
				return true;
			} else {
				return false;
			}
		}
		/**
		 * A new selector is built on each enable. StateListDrawable uses the first entry that
		 * matches, so the pressed entry must come before the enabled one, which also matches while
		 * the button is pressed.
		 */
		private StateListDrawable createDrawableSelector() {
			StateListDrawable bg = new StateListDrawable();
			Drawable pressed = context.getResources().getDrawable(
					R.drawable.btn_lg_selected);
			Drawable unpressed = context.getResources().getDrawable(
					R.drawable.btn_lg_default);
			bg.addState(new int[] { android.R.attr.state_pressed }, pressed);
			bg.addState(new int[] { android.R.attr.state_enabled }, unpressed);
			return bg;
		}
	}
}
