package com.nortaro.sds.aztec.jide.welcome;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.sun.java.swing.plaf.windows.WindowsButtonUI;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ButtonUI;
import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

/**
 * A <code>Megabutton</code> is a button that conforms to the look of the Megabuttons that may be found in product literature.
 *
 */
public class Megabutton extends JButton {
	/**
	 * Convenience field to access internationalization components.
	 */
	private static final I18nHelper mI18nHelper;
	static {
		// Must stay above the image fields, which read mI18nHelper during static initialization in
		// textual order.
		mI18nHelper = new I18nHelper(Megabutton.class);
	}

	/**
	 * Toolkit images load asynchronously; until loaded their width and height are -1, and so is
	 * this button's size.
	 */
	static final Image BUTTON_PRESSED_IMAGE = Toolkit.getDefaultToolkit().getImage(mI18nHelper.getResource("Megabutton_pressed.png"));

	static final Image BUTTON_UNPRESSED_IMAGE = Toolkit.getDefaultToolkit().getImage(mI18nHelper.getResource("Megabutton_unpressed.png"));

	static final Image BUTTON_INSET_IMAGE = Toolkit.getDefaultToolkit().getImage(mI18nHelper.getResource("Megabutton_inset.gif"));

	/**
	 * Shared by all Megabuttons; the first instance created becomes the tracker's component.
	 */
	static MediaTracker mMediaTracker;
	
	/**
	 * Top 8, left, right and bottom 11. getInsets returns this shared instance to every caller.
	 */
	private static final Insets INSETS = new Insets(8, 11, 11, 11);
	/**
	 * Extra gap under the inset image. For example, a 150-high image puts the inset at y = 150 -
	 * 65 - 11 - 13 = 61.
	 */
	private static final int EXTRA_BOTTOM_INSET = 13;
	
	/**
	 * Icons are centred in this 85x65 box. For example, a 32x32 icon sits at insetX + 26, insetY +
	 * 16.
	 */
	private static final int      BUTTON_INSET_WIDTH      = 85;
	private static final int      BUTTON_INSET_HEIGHT     = 65;
	private static final int      DEFAULT_ICON_TEXT_GAP   = 16;
	private static final Color    DEFAULT_TEXT_COLOUR     = new Color(0, 90, 125);
	
	/**
	 * One UI per button, since MegabuttonUI reuses its rectangle fields on every paint.
	 */
	private final ButtonUI mMegabuttonUI = new MegabuttonUI();

	// ===================================================================
	// CONSTRUCTORS
	// ===================================================================

	/**
	 * Initializes the <code>Megabutton</code>.
	 */
	public Megabutton() {
		
		init();
	}

