/*
 * Builds a Swing panel that shows an experiment's plate as a tree table whose rows can be grouped
 * by a chosen strategy, with a toolbar above it. The constructor records the plate's combined zone
 * state, registers a listener on the experiment, then lays out an optional well-type selector, the
 * toolbar and a scroll pane with a row header. Each component is created lazily by its getter and
 * cached in a field, so the getters can run in any order. The toolbar holds a column chooser
 * button, a grouping menu and expand/collapse buttons that are enabled only while a grouping
 * strategy other than the no-groups one is selected, and zone changes on the plate rebuild the
 * grouping menu.
 */
package com.nortaro.sds.platform.swing.treetable;

import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionController;
import com.nortaro.sds.platform.experimentworkflow.WellTypeSelectionPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;
import com.nortaro.sds.platform.swing.AztecMenuButton;
import com.nortaro.sds.platform.swing.AztecToolbar;
import com.nortaro.sds.platform.swing.GridSelectionModel;
import com.nortaro.sds.platform.swing.table.CustomTableColumnChooser;
import com.nortaro.sds.platform.swing.table.RowHeaderScrollPane;
import com.nortaro.sds.platform.swing.table.RowHeaderTable;
import com.nortaro.sds.platform.swing.util.SDSPopupMenu;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.jidesoft.grid.TableColumnChooser;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class PlateTreePanel extends ExperimentComponent {

	private static final long serialVersionUID = -6409398484827964093L;
	private PlateTreeTable plateTreeTable;

	private AbstractPlateTableModel plateTableModel;

	private AztecToolbar toolbar;

	private JButton viewColumnsButton;

	private TableColumnChooser tableColumnChooser;

	private JScrollPane plateTreeScroller;

	private AztecMenuButton groupChoiceButton;

	private ButtonGroup strategyButtonGroup;

	private JButton expandAllButton;

	private JButton collapseAllButton;

	private JPanel rightPanel;

	private JPanel leftPanel;

	private PropertyChangeListener zoneListener;
	private static final String COLLAPSE_ALL = "PlateTreePanel.COLLAPSE_ALL";
	private static final Icon COLLAPSE_ALL_ICON = I18nHelper.getIcon(PlateTreePanel.class, "collapse_100%");
	private static final Icon COLLAPSE_ALL_DISABLED_ICON = I18nHelper.getIcon(PlateTreePanel.class, "collapse_50%");
	private static final String EXPAND_ALL = "PlateTreePanel.EXPAND_ALL";
	private static final Icon EXPAND_ALL_ICON = I18nHelper.getIcon(PlateTreePanel.class, "expand_100%");
	private static final Icon EXPAND_ALL_DISABLED_ICON = I18nHelper.getIcon(PlateTreePanel.class, "expand_50%");
	private static final String GROUP_BY = "PlateTreePanel.GROUP_BY";
	private static final String DISPLAY_COLUMNS = "PlateTreePanel.DISPLAY_COLUMNS";
	/**
	 * Last seen value of isMultiZoneable() && isMultiZoneEnabled(); the zone listener compares
	 * against it to detect a real flip.
	 */
	private boolean zonesEnabled;
	private WellTypeSelectionController wellTypeSelectionController;
	private SDSPopupMenu mRightClickPopup;

	public PlateTreePanel(IExperiment experiment,
			GridSelectionModel gridSelectionModel, AbstractPlateTableModel plateTableModel, WellTypeSelectionController wellTypeSelectionController) {
		super(experiment, gridSelectionModel);
		this.plateTableModel = plateTableModel;
		this.wellTypeSelectionController = wellTypeSelectionController;
		// Computed before the listener is registered, so the first event compares against the
		// construction-time state; e.g. a multi-zoneable plate with zones off gives false, and
		// enabling zones later flips it to true and triggers a rebuild.
		zonesEnabled = getExperiment().getPlate().isMultiZoneable() && getExperiment().getPlate().isMultiZoneEnabled();
		addZoneListener();
		initialize();
	}

	/**
	 * getZoneListener caches its instance, so the same listener is registered for both direct and
	 * nested property changes of the experiment.
	 */
	private void addZoneListener() {
		((IEventSource) getExperiment()).addPropertyChangeListener(getZoneListener());
		((IEventSource) getExperiment()).addNestedPropertyChangeListener(getZoneListener());
	}
	
	  private PropertyChangeListener getZoneListener() {
		    if (zoneListener==null) {
		        zoneListener = new PropertyChangeListener() {
		            @Override
		            public void propertyChange(PropertyChangeEvent event) {    
		                if (event.getPropertyName().equals(IPlate.MULTI_ZONE_ENABLED) ||
		                    event.getPropertyName().equals(IPlate.BLOCK_TYPE)) {
		                    boolean newZonesEnabled = getExperiment().getPlate().isMultiZoneable() && getExperiment().getPlate().isMultiZoneEnabled();
		                    // The group choices are only rebuilt when the combined state actually
		                    // flips. zonesEnabled starts from the plate's state at construction,
		                    // so only a real change triggers a rebuild.
		                    if (newZonesEnabled != zonesEnabled) {
		                        refreshGroupChoices();    
		                        zonesEnabled  = newZonesEnabled; 
		                    }
		                }               
		            }
		        };
		    }
		    return zoneListener; 
		}

	/**
	 * With a selection controller, the well-type panel and the toolbar are stacked in one north
	 * panel; without one the toolbar sits alone in the north slot.
	 */
	private void initialize() {
		setLayout(new BorderLayout(5, 5));
		if (wellTypeSelectionController != null) {
			JPanel topPanel = new JPanel(new VerticalFlowLayout());
			topPanel.setOpaque(false);
			topPanel.setBorder(BorderFactory.createEmptyBorder(2, 5, 0, 5));
			topPanel.add(new WellTypeSelectionPanel(wellTypeSelectionController));
			topPanel.add(getToolbar());
			add(topPanel, BorderLayout.NORTH);
		} else {
			add(getToolbar(), BorderLayout.NORTH);
		}
		add(getPlateTreeScroller(), BorderLayout.CENTER);
	}

	public JScrollPane getPlateTreeScroller() {
		if (plateTreeScroller == null) {
			PlateTreeTable table = getPlateTreeTable();
			// The row header is built from the same model as the table, so its rows track the
			// table's rows.
			TreeTableRowHeaderModel rhm = new TreeTableRowHeaderModel(plateTableModel);
			RowHeaderTable rowHeader = new RowHeaderTable(table, rhm);
			plateTreeScroller = new RowHeaderScrollPane(table, rowHeader);
		}
		return plateTreeScroller;
	}

	/**
	 * The first call builds the table and wires a right-click popup whose Copy and Paste items,
	 * like the "copy" and "paste" keys of the table's action map, all go to one ExcelAdapter.
	 */
	public PlateTreeTable getPlateTreeTable() {
		if (plateTreeTable == null) {
			plateTreeTable = new PlateTreeTable(getExperiment(),
					getGridSelectionModel(), plateTableModel);
			
			plateTreeTable.addMouseListener(getPopupMenu());
			JMenuItem copyMenu = new JMenuItem("Copy");
			JMenuItem pasteMenu = new JMenuItem("Paste");
			copyMenu.setActionCommand("copy");
			pasteMenu.setActionCommand("paste");
			getPopupMenu().addMenuItem("copy", copyMenu);
			getPopupMenu().addMenuItem("paste", pasteMenu);
			ExcelAdapter myAd = new ExcelAdapter(plateTreeTable);
	         ActionMap actionMap = new ActionMap();
	         copyMenu.addActionListener(myAd);
	         pasteMenu.addActionListener(myAd);
	         actionMap.put("paste", myAd);
	         actionMap.put("copy", myAd);
	         // The new ActionMap is created without a parent, so lookups on it find only the two
	         // entries put above.
	         plateTreeTable.setActionMap(actionMap);
			
			
			// The client property points the JIDE chooser at the custom instance, and auto-resize
			// is removed from its options before install reads them.
			plateTreeTable.putClientProperty("TableColumnChooser",
					getTableColumnChooser());
			plateTreeTable.putClientProperty(
					"TableColumnChooser.ShowAutoResize", Boolean.FALSE);
			// getTableColumnChooser calls back into getPlateTreeTable, which is safe here because
			// plateTreeTable is already assigned, so the nested call returns it instead of
			// building a second table.
			getTableColumnChooser();
			TableColumnChooser.install(plateTreeTable);
		}
		
		return plateTreeTable;
	}

	/**
	 * Lazily created, named "plateGridPopupMenu", and shared by getPlateTreeTable, which both adds
	 * it as the table's mouse listener and fills its items.
	 */
	protected SDSPopupMenu getPopupMenu() {
		if (mRightClickPopup == null) {
			mRightClickPopup = new SDSPopupMenu();
			mRightClickPopup.setName("plateGridPopupMenu");
			mRightClickPopup.addPopupMenuListener(new PopupMenuListener() {
				@Override
				public void popupMenuCanceled(PopupMenuEvent e) {
				}

				@Override
				public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
				}

				@Override
				public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
				}
			});
		}
		return mRightClickPopup;
	}
	private AztecToolbar getToolbar() {
		if (toolbar == null) {
			toolbar = new AztecToolbar();
			toolbar.setLayout(new GridBagLayout());
			
			GridBagConstraints toolConstraints = new GridBagConstraints();
			GridBagConstraints spacerConstraints = new GridBagConstraints();
			// The empty label gets all spare width (weightx 1.0), pushing the expand and collapse
			// buttons to the right edge while the column and grouping buttons stay at the left.
			spacerConstraints.weightx=1.0;
			toolbar.add(getViewColumnsButton(), toolConstraints);
			// Creating the group button runs addGroupChoices, which also creates the expand and
			// collapse buttons and sets their enabled state; the toolbar adds those cached
			// instances below, so that state is kept.
			toolbar.add(getGroupChoiceButton(), toolConstraints);
			toolbar.add(new JLabel(), spacerConstraints);
			toolbar.add(getExpandAllButton());
			toolbar.add(getCollapseAllButton());
		}
		return toolbar;
	}

	/**
	 * Starts disabled; addGroupChoices enables it when the default strategy is not a
	 * NoGroupsGroupingStrategy.
	 */
	private JButton getCollapseAllButton() {
		if (collapseAllButton == null) {
			Action collapseAllAction = new AbstractAction() {
	            private static final long serialVersionUID = -1302234964969661699L;

	            public void actionPerformed(ActionEvent e) {
	            	collapseAll();
	            }
	        };
	        i18nHelper.setPropertiesFor(collapseAllAction, COLLAPSE_ALL);
	        collapseAllButton = new JButton(collapseAllAction); 
	        collapseAllButton.setIcon(COLLAPSE_ALL_ICON);
	        collapseAllButton.setDisabledIcon(COLLAPSE_ALL_DISABLED_ICON);
	        collapseAllButton.setEnabled(false);
		}
		return collapseAllButton;
	}

	private void collapseAll() {
		getPlateTreeTable().collapseAll();
		
	}

	private JButton getExpandAllButton() {
		if (expandAllButton == null) {
			Action expandAllAction = new AbstractAction() {
	            private static final long serialVersionUID = 7847607344733023789L;

	            public void actionPerformed(ActionEvent e) {
	            	expandAll();
	            }
	        };
	        i18nHelper.setPropertiesFor(expandAllAction, EXPAND_ALL);
	        expandAllButton = new JButton(expandAllAction); 
	        expandAllButton.setIcon(EXPAND_ALL_ICON);
	        expandAllButton.setDisabledIcon(EXPAND_ALL_DISABLED_ICON);
	        expandAllButton.setEnabled(false);
		}
		return expandAllButton;
		
	}

	private void expandAll() {
		getPlateTreeTable().expandAll();
		
	}

	/**
	 * Creating the button builds its strategy menu at once.
	 */
	private AztecMenuButton getGroupChoiceButton() {
		if (groupChoiceButton == null) {
			groupChoiceButton = new AztecMenuButton();
			addGroupChoices();
		}
		return groupChoiceButton;
	}

	/**
	 * Builds a new popup each call, one radio item per strategy, all in the shared button group,
	 * then installs it on the group button. For strategies [NoGroups, X] with default X, X starts
	 * selected and both tree buttons are enabled; choosing NoGroups later fires its change
	 * listener and disables them.
	 */
	private void addGroupChoices() {
		GroupingStrategy[] strategies = getPlateTreeTable()
				.getPossibleGroupingStartegies();
        JPopupMenu popupMenu = new JPopupMenu();
		for (int i = 0; i < strategies.length; i++) {
			final JRadioButtonMenuItem menuItem = getRadioForStrategy(strategies[i]);
			// Matched by reference, so the default must be the same instance returned in the
			// strategies array.
			if (strategies[i] == getPlateTreeTable()
					.getDefaultGroupingStrategy()) {
				menuItem.setSelected(true);
				getExpandAllButton().setEnabled(
						!(strategies[i] instanceof NoGroupsGroupingStrategy));
				getCollapseAllButton().setEnabled(
						!(strategies[i] instanceof NoGroupsGroupingStrategy));
			}
			// Only the no-groups item gets a listener, and it reacts to both selecting and
			// deselecting, so choosing any other item re-enables the buttons through the group's
			// deselection of this one.
			if (strategies[i] instanceof NoGroupsGroupingStrategy) {
				menuItem.addChangeListener(new ChangeListener() {
					@Override
					public void stateChanged(ChangeEvent e) {
						getExpandAllButton().setEnabled(
								!menuItem.isSelected());
						getCollapseAllButton().setEnabled(
								!menuItem.isSelected());
					}
				});
			}
			popupMenu.add(menuItem);
		}
		// Replaces any earlier popup, which is how a zone change swaps in the rebuilt menu.
		groupChoiceButton.setPopupMenu(popupMenu);
        i18nHelper.setPropertiesFor(groupChoiceButton, GROUP_BY);
	}
	
	private void refreshGroupChoices() {
		// Clearing the field makes the new radio items form a fresh exclusive group instead of
		// joining the items of the discarded menu.
		strategyButtonGroup = null;
		addGroupChoices();
	}

	private JRadioButtonMenuItem getRadioForStrategy(
			final GroupingStrategy strategy) {
		JRadioButtonMenuItem strategyRadio = new JRadioButtonMenuItem();
		strategyRadio.setText(strategy.getStrategyName());
		// The table's strategy changes only when the user activates the item; selecting it
		// programmatically through setSelected does not run this listener.
		strategyRadio.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ae) {
				getPlateTreeTable().setCurrentGroupingStrategy(strategy);
			}
		});
		getStrategyButtonGroup().add(strategyRadio);
		return strategyRadio;
	}

	private ButtonGroup getStrategyButtonGroup() {
		if (strategyButtonGroup == null) {
			strategyButtonGroup = new ButtonGroup();
		}
		return strategyButtonGroup;
	}

	/**
	 * Mouse presses and releases on this button are relayed to the column chooser as if they
	 * happened on the table header.
	 */
	private JButton getViewColumnsButton() {
		if (viewColumnsButton == null) {
			viewColumnsButton = new AztecMenuButton();

			i18nHelper.setPropertiesFor(viewColumnsButton, DISPLAY_COLUMNS);
            
			viewColumnsButton.addMouseListener(new MouseAdapter() {
				@Override
				public void mousePressed(MouseEvent e) {
					// CustomTableColumnChooser methods expect the event to come from
					// the TableHeader, so simulate this here.
					if (SwingUtilities.isLeftMouseButton(e)) {
						// tuck under the button so that it aligns with the drop-down menu
						e = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiers(), 0, getViewColumnsButton().getHeight()-1, e.getClickCount(), e.isPopupTrigger());
						e = SwingUtilities.convertMouseEvent(e.getComponent(), e, getPlateTreeTable().getTableHeader());
						// Recreated with isPopupTrigger set to true so the chooser treats a plain
						// left press as a request to show its menu.
						e = new MouseEvent(e.getComponent(), e.getID(), e.getWhen(), e.getModifiers(), e.getX(), e.getY(), e.getClickCount(), true);
						getTableColumnChooser().mousePressed(e);
					}
				}

				@Override
				public void mouseReleased(MouseEvent e) {
					if (SwingUtilities.isLeftMouseButton(e)) {
						// Release events are converted to header coordinates but keep their
						// original position and popup-trigger flag.
						e = SwingUtilities.convertMouseEvent(e.getComponent(), e, getPlateTreeTable().getTableHeader());
						getTableColumnChooser().mouseReleased(e);
					}
				}
			});
			
			viewColumnsButton.setText(i18nHelper.getMessage(DISPLAY_COLUMNS));
			
		}
		return viewColumnsButton;
	}

	/**
	 * Lazily bound to the tree table; see the note in getPlateTreeTable about the mutual calls
	 * during first creation.
	 */
	private TableColumnChooser getTableColumnChooser() {
		if (tableColumnChooser == null) {
			tableColumnChooser = new CustomTableColumnChooser(
					getPlateTreeTable());
		}
		return tableColumnChooser;
	}

	/**
	 * Validates the indexes through checkColumnIndexes, so a bad index raises
	 * IllegalArgumentException.
	 */
	public void hideColumnsInTable(int[] columnsIndexes) {
		this.checkColumnIndexes(columnsIndexes);
	}

	public void showColumnsInTable(int[] columnsIndexes) {
		this.checkColumnIndexes(columnsIndexes);
	}

	/**
	 * Each index must lie in [0, columnCount) of the table at call time; with 5 columns, index 5
	 * or -1 throws with a localized message, and an empty array passes.
	 */
	private void checkColumnIndexes(int[] columnsIndexes) {
		int columnCount = getPlateTreeTable().getColumnCount();
		for (int c : columnsIndexes) {
			if(c < 0 || c >= columnCount){
				throw new IllegalArgumentException(I18nHelper.getMessage(PlateTreePanel.class, "PlateTreePanel.COLUMN_INDEX_OUT_OF_BOUND"));
			}
		}
	}

}
