/*
 * Holds an ordered list of child conditions joined by one separator that a subclass supplies. It
 * writes the list both as the compact form text the parser reads and as an indented readable tree.
 * Null children are dropped when added.
 */
package zennevio.mobile.objects.pricealert;

import java.util.Enumeration;
import java.util.Vector;

public abstract class ConditionItem_Group extends ConditionItem{

	private final Vector list;
	
	public ConditionItem_Group() {
		super();
		list = new Vector();
	}

	

	
	abstract protected String getSeparatorSymbol();
	abstract protected String getSeparatorSymbolString(byte b);
	
	
	
	
	
	public void addConditionItem(ConditionItem conditionItem){
		if (conditionItem!=null){
			list.addElement(conditionItem);
		}
	}
	public ConditionItem[] getConditionItems(){
		ConditionItem[] ret = new ConditionItem[list.size()];
		for (int i=0;i<list.size();i++)
			ret[i] = (ConditionItem)list.elementAt(i);
		return ret;
		
	}
	
	public int size(){
		return list.size();
	}
	

	
	
	/**
	 * Exactly one child is written bare, without this group's braces or symbol. Any other count,
	 * zero included, gives FORM_START, the separator symbol, ':' and the children's forms joined
	 * by commas. For example, two children give {SYM:a,b} and an empty group gives {SYM:}.
	 */
	public StringBuffer toForm(StringBuffer sb){
	
		Enumeration e;
		ConditionItem item;
		boolean isFirst 	= true;
		
		if (list.size()==1){
			item = (ConditionItem)list.elementAt(0);
			return item.toForm(sb);
		}else{
			sb.append(FORM_START);
			sb.append(getSeparatorSymbol());
			sb.append(FORM_CLASS_SPLIT);
			 
			e=list.elements();
			while(e.hasMoreElements()){
				item = (ConditionItem)e.nextElement();
				if (isFirst){
					isFirst	= false;
				}else{
					sb.append(',');
				}
				item.toForm(sb);
			}
			sb.append(FORM_END);
			return sb;
		}
	}
	
	
	
	
	/**
	 * Only groups of two or more children are wrapped in parentheses at this indent. Separator
	 * text follows the global language id, and each child is indented one level deeper.
	 */
	public StringBuffer toString(StringBuffer sb,int indentNum){
	
		Enumeration e;
		ConditionItem item;
		boolean isFirst 	= true;
		
		if (list.size()>1){ //More items
			appendSpace(sb, indentNum);
			sb.append("(");
			sb.append('\n');
		}
		

		e=list.elements();
		while(e.hasMoreElements()){
			item = (ConditionItem)e.nextElement();
			if (isFirst){
				isFirst	= false;
			}else{
				appendSpace(sb, indentNum);
				sb.append(getSeparatorSymbolString(Language.getLanguageId()));
				sb.append('\n');
			}
			item.toString(sb, indentNum+1);
		}

		if (list.size()>1){
			appendSpace(sb, indentNum);
			sb.append(')');
			sb.append('\n');
		}
		
		return sb;
	}
}
