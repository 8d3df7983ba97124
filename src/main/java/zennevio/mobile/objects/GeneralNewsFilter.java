/*
 * Filter of a source id plus category id and stock code arrays. The shorter constructors delegate
 * to the three-argument one, filling in the shared empty arrays for any argument they lack.
 */
package zennevio.mobile.objects;

public class GeneralNewsFilter {
	
	/**
	 * These zero-length arrays are shared, so every default filter returns the same instances.
	 */
	public final static int[] CATID_ALL = new int[]{};
	public final static int[] STOCKCODE_ALL = new int[]{};
	
	private int sourceId;
	
	private int[] catId;
	
	private int[] stockCode;
	
	public GeneralNewsFilter(int sourceId) {
        this(sourceId, CATID_ALL, STOCKCODE_ALL);
    }
    
    public GeneralNewsFilter(int sourceId, int[] stockCodes) {
        this(sourceId, CATID_ALL, stockCodes);
    }
	
	/**
	 * The arrays are stored by reference and the getters hand back those same arrays.
	 */
	public GeneralNewsFilter(int sourceId, int[] catId, int[] stockCode) {
		this.sourceId = sourceId;
		this.catId = catId;
		this.stockCode = stockCode;
	}
	
	public int getSourceId() {
		return sourceId;
	}
	
	public int[] getCatId() {
		return catId;
	}
	
	public int[] getStockCode() {
		return stockCode;
	}
}
