/*
 * Builds and drives the Product Manager's menus, tool bar, popups and file commands, and keeps the
 * in-memory product list in step with the navigator tree. The constructor creates the actions
 * first, then arranges them into File, Edit and Help menus and a tool bar; each action's handler
 * calls back into this class. File commands go through the inherited manager, then swap the main
 * panel in or out of m_app and refresh the tree. Deletes take the tree selection, ask for
 * confirmation, remove matching items by name from the list, reselect a row and mark the document
 * dirty. setMenuItemsEnableStates is re-run after most state changes to recompute which actions
 * are enabled.
 */
package com.nortaro.core.security.apps.prodmgr;

import com.nortaro.core.abid.ABID;
import com.nortaro.core.apv.gui.AbstractActionAPV;
import com.nortaro.core.apv.gui.ActionManagerAPV;
import com.nortaro.core.apv.gui.IActionManagerAPV;
import com.nortaro.core.apv.gui.JToolBarAPV;
import com.nortaro.core.apv.gui.JTreeFindDlg;
import com.nortaro.core.apv.gui.icons.IconsAPV;
import com.nortaro.core.apv.presentation.ApvStatusBar;
import com.nortaro.core.coregui.AboutDlgGui;
import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.FileCommandsManager.FileCommandsManager;
import com.nortaro.core.coregui.IPanelCore;
import com.nortaro.core.print.PageSetupDlgPrt;
import com.nortaro.core.security.ObjectFactory;
import com.nortaro.core.security.SecBaseObject;
import com.nortaro.core.security.common.ICommands;
import com.nortaro.core.security.common.SecurityObjectComparator;
import com.nortaro.core.security.fac.impl.AdministratableProductDef;
import com.nortaro.core.security.util.DocumentManagerForFAB;
import com.nortaro.core.security.util.DocumentManagerForProducts;
import com.nortaro.core.util.IDocumentManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

class Commands extends FileCommandsManager implements IActionManagerAPV, ICommands
{ // Commands
    /**
     * Owning application; handlers reach its navigator tree, panels and frame through this, so it
     * must be set before any enable-state update runs.
     */
    AdminToolProd  m_app;
   
