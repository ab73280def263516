/*
 * Builds the genotyping shopping-list page: a description header sits above a search panel and an
 * order-material panel, all wrapped in a titled grouping header. Search results go through a
 * callback that adds them to the experiment's order materials, after which the order panel reloads
 * the full list from the experiment. A purchase order chosen in the order panel is written back to
 * the experiment through a second callback. updateComponent refreshes both the material list and
 * the purchase order from the experiment. Sub-panels and listeners are created on first request
 * and reused after that.
 */
package com.nortaro.sds.experiment.genotyping.workflow.setup;

import com.nortaro.sds.experiment.genotyping.wizard.GTAssaySearchPanel;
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

public class GTSetupShoppingListPanel extends ExperimentComponent {
    /**
     * Resolves this class's own message keys, such as TITLE and DESC.
     */
    private I18nHelper                 mI18nHelper       = new I18nHelper(GTSetupShoppingListPanel.class);

    private static final String        DESC              = "GTSetupShoppingListPanel.DESC";
    private static final String        TITLE_I18N_KEY    = "GTSetupShoppingListPanel.TITLE";
    private static final long          serialVersionUID  = 1845046298211814091L;
    private JPanel                     panel;
    private JPanel                     shoppingListPanel;
    private OrderMaterialPanel         mOrderMaterialPanel;
    final static int                   MARGIN            = 8;
    /**
     * Each listener field is filled on first request by its getter and returned as the same
     * instance afterwards, so a registration can later be undone with the identical object.
     */
    private PropertyChangeListener     mNameListener;
    private PropertyChangeListener     mChemistryTypeListener;
    private PropertyChangeListener     mOrderMaterialListener;
    private GTAssaySearchPanel        mSearchPanel;
    private JPanel                     pageDescriptionPanel;

