/*
 * Shows the samples of a PlusMinusExperimentModel in an editable, sortable three-column table
 * (name, concentration, color), under a header that holds a description and a concentration-unit
 * chooser. Data moves both ways through SampleTableModel. Refreshes from the model (update,
 * updateViewWhileIgnoringViewEvents) call setSamples with ignoringViewEvents set, so
 * updateModelForKey drops the table-changed event they fire instead of writing it back. User edits
 * go through setValueAt, which validates the value, changes the Sample in place and fires a cell
 * update; the table listener then hands the whole sample list to the model through
 * updateModelForKey. The pane observes only models passed to setModel, not the one given to a
 * constructor.
 */
package com.nortaro.sds.experiment.plusminus.wizard;

import com.nortaro.sds.experiment.plusminus.wizard.model.PlusMinusExperimentModel;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.sample.Sample;
import com.nortaro.sds.platform.swing.border.RoundedTitleBorder;
import com.nortaro.sds.platform.swing.table.AbstractABStyleTableModel;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.util.IconText;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.swing.util.VerticalFlowLayout;
import com.nortaro.sds.platform.swing.util.text.DocumentSizeFilter;
import com.nortaro.sds.platform.swing.util.text.NumberTextField;
import com.nortaro.sds.platform.util.ObjectUtilities;
import com.nortaro.sds.platform.validation.ValidateUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.text.PlainDocument;

import org.apache.log4j.Logger;

/**
 * This class is the panel for the set samples
 */
class SamplePane extends JPanel implements Observer {
	private static final long serialVersionUID = 767954242586799431L;
	/**
	 * Supplies the title, description, units label and column header texts for the keys below.
	 */
	private static I18nHelper i18nHelper = new I18nHelper(SamplePane.class);
    private static final Logger LOGGER = Logger.getLogger(SamplePane.class);
	
	private static final String TITLE = "SamplePane.TITLE";
	private static final String DESCRIPTION = "SamplePane.DESC";
	
	private static final String CONCENTRATION_UNITS = "SamplePane.CONCENTRATION_UNITS";
	
    private JComboBox concentrationUnitsComboBox;
    private JPanel headerPanel;
    private JPanel samplePanel;
    private JTable sampleTable;
    private SampleTableModel sampleTableModel;
    private Vector types;
    
    private PlusMinusExperimentModel model;
    
    /**
     * A boolean flag used to indicate whether view events should be ignored (because they were triggered as a result of the
     * observed model telling us that something has happened w/in it), or not (because the user has interacted with the UI
     * elements).
     */
    private boolean ignoringViewEvents = false;

    /**
     * A key identifying the model property that this object is currently changing (if any).
     */
    private String changingKey= null; 
    
    /**
     * Builds the pane around a fresh model. The table stays empty until update is called, because
     * the constructors never register the pane as an observer.
     */
    SamplePane() {
        this(new PlusMinusExperimentModel());
    }

    /**
     * Stores the model without observing it or reading from it; the table starts empty because its
     * model is created with a null list. The header and a scrolling table sit inside samplePanel,
     * which draws the rounded titled border.
     */
    SamplePane(PlusMinusExperimentModel model) {
    	this.model = model;
        
        setLayout(new BorderLayout());        
        setBackground(UIConstants.SETUP_THEME.getRoundedPanelColor());

        samplePanel = new JPanel(new BorderLayout());
        samplePanel.setBackground(UIConstants.SETUP_THEME.getRoundedPanelColor());
		samplePanel.setOpaque(false);
        samplePanel.setBorder(new RoundedTitleBorder(i18nHelper.getMessage(TITLE), 
        		UIConstants.TITLED_BORDER_BLUE_COLOR, 24));

        samplePanel.add(getHeaderPanel(), BorderLayout.NORTH);

        JTableUtilities.addTopLeftBorder(getSampleTable());
        JScrollPane sampleScroller = new JScrollPane(getSampleTable());
        sampleScroller.setBorder(BorderFactory.createEmptyBorder(6, 8, 8, 8));
        // Both the scroll pane and its viewport are made non-opaque so the rounded panel colour
        // shows around and behind the table.
        sampleScroller.setOpaque(false);
        sampleScroller.getViewport().setOpaque(false);

        sampleScroller.setPreferredSize(new Dimension(200, 150));

        samplePanel.add(sampleScroller, BorderLayout.CENTER);

        add(samplePanel);
    }

