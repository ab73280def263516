/*
 * Wizard page for the materials to order, with an assay search panel on top and an order-material
 * panel below, both built lazily. The panels report user changes to the controller through
 * callbacks rather than changing the page. Model changes arrive through updateView, which rebuilds
 * the shown list as kits followed by the model's order materials.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.platform.experiment.IMaterialCallBack;
import com.nortaro.sds.platform.experiment.IMaterialSearchCallBack;
import com.nortaro.sds.platform.experiment.LineItem;
import com.nortaro.sds.platform.experiment.OrderMaterial;
import com.nortaro.sds.platform.experiment.PurchaseOrder;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.experiment.swing.OrderMaterialPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JPanel;

public class GTWizardShoppingListPage extends GTXWizardPage
{
	private static final long serialVersionUID = 1845046298211814091L;
	
    private JPanel panel;
    
    final static int MARGIN = 8;
    
    private List<OrderMaterial> mOrderMaterialList;
    private GTAssaySearchPanel mSearchPanel;
    private OrderMaterialPanel mOrderMaterialPanel;
    private PurchaseOrder po;
    
	public GTWizardShoppingListPage(
			String title,
			String header,
			String description,
			Icon icon,
			Icon downIcon,
			GTXWizardController controller)
	{
		super(
				title,
				header,
				description,
				icon,
				downIcon,
				controller,
				"Help.Wizard.materialsListPage");
	}
	
	  /* Component Construction
	   ********************************************************************/
	
    public JPanel getContentPanel()
    {
        // Built once; later calls return the same panel, so the sub-panels are created only on the
        // first call.
        if (panel == null)
        {
            panel = new JPanel(new BorderLayout());
            panel.setOpaque(false);
            panel.add(getSearchPanel(), BorderLayout.NORTH);
            panel.add(getOrderMaterialPanel(), BorderLayout.CENTER);
        }
        return panel;
    }
    
    private IMaterialSearchCallBack getSearchCallBack()
    {
    	// Search results go straight to the controller; this page keeps nothing from them here.
    	return new IMaterialSearchCallBack(){

			@Override
			public void callBack(List<OrderMaterial> list)
			{
				controller.addOrderMaterialList(list);
			}
    	};
    }
    
    private IMaterialCallBack getCallBack()
    {
    	// Purchase-order edits made in the order-material panel are forwarded to the controller
    	// rather than stored on this page.
    	return new IMaterialCallBack(){

			@Override
			public void callBack(PurchaseOrder po)
			{
				controller.changePurchaseOrder(po);
			}
    	};
    }
    
    private GTAssaySearchPanel getSearchPanel()
    {
        if (mSearchPanel == null)
        {
        	mSearchPanel = new GTAssaySearchPanel(getSearchCallBack());
        }
        return mSearchPanel;
    }
    
    private OrderMaterialPanel getOrderMaterialPanel()
    {
        if (mOrderMaterialPanel == null)
        {
        	// Created from the current list and purchase order, so before any updateView it shows
        	// an empty list and a new purchase order with no line items.
        	mOrderMaterialPanel = new OrderMaterialPanel(getOrderMaterialList(),getPurchaseOrder(),getCallBack());
        }
        return mOrderMaterialPanel;
    }
    
	  /* Action Handlers
	   ********************************************************************/

	@Override
	public void updateView(String propertyName, GTXWizardModel model)
	{
		// The inherited ignoringViewEvents flag is held for the whole update while model values
		// are pushed into the panels, then cleared.
		ignoringViewEvents = true;

		// if the purchase order was changed, update the purchase order view here
		if (propertyName.equals(ExperimentModel.PURCHASE_ORDER_KEY))
		{
			// Both the field and the panel are updated, since setPurchaseOrder alone only replaces
			// the field.
			setPurchaseOrder(model.getPurchaseOrder());
			getOrderMaterialPanel().setPurchaseOrder(model.getPurchaseOrder());
		}
		// if the order material list was changed, handle this here
		else if (propertyName.equals(ExperimentModel.ORDER_MATERIAL_LIST_KEY))
		{
			updateOrderMaterialList(model.getOrderMaterialList(), model.getKitsAsOrderMaterial());
		}
		ignoringViewEvents = false;
	}
	
	@Override
	public void updateView(GTXWizardModel model)
	{
		// Full refresh that applies both the purchase order and the material list, whatever
		// property changed.
		setPurchaseOrder(model.getPurchaseOrder());
		getOrderMaterialPanel().setPurchaseOrder(model.getPurchaseOrder());
		updateOrderMaterialList(model.getOrderMaterialList(), model.getKitsAsOrderMaterial());
	}

	
	  /* Getters / Setters
	   ********************************************************************/
	
    public List<OrderMaterial> getOrderMaterialList()
    {
        if(mOrderMaterialList == null)
        {
        	mOrderMaterialList = new ArrayList<OrderMaterial>();
        }
        return mOrderMaterialList;
    }
    
    public PurchaseOrder getPurchaseOrder()
    {
    	if(po == null)
    	{
    		// Lazily creates a purchase order with an empty line-item list, so this getter never
    		// returns null.
    		po = new PurchaseOrder();
    		
    		List<LineItem> list = new ArrayList<LineItem>();
    		
    		po.setLineItemList(list);
    	}		
    	
    	return po;
    }
    
    private void updateOrderMaterialList(List<OrderMaterial> list, List<OrderMaterial> kits)
    {
    	List<OrderMaterial> orderMaterialList = new ArrayList<OrderMaterial>();
    	// Kits come first, then the model's materials; 2 kits and 3 materials give 5 entries with
    	// the kits at positions 0 and 1.
    	orderMaterialList.addAll(kits);
    	
    	if(list.size() > 0)
    		orderMaterialList.addAll(list);
    	
    	getOrderMaterialPanel().setOrderMaterialList(orderMaterialList, null);
    	
    	// The field is replaced with the new list, so getOrderMaterialList returns what the panel
    	// now shows.
    	mOrderMaterialList = orderMaterialList;
    }

    public void setPurchaseOrder(PurchaseOrder purchaseOrder)
    {
    	po = purchaseOrder;
    }
}
