package com.lanroren.toyota.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanroren.toyota.R;
import com.lanroren.toyota.utils.ActivityHelper;
import com.zalroria.rsa.exception.RSAException;
import com.localytics.android.LocalyticsSession;

/**
 * Lets the user pick a colour from the color_elements string array and returns the choice to the
 * caller. The caller's forColorName extra is matched against the array to find the row that is
 * drawn highlighted. A tap highlights the tapped row, puts its index and name into the result and
 * closes the screen. The inner adapter draws one row per array entry, showing the swatch and the
 * name.
 */
public class ColorListActivity extends BaseActivity {
	
	private LocalyticsSession localyticsSession;
	
	private String[] mColorArray = null;
	private int mColorLoaction = -1;
	private ForListAdapter mAdapter;
	private ListView mListView;
	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);
		
		// Initialize the Localytics Session
		localyticsSession = new LocalyticsSession(this.getApplicationContext(), getString(R.string.LOCALYTICS_API_KEY));
		localyticsSession.open();
		localyticsSession.tagScreen("Color List Screen");
		localyticsSession.upload();
		
		ActivityHelper.setLayoutTitle(this, R.layout.colorlist,
				R.string.color_title);
		Bundle	mBundle = this.getIntent().getExtras();
		// Stays empty when no extras arrive, so no entry matches and mColorLoaction keeps -1,
		// leaving every row unhighlighted.
		String colorName = "";
		if(null != mBundle){
			colorName = mBundle.getString("forColorName");
		}
		mColorArray = this.getResources().getStringArray(R.array.color_elements);
		// The loop has no break, so if the name appears more than once the last matching index
		// wins.
		for(int i = 0;i < mColorArray.length;i++){
			if(colorName.equals(mColorArray[i])){
				mColorLoaction = i;
			}
			
		}
			mListView = (ListView) findViewById(R.id.List);
			mAdapter = new ForListAdapter(this);
			mListView.setAdapter(mAdapter);
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View clickedView, int position, long id) {
				 // When ProfileEditActivity.COLOR_KEY is not -1, the row at that child index is
				 // reset to the default background before the tapped row is highlighted.
				 if (ProfileEditActivity.COLOR_KEY != -1 )
				 { 
					// getChildAt returns null for an index past the rows currently laid out, hence
					// the check.
					View preView = parent.getChildAt(ProfileEditActivity.COLOR_KEY);
					if (preView != null) {
					LinearLayout view = (LinearLayout)preView.findViewById(R.id.imgItemStyle);
					view.setBackgroundResource(R.drawable.btn_half_default);
					}
				 }
				LinearLayout vView = (LinearLayout) clickedView.findViewById(R.id.imgItemStyle);
				vView.setBackgroundResource(R.drawable.btn_half_new);
				Intent mIntent = new Intent();
				Bundle mBundle = new Bundle();
				// After RESULT_OK the caller reads colorItem for the position and color for the
				// name.
				mBundle.putInt("colorItem", position);
				mBundle.putString("color", mColorArray[position]);
				mIntent.putExtras(mBundle);
				ColorListActivity.this.setResult(RESULT_OK, mIntent);
				ColorListActivity.this.finish();
			}
		});
		
	}
   @Override
	public void onStartEqually() throws RSAException {
		super.onStartEqually();
	}
	   @Override
		public void onStopEqually() throws RSAException {
			super.onStopEqually();
		}
   public class ForListAdapter extends BaseAdapter {
   	LayoutInflater inflater;
   	HHolder holder;
   	private Context mContext;
   	public ForListAdapter(Context c) {
   		mContext = c;
		}
   	public int getCount() {
		return  mColorArray.length;
	}
	public Object getItem(int position) {
		// Items are identified by position alone; getView reads the name straight from
		// mColorArray.
		return position;
	}
	public long getItemId(int position) {
		return position;
	}
	public View getView(int position, View convertView, ViewGroup parent) {
		inflater = LayoutInflater.from(mContext);
		// A recycled row keeps its old background, so one of the two branches below always sets it
		// again.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_row_imgstyle, null);
		}
		holder = new HHolder();
		holder.vView = (LinearLayout) convertView.findViewById(R.id.imgItemStyle);
		if(position == mColorLoaction){
			holder.vView.setBackgroundResource(R.drawable.btn_half_new);
		}else{
			holder.vView.setBackgroundResource(R.drawable.btn_half_default);
		}
		holder.vImg = (ImageView) convertView.findViewById(R.id.Item1);
		// colour swatches are consecutive drawable ids starting at this one
	    holder.vImg.setBackgroundResource(R.drawable.img1 + position);
		holder.vTitle = (TextView) convertView.findViewById(R.id.Item2);
		holder.vTitle.setText(mColorArray[position]);
        Log.v("getView...........", mColorArray[position]);
		convertView.setTag(holder);
		return convertView;
  }
 }
   /**
    * Holds a row's three views; getView makes a new holder on every call and stores it as the
    * row's tag.
    */
   class HHolder {
	LinearLayout vView;
	ImageView vImg;
	TextView vTitle;
}
}