    /**
     * Moves observation from the previous model to the new one, then calls update directly so the
     * table shows the new samples at once. The argument must not be null, since addObserver is
     * called on it.
     */
    public void setModel(PlusMinusExperimentModel model) {
        if (this.model != null) {
            this.model.deleteObserver(this);
        }
        this.model = model;
        this.model.addObserver(this);

        update(model, null);
    }

    public PlusMinusExperimentModel getModel() {
        return model;
    }

    /* (non-Javadoc)
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    public void update(Observable o, Object arg) {
        // Set before the reload because setSamples fires a table-data-changed event, and its
        // listener would otherwise push the same list straight back into the model. The arg is not
        // inspected, so every notification reloads all samples.
        ignoringViewEvents = true;

        getSampleTableModel().setSamples(getModel().getSamples());
        
        ignoringViewEvents = false;
    }
    
    /**
     * Writes view state into the model for one property key. It returns at once when there is no
     * model or when the change came from a refresh driven by the model.
     */
    protected void updateModelForKey(String key) {
        if (getModel() == null || ignoringViewEvents) {
            return;
        }

        // Holds the key of the property being written for the duration of the write; it is cleared
        // afterwards.
        changingKey= key;
        {
            // special handling required on a per-property basis
		    if (key == PlusMinusExperimentModel.SAMPLES_KEY) {
		        // Hands back to the model the table model's own list, whose Sample objects have
		        // already been edited in place.
		        getModel().setSamples(getSampleTableModel().getSamples());
		    }
        }        
        changingKey= null;
    }

    /**
     * Update all of the components without triggering the corresponding update event handlers
     */
    protected void updateViewWhileIgnoringViewEvents() {
        if (getModel() == null) {
            return;
        }
        ignoringViewEvents = true;
		getSampleTableModel().setSamples(getModel().getSamples());
		ignoringViewEvents = false;
    }

    /**
     * Created lazily with a single unit option, so the choice shown is always ng/μL.
     */
    private JComboBox getConcentrationUnitsComboBox() {
        if (concentrationUnitsComboBox == null) {
            String[] options = {"ng/\u03bcL"};
            concentrationUnitsComboBox = new JComboBox<>(options);
        }
        return concentrationUnitsComboBox;
    }

    /**
     * Built once: the description text on top, and beneath it a left-aligned row with the units
     * label and combo box, stacked by VerticalFlowLayout.
     */
    private JPanel getHeaderPanel() {
        if (headerPanel == null) {
            headerPanel = new JPanel(new VerticalFlowLayout());
            headerPanel.setOpaque(false);

            /**
             * Description Information
             */
            IconText label = new IconText(null, i18nHelper.getMessage(DESCRIPTION));
            label.setOpaque(false);
            headerPanel.add(label);

            /**
             * Concentration Units Information
             */
            JPanel valuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            valuePanel.setOpaque(false);
            valuePanel.add(new JLabel(i18nHelper.getMessage(CONCENTRATION_UNITS)));
            valuePanel.add(getConcentrationUnitsComboBox());
            headerPanel.add(valuePanel);
        }

        return headerPanel;
    }

    
    private JTable getSampleTable() {
        if (sampleTable == null) {
            // The column constants index the column model directly. The color column is pinned to
            // 45 pixels, names are edited through a filtered text field and concentrations through
            // a Double number field.
            sampleTable = JTableUtilities.createSortableJTable(getSampleTableModel());

            setColumnWidth(sampleTable.getColumnModel().getColumn(SampleTableModel.COLOR), 45);// for color column 45
            
            TableColumn sampleCol = sampleTable.getColumnModel().getColumn(SampleTableModel.SAMPLE_NAME);
            sampleCol.setCellEditor(getNameCellEditor());
            TableColumn concentrationCol = sampleTable.getColumnModel().getColumn(SampleTableModel.CONCENTRATION);
            concentrationCol.setCellEditor(getNumberCellEditor());
            sampleTable.getTableHeader();
        }
        return sampleTable;
    }


    /**
     * Equal preferred, minimum and maximum widths pin the column so neither the layout nor the
     * user can resize it.
     */
    private void setColumnWidth(TableColumn column, int width) {
        column.setPreferredWidth(width);
        column.setMinWidth(width);
        column.setMaxWidth(width);
    }
    
