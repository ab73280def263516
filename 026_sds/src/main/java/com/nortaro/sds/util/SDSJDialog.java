package com.nortaro.sds.util;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractButton;
import javax.swing.FocusManager;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * This class is a customized dialog that has the functionality that all our dialogs should share
 *
 * NOTE: we should be using JMenuItems so that the sub components are part of the main
 * JFrame, and not something separate.
 */
public class SDSJDialog extends JDialog implements MouseListener {

	/**
	 * One icon shared by every dialog, loaded once per class from the "help_img" attribute;
	 * getHelpRect and paint both size the help area from it.
	 */
	private static final ImageIcon mHelpIcon = SDSConstants.getImage(SDSConstants.getInstance().getAttribute("help_img"));

	boolean mHelpOn = false;
	
	private AbstractButton mDefaultCancelButton = null;
	private AbstractButton mDefaultOKButton     = null;

	/**
	 * The focus manager current at construction, put back in dispose.
	 */
	private FocusManager mOldFocusManager = null;

	private int mHelpIndex = 0;
	/**
	 * Margins default to -1 until setHelpMargin is called, which puts the icon one pixel past the
	 * left and bottom edges of the content pane.
	 */
	private int mXHelpMargin = -1;
	private int mYHelpMargin = -1;

	public SDSJDialog() {
		this((JDialog) null, null, false);
	}

	public SDSJDialog(JDialog parent) {
		this(parent, null, false);
	}

	public SDSJDialog(JDialog parent, boolean modal) {
		this(parent, null, modal);
	}

	public SDSJDialog(JDialog parent, String title, boolean modal) {
		super(parent, title, modal);
		initSDSJDialog();
	}

	public SDSJDialog(Frame parent) {
		this(parent, null, false);
	}

	public SDSJDialog(Frame parent, boolean modal) {
		this(parent, null, modal);
	}

	public SDSJDialog(Frame parent, String title, boolean modal) {
		super(parent, title, modal);
		initSDSJDialog();
	}

	/**
	 * Final because both constructors call it, so a subclass cannot change what runs during
	 * construction. The mouse listener goes on the content pane, so click coordinates match
	 * getHelpRect.
	 */
	public final void initSDSJDialog() {
		mOldFocusManager = FocusManager.getCurrentManager();
		getContentPane().addMouseListener(this);
	}

	/**
	 * @param button
	 */
	public void setDefaultCancelButton(AbstractButton button) {
	 	mDefaultCancelButton = button;
	}

	/**
	 * @param button
	 */
	public void setDefaultOKButton(AbstractButton button) {
		mDefaultOKButton = button;
	}
	
	public void setHelpIndex(int idx) {
		mHelpIndex = idx;
		// An index of zero or less switches help off.
		setHelpOn(idx>0);
	}
	
	public void setHelpMargin(int x, int y) {
		mXHelpMargin = x;
		mYHelpMargin = y;
	}
	
	public void setHelpOn(boolean flag) {
		// Repaints only when the flag actually changes.
		if (flag != mHelpOn) {
			mHelpOn = flag;
			repaint();
		}
	}
	
	public boolean isHelpOn() { return mHelpOn; }

	/**
	 * Rectangle in content-pane coordinates anchored at the bottom-left corner. Example: pane
	 * height 300, icon 16x16, margins (4, 4) gives x=4, y=300-16-4=280.
	 */
	public Rectangle getHelpRect() {
		int iw = mHelpIcon.getIconWidth();
		int ih = mHelpIcon.getIconHeight();
		getContentPane().getWidth();
		int h = getContentPane().getHeight();

		int ix = mXHelpMargin;
		int iy = h - ih - mYHelpMargin;
		
		return new Rectangle(ix, iy, iw, ih);
	}
	

	/**
	 * Method to reset Focus Manager - perhaps there is a better way to tie into this...
	 */
	public void dispose() {

		// Restores the focus manager captured in initSDSJDialog before the window goes away.
		FocusManager.setCurrentManager(mOldFocusManager);
		super.dispose();

	}

	public void mouseClicked(MouseEvent me) {
		if (mHelpOn) {
			Rectangle helpRect = getHelpRect();
			// Clicks arrive in content-pane coordinates because the listener sits on the content
			// pane, the same space getHelpRect uses.
			if (helpRect.contains(me.getX(), me.getY())) {
				SDSHelpConstants.doHelp(mHelpIndex);
			}
		}
	}

	public void mouseEntered(MouseEvent me) {}
	public void mouseExited(MouseEvent me) {}
	public void mousePressed(MouseEvent me) {}
	public void mouseReleased(MouseEvent me) {}

	public void paint(Graphics g) {
		super.paint(g);
		if (mHelpOn) {
			Rectangle helpRect = getHelpRect();
			// When the whole dialog is shorter than the icon, the clip rectangle is shrunk to zero
			// size.
			if(getHeight() < helpRect.height) {
				helpRect.height = 0;
				helpRect.width = 0;
			}
			Point p = SwingUtilities.convertPoint(getContentPane(), 0, 0, this);
			Graphics cg = g.create();
			cg.translate(p.x, p.y);
			Shape oldClip = cg.getClip();
			cg.clipRect(helpRect.x, helpRect.y, helpRect.width, helpRect.height);
			// Drawn with a copy of the paint graphics translated to the content pane, at the
			// content-pane position from getHelpRect.
			mHelpIcon.paintIcon(this, cg, helpRect.x, helpRect.y);
			cg.setClip(oldClip);
			cg.dispose();
		}
	}

	/**
	 * Create a root pane that will make the escape key cancel the dialog, and enter activate
	 * the default item.
	 */
	protected JRootPane createRootPane() {

		// JDialog builds its root pane while it is being constructed, so these bindings exist for
		// every subclass. WHEN_IN_FOCUSED_WINDOW makes the keys work whichever child has focus.
		JRootPane rootPane = new JRootPane();
		// Setup the ESC key to do an onClose (unless overridden by the subclass)
		ActionListener escapeActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				onClose();
				// The dialog is hidden after onClose even if a subclass makes onClose do nothing;
				// it is hidden, not disposed.
				setVisible(false);
			}
		};

		KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		rootPane.registerKeyboardAction(escapeActionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Setup the ENTER key to do and onDefaultEnter (unless overridden by subclass).
		ActionListener enterActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				onDefaultEnter();
			}
		};
		stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0);
		rootPane.registerKeyboardAction(enterActionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		// Add an F1 key for help (unless overridden by subclass)...
		ActionListener f1ActionListener = new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				onHelp();
			}
		};
		stroke = KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0);
		rootPane.registerKeyboardAction(f1ActionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);

		return rootPane;
	}

	/*----------------------------
	 * methods to be overriden by derived classes
	 *----------------------------*/

    /**
     * Called when the dialog should be "cancelled".  These can come when you hit the ESC key, or
     * the normal way.
     * May be overriden, default action is to fire an action event on the default cancel button.
     */
    protected void onClose() {

    	// Without a cancel button set, ESC only hides the dialog.
    	if (mDefaultCancelButton != null) mDefaultCancelButton.doClick();
    }


    /**
     * Called when the ENTER key is pressed.  May be overridden; by default nothing happens.
     */
    protected void onDefaultEnter() {
    }


    /**
     * Called when the F1 key is pressed.  May be overriden, default action is to open the SDS2 help file to the proper index.
     */
    protected void onHelp() { 
    	// F1 does nothing unless help is on, which setHelpIndex only allows for an index above
    	// zero.
    	if ( mHelpOn ) SDSHelpConstants.doHelp(mHelpIndex);
    }
}
