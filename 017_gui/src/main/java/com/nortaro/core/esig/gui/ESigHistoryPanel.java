package com.nortaro.core.esig.gui;

import com.nortaro.core.coregui.CommonGuiUtils;
import com.nortaro.core.coregui.JTableManager.JTableColumn;
import com.nortaro.core.coregui.JTableManager.JTableModelBase;
import com.nortaro.core.coregui.JTableManager.JTablePanelBase;
import com.nortaro.core.esig.ChecksumInitializer;
import com.nortaro.core.esig.ESigEventDetailHistory;
import com.nortaro.core.esig.ESigEventHistory;
import com.nortaro.core.esig.ESigEventHistoryQuery;
import com.nortaro.core.esig.ESigSP;
import com.nortaro.core.proxy.ProxyFactory;
import com.nortaro.core.security.CheckSumUtil;
import com.nortaro.core.security.ChecksumRegistrar;
import com.nortaro.core.security.Util;
import com.nortaro.core.security.fac.Checksummer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Container panel for an Electronic Signature History table. The user interface shows a list of Events
 * with a detail list describing each Event's Details. Populate this panel by giving it an ESigEventHistoryQuery to execute
 * or you can populate directly with the list of ESigEventHistory. Call the update(ESigEventHistoryQuery criteria) method
 * to change the data. Besides selection of the Events and Event Details, this panel only offers verification
 * of the core and full checksums of the selected Event Detail.
 */ 
public class ESigHistoryPanel extends JPanel {
    // CONSTANTS
    private static final String CHECKSUM_INITIALIZER = "com.nortaro.core.esig.ChecksumInitializer";    
   
    // MEMBER VARIABLES
    private JSplitPane mEventsSplitPane;
    private EventTablePanel mEventsTablePanel;
    private EventTableModel mEventsTableModel;
    private JPanel mEventDetailsPanel;
    private JPanel mVerifyChecksumPanel;
    private JButton mVerifyChecksumButtonCore;
    private JButton mVerifyChecksumButtonFull;
    private EventDetailTablePanel mEventDetailsTablePanel;
    private EventDetailTableModel mEventDetailsTableModel;
    private ESigEventHistory mCurrentEventHistory;
    private ESigEventDetailHistory mCurrentEventDetailHistory;
    
    
    // CONSTRUCTORS
    /**
     * pre: none.
     * post: the history viewer is initialized with 0 events.
     */ 
    public ESigHistoryPanel() {
        // A null query performs no lookup and leaves both tables empty.
        this(null);
    }
    
    /**
     * Pre: an ESigEventHistoryQuery with all its search terms set
     * Post: the history viewer is initialized with data that match the criteria
     */ 
    public ESigHistoryPanel(ESigEventHistoryQuery criteria) {
        // A failure in layout, checksum setup or the initial query is shown in a dialog rather
        // than thrown, so the constructor always returns.
        try {
            jbInit();
            // Checksum setup runs before update so that it has happened before the first event and
            // detail are selected.
            postInit();
            update(criteria);
        }
        catch(Exception ex) {
            CommonGuiUtils.displayException(this, ex);
        }
    } 
    
    /**
     * Full verification needs a checksum registrar, a selected event, a selected detail and a
     * non-empty full key. An empty key array counts as missing here, while the core button only
     * checks for null.
     */
    private boolean canVerifyFullChecksum() {
        if(ChecksumRegistrar.getInstance() == null) {
            return false;
        }
        
        if(mCurrentEventHistory != null && mCurrentEventDetailHistory != null) {
            byte[] key = mCurrentEventDetailHistory.getFullDataKey();
            if(key != null && key.length > 0) {
                return true; 
            }
            return false;            
        }
        
        return false;
    }
    
