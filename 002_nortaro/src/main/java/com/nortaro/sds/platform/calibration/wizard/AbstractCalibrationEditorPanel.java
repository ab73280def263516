package com.nortaro.sds.platform.calibration.wizard;

import com.nortaro.sds.platform.BrandingExtensionProcessor;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.WizardTabComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.JPanel;

import net.infonode.gui.hover.HoverEvent;
import net.infonode.gui.hover.HoverListener;
import net.infonode.properties.gui.util.ComponentProperties;
import net.infonode.tabbedpanel.TabAdapter;
import net.infonode.tabbedpanel.TabStateChangedEvent;
import net.infonode.tabbedpanel.TabbedPanel;
import net.infonode.tabbedpanel.hover.TitledTabHoverAction;
import net.infonode.tabbedpanel.theme.BlueHighlightTheme;
import net.infonode.tabbedpanel.theme.TabbedPanelTitledTabTheme;
import net.infonode.tabbedpanel.titledtab.TitledTab;
import net.infonode.util.Direction;

public abstract class AbstractCalibrationEditorPanel extends JPanel
{
	private static final long		serialVersionUID		= -4171127830265402060L;
	protected static final Image	NAVIGATOR_BG_IMAGE		= BrandingExtensionProcessor.getInstance().getBranding().getNavigatorImage();
	public static final String		LABEL_NOTICE	= "<HTML><BODY><B>    NOTE: If you run a Theta calibration you must run the Background and Pure Dye Calibrations</B></BODY></HTML>";
	protected TabbedPanelTitledTabTheme theme;
	protected TabbedPanel mTabbedPanel;
	protected HoverListener mTitledTabHoverListener;

	/**
	 * Creates and adds the top-level tabs for this panel.
	 */
	protected abstract void createTabs();
	
	/**
	 * Determines the maximum tab width by measuring the preferred tab width
	 * and sets each tab to the maximum allowed width. This is used to pre-determine
	 * the width of all tabs. This is because the tab widths are otherwise automatically
	 * sized based on their contents.
	 */
	protected void setTabsDimension()
	{
		// Two passes are needed: the first finds the widest preferred title width, and the second
		// applies it while keeping each tab's own height. For example, widths 80, 120 and 95 all
		// become 120. Every tab must be a TitledTab.
		int tabCount = getTabbedPanel().getTabCount();
		int maxWidth = 0;
		
		for (int i = 0; i < tabCount; i++)
		{
			TitledTab tab = (TitledTab)getTabbedPanel().getTabAt(i);
			Dimension tabDimension = tab.getNormalStateTitleComponent().getPreferredSize();
			maxWidth = Math.max(maxWidth, tabDimension.width);
		}
		
		for (int i = 0; i < tabCount; i++)
		{
			TitledTab tab = (TitledTab)getTabbedPanel().getTabAt(i);
			Dimension tabDimension = tab.getNormalStateTitleComponent().getPreferredSize();
			tab.getNormalStateTitleComponent().setPreferredSize(new Dimension(maxWidth, tabDimension.height));
		}
	}

	/**
	 * Gets the themes to use with the tabs.
	 * @return a TabbedPanelTitledTabTheme implementation.
	 */
	protected TabbedPanelTitledTabTheme getTabbedPanelTheme()
	{
		if (theme == null)
		{
			theme = new BlueHighlightTheme();
		}
		return theme;
	}

	/**
	 * Initializes the panel and create the tabs.
	 */
	protected void init()
	{
		setLayout(new BorderLayout());
		// The tabbed panel is placed before createTabs runs, so subclasses add tabs to a panel
		// that is already in the hierarchy.
		JPanel imagePanel = new ImagePanel(NAVIGATOR_BG_IMAGE);
		imagePanel.setName("AbstractCalibrationEditorContentPanel");							//$NON-NLS-1$
		imagePanel.setLayout(new BorderLayout());
		imagePanel.setBackground(UIConstants.WIZARD_THEME.getTabbedPaneBackground());
		imagePanel.add(getTabbedPanel(), BorderLayout.CENTER);
		add(imagePanel);

		createTabs();
	}

	/**
	 * Initializes the TabbedPanel being used by the panel.
	 * @return The TabbedPanel used by this panel.
	 */
	protected TabbedPanel getTabbedPanel()
	{
		if (mTabbedPanel == null)
		{
			mTabbedPanel = new TabbedPanel();
			mTabbedPanel.setName("Tabbed Panel");   //$NON-NLS-1$
			// The theme's properties are attached as a super object. The values set below are set
			// directly on this panel's own properties.
			mTabbedPanel.getProperties().addSuperObject(getTabbedPanelTheme().getTabbedPanelProperties());
			mTabbedPanel.getProperties().getTabAreaProperties().getComponentProperties()
				.setBackgroundColor(UIConstants.WIZARD_THEME.getTabbedPaneTransparentBackground()); 
			mTabbedPanel.getProperties().getTabAreaComponentsProperties().getComponentProperties()
				.setBackgroundColor(UIConstants.WIZARD_THEME.getTabbedPaneTransparentBackground());
			mTabbedPanel.getProperties().getTabAreaComponentsProperties().getComponentProperties().setBorder(null);
			mTabbedPanel.getProperties().getContentPanelProperties().getComponentProperties().setBackgroundColor(
                (UIConstants.WIZARD_THEME.getHighlightedTabBackground()));
			mTabbedPanel.getProperties().getContentPanelProperties().getComponentProperties().setBorder(null);
			// Tabs run down the left side, 30 pixels below the top, with 10 pixels between tabs.
			mTabbedPanel.getProperties().setTabAreaOrientation(Direction.LEFT);
			mTabbedPanel.getProperties().getTabAreaProperties().getComponentProperties().setInsets(new Insets(30, 3, 3, 0));
			mTabbedPanel.getProperties().getTabAreaComponentsProperties().setStretchEnabled(true);
			mTabbedPanel.getProperties().setTabSpacing(10);
			return mTabbedPanel;
		}
		return mTabbedPanel;
	}

