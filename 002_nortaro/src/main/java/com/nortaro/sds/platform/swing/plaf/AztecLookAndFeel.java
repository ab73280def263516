/*
 * Extends the Windows look and feel with this package's UI delegates and with application-wide
 * colour, font, border and inset defaults. Swing calls initClassDefaults and initComponentDefaults
 * while it builds the defaults table, and each entry here replaces the Windows value stored under
 * the same key. installCustomUIResources is static and is called separately. It configures the
 * shared JIDE Office 2003 painter and installs the JIDE extension, and AztecMenuBarUI paints with
 * that same painter instance.
 */
package com.nortaro.sds.platform.swing.plaf;

import com.nortaro.sds.platform.swing.AztecTabbedPane;
import com.nortaro.sds.platform.swing.util.SDSFont;
import com.jidesoft.plaf.LookAndFeelFactory;
import com.jidesoft.plaf.office2003.Office2003Painter;
import com.sun.java.swing.plaf.windows.WindowsLookAndFeel;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.plaf.InsetsUIResource;

/**
 * This "Look and Feel" at present, just indicates the new "Aztec" UI which is currently based on the existing "Windows" UI.</br>
 *
 */

public class AztecLookAndFeel extends WindowsLookAndFeel
{
	private static final long serialVersionUID = 1429258933908317774L;

	//allows for custom UI delegates
	@Override
	protected void initClassDefaults(UIDefaults table)
	{
		// The superclass fills the table first, so the pairs below override the Windows delegates
		// for the same keys.
		super.initClassDefaults(table);
		String plafPackageName = "com.nortaro.sds.platform.swing.plaf.";
		// Alternating pairs: a UI class ID, then the fully qualified delegate class, which Swing
		// loads and instantiates through its static createUI. ButtonUI and ToggleButtonUI both map
		// to AztecButtonUI, as TextFieldUI and FormattedTextFieldUI both map to AztecTextFieldUI.
		final Object[] uiDefaults = {
			"TextFieldUI", plafPackageName + "AztecTextFieldUI", 
			"ButtonUI", plafPackageName + "AztecButtonUI", 
			"ToggleButtonUI", plafPackageName + "AztecButtonUI", 
			"FormattedTextFieldUI", plafPackageName + "AztecTextFieldUI",
			"TextAreaUI", plafPackageName + "AztecTextAreaUI",
			"ComboBoxUI", plafPackageName + "AztecComboBoxUI",
			"TabbedPaneUI", plafPackageName + "AztecTabbedPaneUI",
			"MenuBarUI", plafPackageName + "AztecMenuBarUI",
		};
		
		table.putDefaults(uiDefaults);
	}
	
	public static void installCustomUIResources(){
		
		// The shared Office2003Painter is configured first, with native mode off and the Metallic
		// colour name, and the Office 2003 style extension is installed afterwards.
		Office2003Painter.setNative(false);
		((Office2003Painter)Office2003Painter.getInstance()).setColorName("Metallic");
		LookAndFeelFactory.installJideExtension(LookAndFeelFactory.EXTENSION_STYLE_OFFICE2003);
	}
	
