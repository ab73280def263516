/*
 * A splash panel that stacks four rows in a single column: a title (text and an optional icon
 * above it), a main image, a progress message with an optional icon, and a slot holding one
 * progress component. Its colours and font come from the UIManager keys "SplashScreen.background",
 * "SplashScreen.foreground" and "SplashScreen.font". The constructor creates the components first
 * and then places them. The package-private setters then change the content in place.
 */
package com.nortaro.sds.platform.application.startup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

public class SplashScreenPanel extends JPanel {

	private static final long serialVersionUID = -4823504528563634029L;

	private JLabel mTitleLbl;
	private JLabel mMainImageLbl;
	private JLabel mProgressLbl;
	private JComponent mProgressContainer;

	SplashScreenPanel() {
		// Must come before layoutComponents, which adds the fields created here; adding a null
		// component to the container would throw.
		initComponents();
		layoutComponents();
	}

	private void initComponents() {
		setBackground(UIManager.getColor("SplashScreen.background")); //$NON-NLS-1$

		setBorder(BorderFactory.createEmptyBorder(10, 20, 10, 20));

		mTitleLbl = new JLabel();
		mTitleLbl.setForeground(UIManager.getColor("SplashScreen.foreground")); //$NON-NLS-1$
		mTitleLbl.setFont(UIManager.getFont("SplashScreen.font")); //$NON-NLS-1$
		mTitleLbl.setHorizontalAlignment(SwingConstants.CENTER);
		mTitleLbl.setHorizontalTextPosition(SwingConstants.CENTER);
		// When setTitleImage adds an icon, the text is centred beneath it.
		mTitleLbl.setVerticalTextPosition(SwingConstants.BOTTOM);

		mProgressLbl = new JLabel();
		mProgressLbl.setForeground(UIManager.getColor("SplashScreen.foreground")); //$NON-NLS-1$
		mProgressLbl.setFont(UIManager.getFont("SplashScreen.font")); //$NON-NLS-1$
		mProgressLbl.setHorizontalAlignment(SwingConstants.CENTER);

		mMainImageLbl = new JLabel();
		mMainImageLbl.setHorizontalAlignment(SwingConstants.CENTER);

		mProgressContainer = new JPanel(new BorderLayout(0, 0));
		// The 60-pixel side insets make the progress component narrower than the labels above it.
		mProgressContainer.setBorder(BorderFactory.createEmptyBorder(5, 60, 5, 60));
		mProgressContainer.setOpaque(false);
	}

	private void layoutComponents() {
		setLayout(new GridBagLayout());

		GridBagConstraints gbc = new GridBagConstraints();
		// Horizontal fill with weightx 1.0 stretches every row to the full width; each label then
		// centres its own content.
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.anchor = GridBagConstraints.LINE_START;
		gbc.insets = new Insets(5, 5, 5, 5);

		gbc.gridx = 0;
		gbc.gridy = 0;
		gbc.weightx = 1.0;
		gbc.gridy = 0;
		add(mTitleLbl, gbc);

		gbc.gridy = 1;
		add(mMainImageLbl, gbc);

		gbc.gridy = 2;
		add(mProgressLbl, gbc);

		// One constraints object is reused for all four rows; this works because GridBagLayout
		// keeps its own copy of the constraints on each add.
		gbc.gridy = 3;
		add(mProgressContainer, gbc);

		// vertical glue takes up the remaining space below the content
		GridBagConstraints fillerGbc = new GridBagConstraints();
		fillerGbc.gridx = 0;
		fillerGbc.gridy = 4;
		// Only the glue row has vertical weight, so all spare height goes below the content and
		// the four rows stay at the top.
		fillerGbc.weighty = 1.0;
		add(Box.createVerticalGlue(), fillerGbc);
	}

	void setTitle(String title) {
		mTitleLbl.setText(title);
	}

	void setTitleImage(Image image) {
		mTitleLbl.setIcon(new ImageIcon(image));
	}

	void setMainImage(Image image) {
		mMainImageLbl.setIcon(new ImageIcon(image));
	}

	void setProgressMessage(String message) {
		mProgressLbl.setText(message);
	}

	void setProgressMessage(String message, Color color) {
		mProgressLbl.setText(message);
		// The colour persists: a later call to the one-argument overload keeps this foreground.
		mProgressLbl.setForeground(color);
	}

	void setProgressImage(Image image) {
		// Passing null removes the icon.
		mProgressLbl.setIcon(image == null ? null : new ImageIcon(image));
	}

	void setProgressComponent(JComponent component) {
		// The slot holds at most one component; passing null just empties it.
		mProgressContainer.removeAll();

		if (component != null) {
			mProgressContainer.add(component, BorderLayout.CENTER);
		}

		// Needed because the children can change after the panel is shown; without it, the new
		// component would not be laid out or painted.
		mProgressContainer.revalidate();
		mProgressContainer.repaint();
	}
}
