/*
 * Builds the shopping list page of GEX setup: an instruction label and page description on top,
 * and below them an assay search panel above an order material panel, all inside a grouping header
 * titled by a Q&A panel. Materials picked in the search are added to the experiment, and the order
 * panel is then reloaded from the experiment. Purchase-order edits in the order panel are written
 * back to the experiment through a callback. updateComponent reloads both the material list and
 * the purchase order, and each child panel is built once by a lazy getter on first use.
 */
package com.nortaro.sds.experiment.gex.workflow.setup;

import com.nortaro.sds.experiment.gex.wizard.GEXAssaySearchPanel;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.IMaterialCallBack;
import com.nortaro.sds.platform.experiment.IMaterialSearchCallBack;
import com.nortaro.sds.platform.experiment.OrderMaterial;
import com.nortaro.sds.platform.experiment.PurchaseOrder;
import com.nortaro.sds.platform.experiment.swing.OrderMaterialPanel;
import com.nortaro.sds.platform.experimentworkflow.ExperimentComponent;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;
import java.awt.GridLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;

public class GEXSetupShoppingListPanel extends ExperimentComponent
{
    private I18nHelper mI18nHelper = new I18nHelper(GEXSetupShoppingListPanel.class);
    private static final String TITLE_I18N_KEY = "GEXSetupShoppingListPanel.TITLE";
    private static final String DESC = "GEXSetupShoppingListPanel.DESC";

    private static final long serialVersionUID = 1845046298211814091L;
    private JPanel shoppingListPanel;
    private OrderMaterialPanel mOrderMaterialPanel;
    /**
     * The content's left and right padding is MARGIN + 1, that is 9 pixels.
     */
    final static int MARGIN = 8;
    /**
     * Each listener, when fired, pulls fresh data from the experiment into the order material
     * panel; each is created lazily and then reused.
     */
    private PropertyChangeListener mNameListener, mChemistryTypeListener, mOrderMaterialListener;
    private GEXAssaySearchPanel mSearchPanel;
    private JPanel pageDescriptionPanel;

    public GEXSetupShoppingListPanel(IExperiment exp)
    {
        super(exp);
        JPanel contentPanel = new JPanel(new BorderLayout(5, 5));
        contentPanel.setOpaque(false);
        contentPanel.setBorder(BorderFactory.createEmptyBorder(0, MARGIN + 1, 4, MARGIN + 1));
        contentPanel.add(getPageDescriptionPanel(), BorderLayout.NORTH);
        contentPanel.add(getShoppingListPanel(), BorderLayout.CENTER);

        QAndAPanel qAndAPanel = new QAndAPanel(mI18nHelper.getMessage(TITLE_I18N_KEY), true);

        // A default GridLayout has a single cell, so the grouping header fills the whole
        // component.
        setLayout(new GridLayout());
        add(new GroupingHeaderPanel(qAndAPanel, contentPanel));
    }

    /**
     * Both this listener and the chemistry-type listener reload the full order material list,
     * passing null as the second argument.
     */
    private PropertyChangeListener getOrderMaterialListener()
    {
        if (mOrderMaterialListener == null)
        {
            mOrderMaterialListener = new PropertyChangeListener()
            {
                @Override
                public void propertyChange(PropertyChangeEvent arg)
                {
                    System.out.println("ORDER_MATERIALS property change");
                    getOrderMaterialPanel().setOrderMaterialList(getExperiment().getOrderMaterials(), null);
                }
            };
        }

        return mOrderMaterialListener;
    }

    /**
     * Reacts by replacing only the purchase order shown, leaving the material list as it is.
     */
    private PropertyChangeListener getNameListener()
    {
        if (mNameListener == null)
        {
            mNameListener = new PropertyChangeListener()
            {
                @Override
                public void propertyChange(PropertyChangeEvent arg)
                {
                    getOrderMaterialPanel().setPurchaseOrder(getExperiment().getPurchaseOrder());
                }
            };
        }

        return mNameListener;
    }

