/*
 * A Swing panel for choosing materials from a catalogue, collecting them into a purchase list and
 * sending the items not yet ordered to an online shopping basket. The top half holds the catalogue
 * with a type filter combo and buttons to add the selection or print the full list. The bottom
 * half holds the purchase list, a basket name field, a link to the basket and buttons to remove
 * items or purchase. The panel is the single ActionListener for every button and the combo, and
 * actionPerformed tells them apart by event source. Adding or removing items reports the list
 * panel's order through IMaterialCallBack and refreshes the item-count header. Purchasing shows a
 * login dialog, and proceedLogin then submits on a worker thread behind a modal progress dialog
 * and branches on the reply's status code.
 */
package com.nortaro.sds.platform.experiment.swing;

import com.nortaro.sds.platform.experiment.IMaterialCallBack;
import com.nortaro.sds.platform.experiment.LineItem;
import com.nortaro.sds.platform.experiment.OrderMaterial;
import com.nortaro.sds.platform.experiment.OrderMaterialType;
import com.nortaro.sds.platform.experiment.PurchaseOrder;
import com.nortaro.sds.platform.experiment.service.ExperimentUtil;
import com.nortaro.sds.platform.experiment.swing.login.PurchaseOrderLoginDialog;
import com.nortaro.sds.platform.experiment.swing.login.PurchaseOrderLoginForm;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.portal.PortalUtil;
import com.nortaro.sds.platform.portal.ShoppingBasketNameUtil;
import com.nortaro.sds.platform.portal.ShoppingBasketUtil;
import com.nortaro.sds.platform.portal.shop.response.LineItemStatus;
import com.nortaro.sds.platform.portal.shop.response.ShoppingBasketResponse;
import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.ProportionalLayout;
import com.nortaro.sds.platform.swing.util.ProportionalLayoutConstraints;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.SwingWorker;
import com.nortaro.sds.platform.swing.util.TextFieldAutoFireTrigger;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.util.JasperReportUtil;
import com.nortaro.sds.platform.validation.ValidableAction;
import com.nortaro.sds.platform.validation.ValidationResult;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class OrderMaterialPanel extends JPanel implements ActionListener {
	/**
	 * Used only to log malformed basket URLs at debug level; the user sees no message for those.
	 */
	private static Logger LOGGER = Logger.getLogger(OrderMaterialPanel.class);
	
	/**
	 * Message lookup for this panel's resource bundle.
	 */
	private static final I18nHelper i18nHelper = new I18nHelper(OrderMaterialPanel.class);
	
	/** The purchase order handled by this panel. */
    private PurchaseOrder mPurchaseOrder;
    
    /** Callback to update the main Order Materials dialog. */
    private IMaterialCallBack mCallback;
    
    /** The top panel that will contain all catalogued materials. */
    private CatalogueListPanel mCataloguePanel;
    
    /** List of materials to display within the catalogue panel. */
    List<OrderMaterial> mOrderMaterialList;
    
    /** Panel that contains the list of all items selected for purchase. */
    private PurchaseOrderListPanel mPurchaseListPanel;
    
    private JButton mOrderButton;
    private JButton mPrintButton;
    private JButton mRemoveButton;
    private JButton mPurchaseButton;
    /**
     * Its entries are localized labels, and both actionPerformed and setOrderMaterialList map them
     * to OrderMaterialType by string equality against the same bundle messages, so the labels
     * added here and the lookups there must stay in step.
     */
    private JComboBox mFilterCombo;
    /**
     * Localized label of the current filter; kept so that a later setOrderMaterialList call with a
     * null or DEFAULT type selects the same filter again.
     */
    private String mSelectedMaterialFilter;
    
    /**
     * Header of the bottom grouping; its text is rebuilt by updatePurchaseQAndAPanel with the
     * current line item count.
     */
    private QAndAPanel mPurchaseQAndAPanel;
    /**
     * Shows the basket link as HTML; it is empty until the order has a URL.
     */
    private JEditorPane mOrderURLPane;
    private JLabel mShoppingBasketNameLabel;
    /**
     * Basket name input; the only place a user can set the name that proceedLogin sends.
     */
    private JTextField mTxtShoppingBasketName;

    /**
     * These constants are message keys into this panel's resource bundle, not the displayed text.
     */
    private static final String MATERIAL_TITLE =  "OrderMaterialPanel.MATERIAL_TITLE";
    private static final String PURCHASE_TITLE =  "OrderMaterialPanel.PURCHASE_TITLE";
    private static final String ORDER_ITEMS = "OrderMaterialPanel.ORDER_ITEMS";
    private static final String ORDER_ITEMS_TOOLTIP = "OrderMaterialPanel.ORDER_ITEMS_TOOLTIP";
    private static final String PRINT_ITEMS = "OrderMaterialPanel.PRINT_ITEMS";
    private static final String PRINT_ITEMS_TOOLTIP =  "OrderMaterialPanel.PRINT_ITEMS_TOOLTIP";
    private static final String REMOVE_ITEMS = "OrderMaterialPanel.REMOVE_ITEMS";
    private static final String REMOVE_ITEMS_TOOLTIP = "OrderMaterialPanel.REMOVE_ITEMS_TOOLTIP";
    private static final String PURCHASE_ITEMS = "OrderMaterialPanel.PURCHASE_ITEMS";
    private static final String PURCHASE_ITEMS_TOOLTIP =  "OrderMaterialPanel.PURCHASE_ITEMS_TOOLTIP";
    private static final String ORDER_MATERIAL_TITLE_KEY = "OrderMaterialPanel.ORDER_MATERIAL_TITLE";
    private static final String ORDER_WAIT_MESSAGE1_KEY = "OrderMaterialPanel.ORDER_WAIT_MESSAGE1";
    private static final String ORDER_WAIT_MESSAGE2_KEY = "OrderMaterialPanel.ORDER_WAIT_MESSAGE2";
    private static final String DISPLAY = "OrderMaterialPanel.DISPLAY";
    private static final String ALL_ITEMS = "OrderMaterialPanel.ALL_ITEMS";
    private static final String MASTER_MIX_REAGENT = "OrderMaterialPanel.MASTER_MIX_REAGENT";
    private static final String CORE_REAGENT = "OrderMaterialPanel.CORE_REAGENT";
    private static final String GENE_EXPRESSION_ASSAYS = "OrderMaterialPanel.GENE_EXPRESSION_ASSAYS";
    private static final String COMMON_KITS = "OrderMaterialPanel.COMMON_KITS";
    private static final String SHOPPING_BASKET_NAME_KEY = "OrderMaterialPanel.SHOPPING_BASKET_NAME";
    private static final String ERROR_MSG_CHAR_LENGTH = "OrderMaterialPanel.ERROR_MSG_CHAR_LENGTH";
    private static final String ERROR_MSG_CHAR_LENGTH_FOR_NEW = "OrderMaterialPanel.ERROR_MSG_CHAR_LENGTH_FOR_NEW";
    private static final String ERROR_MSG_NON_ALPHA_NUMERIC = "OrderMaterialPanel.ERROR_MSG_NON_ALPHA_NUMERIC";
    
    /** Margin in pixels subtracted from the progress dialog text width. */
    static final int MARGIN = 8;

    /**
     * The call order matters: initScreen creates mFilterCombo and sets mSelectedMaterialFilter,
     * and setOrderMaterialList depends on both to select the filter that fills the catalogue.
     */
    public OrderMaterialPanel(final List<OrderMaterial> orderMaterialList, final PurchaseOrder po, final IMaterialCallBack callback) {
        setOpaque(false);
        setName("orderMaterialPanel"); //$NON-NLS-1$
        
        mPurchaseOrder = po;
        
        mOrderMaterialList = orderMaterialList;

        mCallback = callback;
        
        initScreen(mPurchaseOrder);

        // Passing null keeps the all-items label set during initScreen, so the first catalogue
        // fill shows every material.
        setOrderMaterialList(orderMaterialList, null);
    }

    private void initScreen(PurchaseOrder purchaseOrder) {
        // This header is built before the bottom panel because getBottomPanel installs it. At this
        // point mPurchaseListPanel is still null, so the count shown is 0.
        mPurchaseQAndAPanel = new QAndAPanel(i18nHelper.getMessage(PURCHASE_TITLE), true);
        mPurchaseQAndAPanel.getQuestionComponent().setName("purchaseQuestionPanel");
        
        // updates Purchase Panel QandA panel
        updatePurchaseQAndAPanel();
        
        // add our top and bottom groupings
        setLayout(new ProportionalLayout());
        // The top grouping with the catalogue goes first and the purchase grouping second, both
        // under one ProportionalLayout.
        add(getTopPanel(), new ProportionalLayoutConstraints(0.0, 0, 0.0, 5, 1.0, 0, 0.5, -5));
        add(getBottomPanel(purchaseOrder), new ProportionalLayoutConstraints(0.0, 0, 0.5, 5, 1.0, 0, 1.0, -5));
	}

    /**
     * Counts every line item in the list panel's order, whether ordered or not, and formats the
     * count into the PURCHASE_TITLE message. A null list panel or order counts as 0. Call this
     * after any change to the list so the header stays in step.
     */
    private void updatePurchaseQAndAPanel() {
        String[] arguments = new String[1];
        int itemCount = 0;
        if (mPurchaseListPanel != null  && mPurchaseListPanel.getPurchaseOrder() != null) {
            itemCount = mPurchaseListPanel.getPurchaseOrder().getLineItemList().size();
        }
        arguments[0] = I18nHelper.formatInteger(itemCount);
        
        String message = i18nHelper.getMessage(PURCHASE_TITLE, arguments);
        mPurchaseQAndAPanel.setQuestion(message);
    }

    /**
     * Unlike the bottom grouping, the top header is fixed text, because the catalogue count is
     * never shown.
     */
    private JPanel getTopPanel() {
        final GroupingHeaderPanel topPanel = new GroupingHeaderPanel();
        QAndAPanel panel = new QAndAPanel(i18nHelper.getMessage(MATERIAL_TITLE), true);
        panel.getQuestionComponent().setName("OrderMaterialPanel.MATERIAL_TITLE");

        topPanel.setHeaderComponent(panel);
        topPanel.setContentComponent(createTopPanelContent());
        topPanel.setName("experimentMaterialListPanel");

        return topPanel;
    }

    private JPanel createTopPanelContent() {
        JPanel topPanelContentPanel = new JPanel(new BorderLayout());
        topPanelContentPanel.setOpaque(false);

        topPanelContentPanel.add(getUpperButtonPanel(), BorderLayout.NORTH);
        topPanelContentPanel.add(getCataloguePanel(), BorderLayout.CENTER);

        return topPanelContentPanel;
    }

    private JPanel getBottomPanel(PurchaseOrder purchaseOrder) {
        GroupingHeaderPanel bottomPanel = new GroupingHeaderPanel();
        bottomPanel.setHeaderComponent(mPurchaseQAndAPanel);
        bottomPanel.setContentComponent( createBottomPanelContent(purchaseOrder) );
        bottomPanel.setName("experimentPurchaseListPanel");

        return bottomPanel;
    }
    
    private JPanel createBottomPanelContent(PurchaseOrder purchaseOrder) {
        JPanel bottomPanelContentPanel = new JPanel(new BorderLayout());
        bottomPanelContentPanel.setOpaque(false);
        
        bottomPanelContentPanel.add(getLowerButtonPanel(purchaseOrder), BorderLayout.NORTH);
        bottomPanelContentPanel.add(getPurchaseListPanel(purchaseOrder), BorderLayout.CENTER);
        return bottomPanelContentPanel;
    }

    /**
     * The created panel is kept in mPurchaseListPanel. The purchase flow, the header count and the
     * URL mouse listener all read the current order back from it.
     */
    private Component getPurchaseListPanel(PurchaseOrder po) {
        // this manages the purchase order for this investigation run.
        mPurchaseListPanel = new PurchaseOrderListPanel(po);
        mPurchaseListPanel.setBorder(BorderFactory.createEmptyBorder(0, 7, 7, 7));
        mPurchaseListPanel.setName("purchaseListPanel");
        return mPurchaseListPanel;
    }
    
	private Component getCataloguePanel() {
		mCataloguePanel = new CatalogueListPanel();
	    mCataloguePanel.setBorder(BorderFactory.createEmptyBorder(0, 7, 7, 7));
        mCataloguePanel.setName("cataloguePanel");

	    return mCataloguePanel;
	}
	
    private JLabel getLabel(String label) {
        JLabel jlabel = new JLabel(label);
        jlabel.setOpaque(false);
        jlabel.setHorizontalAlignment(JLabel.CENTER);
        jlabel.setHorizontalTextPosition(JLabel.CENTER);

        return jlabel;
    }
    
    /**
     * Builds the purchase row. From left to right it holds remove, spare space, the name label,
     * the name field, the basket link and purchase.
     */
    private Component getLowerButtonPanel(PurchaseOrder po) {
        JPanel panel = new JPanel(new ProportionalLayout());
        panel.setOpaque(false);
        panel.setName("purchaseButtonPanel");
        
        // remove
        mRemoveButton = new JButton(i18nHelper.getMessage(REMOVE_ITEMS));
        mRemoveButton.setName("removeSelectedItemsButton");
        mRemoveButton.setToolTipText(i18nHelper.getMessage(REMOVE_ITEMS_TOOLTIP));
        mRemoveButton.setBackground(UIConstants.SETUP_THEME.getRoundedPanelColor());
        mRemoveButton.addActionListener(this);

        // purchase
        mPurchaseButton = new JButton(i18nHelper.getMessage(PURCHASE_ITEMS));
        mPurchaseButton.setName("orderMaterialsButton");
        mPurchaseButton.setToolTipText(i18nHelper.getMessage(PURCHASE_ITEMS_TOOLTIP));
        mPurchaseButton.setBackground(UIConstants.SETUP_THEME.getRoundedPanelColor());
        mPurchaseButton.addActionListener(this);
       
        // shopping basket link
        mOrderURLPane = new JEditorPane();
        mOrderURLPane.setName("viewShoppingBasketURLPane");
        mOrderURLPane.setContentType("text/html");
        mOrderURLPane.setEditable(false);
        mOrderURLPane.setOpaque(false);
        mOrderURLPane.setBackground(AbstractABStyleTableModel.NON_EDITABLE_BACKGROUND);
        // Makes the HTML render with the pane's own font and foreground rather than the default
        // HTML styling.
        mOrderURLPane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES, Boolean.TRUE);
        
        // setting url
        if (po.getUrl() != null) {
            // Only an order that already has a URL gets a link here. A new order leaves the pane
            // empty until a successful submit in proceedLogin fills it.
            String html = "<HTML><BODY><TABLE align=center><TR><TD NOWRAP align=center><A HREF=" + po.getUrl() + ">" 
                    + I18nHelper.getMessage(OrderMaterialPanel.class, "OrderMaterialPanel.VIEW_SHOPPING_BASKET") 
                    + "</A></TD></TR></TABLE></BODY></HTML>";
            // No HyperlinkListener is registered on the pane. Clicks are handled by the mouse
            // listener added next, which opens the current order's URL on a click anywhere in the
            // pane.
            mOrderURLPane.setText(html);
        }
        
        // placing mouse listener on url
        mOrderURLPane.addMouseListener(getURLMouseListener());

        // Shopping Basket Name fields
        mShoppingBasketNameLabel = getLabel(i18nHelper.getMessage(SHOPPING_BASKET_NAME_KEY));
        mShoppingBasketNameLabel.setName("shoppingBasketNameLabel");
        mTxtShoppingBasketName = new JTextField(20);
        mTxtShoppingBasketName.setName("shoppingBasketNameTextField");
        
        TextFieldAutoFireTrigger autoFireTrigger = new TextFieldAutoFireTrigger(mTxtShoppingBasketName);
        autoFireTrigger.setEnabled(true);
        autoFireTrigger.setDelay(0);
        // The field's action is QVAction. Any action event on the field, including the one posted
        // by resetBasketName, runs the name validation, which also switches the purchase button on
        // or off.
        mTxtShoppingBasketName.setAction(new QVAction());
        // The name is editable only for a new order. After a successful submit
        // setBasketName(false) locks it, because later submits append to that basket, and a failed
        // submit in the final branch unlocks it again.
        mTxtShoppingBasketName.setEnabled(po.isNew());
        mTxtShoppingBasketName.setText(po.getShoppingBasketName());

        JPanel panel2 = new JPanel();
        panel2.setOpaque(false);
        
        panel2.setLayout(new GridBagLayout());
        
        GridBagConstraints gbc = new GridBagConstraints();
        // No right inset is used between cells, so the 5-pixel left insets are the only gaps
        // between neighbours.
        gbc.insets = new Insets(5, 5, 5, 0);
        
        // uses a grid at present
        // remove button        gridx=0    weight 0
        gbc.gridx = 0;
        panel2.add(mRemoveButton, gbc);

        // horizontal glue      gridx=1    weight 1
        gbc.weightx = 1;
        // This glue column is the only one with weight 1. All spare width goes here, which keeps
        // remove at the left and the other controls at the right.
        gbc.gridx = 1;
        panel2.add(Box.createHorizontalGlue(), gbc);

        // shopping basket name label  gridx=2    weight 0
        gbc.weightx = 0;
        // weightx must be reset because gbc is reused; otherwise the label column would also take
        // spare width.
        gbc.gridx = 2;
        panel2.add(mShoppingBasketNameLabel, gbc);

        // shopping basket name field  gridx=3    weight 0
        gbc.weightx = 0;
        gbc.gridx = 3;
        panel2.add(mTxtShoppingBasketName, gbc);
        
        // url panel           gridx=4      weight 0
        gbc.weightx = 0;
        gbc.gridx = 4;
        panel2.add(mOrderURLPane, gbc);

        // purchase button       gridx=5      weight 0
        gbc.gridx = 5;
        // The shared Insets object is changed only after the earlier cells are added.
        // GridBagLayout clones the constraints on add, so those cells keep a right inset of 0 and
        // only the purchase button gets 5.
        gbc.insets.right = 5;
        panel2.add(mPurchaseButton, gbc);
        
        return panel2;
    }

    /**
     * Validates the basket name each time the field's action fires. Besides returning errors, it
     * sets the purchase button's enabled state and, on success, stores the trimmed name on
     * mPurchaseOrder.
     */
    private class QVAction extends ValidableAction {

        /**
         * The order is flagged as edited by the text field before any check runs, so the flag is
         * set even when the name is rejected.
         */
        @Override
        public ValidationResult validate(ActionEvent e) {
            // remember that the user entered the basket name by hand
            mPurchaseOrder.setChangedByTextField(true);

            ValidationResult result = new ValidationResult();

            // the shopping portal does not accept special characters in basket names,
            // so check the input before it is submitted

            String basketName = mTxtShoppingBasketName.getText().trim();
            // The length check runs first, so a name that fails both checks reports only the
            // length error. For example, "Run#1" with an allowed length fails on '#', while "Run
            // 1" passes because a space is not in the character set.
            Pattern p = getNonAlphaNumericPattern();
            Matcher m = p.matcher(basketName);
            // The message differs for a new order. resetBasketName sets isNew to true before
            // posting the action, so the new-order text is the one shown there.
            if (!ShoppingBasketNameUtil.isValidBasketNameLen(basketName)) {
                // name length is out of the allowed range
                if (mPurchaseOrder.isNew()) {
                    result.addError(i18nHelper.getMessage(ERROR_MSG_CHAR_LENGTH_FOR_NEW));
                } else {
                    result.addError(i18nHelper.getMessage(ERROR_MSG_CHAR_LENGTH));
                }
                mPurchaseButton.setEnabled(false);
            } else if (m.find()) {
                // name contains one of the invalid characters -!@#$%()_+
                result.addError(i18nHelper.getMessage(ERROR_MSG_NON_ALPHA_NUMERIC));
                mPurchaseButton.setEnabled(false);
            } else {
                // Only a name that passes both checks is stored. proceedLogin reads the field text
                // again itself, so the disabled purchase button is what stops a rejected name from
                // being submitted.
                mPurchaseOrder.setShoppingBasketName(basketName);
                mPurchaseButton.setEnabled(true);
            }

            return result;
        }

        private Pattern getNonAlphaNumericPattern() {
            // The pattern is compiled on every call. Because '-' comes first inside the brackets,
            // it is a literal hyphen rather than a range.
            return Pattern.compile("[-!@#$%()_+]");
        }
    }

	/**
	 * Builds the catalogue row: the add button, spare space, the "Display :" label with the filter
	 * combo, more spare space, and the print button.
	 */
	private Component getUpperButtonPanel() {
        mOrderButton = new JButton(i18nHelper.getMessage(ORDER_ITEMS));
        mOrderButton.setToolTipText(i18nHelper.getMessage(ORDER_ITEMS_TOOLTIP));
        mOrderButton.setBackground(UIConstants.SETUP_THEME.getRoundedPanelColor());

        mOrderButton.setName("addSelectedItemsToPurchaseListButton");

        mOrderButton.addActionListener(this);
        
        JLabel label = new JLabel(i18nHelper.getMessage(DISPLAY) + " :");
        label.setName("displayItemTypesLabel");
        
        mFilterCombo = new JComboBox<String>();
        mFilterCombo.setName("displayItemTypesComboBox");
        mFilterCombo.addItem(i18nHelper.getMessage(ALL_ITEMS));
        mFilterCombo.addItem(i18nHelper.getMessage(COMMON_KITS));
        mFilterCombo.addItem(i18nHelper.getMessage(CORE_REAGENT));
        mFilterCombo.addItem(i18nHelper.getMessage(GENE_EXPRESSION_ASSAYS));
        mFilterCombo.addItem(i18nHelper.getMessage(MASTER_MIX_REAGENT));
        // The listener is attached after the items are added, so filling the combo fires no filter
        // event. The first catalogue fill comes from setOrderMaterialList.
        mFilterCombo.addActionListener(this);
        
        // Matches the combo's first entry, which DefaultComboBoxModel selects when it is added.
        mSelectedMaterialFilter = i18nHelper.getMessage(ALL_ITEMS);
        
        mPrintButton = new JButton(i18nHelper.getMessage(PRINT_ITEMS));
        mPrintButton.setName("printMaterialsListButton");
        mPrintButton.setToolTipText(i18nHelper.getMessage(PRINT_ITEMS_TOOLTIP));
        mPrintButton.setBackground(UIConstants.SETUP_THEME.getRoundedPanelColor());

        mPrintButton.addActionListener(this);
        
        JPanel panel2 = new JPanel(new GridBagLayout());
        panel2.setOpaque(false);
        panel2.setName("experimentMaterialButtonPanel");
        
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.insets = new Insets(5, 5, 5, 0);

        // order button
        // gridx=0 and weight=0
        panel2.add(mOrderButton, gbc);

        // glue grid=1, weight=1
        gbc.weightx = 1;
        // This glue and the one at gridx 4 have equal weight. They split the spare width evenly on
        // either side of the label and combo, so those sit between the add and print buttons.
        gbc.gridx = 1;
        panel2.add(Box.createHorizontalGlue(), gbc);
        
        // label    gridx=2, weight=0
        gbc.weightx = 0;
        gbc.gridx = 2;
        panel2.add(label, gbc);
        
        // filter combo
        gbc.gridx = 3;
        panel2.add(mFilterCombo,gbc);
        
        // glue grid=4, weight=1
        gbc.weightx = 1;
        gbc.gridx = 4;
        panel2.add(Box.createHorizontalGlue(), gbc);
        
        // print button
        // grid=5, weight=0
        gbc.weightx = 0;
        gbc.gridx = 5;
        gbc.insets.right = 5;
        panel2.add(mPrintButton, gbc);
        
        return panel2;
	}
	
	/**
	 * Only the basket name text is taken from po. mPurchaseOrder and the list panel keep their
	 * current orders.
	 */
	public void setPurchaseOrder(PurchaseOrder po) {
	    mTxtShoppingBasketName.setText(po.getShoppingBasketName());
	}
	
	/**
	 * Fill the Catalogue List with items from the order material type list provided.
	 * @param type the material type to select in the filter, or null to keep the current filter
	 */
	public void setOrderMaterialList(final List<OrderMaterial> orderMaterialList, OrderMaterialType type) {
		// the catalogue panel holds everything ... so just set
		// it again
		mOrderMaterialList = orderMaterialList;
		
		// type marks the drop down for which item we have
		String materialType = mSelectedMaterialFilter;
		// A null or DEFAULT type leaves materialType as the current filter label, and so does any
		// type not listed below. A listed type maps to its combo label; for example, GENE_ASSAY
		// selects the gene expression assays entry.
		if (type != null && type != OrderMaterialType.DEFAULT) {
			if (type == OrderMaterialType.COMMON_KIT) {
				materialType = i18nHelper.getMessage(COMMON_KITS);
			}
			else if (type == OrderMaterialType.CORE_REAGENT) {
				materialType = i18nHelper.getMessage(CORE_REAGENT);
			}
			else if (type == OrderMaterialType.GENE_ASSAY) {
				materialType = i18nHelper.getMessage(GENE_EXPRESSION_ASSAYS);
			}
			else if (type == OrderMaterialType.MASTER_MIX) {
				materialType = i18nHelper.getMessage(MASTER_MIX_REAGENT);			
			}
		}
		
		// JComboBox.setSelectedItem fires an action event even when the item is already selected.
		// The filter branch of actionPerformed then reloads mCataloguePanel from the new
		// mOrderMaterialList, because the list is not pushed to the catalogue directly here.
		mFilterCombo.setSelectedItem(materialType);
	}

	/**
	 * Dispatches on event source: add selection, remove checked items, print, purchase, or filter
	 * change.
	 */
	public void actionPerformed(ActionEvent e) {
		// button from the catalogue needs to be enacted on
		if (e.getSource() == mOrderButton) {
			ArrayList<OrderMaterial> selection = (ArrayList<OrderMaterial>)mCataloguePanel.getSelection();
			
			// An empty selection only warns and returns, leaving the purchase list, the callback
			// and the header untouched.
			if (selection.size() == 0) {
				JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), 
				        I18nHelper.getMessage(OrderMaterialPanel.class, "OrderMaterialPanel.NOTHING_SELECTED"), 
				        I18nHelper.getMessage(OrderMaterialPanel.class, "OrderMaterialPanel.WARNING"), JOptionPane.WARNING_MESSAGE);
				return;
			}
			// this is the list of materials chosen by the user
			// to be (potentially) purchased
			for(int i = 0; i < selection.size(); i++) {

				OrderMaterial om = selection.get(i);

				// create and add a new line item
				LineItem li = new LineItem();
				
				// Each selected material is copied into a fresh LineItem, so later edits to
				// quantity or flags in the purchase list do not touch the catalogue entry.
				li.setMaterialDescription(om.getMaterialDescription());
				li.setMaterialImage(om.getMaterialImage());
				li.setMaterialName(om.getMaterialName());
				li.setMaterialPartNumber(om.getMaterialPartNumber());
				
				// Gene expression assays get no URL on their line item; every other type copies
				// the material's URL.
				if(!OrderMaterialType.GENE_ASSAY.equals(om.getType())) {
				    	li.setUrl(om.getUrl());
				}
				
				// when added, these are always unchecked and not ordered.
				li.setChecked(false);
				li.setOrdered(false);
				
				// start with a quantity of 1
				li.setOrderQuantity(1);
				
				// A material whose part number matches an existing line item, ignoring case, is
				// skipped. For example, selecting "ab-12" when "AB-12" is already listed adds
				// nothing. The check reads mPurchaseOrder's list, while the add goes through
				// mPurchaseListPanel.
				boolean isPurchased = false;
				for(int x = 0; x < mPurchaseOrder.getLineItemList().size(); x++ ) {
					LineItem list = mPurchaseOrder.getLineItemList().get(x);
					if(list.getMaterialPartNumber().equalsIgnoreCase(li.getMaterialPartNumber())) {
						isPurchased = true;
						break;
					}
				}

				if(!isPurchased || mPurchaseOrder.getLineItemList().size() == 0) {
					// add something that is not already in the cart!
					mPurchaseListPanel.addPurchaseItem(li); 
				}
				
			}

            // After the loop, isChecked holds only the last line item's checked state, and it is
            // false for an empty list. When it is false, the list's select-all header is cleared.
            boolean isChecked = false;
            
            for(int i = 0; i < mPurchaseListPanel.getPurchaseOrder().getLineItemList().size(); i++) {
                LineItem list = mPurchaseListPanel.getPurchaseOrder().getLineItemList().get(i);
                if(list.isChecked()) {
                    isChecked = true;
                } else {
                    isChecked = false;
                }
            }
            if(!isChecked) {
                mPurchaseListPanel.setHeaderUnchecked();
            }
			
			// now notify the main dialog to update properly
			mCallback.callBack(mPurchaseListPanel.getPurchaseOrder());
			
			// The callback and the header refresh both run even when every selected item was
			// skipped as a duplicate.
			updatePurchaseQAndAPanel();
		}
		else if (e.getSource() == mRemoveButton) {
		    // remove checked
			mPurchaseListPanel.removeCheckedItems();
			
			// unselect the select all item
            mPurchaseListPanel.setHeaderUnchecked();
			// The header box is cleared without a check, because no checked items remain after the
			// removal.
			mCallback.callBack(mPurchaseListPanel.getPurchaseOrder());
			
			updatePurchaseQAndAPanel();
		}
		// print the material list
		else if (e.getSource() == mPrintButton) {
			// Prints the unfiltered material list, not the catalogue's current filtered view.
			printMaterialList();
		}
		else if (e.getSource() == mPurchaseButton) {

	        PurchaseOrder po = mPurchaseListPanel.getPurchaseOrder();
	        List<LineItem> purchaseList = po.getLineItemList();
	        // Only items not yet ordered count. For example, 3 items with 2 already ordered give
	        // listSize 1 and the purchase goes ahead, while a list where every item is ordered
	        // shows SELECT_MSG.
	        int listSize = 0;
	        for(LineItem li : purchaseList) {
	            if (!li.isOrdered()) {
	                listSize ++;
	            }
	        }
	        
	        if (listSize > 0) {
                // Service availability is checked before the login dialog opens. A null form, or
                // one not marked processed, means the user backed out, and nothing is submitted.
                if (PortalUtil.getInstance().isServiceAvailable()) {
                    // display login dialog
                    PurchaseOrderLoginForm form = PurchaseOrderLoginDialog.getInstance().getLoginInfo();
                    
                    // cancel out, if it's not been processed
                    if ((form != null) && form.isProcessed()) {
                        proceedLogin(form);
                    }
                } else {
                    JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), 
                            I18nHelper.getMessage(OrderMaterialPanel.class, "OrderMaterialPanel.SERVICE_NOT_AVAILABLE_MSG"),
                            I18nHelper.getMessage(OrderMaterialPanel.class, "OrderMaterialPanel.ERROR"), JOptionPane.ERROR_MESSAGE);
                }
	        } else {
                JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), 
                        I18nHelper.getMessage(OrderMaterialPanel.class, "OrderMaterialPanel.SELECT_MSG"),
                        I18nHelper.getMessage(OrderMaterialPanel.class, "OrderMaterialPanel.ERROR"), JOptionPane.ERROR_MESSAGE);
	        }
		}
		else if (e.getSource() == mFilterCombo) {
			// The all-items label matches none of the labels below, so type stays null and
			// setCatalogue receives a null type.
			OrderMaterialType type = null;
			String materialType = (String)mFilterCombo.getSelectedItem();
			// Remembered so that a later setOrderMaterialList call with a null or DEFAULT type
			// keeps this filter.
			mSelectedMaterialFilter = materialType;
			
			if (materialType.equals(i18nHelper.getMessage(COMMON_KITS))) {
				type = OrderMaterialType.COMMON_KIT;
			}
			else if (materialType.equals(i18nHelper.getMessage(CORE_REAGENT))) {
				type = OrderMaterialType.CORE_REAGENT;
			}
			else if (materialType.equals(i18nHelper.getMessage(GENE_EXPRESSION_ASSAYS))) {
				type = OrderMaterialType.GENE_ASSAY;
			}
			else if (materialType.equals(i18nHelper.getMessage(MASTER_MIX_REAGENT))) {
				type = OrderMaterialType.MASTER_MIX;
			}
			
			// display only the chosen material type
			mCataloguePanel.setCatalogue(mOrderMaterialList, type);
		}
	}

	
	/**
	 * Fills a compiled Jasper report loaded from the classpath with the whole material list as
	 * data and an empty parameter map. An empty list shows a warning instead of printing.
	 */
	private void printMaterialList() {
		if (mOrderMaterialList.size() > 0) {
        	 JasperReportUtil.printJasperReport(this.getClass().getClassLoader(), 
        			 "com/nortaro/sds/platform/experiment/swing/report/MaterialListReport.jasper", 
        			 new HashMap<>(), 
        			 mOrderMaterialList);
		} else {
	        JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), 
	                I18nHelper.getMessage(OrderMaterialPanel.class, "OrderMaterialPanel.EMPTY_LIST"), 
	                I18nHelper.getMessage(OrderMaterialPanel.class, "OrderMaterialPanel.WARNING"), JOptionPane.WARNING_MESSAGE);
		}
	}

    /**
     * Builds the basket request from the list panel's order, submits it, and handles the reply. It
     * runs on the event thread and waits inside a modal dialog while the worker submits.
     */
    private void proceedLogin(PurchaseOrderLoginForm form) {
        PurchaseOrder po = mPurchaseListPanel.getPurchaseOrder();

        // The field text is copied onto the order just before submit, so the basket carries the
        // name the field shows at this moment.
        po.setShoppingBasketName(mTxtShoppingBasketName.getText().trim());
        
        ShoppingBasketUtil util = new ShoppingBasketUtil();
        String basketName = po.getShoppingBasketName();        
        
        // A new order creates a basket. An order already on the server (isNew false) appends to it
        // instead.
        boolean append = (!po.isNew());

        // appending and setting the name is part of the prep for basket methods
        util.appendBasket(append);
        
        util.prepareBasket(basketName, form.getLogin(), form.getPassword());
        
        List<LineItem> lineItems = po.getLineItemList();
        // Only items not yet ordered are added, in list order. The reply's per-item statuses are
        // later matched back by that same order.
        if(lineItems != null) {
	        for (LineItem item : lineItems) {
	        	if (!item.isOrdered()) {
	        		util.addLineItem(item.getMaterialPartNumber(), item.getOrderQuantity());
	        	}
	        }
        }
        
        // create the dialog
        final ProgressDialog dialog = createProgressDialog();
        
        // execute the submit
        SwingWorker worker = new SwingWorker() {

			// construct returns the submit result, and finished hides and disposes the progress
			// dialog once construct is done.
			@Override
			public Object construct() {
				return util.submit();
			}

			@Override
			public void finished() {
				dialog.setVisible(false);
				dialog.dispose();
			}
        };
        
        // pop up the submission blocking dialog
        worker.start();
        // The worker is started before the modal dialog is shown, because setVisible(true) blocks
        // here until finished hides the dialog. The reply is read right after that.
        dialog.setVisible(true);

        // A null reply skips every status branch and shows FAIL_PROCESSING.
        ShoppingBasketResponse response = (ShoppingBasketResponse)worker.get();
        
        int errorCnt = 0;
        if (response != null) {
        	
            // Status codes are compared as strings. "100" takes the path below, "300" asks about
            // an existing basket, and "503" or any other code shows the failure text with the
            // status detail.
            if(response.getStatusCode().equals("100")) {
                String url = response.getBasketURL();
                // set new to false since now it exists on the server.
                // we can do this since any successful interaction means
                // we can from this point in the future safely append.
                po.setNew(false);
                po.setUrl(url);
                
                // The name field is locked because further submits append to this basket.
                setBasketName (false);

                // sentOrder copies the header fields after setNew(false) and setUrl, so it reports
                // the basket as existing, with its URL.
                PurchaseOrder sentOrder = new PurchaseOrder();

                sentOrder.setChangedByTextField(po.isChangedByTextField());
                sentOrder.setNew(po.isNew());
                sentOrder.setShoppingBasketName(po.getShoppingBasketName());
                sentOrder.setUrl(po.getUrl());
                if (lineItems != null) {
                    List<LineItemStatus> res = response.getLineItems();
                    // using this logic to set the ordered flag.
                    int i = 0;

                    // i advances only for items that were not ordered before this submit, pairing
                    // each one with the reply entry in the same position. For example, items [A
                    // ordered, B, C] check B against res[0] and C against res[1]. Items whose
                    // entry is not the per-item success code stay unordered and add to errorCnt.
                    for (LineItem li : po.getLineItemList()) {
                        if (!li.isOrdered()) {
                            if (res.get(i).getCode() == ShoppingBasketResponse.RESPONSE_EACH_ITEM_SUCCESS) {
                                li.setOrdered(true);                       
                            } else  {
                                errorCnt ++;
                            } 
                            i++;
                        } 
                    }
                }

                // the sent order keeps the submitted items
                sentOrder.setLineItemList(po.getLineItemList());
                // and the purchase list is emptied
                po.setLineItemList(new ArrayList<LineItem>());
                
                // update and recalculate panel header
                mPurchaseListPanel.setPurchaseOrder(po);
                // po now holds an empty list, so the header shows 0. Items that failed stay only
                // in sentOrder's list and leave the purchase list.
                updatePurchaseQAndAPanel();
                
                // show the order that was sent
                PortalPurchaseOrderDialog orderDialog = new PortalPurchaseOrderDialog(sentOrder);
                // PortalPurchaseOrderDialog shows the submitted items, failed ones included, since
                // sentOrder kept the full list.
                SwingUtil.centerInScreen(orderDialog);
                orderDialog.setVisible(true);
                
                
                String html = "<HTML><BODY><TABLE align=center><TR><TD NOWRAP align=center><A HREF=" + url + ">"
                        + I18nHelper.getMessage(OrderMaterialPanel.class, "OrderMaterialPanel.VIEW_SHOPPING_BASKET")
                        + "</A></TD></TR></TABLE></BODY></HTML>";
                
                // update the basket link on the event thread
                final String h = html;
                
                Runnable run = new Runnable() {
					public void run() {
                        mOrderURLPane.setText(h);
					}};
					
				// The link text is set through invokeLater, so it takes effect after this handler
				// gives control back to the event queue.
				SwingUtilities.invokeLater(run);
                
                // The callback receives po with its emptied list, new URL and isNew false.
                mCallback.callBack(po);
                          
                try {
                    // The error-count dialog comes before the URL is parsed, so it appears even
                    // when the URL is malformed. Only a well-formed URL is opened through
                    // ExperimentUtil.activate; a bad one is just logged.
                    if(errorCnt > 0) {
                        JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), 
                                new JLabel(I18nHelper.getMessage(OrderMaterialPanel.class, "OrderMaterialPanel.CREATE_BASKET") 
                                        + errorCnt 
                                        + I18nHelper.getMessage(OrderMaterialPanel.class, "OrderMaterialPanel.INVALID_ITEMS")), 
                                        I18nHelper.getMessage(OrderMaterialPanel.class, "OrderMaterialPanel.WEB_LINK"), 
                                    JOptionPane.ERROR_MESSAGE);
                    }
                    URL orderURL = new URL(url);
                    ExperimentUtil.activate(orderURL);
                } catch (MalformedURLException mue) {
                	LOGGER.debug(mue);
                }
            } else if   (response.getStatusCode().equals("503")) {

                // This branch differs from the final else only in leaving the basket name, the
                // field and the new flag unchanged.
                JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), 
                            I18nHelper.getMessage(OrderMaterialPanel.class, "OrderMaterialPanel.FAIL_CREATE_BASKET") 
                            + I18nHelper.getMessage(OrderMaterialPanel.class, "OrderMaterialPanel.ERROR_MSG") 
                            + response.getStatusDetail(), 
                            I18nHelper.getMessage(OrderMaterialPanel.class, "OrderMaterialPanel.WEB_LINK"), 
                        JOptionPane.ERROR_MESSAGE);            	
            } else if(response.getStatusCode().equals("300")) {
                // the basket already exists
                int choice = JOptionPane.showConfirmDialog(Application.getInstance().getActiveDesktop().getRootFrame(), 
                        I18nHelper.getMessage(OrderMaterialPanel.class, "OrderMaterialPanel.EXISTING_BASKET"), 
                        I18nHelper.getMessage(OrderMaterialPanel.class, "OrderMaterialPanel.WEB_LINK"), JOptionPane.YES_NO_OPTION);
                // On yes, the order is flagged as existing and proceedLogin runs again with the
                // same login form. The second call therefore appends and shows its own progress
                // dialog. On no, nothing changes.
                if(choice == JOptionPane.YES_OPTION) {
                    // treat the order as existing so the items are appended
                    // to the basket on the server.
                    po.setNew(false);
                    // runs through the processing stages once more.
                    proceedLogin(form);
                }
            } else {
                // For any other code, the failure is shown, the name field is unlocked, and
                // mPurchaseOrder is reset to a new basket under its stored name, which is the last
                // name that passed validation. A second dialog then names that basket.
                JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), 
                		I18nHelper.getMessage(OrderMaterialPanel.class, "OrderMaterialPanel.FAIL_CREATE_BASKET") 
                		+ I18nHelper.getMessage(OrderMaterialPanel.class, "OrderMaterialPanel.ERROR_MSG")
                		+ response.getStatusDetail(), 
                		I18nHelper.getMessage(OrderMaterialPanel.class, "OrderMaterialPanel.WEB_LINK"), 
                    	JOptionPane.ERROR_MESSAGE);

                // enable the basket name
                setBasketName(true);
                
                // get the basket name
                String shoppingBasketName = mPurchaseOrder.getShoppingBasketName();
                
                // start over with a new basket under this name
                resetBasketName(shoppingBasketName);
                
                JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), 
        				 I18nHelper.getMessage(OrderMaterialPanel.class, "OrderMaterialPanel.CREATE_NEW_BASKET", new String[] { shoppingBasketName } ), 
        				 I18nHelper.getMessage(OrderMaterialPanel.class, "OrderMaterialPanel.WEB_LINK"), JOptionPane.ERROR_MESSAGE);

            }
        } else {
        	// no response from the portal
        	JOptionPane.showMessageDialog(Application.getInstance().getActiveDesktop().getRootFrame(), 
        			new JLabel(I18nHelper.getMessage(OrderMaterialPanel.class, "OrderMaterialPanel.FAIL_PROCESSING")), 
        			I18nHelper.getMessage(OrderMaterialPanel.class, "OrderMaterialPanel.WEB_LINK"), JOptionPane.ERROR_MESSAGE);
        }
    }
    
    /**
     * Only switches whether the basket name field is editable; the name itself is left unchanged.
     */
    private void setBasketName (boolean enableBasketField)
    {
        // enable the text field
        mTxtShoppingBasketName.setEnabled(enableBasketField);
    }
    
    /**
     * The order is flagged as new before the action event is posted, so QVAction picks the
     * new-order length message. Posting also sets the edited-by-text-field flag and sets the
     * purchase button from the result of the check.
     */
    private void resetBasketName (String basketName)
    {
        // 1. set the basket name on the order
        mPurchaseOrder.setShoppingBasketName(basketName);
        // 2. we're starting a new shopping cart!
        mPurchaseOrder.setNew(true);
        // 3. update the text box with this new name
        mTxtShoppingBasketName.setText(basketName);
        // 4. run the name validation again
        mTxtShoppingBasketName.postActionEvent();
    }
    
	/**
	 * Builds the wait dialog. The first message goes through wrapLabelText and into the HTML BODY
	 * WIDTH at 400 − MARGIN = 392, and the second is a centred single line. The dialog is 420 by
	 * 200, centred on the root frame.
	 */
	private ProgressDialog createProgressDialog() {
		// creates the modal dialog shown while the basket is submitted
		ProgressDialog dialog = new ProgressDialog(Application.getInstance().getActiveDesktop().getRootFrame(), i18nHelper.getMessage(ORDER_MATERIAL_TITLE_KEY));
		
		JPanel panel = new JPanel();
		BoxLayout blayout = new BoxLayout(panel, BoxLayout.Y_AXIS);
		
		// box layout
		panel.setLayout(blayout);
		
		JLabel msg1 = new JLabel();
		int columnWidth = 400;

		// msg1 contains text that needs to be wrapped in text
		columnWidth -= MARGIN;
		String valueText = i18nHelper.getMessage(ORDER_WAIT_MESSAGE1_KEY);
		String text = SwingUtil.wrapLabelText(msg1, valueText, columnWidth);
		text = "<HTML><BODY WIDTH=" + columnWidth + ">" + SwingUtil.escapeHTML(text) + "</BODY></HTML>";
		msg1.setText(text);
		msg1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		
		JLabel msg2 = new JLabel(i18nHelper.getMessage(ORDER_WAIT_MESSAGE2_KEY), JLabel.CENTER);
		msg2.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

		panel.add(msg1);
		panel.add(msg2);
		
		dialog.setMessage(panel);
		dialog.setSize(420,200);
		SwingUtil.centerInScreen(Application.getInstance().getActiveDesktop().getRootFrame(), dialog);
		// Modality is what makes proceedLogin's setVisible(true) wait until the worker's finished
		// hides the dialog.
		dialog.setModal(true);
		return dialog;
	}
	
	/**
	 * @return the URL activation mouse listener
	 * 
	 * if the purchase order has a URL, clicking the link
	 * opens it through ExperimentUtil.activate(URL).
	 * 
	 */
	private MouseListener getURLMouseListener() {
		// Every handler reads the URL from the list panel's order at event time. The listener
		// therefore follows URL changes made by proceedLogin and never has to be added again.
		MouseListener adapter = new MouseAdapter() {

			// click listener
			public void mouseClicked(MouseEvent e) {
				// only if a URL exists
				String orderUrl = mPurchaseListPanel.getPurchaseOrder().getUrl();
				// A click anywhere on the pane opens the URL when one exists; with no URL, the
				// click does nothing.
				if ( orderUrl != null ) {
					activate(orderUrl);
				}
			}

			// Entering and exiting use the same rule: a hand cursor when the order has a URL and
			// the default cursor otherwise.
			public void mouseEntered(MouseEvent e) {
				// if a URL exists, change the cursor to a hand
				String orderUrl = mPurchaseListPanel.getPurchaseOrder().getUrl();
				if ( orderUrl != null ) {
					mOrderURLPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
				else {
					mOrderURLPane.setCursor(Cursor.getDefaultCursor());
				}
			}

			public void mouseExited(MouseEvent e) {
				// if a URL exists, change the cursor to a hand
				String orderUrl = mPurchaseListPanel.getPurchaseOrder().getUrl();
				if ( orderUrl != null ) {
					mOrderURLPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
				else {
					mOrderURLPane.setCursor(Cursor.getDefaultCursor());
				}
			}
		};
		return adapter;
		
	}
	
	/**
	 * A malformed URL is logged at debug level and otherwise ignored; the user sees no error.
	 */
	private void activate(String textUrl) {
        // this invokes the system browser to handle it
        try {
            URL orderURL = new URL(textUrl);
            ExperimentUtil.activate(orderURL);
        } catch (MalformedURLException mue) {
        	LOGGER.debug(mue);
        }
	}
}
