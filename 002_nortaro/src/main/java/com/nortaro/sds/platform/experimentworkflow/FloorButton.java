package com.nortaro.sds.platform.experimentworkflow;

import com.sun.java.swing.plaf.windows.WindowsButtonUI;

import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.plaf.UIResource;

/**
 * This class overrides the JButton to provide the styling that is needed for the "floor" 
 * buttons.
 */
class FloorButton extends JButton implements UIResource {
	private static final long serialVersionUID = -7196804895825483633L;
	
	/**
	 * Kept by the mouse listener because paint picks the hover gradient from it.
	 */
	private boolean mouseIn;

	/*
	 * Constructor
	 * 
	 * @param	pAction	The Action to use for this button.
	 */
	public FloorButton(Action pAction) {
		super(pAction);
		
		// Use the Windows button UI
		this.setUI(new WindowsButtonUI());
		
		// Name the button after its action
		this.setName((String) pAction.getValue(Action.NAME));

		// Set some styling
		this.setHorizontalAlignment(SwingConstants.LEFT);
		// The UI must not fill the content area, or it would paint over the gradient drawn in
		// paint.
		this.setContentAreaFilled(false);
		this.setFocusPainted(false);			
		this.setFont(this.getFont().deriveFont(18F).deriveFont(Font.BOLD));
		this.setIconTextGap(10);

		// So we can see when we enter/exit the button bounds
		this.addMouseListener(new MouseAdapter() {
			public void mouseEntered(MouseEvent e) {
				mouseIn = true;
			}

			public void mouseExited(MouseEvent e) {
				mouseIn = false;
			}				
		});
		
	}
	
	/**
	 * Selected takes priority over hover. The normal gradient is not cyclic, so the top half stays
	 * flat light grey and only the lower half shades down to dark grey.
	 */
	public void paint(Graphics pContext) {
		// Set the paint depending on the state of the button
		
		Graphics2D	context = (Graphics2D) pContext;
		
		if (isSelected()) {
			context.setPaint(new GradientPaint(0, 5, new Color(159, 144, 50), 0, getHeight(), new Color(196, 196, 193), true));
		} else if (mouseIn) {
			context.setPaint(new GradientPaint(0, 5, new Color(40, 98, 111), 0, getHeight(), new Color(40, 161, 190), true));				
		} else {
			context.setPaint(new GradientPaint(0, getHeight() / 2, new Color(229, 229, 229), 0, getHeight(), new Color(153, 153, 153), false));				
		}
		
		context.fillRect(0, 0, getWidth(), getHeight());
		pContext.setColor(Color.BLACK);
		// Width - 1 and height - 1 keep the 1 pixel outline inside the button bounds.
		pContext.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		
		// Text and icon are drawn after the background so they appear on top of it.
		super.paintComponent(pContext);
	}
	
	public Insets getInsets() {
		Insets insets = super.getInsets();
		
		// Shifts content 3 pixels left and trims 1 at the bottom; for example insets (2, 14, 2,
		// 14) become (2, 11, 1, 17).
		insets.left -= 3;
		insets.right += 3;

		--insets.bottom;
		
		return insets;
	}
}
