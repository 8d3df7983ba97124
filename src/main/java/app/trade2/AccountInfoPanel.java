/*
 * Turns a list of account Grid records into label/value rows for a striped table. updateData hands
 * the list to updateByAccType, which passes each record to fillSummary. fillSummary rebuilds the
 * inherited rows list, and the table adapter is created from that same list on the first call that
 * finds no adapter.
 */
package app.trade2;

import android.app.Activity;

import app.adapter.StripedTableAdapter;
import app.futureorder.AccountInfoList;
import app.model.Grid;

import com.symevel.R;

import java.util.List;

public class AccountInfoPanel extends AccountInfoList {

	public AccountInfoPanel(Activity parent, boolean useAccSummary) {
		super(parent, useAccSummary);
	}
	
	private boolean updateByAccType(int accType, List<?> data) {
		boolean accChanged = false;
		Object value;
		Grid account;
		// fillSummary clears rows before adding, so after this loop rows holds only the summary of
		// the last element in data.
		for (int i=0; i<data.size(); i++) {
			value = data.get(i);
			account = (Grid)value;				
			fillSummary(account);
		}
		return accChanged;
	}
	
	/**
	 * fill the rows with the account summary values, each divided by 1000;
	 * a value that fails is skipped
	 * @param object to be filled to the row content
	 */
	private void fillSummary(Object object) {
		// Rows are rebuilt from nothing on every call, so an object that is not a Grid leaves rows
		// empty.
		rows.clear();
		amountFormat.setMaximumFractionDigits(2);
		if (object instanceof Grid) {
			Grid acc = (Grid)object;
				
			try {
				// Each raw value is divided by 1000 and shown with at most two fraction digits.
				// For example, 1234567 becomes 1234.567 and is rounded to two decimals. The rows
				// always follow this fixed order.
				rows.add(createRow(activity.getString(R.string.tradef_ab), amountFormat.format(acc.values[0]/1000d) ) );
			} catch(Exception ex) {}
			try {
				rows.add(createRow(activity.getString(R.string.tradef_pl), amountFormat.format(acc.values[1]/1000d) ) );
			} catch(Exception ex) {}
			try {
				rows.add(createRow(activity.getString(R.string.tradef_equity), amountFormat.format(acc.values[2]/1000d) ));
			} catch(Exception ex) {}
			try {
				rows.add(createRow(activity.getString(R.string.tradef_amargin), amountFormat.format(acc.values[3]/1000d) ));
			} catch(Exception ex) {}
			try {
				rows.add(createRow(activity.getString(R.string.tradef_pmargin), amountFormat.format(acc.values[4]/1000d) ) );
			} catch(Exception ex) {}
			try {
				rows.add(createRow(activity.getString(R.string.tradef_maintain), amountFormat.format(acc.values[5]/1000d) ));
			} catch(Exception ex) {}
			try {
				rows.add(createRow(activity.getString(R.string.tradef_margincall), amountFormat.format(acc.values[6]/1000d)));
			} catch(Exception ex) {}
			try {
				rows.add(createRow(activity.getString(R.string.tradef_cheque), amountFormat.format(acc.values[7]/1000d) ) );
			} catch(Exception ex) {}
			try {
				rows.add(createRow(activity.getString(R.string.tradef_amount), amountFormat.format(acc.values[8]/1000d) ) );
			} catch(Exception ex) {}
		}
	}
	public  void  updateData(List<?> data) {
		// A null list leaves the existing rows untouched.
		if (data!=null) updateByAccType(0, data);
		// The adapter is built only once, from the same rows list that later calls refill.
		if (adapter==null) {
			adapter = new StripedTableAdapter(activity, rows, layoutId, columnKeys, columnViewIds);
			adapter.setStriped(expanded);
		}
	}
	
}
