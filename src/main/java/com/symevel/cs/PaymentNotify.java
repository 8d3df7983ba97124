/*
 * Runs a payment-notification form: the user enters a phone, an amount and a reference, picks a
 * payment method, a date and a time, and the form goes out through the shared trade model.
 * requestData works in two stages. While methodsLoaded is false it asks for the method list;
 * service message 850 fills the spinner and sets the flag; after that requestData sends the
 * notice, and message 851 reports the result in a toast. The year, month, day, hour and minute
 * fields are written by the picker listeners and fillDateTimeFields and read by requestData.
 */
package com.symevel.cs;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import zennevio.mobile.client.CltStore;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

import java.util.Calendar;

public class PaymentNotify extends BaseActivity {

	private SharedPreferences preferences;
	private TextView idText;
	private TextView telText;
	private Spinner methodSpinner;
	private TextView amountText;
	private TextView refNoText;
	private EditText timeEdit;
	private EditText dateEdit;
	private Button sendButton;
	/**
	 * Read from preferences in onCreate, shown in idText, and sent as the first argument of
	 * reqPaymentNotify.
	 */
	String loginStr;
	/**
	 * Decides what requestData does: false asks for methods, true sends the notice. It is set only
	 * by message 850 with a non-empty list, and cleared in onResume and onBackPressed.
	 */
	boolean methodsLoaded = false;
	/**
	 * Spinner position, used as a row index into methodInfo.paymentMethod; starts at 0.
	 */
	int selectedMethod = 0;
	// Names of the payment methods, in the order of methodInfo.paymentMethod
	String []methodNames;
	/**
	 * Each paymentMethod row holds the id sent to the server at index 0 and the display name at
	 * index 1.
	 */
	CltStore.PaymentMethod methodInfo;
	/**
	 * removeDialog(0) elsewhere in this class refers to this id.
	 */
	static final int TIME_DIALOG_ID = 0;
	static final int DATE_DIALOG_ID = 1;
	/**
	 * month is 0-based, as Calendar and DatePicker use it. hour is always left in 24-hour form
	 * because requestData sends these fields.
	 */
	int year, month, day, hour, minute;
	/**
	 * Refreshed from the system setting in onResume; when false, onTimeSet shows 12-hour text with
	 * AM or PM.
	 */
	boolean is24Hour = true;

	/**
	 * Prepends r once for each missing character up to n, so padLeft("7", "0", 2) gives "07". A
	 * string of length n or more comes back unchanged.
	 */
	private static String padLeft(String s, final String r, final int n) {
		for (int i = s.length(); i < n; i++) {
			s = r + s;
		}
		return (new String(s));
	}