    private PropertyChangeListener getChemistryTypeListener()
    {
        if (mChemistryTypeListener == null)
        {
            mChemistryTypeListener = new PropertyChangeListener()
            {
                @Override
                public void propertyChange(PropertyChangeEvent arg)
                {
                    getOrderMaterialPanel().setOrderMaterialList(getExperiment().getOrderMaterials(), null);
                }
            };
        }

        return mChemistryTypeListener;
    }

    @Override
    public void updateComponent()
    {
        super.updateComponent();
        // Both the list and the purchase order are read again, so the panel reflects any change
        // made to the experiment while it was hidden.
        getOrderMaterialPanel().setOrderMaterialList(getExperiment().getOrderMaterials(), null);
        getOrderMaterialPanel().setPurchaseOrder(getExperiment().getPurchaseOrder());
    }

    /**
     * Called from the constructor, so the search and order panels exist as soon as the page does.
     */
    private Component getShoppingListPanel()
    {
        if(shoppingListPanel == null)
        {
            shoppingListPanel = new JPanel();
            shoppingListPanel.setOpaque(false);
            shoppingListPanel.setLayout(new BorderLayout());
            shoppingListPanel.add(getSearchPanel(), BorderLayout.NORTH);
            shoppingListPanel.add(getOrderMaterialPanel(), BorderLayout.CENTER);
        }
        return shoppingListPanel;
    }

    /**
     * Returns a new callback object on each call; the lazy search-panel getter calls it only once,
     * so a single callback is kept.
     */
    private IMaterialSearchCallBack getSearchCallBack()
    {
        return new IMaterialSearchCallBack()
        {
            @Override
            public void callBack(List<OrderMaterial> ms)
            {
                // we have some material(s) from the search, add them
                getExperiment().addOrderMaterials(ms);

                // and then refresh the displayed order materials
                getOrderMaterialPanel().setOrderMaterialList(getExperiment().getOrderMaterials(), null);
            }
        };
    }

    private GEXAssaySearchPanel getSearchPanel()
    {
        if(mSearchPanel == null)
        {
            mSearchPanel = new GEXAssaySearchPanel(getSearchCallBack());
        }
        return mSearchPanel;
    }

    private OrderMaterialPanel getOrderMaterialPanel()
    {
        if(mOrderMaterialPanel == null)
        {
            // The panel starts from the experiment's current materials and purchase order, so
            // getExperiment must already work; super(exp) in the constructor runs before this is
            // first reached.
            mOrderMaterialPanel = new OrderMaterialPanel(getExperiment().getOrderMaterials(), getExperiment().getPurchaseOrder(), getCallBack());
        }

        return mOrderMaterialPanel;
    }

    /**
     * Passes purchase orders chosen in the order panel back into the experiment; a new callback is
     * made on each call.
     */
    private IMaterialCallBack getCallBack()
    {
        return new IMaterialCallBack()
        {

            @Override
            public void callBack(PurchaseOrder po)
            {
                getExperiment().setPurchaseOrder(po);
            }
        };
    }

    private JPanel getPageDescriptionPanel()
    {
        if (pageDescriptionPanel == null)
        {
            pageDescriptionPanel = new JPanel( new BorderLayout( 5, 5 ) );
            pageDescriptionPanel.setOpaque( false );

            // The label text is looked up through i18nHelper with a shared key, not through this
            // class's mI18nHelper.
            JLabel instructionsLabel = new JLabel( i18nHelper.getMessage("INSTRUCTIONS_COLON" ) );
            instructionsLabel.setName("GexShoppingPageInstructionsLabel");
            instructionsLabel.setFont( instructionsLabel.getFont().deriveFont( Font.BOLD ) );
            instructionsLabel.setForeground(UIConstants.WIZARD_THEME.getDescriptionForeground() );
            instructionsLabel.setIcon(SwingUtil.INFO_ICON );

            String msg = mI18nHelper.getMessage( DESC );
            final JTextArea description = SwingUtil.createWrapableLabel( msg );
            // Setting the disabled colour to the normal foreground keeps the wrapped text from
            // looking greyed out if the text area is disabled.
            description.setDisabledTextColor(description.getForeground() );

            pageDescriptionPanel.add( instructionsLabel, BorderLayout.WEST );
            pageDescriptionPanel.add( description, BorderLayout.CENTER );
        }

        return pageDescriptionPanel;
    }
}
