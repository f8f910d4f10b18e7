/*
 * Draws two lines of bold, red, anti-aliased text near the lower-left corner of a copy of a
 * bitmap. addWatermark passes the shared topPosition and bottomPosition Points, which
 * drawWatermark overwrites with computed coordinates, so their constructor defaults never decide
 * placement.
 */
package com.tormevik.fisherieswbmanagement;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;

public class Watermarker {
	private static String TAG = "WatermarkUtility";
	private int textColor = Color.RED;
	private int textSizeLimit = 50;
    private boolean underlineText = false;
    private Point topPosition;
    private Point bottomPosition;
    
    private int fontSize;
    
    public Watermarker()
    {
    	// Default values
    	topPosition = new Point(10, 20);
    	bottomPosition = new Point(10, 50);
    	fontSize = 50;
    }
    
    
    /**
     * Returns a new bitmap and leaves src unchanged for the caller. Font size is height/25 with a
     * floor of 18, and margins are 1/50 of each side. For 512x512 this gives font 20 and margin
     * 10, with the top text baseline at 512 − (10 + 30) = 472 and the bottom at 502, both at x =
     * 10.
     */
    private Bitmap drawWatermark(Bitmap src, String topText, Point topPos, String bottomText, Point bottomPos) {
    	Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
    	Canvas canvas = new Canvas(result);
    	canvas.drawBitmap(src, 0, 0, null);
    	Paint paint = new Paint();
    	paint.setColor(textColor);
    	fontSize = (int)(src.getHeight()/25.0);
    	if(fontSize < 18)
    	{
    		fontSize = 18;
    	}
    	paint.setTextSize(fontSize);
    	paint.setUnderlineText(underlineText);
    	paint.setTypeface(Typeface.DEFAULT_BOLD);
    	paint.setAntiAlias(true);
    	int incX = src.getWidth()/50;
    	int incY = src.getHeight()/50;
    	
    	if(topText != "" && topPos != null)
    	{
    		topPos.x = incX;
    		topPos.y = (int) (result.getHeight() - (incY + 1.5 * fontSize));
    		canvas.drawText(topText, topPos.x, topPos.y, paint);
    	}
    	if(bottomText != "" && bottomPos != null)
    	{
    		bottomPos.x = incX;
    		bottomPos.y = result.getHeight() - incY;
    		canvas.drawText(bottomText, bottomPos.x, bottomPos.y, paint);
    	}
    	return result;
    }
    
    public Bitmap addWatermark(Bitmap photoBitmap, String topText, String bottomText)
    {
    	return drawWatermark(photoBitmap, topText, topPosition, bottomText, bottomPosition);
    }
}