    /**
     * Holds whichever popup was shown last; each create...Popup call replaces it with a fresh
     * menu.
     */
    JPopupMenu m_popup;
    Commands( 
    		 AdminToolProd app,                              // in
             ApvStatusBar statusbar
    		 )
    { // Commands()
	 	 
        // Passes the status bar and window title to the inherited file-command manager, whose menu
        // bar, tool bar and actions are filled in below.
        super (statusbar, "Product Manager" );
        
        // Assigned before initAbstractActions because that method ends with
        // setMenuItemsEnableStates, which dereferences m_app.
        m_app = app;
     
        // Must run before the menu arrays are built, since they read the action fields it fills
        // in; the import and new-product strings are already set because field initializers run
        // right after the superclass constructor returns.
        initAbstractActions( statusbar );
        
        // Apv approved definition of menu items. If you want to be consistent with
        // the rest of the Apv demo projects, then this is the way to go.
        ActionManagerAPV.DropDownMenu fileMenu[] = new ActionManagerAPV.DropDownMenu[]{
            new ActionManagerAPV.DropDownMenu( m_strFile, 'F' ),
            
            new ActionManagerAPV.DropDownMenu( m_actionNew, 'N', KeyStroke.getKeyStroke(
                KeyEvent.VK_N, KeyEvent.CTRL_MASK, false /*false==onKeyPress*/ )
                ),
            new ActionManagerAPV.DropDownMenu( m_actionOpen, 'O', KeyStroke.getKeyStroke(
                KeyEvent.VK_O, KeyEvent.CTRL_MASK, false /*false==onKeyPress*/ )
                ),
            new ActionManagerAPV.DropDownMenu( m_reopen, 'R' ),
                
			new ActionManagerAPV.DropDownMenu( m_actionClose, 'C' ),
			new ActionManagerAPV.DropDownMenu( 1 ),
			new ActionManagerAPV.DropDownMenu( m_actionSave, 'S', KeyStroke.getKeyStroke(
				KeyEvent.VK_S, KeyEvent.CTRL_MASK, false /*false==onKeyPress*/ )
				),
			new ActionManagerAPV.DropDownMenu( m_actionSaveAs, 'A' ),
			new ActionManagerAPV.DropDownMenu( 1 ),
			new ActionManagerAPV.DropDownMenu( m_actionNewProduct, 'P' ),
			new ActionManagerAPV.DropDownMenu( m_actionImportFAB, 'I' ),
			new ActionManagerAPV.DropDownMenu( 1 ),
            new ActionManagerAPV.DropDownMenu( m_actionExit )
          };
        ActionManagerAPV.DropDownMenu editMenu[] = new ActionManagerAPV.DropDownMenu[]{
            new ActionManagerAPV.DropDownMenu( m_strEdit, 'E' ),
                new ActionManagerAPV.DropDownMenu( m_actionDelete ),

            new ActionManagerAPV.DropDownMenu( 1 ), // separator
                new ActionManagerAPV.DropDownMenu( m_actionFind )
           };
        ActionManagerAPV.DropDownMenu helpMenu[] = new ActionManagerAPV.DropDownMenu[]{
            new ActionManagerAPV.DropDownMenu( m_strHelp, 'H' ),
                new ActionManagerAPV.DropDownMenu( m_actionAbout, 'A' )
           };


        // Start with clearing any previous menu and tool bar
        m_menuBar.removeAll();

        // init drop down menus w/ rules defined above
        initDropDownMenu( fileMenu );
        initDropDownMenu( editMenu );
        initDropDownMenu( helpMenu );

        // prepare tool bar

        // Apv approved definition of tool bar items. If you want to be consistent
        // with the rest of the Apv demo projects, then this is the way to go.
        ActionManagerAPV.ToolBarItem tools[] = new ActionManagerAPV.ToolBarItem[]{
            new ActionManagerAPV.ToolBarItem( m_actionNew, m_strNew ),
            new ActionManagerAPV.ToolBarItem( m_actionOpen, m_strOpen ),
            new ActionManagerAPV.ToolBarItem( m_actionSave, m_strSave ),
            new ActionManagerAPV.ToolBarItem( 1 ),
            new ActionManagerAPV.ToolBarItem( m_actionDelete, m_strDelete ),
            new ActionManagerAPV.ToolBarItem( 1 ),
            new ActionManagerAPV.ToolBarItem( m_actionFind, m_strFind ),
            new ActionManagerAPV.ToolBarItem( 1 ),
			new ActionManagerAPV.ToolBarItem( m_actionNewProduct, m_strNewProduct )
          };

        // Cleared before initToolBar so the rebuilt tool bar holds only the items listed above.
        m_toolBar.removeAll(); // clear _toolbar
        // init
        initToolBar( tools );
		
    } // Commands()


// ************  ICommands Interface Implementation

public void about_actionPerformed(
    java.awt.event.ActionEvent e )
{
	// Shows the about box over m_app with the splash image loaded from this resource path.
	AboutDlgGui.showAbout( m_app, "Product Manager", 
		"com/nortaro/core/security/common/resources/SplashProdMgr.jpg" );
}
public void collapseAllTreeItems_actionPerformed(
    java.awt.event.ActionEvent e )
{
    m_app.m_treeNavigator.getTree().collapseAllNodes();
}
public void collapseSelectedTreeItem_actionPerformed(
    java.awt.event.ActionEvent e )
{
    m_app.m_treeNavigator.getTree().collapseSelectedNodes();
}
public void delete_actionPerformed(
    java.awt.event.ActionEvent e )
{
    // The product table's selected rows when the Products node is chosen, or the single product
    // node's object; may be null.
    Object[] prods = m_app.m_treeNavigator.getSelection();

    // Nothing is removed unless the user confirms; a null or empty selection also ends here
    // because promptForDelete returns false.
    if ( promptForDelete( prods ) )
    {
        delete( prods );
        // Runs after the list has changed so the tree rebuild reflects the removal.
        finishDelete();
    }
}
public void duplicate_actionPerformed(
    java.awt.event.ActionEvent e )
{
}
public void expandAllTreeItems_actionPerformed(
    java.awt.event.ActionEvent e )
{
    m_app.m_treeNavigator.getTree().expandAllNodes();
}
public void expandSelectedTreeItem_actionPerformed(
    java.awt.event.ActionEvent e )
{
    m_app.m_treeNavigator.getTree().expandSelectedNodes();
}
public void exit_actionPerformed(
    java.awt.event.ActionEvent e )
{
    // The JVM is ended only when lastChance finds the open panel valid and the user confirms.
    if ( lastChance() )
    {
        System.exit( 0 );
    }
}

public void find_actionPerformed(
    java.awt.event.ActionEvent e )
{
    // The container returned for m_app is cast to JFrame, so this needs that container to be a
    // JFrame or a ClassCastException is thrown.
    JTreeFindDlg dlg = m_app.m_treeNavigator
        .getTree().getFindDialog( (JFrame)
        CommonGuiUtils.getParentContainer( m_app ) );
    dlg.show();
}
public void helptopics_actionPerformed(
    java.awt.event.ActionEvent e )
{
    // Shows the help-topics text in an information dialog titled from the resource bundle's
    // FrameTitle entry.
    javax.swing.JOptionPane.showMessageDialog(
        CommonGuiUtils.getParentContainer(
        m_app ),
        m_strHelpTopics,
        AdminToolProd.m_resAcc.getString( "FrameTitle" ),
        JOptionPane.INFORMATION_MESSAGE );
}
public void pagesetup_actionPerformed(
    java.awt.event.ActionEvent e )
{
    // Any exception from building or showing the page-setup dialog is reported to the user rather
    // than propagated.
    try
    {
        PageSetupDlgPrt dlg = new PageSetupDlgPrt();
        dlg.show();
    }
    catch (Exception ex)
    {
        CommonGuiUtils.displayException( 
            m_app, 
            ex );
    }
}
public void print_actionPerformed(
    java.awt.event.ActionEvent e )
{
}
public void refresh_actionPerformed(
    java.awt.event.ActionEvent e )
{
}
public void save_actionPerformed(
    java.awt.event.ActionEvent e )
{
}

