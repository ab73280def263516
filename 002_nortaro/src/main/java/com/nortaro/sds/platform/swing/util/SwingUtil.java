package com.nortaro.sds.platform.swing.util;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.plaf.AztecLookAndFeel;
import com.nortaro.sds.platform.util.HelpLauncher;
import com.nortaro.sds.platform.validation.Severity;
import com.nortaro.sds.platform.validation.ValidateUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.ComponentOrientation;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.text.BreakIterator;
import java.text.ParseException;
import java.util.EventObject;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JViewport;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.DefaultCaret;
import javax.swing.text.JTextComponent;

import org.apache.log4j.Logger;

/**
 * A collection of convenience methods for GUI work.
 */
public class SwingUtil {

    public static int PREFERRED_COMBO_WIDTH = 100;

    /**
     * LOGGER must stay declared above the icon constants. Static fields initialise in textual
     * order, and getIcon logs through LOGGER when a resource is missing, so an icon initialised
     * first would hit a null logger during class loading.
     */
    private static final Logger LOGGER = Logger.getLogger(SwingUtil.class);
    public static final JTextField REFERENCE_TEXT_FIELD = new JTextField();
    public static final Icon INFO_ICON = getIcon(SwingUtil.class, "info.png");
    public static final Icon HELP_ICON = getIcon(SwingUtil.class, "help.png");
    public static final Icon BIG_HELP_ICON = getIcon(SwingUtil.class, "32_help.png");

    public static final Icon STD_ICON = getIcon(SwingUtil.class, "standard.png");
    public static final Icon STD_ICON_1024x768 = getIcon(SwingUtil.class, "standard50.png");
    public static final Icon STD_ICON_SELECTED = getIcon(SwingUtil.class, "standard_2.png");
    public static final Icon STD_ICON_ROLLOVER = getIcon(SwingUtil.class, "standard_1.png");

    public static final Icon UNK_ICON = getIcon(SwingUtil.class, "unknown.png");
    public static final Icon UNK_ICON_1024x768 = getIcon(SwingUtil.class, "unknown50.png");
    public static final Icon UNK_ICON_SELECTED = getIcon(SwingUtil.class, "unknown_2.png");
    public static final Icon UNK_ICON_ROLLOVER = getIcon(SwingUtil.class, "unknown_1.png");

    public static final Icon NTC_ICON = getIcon(SwingUtil.class, "negative.png");
    public static final Icon NTC_ICON_1024x768 = getIcon(SwingUtil.class, "negative50.png");
    public static final Icon NTC_ICON_SELECTED = getIcon(SwingUtil.class, "negative_2.png");
    public static final Icon NTC_ICON_ROLLOVER = getIcon(SwingUtil.class, "negative_1.png");

    public static final Icon MIXED_ICON = getIcon(SwingUtil.class, "mixed.png");
    public static final Icon MIXED_ICON_1024x768 = getIcon(SwingUtil.class, "mixed50.png");
    public static final Icon MIXED_ICON_SELECTED = getIcon(SwingUtil.class, "mixed_2.png");
    public static final Icon MIXED_ICON_ROLLOVER = getIcon(SwingUtil.class, "mixed_1.png");

    public static final Icon BLOCKED_IPC_ICON = getIcon(SwingUtil.class, "blocked-ipc.png");
    public static final Icon BLOCKED_IPC_ICON_1024x768 = getIcon(SwingUtil.class, "blocked-ipc50.png");
    public static final Icon BLOCKED_IPC_ICON_SELECTED = getIcon(SwingUtil.class, "blocked-ipc_2.png");
    public static final Icon BLOCKED_IPC_ICON_ROLLOVER = getIcon(SwingUtil.class, "blocked-ipc_1.png");

    public static final Icon IPC_ICON = getIcon(SwingUtil.class, "ipc.png");
    public static final Icon IPC_ICON_1024x768 = getIcon(SwingUtil.class, "ipc50.png");
    public static final Icon IPC_ICON_SELECTED = getIcon(SwingUtil.class, "ipc_2.png");
    public static final Icon IPC_ICON_ROLLOVER = getIcon(SwingUtil.class, "ipc_1.png");

    public static final Icon PC_ICON = getIcon(SwingUtil.class, "positive.png");
    public static final Icon PC_ICON_SELECTED = getIcon(SwingUtil.class, "positive_2.png");
    public static final Icon PC_ICON_ROLLOVER = getIcon(SwingUtil.class, "positive_1.png");

	public static final Color DIVIDER_COLOUR = new Color(63, 146, 202);

	public static final int ERROR_DIALOG_TABLE_WIDTH = 480;

    public static final int WINDOWS_TOOLBAR_HEIGHT = 40;

    public static final Dimension MINIMUM_WINDOW_SIZE = new Dimension(1024, 728);
	
    /**
     * Return the frame that is the parent of the component. If no parent, returns null.
     */
    public static JFrame getAncestorFrame(Component comp) {
        // Returns null when the component sits in a JDialog or another non-JFrame window, as well
        // as when it has no parent.
        while(!(comp == null) && !(comp instanceof JFrame)) {
            Container parent = comp.getParent();
            comp = parent;
        }
        return (JFrame) comp;
    }

    /**
	 * Returns true if the direction of current locale is left to right.
	 */
	public static boolean isLeftToRight(){
		// Follows the default locale, not any component's own orientation.
		return ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight();
	}
	