	/**
	 * Stores the picked date and shows it as dd/MM/yyyy. monthOfYear is 0-based, so 1 is added
	 * only for display: month 2 shows as "03".
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(final DatePicker view, final int year, final int monthOfYear, final int dayOfMonth) {
			// The parameter shadows the field, hence the qualified name.
			PaymentNotify.this.year = year;
			month = monthOfYear;
			day = dayOfMonth;

			final StringBuilder pickedDate = new StringBuilder().append(padNumber("" + day, "0", 2)).append("/")
					.append(padNumber("" + (month + 1), "0", 2)).append("/").append(PaymentNotify.this.year);
			PaymentNotify.this.dateEdit.setText(pickedDate);
		}
	};

	/**
	 * The 24-hour value goes into the field before the local copy is changed for display, so
	 * requestData always gets 0 to 23. In 12-hour mode, 15:05 shows "03:05 PM", 0:30 shows "12:30
	 * AM" and 12:10 stays "12:10 PM".
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(final TimePicker tp, int hour, final int minute) {
			final StringBuilder amPM = new StringBuilder();
			amPM.append(" ");
			PaymentNotify.this.hour = hour;
			if (PaymentNotify.this.is24Hour == false) {
				if (hour >= 12) {
					amPM.append("PM");
					if (hour > 12) {
						hour -= 12;
					}
				}
				else {
					amPM.append("AM");
					if (hour == 0) {
						hour = 12;
					}
				}
			}
			PaymentNotify.this.minute = minute;
			final StringBuilder pickedTime = new StringBuilder().append(padNumber("" + hour, "0", 2)).append(":")
					.append(padNumber("" + PaymentNotify.this.minute, "0", 2)).append(amPM.toString());
			PaymentNotify.this.timeEdit.setText(pickedTime);

			// Discards the managed dialog so the next showDialog builds a new one from the current
			// hour and minute.
			removeDialog(TIME_DIALOG_ID);
		}
	};

	/**
	 * Sets the date and time fields to now and writes their display text, following the system 12-
	 * or 24-hour setting. Calendar.HOUR runs 0 to 11, so 0 is shown as 12.
	 */
	private void fillDateTimeFields() {
		final Calendar c = Calendar.getInstance();
		year = c.get(Calendar.YEAR);
		month = c.get(Calendar.MONTH);
		day = c.get(Calendar.DAY_OF_MONTH);

		final StringBuilder amPM = new StringBuilder();
		amPM.append(" ");
		if (DateFormat.is24HourFormat(this)) {
			hour = c.get(Calendar.HOUR_OF_DAY);
		}
		else {
			hour = (c.get(Calendar.HOUR) == 0) ? 12 : c.get(Calendar.HOUR);
			if (c.get(Calendar.AM_PM) == Calendar.AM) {
				amPM.append("AM");
			}
			else {
				amPM.append("PM");
			}
		}
		minute = c.get(Calendar.MINUTE);

		final String pickedDate = new StringBuilder().append(padLeft("" + day, "0", 2)).append("/")
				.append(padLeft("" + (month + 1), "0", 2)).append("/").append(year).toString();
		dateEdit.setText(pickedDate);
		final String pickedTime = new StringBuilder().append(padLeft("" + hour, "0", 2)).append(":")
				.append(padLeft("" + minute, "0", 2)).append(amPM.toString()).toString();
		// Puts back the 24-hour value after the display text is built, since requestData sends
		// this field.
		hour = c.get(Calendar.HOUR_OF_DAY);
		timeEdit.setText(pickedTime);
	}

	/**
	 * Same as padLeft; used by the picker listeners.
	 */
	static private String padNumber(final String s, final String r, final int n) {
		return (padLeft(s, r, n));
	}

