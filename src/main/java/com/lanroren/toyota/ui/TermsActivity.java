package com.lanroren.toyota.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanroren.toyota.R;
import com.lanroren.toyota.utils.ActivityHelper;
import com.zalroria.rsa.exception.RSAException;

/**
 * Shows the terms and conditions ("status" view). Leaving it goes back to the first-run profile
 * screen, which asks for the terms again.
 */
public class TermsActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);
		ActivityHelper.setLayoutTitle(this, R.layout.terms_conditions_layout, R.string.terms_condition_title);
		findViewById(R.id.button1).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, ProfileEditActivity.class);
		intent.putExtra("firstProfileTag", "firstProfileValue");
		startActivity(intent);
		finish();
	}
}