	//custom defaults
	@Override
	protected void initComponentDefaults(UIDefaults table) 
	{
		// The Windows component defaults go in first, so any key repeated below replaces the
		// Windows value.
		super.initComponentDefaults(table);
		int emptyBorderSize = 4;
		// Fully transparent 4 px matte border, used as padding in the table cell borders below.
		// TextField.border is read from the UIManager at the time of the call,
		// not from this table.
		final Border emptyBorder = BorderFactory.createMatteBorder(emptyBorderSize, emptyBorderSize, emptyBorderSize, emptyBorderSize, new Color(225, 225, 225, 0));

		// Alternating key and value pairs. BlanketColor has an alpha of 175 out of 255, so it is
		// partly transparent, and NavigatorTabPanel.background has an alpha of 0, so it is fully
		// transparent. Button.textShiftOffset becomes BasicButtonUI's default text shift, which
		// AztecButtonUI applies in installDefaults. The TabbedPane insets are InsetsUIResource
		// values, so Swing replaces them when the look and feel changes.
		final Object[] uiDefaults = {
				// put/override all UIDefaults here
				"Workspace.background", Color.WHITE,
				"borderColor", new Color(0, 69, 137),
				"errorBorder", BorderFactory.createLineBorder(Color.RED, 2), 
				"toolbarBorder", BorderFactory.createMatteBorder(1, 1, 1, 1, new Color(69, 89, 122)),

				"ToolBarBackground", new Color(194, 207, 229),
				"BlanketColor", new Color(183, 198, 224, 175),

				"Button.textShiftOffset", 1, // Move the title 1 pixel to the right and down 1 pixel when pressed
				"Button.font", SDSFont.BUTTON, //Button labels
				"CheckBox.font", SDSFont.DIALOGUE_TEXT,
				"ComboBox.font", SDSFont.DIALOGUE_TEXT, //Combo Boxes, File Chooser 
				"EditorPane.font", SDSFont.TEXT_ENTRY_FOCUSED, 
				"FormattedTextField.font", SDSFont.TEXT_ENTRY_FOCUSED, 
				"List.font", SDSFont.DIALOGUE_TEXT,
				"RadioButton.font", SDSFont.DIALOGUE_TEXT,
				"Spinner.font", SDSFont.TEXT_ENTRY_FOCUSED,
				"Table.selectionForeground", Color.BLACK,
				"Table.selectionBackground", new Color(186, 208, 252),
				"Table.rolloverBackground", new Color(220, 238, 250),
				"Table.font", SDSFont.TABLE_DATA,
				"Table.evenRowBackground", new Color(217, 224, 236),
				"Table.oddRowBackground", new Color(255, 255, 255),
				"Table.gridColor", new Color(10, 66, 133),
				"Table.editableTextFieldCellBorder", new CompoundBorder(emptyBorder, UIManager.getBorder("TextField.border")),
				"Table.uneditableTextFieldCellBorder", BorderFactory.createEmptyBorder(6, 6, 6, 6),
				"Table.errorTextFieldCellBorder", new CompoundBorder(emptyBorder, BorderFactory.createLineBorder(Color.RED, 2)),
				"TableHeader.font", SDSFont.TABLE_HEADING, //Column Headings for Tables and Lists (Title Case here)
				"TableHeader.background", new Color(179, 191, 208),
				"TextArea.font", SDSFont.TEXT_ENTRY_FOCUSED,
				"TextField.font", SDSFont.TEXT_ENTRY_FOCUSED,
				"TextPane.font", SDSFont.TEXT_ENTRY_FOCUSED,
				"TitledBorder.font", SDSFont.PANEL_HEADING,
				"ToolTip.font", SDSFont.TOOL_TIP,
				
				"EditorTitleBarLabelColor", new Color(255, 212, 11),
				"active", new Color(254, 255, 190),
				"PageDescriptionBackground", new Color(255, 255, 204),
				"TabbedPaneBackground", Color.WHITE,
				"WizardColorTabbedPaneBackground", new Color(2,53,104),
				"ActiveTextFieldBackground", new Color(254, 255, 190),
				
				"DescriptionBackground", Color.WHITE,
				
				"SelectedTabPanelForeground", Color.BLACK,
				
				"UnSelectedTabPanelForeground", Color.BLACK,
				
				"WelcomePageBackground", new Color(0,50,103),
				
				"ExperimentPanelHeaderBackground", new Color(2,53,104),
				
				"InfoValueForeground", new Color(255, 212, 11),
				"InfoLabelForeground", Color.WHITE,
				
				"NavigatorHeadingForeground", Color.WHITE,
				
				"wizardGrouping.background", new Color(234, 234, 234), //Very light grey, almost white
				"universalBlue", new Color(2,53,104),
				"Export.background", Color.WHITE,
				
				"mandatory.foreground", Color.RED, 
				
				"runProgressBar.foreground", new Color(153,179,205), //Light blue
				
				"GroupingPanel.background", new Color(0, 69, 137), //Dark blue
				"GroupingPanel.foreground", Color.WHITE,
				"OptionPane.background", Color.WHITE,
				
				"ToolBar.highlight", Color.WHITE.brighter(),
				"ToolBar.background", Color.WHITE,
				"ToolBar.darkShadow", Color.WHITE.darker().darker(),
				"ToolBar.shadow", Color.WHITE.darker(),
				"ToolBar.buttonFont", SDSFont.TOOLBAR,
				
				//Navigator
				"Navigator.titleForeground", Color.WHITE,
				"NavigatorTabPanel.background", new Color(90, 120, 155, 0),
				"NavigatorTabPanel.borderColor", Color.WHITE, 
				"NavigatorTabPanel.foreground", Color.WHITE,
				"NavigatorTabPanel.selectedForeground", new Color(255, 212, 11),
				
				"Label.font", SDSFont.DIALOGUE_TEXT,
				"Panel.background", Color.WHITE,
				"Panel.font", SDSFont.DIALOGUE_TEXT,
				"Panel.titleFont", SDSFont.PANEL_HEADING,
				
				"SplashScreen.background", new Color(0, 50, 103), //Dark blue
				"SplashScreen.foreground", new Color(0, 37, 156),
				"SplashScreen.font", SDSFont.SPLASH_SCREEN,
				"SplashScreen.Tip.font", SDSFont.SPLASH_SCREEN_TIP, 
			
				//TabbedPane
				"TabbedPane.background", Color.WHITE,
				"TabbedPane.foreground", new Color(0, 37, 73), //Dark blue
				"TabbedPane.font", SDSFont.TABBED_PANE,
				"TabbedPane.contentBorderInsets", new InsetsUIResource(3, 3, 3, 3),
				"TabbedPane.tabAreaInsets", new InsetsUIResource(3, 2, 0, 2),
				"TabbedPane.tabInsets", new InsetsUIResource(2, 9, 1, 9),
				"TabbedPane.selectedTabPadInsets", new InsetsUIResource(0, 0, 0, 0),
				
				"TabbedPane.tabArcSize", 12, 
				"TabbedPane.selectionBarColour", new Color(255, 212, 11), //Yellow-ish
				"TabbedPane.rolloverBarColour", new Color(31, 120, 150), //blue-gray-bluish
				"TabbedPane.barThickness", 4,
				"TabbedPane.selectedTabBold", true,
				"TabbedPane.style", AztecTabbedPane.Style.TABS_OVER_OUTER_BORDER,
				"TabbedPane.unselectedTabTextColour", new Color(0, 100, 200),
				"TabbedPane.unselectedTabBackgroundColour", new Color(217, 224, 236),
				
				//TabLikePanel
				"TablikePanel.background", new Color(255, 250, 205), //Pale yellow
				"TablikePanel.titleFont", SDSFont.PANEL_HEADING,
			};

		// Each pair is stored under its key, replacing any value the superclass put there.
		table.putDefaults(uiDefaults);
	}
	
	
	@Override
	public String getName()
	{
		return "Aztec";
	}

	@Override
	public String getDescription()
	{
		return "Aztec/SDS Look and Feel";
	}
}
