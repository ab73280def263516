/*
 * A check box that paints itself entirely. paint clears the component, draws the label to the
 * right of a box placed by the offset and size fields, shades the box by enabled and pressed
 * state, and then calls drawCheck for the mark. The mixed flag takes precedence over the selected
 * state when drawing. fireActionPerformed clears that flag before listeners are notified, so a
 * click on a mixed box leaves it unselected. The color and geometry setters do not repaint;
 * setMixedState does.
 */
package com.nortaro.sds.tools.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;

import javax.swing.ButtonModel;
import javax.swing.JCheckBox;

/**
 * Implements a tri-state check box that displays a box with either the
 * standard X checkmark, a horizontal "-" "mixed mode" mark, or nothing.
 */

public class TriStateCheckBox extends JCheckBox {
	/**
	 * Package-private. When true, drawCheck draws the horizontal bar and ignores isSelected.
	 * Assigning it directly skips the repaint that setMixedState performs.
	 */
	boolean mMixed = false;

	private Color mColorBackgroundDisabled = Color.white;
	private Color mColorBackgroundEnabled = Color.white;
	private Color mColorBackgroundPressed = Color.lightGray;
	private Color mColorForegroundDisabled = Color.darkGray;
	private Color mColorForegroundEnabled = Color.black;
	/**
	 * Box geometry in pixels. The defaults give a 12 by 12 box whose corners are (1,5) and
	 * (12,16).
	 */
	private int mBoxHeight = 12;
	private int mBoxWidth = 12;
	private int mBoxXOffset = 1;
	private int mBoxYOffset = 5;

	public TriStateCheckBox(String text) {
		super(text);
	}

	public TriStateCheckBox() {
		this("");
	}

	public void setBoxHeight(int height) {
		mBoxHeight = height;
	}

	public int getBoxHeight() {
		return mBoxHeight;
	}

	public void setBoxWidth(int width) {
		mBoxWidth = width;
	}

	public int getBoxWidth() {
		return mBoxWidth;
	}

	public void setBoxXOffset(int offset) {
		mBoxXOffset = offset;
	}

	public int getBoxXOffset() {
		return mBoxXOffset;
	}

	public void setBoxYOffset(int offset) {
		mBoxYOffset = offset;
	}

	public int getBoxYOffset() {
		return mBoxYOffset;
	}

	public void setColorBackgroundDisabled(Color color) {
		mColorBackgroundDisabled = color;
	}

	public Color getColorBackgroundDisabled() {
		return mColorBackgroundDisabled;
	}

	public void setColorBackgroundEnabled(Color color) {
		mColorBackgroundEnabled = color;
	}

	public Color getColorBackgroundEnabled() {
		return mColorBackgroundEnabled;
	}

	public void setColorBackgroundPressed(Color color) {
		mColorBackgroundPressed = color;
	}

	public Color getColorBackgroundPressed() {
		return mColorBackgroundPressed;
	}

	public void setColorForegroundDisabled(Color color) {
		mColorForegroundDisabled = color;
	}

	public Color getColorForegroundDisabled() {
		return mColorForegroundDisabled;
	}

	public void setColorForegroundEnabled(Color color) {
		mColorForegroundEnabled = color;
	}

	public Color getColorForegroundEnabled() {
		return mColorForegroundEnabled;
	}

	//getter
	public int getIconHeight() {
		return mBoxHeight;
	}

	//getter
	public int getIconWidth() {
		return mBoxWidth;
	}

	//setter
	public void setMixedState(boolean mixed) {
		mMixed = mixed;
		repaint();
	}

	//getter
	public boolean isMixedState() {
		return mMixed;
	}

