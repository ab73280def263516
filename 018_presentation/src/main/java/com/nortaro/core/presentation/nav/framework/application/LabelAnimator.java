/*
 * Cycles a JLabel through a series of icons on a Swing Timer. The icons come either from numbered
 * resource files or from an array passed in. startAnimation and stopAnimation control the timer,
 * and each tick shows the next icon, wrapping back to the first.
 */
package com.nortaro.core.presentation.nav.framework.application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.Timer;

public class LabelAnimator implements ActionListener {
	JLabel m_label;
	String m_baseDirectory;
	String m_imageSeriesName;
	String m_extensionType = ".gif";
	ImageIcon [] m_imageIcons;
	int m_numberOfImages;
	int m_imageCounter = 0;
	int m_delay = 500;
	/**
	 * Fields are initialized in declaration order, so the timer gets m_delay's 500 ms. The timer's
	 * events arrive on the Swing event thread.
	 */
	Timer m_timer = new Timer( m_delay, this );


	public LabelAnimator(
			JLabel label,
			String imageSeriesName,
			int numberOfImages,
			String baseDirectory ) {
		m_label = label;
		m_imageSeriesName = imageSeriesName;
		m_numberOfImages = numberOfImages;
		m_baseDirectory = baseDirectory;
		loadImages();
	};


	public LabelAnimator( JLabel label, ImageIcon [] imageIcons ) {
		m_label = label;
		m_imageIcons = imageIcons;
		m_numberOfImages = imageIcons.length;
	}

	private void loadImages() {
		m_imageIcons = new ImageIcon[m_numberOfImages];
		// Files are numbered from 1 while the slots start at 0. For base "img/", series "busy" and
		// 3 images, img/busy1.gif to img/busy3.gif fill slots 0 to 2.
		for( int i = 1; i <= m_numberOfImages; i++ ) {
			java.net.URL iconURL =
					ClassLoader.getSystemResource(m_baseDirectory + m_imageSeriesName + i + m_extensionType);

			m_imageIcons[i-1] = new ImageIcon( iconURL );
		}
	}

	public synchronized void  stopAnimation() {
		m_timer.stop();
	}

	public synchronized void startAnimation() {
		m_timer.start();
	}

	public void actionPerformed( ActionEvent e ) {
		m_label.setIcon(m_imageIcons[m_imageCounter]);
		// With 3 images the counter runs 0, 1, 2, 0. At least one image is needed.
		m_imageCounter = ( m_imageCounter + 1 ) % m_numberOfImages;
	}
}
