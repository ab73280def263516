package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.analysis.SummaryInformationPanel;
import com.nortaro.sds.platform.experimentworkflow.analysis.SummaryInformationPanelWithDetectorCount;
import com.nortaro.sds.platform.help.AztecHelpManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.swing.editor.HeadedPlateWorkspacePanel;
import com.nortaro.sds.platform.swing.treetable.ColumnData;
import com.nortaro.sds.platform.swing.treetable.PlateTreeTable;
import com.nortaro.sds.platform.swing.util.SDSPopupMenu;
import com.nortaro.sds.platform.swing.util.SwingUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Abstract analysis workspace whose left pane is a card deck keyed by card title. Subclasses
 * supply the dashboard panel, and initialize() adds the QC results and dashboard cards.
 */
public abstract class AnalysisWorkspacePanel extends HeadedPlateWorkspacePanel
{


	private I18nHelper i18nHelper;


	protected static final Icon QC_RESULTS_DESELECTED = SwingUtil.getIcon(AnalysisWorkspacePanel.class, "qc_summary_white.png");

	protected static final Icon QC_RESULTS_SELECTED = SwingUtil.getIcon(AnalysisWorkspacePanel.class, "qc_summary_gold.png");

	protected static final Icon DASHBOARD_DESELECTED = SwingUtil.getIcon(AnalysisWorkspacePanel.class, "multiplot_view_white.png");

	protected static final Icon DASHBOARD_SELECTED = SwingUtil.getIcon(AnalysisWorkspacePanel.class, "multiplot_view_gold.png");

	/**
	 * One static list shared by every instance and handed to each plate tree table, so changing it
	 * affects all analysis panels.
	 */
	private static final List<ColumnData> COLUMN_DATAS = new ArrayList<ColumnData>();

	public static final String RESULTS ="AnalysisWorkspacePanel.Results";



	public static final String QC_RESULTS ="AnalysisWorkspacePanel.QC_Results";

	public static final String DASHBOARD ="AnalysisWorkspacePanel.Dashboard";


	static
	{
		// Column widths: column 0 is 65, columns 1 and 2 are 48, and columns 3 to 6 are 90.
		int min = 48;
		int medium = 90;

		COLUMN_DATAS.add(new ColumnData(0, 65));
		COLUMN_DATAS.add(new ColumnData(1, min));
		COLUMN_DATAS.add(new ColumnData(2, min));
		COLUMN_DATAS.add(new ColumnData(3, medium));
		COLUMN_DATAS.add(new ColumnData(4, medium));
		COLUMN_DATAS.add(new ColumnData(5, medium));
		COLUMN_DATAS.add(new ColumnData(6, medium));
	}

	protected JComponent mQcPanel;

	private List<Card> cards;
	private Card mDefaultCard;

	protected EventListenerList changeListeners;


	private DashboardPanel mDashboardPanel;

	private SDSPopupMenu mResultTablePopup;

	private QCSummaryPanel qcSummaryPanel;

	public AnalysisWorkspacePanel(IExperiment experiment)
	{
		super(experiment, true);

		setName("AnalysisWorkspacePanel");

		// initialize() applies the same null check, so whichever runs first creates the helper and
		// the other keeps it.
		if(i18nHelper==null)
		{
			i18nHelper = new I18nHelper(AnalysisWorkspacePanel.class);
		}

	}

