/*
 * Shows payment details from appConfig as a list. When a row's caption matches the service_id
 * string, it also draws a CODE_128 barcode for that row's value. Message 830 calls refreshData2,
 * which rebuilds items, installs a new HeaderStripeAdapter, clears the barcode area and adds a new
 * barcode image. encodeBarcode turns a zxing BitMatrix into a black-and-white bitmap. onPause
 * empties the barcode area, onBinderReady puts in one placeholder row, and tapping the URL text
 * opens the card-payment page in another app.
 */
package com.symevel.cs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import zennevio.mobile.util.BarcodeGenerator;
import com.symevel.R;
import com.symevel.conn.service.BaseActivity;
import com.google.zxing.common.BitMatrix;
import zennevio.mobile.client.CltStore;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;

public class PaymentInfo extends BaseActivity {
	
	private final String paymentUrl = "https://www.portal.example/m/android_link.html?page=PAYMENT_CC";
	
	protected TextView titleView;
	protected ListView listView;
	protected ArrayList<Map<String, Object>> items;
	protected HeaderStripeAdapter adapter;
	
	protected LinearLayout barcodeContainer;
	protected TextView barcodeText;
	protected TextView urlView;
	
    /**
     * Returns "UTF-8" at the first char above 255; for an empty or all-Latin-1 string such as
     * "12AB" it returns null, so no charset hint is passed.
     */
    private static String encodingHint(CharSequence content) {
        for (int i = 0, length = content.length(); i < length; i++) {
          if (content.charAt(i) > 255) {  // outside ISO-8859-1
            return "UTF-8";
          }
        }
        return null;
      }
	
	@Override
	public void handleServiceMessage(int what) {
    	super.handleServiceMessage(what);
	
        // Only code 830 refreshes; every other code gets just the base handling.
        if(830 == what)
        	refreshData2();
	}
	
	   @Override
	   public void refreshData2() {
		  super.refreshData2();
		 
		  CltStore.PlanInfo content = appConfig.getPaymentInfo();
		  
          setTitle(content.header);	    	 
				 
		  items.clear();
		  
		  // tag stays null unless some row's caption matches, and then no barcode is drawn.
		  String tag = null;
		  String customerID = null;
		  
		  // The caption to match comes from the service_id string resource and is compared exactly
		  // with equals.
		  customerID = getResources().getString(R.string.service_id);
		  
		  // If several rows match, the last one wins, because the loop keeps overwriting tag.
		  for (int i = 0; i < content.content.length; i++){    	   
			  Map<String, Object> item = new HashMap<String, Object>();
			  item.put("caption", content.content[i][0]);
			  item.put("content", content.content[i][1]);
				
			  // find the tag
			  if (content.content != null && content.content[i][0].equals(customerID))
					tag = content.content[i][1];
				
			  items.add(item);	
		  }	 	
		  
          adapter = null;

          adapter = new HeaderStripeAdapter(this, items,
  			             R.layout.planinfo_list, 
  			                                new String[] {"caption", "content"}, 
  			                                new int[] { R.id.paymentinfo_caption, R.id.paymentinfo_content } );
  
          listView.setAdapter(adapter);
          
          
          // Removing old views first keeps repeated refreshes from stacking barcode images.
          if (barcodeContainer != null)
        	  barcodeContainer.removeAllViews();
          
          ImageView barCodeImageView = new ImageView(this);
          
          if (tag != null){
        	// Both the text shown and the data encoded are the number from BarcodeGenerator, not
        	// the raw row value.
        	String barCode = BarcodeGenerator.getBarCodeNumber(tag);
        		
        	barcodeText.setText(barCode);
        		
        		
        	try {
        		// 800x300 is the requested size; the bitmap follows the matrix the writer returns,
        		// which for one-dimensional formats can be wider.
        		Bitmap barCodeBitmap = encodeBarcode(barCode, BarcodeFormat.CODE_128, 800, 300);
        		barCodeImageView.setImageBitmap( barCodeBitmap );
                barcodeContainer.addView(barCodeImageView);
        	} catch (WriterException e) {
        		e.printStackTrace();
        	}
          }  

     }   
       
