/*
 * Supplies the platform's branding images through IBranding: each method looks up a PNG stored
 * beside this class on the classpath and wraps it, returning the navigator background as an AWT
 * Image and the two arrow pictures as ImageIcons.
 */
package com.nortaro.sds.aztec.jide.lookandfeel;

import com.nortaro.sds.platform.IBranding;

import java.awt.Image;
import java.awt.Toolkit;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class AztecBranding implements IBranding {

	public Image getNavigatorImage() {
		URL bg = AztecBranding.class.getResource("navigatorbackground.png");
		return Toolkit.getDefaultToolkit().getImage(bg);
	}

	public Icon getDoubleArrowLeftIcon() {
		URL url = AztecBranding.class.getResource("double_arrows_L.png");
		return new ImageIcon(url);
	}

	public Icon getDoubleArrowRightIcon() {
		URL url = AztecBranding.class.getResource("double_arrows_R.png");
		return new ImageIcon(url);
	}

}