    private SampleTableModel getSampleTableModel() {
        if (sampleTableModel == null) {
            // Starts with a null list, which setSamples turns into an empty one.
            sampleTableModel = new SampleTableModel(null);
            // Every table change, whether a full reload or a single edited cell, goes to
            // updateModelForKey with SAMPLES_KEY; reloads are filtered out there by
            // ignoringViewEvents.
            sampleTableModel.addTableModelListener(new TableModelListener(){
                public void tableChanged(TableModelEvent e) {
                    updateModelForKey(PlusMinusExperimentModel.SAMPLES_KEY);
                }
            });
        }

        return sampleTableModel;
    }

    /**
     * Adapts a list of Sample objects to table rows, with one column per constant below. It keeps
     * the list it is given rather than a copy, so edits change the caller's Sample objects
     * directly.
     */
    private class SampleTableModel extends AbstractABStyleTableModel implements TableModel {
	    private static final long serialVersionUID = 3256719572219605555L;
        
        public static final int  SAMPLE_NAME = 0;
	    public static final int CONCENTRATION = 1;
	    public static final int COLOR = 2;
        
        /**
         * Raw list of Sample objects; it is never null once setSamples has run.
         */
        private List samples;
	    
	    public SampleTableModel(List samples) {
	        setSamples(samples);
	    }
	
        /**
         * Every cell, including the color column, accepts edits.
         */
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }
    
	    /**
	     * The classes match what getValueAt returns, which lets the table pick a renderer and
	     * editor per column; indices other than 0 to 2 throw.
	     */
	    public Class getColumnClass(int columnIndex) {
	        switch (columnIndex) {
	            case SAMPLE_NAME:
	                return String.class;
	            case CONCENTRATION:
	                return Double.class;
	            case COLOR:
	                return Color.class;
	            default:
	                throw new IllegalArgumentException(I18nHelper.getMessage(SamplePane.class,"SamplePane.NO_COLUMN") + columnIndex);
	        }
	    }
	
	    public int getColumnCount() {
	        return 3;
	    }
	
	    public String getColumnName(int columnIndex) {
	        switch (columnIndex) {
	            case SAMPLE_NAME:
	                return i18nHelper.getMessage("SAMPLE_NAME");
	            case CONCENTRATION:
	                return i18nHelper.getMessage("CONCENTRATION");
	            case COLOR:
	                return i18nHelper.getMessage("COLOR");
	            default:
	                throw new IllegalArgumentException(I18nHelper.getMessage(SamplePane.class,"SamplePane.NO_COLUMN") + columnIndex);
	        }
	    }
	
	    public int getRowCount() {
	        return samples.size();
	    }
	
	    /**
	     * A null list becomes a new empty ArrayList, so getRowCount and the bounds checks never
	     * see null; any other list is stored as given.
	     */
	    public void setSamples(List samples) {
	        if (samples == null) {
	            this.samples = new ArrayList();
	        }
	        else {
	            this.samples = samples;
	        }
	        // Fires a full data change, which reaches the pane's listener and so
	        // updateModelForKey.
	        fireTableDataChanged();
	    }
	
	    public List getSamples() {
	        return samples;
	    }
	    
	    /**
	     * Validates an edited cell value and applies it to the Sample at that row. A refused value
	     * shows an error dialog and returns without changing the sample or firing an event.
	     */
	    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
	        // Refuses rows or columns past the end; indices below zero are not checked here.
	        if (rowIndex >= samples.size() || columnIndex >= getColumnCount()) {
	            throw new IllegalArgumentException(
                    I18nHelper.getMessage(SamplePane.class,"SamplePane.NO_COLUMN") + columnIndex);
	        }
	
