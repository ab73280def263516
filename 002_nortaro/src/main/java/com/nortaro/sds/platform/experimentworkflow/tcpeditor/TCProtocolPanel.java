/*
 * Swing panel that shows a thermal-cycling protocol as a graph, with a temperature scale on the
 * left (or row labels in tabular view), an optional custom component in the header and an icon
 * legend at the bottom. The constructor builds a Mediator and a UITCPGraph, then listens to the
 * experiment holder when it is Observable and to the experiment's protocol through property
 * changes. addNotify and removeNotify attach and detach these listeners. Property changes refresh
 * the custom component and the legend, and copy changed stage lists into the experiment's
 * protocol.
 */
package com.nortaro.sds.platform.experimentworkflow.tcpeditor;

import com.nortaro.sds.platform.charting.common.LegendPanel;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.flatwizard.model.ExperimentModel;
import com.nortaro.sds.platform.experimentworkflow.UserEditable;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.tcprotocol.TCConstants;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolController2;
import com.nortaro.sds.platform.tcprotocol.TCStage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class TCProtocolPanel extends JPanel implements UserEditable, Observer, PropertyChangeListener {
    /**
     * Shared by all instances; resolves the localized texts for the legend and the row labels.
     */
    private static I18nHelper mI18nHelper = new I18nHelper(TCProtocolPanel.class);

    /**
     * Used only by the HH:MM:SS helpers below.
     */
    private static final int SECS_PER_MINUTE = 60;
    private static final int SECS_PER_HOUR = 3600;

    private final UITCPGraph mGraphPanel;
    private final Mediator mMediator;

    private JPanel mHeaderPanel;
    /**
     * Created lazily by getRowLabelPanel, which also rebuilds its labels.
     */
    private RowLabelPanel mRowLabelPanel;
    private ScalePanel mScalePanel;

    /**
     * Optional; placed in the header when it is a Component, and refreshed with the current
     * protocol on every property change and on revert.
     */
    protected ICustomComponent mCustomComponent;
    private final Object client;
    private JPanel veriflexIcon;
    private JLabel veriflexLabel;
    private final TCProtocolController2 controller;
    private final IExperiment mExperiment;
    private final TCEditorPanel editorPanel;
    /**
     * True while the observer and protocol listeners are attached; setExperimentListening uses it
     * to skip repeated attach or detach calls.
     */
    private boolean mExperimentListening;
    /**
     * The exact protocol instance the listener was added to, so that removal targets that object
     * even if the experiment later holds a different protocol.
     */
    private IEventSource mListenedProtocol;

    /**
     * No controller, logger, client or editor panel; whether an experiment is found depends on
     * what the Mediator reports as the holder.
     */
    public TCProtocolPanel(int editMode) {
        this(null, editMode, null, null, null);
    }

    public TCProtocolPanel(TCProtocolController2 controller, int editMode, TCPLogger logger,
        Object client, TCEditorPanel editorPanel) {
        super(new BorderLayout());
        this.client = client;
        this.controller = controller;
        this.editorPanel = editorPanel;
        // Events are sent in every edit mode except the two realtime modes.
        final boolean needToSendEvent = editMode != TCConstants.REALTIME_MODE_READONLY && editMode != TCConstants.REALTIME_MODE_EDITABLE;
        mMediator = new Mediator(controller, this, needToSendEvent, logger, this.client);
        mGraphPanel = new UITCPGraph(mMediator, editMode);
        // Must be assigned before initUI, because buildTCPLegend calls getExperiment to decide
        // whether to show the VeriFlex entry; a holder that is not an IExperiment leaves this
        // null.
        mExperiment = mMediator.getExperimentHolder() instanceof IExperiment ? (IExperiment) mMediator.getExperimentHolder() : null;
        initUI();
        // Adds this panel as an observer of the holder and as a protocol change listener on the
        // graph.
        registerExperimentListener();
        if (mExperiment != null) {
            mListenedProtocol = (IEventSource) mExperiment.getTCProtocol();
            mListenedProtocol.addPropertyChangeListener(this);
        }
        // Set after the listeners are attached, so the first addNotify is a no-op and does not
        // register them a second time.
        mExperimentListening = true;
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // Re-attaches listeners removed by an earlier removeNotify, for example when the panel is
        // shown again.
        setExperimentListening(true);
    }

    @Override
    public void removeNotify() {
        setExperimentListening(false);
        super.removeNotify();
    }

    /**
     * Attaching fetches the experiment's current protocol again, so a protocol replaced while the
     * panel was detached gets the listener. Calls that repeat the current state return at once.
     */
    private void setExperimentListening(boolean listen) {
        if (listen == mExperimentListening) {
            return;
        }
        mExperimentListening = listen;
        final Object holder = mMediator.getExperimentHolder();
        if (holder instanceof Observable) {
            if (listen) {
                ((Observable) holder).addObserver(this);
            }
            else {
                ((Observable) holder).deleteObserver(this);
            }
        }
        if (listen && mExperiment != null) {
            mListenedProtocol = (IEventSource) mExperiment.getTCProtocol();
            mListenedProtocol.addPropertyChangeListener(this);
        }
        else if (!listen && mListenedProtocol != null) {
            mListenedProtocol.removePropertyChangeListener(this);
            mListenedProtocol = null;
        }
    }

    /**
     * Header goes north, the scale west, the graph in the centre and the legend south; tabular
     * view later swaps the west component.
     */
    private void initUI() {
        setOpaque(false);

        mHeaderPanel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        mHeaderPanel.setName("TCProtocolPanel.mHeaderPanel");
        mHeaderPanel.setOpaque(false);

        mScalePanel = new ScalePanel();
        mScalePanel.setName("TCProtocolPanel.mScalePanel");

        mGraphPanel.setName("TCProtocolPanel.mGraphPanel");
        mGraphPanel.setBackground(Color.WHITE);
        // The graph reports its maximum value and area heights here, so the scale and the row
        // labels stay in step with it.
        mGraphPanel.addTimeNScaleListener(new TimeNScaleListener() {
            public void scale(Number maxValue, int temperatureAreaHeight, int tableHeight) {
                mScalePanel.update(maxValue, temperatureAreaHeight);
                // The first call creates the row label panel and builds its labels, even while the
                // scale view is showing.
                getRowLabelPanel(false).setTableHeight(tableHeight);
            }

            public void adjustY(final int y) {
                mScalePanel.adjustY(y);
            }
        });

        add(mHeaderPanel, BorderLayout.NORTH);
        add(mScalePanel, BorderLayout.WEST);
        add(mGraphPanel, BorderLayout.CENTER);
        add(buildTCPLegend(), BorderLayout.SOUTH);
    }

    TCProtocol getProtocol() {
        return mGraphPanel == null ? null : mGraphPanel.getProtocol();
    }

    public void addTCProtocolChangeListener(PropertyChangeListener pcl) {
        if (mGraphPanel != null) {
            mGraphPanel.addTCProtocolChangeListener(pcl);
        }
    }

    public void removeTCProtocolChangeListener(PropertyChangeListener pcl) {
        if (mGraphPanel != null) {
            mGraphPanel.removeTCProtocolChangeListener(pcl);
        }
    }

    /**
     * Returns an empty array rather than null when there is no graph.
     */
    public PropertyChangeListener[] getTCProtocolChangeListeners() {
        return mGraphPanel == null ? new PropertyChangeListener[0] : mGraphPanel
            .getTCProtocolChangeListeners();
    }

    public TCProtocol getTCProtocol() {
        return mGraphPanel == null ? null : mGraphPanel.getProtocol();
    }

    /**
     * Only one of the scale and the row label panel occupies the west slot at a time; invalidate
     * marks the layout for recalculation before the graph switches its own view.
     */
    public void setTabularView(final boolean isTabularView) {
        if (isTabularView) {
            remove(mScalePanel);
            add(getRowLabelPanel(false), BorderLayout.WEST);
        }
        else {
            remove(getRowLabelPanel(false));
            add(mScalePanel, BorderLayout.WEST);
        }

        invalidate();
        mGraphPanel.setTabularView(isTabularView);
    }

    /**
     * The four data-collection and extension icon labels are always added; the VeriFlex swatch and
     * label are added only when an experiment exists, and are visible only when its plate has
     * multi-zone enabled.
     */
    protected Component buildTCPLegend() {
        final Box b = Box.createHorizontalBox();
        final Color borderColor = SwingUtil.UIManager.getColor("borderColor", Color.BLACK);
        final Font bf = SwingUtil.UIManager.getFont("TablikePanel.titleFont", b.getFont());
        final Border line = BorderFactory.createLineBorder(borderColor);
        final Border border = BorderFactory.createTitledBorder(line, LegendPanel.LEGEND, TitledBorder.LEFT, TitledBorder.TOP, bf,
            borderColor);
        b.setBorder(border);

        String text = mI18nHelper.getMessage("TCEditorPanel.DATA_COLLECT_ICON_ON");
        JLabel les = new JLabel(text, UITCPStep.DATA_COLLECT_ICON_ON, SwingConstants.LEFT);
        b.add(les);

        text = mI18nHelper.getMessage("TCEditorPanel.DATA_COLLECT_ICON_OFF");
        les = new JLabel(text, UITCPStep.DATA_COLLECT_ICON_OFF, SwingConstants.LEFT);
        b.add(les);

        text = mI18nHelper.getMessage("TCEditorPanel.EXT_ICON_ON");
        les = new JLabel(text, UITCPStep.EXT_ICON_ON, SwingConstants.LEFT);
        b.add(les);

        text = mI18nHelper.getMessage("TCEditorPanel.EXT_ICON_OFF");
        les = new JLabel(text, UITCPStep.EXT_ICON_OFF, SwingConstants.LEFT);
        b.add(les);

        // Created even without an experiment, so updateTCLegend always has components to toggle.
        veriflexIcon = new DrawRectPanel();
        text = mI18nHelper.getMessage("TCEditorPanel.VERIFLEX");
        veriflexLabel = new JLabel(text, null, SwingConstants.LEFT);
        if(getExperiment() != null){
            b.add(veriflexIcon);
            b.add(veriflexLabel);
            veriflexIcon.setVisible(getExperiment().getPlate().isMultiZoneEnabled());
            veriflexLabel.setVisible(getExperiment().getPlate().isMultiZoneEnabled());
        }

        // Trailing glue takes up the spare width so the entries stay packed at the left.
        for (int i = 0; i < 5; i++) {
            b.add(Box.createHorizontalGlue());
        }

        return b;
    }

    /**
     * Uses a null layout: each label is placed by alignComponents from fractional start and end
     * positions multiplied by the table height.
     */
    private class RowLabelPanel extends JPanel {
        private int mTableHeight;

        RowLabelPanel() {
            setLayout(null);
            setBackground(Color.WHITE);
        }

        /**
         * The start and end factors are kept as client properties, where alignComponents reads
         * them back.
         */
        void addLabel(String messageKey, double startYFactor, double endYFactor) {
            final JLabel label = new JLabel(mI18nHelper.getMessage(messageKey));
            label.setName(messageKey);
            label.setVerticalAlignment(SwingConstants.CENTER);
            label.setHorizontalAlignment(SwingConstants.RIGHT);
            label.putClientProperty("startYFactor", Double.valueOf(startYFactor));
            label.putClientProperty("endYFactor", Double.valueOf(endYFactor));
            add(label);
        }

        private void setTableHeight(final int tableHeight) {
            mTableHeight = tableHeight;
            alignComponents();
        }

        /**
         * Labels are right-aligned to the widest one. For example, with widths 80 and 50, a start
         * factor of 0.2, an end factor of 0.4 and a table height of 100, the narrower label gets x
         * = 30, height = 20 and y = 98 + top inset + 20.
         */
        void alignComponents() {
            int maxComponentWidth = 0;
            Component[] components = getComponents();

            // Get the max label width
            for (Component component : components) {
                maxComponentWidth = Math.max(maxComponentWidth, component.getPreferredSize().width);
            }

            for (Component component : components) {
                // The cast holds because addLabel is the only place labels are added.
                JLabel label = (JLabel) component;
                double startYFactor = ((Double) label.getClientProperty("startYFactor")).doubleValue();
                double endYFactor = ((Double) label.getClientProperty("endYFactor")).doubleValue();

                int width = label.getPreferredSize().width;
                int height = (int) Math.round((endYFactor - startYFactor) * mTableHeight);
                int x = maxComponentWidth - width;
                int y = 98 + getInsets().top + (int) (startYFactor * (double) mTableHeight);

                label.setBounds(x, y, width, height);
            }

            // Preferred height is 28 plus the table height plus the vertical insets, so the panel
            // matches the table area of the graph.
            setPreferredSize(new Dimension(maxComponentWidth + getInsets().left + getInsets().right, 28
                + mTableHeight + getInsets().top + getInsets().bottom));
        }

        public int getTableHeight() {
            return mTableHeight;
        }
    }

    /**
     * In tabular view the visible row label panel is rebuilt and revalidated. Otherwise it is
     * rebuilt out of sight, so its labels are already current when tabular view is switched on. In
     * both cases the labels are rebuilt before the graph redoes its own table layout.
     */
    void redoTableLayout() {
        if (mGraphPanel != null) {
            if (mGraphPanel.isTabularView()) {
                remove(getRowLabelPanel(false));
                add(getRowLabelPanel(true), BorderLayout.WEST);
                revalidate();
                repaint();
            }
            else {
                getRowLabelPanel(true);
            }
            mGraphPanel.redoTableLayout();
        }
    }

    /**
     * A newly created panel is always built, whatever the argument. A rebuild clears all labels
     * and adds one label per table row, using the positions the graph reports.
     */
    private RowLabelPanel getRowLabelPanel(boolean forceRelayout) {
        if (mRowLabelPanel == null) {
            mRowLabelPanel = new RowLabelPanel();
            forceRelayout = true;
        }

        if (forceRelayout) {
            mRowLabelPanel.removeAll();

            final UITCPGraph.TableComponentLocations tableComponentLocations = mGraphPanel.getTableComponentLocations();
            mRowLabelPanel.addLabel("TCProtocolPanel.rampLabel", tableComponentLocations.rampComponentYStart, tableComponentLocations.rampComponentYEnd);
            mRowLabelPanel.addLabel("TCProtocolPanel.tempLabel", tableComponentLocations.tempComponentYStart, tableComponentLocations.tempComponentYEnd);
            mRowLabelPanel.addLabel("TCProtocolPanel.timeLabel", tableComponentLocations.timeComponentYStart, tableComponentLocations.timeComponentYEnd);
            mRowLabelPanel.addLabel("TCProtocolPanel.deltaTemp", tableComponentLocations.deltaTempYStart, tableComponentLocations.deltaTempYEnd);
            mRowLabelPanel.addLabel("TCProtocolPanel.deltaTime", tableComponentLocations.deltaTimeYStart, tableComponentLocations.deltaTimeYEnd);
            // The ramp data-collection row exists only when the mediator allows collection on
            // ramps.
            if (mMediator.isCollectionOnRampAllowed()) {
                mRowLabelPanel.addLabel("TCProtocolPanel.collectRampDataIconLabel", tableComponentLocations.collectRampDataIconYStart,
                    tableComponentLocations.collectRampDataIconYEnd);
            }
            mRowLabelPanel.addLabel("TCProtocolPanel.collectHoldDataIconLabel", tableComponentLocations.collectHoldDataIconYStart,
                tableComponentLocations.collectHoldDataIconYEnd);
            // A start position of zero or less means the graph has no temperature-increment row,
            // so no label is added.
            if (tableComponentLocations.temperatureIncrementYStart > 0) {
                mRowLabelPanel.addLabel("TCProtocolPanel.temperatureIncrementLabel", tableComponentLocations.temperatureIncrementYStart,
                    tableComponentLocations.temperatureIncrementYEnd);
            }
            mRowLabelPanel.alignComponents();
        }
        return mRowLabelPanel;
    }

    public Mediator getMediator() {
        return mMediator;
    }

    public UITCPGraph getGraphPanel() {
        return mGraphPanel;
    }

    public void setTCProtocol(TCProtocol protocol) {
        mGraphPanel.setProtocol(protocol);
    }

    /**
     * Assumes an experiment exists; the only caller checks this first.
     */
    private void updateTCLegend(){
        veriflexIcon.setVisible(getExperiment().getPlate().isMultiZoneEnabled());
        veriflexLabel.setVisible(getExperiment().getPlate().isMultiZoneEnabled());
    }

    public void updateScale() {
        mGraphPanel.updateScale();
    }

    public IExperiment getExperiment() {
        return mExperiment;
    }

    /**
     * The custom component receives the graph's protocol after it has been set, and the editor
     * panel, if any, is synchronised with the given protocol.
     */
    public void revert(TCProtocol protocol) {
        mGraphPanel.setProtocol(protocol);
        if (mCustomComponent != null) {
            mCustomComponent.update(mGraphPanel.getProtocol());
        }
        if (editorPanel != null) {
            editorPanel.syncProtocol(protocol);
        }
    }

    @Override
    public void setEnabled(boolean flag) {
        super.setEnabled(flag);
        mGraphPanel.setEnabled(flag);
    }

    /**
     * Splits a count of seconds into two-digit fields; for example, 3725 gives hours 3725 / 3600 =
     * 1, then 3725 % 3600 = 125 gives minutes 2, then 125 % 60 = 5 gives seconds, so the result is
     * "01", "02", "05".
     */
    private String[] getHHMMSSTimeStrings(int secs) {
        String hoursAsString = getHoursString(secs);
        secs = secs % SECS_PER_HOUR;
        String minutesAsString = getMinutesString(secs);
        secs = secs % SECS_PER_MINUTE;
        String secondsAsString = getSecondsString(secs);
        return new String[] { hoursAsString, minutesAsString, secondsAsString };
    }

    private String getHoursString(int secs) {
        return getUnitsString(secs, SECS_PER_HOUR);
    }

    private String getMinutesString(int secs) {
        return getUnitsString(secs, SECS_PER_MINUTE);
    }

    private String getSecondsString(int secs) {
        return getUnitsString(secs, 1);
    }

    /**
     * Integer division drops the remainder. Values below 10 get a leading zero, while values of
     * 100 or more keep all their digits, as in "100".
     */
    private String getUnitsString(int secs, int divider) {
        int units = secs / divider;
        return units < 10 ? "0" + units : "" + units;
    }

    /**
     * A component that is not a Component still receives protocol updates but is not shown in the
     * header.
     */
    public void setCustomComponent(ICustomComponent comp) {
        mCustomComponent = comp;
        if (comp instanceof Component) {
            mHeaderPanel.add((Component) comp);
        }
    }

    public void setProtocolMode(final int protocolMode) {
        mGraphPanel.setProtocolMode(protocolMode);
    }

    /**
     * The undo entry is created and the undo actions refreshed before the new protocol is applied
     * to the graph.
     */
    public void changeProtocol(final TCProtocol p, final String description) {
        mMediator.getActionManager().createProtocolUndo(this, p, description);
        mMediator.getActionManager().updateUndoActions();
        setTCProtocol(p);
    }

    /**
     * Stops any cell edit in progress in the graph, so its value is applied before the protocol is
     * read.
     */
    public void commitOutstandingChanges() {
        mGraphPanel.stopEditing();
    }
    
    /**
     * Legend swatch for VeriFlex: two red outlined rectangles, one above the other.
     */
    final class DrawRectPanel extends JPanel{
        DrawRectPanel(){
            setSize(new Dimension(25, 50));
        }

        @Override
        public void paintComponent(Graphics g) {
            super.paintComponent(g);
            g.setColor(Color.RED);
            g.drawRect(15, 9, 60, 5);
            g.drawRect(15, 14, 60, 5);
        }
    }

    /**
     * The graph change listener added here stays registered; setExperimentListening only toggles
     * the observer and the experiment protocol listener.
     */
    private void registerExperimentListener() {
        if(mMediator.getExperimentHolder() instanceof Observable){
            final Observable exp = (Observable) mMediator.getExperimentHolder();
            exp.addObserver(this);
            }
        addTCProtocolChangeListener(this);
        }

    @Override
    public void update(final Observable o, final Object arg) {
        // The observable's argument must be a String key; only the instrument-type key is
        // forwarded to the editor panel.
        final String key = (String) arg;
        if (key.equals(ExperimentModel.INSTRUMENT_TYPE_KEY)) {
            editorPanel.notifyChangeOfInstrumentType();
            }
        }

    /**
     * Receives both graph protocol changes and changes from the experiment's protocol. A stages
     * event copies its new list into the experiment's protocol, and the identity check stops an
     * event echoed back from that protocol, whose stages already match.
     */
    @Override
    public void propertyChange(final PropertyChangeEvent evt) {
        if (mCustomComponent != null) {
            mCustomComponent.update(getTCProtocol());
        }

        if (getExperiment() != null) {
            updateTCLegend();
            if (evt.getPropertyName().endsWith(TCProtocol.STAGES)) {
                final TCProtocol protocol = getExperiment().getTCProtocol();
                final List<TCStage> newStages = (List<TCStage>) evt.getNewValue();
                if (!protocol.areStagesIdentical(newStages)) {
                    protocol.setStages(newStages);
                }
            }
        }
    }
}