	/**
	 * Sets the background and border properties on the component.
	 * @param properties The ComponentProperties to set.
	 */
	protected void setTabComponentProperties(ComponentProperties properties)
	{
		properties.setBackgroundColor(UIConstants.WIZARD_THEME.getTabbedPaneTransparentBackground());
		properties.setBorder(null);
		properties.setInsets(new Insets(1, 0, 1, 0));
	}

	/**
	 * Creates a TitledTabHoverAction listener which manages the
	 * display mode of the WizardTabComponent that is used for the tabs.
	 * 
	 * @return HoverListener to listen for hover events on the WizardTabComponent.
	 */
	protected HoverListener createTabSelectionHoverListener()
	{
		// A single hover listener is created once and shared by every tab that goes through
		// addTabListeners.
		if (mTitledTabHoverListener == null)
		{
			mTitledTabHoverListener = new TitledTabHoverAction()
			{
				@Override
				/**
				 * Indicate that the mouse has entered the component.
				 */
				public void mouseEntered(final HoverEvent event)
				{
					Object src = event.getSource();
					if ((src != null) && (src instanceof TitledTab))
					{
						TitledTab tab = (TitledTab) src;

						// Don't change the display mode of the selected tab
						if (tab.isSelected() == false)
						{
							((WizardTabComponent) tab.getNormalStateTitleComponent())
								.setDisplayMode(WizardTabComponent.DisplayMode.HOVERED);
							tab.repaint();
						}
					}
				}

				@Override
				/**
				 * Indicate that the mouse has exited the component.
				 */
				public void mouseExited(final HoverEvent event)
				{
					Object src = event.getSource();
					if ((src != null) && (src instanceof TitledTab))
					{
						TitledTab tab = (TitledTab) src;

						// Don't change the display mode of the selected tab
						if (tab.isSelected() == false)
						{
							((WizardTabComponent) tab.getNormalStateTitleComponent())
								.setDisplayMode(WizardTabComponent.DisplayMode.NORMAL);
							tab.repaint();
						}
					}
				}
			};
		}
		return mTitledTabHoverListener;
	}

	/**
	 * Adds interested listeners to the tab.
	 * @param tab TitledTab to add the listeners to.
	 */
	protected void addTabListeners(TitledTab tab)
	{
		// Turn off apparent visual raising of the selected tab, so
		// it doesn't interfere with selection
		tab.getProperties().setHighlightedRaised(0);
		// Turn off tab border in all selection states
        setTabComponentProperties(tab.getProperties().getNormalProperties().getComponentProperties());
        setTabComponentProperties(tab.getProperties().getHighlightedProperties().getComponentProperties());	
		
        // The listener used to change the highlighting on mouse roll-over.
		tab.getProperties().setHoverListener(createTabSelectionHoverListener());
		// Tab adapter to change the tab component's display mode.
		tab.addTabListener(getTabAdapter());
	}

	/**
	 * Gets the TabAdapter responsible for changing the display mode of the tabs.
	 * 
	 * @return TabAdapter The adapter responsible for changing the display mode of
	 * 		   tabs when they are selected.
	 */
	protected TabAdapter getTabAdapter()
	{
		// A new adapter is returned on each call, unlike the shared hover listener.
		return new TabAdapter()
		{
			/**
			 * Update the new tab (new selection) and the previous tab (previous selection)
			 * visible properties.
			 */
			@Override
			public void tabSelected(final TabStateChangedEvent event)
			{
				TitledTab tab = (TitledTab) event.getCurrentTab();
				setTabProperties(tab);

				// There may be no previous tab on the first selection; setTabProperties ignores a
				// null tab.
				tab = (TitledTab) event.getPreviousTab();
				setTabProperties(tab);

				super.tabSelected(event);
			}

			/**
			 * Update the tab component display mode, and the displayed content panel
			 * visible property.
			 * @param tab The TitledTab that was either entered or exited.
			 */
			private void setTabProperties(TitledTab tab)
			{
				if (tab != null)
				{
					WizardTabComponent tabComponent = 
							(WizardTabComponent)tab.getNormalStateTitleComponent();

					JPanel tabPanel = tabComponent.getTabPanel();
					
					// Only the selected tab's panel is visible, and every other tab's panel is
					// hidden.
					if (tab.isSelected())
					{
						tabComponent.setDisplayMode(WizardTabComponent.DisplayMode.HIGHLIGHTED);
						tabPanel.setVisible(true);
					}
					else
					{
						tabComponent.setDisplayMode(WizardTabComponent.DisplayMode.NORMAL);
						tabPanel.setVisible(false);
					}
				}
			}
		};
	}

	/**
	 * Utility class for panels which need to display images.
	 */
	protected static class ImagePanel extends JPanel
	{
		private Image mImage;
		private Point mImageLocation = new Point();

		public ImagePanel(Image image)
		{
			// Children are laid out with no gaps, and the image is drawn at mImageLocation, which
			// starts at 0,0.
			super(new FlowLayout(FlowLayout.LEADING, 0, 0));
			mImage = image;
		}

		public void setImageLocation(int x, int y)
		{
			mImageLocation.setLocation(x, y);
		}

		@Override
		protected void paintComponent(Graphics graphics)
		{
			super.paintComponent(graphics);
			// The image is drawn after the background is painted, so it appears on top of it.
			graphics.drawImage(mImage, mImageLocation.x, mImageLocation.y, this);
		}
	}
}
