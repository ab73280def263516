package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.experimentworkflow.tcpeditor.actions.CollectDataCommand;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * The hand icon for data collection that "hovers" over a <code>UITCPStep</code>.
 * Clicking it or dropping a "Data Collection" string on it issues a
 * <code>CollectDataCommand</code>. When not read-only, <code>CollectDataIconLabel</code>
 * is a drop target that accepts only the string data flavor.
 * 
 */
public class CollectDataIconLabel extends JLabel {

    /**
     * Drag and Drop Handler.
     * 
     */
    private class DnDHandler implements DropTargetListener {
        public DnDHandler() {
        }

        /**
         * This is called initially.
         * 
         * @param event
         *           - contains information about the state, type, and pixel location of the cursor.
         */
        public void dragEnter(DropTargetDragEvent event) {
            // Showing the label on drag enter means it can receive the drop even if it was hidden.
            setVisible(true);
        }

        /**
         * This is called when the cursor leaves.
         * 
         * @param event
         *           - contains information about the cursor. not used.
         */
        public void dragExit(DropTargetEvent event) {
        }

        /**
         * Called when the cursor is over.
         * 
         * @param event
         *           - contains information about the state, type, and pixel location of the cursor as it is over.
         */
        public void dragOver(DropTargetDragEvent event) {
            try {
                // Other flavors are neither accepted nor rejected here.
                if (event.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                    String type = (String) event.getTransferable().getTransferData(DataFlavor.stringFlavor);
                    if (isDataCollection(type)) {
                        // ACTION_MOVE matches the action the DropTarget is registered with in the
                        // constructor.
                        event.acceptDrag(DnDConstants.ACTION_MOVE);
                    } else {
                        event.rejectDrag();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
        }

        /**
         * Called when the cursor drops something.
         * 
         * @param event
         *           - contains information about the cursor. not used.
         */
        public void drop(DropTargetDropEvent event) {
            // The payload is checked again here, since dragOver does not reject other flavors.
            // The undo actions are refreshed after doIt so they include the new command.
            if (!event.isDataFlavorSupported(DataFlavor.stringFlavor)) {
                event.rejectDrop();
                return;
            }
            event.acceptDrop(DnDConstants.ACTION_MOVE);
            boolean collected = false;
            try {
                String type = (String) event.getTransferable().getTransferData(DataFlavor.stringFlavor);
                if (isDataCollection(type)) {
                    mMediator.getCommandProcessor().doIt(new CollectDataCommand(mMediator, CollectDataIconLabel.this));
                    mMediator.getActionManager().updateUndoActions();
                    mMediator.updateGraphPanel();
                    mMediator.getActionManager().updateCollectDataMenuItems();
                    mMediator.validateProtocol();
                    collected = true;
                }
            } catch (Exception e) {
                e.printStackTrace(System.err);
            } finally {
                event.dropComplete(collected);
            }
        }

        /**
         * Not implemented.
         * 
         * @param event
         *           - not used.
         */
        public void dropActionChanged(DropTargetDragEvent event) {
        }

        /**
         * Type is the only supported type.
         **/
        private boolean isDataCollection(String type) {
            // This is an exact, case-sensitive match.
            return type.equals("Data Collection");
        }
    }

    private Mediator mMediator;
    private MouseListener mMouseListener;
    private boolean mReadOnly;

    /**
     * Creates a read-only <code>CollectDataIconLabel</code> object.
     * 
     * @param theIcon
     *          - the default image.
     * @param theDisableIcon
     *          - is set as the disabled image.
     * @param theMediator
     *          - used to notify of any data collection change.
     */
    public CollectDataIconLabel(ImageIcon theIcon, ImageIcon theDisableIcon, Mediator theMediator) {
        // The default is read-only, so no drop target and no mouse listener are installed.
        this(theIcon, theDisableIcon, theMediator, true);
    }

    /**
     * Creates a <code>CollectDataIconLabel</code> object.
     * 
     * @param theIcon
     *          - the default image.
     * @param theDisableIcon
     *          - is set as the disabled image.
     * @param theMediator
     *          - used to notify of any data collection change.
     * @param readOnly
     *          - if false, the label accepts clicks and drops.
     */
    public CollectDataIconLabel(ImageIcon theIcon, ImageIcon theDisableIcon, Mediator theMediator, boolean readOnly) {
        mReadOnly = readOnly;
        setIcon(theIcon);
        setDisabledIcon(theDisableIcon);
        mMediator = theMediator;
        if (!readOnly) {
            // The DropTarget registers itself on this component, so no reference needs to be kept.
            new DropTarget(this, DnDConstants.ACTION_MOVE, new DnDHandler());
            addMouseListener(getMouseListener());
        }
    }

    /**
     * The listener is created lazily and cached. setReadOnly treats a non-null mMouseListener as
     * meaning the listener is installed, so the field must be null whenever it is removed.
     */
    private MouseListener getMouseListener() {
        if (mMouseListener == null) {
            mMouseListener = new MouseAdapter() {
                public void mouseClicked(MouseEvent evt) {
                    // Any button other than the primary one opens the parent's popup menu instead
                    // of collecting data. This needs the parent to be a UITCPStep, or the cast
                    // fails.
                    if (evt.getButton() != MouseEvent.BUTTON1) {
                        UITCPStep parent = (UITCPStep) CollectDataIconLabel.this.getParent();
                        MouseEvent parentEvt = SwingUtilities.convertMouseEvent((Component) evt.getSource(), evt, parent);
                        parent.showPopupMenu(parentEvt);
                        return;
                    }
                    // The command runs first, then the graph, the undo and collect-data menu
                    // items, and finally protocol validation, all of which reflect its result.
                    mMediator.getCommandProcessor().doIt(new CollectDataCommand(mMediator, CollectDataIconLabel.this));
                    mMediator.updateGraphPanel();
                    mMediator.getActionManager().updateUndoActions();
                    mMediator.getActionManager().updateCollectDataMenuItems();
                    mMediator.validateProtocol();
                }
            };
        }
        return mMouseListener;
    }

    /**
     * Keeps the collect data label visible whether it is enabled or not.
     * 
     * @param enable
     *          A boolean, true if this component is to be enabled; false
     *          otherwise.
     */
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        // A disabled label stays visible and shows the disabled icon.
        setVisible(true);
    }

    public boolean isReadOnly() {
        return mReadOnly;
    }

    /**
     * Only the click listener follows this flag. Drop handling is decided once, in the
     * constructor.
     */
    public void setReadOnly(boolean readOnly) {
        mReadOnly = readOnly;
        // These checks keep at most one copy of the listener installed, even if the same value is
        // set repeatedly.
        if (!readOnly && mMouseListener == null) {
            addMouseListener(getMouseListener());
        } else if (readOnly && mMouseListener != null) {
            removeMouseListener(mMouseListener);
            mMouseListener = null;
        }
    }
}
