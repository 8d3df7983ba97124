/*
 * Shows a horizontal Gallery of the images listed in resIds and pops up a short toast with the
 * tapped item's position. The inner ImageAdapter reads the outer activity's resIds array and calls
 * its obtainStyledAttributes, so it can only be built from an instance of this activity.
 */
package com.symevel.demo;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import com.symevel.R;

public class Demo_Gallery extends Activity
{
	/**
	 * Drawable ids are shown in this order, and the array's length is the gallery's item count.
	 */
	private Integer[] resIds = {R.drawable.star,R.drawable.star,R.drawable.star};
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);    
        
        setContentView(R.layout.demo_gallery);
        // Gallery
        Gallery gr = (Gallery)findViewById(R.id.gallery);
        gr.setAdapter(new ImageAdapter(this));
        gr.setOnItemClickListener (new AdapterView.OnItemClickListener()
        {

			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				Toast.makeText(Demo_Gallery.this,position + "",Toast.LENGTH_SHORT).show();
			}

        });
	}
	
	public class ImageAdapter extends BaseAdapter   
	{	
	    int mGalleryItemBackground;   
	    private Context mContext;  
	    
	   
	   
	    public ImageAdapter(Context c)   
	    {   
	        mContext = c;   
	        
	        // Reads the Demo_Gallery styleable from the activity's theme. Index 0 yields the item
	        // background resource, or 0 when the attribute is unset, and the TypedArray is
	        // recycled right after.
	        TypedArray a = obtainStyledAttributes(R.styleable.Demo_Gallery);   
	        mGalleryItemBackground = a.getResourceId(   
	                0, 0);   
	        a.recycle();
	    }   
	    public int getCount()   
	    {   
	    	return resIds.length;	    	
	    }   
	    
	    public Object getItem(int position)   
	    {   
	        // Items are identified only by index, so the item and its id are both just the
	        // position.
	        return position;   
	    }   
	    
	    public long getItemId(int position)   
	    {   
	        return position;   
	    }   
	    
	    public View getView(int position, View convertView, ViewGroup parent)   
	    {   
	        // A new ImageView is made on every call, and convertView is not reused.
	        ImageView i = new ImageView(mContext);   
	        i.setImageResource(resIds[position]);   
	        		
	        i.setLayoutParams(new Gallery.LayoutParams(   
	        				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));   
	        
	        i.setBackgroundResource(mGalleryItemBackground); 
	        return i;
	    }   
	    
	}
		
			
}
