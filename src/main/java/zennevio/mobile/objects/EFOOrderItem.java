/*
 * Mutable record of one EFO order item: its id, type, status, create time and display strings,
 * plus per-item arrays. Defaults are noOfItem 0 and expired false.
 */
package zennevio.mobile.objects;

public class EFOOrderItem {
	
	public final static int ITEM_TYPE_MON = 1;
	public final static int ITEM_TYPE_ACTION = 2;
	
	public final static int ORDER_TYPE_PREOPEN = 0;
	public final static int ORDER_TYPE_MARKET = 1;

	/** Item ID */
	public int id;
	/** EFO Item type */
	public short type;
	public String typeName;
	/** Order status */
	public char status;
	/** Order set time */
	public long createTime;
	public String current;
	public String setting;
	public String action;

	public String monStockCode;
	
	/** Monitoring  item data */
	public byte[] itemTypeByte;
	/**
	 * Nothing here keeps these arrays the same length as each other or as noOfItem.
	 */
	public int[] itemType;
	public int[] orderType;
	public String[] orderSeq;
	public boolean expired = false;
	public int noOfItem=0;
}
