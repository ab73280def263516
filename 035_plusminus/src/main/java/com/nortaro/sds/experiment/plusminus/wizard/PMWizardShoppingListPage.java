/*
 * Shows the wizard page that lists materials to order for a plus/minus experiment and keeps it in
 * step with the experiment model. The content panel and its OrderMaterialPanel are created on
 * first request and then reused. Model changes arrive through update, which either pushes the
 * purchase order into the panel or rebuilds the material list, depending on the key. Edits in the
 * panel flow back through the IMaterialCallBack, which stores the reported purchase order in the
 * model. ignoringViewEvents is raised around each refresh.
 */
package com.nortaro.sds.experiment.plusminus.wizard;

import com.nortaro.sds.platform.experiment.IMaterialCallBack;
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

public class PMWizardShoppingListPage extends PlusMinusExperimentWizardPage
{
    private static final long serialVersionUID = 1845046298211814091L;
    private JPanel panel;
    
	static final int MARGIN = 8;
	

	private List<OrderMaterial> mOrderMaterialList;

	private OrderMaterialPanel mOrderMaterialPanel;

    
    
	public PMWizardShoppingListPage(String title, String header, String description,
			Icon icon, Icon downIcon) {
		super(title, header, description, icon, downIcon,
				"Help.Wizard.materialsListPage");
		setName("plusMiusOrderMaterialsPage");
	}

	@Override
	public JPanel getContentPanel()
	{
		if (panel == null)
		{
			panel = new JPanel(new BorderLayout());
			panel.setOpaque(false);
			panel.add(getOrderMaterialPanel(), BorderLayout.CENTER);
		}
		return panel;
	}
	
	/**
	 * Builds a new callback on each call; the panel receives one when it is created, and it writes
	 * whatever PurchaseOrder the panel reports straight into the model.
	 */
	private IMaterialCallBack getCallBack()
	{
		return new IMaterialCallBack()
		{
			@Override
			public void callBack(PurchaseOrder po)
			{
				PMWizardShoppingListPage.this.getModel().setPurchaseOrder(po);
			}
		};
	}

    
	private OrderMaterialPanel getOrderMaterialPanel()
	{
		if (mOrderMaterialPanel == null)
		{
			// The panel is seeded with this page's current list and with the model's purchase
			// order at creation time. The list is empty until updateOrderMaterialList has run.
			mOrderMaterialPanel = new OrderMaterialPanel(getOrderMaterialList(), getModel().getPurchaseOrder(), getCallBack());
			mOrderMaterialPanel.setName("plusMinusOrderMaterialsPanel");
		}
		return mOrderMaterialPanel;
	}

	@Override
	public void update(Observable o, Object arg)
	{
	    // arg is cast to String, so a non-String argument fails here with a ClassCastException.
	    // Keys are compared by reference, here and below, so only the very same constant objects
	    // match.
	    String key = (String) arg;
	    if ( arg != changingKey )
	    {
	        if (getModel() != null)
	        {
	            ignoringViewEvents = true;
	            
	            if ( key == ExperimentModel.PURCHASE_ORDER_KEY )
	            {
	                this.getOrderMaterialPanel().setPurchaseOrder(getModel().getPurchaseOrder());
	            }
	            
                // Kit, TC_PROTOCOL and order-list changes all lead to the same full rebuild of the
                // material list.
                if ( key == ExperimentModel.KITS_KEY )
                {
                    this.updateOrderMaterialList();
                }
                else if ( key == ExperimentModel.TC_PROTOCOL_KEY )
                {
                    this.updateOrderMaterialList();
                }
                else if ( key == ExperimentModel.ORDER_MATERIAL_LIST_KEY )
                {
                    this.updateOrderMaterialList();
                }
                
	            ignoringViewEvents = false;

		    }
	    }
	}

    /**
     * Full refresh that does not depend on a key; it rebuilds only the material list and leaves
     * the panel's purchase order as it is.
     */
    @Override
    protected void updateViewWhileIgnoringViewEvents()
    {
        if ( this.getModel() != null )
        {
            ignoringViewEvents = true;
            this.updateOrderMaterialList();
            ignoringViewEvents = false;
        }
    }

    
    
    
    /**
     * @return the orderMaterialList
     */
    public List<OrderMaterial> getOrderMaterialList()
    {
        // Creates an empty list on first use, so callers never get null; updateOrderMaterialList
        // later replaces this object rather than filling it.
        if (mOrderMaterialList == null)
        {
            mOrderMaterialList = new ArrayList<OrderMaterial>();
        }
        return mOrderMaterialList;
    }


    /**
     * Builds a fresh list with the model's kits, converted to order materials, first, followed by
     * the model's own order material list when that is not null. The panel receives the new list
     * before the field is pointed at it.
     */
    private void updateOrderMaterialList()
    {
        List<OrderMaterial> orderMaterialList = new ArrayList<OrderMaterial>();
        //add the kits and oherwise
        orderMaterialList.addAll(this.getModel().getKitsAsOrderMaterial());
        if (this.getModel().getOrderMaterialList() != null)
        {
            orderMaterialList.addAll( this.getModel().getOrderMaterialList() );
        }
        getOrderMaterialPanel().setOrderMaterialList(orderMaterialList, null);
        this.mOrderMaterialList = orderMaterialList;    
    }
    
    
}
