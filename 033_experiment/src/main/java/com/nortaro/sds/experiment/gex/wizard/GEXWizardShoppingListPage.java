/*
 * Wizard page where the user searches for assays and reviews the materials to order. Search
 * results and purchase-order edits flow from the two panels into the model through callbacks, and
 * model notifications flow back through update. On those notifications the page rebuilds the
 * displayed list from the model's kits followed by its order materials.
 */
package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.platform.experiment.IMaterialCallBack;
import com.nortaro.sds.platform.experiment.IMaterialSearchCallBack;
import com.nortaro.sds.platform.experiment.OrderMaterial;
import com.nortaro.sds.platform.experiment.PurchaseOrder;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.experiment.swing.OrderMaterialPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

import javax.swing.Icon;
import javax.swing.JPanel;

public class GEXWizardShoppingListPage extends GexExperimentWizardPage {

	private static final long serialVersionUID = 1845046298211814091L;
	private JPanel panel;
	final static int MARGIN = 8;
	/**
	 * Last list handed to the order panel; empty until the first rebuild.
	 */
	private List<OrderMaterial> mOrderMaterialList;
	private GEXAssaySearchPanel mSearchPanel;
	private OrderMaterialPanel mOrderMaterialPanel;

	public GEXWizardShoppingListPage(String title, String header, String description, Icon icon, Icon downIcon) {
		super(title, header, description, icon, downIcon, "Help.Wizard.materialsListPage");
		setName("GeneExpressionOrderMaterialsPage");
	}

	/**
	 * Built once, with the search panel above the order list.
	 */
	@Override
	public JPanel getContentPanel() {
		if (panel == null) {
			panel = new JPanel(new BorderLayout());
			panel.setOpaque(false);

			panel.add(getSearchPanel(), BorderLayout.NORTH);
			panel.add(getOrderMaterialPanel(), BorderLayout.CENTER);
		}

		return panel;
	}

	private IMaterialSearchCallBack getSearchCallBack() {
		IMaterialSearchCallBack callback = new IMaterialSearchCallBack() {

			@Override
			public void callBack(List<OrderMaterial> list) {
				// Appends the search results to the model's order materials; update rebuilds the
				// shown list when the model reports ORDER_MATERIAL_LIST_KEY.
				getModel().addOrderMaterialList(list);
			}

		};
		return callback;
	}

	private IMaterialCallBack getCallBack() {
		return new IMaterialCallBack() {

			@Override
			public void callBack(PurchaseOrder po) {
				getModel().setPurchaseOrder(po);
			}
		};
	}

	private GEXAssaySearchPanel getSearchPanel() {
		if (mSearchPanel == null) {
			mSearchPanel = new GEXAssaySearchPanel(getSearchCallBack());
		}
		return mSearchPanel;
	}

	private OrderMaterialPanel getOrderMaterialPanel() {
		if (mOrderMaterialPanel == null) {
			// On first creation the panel gets the cached list, which is empty at that point, and
			// the model's current purchase order.
			mOrderMaterialPanel = new OrderMaterialPanel(getOrderMaterialList(), getModel().getPurchaseOrder(), getCallBack());
		}
		return mOrderMaterialPanel;
	}

	@Override
	public void update(Observable o, Object arg) {
		String key = (String) arg;
		// Notifications carrying changingKey are ignored.
		if (arg == changingKey) {
			return;
		}

		if (getModel() == null) {
			return;
		}

		// ignoringViewEvents stays true while model values are pushed into the panels and is
		// cleared afterwards.
		ignoringViewEvents = true;

		if (key == ExperimentModel.PURCHASE_ORDER_KEY) {
			getOrderMaterialPanel().setPurchaseOrder(getModel().getPurchaseOrder());
		}
		// Kit changes and order-material changes both rebuild the whole list; shopping-list
		// changes need no refresh here.
		if (key == ExperimentModel.KITS_KEY) {
			updateOrderMaterialList();
		} else if (key == ExperimentModel.SHOPPING_LIST_KEY) {
			// do nothing
		} else if (key == ExperimentModel.ORDER_MATERIAL_LIST_KEY) {
			updateOrderMaterialList();
		}

		ignoringViewEvents = false;

	}

	@Override
	protected void updateViewWhileIgnoringViewEvents() {
		if (getModel() == null) {
			return;
		}

		ignoringViewEvents = true;

		updateOrderMaterialList();

		ignoringViewEvents = false;
	}

	public List<OrderMaterial> getOrderMaterialList() {
		if (mOrderMaterialList == null) {
			mOrderMaterialList = new ArrayList<>();
		}

		return mOrderMaterialList;
	}

	/**
	 * Builds a new list on each call, kits first and then the model's order materials when
	 * present; for example 2 kits and 3 searched materials give 5 entries. The panel gets the new
	 * list and the cache is replaced rather than modified.
	 */
	private void updateOrderMaterialList() {
		List<OrderMaterial> orderMaterialList = new ArrayList<OrderMaterial>();
		orderMaterialList.addAll(getModel().getKitsAsOrderMaterial());
		if (getModel().getOrderMaterialList() != null) {
			orderMaterialList.addAll(getModel().getOrderMaterialList());
		}
		getOrderMaterialPanel().setOrderMaterialList(orderMaterialList, null);
		mOrderMaterialList = orderMaterialList;
	}
}