    private void jbInit() throws Exception {
        setLayout(new GridBagLayout());
        
        mEventDetailsPanel = new JPanel();
        mEventDetailsPanel.setLayout(new BorderLayout());
        mEventDetailsPanel.setBorder(BorderFactory.createEmptyBorder());
        
        mVerifyChecksumPanel = new JPanel();
        mVerifyChecksumPanel.setLayout(new FlowLayout());
        mVerifyChecksumPanel.setBorder(BorderFactory.createEtchedBorder());
        
        mVerifyChecksumButtonCore = new JButton();
        mVerifyChecksumButtonCore.setText("Verify Core Checksum");
        mVerifyChecksumButtonCore.addActionListener(new ActionListener()  {
            public void actionPerformed(ActionEvent e) {
                verifyCoreChecksumActionPerformed(e);
            }
        });
        // The core button starts disabled because no detail is selected yet.
        mVerifyChecksumButtonCore.setEnabled(false);
        mVerifyChecksumPanel.add(mVerifyChecksumButtonCore);
        
        mVerifyChecksumButtonFull = new JButton();
        mVerifyChecksumButtonFull.setText("Verify Full Checksum");
        mVerifyChecksumButtonFull.addActionListener(new ActionListener()  {
            public void actionPerformed(ActionEvent e) {
                verifyFullChecksumActionPerformed(e);
            }
        });
        // No event or detail is selected at this point, so this always starts disabled.
        mVerifyChecksumButtonFull.setEnabled(canVerifyFullChecksum());
        mVerifyChecksumPanel.add(mVerifyChecksumButtonFull);

        
        mEventsTableModel = new EventTableModel();
        mEventsTablePanel = new EventTablePanel(mEventsTableModel);
        mEventsTablePanel.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                eventsTableValueChanged(e);
            }
        });
        
        mEventDetailsTableModel = new EventDetailTableModel();
        mEventDetailsTablePanel = new EventDetailTablePanel(mEventDetailsTableModel);
        mEventDetailsTablePanel.setPreferredSize(new Dimension(200, 200));
        mEventDetailsTablePanel.getTable().getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                eventDetailsTableValueChanged(e);
            }
        });
        
        
        mEventDetailsPanel.add(mEventDetailsTablePanel, BorderLayout.CENTER);
        mEventDetailsPanel.add(mVerifyChecksumPanel, BorderLayout.SOUTH);
        
        
        mEventsSplitPane = new JSplitPane();
        mEventsSplitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        mEventsSplitPane.add(mEventsTablePanel, "top");
        mEventsSplitPane.add(mEventDetailsPanel, "bottom");
        // The divider sits 200 px from the top, giving the events table that height; the details
        // panel asks for 200 x 200 below it.
        mEventsSplitPane.setDividerLocation(200);
        
        
        // The split pane fills the cell in both directions. The negative internal padding lowers
        // its minimum size by 3 px in width and 21 px in height.
        add(mEventsSplitPane, new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0 ,GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), -3, -21));
    }

    private void postInit() {        
        // The initializer class is resolved through the property named by CHECKSUM_INITIALIZER. A
        // class of the wrong type throws ClassCastException, which the constructor's catch
        // reports.
        ChecksumInitializer csi = (ChecksumInitializer) Util.getInstanceFromProperty(CHECKSUM_INITIALIZER);
        if(csi == null) {
            String msg = "ChecksumInitializer could not be loaded. Verify Checksum option would not work.\n\n" +
                         "Please verify that the property '" + "-D" + CHECKSUM_INITIALIZER + "' is set correctly.";
            // This runs from the constructor before the panel has a parent, so
            // getTopLevelAncestor() is null and JOptionPane falls back to its default frame.
            JOptionPane.showMessageDialog(getTopLevelAncestor(), msg, "Checksum Initialization", JOptionPane.INFORMATION_MESSAGE);
        }
        else {
            csi.init();
        }
    }
    
    /**
     * This method handles the user selection on the events table
     */
    private void eventsTableValueChanged(ListSelectionEvent e) {
        // Intermediate events during a mouse drag are ignored; only the settled selection is
        // handled.
        if(e.getValueIsAdjusting()) { /* don't do anything if this event is adjusting per the JTable API. */ return; }
        
        int selRow = mEventsTablePanel.getTable().getSelectedRow(); // get selected row
        if(selRow >= 0) {
            // The table's selected index is mapped through getSortedRow to an index into the
            // model's row list, so sorting doesn't pick the wrong object.
            int sortedRow = mEventsTableModel.getSortedRow(selRow);
            if (sortedRow >= 0 &&  mEventsTableModel.getRows()!= null) {
                // get the selected object
                mCurrentEventHistory = (ESigEventHistory)mEventsTableModel.getRows().get(sortedRow);
                // update the event details table
                populateEventDetails(mCurrentEventHistory.getESigEventDetails());
            }
        }
        
        // The full button is re-evaluated after every settled selection change, because the
        // current event may have changed.
        mVerifyChecksumButtonFull.setEnabled(canVerifyFullChecksum());
        mVerifyChecksumButtonFull.updateUI();
    }
    
   /**
    * This method handles the user selection on the events details
    */
    private void eventDetailsTableValueChanged(ListSelectionEvent e) {
        if(e.getValueIsAdjusting()) { /* don't do anything if this event is adjusting per the JTable API. */ return; }
        
        int selRow = mEventDetailsTablePanel.getTable().getSelectedRow(); // get selected row
        if(selRow >= 0) {
            int sortedRow = mEventDetailsTableModel.getSortedRow(selRow);
            if (sortedRow >= 0 &&  mEventDetailsTableModel.getRows() != null) {
                // get the selected object
                mCurrentEventDetailHistory = (ESigEventDetailHistory)mEventDetailsTableModel.getRows().get(sortedRow);
                // Either stored key is enough to enable core verification, so a row that has only
                // a full key still gets this button.
                if(mCurrentEventDetailHistory.getCoreDataKey() != null || mCurrentEventDetailHistory.getFullDataKey() != null) {
                    mVerifyChecksumButtonCore.setEnabled(true);                
                }
            }
        }
        else {
            // An empty selection also clears the current detail, so canVerifyFullChecksum below
            // returns false and the full button is disabled.
            mVerifyChecksumButtonCore.setEnabled(false);                
            mCurrentEventDetailHistory = null;
        }
        
        mVerifyChecksumButtonFull.setEnabled(canVerifyFullChecksum());
        mVerifyChecksumButtonFull.updateUI();
    }
    
    private void verifyCoreChecksumActionPerformed(ActionEvent e) {
        Checksummer cs = getChecksummer();
        if(cs == null) {
            return;
        }
        
        // This assumes a detail row is selected; getChecksummer has already read
        // mCurrentEventDetailHistory by this point.
        byte[] oldCoreChecksum = mCurrentEventDetailHistory.getCoreDataKey();
        byte[] newCoreChecksum = null;
        // The checksum is recomputed only when one was stored. With no stored key nothing is
        // compared, and the first branch below reports NULL.
        if(oldCoreChecksum != null) {
            newCoreChecksum = cs.calculateCoreChecksum(mCurrentEventDetailHistory.getObjectID(),
                                                       mCurrentEventDetailHistory.getObjectType(),
                                                       mCurrentEventDetailHistory.getObjectMajorVersion(),
                                                       mCurrentEventDetailHistory.getObjectMinorVersion(),
                                                       new Object[] { mCurrentEventDetailHistory.getObjectInfo() });
        }
        
        // Since newCoreChecksum stays null whenever oldCoreChecksum is null, this holds exactly
        // when no core checksum was stored.
        if(oldCoreChecksum == null && newCoreChecksum == null) {
            JOptionPane.showMessageDialog(getTopLevelAncestor(), "Core Checksum is NULL.", "Checksum Verification", JOptionPane.INFORMATION_MESSAGE);
        } 
        else if(CheckSumUtil.isEqual(oldCoreChecksum, newCoreChecksum))  {
            JOptionPane.showMessageDialog(getTopLevelAncestor(), "Core Checksum is VALID.", "Checksum Verification", JOptionPane.INFORMATION_MESSAGE);
        }
        else {
           JOptionPane.showMessageDialog(getTopLevelAncestor(), "Core Checksum is INVALID.", "Checksum Verification", JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    private void verifyFullChecksumActionPerformed(ActionEvent e) {
        Checksummer cs = getChecksummer();
        if(cs == null) {
            return;
        }
        
        // Same rules as the core check: recompute only when a full key was stored, then compare
        // the stored key with the recomputed one.
        byte[] oldFullChecksum = mCurrentEventDetailHistory.getFullDataKey();
        byte[] newFullChecksum = null;
        if(oldFullChecksum != null) {
            newFullChecksum = cs.calculateFullChecksum(mCurrentEventDetailHistory.getObjectID(),
                                                       mCurrentEventDetailHistory.getObjectType(),
                                                       mCurrentEventDetailHistory.getObjectMajorVersion(),
                                                       mCurrentEventDetailHistory.getObjectMinorVersion(),
                                                       new Object[] { mCurrentEventDetailHistory.getObjectInfo() });
        }
        
        // This holds exactly when no full checksum was stored, because nothing is recomputed in
        // that case.
        if(oldFullChecksum == null && newFullChecksum == null) {
            JOptionPane.showMessageDialog(getTopLevelAncestor(), "Full Checksum is NULL.", "Checksum Verification", JOptionPane.INFORMATION_MESSAGE);
        } 
        else if(CheckSumUtil.isEqual(oldFullChecksum, newFullChecksum))  {
            JOptionPane.showMessageDialog(getTopLevelAncestor(), "Full Checksum is VALID.", "Checksum Verification", JOptionPane.INFORMATION_MESSAGE);
        }
        else {
            JOptionPane.showMessageDialog(getTopLevelAncestor(), "Full Checksum is INVALID.", "Checksum Verification", JOptionPane.INFORMATION_MESSAGE);
        }
    }
 
    private Checksummer getChecksummer() {
        ChecksumRegistrar cr = ChecksumRegistrar.getInstance();
        Checksummer cs = null;
        if(cr!=null) {
            // The Checksummer is looked up by the selected detail's action name. A missing
            // registrar and an unknown action both end in the same dialog and a null result.
            cs = cr.get(mCurrentEventDetailHistory.getESigActionName());
        }

        if(cs == null) {
            JOptionPane.showMessageDialog(getTopLevelAncestor(),
                                          "Didn't find a valid Checksummer for the Action in the selected Electronic Signature event.",
                                          "Electronic Signature",
                                          JOptionPane.INFORMATION_MESSAGE);
        }
        
        return cs;
    }
   
    /**
     * Pre: a collection of ESigEventHistories
     * Post: the events table is updated with data. Selection is cleared on both events and event details tables.
     * The first row in the events will be selected, and thus the event details will be populated with the first event's details
     */
    public void populateEvents(Collection events) {
        // clear the selection
        mEventDetailsTablePanel.getTable().getSelectionModel().clearSelection();
        // Clearing the details selection first fires eventDetailsTableValueChanged with no row,
        // which disables the core button and drops the current detail before the tables are
        // reloaded.
        mEventsTablePanel.getTable().getSelectionModel().clearSelection();
        
        // clear the event details table
        mEventDetailsTablePanel.updateListPanel(null);
        
        // populate the events table with the events
        mEventsTablePanel.updateListPanel(events == null ? null : events.toArray());
        
        // Selection was just cleared, so toggling row 0 selects it. That fires
        // eventsTableValueChanged, which loads and selects the first event's details in turn.
        if(mEventsTableModel.getRows().size() > 0) {
            // select the first row
            mEventsTablePanel.getTable().changeSelection(0, 0, true, false);
        }
    }
    
    /**
     * Pre: a collection of ESigEventDetailHistories
     * Post: the event details table is updated with data. Selection is cleared on event details table.
     * The first row in the event details will be selected.
     */
    private void populateEventDetails(Collection details) {
        // clear the selection
        mEventDetailsTablePanel.getTable().getSelectionModel().clearSelection();
        
        mEventDetailsTablePanel.updateListPanel(details == null ? null : details.toArray());
        
        // Toggling row 0 on a cleared selection selects it and fires
        // eventDetailsTableValueChanged, which updates both checksum buttons.
        if(mEventDetailsTableModel.getRows().size() > 0) {
            // select the first row
            mEventDetailsTablePanel.getTable().changeSelection(0, 0, true, false);
        }
    }
    
    /**
     * pre: criteria - an ESigEventHistoryQuery with all its search terms set
     * post: the history viewer is updated with data that match the criteria
     */ 
    public void update(ESigEventHistoryQuery criteria) {
        // With null criteria no service call is made, and populateEvents(null) empties both
        // tables.
        Collection events = null;
        
        if (criteria != null) {
            // create the security service
            ESigSP securitySP = (ESigSP) ProxyFactory.instance().getSyncSPProxy("ESigSP");
			// invoke the API
			events = securitySP.queryESigEventHistory(criteria);
        }
        
        populateEvents(events);
    }
    
    
    
    
    //INNER CLASSES
    /**
     * Represents a table model for an events table.
     */
    private class EventTableModel extends JTableModelBase { 
        /**
         * One formatter per model instance, used from getValueAt. Timestamps must be non-null,
         * since DateFormat.format rejects null.
         */
        private DateFormat mDateFormatter = new SimpleDateFormat("yyyy/MM/dd  HH:mm:ss  z");
       
        /**
         * Column indexes must match the order of the addColumn calls in the constructor.
         */
        private static final int COLUMN_USER_ID = 0;
        private static final int COLUMN_FULL_NAME = 1;
        private static final int COLUMN_SERVER_TIME = 2;
        private static final int COLUMN_CLIENT_TIME = 3;
        
        /**
         * pre:  none
         * post: the JTableModelBase is initialized to have 0 rows
         */     
        public EventTableModel() {
            this(new ArrayList());
        }
        
        /**
         * pre: rows - a container of ESigEventHistory objects
         * post: the JTableModelBase is initialized with its columns and rows 
         */ 
        public EventTableModel(ArrayList rows) {
           // The given list is copied into an array for the base model; later changes to the list
           // are not seen.
           super(rows.toArray());
           
           addColumn(new JTableColumn("User ID", "The login id of the user who electronically signed", 
                                       String.class, false, 150));
           addColumn(new JTableColumn("Full Name", "The name of the user who electronically signed", 
                                     String.class, false, 180));
           addColumn(new JTableColumn("Server Time", "The time on the server when the signature is captured", 
                                     String.class, false, 150));
           addColumn(new JTableColumn("Client Time", "The time on the client machine when the signature is captured", 
                                     String.class, false, 150));
        }
        
        /**
         * pre: row and column that map to a particular event
         * post: returns the object at the [row][column]
         *       returns null when col is not a known column
         */ 
        public Object getValueAt(int row, int col) {
            Object value = null;
            
            // The row index is mapped through getSortedRow before lookup. A null entry renders as
            // an empty row.
            ESigEventHistory eh = (ESigEventHistory)getRows().get(getSortedRow(row));
            if(eh != null) {
            switch(col) {
               case COLUMN_USER_ID:
                  value = eh.getUserLoginID();
                  break;
               case COLUMN_FULL_NAME:
                  value = eh.getUserFullname();
                  break;
               case COLUMN_SERVER_TIME:
                  value = mDateFormatter.format(eh.getTimestampServer());
                  break;
               case COLUMN_CLIENT_TIME:
                  value = mDateFormatter.format(eh.getTimestampLocal());
                  break;
               }
            }
            return value;
        }
    }
    
   /**
    * Represents a table model for an event detail table.
    */  
   public class EventDetailTableModel extends JTableModelBase { 
       // inner model specific member variables
       private static final int COLUMN_OBJECT_NAME = 0;
       private static final int COLUMN_OBJECT_TYPE = 1;
       private static final int COLUMN_OBJECT_VERSION = 2;
       private static final int COLUMN_OBJECT_PATH = 3;
       private static final int COLUMN_ACTION_GROUP = 4;
       private static final int COLUMN_ACTION = 5;
       private static final int COLUMN_ACTION_VERSION = 6;
       
       /**
        * pre:  none
        * post: the JTableModelBase is initialized to have 0 rows
        */     
       public EventDetailTableModel() {
           this(new ArrayList());
       }
       
       /**
        * pre: rows - container of ESigEventDetailHistory objects
        * post: the JTableModelBase is initialized with columns and rows
        */ 
       public EventDetailTableModel(ArrayList rows) {
          super(rows.toArray());
          
          addColumn(new JTableColumn("Object Name", "The name of the object which was electronically signed", 
                                      String.class, false, 180));
          addColumn(new JTableColumn("Object Type", "The type of the object", 
                                      String.class, false, 120));
          addColumn(new JTableColumn("Object Version", "The version of the object", 
                                      String.class, false, 120));
          addColumn(new JTableColumn("Object Path", "The path of the object", 
                                      String.class, false, 180));
          addColumn(new JTableColumn("Action Group", "The group in which the action belongs", 
                                      String.class, false, 120));
          addColumn(new JTableColumn("Action", "The action which triggered the electronic signature", 
                                      String.class, false, 180));
          addColumn(new JTableColumn("Action Version", "The version of the action", 
                                      String.class, false, 120));
       }
       
       /**
        * pre: row and column that map to a particular event detail
        * post: The object at the [row][column] is returned.
        *       returns null when col is not a known column
        */ 
       public Object getValueAt(int row, int col) {
          Object value = null;
          
          ESigEventDetailHistory ed = (ESigEventDetailHistory)getRows().get(getSortedRow(row));
          if(ed != null) {
             switch(col) {
                 case COLUMN_OBJECT_NAME:
                    value = ed.getObjectName();
                    break;
                 case COLUMN_OBJECT_TYPE:
                    value = ed.getObjectType();
                    break;
                 case COLUMN_OBJECT_VERSION:
                    // Both versions must be non-null. If either is negative the cell shows "N/A";
                    // otherwise major 2 and minor 5 show as "2.5".
                    if(ed.getObjectMajorVersion().intValue() < 0 || ed.getObjectMinorVersion().intValue() < 0) {
                       value = "N/A";
                    }
                    else {
                       value = ed.getObjectMajorVersion() + "." + ed.getObjectMinorVersion();
                    }
                    break;
                 case COLUMN_OBJECT_PATH:
                    value = ed.getObjectInfo();
                    break;
                 case COLUMN_ACTION_GROUP:
                    value = ed.getActionGroupESigInfoName();
                    break;
                 case COLUMN_ACTION:
                    value = ed.getESigActionName();
                    break;
                 case COLUMN_ACTION_VERSION:
                    // Unlike the object version, negative action versions are printed as they are;
                    // for example, major 1 and minor 0 give "1.0".
                    value = ed.getESigActionMajorVersion() + "." + ed.getESigActionMinorVersion();
                    break;
             }
          }
          return value;
       }
   }

    
    private class EventTablePanel extends JTablePanelBase {
        
        EventTablePanel(EventTableModel eventTableModel) {
            super(eventTableModel);    
            getTable().setHelp("List of Electronic Signature Events.");
            setBorder(new TitledBorder("Events"));
            // Single selection keeps getSelectedRow equal to the one selected row, which the
            // selection handlers rely on.
            getTable().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
    }

    private class EventDetailTablePanel  extends JTablePanelBase {
        EventDetailTablePanel(EventDetailTableModel eventDetailTableModel) {
            super(eventDetailTableModel);
            getTable().setHelp("Event Details.");
            setBorder(new TitledBorder("Event Details"));
            // Single selection keeps getSelectedRow equal to the one selected row, so at most one
            // detail is current.
            getTable().getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
    }
}