    /**
     * Return the frame or dialog that is the parent of the component. If no parent, returns null.
     */
    public static Window getAncestorWindow(Component comp) {
        while(!(comp == null) && !(comp instanceof Window)) {
            Container parent = comp.getParent();
            comp = parent;
        }
        return (Window) comp;
    }

    /**
     * Wrapper for getImage that loads a image resource using the I18nHelper
     * to ensure that localised icons are loaded correctly.
	 * @param klazz Class relative to which the resource is looked up.
	 * @param path Name of the image resource that is to be loaded.
     */
	public static Image getImage(Class klazz, String path){
		URL url = I18nHelper.getResource(klazz, path);
		// A missing resource is logged and printed, and the bundled empty.gif is used instead, so
		// callers never receive an image for a null URL.
		if (url == null) {
			LOGGER.warn("Icon not available. class=" + klazz.getName() +
					";path=" + path);
            System.out.println("Unable to locate from " + klazz.getName() + ": " + path);
            url = SwingUtil.class.getResource("empty.gif");
        }
		return getImage(url);
	}

    public static final Image getImage(URL url) {
        // The Toolkit loads images asynchronously, so the returned image may not have its size
        // available yet.
        return Toolkit.getDefaultToolkit().getImage(url);
    }


	/**
	 * Convenience method to load an icon from the specified class.
	 * A warning is logged and printed and an empty image is used
	 * whenever the resource is not found.
	 * @param clazz Java class where the icon is located.
	 * @param path Image location.
	 * @return Loaded image
	 */
	public static Icon getIcon(Class clazz, String path) {
        URL url = clazz.getResource(path);
        // A missing resource falls back to the bundled empty.gif, so the static icon constants
        // never fail class initialisation.
        if (url == null) {
            LOGGER.warn("Icon not available. class=" + clazz.getName() +
                    ";path=" + path);
            System.out.println("Unable to locate from " + clazz.getName() + ": " + path);
            url = SwingUtil.class.getResource("empty.gif");
        }
        final Icon icon = new ImageIcon(url);
		return icon;		
	}
	
	/**
	 * Installs the Aztec look and feel and its custom UI resources.
	 */
	public static void setAztecLookAndFeel(){
		// Set the look of the L&F
		try {
			final AztecLookAndFeel aztecLookAndFeel = new AztecLookAndFeel();
			// UIManager here resolves to the nested SwingUtil.UIManager class, which inherits the
			// static setLookAndFeel from javax.swing.UIManager. No javax.swing.UIManager import is
			// needed, and adding one would clash with the nested class name.
			UIManager.setLookAndFeel(aztecLookAndFeel);
            AztecLookAndFeel.installCustomUIResources();
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
	
	/**
	 * Align the widths of the given controls to the widest one.
	 * Sets preferred, maximum and minimum size.
	 */

	public static void alignToMaxWidth(JComponent... components){		
		// Every component is fixed at the widest preferred width, with minimum, preferred and
		// maximum all equal so layouts cannot stretch or shrink it. Each keeps its own preferred
		// height. An empty argument list does nothing.
		double maxWidth = 0;
		int count = components.length;
		for (int i = 0; i < count; i++) {
			if(maxWidth < components[i].getPreferredSize().getWidth()) {
				maxWidth = components[i].getPreferredSize().getWidth();
			}
		}
		
		count = components.length;
		for (int i = 0; i < count; i++) {
			double height = components[i].getPreferredSize().getHeight();
			Dimension dim = new Dimension((int)maxWidth,(int)height);
			components[i].setPreferredSize(dim);
			components[i].setMaximumSize(dim);
			components[i].setMinimumSize(dim);
		}
	}

	
	 /** Ensure the argument frame is large enough to display its preferred size. */
    public static void setPreferredSize(JWindow window) {
        // pack() makes the window displayable, so getInsets reports the real decoration sizes. For
        // example, a 400x300 content pane with insets top 30 and 4 elsewhere gives 408x338.
        window.pack();
        // Get the content pane size.
        Dimension preferredSize = window.getContentPane().getPreferredSize();
        // Adjust for insets.
        Insets insets = window.getInsets();
        preferredSize.height = preferredSize.height + insets.top + insets.bottom;
        preferredSize.width = preferredSize.width + insets.left + insets.right;
        window.setSize(preferredSize);
    }

    /** Ensure the argument frame is large enough to display its preferred size. */
    public static void setPreferredSize(JFrame frame) {
        // Same as the JWindow version: pack first so the insets are real, then size to the content
        // plus insets.
        frame.pack();
        // Get the content pane size.
        Dimension preferredSize = frame.getContentPane().getPreferredSize();
        // Adjust for insets.
        Insets insets = frame.getInsets();
        preferredSize.height = preferredSize.height + insets.top + insets.bottom;
        preferredSize.width = preferredSize.width + insets.left + insets.right;
        frame.setSize(preferredSize);
    }

    /** Ensure the argument frame is large enough to display its preferred size. */
    public static void setPreferredSize(JDialog dialogue) {
        // Same as the JWindow version: pack first so the insets are real, then size to the content
        // plus insets.
        dialogue.pack();
        // Get the content pane size.
        Dimension preferredSize = dialogue.getContentPane().getPreferredSize();
        // Adjust for insets.
        Insets insets = dialogue.getInsets();
        preferredSize.height = preferredSize.height + insets.top + insets.bottom;
        preferredSize.width = preferredSize.width + insets.left + insets.right;
        dialogue.setSize(preferredSize);

    }



	/**
	 * Centre the supplied Container in the centre of the screen.
	 */
	public static void centerInScreen(Container child){

		// Align the container to center of screen
		final int parWd = java.awt.Toolkit.getDefaultToolkit().getScreenSize().width;
		final int parHt = java.awt.Toolkit.getDefaultToolkit().getScreenSize().height;
           final int x = (parWd - child.getSize().width) / 2;
           final int y = (parHt - child.getSize().height) / 2;
           child.setLocation(x, y);
	}
	/**
	 * Centre the supplied Container in the centre of the parent.
	 * If the parent is null then center it in the centre of the screen
	 */
	public static void centerInScreen(Container parent, Container child){

		// Align the container to center of screen
		if (parent == null) {
			centerInScreen(child);
		}  else {
			final Point parLoc = parent.getLocation();
			final int parWd = parent.getSize().width;
			final int parHt = parent.getSize().height;
			// For example, a parent at (100,50) sized 800x600 with a 400x300 child gives
			// (300,200). The parent location is in its own parent's coordinates, which are screen
			// coordinates for a top-level window.
			int x = parLoc.x + (parWd - child.getSize().width) / 2;
			int y = parLoc.y + (parHt - child.getSize().height) / 2;

			// Do not allow the content pane to be showned outside display screen
			y = negativeToZero(y);

			int screenHt = java.awt.Toolkit.getDefaultToolkit().getScreenSize().height;
			// A child running off the bottom is moved up to end 30 px above the screen's bottom
			// edge.
			if ((y + child.getSize().height) > screenHt) {
				y = screenHt - child.getSize().height - 30;
			}

			x = negativeToZero(x);
			int screenWt = java.awt.Toolkit.getDefaultToolkit().getScreenSize().width;
			// A child running off the right is placed flush with the screen's right edge.
			if ((x + child.getSize().width) > screenWt) {
				x = screenWt - child.getSize().width;
			}
			child.setLocation(x, y);
		}
	}
	
	/**
	 * Creates a label followed by a help button. Clicking the button
	 * opens the given help page.
	 */
	public static JComponent createLabelWithHelp(String label, final String helpPage) {
		final JButton helpButton = new JButton(getIcon(SwingUtil.class,"help.gif"));
		helpButton.setContentAreaFilled( false );
		helpButton.addActionListener ( new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				HelpLauncher.launchHelpPage(helpPage);
			}
		});
		final JComponent panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
		panel.add(new JLabel(label));
		panel.add(helpButton);
		return panel;
	}
	
	
	public static void normalizeJComboBoxPreferredHeight(final JComboBox combo) {
		if (combo != null) {
			// Clearing the pinned size first makes getPreferredSize recompute the natural width,
			// not return a value set earlier. The height is then taken from the shared text field
			// so combos line up with text fields.
			combo.setPreferredSize(null);
			combo.setPreferredSize(new Dimension(combo.getPreferredSize().width, REFERENCE_TEXT_FIELD.getPreferredSize().height));
		}
	}
	
