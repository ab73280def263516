/*
 * Image icon that draws a localized subtitle, built from the current and total step numbers, below
 * a wrapped image. Width and image come from the wrapped icon, and the height adds 16 pixels for
 * the subtitle. setCurrent and setTotal only change the numbers used at the next paint.
 */
package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

public class StepIcon extends ImageIcon
{
	private ImageIcon mIcon;
	private int mCurrent;
	private int mTotal;
	private I18nHelper mI18nHelper;
	private String SUBTITLE = "StepIcon.SUBTITLE";
	
	public StepIcon( URL url , int current , int total )
	{
		mIcon = new ImageIcon(url);		
		mCurrent = current;
		mTotal = total;
		mI18nHelper = new I18nHelper(StepIcon.class);
	}
	
	public void setCurrent( int current )
	{
		mCurrent = current;
	}
	
	public int getCurrent()
	{
		return mCurrent;
	}
	
	public int getIconHeight()
	{
		// The extra 16 pixels reserve room below the image for the subtitle line.
		return mIcon.getIconHeight() + 16;
	}
	 
	public int getIconWidth() 
	{
		return mIcon.getIconWidth();
	} 
	
	public Image getImage()
	{
		return mIcon.getImage();
	}

	public void setTotal( int total )
	{
		mTotal = total;
	}
	
	public int getTotal()
	{
		return mTotal;
	}
	
	public void paintIcon(Component c, Graphics g, int x, int y)
	{		
		mIcon.paintIcon(c,g,x,y);
		
		Font origFont = g.getFont();
		// Bold, one point smaller than the current font; the original font is restored after
		// drawing.
		Font font = origFont.deriveFont( Font.BOLD, origFont.getSize() -1 );
		g.setFont( font );
		FontMetrics fm = g.getFontMetrics();
		
		// The two numbers are passed as the message's arguments, current first, then total.
		String subtitle = mI18nHelper.getMessage(SUBTITLE, new String[]{Integer.toString( mCurrent ) , Integer.toString(mTotal) } );
		int width = fm.stringWidth( subtitle );
		
		//Render it bottom justified
		g.drawString( subtitle , x + getIconWidth() - width , y + mIcon.getIconHeight() + + fm.getHeight()  );
		
		//Set back the original font
		g.setFont( origFont );
        
	} 
}
