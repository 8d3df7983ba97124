package zennevio.mobile.objects;

public class WithdrawDepositDetail {
	/** Deposit type */
	public final static int DEPOSIT = 0;
	/** Withdraw type */
	public final static int WITHDRAW = 1;
	/** Transfer type */
	public final static int TRANSFER = 2;
	/**
	 * These codes overlap: CHEQUE and CASH are both 0, and MARG and DOLLARS both 1. A value must
	 * be read against the field that holds it, not by its number alone.
	 */
	public final static int CHEQUE = 0;
	public final static int CASH = 0;
	public final static int MARG = 1;
	public final static int DOLLARS = 1;
	public final static int CAO = 2;
	public final static int CCNY = 3;
	public final static int MCNY = 4;

	/** new */
	public final static char STATUS_NEW = 'N';
	/** accept */
	public final static char STATUS_ACCEPT = 'A';
	/** cancel */
	public final static char STATUS_CANCEL = 'C';
	/** processing */
	public final static char STATUS_PROCESSING = 'P';
	/** action type */
	public int actionType;
	/** account type */
	public int accType;
	/** transfer to account type */
	public int transferToAccType;
	public String transferToClient;
	public double amount;
	public int bankId;
	/** cash or cheque */
	public int cashChq;
	public char status;
	/** error type */
	public String error;
	public String seq;
	public String createTime;
}