	/**
	 * {@inheritDoc}
	 */
	public Megabutton(final Icon icon) {
		super(icon);
		
		init();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public Megabutton(final String text) {
		super(text);
		
		init();
	}

	/**
	 * {@inheritDoc}
	 */
	public Megabutton(final Action action) {
		super(action);
		
		init();
	}

	/**
	 * {@inheritDoc}
	 */
	public Megabutton(final String text, final Icon icon) {
		super(text, icon);
		
		init();
	}
	
	// ===================================================================
	// METHODS
	// ===================================================================

	/**
	 * Sets the opaque property of this component. Megabuttons aren't opaque.
	 * 
	 * @param opaque
	 *            ignored.
	 */
	public void setOpaque(final boolean opaque) {
		// reject attempts to change value - Megabuttons are not opaque
	}

	/**
	 * Returns the value of the <code>opaque</code> property. This is <code>false</code>.
	 * 
	 * @return <code>false</code>
	 */
	public boolean isOpaque() {
		return false;
	}

	/**
	 * Reject attempt to set the preferred size. The size of a Megabutton is fixed by its image.
	 * 
	 * @param ignored
	 *            the ignored parameter
	 */
	public void setPreferredSize(final Dimension ignored) {
	}

	/**
	 * Returns the fixed size of the Megabutton.
	 * 
	 * @return the real size
	 */
	public Dimension getPreferredSize() {
		// Preferred, minimum and maximum all equal the image size, so layouts cannot stretch the
		// button.
		return getSize();
	}
	
	// ===================================================================
	// Override - attempts to get bounds each return the same value.
	// ===================================================================

	/**
	 * {@inheritDoc}
	 */
	public Dimension getMaximumSize() {
		return getSize();
	}

	/**
	 * {@inheritDoc}
	 */
	public Dimension getMinimumSize() {
		return getSize();
	}
	
	/**
	 * Ignores the size setter - the button's size is defined by the image used.
	 * 
	 * @param size
	 *            NONE
	 */
	public void setSize(final Dimension size) {

	}

	/**
	 * {@inheritDoc}
	 */
	public Dimension getSize() {
		// Taken from the unpressed image rather than the component bounds.
		return new Dimension(getWidth(), getHeight());
	}

	/**
	 * {@inheritDoc}
	 */
	public int getWidth() {
		return BUTTON_UNPRESSED_IMAGE.getWidth(this);
	}

	/**
	 * {@inheritDoc}
	 */
	public int getHeight() {
		return BUTTON_UNPRESSED_IMAGE.getHeight(this);
	}

	/**
	 * {@inheritDoc}
	 */
	public Insets getInsets() {
		return INSETS;
	}
	

	// ===================================================================
	// Override - attempts to change text position are ignored.
	// ===================================================================

	/**
	 * {@inheritDoc}
	 */
	public void setHorizontalTextPosition(final int horizontalTextPosition) {
	}

	/**
	 * {@inheritDoc}
	 */
	public int getHorizontalTextPosition() {
		// Text is always centred horizontally and laid out at the top, above the inset area.
		return SwingConstants.CENTER;
	}


	/**
	 * {@inheritDoc}
	 */
	public void setVerticalTextPosition(final int verticalTextPosition) {
	}

	/**
	 * {@inheritDoc}
	 */
	public int getVerticalTextPosition() {
		return SwingConstants.TOP;
	}

	// ===================================================================
	// PRIVATE METHODS
	// ===================================================================

	/**
	 * Initializes the <code>Megabutton</code>.
	 */
	private void init() {
		// The three images get ids 0, 1 and 2 on the first construction only.
		if (mMediaTracker == null) {
			mMediaTracker = new MediaTracker(this);
			int id = 0;
			mMediaTracker.addImage(BUTTON_PRESSED_IMAGE, id++);
			mMediaTracker.addImage(BUTTON_UNPRESSED_IMAGE, id++);
			mMediaTracker.addImage(BUTTON_INSET_IMAGE, id++);
		}

		// checkAll(true) also starts loading. Every instance constructed before loading finishes
		// starts its own polling thread.
		if (!mMediaTracker.checkAll(true)) {
			(new MediaTrackerTrackerThread()).start();
		}
		
		// installDefaults runs here and overrides font, colour, border and gap set by the
		// superclass constructor.
		setUI(mMegabuttonUI);
		addMouseListener(new MouseAdapter() {
			
			/**
			 * {@inheritDoc}
			 */
			public void mouseEntered(MouseEvent theE) {
				setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			}

			/**
			 * {@inheritDoc}
			 */
			public void mouseExited(MouseEvent theE) {
				setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		});
	}

	/**
	 * The UI delegate for {@link Megabutton}.
	 */
	protected class MegabuttonUI
		extends WindowsButtonUI {
		
		
		private Rectangle viewBounds = new Rectangle();
		
		/**
		 * The icon bounds in view coordinates, as computed by {@link SwingUtilities#layoutCompoundLabel}.
		 */
		private Rectangle iconBounds = new Rectangle();
		
		/**
		 * The text bounds in view coordinates, as computed by {@link SwingUtilities#layoutCompoundLabel}.
		 */
		private Rectangle textBounds = new Rectangle();
		
		
		public void installDefaults(AbstractButton b) {
			super.installDefaults(b);
			b.setFocusPainted(false);
			b.setBorderPainted(false);
			b.setContentAreaFilled(false);
			b.setIconTextGap(DEFAULT_ICON_TEXT_GAP);
			b.setFont(SDSFont.MEGABUTTON);
			b.setForeground(DEFAULT_TEXT_COLOUR);
			
			// Pressed content would shift 2 pixels right and down.
			defaultTextShiftOffset = 2;
		}
		
		public void uninstallDefaults(AbstractButton b) {
			super.uninstallDefaults(b);
		}
		
		public void update(Graphics g, JComponent c) {
			super.update(g, c);
		}
		
		  public void paint(Graphics g, JComponent c) {
			    super.paint(g, c);
			    
			    if (!(c instanceof AbstractButton)) {
			      throw new IllegalArgumentException("the component must be an AbstractButton, but it actually is a(n) " + c.getClass());
			    }
			    final AbstractButton button = (AbstractButton) c;
			    
			    ButtonModel model = button.getModel();
			    if (model == null) {
			      throw new NullPointerException("the button has no model");
			    }
			    
			    Insets i = c.getInsets();
			    
						viewBounds.x = i.left;
			    viewBounds.y = i.top;
			    viewBounds.width = button.getWidth() - (i.right + viewBounds.x);
			    // Text space ends above the inset image and the icon-text gap. For example, a
			    // 150-high image with top inset 8 and gap 16 leaves 150 - 65 - 8 - 16 = 61 pixels.
			    viewBounds.height = button.getHeight() - BUTTON_INSET_HEIGHT - viewBounds.y - button.getIconTextGap();
			    
			    g.setFont(c.getFont());
			    FontMetrics fm = g.getFontMetrics();
			    
			    // Get the text and icon bounds based on the contents of the button.
			    textBounds.x = textBounds.y = textBounds.width = textBounds.height = 0;
			    iconBounds.x = iconBounds.y = iconBounds.width = iconBounds.height = 0;
			    
			    /*
			     * iconBounds and textBounds passed to SwingUtilities.layoutCompoundLabel. Upon return, they contain the computed icon and text bounds,
			     * respectively.
			     */
			    String text = SwingUtilities.layoutCompoundLabel(c, fm, button.getText(), null, button.getVerticalAlignment(), button.getHorizontalAlignment(),
				button.getVerticalTextPosition(), button.getHorizontalTextPosition(), viewBounds, iconBounds, textBounds,
				button.getText() == null ? 0 : button.getIconTextGap());
			
			    // Don't let the text shift in this design. This UI uses a custom background image rather than painting the button borders.
			 	clearTextShiftOffset();
			 	
			 	// Paint the pressed or unpressed background image, based on the button state.
			    model = button.getModel();
			    // Armed and pressed means the mouse is held down over the button.
			    if (model.isArmed() && model.isPressed()) {
			    	paintButtonPressed(g, button);
			    }
			    else {
			    	paintButtonUnpressed(g, button);
			    }
			    
			    // Paint the icon and text
			    if (button.getIcon() != null) {
			      paintIcon(g, c, iconBounds);
			    }
			    if (text != null && text.equals("") == false) {
			      // HTML text is drawn through its View rather than paintText.
			      View v = (View) c.getClientProperty(BasicHTML.propertyKey);
			      if (v != null) {
							int textShiftOffset = (model.isPressed() && model.isArmed())
								? getTextShiftOffset()
								: 0;
							
							textBounds.translate(textShiftOffset, textShiftOffset);
							v.paint(g, textBounds);
			      } else {
			    		paintText(g, button, textBounds, text);
			      }
			    }
			    
			    // Draw the focus indicator.
			    if (button.isFocusPainted() && button.hasFocus()) {
			      paintFocus(g, button, viewBounds, textBounds, iconBounds);
			    }
			  }
		  
		
		/**
		 * {@inheritDoc}
		 */
		protected void paintButtonPressed(Graphics g, AbstractButton b) {
			// The image is drawn before the superclass call, so anything that call draws lands on
			// top.
			g.drawImage(BUTTON_PRESSED_IMAGE, 0, 0, b);
			
			super.paintButtonPressed(g, b);
		}

		/**
		 * Paints the background image of the unpressed button.
		 */
		protected void paintButtonUnpressed(Graphics g, AbstractButton b) {
			g.drawImage(BUTTON_UNPRESSED_IMAGE, 0, 0, b);
		}

		
		/**
		 * {@inheritDoc}
		 */
		protected void paintIcon(Graphics g, JComponent c, Rectangle iconRect) {
			AbstractButton button = (AbstractButton) c;
			ButtonModel buttonModel = button.getModel();
			  
			int textShiftOffset =  (buttonModel.isPressed() && buttonModel.isArmed()) ? getTextShiftOffset() : 0;

			// Centres the inset image horizontally. For example, a 200-wide button gives (200 -
			// 85) / 2 = 57.
			int insetX = (button.getWidth() - BUTTON_INSET_WIDTH) / 2;
			int insetY = button.getHeight() - BUTTON_INSET_HEIGHT - button.getInsets().bottom - EXTRA_BOTTOM_INSET;
			
			g.drawImage(BUTTON_INSET_IMAGE, insetX + textShiftOffset, insetY + textShiftOffset, button);
			
			// paint calls this only when the icon is non-null.
			int iconWidth = button.getIcon().getIconWidth();
			int iconHeight = button.getIcon().getIconHeight();
			
			 // centre the icon in the button inset image	
			int x = insetX + (BUTTON_INSET_WIDTH - iconWidth) / 2;
			int y = insetY + (BUTTON_INSET_HEIGHT - iconHeight) / 2;
			iconRect.setBounds(x, y, iconWidth, iconHeight);
			super.paintIcon(g, button, iconRect);
		}
	}

	/**
	 * A thread that checks for the load of the button images.
	 */
	private class MediaTrackerTrackerThread extends Thread {
		public void run() {
			// Polls every 50 ms and ignores interrupts. checkAll returns true once every image has
			// finished, whether loaded, aborted or failed.
			while (!mMediaTracker.checkAll(true)) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					// do nothing
				}
			}

			// Layout must be redone because the size stays -1 until the images are loaded.
			revalidate();
			repaint();
		}
	}
}