	private static int negativeToZero(final int value)
	{
		if (value < 0)
		{
			return 0;
		} 

		return value;
	}
	
	/**
	 * Constructs a Listener that shuts down VM in response to user clicking on close window button
	 * @return new instance of closing listener
	 */
	public static WindowListener createWindowClosingListener() {
		return new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		};
	}
	
	/**
	 * Answers a normalized version of the supplied label's text so that it fits within the
	 * specified pixel width.
	 * 
	 * @param label   a JLabel - must not be <code>null</code>.
	 * @param text    a string to normalize according to width - must not be <code>null</code>.
	 * @param width   the maximum width of the line - in pixels.
	 * 
	 * @return  a hopefully cleanly wrapped string.
	 */
	public static String wrapLabelText(final JLabel label, final String text, final int width) {
		String         s     = text;
		final FontMetrics fm    = label.getFontMetrics(label.getFont());
		BreakIterator  boundary = BreakIterator.getWordInstance();
		boundary.setText(text);
		
		StringBuffer   trial    = new StringBuffer();
		StringBuffer   real     = new StringBuffer();
		
		boolean        beginLine = true;
		
		int position = 0;
		
		position = boundary.first();
		
		// The word BreakIterator yields words, whitespace runs and punctuation as separate
		// segments. Each segment is tried on the current line and starts a new line when the
		// line's pixel width would exceed width.
		for( int end = boundary.next(); end != BreakIterator.DONE; position = end, end = boundary.next()) {
			
			final String word = text.substring(position, end);
			
			// Only a segment that is exactly "\n" counts as an explicit break. It resets the width
			// measurement for the new line.
			if ("\n".equals(word)) {
				// explicit line break: start a new line
				trial    = new  StringBuffer();
				real.append("\n");
				 
				continue;
			}
			
			trial.append(word);
			
			final int trialWidth  = SwingUtilities.computeStringWidth(fm, trial.toString());
			
			// The overflowing segment begins the next line. A single segment wider than width
			// still ends up alone on its own line, unsplit.
			if (trialWidth > width) {
				
				trial      = new  StringBuffer(word);
				real.append("\n");
				beginLine  = true;
	
			}
			
			// Whitespace segments at the start of a line are dropped until the first non-blank
			// segment, so wrapped lines do not begin with a space.
			if (beginLine) {
				if (word.trim().length() != 0) {
					beginLine = false;
					real.append(word);
				}
			} else {
				real.append(word);
			}
			
		}
		
		s = real.toString();
				
		return s;
	}
	
	/**
	 * Return a escaped html representation for this string
	 * where the following conversions are applied:
	 * <ul>
	 * <li> input string = null -> return empty string </li>
	 * <li> input string = " "  -> return &nbsp; </li>
	 * <li> input string = "<"  -> return &lt; </li>
	 * <li> input string = ">"  -> return &gt; </li>
	 * <li> input string = "&"  -> return &amp; </li>
	 * <li> input string = "\n" -> return &lt;br&gt; </li>
	 * <li> input string = "\"" -> return &quot; </li>
	 * </ul>
	 * @param value - any string.
	 * @return escaped string.
	 */
	public static String escapeHTML (String value) {
		// Each space becomes &nbsp;, so rendered HTML does not collapse or break at spaces. For
		// example, "a < b" becomes "a&nbsp;&lt;&nbsp;b", and "\n" becomes a literal <br> tag.
		if (value == null) return "";
		
		StringBuffer strval = new StringBuffer();
		char ch;
		for (int i = 0; i < value.length(); i++ ) {
			ch = value.charAt(i);
			switch (ch) {
			case '&':
				strval.append("&amp;");
				break;
			case '<':
				strval.append("&lt;");
				break;
			case '>':
				strval.append("&gt;");
				break;
			case '"':
				strval.append("&quot;");
				break;
			case ' ':
				strval.append("&nbsp;");
				break;
			case '\n':
				strval.append("<br>");
				break;
			default:
				strval.append(ch);
				break;
			}
		}
		
		
		return strval.toString();
	}

	
	/**
	 * Create a text component that can be used as a hyperlink to the documentation.  The component will be clickable
	 * and will go to the given help link in the documentation when clicked.
	 * @param text  the text to display for the hyperlink
	 * @param helpPage  the help link to go to in the documentation
	 * @return a hyperlink component
	 */
	public static JEditorPane getHyperTextComponent(final String text, final String helpPage) {
		
		final JEditorPane editorPane = new JEditorPane();
		editorPane.setContentType("text/html");
		editorPane.setEditable(false);
		editorPane.setOpaque(false);
		editorPane.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
		
		// helpPage is inserted into HREF unquoted and text is inserted without escaping, so both
		// are treated as raw HTML.
		final String html = "<HTML><BODY><TABLE CELLSPACING=0 CELLPADDING=0 ><TR><TD><A HREF=" + helpPage + ">" + text + "</A></TD></TR></TABLE></BODY></HTML>";
		editorPane.setText(html);
		editorPane.addHyperlinkListener(new HyperlinkListener() {
			public void hyperlinkUpdate(final HyperlinkEvent e) {
				if(e.getEventType()==javax.swing.event.HyperlinkEvent.EventType.ACTIVATED) {
					// The help page launched is the captured helpPage, not the URL carried by the
					// event.
					HelpLauncher.launchHelpPage(helpPage);
				}
			}
		});
		editorPane.setOpaque(false);	
		return editorPane;
	}
	
	
	/**
	 * Set cursor for window of the given component to hour glass and run the given runnable.  Typically this will
	 * be used for a possibly lengthy operation after which the cursor will be set back to arrow.
	 * 
	 * @param component  a Swing component
	 * @param runnable  a runnable
	 */
	public static void whileWaitingInWindowOfComponentDo(final Component component, final Runnable runnable) {
		Cursor oldCursor = null;
		JFrame frame = null;
		Window window = null;
		boolean wasOpaque = false;
		boolean wasVisible = false;
		
		frame = getAncestorFrame(component);
		if (frame != null) {
			oldCursor = frame.getCursor();
			// The cast requires the frame's glass pane to be a JPanel. The wait cursor is shown by
			// making the transparent glass pane visible over the whole frame.
			final JPanel panel = (JPanel) frame.getGlassPane();
			wasOpaque = panel.isOpaque();
			wasVisible = panel.isVisible();
			panel.setOpaque(false);
			panel.setVisible(true);
			panel.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));			
			frame.setGlassPane(panel);
			frame.repaint();
		} else {
			window = getAncestorWindow(component);
			oldCursor = window.getCursor();
			window.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));			
			window.repaint();
		}
		
		
		// The runnable runs on the calling thread. The finally block restores the glass pane's
		// opacity, visibility and cursor even if it throws.
		try {
			runnable.run();
		} finally {
			if (frame != null) {
				final JPanel panel = (JPanel) frame.getGlassPane();
				panel.setOpaque(wasOpaque);
				panel.setVisible(wasVisible);
				// The glass pane gets back the frame's previous cursor, not its own previous
				// cursor.
				panel.setCursor( oldCursor );
				frame.setGlassPane(panel);
			} else {
				window.setCursor( oldCursor );
			}
		}
	}
	
	

	/**
	 * Enclose text in <i>...</i> tags
	 * @param text  input text
	 * @return text emphasised with italics tags
	 */
	public static String toItalic( String text ) {
		return "<html><i>" + text + "</i></html>";
	}
	
