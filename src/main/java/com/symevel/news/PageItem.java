/*
 * Wraps a NewsHeader or a CltStore.GN_NewsHeader as a list row and splits out a time stamp and
 * header text when setItem is called. hdrStr and timeStp stay "---" until then.
 */
package com.symevel.news;

import zennevio.mobile.client.CltStore;
import zennevio.mobile.client.NewsHeader;

public class PageItem {

	public Object item;
	
	public String hdrStr = "---";
	public String timeStp = "---";
	
	public static String getHdrStr(NewsHeader hdr) {
    	return hdr.getHeader();
    }
	public static String getHdrStr(CltStore.GN_NewsHeader hdr) {
		// Drops the first five characters of dateTime and puts the rest before the header text.
		return hdr.dateTime.substring(5)+" "+hdr.header;
    }
	public String getHdrStr() {
		String str = "-";
		if(item instanceof NewsHeader)
			str = getHdrStr( (NewsHeader)item);
		else if(item instanceof CltStore.GN_NewsHeader)
			str = getHdrStr( (CltStore.GN_NewsHeader)item );
		return str;
    }
	
    public void setItem(Object itm) {
    	item = itm;
    	paramContent();
    }
    
    // the time stamp is the five characters around the first colon (hh:mm)
    private void paramContent() {
    	if(item instanceof NewsHeader) {
    		hdrStr = ((NewsHeader)item).getHeader();
    		// For "09:30 Rates rise", the colon is at 2 and idx is 0, so timeStp becomes "09:30"
    		// and hdrStr becomes " Rates rise". This needs a colon at index 2 or later.
    		int idx = hdrStr.indexOf(":")-2; 
    		timeStp = hdrStr.substring(idx, idx+5);
    		hdrStr = hdrStr.substring(idx+5);
    	} else if(item instanceof CltStore.GN_NewsHeader) {
    		CltStore.GN_NewsHeader newsHdr = (CltStore.GN_NewsHeader)item;
    		hdrStr = newsHdr.header;
    		String tmpTimeStp = newsHdr.dateTime;
    		// Only the time comes from dateTime here; the header text is kept whole.
    		int idx = tmpTimeStp.indexOf(":")-2; 
    		timeStp = tmpTimeStp.substring(idx, idx+5);
    	}
    }
}
