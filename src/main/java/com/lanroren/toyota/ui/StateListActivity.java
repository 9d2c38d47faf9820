/*
 * Lists the state names from a string-array resource, highlights the one passed in as "intoState",
 * and returns the tapped state's name and index to the caller before finishing. mStateTag holds
 * the highlighted index, or -1 for none. The adapter reads it when drawing rows, and the click
 * handler reads it to clear the old highlight before marking the tapped row.
 */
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lanroren.toyota.R;
import com.lanroren.toyota.utils.ActivityHelper;
import com.zalroria.rsa.exception.RSAException;
import com.localytics.android.LocalyticsSession;

public class StateListActivity extends BaseActivity {

	private String[] mStateArray = null;
	private int mStateTag = -1;
	private String mStateStr;
	private ListView mListView;
	private ForListAdapter mAdapter;
	private LocalyticsSession localyticsSession;


	@Override
	public void onCreateEqually(Bundle savedInstanceState ) throws RSAException {
		super.onCreateEqually(savedInstanceState);
		localyticsSession = new LocalyticsSession(getApplicationContext(), this.getString(R.string.LOCALYTICS_API_KEY));
		localyticsSession.open();

		localyticsSession.tagScreen("State List Screen");

		localyticsSession.upload();

		ActivityHelper.setLayoutTitle(this, R.layout.colorlist,R.string.state_title);
		Intent intent = getIntent();
		// getExtras must not be null, so the activity must be started with at least one extra. A
		// missing "intoState" just leaves no row highlighted.
		String intoState = intent.getExtras().getString("intoState");

		// Must be loaded before the adapter draws, because getCount and getView read this array.
		mStateArray = getResources().getStringArray(R.array.state_elements);


		mListView = (ListView)findViewById(R.id.List);

		mAdapter = new ForListAdapter(this);
		mListView.setAdapter(mAdapter);

		if(intoState != null)
		{
			mStateStr = intoState;
			mStateTag = mathState();
		}

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterview, View view,
					int position, long id) {
				Log.d("aaaa", "value is " + mStateTag);
				if (mStateTag != -1) {
					View temView = adapterview.getChildAt(mStateTag);
					if (temView != null) {
						LinearLayout tem_holder = (LinearLayout) temView.findViewById(R.id.statell);
						tem_holder.setBackgroundResource(R.drawable.btn_half_default);
					}
				}
				LinearLayout holder = (LinearLayout) view.findViewById(R.id.statell);
				holder.setBackgroundResource(R.drawable.btn_half_new);
				Intent mIntent = new Intent();
				Bundle mBundle = new Bundle();
				// The caller receives the state name under "value_state" and its index under
				// "stateItem", together with RESULT_OK.
				mBundle.putString("value_state", mStateArray[position]);
				mBundle.putInt("stateItem", position);
				mIntent.putExtras(mBundle);
				StateListActivity.this.setResult(RESULT_OK, mIntent);
				StateListActivity.this.finish();
			}
		});

	}

	@Override
	public void onPauseEqually() throws RSAException {
		super.onPauseEqually();
		// Closed and uploaded on pause, and reopened on resume, as BaseActivity does.
		if (localyticsSession != null) {
			localyticsSession.close();
			localyticsSession.upload();
		}
	}

	@Override
	public void onResumeEqually() throws RSAException {
		super.onResumeEqually();
		if (localyticsSession != null) {
			localyticsSession.open();
		}
	}

	public class ForListAdapter extends BaseAdapter{

		private Context mContext;

		LayoutInflater inflater;
		HHolder holder;

		public ForListAdapter(Context c) {
			mContext = c;
		}

		@Override
		public int getCount() {
			// Exactly one row per entry in the state array.
			return mStateArray.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * The background is set in both branches so a recycled row does not keep another row's
		 * highlight. The holder is rebuilt on every call, even when convertView is reused.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			inflater = LayoutInflater.from(mContext);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_row_statestyle, null);
			}
			holder = new HHolder();
			holder.vView=(LinearLayout)convertView.findViewById(R.id.statell);
			if(position == mStateTag){
				holder.vView.setBackgroundResource(R.drawable.btn_half_new);
			}else{
				holder.vView.setBackgroundResource(R.drawable.btn_half_default);
			}
			holder.vTitle = (TextView) convertView.findViewById(R.id.stateItem);
			holder.vTitle.setText(mStateArray[position]);
			Log.v("getView...........", mStateArray[position]);
			convertView.setTag(holder);
			return convertView;
		}

	}

	class HHolder{
		LinearLayout vView;
		TextView vTitle;
	}

	/**
	 * Returns the index of the first exact, case-sensitive match, or -1 for an empty string or no
	 * match. With the array ["Alabama", "Alaska"], "Alaska" gives 1 and "alaska" gives -1. It is
	 * only called after intoState has been checked for null.
	 */
	public int mathState() {
		int i=0;
		if (!mStateStr.equals("")) {
			for (i=0; i<mStateArray.length; i++) {
				if (mStateStr.equals(mStateArray[i])) {
					return i;
				}
			}
		}else{
			return -1;
		}
		return -1;
	}

}