	@Override
	protected void configurePopupMenu(SDSPopupMenu popup)
	{
		super.configurePopupMenu(popup);

		//Grid actions
		popup.addMenuItem("analysisCopyPlateGridMenuItem", getCopyAction());
	    popup.addSeparator();

		//Zoom actions
		popup.addMenuItem("analysisZoomInPlateGridMenuItem", getZoomInAction());
	    popup.addMenuItem("analysisZoomOutPlateGridMenuItem", getZoomOutAction());
		popup.addMenuItem("analysisFitPlateGridMenuItem", getFitToSizeAction());
		popup.addSeparator();

		//View mode
		popup.addMenuItem("analysisFullScreenPlateGridMenuItem", getFullScreenAction());
		popup.addSeparator();

		//Omit and Include
	    popup.addMenuItem("analysisOmitPlateGridMenuItem", getOmitAction());
		popup.addMenuItem("analysisIncludePlateGridMenuItem", getIncludeAction());
	    popup.addSeparator();

		//Save grid plate
		popup.addMenuItem("analysisSavePlateGridMenuItem", getSaveGridPlateAction());
	    popup.addSeparator();

		//Printing stuff
		popup.addMenuItem("analysisPrintPreviewPlateGridMenuItem", getPrintPreviewGridPlateAction());
		popup.addMenuItem("analysisPrintPlateGridMenuItem", getPrintGridPlateAction());
	}
	/**
	 * Add a card to the set of cards. Cards setup the cards deck from which a card
	 * can be chosen and thereby displayed.
	 *
	 * @param title The text to display for the card in the choosers
	 * @param iconDescription The tooltip text for the card
	 * @param helpID The help ID to use when card is selected
	 * @param selectedIcon The icon to display when card is selected
	 * @param unselectedIcon The icon to display when card is not selected
	 * @param comp The component to display when card is selected
	 */
	protected Card addCard(final String title,
		final String iconDescription,
		final String helpID,
		final Icon selectedIcon,
		final Icon unselectedIcon,
		final JComponent comp)
	{
		// The title is the CardLayout constraint that displayCard() shows by, so each card title
		// must be unique.
		getLeftPane().add(comp, title);

		Card card = new Card(comp, title, iconDescription, selectedIcon, unselectedIcon, helpID);
		// List order is chooser order. The first card is the default unless setDefaultCard() names
		// another.
		getCards().add(card);

		fireCardsChanged();
		return card;
	}


	protected Card insertCard(final String title,
		final String iconDescription,
		final String helpID,
		final Icon selectedIcon,
		final Icon unselectedIcon,
		final JComponent comp, int location)
	{
		getLeftPane().add(comp, title);

		Card card = new Card(comp, title, iconDescription, selectedIcon, unselectedIcon, helpID);
		// location must be from 0 to the current card count, or ArrayList.add throws
		// IndexOutOfBoundsException.
		getCards().add(location, card);

		fireCardsChanged();
		return card;
	}





	/**
	 * Get the list of cards.
	 *
	 * @return The list of cards
	 */
	public List<Card> getCards()
	{
		if (cards == null)
		{
			cards = new ArrayList<Card>();
		}
		return cards;
	}

	/**
	 * Show the specified card.
	 *
	 * @param card the card to show from the list
	 */
	public void displayCard(Card card)
	{
		// The left pane must use a CardLayout, or this cast throws ClassCastException.
		CardLayout cardLayout = (CardLayout) getLeftPane().getLayout();
		cardLayout.show(getLeftPane(), card.getTitle());

		setHeaderText(card.getTitle());

		// A divider collapsed to either edge would hide one pane, so it is restored before the
		// card is shown.
		if (dividerAtLeftEdge() || dividerAtRightEdge())
		{
			restoreDivider();
		}

		AztecHelpManager.enableHelpForComponent(getRightPane(), card.getHelpFileHref());

		// Subclasses are notified only after the layout, header and help target have been updated.
		cardChanged();
	}

	/**
	 * Hook for subclasses to handle when a card is chosen
	 */
	protected void cardChanged()
	{
	}

	/**
	 * Get the card of this workpanel which is the default
	 * to be chosen from the available cards
	 *
	 * @return return the default card to be chosen. can be <code>null</code>
	 */
	public Card getDefaultCard()
	{
		// An explicit default wins. Otherwise the first card is used, and null is returned when
		// there are no cards.
		if (mDefaultCard!=null)
			return mDefaultCard;

		if (getCards() != null && getCards().size() > 0)
		{
			return getCards().get(0);
		}
		return null;
	}

	/**
	 * Set the default card from the set of available cards for this workspace panel
	 * @param card the card that should be set to default
	 */
	protected void setDefaultCard(Card card)
	{
		mDefaultCard = card;
	}


	public void addCardsChangedListener(ChangeListener c)
	{
		getChangeListeners().add(ChangeListener.class, c);
	}

	public void removeCardsChangedListener(ChangeListener c)
	{
		getChangeListeners().remove(ChangeListener.class, c);
	}

	/**
	 * EventListenerList stores pairs of class and listener in one array. Starting at length-2 and
	 * stepping by 2 visits each pair's class slot, with listener i at i+1.
	 */
	protected void fireCardsChanged()
	{
		// Guaranteed to return a non-null array
		Object[] listeners = getChangeListeners().getListenerList();

		// Process the listeners last to first, notifying
		// those that are interested in this event
		for (int i = listeners.length-2; i>=0; i-=2)
		{
			if (listeners[i]==ChangeListener.class)
			{
				((ChangeListener)listeners[i+1]).stateChanged(new ChangeEvent(this));
			}
		}
	}
	private EventListenerList getChangeListeners()
	{
		if (changeListeners == null)
		{
			changeListeners = new EventListenerList();
		}
		return changeListeners;
	}


