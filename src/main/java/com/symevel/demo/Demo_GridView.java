/*
 * Shows a GridView of the star icons held inside an anonymous adapter. On a tap it toasts the cell
 * position together with the tapped view's string form. The adapter recycles cell views, so each
 * call only needs to reset the image.
 */
package com.symevel.demo;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.symevel.R;

public class Demo_GridView extends Activity {
    /** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);    
        
        setContentView(R.layout.demo_gridview);
        
        final GridView gridView = (GridView)findViewById(R.id.gridview);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{
				Toast.makeText(Demo_GridView.this,position + " - " 
				+ view,Toast.LENGTH_SHORT).show();
			}
        });
        gridView.setAdapter(createImageAdapter());
	}
	
	private BaseAdapter createImageAdapter()
	{
		return new BaseAdapter()
		{
			public int getCount()
	        {
	            // The count comes from icons, which is declared at the end of this anonymous class
	            // and holds four entries.
	            return icons.length;
	        } 
	        public Object getItem(int position)
	        {
	            // No item objects or ids are kept; only the position has meaning.
	            return null;
	        } 
	        public long getItemId(int position)
	        {
	            return 0;
	        }
	
			public View getView(int position, View convertView, ViewGroup parent) 
			{
				ImageView iv;
				if (convertView == null)
				{
					iv = new ImageView(Demo_GridView.this);
					// New cells are 45 by 45 pixels, cropped to fill the square, with 8 pixels of
					// padding on each side. Recycled cells keep these settings.
					iv.setLayoutParams(new GridView.LayoutParams(45, 45));
					iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
					iv.setPadding(8, 8, 8, 8);
				}
				else
				{
					iv = (ImageView)convertView;
				}
			
				iv.setImageResource(icons[position]);
				return iv;
			}
			
			private Integer[] icons = {R.drawable.star,R.drawable.star,R.drawable.star,R.drawable.star};
			
		};
	}
}
