/*
 * A support screen where two tappable text views open a mail chooser addressed to the support
 * address, each with its own subject, and where part of the bottom text becomes a bold span that
 * starts a call when tapped. The support address is read from resources on the first create and
 * cached in a static field shared by every instance. Like the other screens, it opens an analytics
 * session on create, closes and uploads it on pause, and reopens it on resume.
 */
package com.lanroren.toyota.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.View;

import com.lanroren.toyota.R;
import com.lanroren.toyota.models.CallSpan;
import com.lanroren.toyota.utils.ActivityHelper;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.exception.RSAException;
import com.localytics.android.LocalyticsSession;

public class SupportMainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so it is set by the first onCreateEqually and kept for later instances in the same
	 * process.
	 */
	private static String SUPPORT_MAIL = null;

	private RSATextView mTextContent;
	private LocalyticsSession localyticsSession;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.supportmain_support_textview:
			if(localyticsSession != null){
				localyticsSession.tagEvent("APP Support Request", null);
			}
			// The mail body is empty, and the single address is packed into the String[] that
			// EXTRA_EMAIL expects.
			sendMail(getResources().getString(R.string.supportmain_email_supporttext), "", SUPPORT_MAIL);
			break;
		case R.id.supportmain_suggestions_textview:
			if(localyticsSession != null){
				localyticsSession.tagEvent("APP Suggestion Request", null);
			}
			sendMail(getResources().getString(R.string.supportmain_email_suggestttext), "", SUPPORT_MAIL);
			break;
		default:
			break;
		}
	}

	private void sendMail(String mailSubject, String mailText, String... receivers) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The chooser lists the apps that accept ACTION_SEND with this MIME type.
		intent.setType("application/octet-stream");
		intent.putExtra(Intent.EXTRA_EMAIL, receivers);
		intent.putExtra(Intent.EXTRA_SUBJECT, mailSubject);
		intent.putExtra(Intent.EXTRA_TEXT, mailText);
		startActivity(Intent.createChooser(intent, ""));
	}

	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);
		localyticsSession = new LocalyticsSession(getApplicationContext(), this.getString(R.string.LOCALYTICS_API_KEY));
		localyticsSession.open();
		localyticsSession.tagScreen("AboutUS Screen");
		localyticsSession.upload();
		ActivityHelper.setLayoutTitle(this, R.layout.supportmain,R.string.supportmain_title);
		
		if(SUPPORT_MAIL == null) {
			SUPPORT_MAIL = this.getString(R.string.supportmain_email);
		}
		
		RSATextView mSupportTV = (RSATextView)findViewById(R.id.supportmain_support_textview);
		RSATextView mSuggestionTV = (RSATextView)findViewById(R.id.supportmain_suggestions_textview);
		mSupportTV.setOnClickListener(this);
		mSuggestionTV.setOnClickListener(this);
		textContentAction();
	}

	// Makes the support number in the bottom text bold and tappable to call
	private void textContentAction() {
		mTextContent = (RSATextView)findViewById(R.id.supportmain_textarea);
		String bottomText = getResources().getString(R.string.supportmain_bottomcontext);
		SpannableString ss = new SpannableString(bottomText);
		// The offsets cover characters 77 to 90, which is 14 characters. The resource text must be
		// at least 91 characters long, or setSpan throws IndexOutOfBoundsException. Rewording the
		// text requires matching offsets.
		ss.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 77, 91, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		ss.setSpan(new CallSpan("tel://"+this.getString(R.string.support_Number),this, this.getString(R.string.support_Number),"",true), 77, 91, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mTextContent.setText(ss);
		// LinkMovementMethod is what makes clickable spans in a TextView respond to taps. Without
		// it, the call span would be shown but do nothing.
		mTextContent.setMovementMethod(LinkMovementMethod.
				getInstance()); 
	}	

	@Override
	public void onPauseEqually() throws RSAException {
		super.onPauseEqually();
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


}
