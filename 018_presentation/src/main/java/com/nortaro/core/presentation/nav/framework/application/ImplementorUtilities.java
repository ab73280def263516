/*
 * Gives application code one shared access point to the main frame's position, size and insets,
 * and to the status bar's flashing icons. Its image helper loads icons from the framework images
 * package. The single instance is made once by createInstance, and getInstance returns null until
 * then. The instance methods are synchronized on that instance and delegate directly to the frame
 * or the status bar.
 */
package com.nortaro.core.presentation.nav.framework.application;

import com.nortaro.core.presentation.nav.api.EnumeratedApplicationType;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.net.URL;

import javax.swing.ImageIcon;

public final class ImplementorUtilities extends com.nortaro.core.presentation.nav.api.NavigatorUtilities {

	private NavFrame m_mainFrame;
	private FrameworkStatusBarLabelAPV m_frameworkStatusBar;
	private static ImplementorUtilities m_instance = null;

	/** create an ImageIcon from the named image file */
	public static ImageIcon createImageIcon( String imageFileName ) {
		// Names are resolved under the framework images package through this class's loader. For
		// example, "logo.gif" becomes com/nortaro/core/presentation/nav/framework/images/logo.gif.
		URL theImage = ImplementorUtilities.class.getClassLoader().getResource( "com/nortaro/core/presentation/nav/framework/images/" + imageFileName );
		if(theImage == null) {
			System.out.println("Getting file = <"+imageFileName+"> failed!");
		}
		return new ImageIcon( theImage );
	}

	/**
	 * A second call throws ExceptionInInitializerError, so the frame and status bar passed first
	 * are kept for the life of the VM.
	 */
	static synchronized ImplementorUtilities createInstance( NavFrame mainFrame, FrameworkStatusBarLabelAPV frameworkStatusBar ) {
		if( m_instance != null ) {
			throw new ExceptionInInitializerError("attempt to create a second instance of ImplementorUtilities. Only one instance permitted");
		}
		m_instance = new ImplementorUtilities(mainFrame, frameworkStatusBar);
		return m_instance;
	}
	private ImplementorUtilities() {}

	private ImplementorUtilities( NavFrame mainFrame, FrameworkStatusBarLabelAPV frameworkStatusBar ) {
		m_mainFrame = mainFrame;
		m_frameworkStatusBar = frameworkStatusBar;
	}

	public synchronized static ImplementorUtilities getInstance() {
		return m_instance;
	}


	public synchronized Point getFrameLocationOnScreen() {
		return m_mainFrame.getLocationOnScreen();
	}

	public synchronized Point getLocation() {
		return m_mainFrame.getLocation();
	}

	public synchronized Rectangle getFrameBounds() {
		return m_mainFrame.getBounds();
	}

	public synchronized Insets getFrameInsets() {
		return m_mainFrame.getInsets();
	}

	public synchronized Dimension getFrameSize() {
		return m_mainFrame.getSize();
	}

	public synchronized int getFrameX() {
		return m_mainFrame.getX();
	}

	public synchronized int getFrameY() {
		return m_mainFrame.getY();
	}

	public synchronized void stopSignallingForAttention( EnumeratedApplicationType enumeratedApplicationType ) {
		// Both attention methods pass the application type to the status bar, which starts or
		// stops flashing that type's icon.
		m_frameworkStatusBar.stopFlashingIcon( enumeratedApplicationType );
	}

	public synchronized void startSignallingForAttention( EnumeratedApplicationType enumeratedApplicationType ) {
		m_frameworkStatusBar.startFlashingIcon( enumeratedApplicationType );
	}
}