	public void paint(Graphics g) {
		g.setFont(getFont());

		// These are the inclusive edges of the box. With the defaults, boxRight = 1 + 12 - 1 = 12
		// and boxBottom = 5 + 12 - 1 = 16.
		int boxRight = mBoxXOffset + mBoxWidth - 1;
		int boxBottom = mBoxYOffset + mBoxHeight - 1;

		g.setColor(this.getBackground());
		g.fillRect(0, 0, this.getWidth(), this.getHeight());
		g.setColor(this.getForeground());

		// The label's baseline lines up with the box's bottom edge. It starts 5 pixels past the
		// right edge, which is x = 17 with the defaults.
		g.drawString(this.getText(), boxRight + 5, boxBottom);

		ButtonModel model = getModel();

		boolean enabled = isEnabled();
		Color bgCol;
		if (enabled) {
			// The pressed color is used only while the model is both pressed and armed, that is,
			// while the pointer is still over the button.
			bgCol = (model.isPressed() && model.isArmed() 
					? mColorBackgroundPressed : mColorBackgroundEnabled);
		} else {
			bgCol = mColorBackgroundDisabled;
		}
		Color fgCol = enabled ? mColorForegroundEnabled : mColorForegroundDisabled;

		g.setColor(bgCol);
		g.fillRect(mBoxXOffset, mBoxYOffset, mBoxWidth, mBoxHeight);
		// An enabled box gets a beveled border: light gray on the outer top and left, white on the
		// outer bottom and right, gray on the inner top and left, and the background color on the
		// inner bottom and right.
		if (enabled)  {
			g.setColor(Color.lightGray);
			g.drawLine(mBoxXOffset, mBoxYOffset, boxRight, mBoxYOffset);
			g.drawLine(mBoxXOffset, mBoxYOffset, mBoxXOffset, boxBottom);
			g.setColor(Color.white);
			g.drawLine(mBoxXOffset, boxBottom, boxRight, boxBottom);
			g.drawLine(boxRight, mBoxYOffset, boxRight, boxBottom);
			g.setColor(Color.gray);
			g.drawLine(mBoxXOffset + 1, mBoxYOffset + 1, boxRight - 1, mBoxYOffset + 1);
			g.drawLine(mBoxXOffset + 1, mBoxYOffset + 1, mBoxXOffset + 1, boxBottom - 1);
			g.setColor(this.getBackground());
			g.drawLine(mBoxXOffset + 1, boxBottom - 1, boxRight - 1, boxBottom - 1);
			g.drawLine(boxRight - 1, mBoxYOffset + 1, boxRight - 1, boxBottom - 1);
		} else {
			g.setColor(fgCol);
			// drawRect covers width + 1 by height + 1 pixels, so this outline reaches one pixel
			// past boxRight and boxBottom.
			g.drawRect(mBoxXOffset, mBoxYOffset, mBoxWidth, mBoxHeight);
		}

		g.setColor(fgCol);
		drawCheck(g);
	}

	protected void drawCheck(Graphics g) {
		int boxRight = mBoxXOffset + mBoxWidth - 1;
		int boxBottom = mBoxYOffset + mBoxHeight - 1;

		int lineY;

		if (mMixed) {
			// The mixed mark is a bar two pixels thick, at and just above the vertical center,
			// inset 4 pixels on each side. With the defaults, lineY = 5 + 6 = 11, and the lines
			// run from x 5 to 8 at y 11 and y 10.
			lineY = mBoxYOffset + mBoxHeight / 2;

			g.drawLine(mBoxXOffset + 4, lineY, boxRight - 4, lineY);
			g.drawLine(mBoxXOffset + 4, lineY - 1, boxRight - 4, lineY - 1);
		} else {
			if (isSelected()) {
				// The selected mark is an X drawn corner to corner, inset by 3. With the defaults
				// it runs from (4,8) to (9,13) and from (9,8) to (4,13).
				g.drawLine(mBoxXOffset + 3, mBoxYOffset + 3, boxRight - 3, boxBottom - 3);
				g.drawLine(boxRight - 3, mBoxYOffset + 3, mBoxXOffset + 3, boxBottom - 3);
			}
		}
	}

	protected void fireActionPerformed(ActionEvent e) {
		// a click on a mixed box leaves the mixed state unselected
		if (mMixed) {
			// The button model has already toggled the selection for this click. Forcing it to
			// false means listeners see a box that is neither mixed nor selected.
			mMixed = false;
			setSelected(false);
		}

		super.fireActionPerformed(e);
	}
}