	   @Override
	   public void requestData() {
			
			tradeModel.reqPlanInfo();

		}
		
		@Override
		public void sendAction2(){
			
			super.sendAction2();
			
		}
	   
	   Bitmap encodeBarcode(String contents, BarcodeFormat format,  
		        int width, int height) throws WriterException {  
		      // null contents give a null bitmap instead of an exception.
		      if (contents == null) {  
		        return null;  
		      }  
		     
		     
		      String encoding = encodingHint(contents);  
		      EnumMap hints = null;  
		      // hints stays null for Latin-1 text, so the writer uses its default character set.
		      if (encoding != null) {  
		        hints = new EnumMap<EncodeHintType, String>(EncodeHintType.class);  
		        hints.put(EncodeHintType.CHARACTER_SET, encoding);  
		      }  
		     
		      BitMatrix result;  
		      // An IllegalArgumentException from the writer gives null; only WriterException
		      // reaches the caller.
		      try {  
		        MultiFormatWriter barcode = new MultiFormatWriter();  
		        result = barcode.encode(contents, format, width, height,  
		            hints);  
		      } catch (IllegalArgumentException iae) {  
		        // Unsupported format  
		        return null;  
		      }  
		    // 从矩阵数据到图片的转换。  
		      int width2 = result.getWidth();  
		      int height2 = result.getHeight();  
		      int[] pixels = new int[width2 * height2];  
		      for (int y = 0; y < height2; y++) {  
		        int offset = y * width2;  
		        for (int x = 0; x < width2; x++) {  
		          // Rows are filled at offset y*width2, each set module opaque black and each
		          // unset one opaque white; e.g. with width2 800, point (3,2) is index 1603.
		          pixels[offset + x] = result.get(x, y) ? 0xFF000000 :0xFFFFFFFF;  
		        }  
		      }  
		      Bitmap bitmap = Bitmap.createBitmap(width2, height2,  
		          Bitmap.Config.ARGB_8888);  
		      // A stride of width2 matches the row layout filled above, one int per pixel.
		      bitmap.setPixels(pixels, 0, width2, 0, 0, width2, height2);  
		      return bitmap;  
		    }  
	
	protected void setTitle(String text) {
		titleView.setText( text );
	}

	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.payment_info);
		titleView = ((TextView) this.findViewById(R.id.payment_info_title));
		listView = ((ListView) this.findViewById(R.id.payment_info_list));
		
		barcodeContainer = (LinearLayout) this.findViewById(R.id.payment_info_barcode_content);
		barcodeText = (TextView) this.findViewById(R.id.payment_info_barcode_text);
		
		items = new ArrayList<Map<String, Object>>();
		
        urlView = (TextView) findViewById(R.id.payment_info_url);
        urlView.setOnClickListener(new View.OnClickListener(){
        	@Override
        	public void onClick(View v){

    		    // Opens the card-payment page in another app, not in this screen.
    		    Uri uri = Uri.parse(paymentUrl);
    		    
    		    Intent linkSvr = new Intent(Intent.ACTION_VIEW, uri);    
    		    startActivity(linkSvr);
    		    
        	}
        });

	}
	
	@Override
    public void onPause() {
     super.onPause();
     
     // After a pause the barcode is gone until the next 830 message refreshes the screen.
     if (barcodeContainer != null)
   	   barcodeContainer.removeAllViews();
    }
	  
	public void onBinderReady() {
		super.onBinderReady();

		Map<String, Object> item;
		
		item =  new HashMap<String, Object>();
		item.put("caption", "---");
		item.put("content", "---");
		
		// refreshData2 clears items before adding rows, so this placeholder goes away on the first
		// refresh.
		items.add(item);
		
        adapter = null;
        
        adapter = new HeaderStripeAdapter(this, items, 
 			             R.layout.planinfo_list, 
 			                                new String[] {"caption", "content"}, 
 			                                new int[] { R.id.paymentinfo_caption, R.id.paymentinfo_content } );
 


     listView.setAdapter(adapter);

	}	  
   
	
}