	/**
	 * Needs phone, amount and reference to be non-empty, otherwise it shows a centred toast asking
	 * to fill in the blanks and sends nothing. Date and time are not checked here because onResume
	 * always fills them.
	 */
	private void submitIfComplete() {
		if (telText.getText().toString().length() == 0 || amountText.getText().toString().length() == 0
				|| refNoText.getText().toString().length() == 0) {
			final Toast t = Toast.makeText(PaymentNotify.this, "請填寫空白地方", Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			t.show();
		}
		else {
			sendAction2();
		}
	}

	/**
	 * Dispatches on the message code: 850 brings the method list, 851 brings the submit result,
	 * 1003 is ignored, and any other code goes to the base activity.
	 */
	@Override
	public void handleServiceMessage(final int what) {
		// 850 delivers the payment method list. methodNames keeps the row order, so a spinner
		// position indexes methodInfo.paymentMethod directly in requestData. An empty list leaves
		// methodsLoaded false, so the next requestData asks for the methods again.
		if (what == 850) {

			refreshData2();
			methodInfo = appConfig.getPaymentMethod();
			System.out.println("req id: " + methodInfo.cname);
			// With zero rows the spinner keeps whatever adapter and visibility it had before.
			final int len = methodInfo.paymentMethod.length;
			if (len > 0) {
				methodsLoaded = true;
				methodNames = new String[len];
				for (int i = 0; i < len; i++) {
					System.out.println("methodIdx: " + methodInfo.paymentMethod[i][0] + ", name:" + methodInfo.paymentMethod[i][1]);
					methodNames[i] = methodInfo.paymentMethod[i][1];
				}
				final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivityContext(),
						android.R.layout.simple_spinner_item, methodNames);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				methodSpinner.setAdapter(adapter);
				methodSpinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(final AdapterView<?> parent, final View view, final int pos, final long id) {
						Log.d("payMethod spinner", "onItemSelected!!!!!!!!!!!! select = " + pos);
						selectedMethod = pos;
					}

					@Override
					public void onNothingSelected(final AdapterView<?> parent) {
						Log.d("payMethod spinner", "onNothingSelected!!!!!!!!!!!!");
					}
				});
				methodSpinner.setVisibility(View.VISIBLE);
			}

		}
		else if (what == 851) {

			refreshData2();
			// The toast says the payment notice was sent, or that it failed, depending on
			// getSubmitPaymentStatus.
			final Toast t = Toast.makeText(PaymentNotify.this,
					(appConfig.getSubmitPaymentStatus() == true) ? "繳費通知已發出" : "繳費通知錯誤", Toast.LENGTH_LONG);
			t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			t.show();

		}
		else if (what == 1003) {
			// do nothing
		}
		else {
			super.handleServiceMessage(what);
		}
	}

	@Override
	public void refreshData2() {

		super.refreshData2();
	}

	/**
	 * Sends nothing while any of the three text fields is empty. The time goes out as
	 * yyyyMMddHHmm: month index 2, day 5, hour 9 and minute 7 append "03", "05", "09" and "07"
	 * after the year.
	 */
	@Override
	public void requestData() {

		if (methodsLoaded) {

			if (telText.getText().toString().length() > 0 && amountText.getText().toString().length() > 0
					&& refNoText.getText().toString().length() > 0) {
				final String time = new StringBuilder().append(year).append(padLeft("" + (month + 1), "0", 2))
						.append(padLeft("" + day, "0", 2)).append(padLeft("" + hour, "0", 2))
						.append(padLeft("" + minute, "0", 2)).toString();

				BaseActivity.tradeModel.reqPaymentNotify(loginStr, telText.getText().toString(),
						methodInfo.paymentMethod[selectedMethod][0], refNoText.getText().toString(),
						amountText.getText().toString(), time.toString());

			}

		}
		else {
			BaseActivity.tradeModel.reqPaymentNotifyMethod();
		}
	}

	@Override
	// when click the GO BACK button
	public void onBackPressed() {

		// Resets so that a later requestData fetches the method list first.
		methodsLoaded = false;
		super.onBackPressed();
	}

	/**
	 * Inflates through getParent(), so this activity needs a parent activity. It then binds the
	 * views and shows the stored login string.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		final LayoutInflater inflater = LayoutInflater.from(getParent());
		final View view = inflater.inflate(R.layout.payment_notify, null);

		setContentView(view);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		idText = (TextView) findViewById(R.id.payment_id);

		telText = (TextView) findViewById(R.id.payment_tel);
		amountText = (TextView) findViewById(R.id.payment_amount);
		refNoText = (TextView) findViewById(R.id.payment_ref_no);

		timeEdit = (EditText) findViewById(R.id.payment_time);
		dateEdit = (EditText) findViewById(R.id.payment_date);

		sendButton = (Button) findViewById(R.id.payment_send);
		sendButton.setEnabled(true);

		// TYPE_NULL keeps the keyboard off, so date and time change only through the picker
		// dialogs wired up in onResume.
		timeEdit.setInputType(InputType.TYPE_NULL);
		dateEdit.setInputType(InputType.TYPE_NULL);

		methodSpinner = (Spinner) findViewById(R.id.payment_method);

		// An empty string is used when no login has been stored.
		final String loginString = preferences.getString("LOGIN_STR", "");

		loginStr = loginString;
		idText.setText(loginStr);

		sendButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(final View v) {
				submitIfComplete();
			}
		});
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Each newly created dialog starts from the date and time fields as they currently stand.
		switch (id) {
			case TIME_DIALOG_ID:
				final TimePickerDialog dialog = new TimePickerDialog(getActivityContext(), timeSetListener, hour, minute,
						DateFormat.is24HourFormat(this));
				// Dismissing also removes the dialog, so an edited hour or minute is picked up the
				// next time it opens.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialogInterface) {
						removeDialog(0);
					}
				});
				return dialog;
			case DATE_DIALOG_ID:
				return new DatePickerDialog(getActivityContext(), dateSetListener, year, month, day);
		}
		// Ids other than the two dialog ids get no dialog.
		return null;
	}

	/**
	 * Resets the form on every return: it closes the time dialog, forces a new method fetch, calls
	 * stopTx2, sets date and time to now, and clears amount and reference. The phone text is kept.
	 */
	@Override
	public void onResume() {

		super.onResume();
		removeDialog(0);
		methodsLoaded = false;
		stopTx2();
		fillDateTimeFields();
		amountText.setText("");
		refNoText.setText("");
		// Read after fillDateTimeFields, which checks the setting on its own.
		is24Hour = DateFormat.is24HourFormat(this);
		timeEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				showDialog(TIME_DIALOG_ID);
			}
		});

		dateEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});
	}

}