  // ************  Commands Helpers    
  
  
    // prompt before delete items
    private boolean promptForDelete( Object[] objs) // in
    {
    	String strPrompt;
        // Example: one item named Alpha gives m_strDeleteSingle + Alpha + the closing quote and
        // question mark, while three items give m_strDeleteMultiple + 3 + m_strItems; the single
        // case casts to SecBaseObject, so selections must hold those objects.
        if ( objs != null && objs.length != 0) // prompt if anything selected
        {
            if ( objs.length == 1 )
            {
                SecBaseObject sbo = (SecBaseObject) objs[0];

                strPrompt = m_strDeleteSingle + sbo.getName() + "' ?";
            }
            else
            {
                strPrompt = m_strDeleteMultiple + objs.length + m_strItems;
            }

            int nResponse = JOptionPane.showConfirmDialog(
                CommonGuiUtils.getParentContainer( m_app ),
                strPrompt,
                m_strDeleteIdentifiers, 
                JOptionPane.YES_NO_OPTION );

            // Only an explicit Yes counts; No or closing the dialog returns false.
            return ( nResponse == JOptionPane.YES_OPTION );
        }
        
        return false;
    }

   public void createParentTreePopup (
        Point              point,       // in
        Component          parent      // in
        )
    {
        // Popup for the top-level tree node offering only expand-all and collapse-all, shown at
        // the click point relative to parent.
        m_popup = new JPopupMenu();

        m_popup.add(
            m_actionExpandAllTreeItems).setMnemonic('E');
        m_popup.add(
            m_actionCollapseAllTreeItems).setMnemonic('C');

        m_popup.show(
            parent,
            point.x,
            point.y
            );

    }

