package com.lanroren.toyota.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lanroren.toyota.adapters.ProfileListViewAdapt;
import com.zalroria.rsa.models.RSAObject;

/**
 * A list of profile rows that does not scroll on its own: each row of the adapter is a direct
 * child, rebuilt when the adapter's data changes, and clicks on a row go to the click listener.
 * It also holds the model whose properties the rows edit.
 */
public class ProfileListView extends LinearLayout {

	private ProfileListViewAdapt mAdapter;
	private RSAObject mModelObject;
	private View.OnClickListener mOnClickListener;

	private DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRows();
		}
	};

	public ProfileListView(Context context) {
		super(context);
	}

	public ProfileListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(ProfileListViewAdapt adapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		mAdapter.registerDataSetObserver(mObserver);
		fillRows();
	}

	public ProfileListViewAdapt getAdpater() {
		return mAdapter;
	}

	public void setModelObject(RSAObject modelObject) {
		mModelObject = modelObject;
	}

	public RSAObject getModelObject() {
		return mModelObject;
	}

	public void setOnclickLinstener(View.OnClickListener listener) {
		mOnClickListener = listener;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(listener);
		}
	}

	private void fillRows() {
		removeAllViews();
		for (int i = 0; i < mAdapter.getCount(); i++) {
			View row = mAdapter.getView(i, null, this);
			if (mOnClickListener != null) {
				row.setOnClickListener(mOnClickListener);
			}
			addView(row);
		}
	}
}
