/*
 * A JideMenu that can take its items as a list of actions through setActions.
 */
package com.nortaro.sds.platform.jide;

import com.jidesoft.swing.JideMenu;

import java.util.List;

import javax.swing.Action;

public class JideMenuForSpring extends JideMenu {
	public JideMenuForSpring() {
		super();
	}
	
	public JideMenuForSpring(String text) {
		super(text);
	}
	
	public JideMenuForSpring(String text, boolean tearOff) {
		super(text, tearOff);
	}
	
	public void setActions(List<Action> actions) {
		// A null list is ignored; each call appends, never removing earlier items.
		if(actions == null) return;
		
		for(Action act : actions) {
			add(act);
		}
	}
}
