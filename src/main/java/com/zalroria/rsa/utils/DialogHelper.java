/*
 * Static helpers that show modal AlertDialogs built from string resource IDs, fill in and show a
 * caller-owned ProgressDialog, and show centered long toasts. Each alertDialog variant creates a
 * Handler on the calling thread and posts the build-and-show step with zero delay, so the dialog
 * appears on a later pass of that thread's message queue rather than inside the current call.
 * Button clicks are forwarded to one of the three callback interfaces or to a raw click listener.
 * Every alert dialog is non-cancelable, so the user can only leave it through a button.
 */
package com.zalroria.rsa.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

public class DialogHelper {
	/** 진행 대화상자 콜 백 함수 */
	public interface RSAProgressDialogCallback {
		public void onCancle();
	}

	/**
	 * Only the three-button variants call onEnter. The two-button variants call onRetry from the
	 * positive button and onClose from the negative one, so their callers can leave onEnter empty.
	 */
	public interface RSADialogCallback {
		public void onRetry();

		public void onClose();

		public void onEnter();
	}
	
	/** 대화 상자 콜백 버튼 한개일때 */
	public interface RSADialogCallbackOnlyBtn {
		public void onOk();
	}

	/**
	 * Must be called on a thread with a Looper, since new Handler() binds to the calling thread's
	 * queue and throws otherwise. The method returns before the dialog exists. msg, retry and cls
	 * are string resource IDs.
	 */
	public static void alertDialog(final Context context, final int msg, final int retry, final int cls, final RSADialogCallback call) {
		Handler mHandler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// Either button forwards its click to call, and the dialog dismisses itself after
				// the listener runs; setCancelable(false) stops the back key from closing it
				// without a choice.
				new AlertDialog.Builder(context).setMessage(msg)
						.setPositiveButton(retry, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								call.onRetry();
							}
						}).setNegativeButton(cls, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								call.onClose();
							}
						}).setCancelable(false).show();
			}
		};
		// A zero delay still queues the Runnable behind messages already pending, so the dialog is
		// built only after the current message finishes.
		mHandler.postDelayed(runnable, 0);
	}

	/**
	 * Same two buttons and callbacks as the message variant, but with no text body.
	 */
	public static void alertDialogNoMsg(final Context context, final int retry, final int cls, final RSADialogCallback call) {
		Handler mHandler = new Handler();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context)
						.setPositiveButton(retry, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								call.onRetry();
							}
						}).setNegativeButton(cls, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								call.onClose();
							}
						}).setCancelable(false).show();
			}
		};
		mHandler.postDelayed(runnable, 0);
	}

	/**
	 * The caller's listener is attached directly to the single positive button and receives the
	 * DialogInterface and the button's which value.
	 */
	public static void alertDialog(final Context context, final int msg, final int btn, final DialogInterface.OnClickListener listener) {
		Handler mHandler = new Handler();

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context).setMessage(msg)
						.setPositiveButton(btn, listener).setCancelable(false).show();
			}
		};
		mHandler.postDelayed(runnable, 0);
	}

	/**
	 * Titled two-button form: retry sits on the positive button and close on the negative.
	 */
	public static void alertDialog(final Context context, final int title, final int msg, final int retry, final int close, final RSADialogCallback call) {
		Handler mHandler = new Handler();

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
						.setPositiveButton(retry, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								call.onRetry();
							}
						}).setNegativeButton(close, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								call.onClose();
							}
						}).setCancelable(false).show();
			}
		};
		mHandler.postDelayed(runnable, 0);
	}

	public static void alertDialog(final Context context, final int title, final int msg, final int btn, final DialogInterface.OnClickListener listener) {
		Handler mHandler = new Handler();

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
						.setPositiveButton(btn, listener).setCancelable(false).show();
			}
		};
		mHandler.postDelayed(runnable, 0);
	}
	
	/**
	 * The empty listener means a click only dismisses the dialog and nothing is reported back.
	 */
	public static void alertDialog(final Context context, final int title, final int msg, final int btn) {
		Handler mHandler = new Handler();

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context).setTitle(title).setMessage(msg)
						.setPositiveButton(btn, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).setCancelable(false).show();
			}
		};
		mHandler.postDelayed(runnable, 0);
	}

	public static void alertDialog(final Context context, final int msg, final int btn) {
		Handler mHandler = new Handler();

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context).setMessage(msg)
						.setPositiveButton(btn, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).setCancelable(false).show();
			}
		};
		mHandler.postDelayed(runnable, 0);
	}

	/**
	 * Same as the int-message form but takes the message text directly instead of a resource ID.
	 */
	public static void alertDialog(final Context context, final String msg, final int btn) {
		Handler mHandler = new Handler();

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context).setMessage(msg)
						.setPositiveButton(btn, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
							}
						}).setCancelable(false).show();
			}
		};
		mHandler.postDelayed(runnable, 0);
	}
	
	/**
	 * Single-button form that reports the click to call.onOk.
	 */
	public static void alertDialog(final Context context, final int msg, final int btn, final RSADialogCallbackOnlyBtn call) {
		Handler mHandler = new Handler();

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context)
						.setMessage(msg)
						.setPositiveButton(btn, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								call.onOk();
							}
						}).setCancelable(false)
						.show();
			}
		};
		mHandler.postDelayed(runnable, 0);
	}

	/**
	 * The three-button mapping differs from the two-button forms: close is now the positive
	 * button, retry the negative and enter the neutral. Each callback stays tied to its own
	 * parameter whatever slot it occupies.
	 */
	public static void alertDialog(final Context context, final int title, final int msg, final int retry, final int enter, final int cls, final RSADialogCallback call) {
		Handler mHandler = new Handler();
		
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				/*
				 * 1. 재시도 ( Negative ) 2. 진입 ( Neutral ) 3. 닫기 ( Positive )
				 */
				.setNegativeButton(retry, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						call.onRetry();
					}
				})
				.setNeutralButton(enter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						call.onEnter();
					}
				})
				.setPositiveButton(cls, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						call.onClose();
					}
				}).setCancelable(false).show();
			}
		};
		mHandler.postDelayed(runnable, 0);
	}

	/**
	 * Same three-button layout and callbacks as the titled form, without a title.
	 */
	public static void alertDialogNoTitle(final Context context, final int msg, final int retry, final int enter, final int cls, final RSADialogCallback call) {
		Handler mHandler = new Handler();

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context)
				.setMessage(msg)
				/*
				 * 1. 재시도 ( Negative ) 2. 진입 ( Neutral ) 3. 닫기 ( Positive )
				 */
				.setNegativeButton(retry, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						call.onRetry();
					}
				})
				.setNeutralButton(enter, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						call.onEnter();
					}
				})
				.setPositiveButton(cls, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						call.onClose();
					}
				}).setCancelable(false).show();
			}
		};
		mHandler.postDelayed(runnable, 0);
	}

	/**
	 * Runs synchronously, unlike the alert variants, so it must be called on the UI thread. The
	 * caller owns mProgressDialog and must dismiss it. progressDialogType is a ProgressDialog
	 * style such as STYLE_SPINNER or STYLE_HORIZONTAL.
	 */
	public static void progressDialog(final ProgressDialog mProgressDialog, Context context, final int progressDialogType, final String msg) {
		mProgressDialog.setProgressStyle(progressDialogType);
		mProgressDialog.setMessage(msg);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	public static void progressDialog(final ProgressDialog mProgressDialog, Context context, final int progressDialogType, final String title, final String msg) {
		mProgressDialog.setProgressStyle(progressDialogType);
		mProgressDialog.setTitle(title);
		mProgressDialog.setMessage(msg);
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();
	}

	/**
	 * Adds one button whose click calls call.onCancle. Unlike the other two variants it does not
	 * call setCancelable(false), so the dialog keeps whatever cancelable setting it already had.
	 */
	public static void progressDialog(final ProgressDialog mProgressDialog, Context context, final int progressDialogType, final String msg, String btn, final RSAProgressDialogCallback call) {
		mProgressDialog.setProgressStyle(progressDialogType);
		mProgressDialog.setMessage(msg);

		mProgressDialog.setButton(btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				call.onCancle();
			}
		});

		mProgressDialog.show();
	}
	
	/**
	 * Shows showText for the long duration, centered on screen with no offset.
	 */
	public static void showToastText(Context context, String showText) {
		Toast myToast = Toast.makeText(context, showText, Toast.LENGTH_LONG);
		myToast.setGravity(Gravity.CENTER, 0, 0);
		myToast.show();
	}
	
	/**
	 * <PRE>
	 *      문자 스트링에서 ID를 가져와서 Toast를 보여준다.
	 * </PRE>
	 *
	 * @param resourceName
	 */
	public static void showToastTextOnResourceName(Context context, String resourceName) {
		// getIdentifier returns 0 when no string named resourceName exists in the package.
		// getString(0) then throws Resources.NotFoundException, so an unknown name crashes instead
		// of showing nothing. For example, "app_name" resolves to the same ID as
		// R.string.app_name.
		int id = context.getResources().getIdentifier(resourceName, "string", DeviceUtils.getPackageName(context));		//문자열 자체로 ID값 가져오기
		Toast myToast = Toast.makeText(context, context.getResources().getString(id), Toast.LENGTH_LONG);
		myToast.setGravity(Gravity.CENTER, 0, 0);
		myToast.show();
	}
}
