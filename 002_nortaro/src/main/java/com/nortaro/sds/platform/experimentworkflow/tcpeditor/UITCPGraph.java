/*
 * Shows a thermal-cycling protocol as a horizontal row of stage components and keeps that row in
 * step with a single protocol model this panel owns. The panel listens to that model, and a change
 * to its stage list rebuilds the stage components, wires neighbouring stages and steps together,
 * and lays them out again; every model event is then passed on to this panel's own protocol-change
 * listeners. Selection is held on the stage and step components themselves, and this class adds
 * shift-click range selection, a guarantee that something stays selected, and selection-listener
 * notifications. Adding stages by drag and drop or the popup menu, and undo, go through the
 * mediator. Scrolling and stage heights are reported to time-and-scale listeners so axes and
 * tables can follow.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experimentworkflow.tcpeditor.actions.AddStageCommand;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.tcprotocol.ITCProtocolConstraints;
import com.nortaro.sds.platform.tcprotocol.TCConstants;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolConstraints;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

public class UITCPGraph extends JPanel implements PropertyChangeListener
{
    /**
     * Localized labels for the kinds of item that can be added; they come from message resources,
     * so their text depends on the locale.
     */
    public static final String DND_ADD_STEP = I18nHelper.getMessage(UITCPGraph.class, "UITCPGraph.Step");
    public static final String DND_ADD_HOLD_STAGE = I18nHelper.getMessage(UITCPGraph.class, "UITCPGraph.Hold_Stage");
    public static final String DND_ADD_EXT_HOLD_STAGE = I18nHelper.getMessage(UITCPGraph.class, "UITCPGraph.Ext_Hold_Stage");
    public static final String DND_ADD_INFINITE_HOLD_STAGE = I18nHelper.getMessage(UITCPGraph.class, "UITCPGraph.Infinite_Hold_Stage");
    public static final String DND_ADD_CYCLING_STAGE = I18nHelper.getMessage(UITCPGraph.class, "UITCPGraph.Cycling_Stage");
    public static final String DND_ADD_DISSOCIATION_STAGE = I18nHelper.getMessage(UITCPGraph.class, "UITCPGraph.Dissociation_Stage");
    public static final String DND_ADD_EXT_DISSOCIATION_STAGE = I18nHelper.getMessage(UITCPGraph.class, "UITCPGraph.Ext_Dissociation_Stage");
    public static final String DND_ADD_DATA_COLLECT = I18nHelper.getMessage(UITCPGraph.class, "UITCPGraph.Data_Collection");
    /**
     * Data-collection codes are consecutive: none is 0, hold only is 1, ramp only is 2 and both is
     * 3.
     */
    public static final int DATA_COLLECT_NONE = 0;
    public static final int DATA_COLLECT_ON_HOLD = DATA_COLLECT_NONE + 1;
    public static final int DATA_COLLECT_ON_RAMP = DATA_COLLECT_ON_HOLD + 1;
    public static final int DATA_COLLECT_BOTH = DATA_COLLECT_ON_RAMP + 1;

    /**
     * UI stages in display order, and the index in this list is the stage's grid column. Several
     * methods lock on this list while reading or changing it.
     */
    private final ArrayList<UITCPStage> mStages = new ArrayList<UITCPStage>();
    private JPanel mStagesPanel;
    private Mediator mMediator;
    private EventListenerList mTimeNScaleListenerList;
    /**
     * Created once and never replaced, so this panel's registration as a listener on it stays
     * valid; setProtocol copies other protocols into this object instead of swapping it.
     */
    private final TCProtocol mProtocol;
    private I18nHelper mI18nHelper = new I18nHelper( TCEditorPanel.class );
    private boolean mIsTabularView;
    private EventListenerList mSelectionListenerList;
    private final EventListenerList mPropertyChangeListenerList;
    private String mChangingKey; // when set to TCProtocol.STAGES, the next stages change event is not applied
    /**
     * Decides, together with editableHack0675, whether isEditable reports true. A running
     * experiment forces it to read-only.
     */
    private int mEditMode;
    /**
     * True if the melt curve protocol mode is supported , otherwise false.
     */
    private boolean mMeltCurveSupported = true;

    /**
     * If the user SHIFT-selects a second component, then all of the components in between the previously selected component and this one are then selected.
     * In order to allow the next shift-selection to make use of the current state of this class's graph, the previously selected component is stored.
     */
    private UITCPGraphComponent mPreviouslySelectedComponent;

    private boolean editableHack0675;
    /**
     * Shared by every instance and changed in place by repanel; GridBagLayout keeps its own copy
     * of the constraints passed to add, so changing gridx and weightx afterwards does not move
     * components already added.
     */
    private static GridBagConstraints mStagesPanelConstraints = new GridBagConstraints( 0, 0, 1, 1, 0.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL, new Insets( 0, 0, 0, 0 ), 0, 0 );

    /**
     * The protocol gets fresh constraints and this panel registers for its property changes before
     * the UI is built, so stage events reach propertyChange from the start.
     */
    public UITCPGraph( Mediator mediator, int editMode )
    {
        super( new BorderLayout() );
        this.setBackground( Color.WHITE );

        this.mMediator = mediator;
        this.mEditMode = editMode;
        mTimeNScaleListenerList = new EventListenerList();
        mSelectionListenerList = new EventListenerList();
        mPropertyChangeListenerList = new EventListenerList();
        mProtocol = ModelFactory.newTCProtocol();
        mProtocol.setConstraints( new TCProtocolConstraints() );

        final IEventSource protocolAsEventSource = (IEventSource) mProtocol;
        protocolAsEventSource.addPropertyChangeListener( this );
        initUI();
    }

    /**
     * Recolours each stage from its selected flag in a task deferred through
     * SwingUtil.invokeLater, so a call made while selection is still changing paints the final
     * state.
     */
    public void updateStageSelection()
    {
        SwingUtil.invokeLater( new Runnable()
        {
            public void run()
            {
                synchronized( mStages )
                {
                    for( UITCPStage stage : mStages )
                    {
                        stage.setBackground( stage.isSelected() ? UITCPStepPainter.COLOR_SELECTED_STEP : Color.WHITE );
                    }
                }
            }
        } );
    }

    /**
     * Clears everything first, which also drops the shift-click anchor and notifies selection
     * listeners. A null collection therefore just clears the selection before the mediator is
     * told.
     */
    public void setSelection( Collection<? extends UITCPGraphComponent> components )
    {
        unselectAll();

        if( components != null )
        {
            for( UITCPGraphComponent component : components )
            {
                component.setSelected( true );
            }
        }

        mMediator.selectionChanged();
    }

    /**
     * Builds the stage panel inside a scroll pane. The horizontal bar is always shown, and
     * vertical scrolling is reported to scaling listeners as a negative offset.
     */
    private void initUI()
    {
        mStagesPanel = new JPanel( new GridBagLayout() );
        mStagesPanel.setName( "mStagesPanel" );
        mStagesPanel.setOpaque( false );

        JScrollPane sp = new JScrollPane( mStagesPanel );
        sp.setBorder( BorderFactory.createMatteBorder( 1, 1, 1, 1, UIConstants.BORDER_COLOUR ) );
        sp.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS );
        sp.setName( "UITCPGraph.sp" );
        sp.getViewport().setBackground( Color.WHITE );
        sp.getViewport().setOpaque( true );

        sp.getVerticalScrollBar().addAdjustmentListener( new AdjustmentListener()
        {
            public void adjustmentValueChanged( AdjustmentEvent event )
            {
                // A scroll value of 40 is passed as -40; notifyScalingListeners treats any value
                // of zero or below as a vertical shift, not a rescale.
                notifyScalingListeners( -event.getValue(), 0 );
            }
        } );

        addPopupMenu();
        addDnD();
        addScrollPanelRepaintHandler( sp );
        add( sp );
    }

    /**
     * The scroll pane has to be revalidated when repanel removes and re-adds stages, otherwise its
     * scroll range keeps the old width.
     */
    private void addScrollPanelRepaintHandler( final JScrollPane sp )
    {
        mStagesPanel.addContainerListener( new ContainerListener()
        {
            public void componentAdded( ContainerEvent arg0 )
            {
                refresh();
            }

            public void componentRemoved( ContainerEvent arg0 )
            {
                refresh();
            }

            private void refresh()
            {
                sp.revalidate();
                sp.repaint();
            }
        } );
    }

    /**
     * The popup is shown only when the release event is the platform popup trigger, at the mouse
     * position relative to this panel.
     */
    private void addPopupMenu()
    {
        mStagesPanel.addMouseListener( new java.awt.event.MouseAdapter()
        {
            public void mouseReleased( MouseEvent e )
            {
                if( e.isPopupTrigger() )
                {
                    showPopupMenu( e );
                }
            }

            private void showPopupMenu( MouseEvent e )
            {
                PopupMenuFactory.createGraphPopupMenu( getMediator() ).show( UITCPGraph.this, e.getX(), e.getY() );
            }
        } );
    }

    /**
     * Creating the DropTarget with this panel as its component registers it as the panel's drop
     * target; only move actions are offered.
     */
    private void addDnD()
    {
        new DropTarget( this, DnDConstants.ACTION_MOVE, new DropTargetListener()
        {
            public void dragEnter( DropTargetDragEvent e )
            {
            }

            public void dragExit( DropTargetEvent e )
            {
            }

            // Drag data must be a string ending in "Stage" to be accepted. Other strings are
            // rejected; non-string data is neither accepted nor rejected, and any exception while
            // reading the data is ignored.
            public void dragOver( DropTargetDragEvent dtde )
            {
                try
                {
                    if( dtde.isDataFlavorSupported( DataFlavor.stringFlavor ) )
                    {
                        String type = (String) dtde.getTransferable().getTransferData( DataFlavor.stringFlavor );
                        if( isStage( type ) )
                        {
                            dtde.acceptDrag( DnDConstants.ACTION_MOVE );
                        }
                        else
                        {
                            dtde.rejectDrag();
                        }
                    }
                }
                catch( Exception ex )
                {
                }
            }

            // The drop is accepted before the data is read. If reading it or adding the stage
            // throws, the stack trace is printed and the drop is reported as failed.
            public void drop( DropTargetDropEvent dtde )
            {
                try
                {
                    dtde.acceptDrop( DnDConstants.ACTION_MOVE );
                    handleStageDrop( (String) dtde.getTransferable().getTransferData( DataFlavor.stringFlavor ) );
                    dtde.dropComplete( true );
                }
                catch( Exception ex )
                {
                    ex.printStackTrace();
                    dtde.dropComplete( false );
                }
            }

            public void dropActionChanged( DropTargetDragEvent e )
            {
            }

            private boolean isStage( String type )
            {
                return type.endsWith( "Stage" );
            }

            private void handleStageDrop( String type )
            {
                doStageDrop( type );
            }
        } );
    }

    /**
     * A drop onto an empty graph does nothing. Otherwise the stage is added as an undoable
     * command, the undo actions are refreshed, and the selection is cleared before the graph panel
     * is updated.
     */
    private void doStageDrop( String type )
    {
        UITCPStage[] uiStages = getStages();
        if( uiStages.length > 0 )
        {
            mMediator.getCommandProcessor().doIt( new AddStageCommand( mMediator, type ) );
            mMediator.getActionManager().updateUndoActions();
            mMediator.unselectAll();
            mMediator.updateGraphPanel();
        }
    }

    /**
     * A null protocol is ignored. A protocol that is neither this object nor equal to it is copied
     * in; either way the stage components are rebuilt, a selection is ensured, and the mediator
     * validates the protocol.
     */
    public void setProtocol( TCProtocol p )
    {
        if( p == null ) return;

        if( mProtocol != p && !p.equals( mProtocol ) )
        {
            mProtocol.copy( p );
        }

        updateStages();
        ensureSomethingIsSelected();
        mMediator.validateProtocol();
        revalidate();
        repaint();
    }

    /**
     * Rebuilds the UI stages from the model in model order. addStage appends each one and already
     * calls repanel, so the final repanel only repeats the layout of the complete list.
     */
    private void updateStages()
    {
        synchronized( mStages )
        {
            TCStage[] stages = mProtocol.getStagesAsArray();
            mStages.clear();

            for( int i = 0; i < stages.length; i++ )
            {
                TCStage stage = stages[ i ];
                // The mediator chooses the UI stage class for the model stage; type and
                // description are copied onto it here.
                UITCPStage uiStage = mMediator.createUIStage( stage );
                uiStage.setStageType( stage.getStageType() );
                uiStage.setDescription( stage.getDescription() );
                addStage( uiStage );
            }
            repanel();
        }
    }

    public TCProtocol getProtocol()
    {
        return mProtocol;
    }

    /**
     * Listeners are taken as a snapshot array, so a listener that registers or unregisters during
     * notification does not change this round.
     */
    protected void notifySelectionListeners()
    {
        ProtocolSelectionListener listeners[] = mSelectionListenerList.getListeners( ProtocolSelectionListener.class );
        for( int i = 0, length = listeners.length; i < length; i++ )
        {
            listeners[ i ].handleProtocolSelection();
        }
    }

    /**
     * A height of zero or less only shifts listeners vertically. A positive height rescales them
     * to the maximum temperature rounded up, for example 99.5 becomes 100, or 0 when no
     * constraints are available.
     */
    protected void notifyScalingListeners( int temperatureAreaHeight, int tableHeight )
    {
        TimeNScaleListener listeners[] = mTimeNScaleListenerList.getListeners( TimeNScaleListener.class );
        ITCProtocolConstraints constraints = mMediator != null ? mMediator.getConstraints() : null;
        double max = constraints != null ? Math.ceil( constraints.getMaximumTemperature() ) : 0;
        for( int i = 0, length = listeners.length; i < length; i++ )
        {
            if( temperatureAreaHeight <= 0 )
                listeners[ i ].adjustY( temperatureAreaHeight );
            else
                listeners[ i ].scale( max, temperatureAreaHeight, tableHeight );
        }
    }

    /**
     * Sum of getStageTime over a snapshot of the stages; an empty graph gives 0.
     */
    public int getProtocolTime()
    {
        int timeSeconds = 0;
        UITCPStage[] s = getStages();
        for( int i = 0, length = s.length; i < length; i++ )
        {
            timeSeconds += s[ i ].getStageTime();
        }
        return timeSeconds;
    }

    /**
     * A selected stage is removed whole. An unselected stage whose only step is selected is also
     * removed, and every unselected stage then deletes its own selected steps. Works on a
     * snapshot, so removing from mStages does not disturb the loop.
     */
    public void deleteSelectedUnits()
    {
        UITCPStage[] s = getStages();
        for( int i = 0, length = s.length; i < length; i++ )
        {
            if( s[ i ].isSelected() )
            {
                mStages.remove( s[ i ] );
            }
            else
            {
                UITCPStep[] step = s[ i ].getSteps();
                if( step.length == 1 && step[ 0 ].isSelected() )
                {
                    // deleting the only step of a stage removes the stage itself
                    mStages.remove( s[ i ] );
                }

                s[ i ].deleteSelectedUnits();
            }
        }
        repanel();

        // Action eligibility is updated later on the event thread, after the new layout is in
        // place.
        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                mMediator.updateActionsEligibility();
            }
        } );
    }

    /**
     * A selected stage is listed as one unit and its steps are not listed separately; for other
     * stages only their selected steps are listed, in stage order.
     */
    public UITCPGraphComponent[] getSelectedUnits()
    {
        ArrayList<UITCPGraphComponent> list = new ArrayList<UITCPGraphComponent>();
        UITCPStage[] s = getStages();
        for( int i = 0, length = s.length; i < length; i++ )
        {
            if( s[ i ].isSelected() )
            {
                list.add( s[ i ] );
            }
            else
            {
                UITCPStep[] steps = s[ i ].getSelectedUnits();
                for( int j = 0, lengthOfStepArray = steps.length; j < lengthOfStepArray; j++ )
                {
                    list.add( steps[ j ] );
                }
            }
        }
        return list.toArray( new UITCPGraphComponent[ list.size() ] );
    }

    /**
     * Returns a copy taken under the list lock, so callers can loop over it while the list
     * changes.
     */
    public UITCPStage[] getStages()
    {
        UITCPStage[] stages = null;
        synchronized( mStages )
        {
            stages = mStages.toArray( new UITCPStage[ mStages.size() ] );
        }
        return stages;
    }

    /**
     * With no stages the reference is null, indexOf gives -1, and inserting after it gives index
     * 0, so the first stage goes at the front.
     */
    public void addStage( UITCPStage stage )
    {
        final UITCPStage[] uiStages = getStages();
        final int lastIndex = uiStages.length - 1;
        final UITCPStage lastStage = lastIndex >= 0? uiStages[ lastIndex ] : null;
        insertStage( lastStage, stage, Mediator.INSERT_AFTER );
    }

    public UITCPStage getLastStage()
    {
        final UITCPStage[] uiStages = getStages();
        final int lastIndex = uiStages.length - 1;
        return lastIndex >= 0? uiStages[ lastIndex ] : null;
    }

    /**
     * Insert a newly created stage relative to a reference stage.
     *
     * @param referenceStage
     * @param newStage
     * @param location 2 inserts after the reference stage, 3 appends at the end, any other value inserts before it
     */
    public void insertStage( UITCPStage referenceStage, UITCPStage newStage, int location )
    {
        // A reference stage that is not in the list gives -1. Example: a reference at index 2 with
        // INSERT_AFTER inserts at 3, INSERT_END inserts at the current size, and any other
        // location inserts at 2, in front of the reference.
        int index = mStages.indexOf( referenceStage );
        if( location == Mediator.INSERT_AFTER )
        {
            index++;
        }
        else if( location == Mediator.INSERT_END )
        {
            index = getStages().length;
        }

        insertStage( newStage, index );
    }

    /**
     * The index must be between 0 and the stage count, or the list add throws
     * IndexOutOfBoundsException. The new stage is laid out right away, and action eligibility is
     * updated later.
     */
    public void insertStage( UITCPStage stage, int index )
    {
        mStages.add( index, stage );
        repanel();

        SwingUtilities.invokeLater( new Runnable()
        {
            public void run()
            {
                mMediator.updateActionsEligibility();
            }
        } );
    }

    /**
     * At least one stage must remain. With two or more the stage is removed and the panel rebuilt.
     * With exactly one an error dialog is shown and a RuntimeException is thrown to stop the
     * caller; with none nothing happens.
     */
    public void removeStage( UITCPStage stage )
    {
        synchronized( mStages )
        {
            if( mStages.size() > 1 )
            {
                if( !mStages.remove( stage ) )
                {
                    // Printed only when the stage to remove was not in the list; the layout is
                    // still rebuilt.
                    new Throwable( "BUG 02868" ).printStackTrace();
                }
                repanel();

                SwingUtilities.invokeLater( new Runnable()
                {
                    public void run()
                    {
                        mMediator.updateActionsEligibility();
                    }
                } );
            }
            else if( mStages.size() == 1 )
            {
                JOptionPane.showMessageDialog( Application.getInstance().getActiveDesktop().getRootFrame(),
                                               mI18nHelper.getMessage( "UITCPGraph.deleteDescription" ),
                                               mI18nHelper.getMessage( "UITCPGraph.deleteError" ),
                                               JOptionPane.ERROR_MESSAGE );

                throw new RuntimeException( "do not delete the last remaining stage" );
            }
        }
    }

    /**
     * repanel puts each stage's own enabled state back after the panel state changes, and action
     * eligibility then follows the new state.
     */
    public void setEnabled( boolean flag )
    {
        super.setEnabled( flag );
        repanel();
        mMediator.updateActionsEligibility();
    }

    public void addTimeNScaleListener( TimeNScaleListener listener )
    {
        mTimeNScaleListenerList.add( TimeNScaleListener.class, listener );
    }

    public void removeTimeNScaleListener( TimeNScaleListener listener )
    {
        mTimeNScaleListenerList.remove( TimeNScaleListener.class, listener );
    }

    public void addSelectionListener( ProtocolSelectionListener listener )
    {
        mSelectionListenerList.add( ProtocolSelectionListener.class, listener );
    }

    public void removeSelectionListener( ProtocolSelectionListener listener )
    {
        mSelectionListenerList.remove( ProtocolSelectionListener.class, listener );
    }

    /**
     * Rebuilds the grid from mStages: stage i goes in column i with no extra width. Before each is
     * added it is wired to its predecessor and its enabled state comes from isStageEnabled. A
     * last, transparent filler in column size with weightx 1 takes the spare width, so stages stay
     * packed on the left.
     */
    final void repanel()
    {
        mStagesPanel.removeAll();
        mStagesPanelConstraints.weightx = 0;
        for( int i = 0, length = mStages.size(); i < length; i++ )
        {
            UITCPStage stage = mStages.get( i );
            doIndexSpecificStuff( stage, i );
            stage.setEnabled( stage.isStageEnabled() );
            mStagesPanelConstraints.gridx = i;
            mStagesPanel.add( stage, mStagesPanelConstraints );
        }
        mStagesPanelConstraints.gridx = mStages.size();
        mStagesPanelConstraints.weightx = 1;
        JPanel p = new JPanel();
        p.setOpaque( false );
        mStagesPanel.add( p, mStagesPanelConstraints );
        mStagesPanel.invalidate();
        mStagesPanel.repaint();
    }

    /**
     * Index 0 starts at 25. Every later stage gets linked to the one before and takes its start
     * temperature from that stage's last step.
     */
    private void doIndexSpecificStuff( UITCPStage stage, int index )
    {
        if( index > 0 )
        {
            wireLastStepFromPrevStageWithFirstStepOfCurrentStage( mStages.get( index - 1 ), stage );
        }
        else if( index == 0 )
        {
            stage.getFirstStep().setStartTemperature( 25 );
        }
    }

    /**
     * Links the two stages both ways. When both have the needed steps, it also links the previous
     * last step and the current first step both ways, and sets the start temperature to what the
     * previous step's CalculateMidTemperature returns.
     */
    static void wireLastStepFromPrevStageWithFirstStepOfCurrentStage( UITCPStage prevStage, UITCPStage currentStage )
    {
        prevStage.setNextStage( currentStage );
        currentStage.setPrevStage( prevStage );

        if( null != prevStage.getLastStep() && null != currentStage.getFirstStep() )
        {
            prevStage.getLastStep().setNextStep( currentStage.getFirstStep() );
            currentStage.getFirstStep().setPrevStep( prevStage.getLastStep() );
            currentStage.getFirstStep().setStartTemperature( prevStage.getLastStep().CalculateMidTemperature() );
        }
    }

    /**
     * Maps a UI stage class to its model flag. The checks run in the order shown and the first
     * match wins; any other class throws IllegalArgumentException with a localized message.
     */
    static final TCStageFlag createStageFlag( UITCPStage stage )
    {
        if( stage instanceof UITCPCyclingStage )
        {
            return TCStageFlag.CYCLING;
        }
        if( stage instanceof UITCPHoldStage )
        {
            return TCStageFlag.PRE_CYCLING;
        }
        if( stage instanceof UITCPDissociationStage )
        {
            return TCStageFlag.DISSOCIATION;
        }
        if( stage instanceof UITCPPreReadStage )
        {
            return TCStageFlag.PRE_READ;
        }
        if( stage instanceof UITCPPostReadStage )
        {
            return TCStageFlag.POST_READ;
        }
        if( stage instanceof UITCPDummyStage )
        {
            return TCStageFlag.DUMMY;
        }
        if( stage instanceof UITCPInfiniteHoldStage )
        {
            return TCStageFlag.INFINITE_HOLD;
        }

        throw new IllegalArgumentException( I18nHelper.getMessage( UITCPGraph.class, "UITCPGraph.ILLEGAL_STAGE" ) );
    }

    /**
     * Example: a step that collects on both hold and ramp gives DATA_COLLECT_BOTH (3), hold only
     * gives 1, ramp only gives 2, and neither gives 0.
     */
    static final int createCollectionFlag( UITCPStep step )
    {
        if( step.isCollectOnHold() && step.isCollectOnRamp() )
        {
            return DATA_COLLECT_BOTH;
        }
        if( step.isCollectOnHold() )
        {
            return DATA_COLLECT_ON_HOLD;
        }
        if( step.isCollectOnRamp() )
        {
            return DATA_COLLECT_ON_RAMP;
        }

        return DATA_COLLECT_NONE;
    }

    /**
     * Each stage finishes editing before it is rewired to the stage before it, so the start
     * temperature copied across comes from the values just committed.
     */
    public void stopEditing()
    {
        UITCPStage[] s = getStages();
        for( int i = 0, length = s.length; i < length; i++ )
        {
            s[ i ].stopEditing();
            if( i > 0 )
            {
                wireLastStepFromPrevStageWithFirstStepOfCurrentStage( s[ i - 1 ], s[ i ] );
            }
        }
        repaint();
    }

    /**
     * Deselects every stage and drops the shift-click anchor, then notifies selection listeners.
     */
    public void unselectAll()
    {
        final UITCPStage[] stages = getStages();
        for( int i = 0, length = stages.length; i < length; i++ )
        {
            stages[ i ].setSelected( false );
        }

        mPreviouslySelectedComponent = null;
        notifySelectionListeners();
    }

    /**
     * Changes the selection strictly between two components; neither end is changed. A stage
     * itself has step index -1. When both belong to the same stage and either one is that stage,
     * nothing is changed.
     */
    private void setSelectedForComponentsBetween( UITCPGraphComponent component1, UITCPGraphComponent component2, boolean isSelected )
    {
        if( component1 == component2 ) return;

        UITCPStage stage1;
        UITCPStage stage2;
        int stage1stepIndex = -1;
        int stage2stepIndex = -1;

        if( component1 instanceof UITCPStep )
        {
            stage1 = ( (UITCPStep) component1 ).getParentUnit();
            stage1stepIndex = stage1.getIndexOfStep( (UITCPStep) component1 );
        }
        else
        {
            stage1 = (UITCPStage) component1;
        }

        if( component2 instanceof UITCPStep )
        {
            stage2 = ( (UITCPStep) component2 ).getParentUnit();
            stage2stepIndex = stage2.getIndexOfStep( (UITCPStep) component2 );
        }
        else
        {
            stage2 = (UITCPStage) component2;
        }

        // Within one stage a range is only defined between two steps; a stage paired with its own
        // step has nothing in between.
        if( stage1 == stage2 && ( stage1stepIndex == -1 || stage2stepIndex == -1 ) )
        {
            return;
        }

        if( stage1 == stage2 )
        {
            // set selected on the steps between the two step indexes
            setSelectedForStepsBetween( stage1, stage1stepIndex, stage2stepIndex, isSelected );
        }
        else
        {
            // Stages strictly between the two are set first. Then the earlier end's steps after
            // its index and the later end's steps before its index are set, which covers the
            // partial stages at each edge.
            boolean stage1IsFirst = setIsSelectedForStagesBetween( stage1, stage2, isSelected );
            if( stage1IsFirst )
            {
                if( stage2stepIndex != -1 )
                {
                    selectStepsBefore( stage2, stage2stepIndex, isSelected );
                }

                if( stage1stepIndex != -1 )
                {
                    selectStepsAfter( stage1, stage1stepIndex, isSelected );
                }
            }
            else
            {
                if( stage1stepIndex != -1 )
                {
                    selectStepsBefore( stage1, stage1stepIndex, isSelected );
                }

                if( stage2stepIndex != -1 )
                {
                    selectStepsAfter( stage2, stage2stepIndex, isSelected );
                }
            }
        }
    }

    /**
     * The event source must be a graph component, or IllegalArgumentException is thrown. With
     * Shift held and an anchor present, the components in between get the opposite of the clicked
     * one's current state. Then either the anchor is deselected, when the clicked one is already
     * selected, or the clicked one is selected. A plain click toggles the clicked one. Either way
     * the clicked component becomes the new anchor.
     */
    void setSelectionForMouseEvent( MouseEvent mouseEvent )
    {
        Object source = mouseEvent.getSource();
        if( !( source instanceof UITCPGraphComponent ) )
        {
            throw new IllegalArgumentException( "The mouse event was not fired by a graph component. It was fired by a " + mouseEvent.getSource() );
        }

        final UITCPGraphComponent clickedComponent = (UITCPGraphComponent) source;
        if( mouseEvent.isShiftDown() && mPreviouslySelectedComponent != null )
        {
            setSelectedForComponentsBetween( mPreviouslySelectedComponent, clickedComponent, !clickedComponent.isSelected() );
            if( clickedComponent.isSelected() )
            {
                mPreviouslySelectedComponent.setSelected( false );
            }
            else
            {
                clickedComponent.setSelected( true );
            }
        }
        else
        {
            clickedComponent.setSelected( !clickedComponent.isSelected() );
        }

        mPreviouslySelectedComponent = clickedComponent;
    }

    /**
     * Set the isSelected property of all stages between two stages. Don't set isSelected on stage1 or stage2
     *
     * @param stage1
     * @param stage2
     * @param isSelected
     * @return Return true if stage1 occurs earlier in this graph than stage2
     */
    private boolean setIsSelectedForStagesBetween( UITCPStage stage1, UITCPStage stage2, boolean isSelected )
    {
        // Stages not in the list both give -1 and so fail the same-index check below.
        final int index1 = mStages.indexOf( stage1 );
        final int index2 = mStages.indexOf( stage2 );
        if( index1 == index2 )
        {
            throw new IllegalArgumentException( "The stages '" + ( stage1 == null ? "null" : stage1.getName() ) + "' and '" + ( stage2 == null ? "null" : stage2.getName() ) + "' have the same index." );
        }

        // Walks from index1 toward index2 without touching either end. Example: indexes 1 and 4
        // set stages 2 and 3; indexes 4 and 1 set 3 and 2 and return false.
        final int deltaIndex = index1 < index2 ? 1 : -1;
        for( int i = index1 + deltaIndex; i != index2; i += deltaIndex )
        {
            mStages.get( i ).setSelected( isSelected );
        }

        return index1 < index2;
    }

    /**
     * Select all steps in a stage whose index is greater than proceedingIndex, regardless of the states of the steps themselves.
     *
     * @param stage
     * @param proceedingIndex
     */
    private void selectStepsAfter( UITCPStage stage, int proceedingIndex, boolean isSelected )
    {
        // Passing the step count as the end covers every step after the given index. Example:
        // index 1 in a four-step stage sets steps 2 and 3.
        setSelectedForStepsBetween( stage, proceedingIndex, stage.getSteps().length, isSelected );
    }

    /**
     * Select all steps in a stage whose index is less than succeedingIndex, regardless of the states of the steps themselves.
     *
     * @param stage
     * @param succeedingIndex
     */
    private void selectStepsBefore( UITCPStage stage, int succeedingIndex, boolean isSelected )
    {
        // Starting from -1 covers steps from 0 up to but not including the given index. Example:
        // index 2 sets steps 0 and 1.
        setSelectedForStepsBetween( stage, -1, succeedingIndex, isSelected );
    }

    /**
     * Sets the isSelected property all steps in a stage between two indexes.
     *
     * @param stage
     * @param index1
     * @param index2
     * @param isSelected
     */
    private void setSelectedForStepsBetween( UITCPStage stage, final int index1, final int index2, boolean isSelected )
    {
        // Both indexes are exclusive and the direction follows their order. Equal indexes would
        // never meet in the loop, so callers must pass distinct ones; the same-stage case is only
        // reached for two different steps.
        final UITCPStep[] steps = stage.getSteps();
        final int deltaIndex = index1 < index2 ? 1 : -1;
        for( int i = index1 + deltaIndex; i != index2; i += deltaIndex )
        {
            steps[ i ].setSelected( isSelected );
        }
    }

    public Mediator getMediator()
    {
        return mMediator;
    }

    /**
     * Replaces the model with a pre-cycling stage followed by a cycling stage, both filled from
     * the mediator's defaults for the given zone count. Passing mProtocol to setProtocol skips the
     * copy and only rebuilds the UI.
     */
    public void setupStandardTCProtocol( final int zones )
    {
        mProtocol.clearAllStages();
        TCStage preCycle = new TCStage( zones );
        mMediator.copyDefaultTCStage( preCycle, TCStageFlag.PRE_CYCLING );
        mProtocol.addStage( preCycle );
        TCStage cycle = new TCStage( zones );
        mMediator.copyDefaultTCStage( cycle, TCStageFlag.CYCLING );
        mProtocol.addStage( cycle );
        setProtocol( mProtocol );
    }

    public boolean isPreOrPostRead()
    {
        return mProtocol.isPreOrPostRead();
    }

    public boolean isTabularView()
    {
        return mIsTabularView;
    }

    /**
     * Each stage is told about the view change; only the stage panel is repainted.
     */
    public void setTabularView( boolean isTabularView )
    {
        mIsTabularView = isTabularView;
        for( UITCPStage stage : mStages )
        {
            stage.tabChanged();
        }
        mStagesPanel.repaint();
    }

    /**
     * Row bands are fractions of the table height, from 0 at the top to 1 at the bottom. With a
     * dissociation stage the rows are 0.1 high and a temperature-increment row sits at 0.3 to 0.4.
     * Otherwise rows are about one ninth high, the temperature-increment band is left at 0, and
     * gaps stay open from 0.3333 to 0.3889 and from 0.7222 to 0.7778.
     */
    TableComponentLocations getTableComponentLocations()
    {
        TableComponentLocations tableComponentLocations = new TableComponentLocations();

        if( mProtocol.containsStage( TCStageFlag.DISSOCIATION ) )
        {
            tableComponentLocations.rampComponentYStart = 0.0;
            tableComponentLocations.rampComponentYEnd = 0.1;
            tableComponentLocations.tempComponentYStart = 0.1;
            tableComponentLocations.tempComponentYEnd = 0.2;
            tableComponentLocations.timeComponentYStart = 0.2;
            tableComponentLocations.timeComponentYEnd = 0.3;
            tableComponentLocations.temperatureIncrementYStart = 0.3;
            tableComponentLocations.temperatureIncrementYEnd = 0.4;
            tableComponentLocations.deltaTempYStart = 0.45;
            tableComponentLocations.deltaTempYEnd = 0.55;
            tableComponentLocations.deltaTimeYStart = 0.55;
            tableComponentLocations.deltaTimeYEnd = 0.65;
            tableComponentLocations.cycleYStart = 0.65;
            tableComponentLocations.cycleYEnd = 0.75;
            tableComponentLocations.collectRampDataIconYStart = 0.8;
            tableComponentLocations.collectRampDataIconYEnd = 0.9;
            tableComponentLocations.collectHoldDataIconYStart = 0.9;
            tableComponentLocations.collectHoldDataIconYEnd = 1.0;
        }
        else
        {
            tableComponentLocations.rampComponentYStart = 0.0;
            tableComponentLocations.rampComponentYEnd = 0.1111;

            tableComponentLocations.tempComponentYStart = 0.1111;
            tableComponentLocations.tempComponentYEnd = 0.2222;

            tableComponentLocations.timeComponentYStart = 0.2222;
            tableComponentLocations.timeComponentYEnd = 0.3333;

            tableComponentLocations.deltaTempYStart = 0.3889;
            tableComponentLocations.deltaTempYEnd = 0.5;

            tableComponentLocations.deltaTimeYStart = 0.5;
            tableComponentLocations.deltaTimeYEnd = 0.6111;

            tableComponentLocations.cycleYStart = 0.6111;
            tableComponentLocations.cycleYEnd = 0.7222;

            tableComponentLocations.collectRampDataIconYStart = 0.7778;
            tableComponentLocations.collectRampDataIconYEnd = 0.8889;

            tableComponentLocations.collectHoldDataIconYStart = 0.8889;
            tableComponentLocations.collectHoldDataIconYEnd = 1.0;
        }

        return tableComponentLocations;
    }

    /**
     * Start and end fractions for each table row; fields not set by getTableComponentLocations
     * stay 0.0.
     */
    class TableComponentLocations
    {
        double rampComponentYStart;
        double rampComponentYEnd;
        double tempComponentYStart;
        double tempComponentYEnd;
        double timeComponentYStart;
        double timeComponentYEnd;
        double temperatureIncrementYStart;
        double temperatureIncrementYEnd;
        double deltaTempYStart;
        double deltaTempYEnd;
        double deltaTimeYStart;
        double deltaTimeYEnd;
        double cycleYStart;
        double cycleYEnd;
        double collectRampDataIconYStart;
        double collectRampDataIconYEnd;
        double collectHoldDataIconYStart;
        double collectHoldDataIconYEnd;
    }

    public void redoTableLayout()
    {
        revalidate();
    }

    /**
     * Only the exact names "DissociationStage" and "HoldStage" select anything; any other name is
     * ignored. Selection listeners are not notified here.
     */
    public void selectRunTimeAddedStage( String stageName )
    {
        if( "DissociationStage".equals( stageName ) )
        {
            selectRunTimeAddedDissStage();
        }
        else if( "HoldStage".equals( stageName ) )
        {
            selectRunTimeAddedHoldStage();
        }
    }

    /**
     * Selects every enabled extended dissociation stage, and the last one found becomes the
     * shift-click anchor.
     */
    private void selectRunTimeAddedDissStage()
    {
        UITCPStage[] stages = getStages();
        for( UITCPStage stage : stages )
        {
            if( stage instanceof UITCPDissociationStage && stage.isEnabled() && stage.getStageType() == TCConstants.EXTENDED_STAGE )
            {
                stage.setSelected( true );
                mPreviouslySelectedComponent = stage;
            }
        }
    }

    /**
     * Same rule as for dissociation stages: every enabled extended hold stage is selected and the
     * last one found becomes the anchor.
     */
    private void selectRunTimeAddedHoldStage()
    {
        UITCPStage[] stages = getStages();
        for( UITCPStage stage : stages )
        {
            if( stage instanceof UITCPHoldStage && stage.isEnabled() && stage.getStageType() == TCConstants.EXTENDED_STAGE )
            {
                stage.setSelected( true );
                mPreviouslySelectedComponent = stage;
            }
        }
    }

    public void addTCProtocolChangeListener( PropertyChangeListener pcl )
    {
        mPropertyChangeListenerList.add( PropertyChangeListener.class, pcl );
    }

    public void removeTCProtocolChangeListener( PropertyChangeListener pcl )
    {
        mPropertyChangeListenerList.remove( PropertyChangeListener.class, pcl );
    }

    public PropertyChangeListener[] getTCProtocolChangeListeners()
    {
        return mPropertyChangeListenerList.getListeners( PropertyChangeListener.class );
    }

    private void fireTCProtocolChangedEvent( PropertyChangeEvent pce )
    {
        final PropertyChangeListener[] listeners = getTCProtocolChangeListeners();
        for( PropertyChangeListener pcl : listeners )
        {
            pcl.propertyChange( pce );
        }
    }

    /**
     * Stage events come either from a graph, whose new value is the protocol, or from a protocol,
     * which is itself the source. A RUNNING run state forces read-only mode. Every event, a null
     * one included, is then passed on to this panel's protocol-change listeners.
     */
    public void propertyChange( PropertyChangeEvent ev )
    {
        String propertyName = ev == null ? "" : ev.getPropertyName();

        if( TCProtocol.STAGES.equals( propertyName ) )
        {
            // The check compares references, so only the very String object held in
            // TCProtocol.STAGES suppresses the reload. Suppression covers one event, since the key
            // is cleared right after.
            if( mChangingKey != TCProtocol.STAGES )
            {
                TCProtocol p = null;
                if( ev.getSource() instanceof UITCPGraph )
                {
                    p = (TCProtocol) ev.getNewValue();
                }
                if( ev.getSource() instanceof TCProtocol )
                {
                    p = (TCProtocol) ev.getSource();
                }
                if( p != null )
                {
                    setProtocol( p );
                }
            }
            else
            {
                mChangingKey = null;
            }
        }
        else if( IExperiment.RUN_STATE.equals( propertyName ) )
        {
            final RunState state = (RunState) ev.getNewValue();

            if( state.equals( RunState.RUNNING ) )
            {
                // Only entering RUNNING changes the mode; later run states leave read-only in
                // place until setProtocolMode is called.
                mEditMode = TCConstants.SETUP_MODE_READONLY;
                repanel();
            }
        }
        fireTCProtocolChangedEvent( ev );
    }

    /**
     * Passing TCProtocol.STAGES makes the next stages event skip rebuilding from the protocol;
     * that event is still forwarded to listeners.
     */
    public void setChangingKey( String changingKey )
    {
        mChangingKey = changingKey;
    }

    public int getEditMode()
    {
        return mEditMode;
    }

    public boolean isEditable()
    {
        // Editable when editableHack0675 is set or the mode is one of the two editable modes.
        return editableHack0675 || mEditMode == TCConstants.SETUP_MODE_EDITABLE || mEditMode == TCConstants.REALTIME_MODE_EDITABLE;
    }

    /**
     * The layout is always rebuilt, but a selection is ensured only when the mode actually changed
     * and the new mode is editable; selection listeners are notified either way.
     */
    public void setProtocolMode( final int protocolMode )
    {
        int oldEditMode = mEditMode;
        mEditMode = protocolMode;
        repanel();

        if( oldEditMode != mEditMode && isEditable() )
        {
            ensureSomethingIsSelected();
        }

        notifySelectionListeners();
    }

    /**
     * When nothing is selected, the last step of the last stage is selected and becomes the
     * anchor. The last stage must have at least one step, or the array access throws. Action
     * eligibility is updated in all cases.
     */
    private void ensureSomethingIsSelected()
    {
        final UITCPStage[] stages = getStages();

        if( getSelectedUnits().length == 0 && stages.length > 0 )
        {
            final UITCPStage lastStage = stages[ stages.length - 1 ];
            final UITCPStep[] lastSteps = lastStage.getSteps();
            final UITCPStep lastStep = lastSteps[ lastSteps.length - 1 ];

            lastStep.setSelected( true );
            mPreviouslySelectedComponent = lastStep;
            notifySelectionListeners();
        }

        mMediator.updateActionsEligibility();
    }

    /**
     * Turns extended stages back into standard ones in place; the layout is not rebuilt here.
     */
    public void resetAllExtendedStages()
    {
        for( UITCPStage uiStage : mStages )
        {
            if( uiStage.getStageType() == TCConstants.EXTENDED_STAGE )
            {
                uiStage.setStageType( TCConstants.STANDARD_STAGE );
            }
        }
    }

    /**
     * Disables every stage component; a later repanel puts back each stage's own isStageEnabled
     * state.
     */
    public void disableAllStages()
    {
        for( UITCPStage uiStage : mStages )
        {
            uiStage.setEnabled( false );
        }
    }

    public boolean isMeltCurveSupported()
    {
        return mMeltCurveSupported;
    }

    /**
     * Only stores the flag; nothing here rebuilds or revalidates the graph.
     */
    public void setMeltCurveSupported( boolean meltCurveSupported )
    {
        mMeltCurveSupported = meltCurveSupported;
    }

    /**
     * The index must address an existing stage. clearStageEditableHack undoes both the flag and every
     * stage's enabled hack.
     */
    public void setStageEditableHack( int index )
    {
        // The index must address an existing stage, or IndexOutOfBoundsException is thrown after
        // the flag has already been set.
        editableHack0675 = true;
        mStages.get( index ).setEnabledHack( true );
    }

    /**
     * Clears the flag and the enabled hack on every stage, whichever stage had it set.
     */
    public void clearStageEditableHack()
    {
        editableHack0675 = false;
        for( UITCPStage uiStage : mStages )
        {
            uiStage.setEnabledHack( false );
        }
    }

    /**
     * Scaling is driven by the first step of the first stage; with no stages, or no first step,
     * listeners are not notified.
     */
    public void updateScale()
    {
        synchronized( mStages )
        {
            if( mStages.size() > 0 )
            {
                UITCPStage stage = mStages.get( 0 );
                UITCPStep step = stage.getFirstStep();
                if( step != null )
                {
                    notifyScalingListeners( step.getTempAreaHeight(), step.getTableHeight() );
                }
            }
        }
    }
}
