/*
 * Confirms a finished roadside service. It reads the stored push notification message, shows the
 * service provider's name and address from it, and runs the confirmation question list through
 * QuestionListTool. The tool calls onQuestionStart when questioning begins, which hides the
 * address and completion panels. It then calls onQuestionStop with the last answer tag, which
 * leads to the feedback screen, a completion button or a call-back dialog. A line of text at the
 * bottom carries a tappable support phone number.
 */
package com.lanroren.toyota.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.lanroren.toyota.R;
import com.lanroren.toyota.models.CallSpan;
import com.lanroren.toyota.utils.ActivityHelper;
import com.lanroren.toyota.utils.QuestionListTool;
import com.lanroren.toyota.utils.RSAUtils;
import com.lanroren.toyota.utils.TextChangeUtil;
import com.zalroria.rsa.component.RSATextView;
import com.zalroria.rsa.exception.RSAException;
import com.zalroria.rsa.models.Question;
import com.zalroria.rsa.utils.LogTool;
import com.zalroria.rsa.utils.RSADialogHelper;
import com.zalroria.rsa.utils.SharePreferencesHelper;
import com.zalroria.rsa.utils.XmlParser;
import com.localytics.android.LocalyticsSession;

import java.io.IOException;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public class ConfirmationActivity extends BaseActivity implements View.OnClickListener, QuestionListTool.ICallBack {

	private RSAUtils mUtils;

	private List<Question> mQuestions;

	private View mLinearLayoutServiceProviderAddress;
	private View mLinearLayoutCompleteService;

	private RSATextView mTextViewServiceProviderAddress;
	private LocalyticsSession localyticsSession;
	private RSATextView mBottomInfoTextView;
	private String mBottomInfo = null;
	private String mName;
	private String mServiceProviderPhone;

	private boolean mNeedKillProcess = false;

	@Override
	public void onCreateEqually(Bundle savedInstanceState) throws RSAException {
		super.onCreateEqually(savedInstanceState);
		
		// Initialize the Localytics Session
		localyticsSession = new LocalyticsSession(this.getApplicationContext(), getString(R.string.LOCALYTICS_API_KEY));
		localyticsSession.open();
		localyticsSession.tagScreen("Confirmation Screen");
		localyticsSession.upload();
		
		ActivityHelper.setLayoutTitle(this, R.layout.confirmation, R.string.confirmation_activity_title);

		mUtils = new RSAUtils(this);

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.LinearLayoutConfirmationQuestion);
		mTextViewServiceProviderAddress = (RSATextView) findViewById(R.id.TextViewServiceProviderAddress);

		try {
			// If parsing fails the error is only printed, and mQuestions stays null when it is
			// handed to QuestionListTool below.
			mQuestions = XmlParser.parseXml(getResources().openRawResource(R.raw.question_list_confirmation));
		}
		catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
		catch (SAXException e) {
			e.printStackTrace();
		}
		catch (IOException e) {
			e.printStackTrace();
		}

		// With nothing stored, the default "" makes the JSONObject constructor throw, so the
		// screen closes through the catch below.
		String response = SharePreferencesHelper.getDataString(this, "PUSH_NOTIFICATION_MESSAGES", "PUSH_NOTIFICATION_MESSAGES", "");
		try {
			JSONObject message = new JSONObject(response);
			// A missing key anywhere along Body, ServiceProvider and its fields throws
			// JSONException and ends in the same finish.
			mServiceProviderPhone = message.getJSONObject("Body").getJSONObject("ServiceProvider").getString("PhoneNumber");
			mName = message.getJSONObject("Body").getJSONObject("ServiceProvider").getString("Name");
			
			JSONObject serviceProvider = message.getJSONObject("Body").getJSONObject("ServiceProvider");
			String state = serviceProvider.getString("State");
			String city = serviceProvider.getString("City");
			
			city=TextChangeUtil.firstCapTextChange(city);
			state=TextChangeUtil.changeStateString(state);
			
			// The entries fill placeholders {0} to {5} in order. An empty city yields "" rather
			// than a lone comma; otherwise it becomes city + ",".
			String location = mUtils.buildString("{0}\n{1} {2}\n{3} {4} {5}", new Object[] { TextChangeUtil.firstCapTextChange(serviceProvider.getString("Name")), TextChangeUtil.firstCapTextChange(serviceProvider.getString("Address1")),
					TextChangeUtil.firstCapTextChange(serviceProvider.getString("Address2")), "".equals(city) ? "" : city + ",", state, serviceProvider.getString("Zipcode") });
			mTextViewServiceProviderAddress.setText(location);
			
		}
		catch (JSONException e) {
			// Without the provider details there is nothing to confirm, so close the screen.
			finish();
		}

		// This setup still runs after finish() in the catch above, because finish only schedules
		// the close and does not return from this method.
		mLinearLayoutServiceProviderAddress = findViewById(R.id.LinearLayoutServiceProviderAddress);
		mLinearLayoutCompleteService = findViewById(R.id.LinearLayoutCompleteService);

		textCallAction();
		new QuestionListTool(mQuestions, linearLayout, this, this);

	}

	/**
	 * Reached both from the SUCCESS outcome and from the completion button, so both routes call
	 * mUtils.removeUpdate before the feedback screen opens.
	 */
	private void goToFeedBack() {
		mUtils.removeUpdate();
		Intent intent = new Intent(this, FeedbackActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ButtonServiceCompletedProcess: {
			goToFeedBack();
			break;
		}
		}
	}

	@Override
	public void onStopEqually() throws RSAException {

		LogTool.d("ConfirmationActivity", "onStopEqually");

		super.onStopEqually();

		if (mNeedKillProcess) {
			mUtils.killProcess();
		}
	}

	@Override
	public void onQuestionStop(List<Question> result, String last) {

		// The last answer tag picks the path: SUCCESS hides the completion panel and goes straight
		// to feedback, END shows the panel and wires its button to onClick, and
		// SERVICE_NOT_ARRIVED offers a call back; any other tag does nothing.
		if (last.equals("SUCCESS")) {
			mLinearLayoutCompleteService.setVisibility(View.GONE);
			goToFeedBack();
		}
		else if (last.equals("END")) {
			mLinearLayoutCompleteService.setVisibility(View.VISIBLE);
			mLinearLayoutCompleteService.findViewById(R.id.ButtonServiceCompletedProcess).setOnClickListener(this);
		}
		else if (last.equals("SERVICE_NOT_ARRIVED")) {

			RSADialogHelper.RSADialogListener listener = new RSADialogHelper.RSADialogListener() {

				@Override
				public void onPositive() {

					// Call Service Provider

					LogTool.d("onQuestionStop", "Call Service Provider");

					LogTool.d("onQuestionStop", "mServiceProviderPhone=" + mServiceProviderPhone);

					mUtils.doCall(mServiceProviderPhone, mName);

				}

				@Override
				public void onNeutral() {

					// Call Toyota Assist

					LogTool.d("onQuestionStop", "Call Toyota Assist");

					mUtils.doCall();
				}

				@Override
				public void onNegative() {

				}

			};

			// The number counts as usable only when it is non-null, non-empty and not the text
			// "null". In that case the dialog also offers calling the provider; otherwise it
			// offers only the roadside call and the refusal.
			if (!"".equals(mServiceProviderPhone) && mServiceProviderPhone != null && !"null".equals(mServiceProviderPhone))
				RSADialogHelper.alertDialog(this, R.string.do_you_want_a_call_back, R.string.call_service_provider, R.string.call_toyota_roadside, R.string.no_thanks, listener);
			else
				RSADialogHelper.alertDialog(this, R.string.do_you_want_a_call_back, R.string.call_toyota_roadside, R.string.no_thanks, listener);

		}
	}

	@Override
	public void onQuestionStart() {
		// Both panels are hidden, if shown, when questioning begins; the END case in
		// onQuestionStop shows the completion panel again.
		if (mLinearLayoutServiceProviderAddress.getVisibility() == View.VISIBLE) {
			mLinearLayoutServiceProviderAddress.setVisibility(View.GONE);
		}

		if (mLinearLayoutCompleteService.getVisibility() == View.VISIBLE) {
			mLinearLayoutCompleteService.setVisibility(View.GONE);
		}
	}

	private void textCallAction() {
		mBottomInfoTextView = (RSATextView) findViewById(R.id.confirmation_tottom_info_text);
		mBottomInfo = getResources().getString(R.string.confirmation_bottom_info_str);
		SpannableString builder = new SpannableString(mBottomInfo);
		// Characters 47 up to 61 (end exclusive) of confirmation_bottom_info_str are made bold and
		// then tappable. setSpan throws if the string is shorter than 61 characters, so these
		// offsets must follow any change to the text.
		builder.setSpan(new StyleSpan(Typeface.BOLD), 47, 61, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		CallSpan callSpan = new CallSpan("tel://" + getString(R.string.support_Number), this, getString(R.string.support_Number), "", true);
		builder.setSpan(callSpan, 47, 61, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		mBottomInfoTextView.setText(builder);
		
		// LinkMovementMethod lets taps reach the clickable spans in this text.
		mBottomInfoTextView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
