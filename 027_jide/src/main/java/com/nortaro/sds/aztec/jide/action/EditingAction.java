package com.nortaro.sds.aztec.jide.action;

import com.nortaro.sds.platform.util.TransferActionListener;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cut, Copy and Paste of the Edit menu: the item's action command names the TransferHandler
 * action, which is run on the component that has the focus.
 */
public class EditingAction implements ActionListener
{
	public void actionPerformed(ActionEvent e)
	{
		TransferActionListener.instance().actionPerformed(e);
	}
}