   public void createChildTreePopup (
        Point              point,       // in
        Component          parent      // in
        )
    {
        m_popup = new JPopupMenu();
        JMenuItem mi = m_popup.add(
            m_actionDelete);
        // Shows the Delete key, with no modifiers, as this item's shortcut.
        mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false));        		
        mi.setMnemonic('L');
        m_popup.show(
            parent,
            point.x,
            point.y
            );
    }

 
    private void finishDelete()
    { // finishDelete()

        // The first selected row is captured before refreshTree rebuilds the tree and its
        // selection.
        int nRow =
            m_app.m_treeNavigator.getTree().getSelectionRows()[0];

        m_app.m_treeNavigator.refreshTree();
            
        
        // If the deleted item was the last row, step back one: with 5 rows and row 4 deleted, 4
        // rows remain, 4 >= 4, so row 3 is selected.
        if (nRow >= m_app.m_treeNavigator.getTree().getRowCount())
            nRow--;
        
        m_app.m_treeNavigator.getTree().setSelectionRow( nRow );

        // Marks the document as changed so the removal can be saved.
        setDirtyBit();

    } // finishDelete()

	protected void initAbstractActions( 
		ApvStatusBar statusbar
		) 
	{
		// The inherited actions and strings are created first; the actions below are added on top
		// of them.
		super.initAbstractActions( statusbar );
		
		// Set before the about action is built, since its constructor takes this text.
		m_strAbout = "About Product Manager";
			
		m_actionAbout = new AbstractActionAPV( m_strAbout1Line, statusbar, m_strAbout )
		{
			public void actionPerformed( ActionEvent evt )
			{
				Commands.this.about_actionPerformed( evt );
			}
		};
		
		m_actionImportFAB = new AbstractActionAPV( m_strImportFAB1Line, statusbar, m_strImportFAB, IconsAPV.getInstance().getIcon( "IMPORT" ))
		{
			public void actionPerformed( ActionEvent evt )
			{
				IDocumentManager mgr = new DocumentManagerForFAB();
				// Imports applications into the cache; the association table below is then
				// reloaded from the same cache so it shows the imported entries.
				AdminToolCacheProd.getInstance().importApplications( mgr, "Import FAB XML File", CommonGuiUtils.getParentContainer( m_app ));
				
				// Update the cache and views
				AssocProductAndAppModel model = (AssocProductAndAppModel) m_app.m_panelAssocProductWithApplication.getTable().getModel();
				// Replaces the table rows with the cache's current application list; repaint and
				// revalidate then redraw and re-lay-out the table.
				model.setRows(AdminToolCacheProd.getInstance().getApplications());
				m_app.m_panelAssocProductWithApplication.repaint();
                
                m_app.m_panelAssocProductWithApplication.getTable().revalidate();	

				setMenuItemsEnableStates();
			}
			
		};
		
		m_actionNewProduct = new AbstractActionAPV( m_strNewProduct1Line, statusbar, m_strNewProduct, AdminToolProd.m_icons.getIcon( "PRODUCT" ) )
		{
			public void actionPerformed( ActionEvent evt )
			{
				// Creates the product through ObjectFactory and gives it a fresh unique ID before
				// passing it to the wizard.
				AdministratableProductDef newproduct = (AdministratableProductDef) ObjectFactory.getObject(AdministratableProductDef.class);
				newproduct.setID(ABID.getOneUniqueID());
				WizardsProd.displayWizard( (javax.swing.JFrame) CommonGuiUtils.getParentContainer( m_app ),
					newproduct, m_app );
			}
		};
		
		// Off until a document is opened or created; setMenuItemsEnableStates then ties it to
		// isDocumentOpen.
		m_actionNewProduct.setEnabled( false );

		setMenuItemsEnableStates();

	}
   public void createListPanelPopup (
        Point              point,       // in
        Component          parent      // in
        )
    {

          // Since this popup is used for all panels displayed ons right side,
          // set enabling flags   
        setMenuItemsEnableStates();
        // The same popup serves every right-hand panel, so enable states are refreshed first to
        // match the current selection before Delete is added.
        m_popup = new JPopupMenu();
        m_popup.addSeparator();
        m_popup.add(
            m_actionDelete);

        m_popup.show(
            parent,
            point.x,
            point.y
            );


    }
   

	/**
	 * Handed to the product properties panel when newFile builds it.
	 */
	public AbstractAction getSaveAction()
	{
		return m_actionSave;
	}
	
	public JMenuBar getMenuBar()
	{
		return m_menuBar;
	}
	
	public JToolBarAPV getToolBar()
	{
		return m_toolBar;
	}

	public void setMenuItemsEnableStates()
	{
        // Disable delete until the selection has been checked below
        m_actionDelete.setEnabled( false );
        // disable duplicate until the selection has been checked below
        m_actionDuplicate.setEnabled( false);
        
        // Save stays on only if a document is open and it was already on; it is updated first, so
        // the following lines read its new state.
        m_actionSave.setEnabled( isDocumentOpen() &&  m_actionSave.isEnabled() );
		// Disable close unless a document is opened
		m_actionClose.setEnabled( isDocumentOpen() ||  m_actionSave.isEnabled() );
        // Disable print unless a document is opened
        m_actionPrint.setEnabled( isDocumentOpen() ||  m_actionSave.isEnabled() );
        // Disable pagesetup unless a document is opened
        m_actionPageSetup.setEnabled( isDocumentOpen() ||  m_actionSave.isEnabled() );
		m_actionFind.setEnabled( isDocumentOpen() ||  m_actionSave.isEnabled() );
		// Product creation and FAB import both need an open document.
		m_actionNewProduct.setEnabled( isDocumentOpen() );
		m_actionImportFAB.setEnabled( isDocumentOpen() );

		// Without a navigator tree or a selection, delete and duplicate stay disabled from the top
		// of this method.
		if ( m_app.getNavigatorTree() == null )
		{
			return;
		}
		
		Object[] objs = m_app.getNavigatorTree().getSelection();
		if ( objs == null ) 
		{
			return;
		}
        
 		int nSelectedItems = objs.length;
 				
		// enable deletes if anything selected
		// otherwise disable.
		boolean bEnableDelete = true;
		// enable duplicates if only one item is selected.
		// otherwise disable.
		boolean bEnableDuplicate = false;
		
		// Example: no selection disables both; one item whose name lacks the clone prefix enables
		// both; one whose name starts with m_clonePrefix enables delete only; two or more enable
		// delete only.
		if ( 0 == nSelectedItems )
		{
			bEnableDelete = false;
			bEnableDuplicate = false;
		}
		else if ( 1 == nSelectedItems )
		{
			bEnableDelete = true;
			// A single selection is cast to SecBaseObject to read its name.
			SecBaseObject sbo = (SecBaseObject) objs[0];
			bEnableDuplicate = ( ! sbo.getName().startsWith(AdminToolProd.m_clonePrefix));
		}
		else
		{
			bEnableDelete = true;
			bEnableDuplicate = false;
		}

		m_actionDelete.setEnabled( bEnableDelete );
		m_actionDuplicate.setEnabled( bEnableDuplicate );

	}
	// exit checks before exiting
	public boolean lastChance()
	{
		boolean bExit = true;

		// If the right-hand panel is an IPanelCore whose validatePanel fails, exit is refused
		// without asking the user.
		if ( bExit && m_app.m_treeNavigator.getPanelPropOrList() instanceof IPanelCore )
		{
			IPanelCore core = (IPanelCore) m_app.m_treeNavigator.getPanelPropOrList();
			if ( !core.validatePanel() )
			{
				bExit = false;
			}
		}

		// Short-circuits: showMessage is called only when validation passed, and its answer
		// decides the result.
		bExit = bExit && showMessage( m_app.m_mainPanel, "exiting?" );

		return bExit;
	}

    
	AdministratableProductDef[] getProducts()
	{
		// An empty array, not null, is returned when there is no list.
		AdministratableProductDef[] prods = new AdministratableProductDef[0];
			
		if(getList() != null)
		{
			prods = new AdministratableProductDef[getList().size()];
			// Copies into a new array and sorts that copy with m_comparator, so the list's own
			// order is left unchanged.
			getList().toArray(prods);
		
			Arrays.sort(prods, m_comparator);
		}

		return (prods);
	}
    
	private int containsSecurityObject(String secobjectname)
	{
		int index = -1;
	
		// Linear search by name, returning the index of the first match or -1; a null name would
		// throw from compareTo.
		for(int ii=0; ii< getList().size(); ii++)
		{
			SecBaseObject objinlist = (SecBaseObject) getList().get(ii);
			if ( secobjectname.compareTo( objinlist.getName() ) == 0 ) 
			{	
				index = ii;
				break;
			}
		}
		
		return index;
	}
	
	private void delete( Object product )
	{
		SecBaseObject sbo = (SecBaseObject) product;
		
		// Matches by name, not identity, so the first list entry with the same name is removed; an
		// item whose name isn't found is skipped.
		int index = containsSecurityObject(sbo.getName());
		if(index != -1)
		{
			getList().remove(index);
        }
	}

	void delete( Object[] products )
	{
		// Each item is looked up again by name, so earlier removals shifting indices don't affect
		// later ones.
		for(int ii = 0; ii < products.length; ii++)
		{
			delete(products[ii]);
		}
	}
	
	public void newFile()
	{
		// The rest runs only when the inherited newFile reports success.
		if(super.newFile(m_app))
		{
			m_actionNewProduct.setEnabled(true);
			m_app.m_treeNavigator.refreshTree();
			
			setMenuItemsEnableStates();
			
			// Swaps the intro panel out for the main panel.
			m_app.remove(m_app.m_intro);
			m_app.add(m_app.m_mainPanel, BorderLayout.CENTER);
			
			
			// Fresh property and table panels are built for the new document; the table starts
			// from the sorted product array.
			m_app.m_panelProductProperties = new ProductPropertiesPanel(getSaveAction(), this);
			m_app.m_panelProductsTable = new ProductsTablePanel(new ProductsTableModel(getProducts()));

            // Since ListPanel was just created attach a listener to it so
            // that popups will be created when needed.
            m_app.setupListener( m_app.m_panelProductsTable.getTable());

			m_app.repaint();
		}
	}

	public void openFile()
	{
		// Proceeds only when the inherited openFile allows it; enable states are then refreshed
		// whether or not the document actually opened.
		if(super.openFile(m_app))
		{
			IDocumentManager mgr = new DocumentManagerForProducts();
			if(openExistingDocument(mgr, "Open Product XML File", m_app))
			{
                m_actionNewProduct.setEnabled(true);
                m_app.m_treeNavigator.refreshTree();

                // On success m_app is cleared entirely, the main panel is shown, and the first
                // child node is selected.
                m_app.removeAll();
                m_app.add(m_app.m_mainPanel, BorderLayout.CENTER);
                
                m_app.repaint();

                m_app.m_treeNavigator.getTree().selectFirstChildNode();
			}

			setMenuItemsEnableStates();
		}
	}
	
	public void openMruFile(String fileNameInMru)
	{
		if(super.openFile(m_app))
		{
			IDocumentManager mgr = new DocumentManagerForProducts();
			// Same sequence as openFile, but the named recent file is loaded through openMru.
			if(openMru(mgr, fileNameInMru, m_app))
			{
                m_actionNewProduct.setEnabled(true);
                m_app.m_treeNavigator.refreshTree();
                
				m_app.removeAll();
				m_app.add(m_app.m_mainPanel, BorderLayout.CENTER);
				
                m_app.repaint();

                m_app.m_treeNavigator.getTree().selectFirstChildNode();
			}

			setMenuItemsEnableStates();
		}
	}

	
	public void closeFile()
	{
		// Reverses newFile and openFile: new-product off, tree refreshed, main panel swapped back
		// for the intro.
		if(super.closeFile(m_app))
		{
			m_actionNewProduct.setEnabled(false);
			m_app.m_treeNavigator.refreshTree();
			setMenuItemsEnableStates();
			m_app.remove(m_app.m_mainPanel);
			m_app.add(m_app.m_intro, BorderLayout.CENTER);
			m_app.repaint();
		}
	}
	

	public boolean saveFile()
	{
		boolean ret = false;
		
		IDocumentManager mgr = new DocumentManagerForProducts();
		// Saves the whole product list through the product document manager and returns that
		// result.
		ret = save(mgr, "Save Product XML File", getList(), m_app);
		
		setMenuItemsEnableStates();
		
		return (ret);
	}
	
	public void saveAsFile()
	{
		IDocumentManager mgr = new DocumentManagerForProducts();
		if(saveAs(mgr, "Save Product XML File", getList(), m_app))
		{
		}
		
		// Enable states are refreshed whether or not the save-as succeeded.
		setMenuItemsEnableStates();
	}

    /**
     * Sets the order of the arrays getProducts returns.
     */
    SecurityObjectComparator m_comparator = new SecurityObjectComparator(); 
	
    /**
     * Looked up once from the resource bundle when this object is created.
     */
    String m_strSaveChanges = AdminToolProd.m_resUac.
        getString( "Information_has_been" );

	/**
	 * Built in initAbstractActions; enabled only while a document is open.
	 */
	AbstractActionAPV m_actionImportFAB;
	String m_strImportFAB = "Import FAB applications...";
	String m_strImportFAB1Line = "Import applications from a FAB XML file";

	AbstractActionAPV m_actionNewProduct;
	String m_strNewProduct = "New Product...";
	String m_strNewProduct1Line = "Add a new Product to file";
}
