/*
 * Lists the kits of an ExperimentModel as a two-column grid of rows, each a checkbox plus an HTML
 * link. Ticking a row adds that kit's part id to the model's shopping list; clicking the link
 * opens it in a browser. The panel observes the model: KITS_KEY rebuilds the grid and
 * SHOPPING_LIST_KEY only re-syncs the checkboxes. Two guards stop feedback loops.
 * ignoringViewEvents blocks checkbox events caused by programmatic syncing from writing back, and
 * changingKey makes update skip notifications that carry the key currently being written. partMap
 * keeps each row by part id, so rebuilds reuse the rows of kits still present.
 */
package com.nortaro.sds.platform.experiment.flatwizard;

import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.experiment.flatwizard.model.Kit;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.border.TopCenterTitleBorder;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.util.WebUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class ShoppingListPanel extends JPanel implements Observer {
	private static final long serialVersionUID = 3544669581512684343L;

	/**
	 * Static finals are resolved once, when the class is initialized.
	 */
	private static final String EXPERIMENT_REQUIREMENTS = I18nHelper
			.getMessage(ShoppingListPanel.class,
					"ShoppingListPanel.EXPERIMENT_REQUIREMENTS");

	private static final String REQUIREMENTS_DESCRIPTION = I18nHelper
			.getMessage(ShoppingListPanel.class,
					"ShoppingListPanel.REQUIREMENTS_DESCRIPTION");

	protected ExperimentModel model;
	/**
	 * Holds the key being written by updateModelForKey, and null at all other times.
	 */
	protected String changingKey;
	protected boolean ignoringViewEvents;

	/**
	 * Maps part id to PartPanel for the rows currently shown. It is replaced on every grid rebuild
	 * and emptied when a model is attached.
	 */
	private HashMap partMap;
	private HyperlinkListener hyperlinkListener;
	private ItemListener kitSelectionListener;

	private JPanel header;
	private JPanel listPanel;
	private JPanel panel;
	/**
	 * Set by the kit listener just before updateModelForKey, and read by kitSelectionChanged: the
	 * toggled row's part id and its new checked state.
	 */
	private String partId;
	private boolean selected;

	public ShoppingListPanel() {
		super(new BorderLayout());
		initialize();
	}

	public void setModel(final ExperimentModel theModel) {
		// Passing the model already set does nothing, not even a refresh.
		if (model == theModel) {
			return;
		}

		if (model != null) {
			//Remove myself as an observer from the ExperimentModel
			model.deleteObserver(this);
		}

		model = theModel;

		if (model != null) {
			//Add myself as an observer to the ExperimentModel
			model.addObserver(this);
		}

		// Update the view to match the model
		attachModel();
	}

	/**
	 * On failure, shows an error dialog over the root frame whose text is the localized message
	 * followed by the exception's message.
	 */
	public void openURL(final URL url) {
		// WebUtils quotes the URL, so the shell does not split it.
		try {
			WebUtils.openURL(url);
		} catch (final IOException e) {
			JOptionPane.showMessageDialog(Application.getRootFrame(),
					I18nHelper.getMessage(ShoppingListPanel.class,
							"ShoppingListPanel.BROWSER_ERROR_MSG")
							+ e.getMessage(), I18nHelper.getMessage(
							ShoppingListPanel.class,
							"ShoppingListPanel.BROWSER_ERROR"),
					JOptionPane.ERROR_MESSAGE);
		}
	}

	@Override
	public void update(final Observable o, final Object arg) {
		// Update the view to match the model
		if ((arg != changingKey) && (model != null)) {
			// Checkbox changes made by refresh or refreshSelections fire item events; this flag
			// makes updateModelForKey ignore them.
			ignoringViewEvents = true;
			final String key = (String) arg;
			if (key == ExperimentModel.KITS_KEY) {
				refresh();
			} else if (key == ExperimentModel.SHOPPING_LIST_KEY) {
				refreshSelections();
			}
			ignoringViewEvents = false;
		}
	}

	/**
	 * Returns early when no model is set or while the view is being synced. Only SHOPPING_LIST_KEY
	 * has an effect.
	 */
	protected void updateModelForKey(final String key) {
		// Update the model to match the view
		if ((model == null) || ignoringViewEvents) {
			return;
		}

		changingKey = key;
		if (key == ExperimentModel.SHOPPING_LIST_KEY) {
			kitSelectionChanged();
		}
		changingKey = null;
	}

	protected void updateViewWhileIgnoringViewEvents() {
		// Update the view to match the model
		if (model != null) {
			ignoringViewEvents = true;
			refresh();
			ignoringViewEvents = false;
		}
	}

	/**
	 * Created once; refresh clears only listPanel and panel, so the same header is re-added on
	 * each rebuild.
	 */
	private Component getHeader() {
		if (header == null) {
			header = new JPanel(new BorderLayout());
			header.setOpaque(false);

			// Create the IconText for the info box
			final IconText iconText = new IconText(new ImageIcon(getClass()
					.getResource("info.png")), REQUIREMENTS_DESCRIPTION, 10);
			iconText.setPadding(10);
			iconText.setOpaque(false);

			header.add(iconText, BorderLayout.CENTER);
			header.setAlignmentX(Component.LEFT_ALIGNMENT);
		}

		return header;
	}

	/**
	 * Only a click (ACTIVATED) opens the link; entering or leaving it does nothing.
	 */
	private HyperlinkListener getHyperlinkListener() {
		if (hyperlinkListener == null) {
			hyperlinkListener = new HyperlinkListener() {
				@Override
				public void hyperlinkUpdate(final HyperlinkEvent e) {
					if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
						openURL(e.getURL());
					} else if ((e.getEventType() == HyperlinkEvent.EventType.ENTERED)
							|| (e.getEventType() == HyperlinkEvent.EventType.EXITED)) {
						// we don't need to do anything
					}
				}
			};
		}
		return hyperlinkListener;
	}

	/**
	 * One shared listener serves every checkbox; the kit is identified by the checkbox's action
	 * command, which holds its part id.
	 */
	private ItemListener getKitSelectionListener() {
		if (kitSelectionListener == null) {
			kitSelectionListener = new ItemListener() {
				@Override
				public void itemStateChanged(final ItemEvent e) {
					partId = ((JCheckBox) e.getItem()).getActionCommand();
					selected = e.getStateChange() == ItemEvent.SELECTED;
					updateModelForKey(ExperimentModel.SHOPPING_LIST_KEY);
				}
			};
		}
		return kitSelectionListener;
	}

	private JPanel getListPanel() {
		if (listPanel == null) {
			listPanel = new JPanel();
			listPanel.setOpaque(false);

			// Remove the listeners from the existing part panels
			final Collection partPanels = partMap.values();
			for (final Iterator iterator = partPanels.iterator(); iterator
					.hasNext();) {
				final PartPanel panel = (PartPanel) iterator.next();
				panel.removeListeners();
			}

			// Create a new map of kits
			final HashMap temp = new HashMap();

			if (model != null) {
				final List kits = model.getKits();
				if (kits != null) {
					for (int i = 0; i < kits.size(); i++) {
						final Kit kit = (Kit) kits.get(i);
						// Reusing the existing row keeps its checkbox and link components instead
						// of building new ones.
						PartPanel partPanel = (PartPanel) partMap.get(kit
								.getPartId());
						if (partPanel != null) {
							partPanel.addHyperlinkListener(getHyperlinkListener());
							partPanel.addItemListener(getKitSelectionListener());
							temp.put(kit.getPartId(), partPanel);
							listPanel.add(partPanel);
						} else {
							partPanel = new PartPanel(kit.getName(),
									kit.getHref(), kit.getPartId(),
									getHyperlinkListener(),
									getKitSelectionListener());
							temp.put(kit.getPartId(), partPanel);
							listPanel.add(partPanel);
						}
					}
				}
			}

			// There are two columns, so divide by 2
			listPanel.setLayout(new GridLayout((temp.keySet().size() + 1) / 2,
					2, 0, 0));
			listPanel.setBorder(BorderFactory
					.createEmptyBorder(10, 20, 0, 0));
			partMap = temp;
		}

		return listPanel;
	}

	private JPanel getPanel() {
		if (panel == null) {
			panel = new JPanel(new BorderLayout());
			panel.setOpaque(false);
			panel.add(getListPanel(), BorderLayout.CENTER);
			panel.add(getHeader(), BorderLayout.NORTH);
		}

		return panel;
	}

	/**
	 * A fresh empty map means no row built for an earlier model is reused. With a null model the
	 * view is left as it is.
	 */
	private void attachModel() {
		if (model != null) {
			// Create a new map of kits
			partMap = new HashMap();
			updateViewWhileIgnoringViewEvents();
		}
	}

	private void initialize() {
		// Create the part map
		partMap = new HashMap();

		// Create the panel border
		setBorder(new TopCenterTitleBorder(EXPERIMENT_REQUIREMENTS));

		// Create the list panel
		add(getPanel());
	}

	/**
	 * Edits the list the model returns, or a new list if it returns null, and passes the result to
	 * setShoppingList. For example, [A] plus a tick on B gives [A, B], and then unticking A gives
	 * [B]. The contains check prevents a second A.
	 */
	private void kitSelectionChanged() {
		if (model != null) {
			List shoppingList = model.getShoppingList();
			if (shoppingList == null) {
				shoppingList = new ArrayList();
			}

			if (selected) {
				if (!shoppingList.contains(partId)) {
					shoppingList.add(partId);
				}
			} else {
				shoppingList.remove(partId);
			}

			model.setShoppingList(shoppingList);
		}
	}

	private void refresh() {
		// Refresh the view
		if (model != null) {
			// Clearing both caches makes getPanel and getListPanel build a new grid from the
			// current kits; the header is kept.
			listPanel = null;
			panel = null;

			removeAll();
			add(getPanel(), BorderLayout.CENTER);

			// New rows start unchecked, so the checkboxes are re-synced from the shopping list.
			refreshSelections();
			// The children were replaced after the panel may already be showing, so layout and
			// paint are redone.
			invalidate();
			validate();
			repaint();
		}
	}

	/**
	 * Requires a non-null model; both callers check this first. A null shopping list leaves every
	 * checkbox unchecked.
	 */
	private void refreshSelections() {
		// Update the selections
		final List shoppingList = model.getShoppingList();
		final Collection partPanels = partMap.values();
		for (final Iterator iterator = partPanels.iterator(); iterator
				.hasNext();) {
			final PartPanel panel = (PartPanel) iterator.next();
			panel
					.setSelected((shoppingList != null)
							&& shoppingList.contains(panel.getPartId()));
		}
	}

	/**
	 * A single row: a top-aligned checkbox followed by a non-editable HTML link. It keeps the
	 * listeners passed to its constructor so that removeListeners can detach exactly those.
	 */
	private class PartPanel extends JPanel {
		private static final long serialVersionUID = 3256720676126996535L;

		private HyperlinkListener hyperlinkListener;
		private ItemListener itemListener;

		private JCheckBox checkBox;
		private JEditorPane editorPane;
		private String href;
		private String name;
		private String partId;

		public PartPanel(final String name, final String href,
				final String partId,
				final HyperlinkListener hyperlinkListener,
				final ItemListener itemListener) {
			// Assigned before getEditorPane and getCheckBox run, because those build their
			// components from href, name and partId.
			this.name = name;
			this.href = href;
			this.partId = partId;
			this.hyperlinkListener = hyperlinkListener;
			this.itemListener = itemListener;

			// Add the listeners
			getEditorPane().addHyperlinkListener(hyperlinkListener);
			getCheckBox().addItemListener(itemListener);

			setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
			add(getCheckBox());
			add(getEditorPane());

			setAlignmentX(Component.LEFT_ALIGNMENT);
			setOpaque(false);
		}

		public String getPartId() {
			return partId;
		}

		public void setSelected(final boolean shouldSelect) {
			getCheckBox().setSelected(shouldSelect);
		}

		public boolean isSelected() {
			return getCheckBox().isSelected();
		}

		public void addHyperlinkListener(final HyperlinkListener listener) {
			getEditorPane().addHyperlinkListener(listener);
		}

		public void addItemListener(final ItemListener listener) {
			getCheckBox().addItemListener(listener);
		}

		/**
		 * Removes only the constructor's listeners. Within this class, those are the same shared
		 * instances that the add methods register again.
		 */
		public void removeListeners() {
			getCheckBox().removeItemListener(itemListener);
			getEditorPane().removeHyperlinkListener(hyperlinkListener);
		}

		private JCheckBox getCheckBox() {
			if (checkBox == null) {
				checkBox = new JCheckBox();
				checkBox.setOpaque(false);
				checkBox.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 5));
				// The action command carries the part id that the kit selection listener reads
				// back.
				checkBox.setActionCommand(partId);
				checkBox.setAlignmentY(Component.TOP_ALIGNMENT);
			}

			return checkBox;
		}

		private JEditorPane getEditorPane() {
			if (editorPane == null) {
				editorPane = new JEditorPane();
				editorPane.setAlignmentY(Component.TOP_ALIGNMENT);
				editorPane.setContentType("text/html");
				editorPane.setEditable(false);
				editorPane.setOpaque(false);
				// With this client property, the HTML pane uses the component's own font and
				// foreground.
				editorPane.putClientProperty(
						"JEditorPane.honorDisplayProperties", Boolean.TRUE);
				// Caps the link area at 250 by 125 pixels so the horizontal BoxLayout cannot
				// stretch it wider.
				editorPane.setMaximumSize(new Dimension(250, 125));

				// A one-cell table 225 pixels wide, holding a link whose target is href and whose
				// text is the kit name.
				final String html = "<HTML><BODY>"
						+ "<TABLE WIDTH=\"225\" CELLSPACING=0 CELLPADDING=0 >"
						+ "<TR><TD><A HREF=" + href + ">" + name + "</A></TD></TR>"
						+ "</TABLE></BODY></HTML>";
				editorPane.setText(html);
			}

			return editorPane;
		}
	}
}
