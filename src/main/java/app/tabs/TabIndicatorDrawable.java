/*
 * Draws one tab face: an icon bitmap centred horizontally in the static tabWidth, with its label
 * centred below it. The four-argument constructor draws the raw icon without tint and with an
 * empty label. The five-argument constructor keeps only the icon's alpha mask, so draw paints it
 * with a vertical gradient chosen by setShade, and the label gets a lighter or darker gradient
 * depending on the highlighted flag. tabWidth and screenWidth are set by
 * ScrollableTabActivity2.layoutTabs.
 */
package app.tabs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

import com.symevel.R;

public class TabIndicatorDrawable extends Drawable {

	Context context;
	private Bitmap indicatorBitmap;
	private Bitmap highlightBitmap;
	private String label;
	private Shader barShader;
	private Shader textShader;
	private boolean highlighted;

	/**
	 * Static, so every instance uses the width set by the latest layoutTabs call.
	 */
	public static int tabWidth, screenWidth;

	public TabIndicatorDrawable(Context context, int iconResId, String label, boolean highlighted) {
		this.highlighted = highlighted;

		this.context = context;

		this.label = "";
		indicatorBitmap = decodeRaw(iconResId);

	}

	public TabIndicatorDrawable(Context context, int iconResId, String label, boolean highlighted, int shade) {
		this.highlighted = highlighted;

		this.context = context;

		this.label = label;
		// Alpha-only bitmap, so drawing it paints barShader in the icon's shape.
		indicatorBitmap = decodeRaw(iconResId).extractAlpha();
		setShade(shade);
		highlightBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.bottom_bar_highlight);

	}

	/**
	 * Reads the resource as a raw stream and closes it in finally; errors on close are ignored.
	 */
	private Bitmap decodeRaw(int id) {
		InputStream in = context.getResources().openRawResource(id);
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Shades 0 to 6 pick a two-colour pair. Any other value leaves both entries 0, which as ARGB
	 * colours are fully transparent.
	 */
	public void setShade(int shade) {

		int[] colors = new int[2];

		switch (shade) {
		case 0 :
			colors = new int[2];

			colors[0] = Color.LTGRAY;
			colors[1] = Color.DKGRAY;

			break;
		case 1 :

		{
			colors = new int[2];

			colors[0] = Color.CYAN;
			colors[1] = Color.BLUE;
		}

		break;

		case 2 :

		{
			colors = new int[2];

			colors[0] = Color.MAGENTA;
			colors[1] = Color.rgb(292, 52, 100);
		}

		break;

		case 3 :

		{
			colors = new int[2];

			colors[0] = Color.YELLOW;
			colors[1] = Color.rgb(255, 126, 0);
		}

		break;

		case 4 :

		{
			colors = new int[2];

			colors[0] = Color.GREEN;
			colors[1] = Color.rgb(0, 79, 4);
		}

		break;

		case 5 :

		{
			colors = new int[2];

			colors[0] = Color.MAGENTA;
			colors[1] = Color.RED;
		}

		break;

		case 6 :

		{
			colors = new int[2];

			colors[0] = Color.rgb(255, 126, 0);
			colors[1] = Color.rgb(255, 90, 0);
		}

		break;

		}

		System.out.println("setShade()-width=" + tabWidth);
		System.out.println("setShade()-bitmap.getWidth()=" + indicatorBitmap.getWidth());

		// Vertical gradient that spans the icon's height and mirrors beyond it.
		barShader = new LinearGradient(0, 0, 0, indicatorBitmap.getHeight(), colors, null, Shader.TileMode.MIRROR);

		// Highlighted labels get a white-to-light-grey gradient, others light-to-dark grey; both
		// repeat every 10 px vertically.
		if (highlighted) {
			colors = new int[2];
			colors[0] = Color.WHITE;
			colors[1] = Color.LTGRAY;
			textShader = new LinearGradient(0, 0, 0, 10, colors, null, Shader.TileMode.MIRROR);

		} else {
			colors = new int[2];
			colors[0] = Color.LTGRAY;
			colors[1] = Color.DKGRAY;
			textShader = new LinearGradient(0, 0, 0, 10, colors, null, Shader.TileMode.MIRROR);

		}
	}

	public void draw(Canvas canvas) {
		int bitmapWidth = indicatorBitmap.getWidth();
		int bitmapHeight = indicatorBitmap.getHeight();
		// Horizontal offset that centres the icon; for example, tabWidth 180 and a 48 px icon give
		// 66.
		int gap = (tabWidth - bitmapWidth) / 2;

		Paint paint = new Paint();

		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(14);
		paint.setTypeface(Typeface.DEFAULT_BOLD);
		paint.setFakeBoldText(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setShader(textShader);
		paint.setAntiAlias(true);
		// Baseline sits 10 px below the icon's height and is centred at half the tab width; a 48
		// px icon gives y = 58.
		canvas.drawText(label, tabWidth / 2, bitmapHeight + 2 + 8, paint);

		paint.setShader(barShader);
		canvas.drawBitmap(indicatorBitmap, gap, 2, paint);
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	/**
	 * setAlpha and setColorFilter do nothing, so alpha or colour filters applied from outside have
	 * no effect on this drawing.
	 */
	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

}