	        Sample sample = (Sample) samples.get(rowIndex);
	        boolean changed = false;
	        switch (columnIndex) {
	            case SAMPLE_NAME:
	                String sampleName = (String) aValue;
	                
	                //sampleName must not be empty
	                if (sampleName.length()<1)
	                {
	                	// An empty name is refused and the old name stays.
	                	ValidateUtils.showErrors(I18nHelper.getMessage(SamplePane.class,"SamplePane.SAMPLE_NAME"));
                        return;
	                }
	                // Only a name that differs is stored, so entering the same text again fires no
	                // event.
	                if (!ObjectUtilities.areStringsEqual(sample.getName(), (String) aValue)) {
	                	sample.setName((String) aValue);
	                	changed = true;
	                }
	                break;
	
	            case CONCENTRATION:
	                // Null or empty text maps to 0.0, which then fails the range check below. Text
	                // that is not a number makes parseDouble throw NumberFormatException.
	                double newConcentration = (aValue == null || aValue.toString().length() < 1) ? 0.0 : Double.parseDouble(aValue.toString());
	                
	                // concentration must be between 0.000001 and 99999.99999
	                if ( ( newConcentration < 1e-06 ||
	                		newConcentration  > 99999.99999) ) {
                        // For example, 0.0000005 is below 1e-06 and 100000 is above 99999.99999,
                        // so both are refused with an error, while 12.5 is accepted.
                        ValidateUtils.showErrors(I18nHelper.getMessage(SamplePane.class,"SamplePane.CONCENTRATION"));
                        return;
	                }
	                // Exact double comparison: entering the same value again causes no change and
	                // no event.
	                if (sample.getConcentration() != newConcentration) {
	                	sample.setConcentration(newConcentration);
	                	changed = true;
	                }
	                break;            
	            case COLOR:
	            	// Compared through ObjectUtilities.areEqual so an equal color is not stored
	            	// again; aValue must be a Color or null for the cast to succeed.
	            	if (!ObjectUtilities.areEqual(sample.getColor(), aValue)) {
	            		sample.setColor((Color)aValue);
	            		changed = true;
	            	}	                
	                break;
	        }
	        // Only a real change fires an event; the pane's listener then copies the whole sample
	        // list into the experiment model.
	        if (changed) {
	        	fireTableCellUpdated(rowIndex, columnIndex);
	        }
	    }
    
	    public Object getValueAt(int rowIndex, int columnIndex) {
	        if (rowIndex >= samples.size() || columnIndex >= getColumnCount()) {
	            throw new IllegalArgumentException(I18nHelper.getMessage(SamplePane.class,"SamplePane.NO_COLUMN") + columnIndex);
	        }
	
	        Sample sample = (Sample) samples.get(rowIndex);
	        switch (columnIndex) {
	            case SAMPLE_NAME:
	                return sample.getName();
	            case CONCENTRATION:
	                // Boxed to match Double.class from getColumnClass.
	                return new Double(sample.getConcentration());
	            case COLOR:
	                return sample.getColor();
	            default:	                    
	        }
	        // Reached only for a negative column index, since larger ones were refused above.
	        throw new IllegalArgumentException(I18nHelper.getMessage(SamplePane.class,"SamplePane.NO_COLUMN") + columnIndex);
	    }
    } 
      
	/**
	 * Each call creates a new text field and document, so this editor is not shared; the document
	 * carries a DocumentSizeFilter built with 100.
	 */
	private TableCellEditor getNameCellEditor() {
	    PlainDocument doc = new PlainDocument();
	    doc.setDocumentFilter(new DocumentSizeFilter(100));
	
	    JTextField textField = new JTextField();
	    textField.setDocument(doc);
	
	    return new DefaultCellEditor(textField);
	}
	
	private TableCellEditor getNumberCellEditor() {
	    // Uses a NumberTextField set up for Double values, which matches the concentration
	    // column's class.
	    return new DefaultCellEditor(new NumberTextField(Double.class));
	}
    
    /**
     * Cell renderer that shows a value's text as a centered HTML link inside a non-editable
     * JEditorPane. One pane is reused for every cell it paints, and a null value throws at
     * toString.
     */
    public class  HyperlinkRenderer extends JPanel implements TableCellRenderer  {

        private static final long serialVersionUID = 3617578218974951481L;
        
        private JEditorPane pane;
        
        public HyperlinkRenderer() {
            setOpaque(true);
            pane = new JEditorPane();
            pane.setContentType("text/html");
            pane.setEditable(false);
            pane.setOpaque(false);
            pane.setBackground(AbstractABStyleTableModel.NON_EDITABLE_BACKGROUND);
            // Makes the HTML pane use the component's font and foreground colour instead of the
            // HTML default styles.
            pane.putClientProperty(JEditorPane.HONOR_DISPLAY_PROPERTIES,Boolean.TRUE);
            
            // With a single child and default constraints, GridBagLayout centers the pane in the
            // cell.
            GridBagLayout layout = new GridBagLayout();
            setLayout(layout);
            add(pane);
        }

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, 
                boolean hasFocus, int row, int column) {
            // The same value text serves as both the link target and the visible text.
            String html = "<HTML><BODY><TABLE align=center><TR><TD NOWRAP align=center><A HREF=" + value.toString() + ">" + value.toString() + "</A></TD></TR></TABLE></BODY></HTML>";
            pane.setText(html);
            
            // Takes the table's background, so selected cells are drawn without a selection
            // colour.
            setBackground(table.getBackground());
            return this;
        }

    }
}
