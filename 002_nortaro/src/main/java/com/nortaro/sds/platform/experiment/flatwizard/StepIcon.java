/*
 * Wraps an image and paints a localized step counter below it, built from the current and total
 * step numbers and right-aligned in a 16-pixel strip.
 */
package com.nortaro.sds.platform.experiment.flatwizard;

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

  private ImageIcon   mIcon;

  private int mCurrent;

  private int mTotal;

  public StepIcon(final URL url, final int current, final int total) {
	  // The superclass holds no image; size and image come from mIcon through the overrides below.
	  super();
    mIcon = new ImageIcon(url);

    mCurrent = current;
    mTotal = total;
  }

  public void setCurrent(final int current) {
    mCurrent = current;
  }

  public int getCurrent() {
    return(mCurrent);
  }

  @Override
  public int getIconHeight() {
    // The extra 16 pixels reserve the strip where paintIcon draws the counter text.
    return(mIcon.getIconHeight() + 16);
  }

  @Override
  public int getIconWidth() {
    return(mIcon.getIconWidth());
  }

  @Override
  public Image getImage() {
    return(mIcon.getImage());
  }

  public void setTotal(final int total) {
    mTotal = total;
  }

  public int getTotal() {
    return(mTotal);
  }

  @Override
  public void paintIcon(final Component c, final Graphics g, final int x, final int y) {
    mIcon.paintIcon(c, g, x, y);

    final Font origFont = g.getFont();
    // The counter font is bold and one point smaller than the current font, e.g. 12 becomes 11.
    final Font font = origFont.deriveFont(Font.BOLD, origFont.getSize() - 1);
    g.setFont(font);

    final FontMetrics fm = g.getFontMetrics();

    final String[] count = new String[] { I18nHelper.formatInteger(mCurrent), I18nHelper.formatInteger(mTotal) };

    final String subTitleString = I18nHelper.getMessage(StepIcon.class, "StepIcon.SUBTITLE", count);

    final int width = fm.stringWidth(subTitleString);

    // Right-aligns the text under the image: with a 100-pixel-wide image and 40-pixel-wide text,
    // it starts at x + 60. The baseline sits one line height below the image.
    g.drawString(subTitleString, x + getIconWidth() - width, y + mIcon.getIconHeight() + fm.getHeight());

    // Restores the caller's font so that later painting on the same Graphics is unaffected.
    g.setFont(origFont);
  }
}
