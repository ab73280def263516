/*
 * Shows an experiment's material shopping list: a rounded panel with a localized description strip
 * above an OrderMaterialPanel. The order panel is created lazily from the experiment's order
 * materials and purchase order. Purchase orders flow back through a callback that stores them on
 * the experiment. updateComponent reloads both the material list and the purchase order from the
 * experiment. Two listeners can each refresh one of those pieces when a property event reaches
 * them.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IMaterialCallBack;
import com.nortaro.sds.platform.experiment.PurchaseOrder;
import com.nortaro.sds.platform.experiment.swing.OrderMaterialPanel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.RoundedPanel;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;
import javax.swing.JTextArea;

public class ShoppingListPanelSetup extends ExperimentComponent {
	/**
	 * Message lookups for this page, keyed by this class; DESC is resolved through it when the
	 * description panel is first built.
	 */
	private I18nHelper mI18nHelper = new I18nHelper(ShoppingListPanelSetup.class);

	private static final String DESC = "ShoppingListPanelSetup.DESC";	
	private static final long serialVersionUID = 1845046298211814091L;
	private JPanel panel ;
	private JPanel shoppingListPanel;
	private OrderMaterialPanel mOrderMaterialPanel;
	
	static final int MARGIN = 8;
	private PropertyChangeListener mNameListener;
	private PropertyChangeListener mChemistryTypeListener;
	private JPanel pageDescriptionPanel;

    //Outer panel wrapping the page description panel
    private JPanel pageDescriptionOuterPanel;

	public ShoppingListPanelSetup(IExperiment exp) {
		super(exp);

		// The description sits north and the shopping list fills the centre of the rounded panel,
		// which is then added to this component.
		if (panel == null) {
			panel = new RoundedPanel(new BorderLayout(), UIConstants.SETUP_THEME.getRoundedPanelColor());
			
			panel.add(getPageDescriptionPanel(), BorderLayout.NORTH) ;
			panel.add(getShoppingListPanel(), BorderLayout.CENTER) ;
		}

		add(panel);
	}
	
	private PropertyChangeListener getNameListener() {
		if (mNameListener == null) {
			mNameListener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent arg) {
					// Re-reads the purchase order from the experiment whenever this listener
					// fires, so the order panel shows the current one.
					getOrderMaterialPanel().setPurchaseOrder(getExperiment().getPurchaseOrder());
				}
			};
		}
		return mNameListener;
	}

	private PropertyChangeListener getChemistryTypeListener() {
		if (mChemistryTypeListener == null) {
			mChemistryTypeListener = new PropertyChangeListener() {
				public void propertyChange(PropertyChangeEvent arg) {
					// Rebuilds the order panel's material list from the experiment's current order
					// materials.
					getOrderMaterialPanel().setOrderMaterialList(getExperiment().getOrderMaterials(), null);
				}
			};
		}
		return mChemistryTypeListener;
	}

	public void updateComponent() {
		super.updateComponent();
		// Both values are fetched fresh from the experiment on each update, with the material list
		// set before the purchase order.
		getOrderMaterialPanel().setOrderMaterialList(getExperiment().getOrderMaterials(), null);
		getOrderMaterialPanel().setPurchaseOrder(getExperiment().getPurchaseOrder());
	}


	private Component getShoppingListPanel() {
		if (shoppingListPanel == null) {
			shoppingListPanel = new JPanel();
			shoppingListPanel.setOpaque(false);
			shoppingListPanel.setLayout(new BorderLayout());
			// Added with no constraint, so BorderLayout puts the order panel in the centre and it
			// fills the wrapper.
			shoppingListPanel.add(getOrderMaterialPanel());
		}
		return shoppingListPanel;
	}

	private OrderMaterialPanel getOrderMaterialPanel() {
		if (mOrderMaterialPanel == null) {
			// Built once from the experiment's state at first access; later changes reach it only
			// through setOrderMaterialList and setPurchaseOrder.
			mOrderMaterialPanel = new OrderMaterialPanel(getExperiment().getOrderMaterials(), getExperiment().getPurchaseOrder(), getCallBack());
		}
		return mOrderMaterialPanel;
	}

	private IMaterialCallBack getCallBack() {
		return new IMaterialCallBack() {

            // A new callback object is made on each call; it reads getExperiment() when it fires,
            // not when it is created.
            @Override
            public void callBack( PurchaseOrder po ) {
                // store the purchase order on the experiment
                getExperiment().setPurchaseOrder( po );
            }
		} ;
	}	
	
	private JPanel getPageDescriptionPanel() {
		// The lazy check is on the outer panel only; pageDescriptionPanel is assigned inside this
		// block, so both are built together, once.
		if (pageDescriptionOuterPanel == null) {
            pageDescriptionOuterPanel = new JPanel(new GridBagLayout());
            pageDescriptionOuterPanel.setOpaque(false);

			pageDescriptionPanel = new RoundedPanel(new BorderLayout(), UIConstants.getPageDescriptionBackground());
			
			String msg = mI18nHelper.getMessage(DESC);
			
			JTextArea description = new JTextArea(msg);
			description.setEditable(false);
			description.setOpaque(false);
			description.setWrapStyleWord(true);
			description.setLineWrap(true);		
			// A disabled text area cannot be edited or focused, and setting the disabled colour to
			// the foreground keeps the text from looking greyed out.
			description.setDisabledTextColor(description.getForeground());
			description.setEnabled(false);
			pageDescriptionPanel.add(description, BorderLayout.CENTER);
			
			//wrap with outer - create space in the grid
            GridBagConstraints c = new GridBagConstraints();
            // With horizontal fill and weightx 1 the rounded box stretches across the outer panel,
            // less 5 pixels on each side; without the weight GridBagLayout would centre it at its
            // preferred width.
            c.fill = GridBagConstraints.HORIZONTAL;
            c.weightx = 1;
            c.insets = new Insets(0, 5, 0, 5);
			pageDescriptionOuterPanel.add(pageDescriptionPanel, c);
		}
		return pageDescriptionOuterPanel;
	}	
	
	
}
