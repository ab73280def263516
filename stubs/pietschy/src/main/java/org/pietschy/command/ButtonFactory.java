// Stand-in for GUI Commands' org.pietschy.command.ButtonFactory (not served by any package
// registry).
package org.pietschy.command;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;

/**
 * Makes the buttons that commands configure.
 */
public interface ButtonFactory {

	JButton createButton();

	AbstractButton createToggleButton();

	JCheckBox createCheckBox();

	JRadioButton createRadioButton();
}