	/**
	 * The panel is built once and reused until unInitialize() clears it.
	 */
	protected JComponent createQcPanel()
	{
		if(qcSummaryPanel == null)
		{
			qcSummaryPanel = new QCSummaryPanel(getExperiment(), getGridSelectionModel());
		}

		return qcSummaryPanel;
	}

	protected abstract DashboardPanel createDashboardPanel();

	/**
	 * createDashboardPanel() runs at most once until unInitialize() clears the cached panel.
	 */
	protected final DashboardPanel getDashboardPanel()
	{
		if (mDashboardPanel == null)
		{
			mDashboardPanel = createDashboardPanel();

		}

		return mDashboardPanel;
	}


	@Override
	protected void configurePlateTreeTable(PlateTreeTable treeTable)
	{
		// Column widths must be set before configColumns() applies them and before the superclass
		// configures the table.
		treeTable.setColumnDatas(COLUMN_DATAS);
		treeTable.configColumns();
		super.configurePlateTreeTable(treeTable);
	}

	@Override
	protected void initialize()
	{
		super.initialize();

		if(i18nHelper==null)
		{
			i18nHelper = new I18nHelper(AnalysisWorkspacePanel.class);
		}

		// The summary sits at the bottom with a 6-pixel gap above it.
		JPanel summaryInformationPanel = createSummaryInformationPanel();
		summaryInformationPanel.setBorder(BorderFactory.createEmptyBorder(6,0,0,0));
		add(summaryInformationPanel, BorderLayout.PAGE_END);

		//QC Results
		addCard(i18nHelper.getMessage("AnalysisWorkspacePanel.QC_Results"),
			i18nHelper.getMessage("AnalysisWorkspacePanel.QC_Results"),
			"Help.Analysis.QCSummary",
			QC_RESULTS_SELECTED,
			QC_RESULTS_DESELECTED,
			createQcPanel());


		//Protocol dashboard
		addCard(i18nHelper.getMessage("AnalysisWorkspacePanel.Dashboard"),
			i18nHelper.getMessage("AnalysisWorkspacePanel.Dashboard"),
			"Help.Analysis.MultiplePlotsView",
			DASHBOARD_SELECTED,
			DASHBOARD_DESELECTED,
			getDashboardPanel());



		// Called for its side effect of building the popup and attaching it to the plate tree
		// table.
		getResultTablePopupMenu();
	}

	protected SDSPopupMenu getResultTablePopupMenu()
	{
		if(mResultTablePopup == null)
		{
			mResultTablePopup = new SDSPopupMenu();
			mResultTablePopup.setName("resultTablePopupMenu");
			configureResultTablePopupMenu(mResultTablePopup);
			getPlateTreePanel().getPlateTreeTable().addMouseListener(mResultTablePopup);

			mResultTablePopup.addPopupMenuListener(new PopupMenuListener()
			{
				public void popupMenuCanceled(PopupMenuEvent e)
				{
				}

				public void popupMenuWillBecomeInvisible(PopupMenuEvent e)
				{
				}

				public void popupMenuWillBecomeVisible(PopupMenuEvent e)
				{
					// Omit and include are re-enabled from canClear() each time the popup opens,
					// so their state reflects the current selection.
					final boolean canClear = AnalysisWorkspacePanel.this.canClear();
					AnalysisWorkspacePanel.this.getOmitAction().setEnabled(canClear);
					AnalysisWorkspacePanel.this.getIncludeAction().setEnabled(canClear);
				}
			});


		}

		return mResultTablePopup;
	}

	protected void configureResultTablePopupMenu(SDSPopupMenu popupMenu)
	{
		popupMenu.addMenuItem("analysisOmitPlateGridMenuItem", getOmitAction());
		popupMenu.addMenuItem("analysisIncludePlateGridMenuItem", getIncludeAction());
	}




	protected SummaryInformationPanel createSummaryInformationPanel()
	{
		return new SummaryInformationPanelWithDetectorCount(getExperiment());
	}

	@Override
	public void unInitialize()
	{
		// Both lazily built panels are released and nulled, so the next create or get call builds
		// fresh ones.
		if(qcSummaryPanel != null)
		{
			qcSummaryPanel.unInitialize();
			qcSummaryPanel = null;
		}


		if (mDashboardPanel != null)
		{
			mDashboardPanel.unInitialize();
			mDashboardPanel = null;
		}
	}


}
