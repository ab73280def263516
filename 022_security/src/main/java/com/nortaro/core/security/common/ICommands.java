package com.nortaro.core.security.common;

import com.nortaro.core.apv.gui.JToolBarAPV;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuBar;

/** A way for the navigator and association panels (which are part
 * of the base class) to access the derived class menu items, and other
 * things which vary according to the derivation, but which must be exposed to the base
 * classes of the tool hierarchy */
public interface ICommands
{
	public abstract void exit_actionPerformed(ActionEvent e);
	public abstract JMenuBar getMenuBar();
	public abstract JToolBarAPV getToolBar();
	/**
	 * The popup hooks receive a point in comp's coordinates along with the component that was
	 * clicked.
	 */
	abstract void createParentTreePopup(Point pt,
		Component comp);
	abstract void createChildTreePopup(Point pt,
		Component comp);
	abstract void createListPanelPopup(Point pt,
		Component comp);
	abstract void setDirtyBit();
	abstract void setMenuItemsEnableStates();
	abstract boolean lastChance();
	public abstract AbstractAction getSaveAction();
}