    public GTSetupShoppingListPanel(IExperiment exp) {
        super(exp);

        // Gaps of 5 pixels separate the regions, and the empty border adds 9 pixels left and right
        // and 4 at the bottom.
        JPanel contentPanel = new JPanel(new BorderLayout(5, 5));
        contentPanel.setOpaque(false);
        contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 9, 4, 9));

        contentPanel.add(getPageDescriptionPanel(), BorderLayout.NORTH);
        contentPanel.add(getShoppingListPanel(), BorderLayout.CENTER);

        QAndAPanel qAndAPanel = new QAndAPanel(mI18nHelper.getMessage(TITLE_I18N_KEY), true);
        // A GridLayout with no arguments gives a single cell, so the grouping header fills the
        // whole component.
        setLayout(new GridLayout());
        add(new GroupingHeaderPanel(qAndAPanel, contentPanel));
    }

    /**
     * @return the listener
     */
    private PropertyChangeListener getOrderMaterialListener() {
        if (mOrderMaterialListener == null) {
            mOrderMaterialListener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent arg) {
                    // Ignores the event's contents and reloads the whole material list from the
                    // experiment.
                    getOrderMaterialPanel().setOrderMaterialList(getExperiment().getOrderMaterials(),
                        null);
                }
            };
        }
        return mOrderMaterialListener;
    }

    /**
     * @return the listener
     */
    private PropertyChangeListener getNameListener() {
        if (mNameListener == null) {
            mNameListener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent arg) {
                    // Re-reads the purchase order from the experiment rather than taking it from
                    // the event.
                    getOrderMaterialPanel().setPurchaseOrder(getExperiment().getPurchaseOrder());
                }
            };
        }
        return mNameListener;
    }

    /**
     * @return the listener
     */
    private PropertyChangeListener getChemistryTypeListener() {
        if (mChemistryTypeListener == null) {
            mChemistryTypeListener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent arg) {
                    // A chemistry type change triggers the same full material-list reload as an
                    // order-material change.
                    getOrderMaterialPanel().setOrderMaterialList(getExperiment().getOrderMaterials(),
                        null);
                }
            };
        }
        return mChemistryTypeListener;
    }

    @Override
    public void updateComponent() {
        // Base updating runs first, then both order-panel views are reloaded from the experiment's
        // current state.
        super.updateComponent();

        getOrderMaterialPanel().setOrderMaterialList(getExperiment().getOrderMaterials(), null);
        getOrderMaterialPanel().setPurchaseOrder(getExperiment().getPurchaseOrder());
    }

    private Component getShoppingListPanel() {
        if (shoppingListPanel == null) {
            shoppingListPanel = new JPanel();
            shoppingListPanel.setOpaque(false);
            shoppingListPanel.setLayout(new BorderLayout());

            // The search panel goes above the order list. Its callback reaches the order panel
            // through the getter at call time, so construction order does not matter.
            shoppingListPanel.add(getSearchPanel(), BorderLayout.NORTH);
            shoppingListPanel.add(getOrderMaterialPanel(), BorderLayout.CENTER);
        }

        return shoppingListPanel;
    }

    /**
     * @return the search call back
     */
    private IMaterialSearchCallBack getSearchCallBack() {
        // A new callback is built on each call. It passes found materials to the experiment, then
        // redisplays the experiment's full list, so the panel shows whatever addOrderMaterials
        // kept, including how it handled repeats.
        return new IMaterialSearchCallBack() {
            public void callBack(List<OrderMaterial> list) {
                getExperiment().addOrderMaterials(list);
                getOrderMaterialPanel().setOrderMaterialList(
                    getExperiment().getOrderMaterials(),
                    null);
            }
        };
    }

    /**
     * @return the search panel
     */
    private GTAssaySearchPanel getSearchPanel() {
        if (mSearchPanel == null) {
            // Created only once, so the panel keeps the single callback captured here.
            mSearchPanel = new GTAssaySearchPanel(getSearchCallBack());
        }
        return mSearchPanel;
    }

    /**
     * @return the order materials panel
     */
    private OrderMaterialPanel getOrderMaterialPanel() {
        if (mOrderMaterialPanel == null) {
            // Starts with the experiment's materials and purchase order as they are at creation;
            // later changes reach it only through the setter calls elsewhere in this class.
            mOrderMaterialPanel = new OrderMaterialPanel(
                getExperiment().getOrderMaterials(),
                getExperiment().getPurchaseOrder(),
                getCallBack());
        }

        return mOrderMaterialPanel;
    }

    private IMaterialCallBack getCallBack() {
        return new IMaterialCallBack() {
            public void callBack(PurchaseOrder po) {
                // Stores the chosen order on the experiment; the order panel itself is not
                // refreshed here.
                getExperiment().setPurchaseOrder(po);
            }
        };
    }

    private JPanel getPageDescriptionPanel() {
        if (pageDescriptionPanel == null) {
            pageDescriptionPanel = new JPanel(new BorderLayout(5, 5));
            pageDescriptionPanel.setOpaque(false);
            // The heading text comes through i18nHelper, not this class's mI18nHelper field, so
            // this key resolves against that helper's messages.
            JLabel instructionsLabel = new JLabel(i18nHelper.getMessage("INSTRUCTIONS_COLON")); //$NON-NLS-1$
            instructionsLabel.setName("GexShoppingPageInstructionsLabel");
            instructionsLabel.setFont(instructionsLabel.getFont().deriveFont(Font.BOLD));
            instructionsLabel.setForeground(UIConstants.WIZARD_THEME.getDescriptionForeground());
            instructionsLabel.setIcon(SwingUtil.INFO_ICON);
            final String msg = mI18nHelper.getMessage(DESC); //$NON-NLS-1$
            // A wrapping text area is used as a multi-line label for the page description.
            final JTextArea description = SwingUtil.createWrapableLabel(msg);

            // Setting the disabled text colour to the normal foreground keeps the text from
            // looking greyed out if the area is disabled.
            description.setDisabledTextColor(description.getForeground());

            // The icon label sits on the left, and the description takes the remaining width.
            pageDescriptionPanel.add(instructionsLabel, BorderLayout.WEST);
            pageDescriptionPanel.add(description, BorderLayout.CENTER);
        }

        return pageDescriptionPanel;
    }
}