/**
 * Creates an informative component showing description according to DRS	
 */
	public static JComponent createInstructiveTextComponent(final String description) {
		return createInstructiveTextComponent(description, null);
	}
	

	/**
	 * Creates an informative component showing description according to DRS	
	 * @param description  Descriptive text
	 * @param bgColor  Background colour
	 */
		public static JComponent createInstructiveTextComponent(final String description, final Color bgColor) {
			final IconText iconText = new IconText(INFO_ICON, description, 10);
			iconText.setPadding(10);
			
			iconText.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
			// With a background colour, the empty padding border is replaced by an untitled titled
			// border. Without one, the component is transparent.
			if (bgColor != null) {
				iconText.setBackground(bgColor);
				iconText.setBorder(BorderFactory.createTitledBorder(""));
			} else {
				iconText.setOpaque(false);
			}
			
			return iconText;
		}
	
		public static JComponent createInstructiveHTMLComponent(final String description) {
			final JLabel label = new JLabel("<HTML><BODY><TABLE width=100%><TR><TD>" + description + " </TD></TR></TABLE></BODY></HTML>", INFO_ICON, SwingConstants.LEADING);
			return label;
		}
	
	/**
	 * Answers a JLabel clone appears as if there was a lable except this one can lay over a multi line text
	 * 
	 * The current implementation use JTextArea.
	 * Useful for labels at the top of a window containing more that one line.
	 * 
	 * @param title  text to display
	 * @return a read-only, wrapping text area
	 */
	public static JTextArea createWrapableLabel(final String title)
	{
		final JTextArea label = new JTextArea(title);
		label.setEditable(false);
		label.setOpaque(false);
		label.setWrapStyleWord(true);
		label.setLineWrap(true);
		// The label is disabled so it cannot be edited or focused like a field. The disabled
		// colour is set to the normal foreground first so the text does not render greyed out.
		label.setDisabledTextColor(label.getForeground());
		label.setEnabled(false);
		label.setFocusable(false); // Ignored in the default traversal policy
		return label;
	}
	
	/**
	 * Create a horizontal divider
	 * @param height divider height
	 * @return a horizontal line divider
	 */
	public static JPanel createHorizontalLineDivider(final int height){
		final JPanel horizontalDividerPanel = new JPanel(){
			public Dimension getMinimumSize() {
				return new Dimension(0, 1);
			}
			public Dimension getMaximumSize() {
				return new Dimension(Integer.MAX_VALUE, height);
			}
			public void paintComponent(final Graphics graphics) {
				super.paintComponent(graphics);
				final int x1 = 0;
				final int x2 = getWidth();
				// The line is drawn across the full width at the vertical middle. The minimum
				// height is 1 and the maximum height is the given height.
				final int y = getHeight() / 2;
				graphics.setColor(DIVIDER_COLOUR);
				graphics.drawLine(x1, y, x2, y);
			}
		};
		horizontalDividerPanel.setOpaque(false);
		return horizontalDividerPanel;
	}
	
	/**
	 * Create a vertical divider
	 * @param width divider width
	 * @return a vertical line divider
	 */
	public static JPanel createVerticalLineDivider(final int width){
		final JPanel verticalDividerPanel = new JPanel(){
			public Dimension getMinimumSize() {
				return new Dimension(1, 0);
			}
			public Dimension getMaximumSize() {
				return new Dimension(width, Integer.MAX_VALUE);
			}
			public void paintComponent(final Graphics graphics) {
				super.paintComponent(graphics);
				final int x = getWidth() / 2;
				// The line covers the middle 80% of the height. For example, a height of 50 draws
				// from y=5 to y=45.
				final int y1 = (int)Math.floor(1d * getHeight() / 10d);
				final int y2 = (int)Math.ceil(9d * getHeight() / 10d);
				graphics.setColor(DIVIDER_COLOUR);
				graphics.drawLine(x, y1, x, y2);
			}
		};
		verticalDividerPanel.setOpaque(false);
		return verticalDividerPanel;
	}
	
	public static final void setErrorHighlight(final JComponent c, final Severity severity)
	{
		ValidateUtils.setUIForValidationState(c, severity);
	}
	
	public static final JEditorPane createHTMLDisplayComponent(final String htmlString)
	{
		final JEditorPane editorPane = new JEditorPane();
		editorPane.setContentType("text/html");
		editorPane.setEditable(false);
		editorPane.setOpaque(false);
		// The caret's install is a no-op, so it never registers its mouse and focus listeners.
		// Clicks therefore neither place a caret nor select text.
		editorPane.setCaret(new DefaultCaret() {
			@Override
			public void install(JTextComponent c) {
			}
		});
		
		// Makes the HTML render with the component's own font and foreground instead of the HTML
		// defaults.
		editorPane.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
		editorPane.setText(htmlString);
		return editorPane;
	}
	
	/**
	 * Determine the size of the current screen
	 * @return screen dimensions
	 */
	public static final Dimension getScreenDimension() {
		final GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
		final GraphicsConfiguration gConfig = env.getDefaultScreenDevice().getDefaultConfiguration();
		return gConfig.getBounds().getSize();
	}
	
	/**
	 * Convert translucent image to buffered image format.
	 * @param image
	 * @return converted image
	 */
	public static BufferedImage createBufferedImageFromTranslucentImage(Image image) {
		
        // Already buffered images are returned as is, not copied.
        if (image instanceof BufferedImage) {
            return(BufferedImage)image;
        }
		
		// Ensure the image is fully loaded.
		image = (new javax.swing.ImageIcon(image)).getImage();
		
		BufferedImage bimage = null;
		
		final GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        
		try {
			final int transparency = Transparency.TRANSLUCENT;
			final GraphicsDevice gs = ge.getDefaultScreenDevice();
			final GraphicsConfiguration gc = gs.getDefaultConfiguration();
			bimage = gc.createCompatibleImage(image.getWidth(null), image.getHeight(null), transparency);

		} catch (final HeadlessException e) {
			// The system does not have a screen
		}
        
		// Reached when there is no screen (HeadlessException). A plain ARGB image keeps the alpha
		// channel instead.
		if (bimage == null) {
			// Create a buffered image with an alpha channel
			final int type = BufferedImage.TYPE_INT_ARGB;
			bimage = new BufferedImage(image.getWidth(null), image.getHeight(null), type);
		}
        
		// Copy image to buffered image
		final Graphics g = bimage.createGraphics();
        
		// Paint the image onto the buffered image
		g.drawImage(image, 0, 0, null);
		g.dispose();
        
		return bimage;
	}
	

	
	/**
	 * Type-safe UIManager accessors that fall back to the supplied default
	 * when no value is stored for the key.
	 */
	
	public static class UIManager extends javax.swing.UIManager {
		
		public static Border getBorder(final Object key, final Border defaultBorder) {
			// The two-argument overloads call the inherited one-argument lookups and substitute
			// the default only when the stored value is null.
			final Border border = getBorder(key);
			if (border == null) {
				return defaultBorder;
			}
			else {
				return border;
			}
		}
		
		public static Color getColor(final Object key, final Color defaultColor) {
			final Color color = getColor(key);
			if (color == null) {
				return defaultColor;
			}
			else {
				return color;
			}
		}
		
		public static Font getFont(final Object key, final Font defaultFont) {
			final Font font = getFont(key);
			if (font == null) {
				return defaultFont;
			}
			else {
				return font;
			}
		}
		
		public static Icon getIcon(final Object key, final Icon defaultIcon) {
			final Icon icon = getIcon(key);
			if (icon == null) {
				return defaultIcon;
			}
			else {
				return icon;
			}
		}
		
		public static Insets getInsets(final Object key, final Insets defaultInsets) {
			final Insets insets = getInsets(key);
			if (insets == null) {
				return defaultInsets;
			}
			else {
				return insets;
			}
		}
		
		public static Boolean getBoolean(final Object key, final Boolean defaultBoolean) {
			final Boolean b = get(key) instanceof Boolean ? (Boolean) get(key) : null;
			if (b == null) {
				return defaultBoolean;
			} else {
				return b;
			}
		}
		
	}
	
	/**
	 * Create a focus listener which will trigger the supplied action on focus lost.
	 * @param action  the action which is triggered
	 * @return action which is triggered on focus lost
	 */
	public static FocusListener createActionTriggeringFocusListener(final Action action) {
		final FocusListener actionTriggeringFocusListener = new FocusAdapter() {
			@Override
			public void focusLost(final FocusEvent focusEvent) {
				// Temporary focus loss, for example when the window is deactivated or a popup
				// opens, does not trigger the action.
				if (focusEvent.isTemporary()) {
					return;
				}
				action.actionPerformed(toActionEvent(focusEvent));
			}
		};

		return actionTriggeringFocusListener;
	}
	
	/**
	 * Create a change listener which will trigger the supplied action on state change.
	 * @param action  the action which is triggered.
	 * 
	 * @return  action which is triggered on state change.
	 */
	public static ChangeListener createActionTriggeringChangeListener(final Action action) {
		final ChangeListener actionTriggeringChangeListener = new ChangeListener() {
			public void stateChanged(final ChangeEvent changeEvent) {
				action.actionPerformed(toActionEvent(changeEvent));
			}
		};
		
		return actionTriggeringChangeListener;
	}

	public static ActionEvent toActionEvent(final EventObject event) {
		// The command is the button's action command, else the component's name (which may be
		// null), else the source's toString().
		String command = event.getSource().toString();
		if (event.getSource() instanceof AbstractButton) {
			command = ((AbstractButton) event.getSource()).getActionCommand();
		} else if (event.getSource() instanceof JComponent) {
			command = ((JComponent) event.getSource()).getName();
		}
		final ActionEvent actionEvent = new ActionEvent(event.getSource(), ActionEvent.ACTION_PERFORMED, command);
		return actionEvent;
	}	
	
	
	public static File appendExtension(final File file, final JFileChooser fileChooser) {
		if (file == null) {
			return null;
		}
		if (fileChooser == null 
				|| (fileChooser != null && (fileChooser.getFileFilter() == null || (fileChooser.getFileFilter() != null && fileChooser.getFileFilter().getDescription() == null))))
		{
			return file;
		}
		String filename = file.getName();
		
		// handle case where file ends in a stop.
		while (filename.endsWith(".")) {
			filename = filename.substring(0, filename.length() - 1);
		}
		
		int lastFullStopIndex = filename.lastIndexOf('.');
		// A name that already contains a '.' is returned unchanged, with any trailing stops still
		// on it.
		if (lastFullStopIndex >= 0) {
			return file;
		}
		// The extension is taken from the filter description. For example, "Text files (*.txt)"
		// becomes "Text files (*.txt" after the ')' is blanked and the text trimmed, and the last
		// '.' gives ".txt".
		String fileFilterDescription = fileChooser.getFileFilter().getDescription();
		fileFilterDescription = fileFilterDescription.replace(')', ' ').trim();
		lastFullStopIndex = fileFilterDescription.lastIndexOf('.');
		if (lastFullStopIndex <= 0) {
			return file;
		}
		final String fileFilterExtension = fileFilterDescription.substring(lastFullStopIndex);
		// Wildcard extensions such as ".*" from an "All files (*.*)" filter are not appended.
		if (fileFilterExtension.contains("?") || fileFilterExtension.contains("*")) {
			return file;
		}
		
		for (int i = 0; i < fileFilterExtension.length(); i++) {
			if (Character.isWhitespace(fileFilterExtension.charAt(i))) {
				return file;
			}
		}
		
		// The new file is rebuilt in the same parent directory from the stripped name plus the
		// filter extension. If the parent is not an existing directory, the original file is
		// returned.
		final File oldPath = new File(file.getParent());
		
		if (!oldPath.isDirectory()) {
			return file;
		}
		
		final File newFile = new File(oldPath, filename + fileFilterExtension);
		return newFile;
	}
	

	/**
	 * Commits any pending edit in a JTable or JSpinner, say, so that its value
	 * is retrieved by the user (e.g. a button press) instead of the editor's 
	 * value.
	 */
	public static void commitAnyPendingEdit() 
	{
		final KeyboardFocusManager kfm = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		
		// if the user is typing into a cell, pressing the save button allows saving of the edit - but does not take
		// the value into the model itself, at this point, the user cell is still an editor - we must commit the changes.
		final Component c =  kfm.getPermanentFocusOwner();
		
		if (c != null) {
			commitIfEditor(c);
		}
	}
	
	/**
	 * Attempts to persist the component in it's containing component, if it is a JTable, a JSpinner or a JTree.
	 * @param component   the component to commit within it's container.
	 */
	public static final void commitIfEditor(Component component) {
		
		// Walks up the ancestors until it reaches a JTable, JSpinner or JTree. A spinner's focused
		// text field sits a few levels below the spinner, so the recursion still finds it.
		final Component parent = component.getParent();
                if (parent == null) {
                    return;
                }
		
		if (parent instanceof JTable) {
			final JTable table = (JTable) parent;
			table.getCellEditor().stopCellEditing();
		} else { 
			if (parent instanceof JSpinner) {
				final JSpinner spinner = (JSpinner) parent;
				try {
					spinner.commitEdit();
				} catch (final ParseException e) {
					// An unparsable spinner edit is only printed, and the spinner keeps its last
					// committed value.
					System.err.println(e);
				}
				
			} else if (parent instanceof JTree) {
				final JTree tree = (JTree) parent;
				tree.getCellEditor().stopCellEditing();
			} else {
				commitIfEditor(parent);
			}
		}
	} 
	
	public static String toHtml(final String message) {
		String html = wrapLabelText(new JLabel(), message, ERROR_DIALOG_TABLE_WIDTH);
		// The order matters. Wrapping runs first and inserts "\n" at line ends, then escapeHTML
		// turns those into <br> and every space into &nbsp;. Because the spaces become
		// non-breaking, the HTML renderer does not re-wrap, so line breaks come only from
		// wrapLabelText.
		html = "<HTML><BODY WIDTH=" + ERROR_DIALOG_TABLE_WIDTH + ">" + escapeHTML(html) + "</BODY></HTML>";
		return html;
	}
	
	/**
	 * Debugging aid that overwrites the border of every descendant JComponent. Red means the
	 * preferred size exceeds the actual size (squeezed), blue means it is smaller (stretched), and
	 * green means they are equal. Top and bottom edges show width and left and right edges show
	 * height. Children are coloured before their parent's remaining siblings, depth first.
	 */
	public static void colourConstraints(final JComponent component) {
		final Component [] children = component.getComponents();
		
		for (final Component child : children) {
			if (child instanceof JComponent) {
				final JComponent jChild = (JComponent) child;
				colourConstraints(jChild);
				
				// JViewport rejects any non-null border with an IllegalArgumentException, so
				// viewports are skipped.
				if (!(jChild instanceof JViewport)) {

					Color widthColour = Color.GREEN;
					Color heightColour = Color.GREEN;
					
					// Components with no preferred size keep green on both axes.
					if (jChild.getPreferredSize() != null && jChild.getPreferredSize().width > jChild.getSize().width) {
						widthColour = Color.RED;
					}
					if (jChild.getPreferredSize() != null && jChild.getPreferredSize().width < jChild.getSize().width) {
						widthColour = Color.BLUE;
					}
					if (jChild.getPreferredSize() != null && jChild.getPreferredSize().height > jChild.getSize().height) {
						heightColour = Color.RED;
					}
					if (jChild.getPreferredSize() != null && jChild.getPreferredSize().height < jChild.getSize().height) {
						heightColour = Color.BLUE;
					}
					
					jChild.setBorder(new TwoColourBorder(widthColour, heightColour));
					
					
				}
			}
		}
	}
	

	private static class JOptionPaneInvoker implements Runnable {

		private Component parentComponent;
		private Object message;
		private String title;
		private int optionType;
		private int messageType;
		/**
		 * Stays CANCEL_OPTION until run() completes, which is the answer showConfirmDialog reports
		 * when the dialog never ran.
		 */
		private int option = JOptionPane.CANCEL_OPTION;
		
		public JOptionPaneInvoker(final Component parentComponent, final Object message, final String title,
				final int optionType, final int messageType) {
			this.parentComponent = parentComponent;
			this.message = message;
			this.title = title;
			this.optionType = optionType;
			this.messageType = messageType;
		}
		
		public void run() {
			option = JOptionPane.showConfirmDialog(parentComponent, message, title, optionType, messageType);
		}
		
		public int getOption() {
			return option;
		}
		
	}
	
    public static int showConfirmDialog(
            final Component parentComponent,
            final Object message, final String title,
            final int optionType, final int messageType) {
		// SwingUtilities.invokeAndWait throws an Error when called on the event dispatch thread,
		// so on that thread the dialog is shown directly.
		if (SwingUtilities.isEventDispatchThread()) {
			return JOptionPane.showConfirmDialog(parentComponent, message, title, optionType, messageType);
		} else {
			final JOptionPaneInvoker invoker = new JOptionPaneInvoker(parentComponent, message, title, optionType, messageType);
			try {
				SwingUtilities.invokeAndWait(invoker);
			} catch (final Exception e) {
				// We are now living without a safety net
			}
			// If invokeAndWait fails or is interrupted, this returns the initial CANCEL_OPTION
			// rather than throwing.
			return invoker.getOption();
		}
    }
    

    
	
	public static class TwoColourBorder implements Border
	{

		private Color mWidthColour;
		private Color mHeightColour;
		private final Insets INSETS = new Insets(1, 1, 1, 1);
		
		public TwoColourBorder(final Color widthColour, final Color heightColour)
		{
			super();
			mWidthColour = widthColour;
			mHeightColour = heightColour;
		}
		
		public void paintBorder(final Component c, final Graphics g, final int x, final int y, final int width, final int height) 
		{
			final Insets insets = getBorderInsets(c);

			Color oldColor = g.getColor();
			g.translate(x, y);

			// The top and bottom edges use the width colour and the left and right edges use the
			// height colour, each 1 px as set by INSETS.
			g.setColor(mWidthColour);
			g.fillRect(0, 0, width - insets.right, insets.top);
			g.fillRect(insets.left, height - insets.bottom, width - insets.left, insets.bottom);
			g.setColor(mHeightColour);
			g.fillRect(0, insets.top, insets.left, height - insets.top);
			g.fillRect(width - insets.right, 0, insets.right, height - insets.bottom);
			
			g.translate(-x, -y);
			g.setColor(oldColor);
		}

		public Insets getBorderInsets(Component c)
		{
			// Always the same Insets instance, so changing it alters every TwoColourBorder.
			return INSETS;
		}

		public boolean isBorderOpaque()
		{
			// Opaque because the fillRect calls cover the whole 1 px inset area.
			return true;
		}						
	}
	
	/**
	 * Utility method to add a scrollpane to a component.
	 * It sets the scrollpane background depending on the component background.
	 * 
	 * @param component
	 * @return
	 */
	public static JScrollPane addScrollPane(final JComponent component) {
		JScrollPane scrollPane = null;
		if(component == null)
		{
			scrollPane = new JScrollPane();
		} 
		else
		{
			scrollPane = new JScrollPane(component);		
			scrollPane.getViewport().setBackground(component.getBackground());	
		    final Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
			// The preferred size is the full screen less WINDOWS_TOOLBAR_HEIGHT. A null component
			// gets an empty scroll pane with no preferred size set.
			dim.setSize(dim.getWidth(), dim.getHeight() - WINDOWS_TOOLBAR_HEIGHT);		
			scrollPane.setPreferredSize(dim);
		}
		scrollPane.setOpaque(false);
		scrollPane.getViewport().setOpaque(false);
				
		return scrollPane;
	}
	
	public static Dimension getAvailableScreenSize()
	{
		final Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
		dim.setSize(dim.getWidth(), dim.getHeight() - WINDOWS_TOOLBAR_HEIGHT);				
		return dim;
	}
	
	public static Dimension getMinimumWindowSize()
	{
		final Dimension availableScreenSize = getAvailableScreenSize();
		// For example, a 1280x800 screen leaves 1280x760 available, which gives 1024x728. Smaller
		// screens cap each dimension at the available size.
		return new Dimension(Math.min(MINIMUM_WINDOW_SIZE.width, availableScreenSize.width), Math.min(MINIMUM_WINDOW_SIZE.height, availableScreenSize.height));
	}
	
	public static Dimension getPreferredDialogSize()
	{
		final Dimension screenSize = getAvailableScreenSize();
		// 75% of the available width and 80% of the available height. For example, a 1920x1080
		// screen gives 1920x1040 available, which yields 1440x832.
		return new Dimension((int)(screenSize.getWidth() * 0.75), (int)(screenSize.getHeight() * 0.8));
	}
	
    public static void invokeLater(final Runnable runnable)
    {
    	// Unlike SwingUtilities.invokeLater, this runs the task synchronously when already on the
    	// event dispatch thread. Callers on that thread therefore see its effects before this
    	// method returns.
    	if (SwingUtilities.isEventDispatchThread())
    	{
    		runnable.run();
    	}
    	else
    	{
    		SwingUtilities.invokeLater(runnable);
    	}
    }
    
    public static void invokeAndWait(final Runnable runnable)
    throws
    InterruptedException,
    InvocationTargetException
    {
    	// Runs directly on the event dispatch thread because SwingUtilities.invokeAndWait refuses
    	// to be called from it.
    	if (SwingUtilities.isEventDispatchThread())
    	{
    		runnable.run();
    	}
    	else
    	{
    		SwingUtilities.invokeAndWait(runnable);
    	}
    }
	
}
