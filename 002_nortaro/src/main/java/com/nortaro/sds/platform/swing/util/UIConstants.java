/*
 * Central colors and borders for the Swing UI come in two kinds. Plain constants and a few derived
 * values (BORDER_COLOUR, BLANKET_COLOR, WIZARD_CONTENT_BORDER) are fixed once, when the class is
 * first loaded. The getter methods instead ask UIManager for a named key on every call and use a
 * hard-coded color only when that key is unset, so defaults installed by a later look-and-feel
 * refresh show up on the next call. WizardColorTheme and three anonymous ColorTheme instances
 * supply tab, title and rounded-panel colors for different areas. Static fields are initialised in
 * source order, and the static block depends on that order.
 */
package com.nortaro.sds.platform.swing.util;

import java.awt.Color;

import javax.swing.BorderFactory;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class UIConstants {

	/** Default rounded border height */
	public static final int ROUNDED_BORDER_DEFAULT_ARC_HEIGHT = 24;

	/* -----------------------------------------------------------------------------------------------------------------
	 * Rounded Panels and Highlight Panels
	 * ----------------------------------------------------------------------------------------------------------------*/
	/** Background of selected panel in a page */
	public static final Color ROUNDED_HIGHLIGHT_PANEL_BACKGROUND = Color.WHITE;
	/** Background color when pointer is hovering over panel, in a page */
	public static final Color ROUNDED_HIGHLIGHT_PANEL_BACKGROUND_HIGHLIGHTED = new Color(230, 243, 255);
	/** Border-color for selected panel in a page */
	public static final Color ROUNDED_HIGHLIGHT_PANEL_BORDER = new Color(31, 120, 150);
	/** Border-color for disabled selected panel in a page */
	public static final Color ROUNDED_HIGHLIGHT_PANEL_BORDER_DISABLED = Color.LIGHT_GRAY;

	/**
	 * Not referenced inside this class; REQUIRED_COLOR further down is a separate red (255,0,0),
	 * not an alias of this one.
	 */
	public static final Color MANDATORY_FIELD_LABEL_COLOR = new Color(204, 0, 0);

	/* -----------------------------------------------------------------------------------------------------------------
	 * Titled border colors
	 * ----------------------------------------------------------------------------------------------------------------*/
	public static final Color TITLED_BORDER_BLUE_COLOR = new Color(144, 175, 204);
	public static final Color TITLED_BORDER_ORANGE_COLOR = new Color(255, 153, 51);

	/**
	 * Same RGB as ROUNDED_HIGHLIGHT_PANEL_BACKGROUND_HIGHLIGHTED but a distinct Color object, so
	 * equals() treats the two as equal while == does not.
	 */
	public static final Color PALE_BLUE_COLOR = new Color(230, 243, 255);
	public static final Color PALE_GREEN_COLOR = new Color(232, 247, 205);

	/* -----------------------------------------------------------------------------------------------------------------
	 * Selectable panel colors.
	 * ----------------------------------------------------------------------------------------------------------------*/
	/** Standard background for a de-selected selectable card */
	public static final Color SELECTABLE_PANEL_DESELECTED_BACKGROUND_COLOR = new Color(234, 234, 234);
	/** Standard background for a selected selectable card e.g. LoadCycleCard in instrument profile panel */
	public static final Color SELECTABLE_PANEL_SELECTED_BACKGROUND_COLOR = new Color(51, 51, 153);

	/** Default selectable panel border, usually for a title label */
	public static final Border SELECTABLE_PANEL_DEFAULT_LABEL_BORDER = BorderFactory.createEmptyBorder(5, 5, 5, 5);

	/** Colour for required field label */
	public static final Color REQUIRED_COLOR = Color.RED;

	/* -----------------------------------------------------------------------------------------------------------------
	 * General color definitions.
	 * ----------------------------------------------------------------------------------------------------------------*/
	/** Azteca Gold */
	public static final Color AZTEC_GOLD = new Color(255, 212, 11);
	public static final Color SANDY_BROWN = new Color(244, 164, 96);

	/** States the description value (header) */
	public static final Color INFO_HEADER_LABEL = AZTEC_GOLD;
	/** Exp. title i.e. Name of experiment */
	public static final Color INFO_HEADER_DATA = Color.WHITE;
	public static final Color THAT_NAVY_BLUE = new Color(0, 37, 73);
	/**
	 * Same RGB (31,120,150) as ROUNDED_HIGHLIGHT_PANEL_BORDER. ROLLOVER_COLOR below shares this
	 * exact instance.
	 */
	public static final Color THAT_AQUA = new Color(31, 120, 150);

	/**
	 * Copies the reference, so ROLLOVER_COLOR == THAT_AQUA is true. Being resolved at class load,
	 * it never follows later UIManager changes.
	 */
	public static final Color ROLLOVER_COLOR = THAT_AQUA;
	/**
	 * Resolved once at class load through SwingUtil, with the key "borderColor" and a fallback of
	 * (0,69,137). The grouping-header getters fall back to this field, so they inherit whatever
	 * value was fixed here.
	 */
	public static final Color BORDER_COLOUR = SwingUtil.UIManager.getColor("borderColor", new Color(0, 69, 137));

	/** Wizard content border i.e. outside the tabs pane */
	public static Border WIZARD_CONTENT_BORDER = null;
	/**
	 * Evaluated once at class load. When "BlanketColor" is unset, the fallback has alpha 175 of
	 * 255 (about 69% opaque), so content beneath it stays partly visible.
	 */
	public static final Color BLANKET_COLOR = UIManager.getColor("BlanketColor") == null ? new Color(183, 198, 224, 175) : UIManager.getColor("BlanketColor");

	/* -----------------------------------------------------------------------------------------------------------------
	 * Node navigator
	 * ----------------------------------------------------------------------------------------------------------------*/
	public static Color getPageDescriptionBackground() {
		// Looked up on every call rather than cached, so a changed "PageDescriptionBackground"
		// default takes effect on the next call.
		Color color = UIManager.getColor("PageDescriptionBackground");
		if (color == null) {
			// A new Color is created each time the key is unset, so callers should compare results
			// with equals(), not ==.
			color = new Color(255, 255, 204);
		}
		return color;
	}

	/**
	 * This field must stay above the static block. Static initialisers run in source order, so
	 * moving it below the block would leave WIZARD_THEME null there, and class loading would fail
	 * with an ExceptionInInitializerError.
	 */
	public static WizardColorTheme WIZARD_THEME = new WizardColorTheme();

	static {
		/** defines color for wizard contents (i.e. above the tabs pane but still part of the wizard) */
		Border wizardContentBorder1 = BorderFactory.createMatteBorder(3, 3, 3, 3, WIZARD_THEME.getHighlightedTabBackground());
		// The keys "HighlightedTabBackground" and "WizardColorTabbedPaneBackground" are read only
		// here, at class load. A later look-and-feel change does not rebuild this border.
		Border wizardContentBorder2 = BorderFactory.createMatteBorder(2, 2, 2, 2, WIZARD_THEME.getTabbedPaneBackground());
		// createCompoundBorder(outside, inside) paints its first argument outermost, so the 3 px
		// highlighted band surrounds the 2 px pane-colored band.
		Border wizardContentBorder3 = BorderFactory.createCompoundBorder(wizardContentBorder1, wizardContentBorder2);
		Border wizardContentBorder4 = BorderFactory.createEmptyBorder(8, 8, 8, 8);
		// From the outside in, the result is a 3 px band, a 2 px band and 8 px of empty padding.
		// That gives an inset of 3 + 2 + 8 = 13 px on each side of the wizard content.
		WIZARD_CONTENT_BORDER = BorderFactory.createCompoundBorder(wizardContentBorder3, wizardContentBorder4);
	}


	/**
	 * Every getter checks its own UIManager key first and uses a fixed fallback only when the key
	 * is unset, so a look and feel can restyle any single wizard color without touching the
	 * others.
	 */
	public static class WizardColorTheme implements ColorTheme {

		public static final Color HIGHLIGHTED_TAB_BACKGROUND = AZTEC_GOLD;
		public static final Color HIGHLIGHTED_TAB_FOREGROUND = Color.BLACK;
		public static final Color NORMAL_TAB_BACKGROUND = new Color(214, 214, 214);
		public static final Color NORMAL_TAB_FOREGROUND = Color.BLACK;
		public static final Color TABBED_PANE_BACKGROUND = new Color(2, 53, 104);
		/**
		 * Same RGB as TABBED_PANE_BACKGROUND but with alpha 0, so it is fully transparent and
		 * painting with it leaves the pixels below unchanged.
		 */
		public static final Color TABBED_PANE_TRANSPARENT_BACKGROUND = new Color(2, 53, 104, 0);
		/**
		 * Alpha 150 of 255, so the tab color underneath shows through.
		 */
		public static final Color HOVERED_TAB_BACKGROUND = new Color(160, 173, 184, 150);

		/**
		 * Reads "WizardColorTabbedPaneBackground", not "TabbedPaneBackground". The outer
		 * getTabbedPaneBackground reads the latter and falls back to white, so the two can return
		 * different colors.
		 */
		public Color getTabbedPaneBackground() {
			Color color = UIManager.getColor("WizardColorTabbedPaneBackground");
			if (color == null) {
				color = TABBED_PANE_BACKGROUND;
			}
			return color;
		}

		/**
		 * Unlike the getter above, this one uses an unprefixed key,
		 * "TabbedPaneTransparentBackground".
		 */
		public Color getTabbedPaneTransparentBackground() {
			Color color = UIManager.getColor("TabbedPaneTransparentBackground");
			if (color == null) {
				color = TABBED_PANE_TRANSPARENT_BACKGROUND;
			}
			return color;
		}

		@Override
		public Color getRoundedPanelColor() {
			Color color = UIManager.getColor("WizardColorThemeRoundedPanelColor");
			if (color == null) {
				color = Color.WHITE;
			}
			return color;
		}

		@Override
		public Color getNormalTabForeground() {
			Color color = UIManager.getColor("NormalTabForeground");
			if (color == null) {
				color = NORMAL_TAB_FOREGROUND;
			}
			return color;
		}

		@Override
		public Color getNormalTabBackground() {
			Color color = UIManager.getColor("NormalTabBackground");
			if (color == null) {
				color = NORMAL_TAB_BACKGROUND;
			}
			return color;
		}

		/**
		 * This getter and getNormalTabBackgroundRight form a left/right pair. With both keys unset
		 * they give semi-transparent grays (alpha 165) running from (192,192,192) to
		 * (227,227,227).
		 */
		public Color getNormalTabBackgroundLeft() {
			Color color = UIManager.getColor("NormalTabBackgroundLeft");
			if (color == null) {
				color = new Color(192, 192, 192, 165);
			}
			return color;
		}

		public Color getNormalTabBackgroundRight() {
			Color color = UIManager.getColor("NormalTabBackgroundRight");
			if (color == null) {
				color = new Color(227, 227, 227, 165);
			}
			return color;
		}

		@Override
		public Color getHighlightedTabBackground() {
			Color color = UIManager.getColor("HighlightedTabBackground");
			if (color == null) {
				// The fallback is built inline rather than taken from HIGHLIGHTED_TAB_BACKGROUND,
				// so changing that constant does not change what this getter returns.
				color = new Color(253, 169, 31, 255);
			}
			return color;
		}

		/**
		 * The left fallback matches getHighlightedTabBackground's fallback. The right one is
		 * yellow (250,228,22), so unset keys give an orange-to-yellow pair.
		 */
		public Color getHighlightedTabBackgroundLeft() {
			Color color = UIManager.getColor("HighlightedTabBackgroundLeft");
			if (color == null) {
				color = new Color(253, 169, 31, 255);
			}
			return color;
		}

		public Color getHighlightedTabBackgroundRight() {
			Color color = UIManager.getColor("HighlightedTabBackgroundRight");
			if (color == null) {
				color = new Color(250, 228, 22, 255);
			}
			return color;
		}

		/**
		 * The fallback is opaque (alpha 255), unlike the HOVERED_TAB_BACKGROUND constant, which
		 * has alpha 150 and is not used by any getter in this class.
		 */
		public Color getHoveredTabBackground() {
			Color color = UIManager.getColor("HoveredTabBackground");
			if (color == null) {
				color = new Color(34, 94, 134, 255);
			}
			return color;
		}

		public Color getHoveredTabBackgroundLeft() {
			Color color = UIManager.getColor("HoveredTabBackgroundLeft");
			if (color == null) {
				color = new Color(34, 94, 134, 255);
			}
			return color;
		}

		/**
		 * The right end (28,138,164) differs from the left and plain hovered fallbacks, which both
		 * use (34,94,134).
		 */
		public Color getHoveredTabBackgroundRight() {
			Color color = UIManager.getColor("HoveredTabBackgroundRight");
			if (color == null) {
				color = new Color(28, 138, 164, 255);
			}
			return color;
		}

		@Override
		public Color getHighlightedTabForeground() {
			Color color = UIManager.getColor("HighlightedTabForeground");
			if (color == null) {
				color = HIGHLIGHTED_TAB_FOREGROUND;
			}
			return color;
		}

		@Override
		public Color getDisabledTabForeground() {
			Color color = UIManager.getColor("DisabledTabForeground");
			if (color == null) {
				// White by default, the same as getRoundedPanelColor's fallback.
				color = Color.WHITE;
			}
			return color;
		}

		@Override
		public Color getTitleForeground() {
			Color color = UIManager.getColor("TitleForeground");
			if (color == null) {
				// Falls back to the outer THAT_NAVY_BLUE, as getDescriptionForeground does, so
				// wizard titles and descriptions default to the same navy.
				color = THAT_NAVY_BLUE;
			}
			return color;
		}

		public Color getTitleBackground() {
			Color color = UIManager.getColor("TitleBackground");
			if (color == null) {
				color = Color.WHITE;
			}
			return color;
		}

		public Color getDescriptionForeground() {
			Color color = UIManager.getColor("DescriptionForeground");
			if (color == null) {
				color = THAT_NAVY_BLUE;
			}
			return color;
		}
	}


	/* -----------------------------------------------------------------------------------------------------------------
	 * Color themes
	 * ----------------------------------------------------------------------------------------------------------------*/
	public static ColorTheme SETUP_THEME = new ColorTheme() {

		// In this theme only getRoundedPanelColor consults UIManager, through the key
		// "SetupThemeRoundedPanelColor". Every other getter returns these fixed fields, so no
		// look-and-feel key changes the setup tab colors.
		private final Color ROUNDED_PANEL_COLOR = Color.WHITE;
		private final Color NORMAL_TAB_BACKGROUND_COLOR = Color.WHITE;
		private final Color HIGHLIGHTED_TAB_BACKGROUND_COLOR = new Color(158, 190, 245);

		private final Color NORMAL_TAB_FOREGROUND_COLOR = new Color(51, 51, 153);
		private final Color HIGHLIGHTED_TAB_FOREGROUND_COLOR = Color.WHITE;
		private final Color DISABLED_TAB_FOREGROUND_COLOR = Color.GRAY;

		@Override
		public Color getRoundedPanelColor() {
			Color color = UIManager.getColor("SetupThemeRoundedPanelColor");
			if (color == null) {
				color = ROUNDED_PANEL_COLOR;
			}
			return color;
		}

		@Override
		public Color getNormalTabBackground() {
			return NORMAL_TAB_BACKGROUND_COLOR;
		}

		@Override
		public Color getHighlightedTabBackground() {
			return HIGHLIGHTED_TAB_BACKGROUND_COLOR;
		}

		@Override
		public Color getNormalTabForeground() {
			return NORMAL_TAB_FOREGROUND_COLOR;
		}

		@Override
		public Color getHighlightedTabForeground() {
			return HIGHLIGHTED_TAB_FOREGROUND_COLOR;
		}

		@Override
		public Color getDisabledTabForeground() {
			return DISABLED_TAB_FOREGROUND_COLOR;
		}

		@Override
		public Color getTitleForeground() {
			return THAT_NAVY_BLUE;
		}
	};

	/**
	 * No getter here reads UIManager. Normal and highlighted tab backgrounds are both white; the
	 * normal foreground is green (51,153,51) and the highlighted foreground is white.
	 */
	public static ColorTheme ANALYSIS_THEME = new ColorTheme() {

		private final Color ROUNDED_PANEL_COLOR = Color.WHITE;

		private final Color NORMAL_TAB_BACKGROUND_COLOR = Color.WHITE;
		private final Color HIGHLIGHTED_TAB_BACKGROUND_COLOR = Color.WHITE;

		private final Color NORMAL_TAB_FOREGROUND_COLOR = new Color(51, 153, 51);
		private final Color HIGHLIGHTED_TAB_FOREGROUND_COLOR = Color.WHITE;
		private final Color DISABLED_TAB_FOREGROUND_COLOR = Color.GRAY;

		@Override
		public Color getRoundedPanelColor() {
			return ROUNDED_PANEL_COLOR;
		}

		@Override
		public Color getNormalTabBackground() {
			return NORMAL_TAB_BACKGROUND_COLOR;
		}

		@Override
		public Color getHighlightedTabBackground() {
			return HIGHLIGHTED_TAB_BACKGROUND_COLOR;
		}

		@Override
		public Color getNormalTabForeground() {
			return NORMAL_TAB_FOREGROUND_COLOR;
		}

		@Override
		public Color getHighlightedTabForeground() {
			return HIGHLIGHTED_TAB_FOREGROUND_COLOR;
		}

		@Override
		public Color getDisabledTabForeground() {
			return DISABLED_TAB_FOREGROUND_COLOR;
		}

		@Override
		public Color getTitleForeground() {
			// Color.ORANGE is the AWT constant (255,200,0).
			return Color.ORANGE;
		}
	};

	/**
	 * Also fully fixed. The highlighted tab background is (232,179,126) and the normal foreground
	 * is (153,51,51).
	 */
	public static ColorTheme RUN_THEME = new ColorTheme() {

		private final Color ROUNDED_PANEL_COLOR = Color.WHITE;

		private final Color NORMAL_TAB_BACKGROUND_COLOR = Color.WHITE;
		private final Color HIGHLIGHTED_TAB_BACKGROUND_COLOR = new Color(232, 179, 126);

		private final Color NORMAL_TAB_FOREGROUND_COLOR = new Color(153, 51, 51);
		private final Color HIGHLIGHTED_TAB_FOREGROUND_COLOR = Color.WHITE;
		private final Color DISABLED_TAB_FOREGROUND_COLOR = Color.GRAY;

		@Override
		public Color getRoundedPanelColor() {
			return ROUNDED_PANEL_COLOR;
		}

		@Override
		public Color getNormalTabBackground() {
			return NORMAL_TAB_BACKGROUND_COLOR;
		}

		@Override
		public Color getHighlightedTabBackground() {
			return HIGHLIGHTED_TAB_BACKGROUND_COLOR;
		}

		@Override
		public Color getNormalTabForeground() {
			return NORMAL_TAB_FOREGROUND_COLOR;
		}

		@Override
		public Color getHighlightedTabForeground() {
			return HIGHLIGHTED_TAB_FOREGROUND_COLOR;
		}

		@Override
		public Color getDisabledTabForeground() {
			return DISABLED_TAB_FOREGROUND_COLOR;
		}

		@Override
		public Color getTitleForeground() {
			// Color.PINK is the AWT constant (255,175,175).
			return Color.PINK;
		}
	};

	/* -----------------------------------------------------------------------------------------------------------------
	 * Look and feel refresh stuff
	 * ----------------------------------------------------------------------------------------------------------------*/
	public static Color getActiveTextFieldBackground() {
		// Like the getters after it, this looks up the key on each call, so a look-and-feel
		// refresh is picked up without reloading the class.
		Color color = UIManager.getColor("ActiveTextFieldBackground");
		if (color == null) {
			color = new Color(254, 255, 190);
		}
		return color;
	}

	public static Color getTabbedPaneBackground() {
		Color color = UIManager.getColor("TabbedPaneBackground");
		if (color == null) {
			color = Color.WHITE;
		}
		return color;
	}

	public static Color getSelectedTabPanelForeground() {
		Color color = UIManager.getColor("SelectedTabPanelForeground");
		if (color == null) {
			color = Color.BLACK;
		}
		return color;
	}

	public static Color getUnSelectedTabPanelForeground() {
		Color color = UIManager.getColor("UnSelectedTabPanelForeground");
		if (color == null) {
			color = Color.BLACK;
		}
		return color;
	}

	public static Color getWelcomePageBackground() {
		Color color = UIManager.getColor("WelcomePageBackground");
		if (color == null) {
			color = new Color(0, 50, 103);
		}
		return color;
	}

	public static Color getToolBarBackground() {
		// Has no fallback: returns null when "ToolBarBackground" is unset, so callers must accept
		// null. A component given a null background shows its parent's background.
		return UIManager.getColor("ToolBarBackground");
	}

	public static Color getCardHolderBackground() {
		// Returns null when "CardHolderBackground" is unset, the same as getToolBarBackground.
		return UIManager.getColor("CardHolderBackground");
	}

	public static Color getExperimentPanelHeaderBackground() {
		Color color = UIManager.getColor("ExperimentPanelHeaderBackground");
		if (color == null) {
			// Falls back a second time, to the key "universalBlue". If neither key is set, the
			// result is null.
			color = UIManager.getColor("universalBlue");
		}
		return color;
	}

	public static Color getNavigatorHeadingForeground() {
		Color color = UIManager.getColor("NavigatorHeadingForeground");
		if (color == null) {
			color = Color.WHITE;
		}
		return color;
	}

	public static Color getExperimentPanelHeaderForeground() {
		// Reads "InfoValueForeground", not a key matching this method's name, so a look and feel
		// must define that key to change the color.
		Color color = UIManager.getColor("InfoValueForeground");
		if (color == null) {
			color = Color.BLACK;
		}
		return color;
	}

	public static Color getExperimentPanelHeaderLabelForeground() {
		// Reads "InfoLabelForeground". It defaults to white, while the header value text from
		// getExperimentPanelHeaderForeground defaults to black.
		Color color = UIManager.getColor("InfoLabelForeground");
		if (color == null) {
			color = Color.WHITE;
		}
		return color;
	}

	public static Color getDescriptionBackground() {
		Color color = UIManager.getColor("DescriptionBackground");
		if (color == null) {
			color = Color.WHITE;
		}
		return color;
	}

	public static Color getGroupingHeaderBackground() {
		Color color = UIManager.getColor("GroupingHeaderPanelBackground");
		if (color == null) {
			// Falls back to BORDER_COLOUR, the value fixed at class load. With both grouping keys
			// unset, this getter and getGroupingHeaderBackgroundGradient return the same instance,
			// so a gradient between them is flat.
			color = BORDER_COLOUR;
		}
		return color;
	}

	public static Color getGroupingHeaderBackgroundGradient() {
		Color color = UIManager.getColor("GroupingHeaderPanelBackgroundGradient");
		if (color == null) {
			color = BORDER_COLOUR;
		}
		return color;
	}

	public static Color getGroupingHeaderForeground() {
		Color color = UIManager.getColor("GroupingHeaderPanelForeground");
		if (color == null) {
			color = Color.white;
		}
		return color;
	}

	public static Color getGroupingHeaderPanelContentBackground() {
		Color color = UIManager.getColor("GroupingHeaderPanelContentBackground");
		if (color == null) {
			color = Color.white;
		}
		return color;
	}


	public static Color getCalibrationGroupingHeaderPanelBackground() {
		Color color = UIManager.getColor("CalibrationGroupingHeaderPanelBackground");
		if (color == null) {
			color = Color.WHITE;
		}
		return color;
	}

	public static Color getBGraphBackground() {
		Color color = UIManager.getColor("BGraphBackground");
		if (color == null) {
			color = Color.white;
		}
		return color;
	}

	/**
	 * This is a separate key from WizardColorTheme's "WizardColorThemeRoundedPanelColor", though
	 * both default to white.
	 */
	public static Color getRoundedPanelBackground() {
		Color color = UIManager.getColor("RoundedPanelBackground");
		if (color == null) {
			color = Color.WHITE;
		}
		return color;
	}


}
