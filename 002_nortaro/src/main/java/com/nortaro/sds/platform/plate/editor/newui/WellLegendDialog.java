/*
 * Shows one image in a fixed-size modal dialog titled by the localized TITLE key. The constructor
 * stores the image and then builds the content from it.
 */
package com.nortaro.sds.platform.plate.editor.newui;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.Frame;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class WellLegendDialog extends JDialog
{

    private static I18nHelper i18nHelper = new I18nHelper(WellLegendDialog.class);
    public static final String TITLE = "WellLegendDialog.TITLE";
    
	private Image image;

	public WellLegendDialog(Frame parent, Image img)
	{
		super(parent, i18nHelper.getMessage(TITLE));
		
		// Must run before init, which wraps the stored image in an icon. A later setImage call
		// does not change the label already shown.
		setImage(img);
		init();
	}

	/**
	 * @param img the image to set
	 */
	public void setImage(Image img)
	{
		this.image = img;
	}

	/**
	 * @return the image
	 */
	public Image getImage()
	{
		return image;
	}
	
	private void init() 
	{
		ImageIcon icon = new ImageIcon(image);
		JLabel lbl = new JLabel(icon);
		this.getContentPane().add(lbl);
		// pack sizes the dialog to the label, and so to the image's dimensions, before resizing is
		// turned off.
		this.pack();
		this.setModal(true);  
		this.setResizable(false);  
	}
}
