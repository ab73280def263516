package com.nortaro.sds.platform.swing.util;

import javax.swing.JButton;

/**
 * A button drawn by CustomButtonUI (its frame images are found next to this class).
 */
public class CustomButton extends JButton
{
	private static final long serialVersionUID = 1L;

	public CustomButton()
	{
		setUI(new CustomButtonUI());
	}
}
