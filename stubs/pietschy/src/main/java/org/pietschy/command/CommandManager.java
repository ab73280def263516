// Stand-in for GUI Commands' org.pietschy.command.CommandManager (not served by any package
// registry): reads the commands file and gives each command id its text, mnemonic, icon,
// accelerator and tool tip.
package org.pietschy.command;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Holds the face (look) of each command, read by load from an XML commands file:
 * <pre>
 * &lt;commands&gt;
 *   &lt;command id="save"&gt;
 *     &lt;face&gt;
 *       &lt;text&gt;_Save&lt;/text&gt;                    '_' marks the mnemonic letter
 *       &lt;icon&gt;com/example/save.png&lt;/icon&gt;      a class path resource
 *       &lt;accelerator&gt;control S&lt;/accelerator&gt;  as KeyStroke.getKeyStroke reads it
 *       &lt;description&gt;Save the file&lt;/description&gt;  the tool tip
 *     &lt;/face&gt;
 *   &lt;/command&gt;
 * &lt;/commands&gt;
 * </pre>
 * Every element of a face may be left out. An id without a face here is looked up in the parent
 * manager. The context object of the constructors is not used by this stand-in.
 */
public class CommandManager {

	private final CommandManager mParent;
	private final Map<String, Element> mFaces = new HashMap<String, Element>();

	public CommandManager() {
		this(null, null);
	}

	public CommandManager(Object context) {
		this(null, context);
	}

	public CommandManager(CommandManager parent) {
		this(parent, null);
	}

	public CommandManager(CommandManager parent, Object context) {
		mParent = parent;
	}

	/** Reads the faces of the commands in the file; a later face for an id replaces an earlier one. */
	public void load(InputStream in) throws LoadException {
		try {
			NodeList commands = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in)
					.getDocumentElement().getElementsByTagName("command");
			for (int i = 0; i < commands.getLength(); i++) {
				Element command = (Element) commands.item(i);
				NodeList faces = command.getElementsByTagName("face");
				if (faces.getLength() > 0) mFaces.put(command.getAttribute("id"), (Element) faces.item(0));
			}
		} catch (Exception e) {
			throw new LoadException("Cannot read the commands file", e);
		}
	}

	/** Gives the button the face of the command id (a menu item also gets the accelerator). */
	void configure(String id, AbstractButton button) {
		Element face = mFaces.get(id);
		if (face == null) {
			if (mParent != null) mParent.configure(id, button);
			return;
		}
		String text = value(face, "text");
		if (text != null) {
			int mnemonic = text.indexOf('_');
			text = text.replaceFirst("_", "");
			button.setText(text);
			if (mnemonic >= 0 && mnemonic < text.length()) {
				button.setMnemonic(Character.toUpperCase(text.charAt(mnemonic)));
				button.setDisplayedMnemonicIndex(mnemonic);
			}
		}
		String icon = value(face, "icon");
		if (icon != null) {
			ClassLoader loader = Thread.currentThread().getContextClassLoader();
			URL url = loader == null ? null : loader.getResource(icon);
			if (url == null) url = CommandManager.class.getClassLoader().getResource(icon);
			if (url != null) button.setIcon(new ImageIcon(url));
		}
		String accelerator = value(face, "accelerator");
		if (accelerator != null && button instanceof JMenuItem) {
			((JMenuItem) button).setAccelerator(KeyStroke.getKeyStroke(accelerator));
		}
		String description = value(face, "description");
		if (description != null) button.setToolTipText(description);
	}

	private static String value(Element face, String name) {
		NodeList nodes = face.getElementsByTagName(name);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}
}
