/*
 * Rebuilds a condition tree from its form text by recursive descent over one shared tokener. It
 * dispatches on the name before ':' to the concrete item parsers, and it can check a built tree
 * for negative targets.
 */
package zennevio.mobile.objects.pricealert;

import zennevio.mobile.objects.pricealert.impl.ConditionItem_AND;
import zennevio.mobile.objects.pricealert.impl.ConditionItem_OR;
import zennevio.mobile.objects.pricealert.impl.ConditionItem_StockFilter;
import zennevio.mobile.objects.pricealert.impl.ConditionItem_StockInfo;
import zennevio.mobile.objects.pricealert.impl.ConditionItem_StockInfo2Info;

import java.util.Vector;

public class Parser {
	private Parser(){
		
	}
	
	
	public static ConditionItem parserConditionItem(String form) throws ConditionParserException{
		return parserConditionItem(new ConditionItemTokener(form));
	}

	/**
	 * Each call consumes one {NAME:...} item. The first '{' opens it, and any later '{' is pushed
	 * back and parsed by a recursive call whose result is collected in ret. '}' ends the item, so
	 * the shared position stops just after it. Commas and all other characters after ':' go into
	 * val.
	 */
	public static ConditionItem parserConditionItem(ConditionItemTokener tk) throws ConditionParserException{
		
		StringBuffer val 		= new StringBuffer();
		StringBuffer objName 	= new StringBuffer();
		boolean isObjName		= false;
		boolean isFirstStart	= false;
		boolean isEnd			= false;
		
		Vector ret = new Vector();
		
		char c;
		
		
		
		while(!isEnd &&tk.hasNext()){
			c=tk.next();
			if (c==ConditionItem.FORM_CLASS_SPLIT){
				// the object name ends at the split, the rest is the value
				isObjName = false;
				continue;
			}
			
			if (c==ConditionItem.FORM_START){
				if (isFirstStart){//nested item
					tk.back();
					ret.addElement(parserConditionItem(tk));
				}else{//itself
					isFirstStart = true;
					isObjName = true;
				}
				continue;
			}else if (c==ConditionItem.FORM_END){
				isEnd = true; 
				continue;
			}
		
			if (isObjName){
				objName.append(c);
			}else{
				val.append(c);
			}
		}
	
				
		
		
		
		ConditionItem child;
		ConditionItem ret_item = null;
		
		
		// An unknown or empty name matches no branch and returns null instead of throwing. Each
		// parser receives the name, the raw value text and the nested children that were already
		// parsed.
		if (objName.toString().equals("FILTER")){
			child = ConditionItem_StockInfo.parser(objName.toString(), val.toString(), ret);
			ret_item = child;
		}else if (objName.toString().equals("FILTER2")){
			child = ConditionItem_StockInfo2Info.parser(objName.toString(), val.toString(), ret);
			ret_item = child;
		}else if (objName.toString().equals("STOCK")||
				objName.toString().equals("INDEX")){
			child = ConditionItem_StockFilter.parser(objName.toString(), val.toString(), ret);
			ret_item = child;
		}else if (objName.toString().equals("OR")){
			return ConditionItem_OR.parser(objName.toString(), val.toString(), ret);
		}else if (objName.toString().equals("AND")){
			return ConditionItem_AND.parser(objName.toString(), val.toString(), ret);
		}
		
				
		return ret_item;
		
	}
	
	
	
	
	
	/**
	 * Returns false as soon as any StockInfo in the tree has a negative target. It recurses
	 * through groups and stock filters, and every other item, null included, counts as valid.
	 */
	public static final boolean checkStockRuleValue(ConditionItem item){
		if (item instanceof ConditionItem_Group) {
			boolean isOr = (item instanceof ConditionItem_OR);
			ConditionItem[] items = ((ConditionItem_Group)item).getConditionItems();
			for (int i=0;i<items.length;++i){
				if ( !checkStockRuleValue(items[i]) ){
					return false;
				}
			}
			
		}else if (item instanceof ConditionItem_StockFilter) {
			ConditionItem[] items = ((ConditionItem_StockFilter)item).getConditionItems();
			for (int i=0;i<items.length;++i){
				if ( !checkStockRuleValue(items[i]) ){
					return false;
				}
			}
		}else if (item instanceof ConditionItem_StockInfo) {
			if (((ConditionItem_StockInfo)item).getTarget()<0){
				return false;
			}
		}
		return true;
	}
	
}
