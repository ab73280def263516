/*
 * Small 20 by 20 borderless, text-free button that runs an application through
 * ActionRunApplication and shows an "Activate" tooltip. It can flash by handing a ButtonAnimator a
 * grayscale copy and the full-colour application icon. It is built either from a loaded
 * EnrichedApplication or from a tree entry's parameters.
 */
package com.nortaro.core.presentation.nav.framework.application;

import com.nortaro.core.presentation.nav.actions.ActionRunApplication;
import com.nortaro.core.presentation.nav.api.ApplicationInTree;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageProducer;

import javax.swing.GrayFilter;
import javax.swing.ImageIcon;
import javax.swing.JButton;

class ApplicationButton extends JButton {
	String m_appName;
	ButtonAnimator m_buttonAnimator;

	ApplicationButton(EnrichedApplication enrichedApplication) {
		// Uses the application's own icon both as the displayed icon and as the source for the
		// flashing frames.
		this(enrichedApplication, enrichedApplication.getApplicationIcon());
	}

	ApplicationButton(EnrichedApplication enrichedApplication,
			ImageIcon icon) {
		super(icon);
		this.m_appName = enrichedApplication.getApplicationType().toString();
		ActionRunApplication action = new ActionRunApplication(enrichedApplication);
		// setAction may copy text and icon from the action's properties, so setLAF runs afterwards
		// to clear the text and restore the icon.
		setAction(action);
		setLAF(enrichedApplication.getApplicationType().getName(), 
			   enrichedApplication.getApplicationIcon(), icon);
	}

	ApplicationButton(ApplicationInTree app, ImageIcon iconSmall) {
		super(iconSmall);
		this.m_appName = app.getApplicationParams().getApplicationDisplayName();
		// Tree entries get an ActionRunApplication built without an application.
		ActionRunApplication action = new ActionRunApplication();
		setAction(action);
		setLAF(app.getApplicationParams().getApplicationDisplayName(), app.getApplicationParams().getIcon(), iconSmall);
	}

	private void setLAF(String tooltiptext, ImageIcon appIcon, ImageIcon icon) {
		setBorder(null);
		setText(null);
		setIcon(icon);
		setMaximumSize(new Dimension(20, 20));
		setPreferredSize(new Dimension(20, 20));
		setToolTipText("Activate " + tooltiptext);
		// The gray frame comes from the application icon, which in the second and third
		// constructors can differ from the displayed icon.
		ImageIcon grayscaledIcon = createGrayscaledIcon(appIcon);
		createButtonAnimator(appIcon, grayscaledIcon);
	}

	/**
	 * Every constructor goes through setLAF, which creates the animator, so it is set before this
	 * is called.
	 */
	void startFlashing() {
		m_buttonAnimator.startAnimation();
	}

	void stopFlashing() {
		m_buttonAnimator.stopAnimation();
	}

	private ImageIcon createGrayscaledIcon(ImageIcon imageIcon) {
		GrayFilter   filter   = new GrayFilter(true, 73);
		ImageProducer producer= new FilteredImageSource(imageIcon.getImage().getSource(), filter);
		Image        mono     = Toolkit.getDefaultToolkit().createImage(producer);
		return new ImageIcon(mono);
	}

	private void createButtonAnimator(ImageIcon imageIcon,
			ImageIcon grayscaledIcon) {
		// Frame 0 is the grayscale copy and frame 1 is the full-colour icon.
		ImageIcon[] imageIcons = new ImageIcon[2];
		imageIcons[0] = grayscaledIcon;
		imageIcons[1] = imageIcon;
		m_buttonAnimator = new ButtonAnimator(this, imageIcons);
	}

	public boolean isFocusTraversable() {
		return true;
	}
	
	public String toString() {
		return "button of " + this.m_appName;
	}
}
