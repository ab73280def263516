/*
 * Cycles a button's icon through a series of images on a Swing Timer, using either supplied icons
 * or images loaded as system classpath resources. startAnimation starts the timer, each tick shows
 * the next image, and stopAnimation halts it and leaves the last image showing.
 */
package com.nortaro.core.presentation.nav.framework.application;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.Timer;

public class ButtonAnimator implements ActionListener {
	JButton m_button;
	String m_baseDirectory;
	String m_imageSeriesName;
	String m_extensionType = ".gif";
	ImageIcon[] m_imageIcons;
	int m_numberOfImages;
	int m_imageCounter = 0;
	int m_delay = 500;
	/**
	 * Fires every 500 ms with this object as its listener; the delay is read when the field
	 * initializes, so later changes to m_delay have no effect.
	 */
	Timer m_timer = new Timer(m_delay, this);

	public ButtonAnimator(JButton button, String imageSeriesName, int numberOfImages, String baseDirectory) {
		m_button = button;
		m_imageSeriesName = imageSeriesName;
		m_numberOfImages = numberOfImages;
		m_baseDirectory = baseDirectory;

		loadImages();
	}

	public ButtonAnimator(JButton button, ImageIcon[] imageIcons) {
		m_button = button;
		m_imageIcons = imageIcons;
		m_numberOfImages = imageIcons.length;
	}

	private void loadImages() {
		m_imageIcons = new ImageIcon[m_numberOfImages];

		// Names are one-based: series "spin" with 3 images in base "img/" loads img/spin1.gif to
		// img/spin3.gif into slots 0 to 2.
		for(int i = 1; i <= m_numberOfImages; i++) {
			URL iconURL = ClassLoader.getSystemResource(m_baseDirectory + m_imageSeriesName + i + m_extensionType);
			m_imageIcons[i-1] = new ImageIcon(iconURL);
		}
	}

	public synchronized void stopAnimation() {
		m_timer.stop();
		// The counter is not reset, so a restart resumes the cycle where it stopped.
		m_button.setIcon(m_imageIcons[m_numberOfImages - 1]);
	}

	public synchronized void startAnimation() {
		m_timer.start();
	}

	public void actionPerformed(ActionEvent e) {
		m_button.setIcon(m_imageIcons[m_imageCounter]);
		// Wraps to zero after the last image: with 3 images the shown index goes 0, 1, 2, 0.
		m_imageCounter = (m_imageCounter + 1) % m_numberOfImages;
	}
}
