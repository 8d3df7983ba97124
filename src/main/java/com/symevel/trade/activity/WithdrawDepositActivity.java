/*
 * Builds one screen that sends three kinds of bank instruction: model.reqBankDeposit in mode 0,
 * model.reqBankWithdraw in mode 1 and model.reqBankTransfer in mode 2. setView finds the views and
 * attaches spinner and button listeners; the action spinner's choice sets actionMode and shows or
 * hides the table rows for that mode. The date and time fields are filled only through picker
 * dialogs, whose listeners store the chosen values in shared int fields. On send, sendPayNotice
 * validates the inputs and calls sendAction, which reads those fields, the spinner indices and the
 * cached bank list. Results come back through handleMode codes.
 */
package com.symevel.trade.activity;


import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.symevel.R;
import com.symevel.conn.service.BaseActivity;

import java.util.Calendar;

import zennevio.mobile.objects.WdBankList;
import com.symevel.common.type.MainTabIndex;
import com.symevel.common.type.TabIndex;

public class WithdrawDepositActivity extends TradeBaseActivity {

	/**
	 * Sent as the MAIN_TAB_INDEX and TAB_INDEX extras of the broadcast that handleMode issues on
	 * code 6357.
	 */
	public String mainTabIndexValue = MainTabIndex.TRADE;

	public String tabIndexValue = TabIndex.TRADE_WD;
	/**
	 * Set true by loadBankAccounts once a non-empty bank list is shown, and cleared in onResume.
	 */
	boolean banksLoaded = false;

	// skip the callback fired by the initial selection
	boolean accFirstSelection = true;

	/**
	 * Plays the same role as accFirstSelection for the action spinner; typeFirstSelection and
	 * customerAccFirstSelection do the same for their spinners.
	 */
	boolean actionFirstSelection = true;

	boolean typeFirstSelection = true;

	boolean customerAccFirstSelection = true;

	String loginId;

	/**
	 * Cached from model.getClientStore().getWdBL(). Its order matches bankNames, so a bank spinner
	 * position indexes straight into it.
	 */
	private WdBankList[] banks;

	String[] bankNames;

	/**
	 * Account spinner position, limited to 0–4 by its listener; passed as the first argument of
	 * every request.
	 */
	int selectedAccIndex;

	int selectedBankIndex = 0;

	/**
	 * 0 sends a deposit, 1 a withdrawal and 2 a transfer; the action spinner's listener sets it
	 * and hides or shows rows to match.
	 */
	int actionMode;

	/**
	 * Type spinner position 0 maps to 1 and any other position maps to 0. The value is passed only
	 * to reqBankDeposit.
	 */
	int withdrawType;

	int customerAccIndex;

	/**
	 * Read from the system setting in setView; it changes only how timeSetListener formats the
	 * time text.
	 */
	boolean is24HourFormat = true;

	private Spinner accSpinner = null;

	private Spinner actionSpinner = null;

	private Spinner bankSpinner;

	private Spinner typeSpinner = null;

	private Spinner customerAccSpinner = null;

	private TableLayout noticeLayout;

	private TextView warningView;

	private View placeholderView = null;

	private SharedPreferences preferences;

	private EditText dateInput;

	private EditText timeInput;

	private TextView customerView;

	private TextView payAmountView;

	private TableRow customerRow;

	private TableRow customerAccRow;

	private TableRow bankRow;

	private TableRow typeRow;

	private TableRow dateRow;

	private TableRow timeRow;

	private Button sendButton;

	/**
	 * month is 0-based as in Calendar. hourOfDay always holds the 24-hour value, because
	 * sendAction builds its timestamp from it.
	 */
	int hourOfDay, minuteOfHour, year, month, dayOfMonth;

	private ImageButton whatsAppButton;

	/**
	 * Stores the picked date and shows it as dd/MM/yyyy. The month is shifted by one, so
	 * monthOfYear 0 with day 5 displays as 05/01 followed by the year.
	 */
	private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int years, int monthOfYear,
				int dayOfMonths) {

			year = years;
			month = monthOfYear;
			dayOfMonth = dayOfMonths;
			String dateString = padStart("" + dayOfMonth, "0", 2) + "/"
					+ padStart("" + (month + 1), "0", 2) + "/" + year;
			dateInput.setText(dateString);

		}

	};

	/**
	 * Stores the raw 24-hour hour before any conversion, so only the displayed text uses 12-hour
	 * form.
	 */
	private TimePickerDialog.OnTimeSetListener timeSetListener = new TimePickerDialog.OnTimeSetListener() {

		@Override
		public void onTimeSet(TimePicker view, int hoursOfDay, int minutes) {
			StringBuffer amPm = new StringBuffer();
			amPm.append(" ");
			hourOfDay = hoursOfDay;
			// In 12-hour mode, 0 becomes 12 AM, 12 stays 12 PM and 13 becomes 01 PM. In 24-hour
			// mode the text is the padded hour followed by a single trailing space.
			if (!is24HourFormat) {

				if (hoursOfDay >= 12) {
					if (hoursOfDay > 12)
						hoursOfDay -= 12;
					amPm.append("PM");
				} else {
					if (hoursOfDay == 0)
						hoursOfDay = 12;
					amPm.append("AM");
				}
			}
			minuteOfHour = minutes;
			String dateString = padStart("" + hoursOfDay, "0", 2) + ":"
					+ padStart("" + minuteOfHour, "0", 2) + amPm.toString();
			timeInput.setText(dateString);
			// 0 is TIME_DIALOG_ID. Removing the cached dialog makes the next showDialog build a
			// fresh one that starts at the stored time.
			removeDialog(0);
		}
	};

	/**
	 * Prepends pad once for each character str falls short of size, so ("7", "0", 2) gives "07". A
	 * string already at or above size comes back unchanged.
	 */
	private static String padStart(String str, String pad, int size) {

		int slen = str.length();
		String ret = str;
		for (int i = slen; i < size; i++) {
			ret = pad + ret;
		}
		return new String(ret);

	}

	/**
	 * Seeds the date and time fields with the current moment, so the pickers open at now. Both
	 * text inputs are left empty, so the user must pick a date and time before sendPayNotice
	 * accepts a mode 0 request.
	 */
	private void initDefaultDateTime() {

		Calendar calendar = Calendar.getInstance();
		year = calendar.get(Calendar.YEAR);
		month = calendar.get(Calendar.MONTH);
		dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

		StringBuffer amPm = new StringBuffer();
		amPm.append(" ");
		if (DateFormat.is24HourFormat(this))
			hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
		else {
			hourOfDay = calendar.get(Calendar.HOUR);
			amPm.append(calendar.get(Calendar.AM_PM) == 0 ? "AM" : "PM");
		}
		minuteOfHour = calendar.get(Calendar.MINUTE);
		String dateString = padStart("" + dayOfMonth, "0", 2) + "/"
				+ (month + 1);
		dateString = padStart(dateString, "0", 2);
		dateInput.setText("");
		String timeString = padStart("" + hourOfDay, "0", 2) + ":"
				+ padStart("" + minuteOfHour, "0", 2);
		// Overwrites the 12-hour value from Calendar.HOUR with the 24-hour one, because sendAction
		// expects a 0–23 hour.
		hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);

		timeInput.setText("");

	}

	/**
	 * Checks the inputs before sending. An empty amount fails in every mode, and an empty date or
	 * time fails only in mode 0. Either failure shows a centred long toast; otherwise sendAction
	 * is called and no toast is shown.
	 */
	private void sendPayNotice() {
		System.out.println("+++++++++++++ sendPayNotice ++++++++++++++++");
		String message = "";
		if (payAmountView.getText().toString().length() == 0) {
			message = "請填寫金額";
		} else {
			if (actionMode == 0
					&& (dateInput.getText().toString().length() == 0 || timeInput
							.getText().toString().length() == 0))
				message = "請輸入日期及時間";
			else {
				sendAction();
				return;
			}

		}

		Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);

		toast.show();
	}

	/**
	 * Fills the bank spinner from the client store's bank list. It does nothing when that list is
	 * null or empty, and handleMode calls it again once code 6351 arrives.
	 */
	private void loadBankAccounts() {

		banks = model.getClientStore().getWdBL();
		if (banks != null) {
			int numOfBanks = banks.length;

			if (numOfBanks > 0) {
				banksLoaded = true;
				bankNames = new String[numOfBanks];
				for (int i = 0; i < numOfBanks; i++) {
					System.out.println("bankId: " + banks[i].bankId + ", name:"
							+ banks[i].getChiName());
					// Built with the same index as banks, which keeps spinner positions aligned
					// with bankId lookups in sendAction.
					bankNames[i] = banks[i].getChiName();
				}
				ArrayAdapter<String> adapter = new ArrayAdapter<String>(
						getDialogContext(),
						android.R.layout.simple_spinner_item, bankNames);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				bankSpinner.setAdapter(adapter);

				bankSpinner
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int index, long id) {

								selectedBankIndex = index;

							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {
							}
						});
				bankSpinner.setVisibility(View.VISIBLE);

			}
		}
	}

	@Override
	public void setView() {
		setContentViewLayout(R.layout.withdraw_deposit);
		System.out.println("WithdrawDepsitActivity  setView~~~~~~~~~~~");
		preferences = PreferenceManager.getDefaultSharedPreferences(this);

		customerView = (TextView) findViewById(R.id.transfer_customer);

		payAmountView = (TextView) findViewById(R.id.dep_wd_pay_amount);
		warningView = (TextView) findViewById(R.id.dep_wd_warning);
		timeInput = (EditText) findViewById(R.id.dep_wd_time);
		dateInput = (EditText) findViewById(R.id.dep_wd_date);

		sendButton = (Button) findViewById(R.id.dep_wd_send);
		sendButton.setEnabled(true);

		// TYPE_NULL keeps the soft keyboard away, so these fields change only through the picker
		// dialogs opened by their click listeners.
		timeInput.setInputType(InputType.TYPE_NULL);
		dateInput.setInputType(InputType.TYPE_NULL);

		customerRow = (TableRow) findViewById(R.id.row_transfer_customer);
		customerAccRow = (TableRow) findViewById(R.id.row_transfer_customer_acc);
		bankRow = (TableRow) findViewById(R.id.row_wd_bank);
		typeRow = (TableRow) findViewById(R.id.row_wd_type);
		dateRow = (TableRow) findViewById(R.id.row_wd_date);
		timeRow = (TableRow) findViewById(R.id.row_wd_time);

		bankSpinner = (Spinner) findViewById(R.id.spin_wd_bank);

		// Falls back to an empty string when no login is stored. Mode 2 copies it into the
		// customer field.
		loginId = preferences.getString("LOGIN_STR", "");

		noticeLayout = (TableLayout) findViewById(R.id.dep_wd_notice);

		accFirstSelection = true;
		selectedAccIndex = 0;
		accSpinner = (Spinner) findViewById(R.id.spin_wd_acc);
		this.accSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int index, long id) {

				// The first callback is consumed by the flag, so the initial state comes from the
				// field values set just before the listener rather than from the listener itself.
				if (accFirstSelection) {
					accFirstSelection = false;
					return;
				}
				if (index == 0) {
					selectedAccIndex = 0;
				} else if (index == 1) {
					selectedAccIndex = 1;
				} else if (index == 2) {
					selectedAccIndex = 2;
				} else if (index == 3) {
					selectedAccIndex = 3;
				} else if (index == 4) {
					selectedAccIndex = 4;
				} else {
					return;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		accSpinner.setSelection(0);

		actionFirstSelection = true;
		actionMode = 0;
		actionSpinner = (Spinner) findViewById(R.id.spin_wd_action);
		this.actionSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView,
							View view, int index, long id) {

						if (actionFirstSelection) {
							actionFirstSelection = false;
							return;
						}
						// Mode 0 shows the bank, type, date and time rows and asks for a fresh
						// bank list. The request is made only when BaseActivity.tradeModel exists.
						if (index == 0) {

							actionMode = 0;
							customerRow.setVisibility(View.GONE);
							customerAccRow.setVisibility(View.GONE);
							bankRow.setVisibility(View.VISIBLE);
							typeRow.setVisibility(View.VISIBLE);
							dateRow.setVisibility(View.VISIBLE);
							timeRow.setVisibility(View.VISIBLE);
		        	
							showWarning(actionMode);
		        	
							if (BaseActivity.tradeModel != null) {
								model.reqWdBankList();
							}
		        	
							noticeLayout.setVisibility(View.VISIBLE);
						}

						else if (index == 1) {

							actionMode = 1;
							customerRow.setVisibility(View.GONE);
							customerAccRow.setVisibility(View.GONE);
							bankRow.setVisibility(View.GONE);
							typeRow.setVisibility(View.GONE);
							dateRow.setVisibility(View.GONE);
							timeRow.setVisibility(View.GONE);
		        	
							showWarning(actionMode);
							noticeLayout.setVisibility(View.GONE);
		        	
						} else if (index == 2) {

							// Mode 2 hides the warning, prefills the customer with loginId
							// (selected as a whole on focus) and moves focus to the amount.
							actionMode = 2;
							customerRow.setVisibility(View.VISIBLE);
							customerAccRow.setVisibility(View.VISIBLE);
							bankRow.setVisibility(View.GONE);
							typeRow.setVisibility(View.GONE);
							dateRow.setVisibility(View.GONE);
							timeRow.setVisibility(View.GONE);

							warningView.setText("");
							warningView.setVisibility(View.GONE);
							customerView.setText(loginId);
							customerView.setSelectAllOnFocus(true);

							payAmountView.requestFocus();

							noticeLayout.setVisibility(View.GONE);
						} else {
							return;
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		actionSpinner.setSelection(0);

		typeFirstSelection = true;
		// Starts at 1 to match type spinner position 0, because the callback for that initial
		// selection is skipped.
		withdrawType = 1;
		typeSpinner = (Spinner) findViewById(R.id.spin_wd_type);
		this.typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int index, long id) {

				if (typeFirstSelection) {
					typeFirstSelection = false;
					return;
				}
				if (index == 0) {
					withdrawType = 1;
				} else {
					withdrawType = 0;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		typeSpinner.setSelection(0);

		customerAccFirstSelection = true;
		customerAccIndex = 0;
		customerAccSpinner = (Spinner) findViewById(R.id.spin_wd_customer_acc);
		this.customerAccSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> adapterView,
							View view, int index, long id) {

						if (customerAccFirstSelection) {
							customerAccFirstSelection = false;
							return;
						}
						if (index == 0) {
							customerAccIndex = 0;
						} else if (index == 1) {
							customerAccIndex = 1;
						} else if (index == 2) {
							customerAccIndex = 2;
						} else if (index == 3) {
							customerAccIndex = 3;
						} else if (index == 4) {
							customerAccIndex = 4;
						} else {
							return;
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
		customerAccSpinner.setSelection(0);

		sendButton.setOnClickListener(new View.OnClickListener() {

			/**
			 * handle send pay notice
			 */
			@Override
			public void onClick(View v) {
				// Locks the button for 3000 ms after each press so a double tap cannot send two
				// requests. The button re-enables on the timer whether or not validation passed.
				sendButton.setEnabled(false);

				sendPayNotice();
				sendButton.postDelayed(new Runnable() {
					@Override
					public void run() {
						sendButton.setEnabled(true);
					}
				}, 3000);
			}
		});
		// Must run after dateInput and timeInput are found, because it clears their text.
		initDefaultDateTime();

		payAmountView.setText("");

		if (DateFormat.is24HourFormat(this)) {
			is24HourFormat = true;
		} else {
			is24HourFormat = false;
		}

		timeInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(TIME_DIALOG_ID);
			}
		});
		dateInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DATE_DIALOG_ID);
			}
		});

		// During setup the amount has just been cleared, so the sendAction call that follows only
		// requests the bank list when none is cached and never submits an instruction.
		loadBankAccounts();
		sendAction();

		if (this.actionMode == 2) {
			this.customerView.setText(loginId);
			this.customerView.setSelectAllOnFocus(true);
		}

		this.payAmountView.requestFocus();
		whatsAppButton = (ImageButton) findViewById(R.id.wd_whatapps);
		whatsAppButton.setOnClickListener(new View.OnClickListener() {

			/**
			 * handle open WhatsApp
			 */
			@Override
			public void onClick(View v) {

				openWhatsApp();
			}
		});

	}

	@Override
	public void refreshData() {
		super.refreshData();
	}

	/**
	 * Also serves as the fetch path for the bank list. When the cache is null or empty it only
	 * calls reqWdBankList and drops the instruction, and an empty amount sends nothing.
	 */
	@Override
	public void sendAction() {

		banks = model.getClientStore().getWdBL();
		if (banks == null || banks.length == 0) {
			model.reqWdBankList();
		} else {
			String amountString = "";
			if (payAmountView.getText().toString().length() > 0) {
				amountString = payAmountView.getText().toString();
				if (this.actionMode == 1) {
					System.out
							.println("~~~ WithdrawDepositDetail.WITHDRAW ~~~");
					model.reqBankWithdraw(
							this.selectedAccIndex, amountString);

				} else if (this.actionMode == 0) {
					if (banks != null) {
						// Builds year, MM, dd, HH, mm with no separators. Month index 2, day 5,
						// hour 9 and minute 7 become the year followed by 03050907.
						String dateString = new String(
								this.year
										+ padStart(""
												+ (this.month + 1),
												"0", 2)
										+ padStart(""
												+ this.dayOfMonth,
												"0", 2)
										+ padStart(""
												+ this.hourOfDay,
												"0", 2)
										+ padStart(""
												+ this.minuteOfHour,
												"0", 2));

						model.reqBankDeposit(
								this.selectedAccIndex,
								banks[this.selectedBankIndex].bankId, withdrawType,
								amountString, dateString);
					}
				} else if (this.actionMode == 2) {
					if (banks != null) {
						String customerId = this.customerView.getText()
								.toString();
						// An empty customer id skips the transfer without any message.
						if (customerId.length() > 0)
							model.reqBankTransfer(
									this.selectedAccIndex, amountString,
									customerId, customerAccIndex);
					}
				}
			}
		}
	}

	/**
	 * Mode 0 shows trade_wd_warn1 and any other mode shows trade_wd_warn2; either way the warning
	 * is made visible.
	 */
	public void showWarning(int actionMode) {
		Resources resources = this.getResources();
		if (actionMode == 0)
			warningView.setText(resources
					.getString(R.string.trade_wd_warn1));

		else
			warningView.setText(resources
					.getString(R.string.trade_wd_warn2));

		warningView.setVisibility(View.VISIBLE);

	}

	/**
	 * Opens the fixed URL with an ACTION_VIEW intent. Any exception from startActivity, such as no
	 * app handling the URL, is printed and the screen stays as it was.
	 */
	public void openWhatsApp() {
		try {

			PackageManager pm = getPackageManager();

			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			String u = "http://api.whatsapp.com/send?phone=85255550100&text="
					+ "";
			sendIntent.setData(Uri.parse(u));
			startActivity(sendIntent);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}
	


	/**
	 * Called after a confirmed instruction so the next send needs a new amount and, in mode 0, a
	 * new date and time.
	 */
	public void clearInputs() {
		dateInput.setText("");
		timeInput.setText("");
		payAmountView.setText("");
	}

	/**
	 * Built on getParent(), so this screen must be hosted inside a parent activity. The message is
	 * the wdError text from the client store, and the button only dismisses the dialog.
	 */
	public void showErrorDialog() {
		AlertDialog.Builder dialog = new AlertDialog.Builder(getParent());
		dialog.setMessage(model.getClientStore().wdError);
		dialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		dialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	private static final int TIME_DIALOG_ID = 0;

	private static final int DATE_DIALOG_ID = 1;

	/**
	 * The time dialog is removed when dismissed, so it is rebuilt each time. The date dialog is
	 * not removed, so the framework's cached copy is reused after the first call.
	 */
	@Override
	protected Dialog onCreateDialog(int dialogID) {
		switch (dialogID) {
		case TIME_DIALOG_ID:
			TimePickerDialog timeDialog = new TimePickerDialog(getDialogContext(), timeSetListener,
					hourOfDay, minuteOfHour, DateFormat.is24HourFormat(this));
			timeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					removeDialog(TIME_DIALOG_ID);
				}
			});
			return timeDialog;
		case DATE_DIALOG_ID:
			return new DatePickerDialog(getDialogContext(), dateSetListener,
					year, month, dayOfMonth);
		}
		// Unknown ids get no dialog.
		return null;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Drops any cached time dialog and forgets the bank list, so the next submitRequest
		// fetches it again from CltStore.
		removeDialog(0);
		banksLoaded = false;
		banks = null;
	}

	

	@Override
	public void handleMode(int code) {
		// 6351 closes the wait dialog and reloads the bank spinner. 6357 confirms the instruction,
		// clears the inputs and broadcasts this screen's tab indices. 6358 shows
		// model.getClientStore().wdError. 1003 resets the connection.
		if (code == 6351) {
			super.closeWaitDialog();
			loadBankAccounts();
		} else if (code == 6357) {
			Toast toast = Toast.makeText(this, "指示已發出", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
			// Clearing the inputs first means a second confirmation cannot reuse the previous
			// amount or time.
			clearInputs();
			Intent intent = new Intent(
					"com.symevel.tablet.common.ScrollableTabActivity");
			intent.putExtra("MAIN_TAB_INDEX", mainTabIndexValue);
			intent.putExtra("TAB_INDEX", tabIndexValue);
			sendBroadcast(intent);
		} else if (code == 6358) {
			showErrorDialog();
		} else if (code == 1003) {
			model.reconnect();
		}
	}

	

}
