/*
 * Shows a modal dialog that pages through a GT assay search result, RESULTS_PER_PAGE rows at a
 * time, and lets the user pick one assay. The caller reads isOK and getAssayID once the dialog is
 * gone. The constructor counts the pages, builds the description, table and button panels, and
 * then shows page zero. Each navigation action changes mPageNo and calls showCurrentPage, which
 * updates the page text and the button states and then reloads the table model. Every page is
 * fetched by a SwingWorker while a modal progress dialog blocks the caller, and a separate mouse
 * listener opens the assay ID hyperlinks.
 */
package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.platform.experiment.swing.HyperlinkRenderer;
import com.nortaro.sds.platform.experiment.swing.ProgressDialog;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.portal.gtsearch.response.GTAssay;
import com.nortaro.sds.platform.portal.gtsearch.response.GTGene;
import com.nortaro.sds.platform.swing.table.JTableUtilities;
import com.nortaro.sds.platform.swing.table.RolloverSortableTable;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.SwingWorker;
import com.jidesoft.grid.SortableTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.MessageFormat;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * This dialog is used by gt assay selection panel to select GT assay.
 * 
 */
public class GTAssaySelectionDialog extends JDialog implements ListSelectionListener, ActionListener {
   private static final long serialVersionUID = 3205019623705081718L;

   private static I18nHelper mI18nHelper = new I18nHelper(GTAssaySelectionDialog.class);

   /**
    * Set only when Apply is pressed; it stays null after Cancel or after the window is closed.
    */
   private String mAssayID;
   /**
    * Becomes true only through Apply, so closing the window any other way leaves it false.
    */
   private boolean mIsOK;
   private SortableTable mTable;
   private GTAssaySelectionTableModel mGTAssaySelectionTableModel;

   private JButton mApplyButton;
   private JButton mCancelButton;
   private JButton mFirstButton;
   private JButton mLastButton;
   private JButton mNextButton;
   private JButton mPreviousButton;
   private JTextField mCurrentPage;

   /**
    * Not final, so changing it changes the page count, each page's row offset and the offset
    * passed to getResult.
    */
   public static int RESULTS_PER_PAGE = 25;

   private static final String TITLE =
         mI18nHelper.getMessage("GTAssaySelectionDialog.TITLE");
   private static final String APPLY = mI18nHelper.getMessage("GTAssaySelectionDialog.APPLY");
   private static final String CANCEL = mI18nHelper.getMessage("GTAssaySelectionDialog.CANCEL");

   private static final String FIRST = mI18nHelper.getMessage("GTAssaySelectionDialog.FIRST");
   private static final String LAST = mI18nHelper.getMessage("GTAssaySelectionDialog.LAST");
   private static final String NEXT = mI18nHelper.getMessage("GTAssaySelectionDialog.NEXT");
   private static final String PREVIOUS = mI18nHelper.getMessage("GTAssaySelectionDialog.PREVIOUS");
   private static final String CURRENT_PAGE = mI18nHelper.getMessage("GTAssaySelectionDialog.CURRENT_PAGE");

   private String mTargetName;

   private GTAssayResult mAssayResult;// The query response from search result

   /** Page number starts from zero */
   private int mPageNo;
   /** Total number of pages */
   private int mTotalPages;

   /**
    * Constructor
    * 
    * @param parent
    * @param result
    * @param targetName
    */
   public GTAssaySelectionDialog(Frame parent, GTAssayResult result, String targetName) {
      super(parent);

      setModal(true);
      setTitle(TITLE);

      mAssayResult = result;
      mIsOK = false;
      mTargetName = targetName;
      mPageNo = 0;
      // Needed before showCurrentPage, which uses it for the page text and the button states.
      mTotalPages = getTotalPages(mAssayResult);
      // Must run before showCurrentPage, because it creates the model, the page field and the
      // buttons that showCurrentPage updates.
      initUI();

      showCurrentPage();
   }

   /**
    * 
    * 
    * @return The IsOK
    */
   public boolean isOK() {
      return mIsOK;
   }

   /**
    * 
    * 
    * @return The GT Assay ID
    */
   public String getAssayID() {
      return mAssayID;
   }

   /**
    * To produce the total number of pages
    * 
    * @param result
    * @return the <code>int</code>
    */
   private int getTotalPages(GTAssayResult result) {
      int count = result.getCount();
      // Integer division rounded up, for example 51 results give 2 full pages with remainder 1, so
      // 3 pages; 50 give exactly 2; 0 results give 0 pages.
      int pages = count / RESULTS_PER_PAGE;
      int remainder = count % RESULTS_PER_PAGE;
      if (remainder > 0) {
         pages++;
      }
      return pages;
   }

   /**
    * To initiate UI
    * 
    * 
    */
   public void initUI() {
      JPanel panel = new JPanel(new BorderLayout());

      panel.add(createDescriptionPanel(), BorderLayout.NORTH);
      panel.add(createTablePanel(), BorderLayout.CENTER);
      panel.add(createButtonPanel(), BorderLayout.SOUTH);

      // Insets of 12 at the top, 12 at the left, 5 at the bottom and 11 at the right.
      panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 5, 11));
      getContentPane().add(panel);
      setSize(900, 400);
   }

   /**
    * To create description panel
    * 
    * @return the <code>Component</code>
    */
   private Component createDescriptionPanel() {
      JPanel descPanel = new JPanel();

      int results = mAssayResult.getCount();
      String queryText = mAssayResult.getKey();

      // The localized pattern receives the result count as {0}, the query key as {1} and the
      // target name as {2}.
      String description =
            MessageFormat.format(mI18nHelper.getMessage("GTAssaySelectionDialog.DESCRIPTION"), results,
                  queryText, mTargetName);

      JLabel descLabel = new JLabel(description);
      descPanel.add(descLabel);

      return descPanel;
   }

   /**
    * To create table panel
    * 
    * @return the <code>Component</code>
    */
   private Component createTablePanel() {
      mTable = new RolloverSortableTable();

      // Assign model
      mGTAssaySelectionTableModel =
            new GTAssaySelectionTableModel(getCurrentPageAssays(), mPageNo * RESULTS_PER_PAGE);
      // The model must exist before createTableColumnModel runs, because the column headers are
      // read from it.
      mTable.setModel(mGTAssaySelectionTableModel);

      // Set selection mode
      mTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      // This listener keeps Apply enabled only while a row is selected.
      mTable.getSelectionModel().addListSelectionListener(this);

      // assign column model
      mTable.setColumnModel(createTableColumnModel());

      GTAssaySelectionDialogMouseListener listener =
            new GTAssaySelectionDialogMouseListener(mTable, mGTAssaySelectionTableModel);
      mTable.addMouseListener(listener);
      mTable.addMouseMotionListener(listener);

      // put table inside scroller
      Component pane = JTableUtilities.createScrollerFor(mTable, 12);

      return pane;
   }

   /**
    * Create table column model for the GT assay table.
    * 
    * @return table column model
    */
   private TableColumnModel createTableColumnModel() {
      // The two text columns share this renderer; the three gene columns share gRenderer, because
      // their cells all hold the whole GTAssay.
      final DefaultTableCellRenderer dRenderer = new DefaultTableCellRenderer();
      GeneAssayTableCellRender gRenderer = new GeneAssayTableCellRender();

      TableColumn col1 =
            new TableColumn(GTAssaySelectionTableModel.AVAILABILITY_COL, 40, dRenderer, null);
      col1.setHeaderValue(mGTAssaySelectionTableModel
            .getColumnName(GTAssaySelectionTableModel.AVAILABILITY_COL));
      col1.setPreferredWidth(40);

      // Paired with GTAssaySelectionDialogMouseListener, which shows a hand cursor and opens a
      // link for this column only.
      TableColumn col2 =
            new TableColumn(GTAssaySelectionTableModel.ASSAY_ID_COL, 60,
                  new HyperlinkRenderer(), null);
      col2.setHeaderValue(mGTAssaySelectionTableModel
            .getColumnName(GTAssaySelectionTableModel.ASSAY_ID_COL));
      col2.setPreferredWidth(60);

      TableColumn col3 =
            new TableColumn(GTAssaySelectionTableModel.GENE_SYMBOL_COL, 80, gRenderer, null);
      col3.setHeaderValue(mGTAssaySelectionTableModel
            .getColumnName(GTAssaySelectionTableModel.GENE_SYMBOL_COL));
      col3.setPreferredWidth(80);

      TableColumn col4 =
            new TableColumn(GTAssaySelectionTableModel.GENE_NAME_COL, 150, gRenderer, null);
      col4.setHeaderValue(mGTAssaySelectionTableModel
            .getColumnName(GTAssaySelectionTableModel.GENE_NAME_COL));
      col4.setPreferredWidth(150);

      TableColumn col5 =
            new TableColumn(GTAssaySelectionTableModel.SNP_TYPE_COL, 240, gRenderer, null);
      col5.setHeaderValue(mGTAssaySelectionTableModel
            .getColumnName(GTAssaySelectionTableModel.SNP_TYPE_COL));
      col5.setPreferredWidth(240);

      TableColumn col6 =
            new TableColumn(GTAssaySelectionTableModel.PUBLIC_LOCATION_COL, 150, dRenderer, null);
      col6.setHeaderValue(mGTAssaySelectionTableModel
            .getColumnName(GTAssaySelectionTableModel.PUBLIC_LOCATION_COL));
      col6.setPreferredWidth(150);

      // Each column is bound to its model index, so the order added here is the display order,
      // while the model index decides which value and renderer a cell gets.
      TableColumnModel columnModel = new DefaultTableColumnModel();
      columnModel.addColumn(col1);
      columnModel.addColumn(col2);
      columnModel.addColumn(col3);
      columnModel.addColumn(col4);
      columnModel.addColumn(col5);

      columnModel.addColumn(col6);

      return columnModel;
   }

   /**
    * This cell renderer is used by the gene symbol, gene name and SNP type columns. An example as below.
    * It will display several labels if there are more than one gene.
    * 
    * <pre>
    * phosphoglucomutase 1 (23)
    * phosphoglucomutase 1, pseudogene
    * </pre>
    * 
    * 
    */
   private class GeneAssayTableCellRender implements TableCellRenderer {
      /**
       * One panel is reused for every cell this renderer paints, so each call must clear the
       * previous cell's labels first.
       */
      private JPanel panel;

      public GeneAssayTableCellRender() {
         panel = new JPanel();
         BoxLayout blayout = new BoxLayout(panel, BoxLayout.Y_AXIS);
         panel.setLayout(blayout);
      }

      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
         GTAssay assay = (GTAssay) value;
         panel.removeAll();
         // Maps the view column back to the model column, so the branch below still picks the
         // right gene field after the columns are reordered.
         column = table.convertColumnIndexToModel(column);
         List<GTGene> genes = assay.getGenes();
         // An assay whose gene list is null produces an empty panel; otherwise there is one
         // stacked label per gene.
         if (genes != null) {
            for (GTGene gene : genes) {
               JLabel label = new JLabel();// cannot reuse this label
               label.setFont(table.getFont());
               label.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
               if (column == GTAssaySelectionTableModel.GENE_NAME_COL) {
                  label.setText(gene.getGeneName());
               } else if (column == GTAssaySelectionTableModel.GENE_SYMBOL_COL) {
                  label.setText(gene.getGeneSymbol());
               } else if (column == GTAssaySelectionTableModel.SNP_TYPE_COL) {
                  List<String> snpType = gene.getSNPType();
                  StringBuffer sb = new StringBuffer();
                  if (snpType != null && snpType.size() > 0) {
                     for (String seq : snpType) {
                        sb.append(seq);
                        sb.append(", ");
                     }
                     // Delete the last comma
                     sb.deleteCharAt(sb.length() - 2);
                     label.setToolTipText(sb.toString());
                  } else {
                     // A single space keeps the label at its normal height when a gene has no SNP
                     // types.
                     sb.append(" ");// Placeholder text when there is no SNP type
                  }
                  label.setText(sb.toString());
               }
               panel.add(label);
            }
         }
         panel.repaint();
         // Rows grow to fit the stacked gene labels but never shrink here, so a tall row keeps its
         // height after a shorter page is loaded.
         if (panel.getPreferredSize().height > table.getRowHeight(row))
            table.setRowHeight(row, panel.getPreferredSize().height);

         return panel;
      }
   }

   // ********************************************************************
   // Selection
   // ********************************************************************
   public void valueChanged(ListSelectionEvent e) {
      // Skips the intermediate events sent while a selection drag is still in progress and acts
      // only on the final state.
      if (e.getValueIsAdjusting()) {
         return;
      }

      // Enable Apply button if at least one row is selected.
      mApplyButton.setEnabled(mTable.getSelectedRowCount() > 0);
   }

   // ********************************************************************
   // Button Handling
   // ********************************************************************
   /**
    * To build button panel
    * 
    * @return the <code>Component</code>
    */
   private Component createButtonPanel() {
      JPanel panel = new JPanel();

      mFirstButton = new JButton(FIRST);
      mFirstButton.setActionCommand(FIRST);
      mFirstButton.addActionListener(this);
      panel.add(mFirstButton);

      mPreviousButton = new JButton(PREVIOUS);
      mPreviousButton.setActionCommand(PREVIOUS);
      mPreviousButton.addActionListener(this);
      panel.add(mPreviousButton);

      // Editable page field; pressing Enter fires CURRENT_PAGE, which getPageNumber then parses.
      mCurrentPage = new JTextField(15);
      mCurrentPage.setHorizontalAlignment(SwingConstants.CENTER);
      mCurrentPage.setActionCommand(CURRENT_PAGE);
      mCurrentPage.addActionListener(this);
      panel.add(mCurrentPage);

      mNextButton = new JButton(NEXT);
      mNextButton.setActionCommand(NEXT);
      mNextButton.addActionListener(this);
      panel.add(mNextButton);

      mLastButton = new JButton(LAST);
      mLastButton.setActionCommand(LAST);
      mLastButton.addActionListener(this);
      panel.add(mLastButton);

      // Glue is added between the navigation controls and the Apply and Cancel buttons.
      panel.add(Box.createHorizontalGlue());

      mApplyButton = new JButton(APPLY);
      mApplyButton.setActionCommand(APPLY);
      mApplyButton.addActionListener(this);
      // Disabled until valueChanged sees a selected row, so getSelectedAssay always has a row to
      // read when Apply fires.
      mApplyButton.setEnabled(false);
      panel.add(mApplyButton);

      mCancelButton = new JButton(CANCEL);
      mCancelButton.setActionCommand(CANCEL);
      mCancelButton.addActionListener(this);
      panel.add(mCancelButton);

      return panel;
   }

   /**
    * To show the current page
    * 
    * 
    */
   private void showCurrentPage() {
      // The page text and the button states are updated before the blocking fetch, so they already
      // show the new page while the progress dialog is open.
      refreshPageNumber();
      enableButtons();
      // The base index is the absolute offset of the page's first row, for example page index 2
      // gives 50.
      mGTAssaySelectionTableModel.refresh(getCurrentPageAssays(), mPageNo * RESULTS_PER_PAGE);
   }

   /**
    * To refresh page number
    * 
    * 
    */
   private void refreshPageNumber() {
      StringBuffer pageNumber = new StringBuffer();
      // The page text shows a one-based number, so page index 0 of 3 is formatted with 1 and 3;
      // getPageNumber reads that leading number back.
      pageNumber.append(MessageFormat.format(mI18nHelper.getMessage("GTAssaySelectionDialog.PAGENO"),
            mPageNo + 1, mTotalPages));
      mCurrentPage.setText(pageNumber.toString());
   }

   /**
    * To enable/disable next/previous buttons based on current page number
    */
   private void enableButtons() {
      // The first-page branch is tested first, so a single page, where 0 also equals mTotalPages
      // minus 1, comes here, and Next and Last stay disabled because 0 < 0 is false.
      if (mPageNo == 0) {// First page
         mFirstButton.setEnabled(false);
         mPreviousButton.setEnabled(false);
         mNextButton.setEnabled(mPageNo < mTotalPages - 1);
         mLastButton.setEnabled(mPageNo < mTotalPages - 1);
      } else if (mPageNo == mTotalPages - 1) {// Last page
         mFirstButton.setEnabled(true);
         mPreviousButton.setEnabled(true);
         mNextButton.setEnabled(false);
         mLastButton.setEnabled(false);
      } else {// Middle pages
         mFirstButton.setEnabled(true);
         mPreviousButton.setEnabled(true);
         mNextButton.setEnabled(true);
         mLastButton.setEnabled(true);
      }
   }

   /**
    * To get assays of current page
    * 
    * @return the <code>List&lt;GTAssay&gt;</code>
    */
   private List<GTAssay> getCurrentPageAssays() {
      // Create a dialog to show the query message
      final ProgressDialog progressDialog = createProgressDialog();

      // The page starting at row mPageNo times RESULTS_PER_PAGE is fetched off the event thread,
      // and finished closes the progress dialog.
      SwingWorker worker = new SwingWorker() {
         public Object construct() {
            return mAssayResult.getResult(mPageNo * RESULTS_PER_PAGE);
         }

         public void finished() {
            progressDialog.setVisible(false);
            progressDialog.dispose();
         }
      };

      // The worker starts before the modal dialog is shown because setVisible(true) blocks this
      // call until finished hides the dialog.
      worker.start();
      progressDialog.setVisible(true);

      // By this point the fetch is done, and the value from construct is cast back to the list of
      // assays for the page.
      @SuppressWarnings("unchecked")
      List<GTAssay> response = (List<GTAssay>) worker.get();

      return response;
   }

   /**
    * To implement ActionListener
    * 
    * 
    */
   public void actionPerformed(ActionEvent e) {
      // The action commands are the localized labels, so these equality checks are tested in this
      // order and the first match wins.
      if (e.getActionCommand().equals(APPLY)) {
         mIsOK = true;
         GTAssay gtAssay = getSelectedAssay();
         // Sets the ID that getAssayID returns; dispose then ends the caller's modal setVisible.
         mAssayID = gtAssay.getAssayID();
         dispose();
      } else if (e.getActionCommand().equals(CANCEL)) {
         mIsOK = false;
         dispose();
      } else if (e.getActionCommand().equals(CURRENT_PAGE)) {
         // For a field text such as "3 of 5", only the leading "3" is parsed, which selects page
         // index 2.
         int number = getPageNumber(mCurrentPage.getText().trim());
         if (number != mPageNo) {
            mPageNo = number;
            showCurrentPage();
         } else {
            // If the page is the same or the input was invalid, this restores the formatted page
            // text in place of what the user typed.
            refreshPageNumber();
         }
      } else {
         if (e.getActionCommand().equals(FIRST)) {
            mPageNo = 0;
         } else if (e.getActionCommand().equals(PREVIOUS)) {
            mPageNo--;
         } else if (e.getActionCommand().equals(NEXT)) {
            mPageNo++;
         } else if (e.getActionCommand().equals(LAST)) {
            mPageNo = mTotalPages - 1;
         }
         showCurrentPage();
      }

   }

   /**
    * To produce a correct page number
    * 
    * @param text String page number, optionally followed by a space and further text
    * @return page number
    */
   private int getPageNumber(String text) {
      String value = "";
      int index = text.indexOf(" ");
      if (index != -1) {
         value = text.substring(0, index);
      } else {
         value = text;
      }

      // This starting value is always replaced by the parsed value or abandoned by an early
      // return.
      int number = mPageNo + 1;
      try {
         number = Integer.parseInt(value);
      } catch (NumberFormatException e) {
         showError(text);
         return mPageNo;
      }

      // Out-of-range input such as "9" when there are 5 pages, and input that is not a number,
      // both show an error and keep the current page.
      if (number < 1 || number > mTotalPages) {
         showError(text);
         return mPageNo;
      }

      return number - 1;
   }

   /**
    * To show error message
    * 
    * @param text
    */
   private void showError(String text) {
      // The error message receives the full text the user typed as {0}.
      JOptionPane.showMessageDialog(this, MessageFormat.format(mI18nHelper
            .getMessage("GTAssaySelectionDialog.THERE_IS_NO"), text), TITLE, JOptionPane.INFORMATION_MESSAGE);
   }

   private GTAssay getSelectedAssay() {
      // Converts the selected view row, which may have been re-sorted, into the model row, which
      // is also its index in the page list.
      int selected = mTable.getActualRowAt(mTable.getSelectedRow());
      // Fetches the current page again through the worker and progress dialog rather than reading
      // the table model.
      return getCurrentPageAssays().get(selected);
   }

   /**
    * @param args
    */
   public static void main(String[] args) {
      // Builds a result from the key "abc" and shows the dialog with a sample target name.
      GTAssayResult result = new GTAssayResult("abc");

      GTAssaySelectionDialog dialog = new GTAssaySelectionDialog(null, result, "Target 123");
      dialog.setVisible(true);
   }

   private ProgressDialog createProgressDialog() {
      ProgressDialog dialog =
            new ProgressDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
                  mI18nHelper.getMessage("GTAssaySelectionDialog.SEARCH_IN_PROGRESS"));

      JPanel panel = new JPanel();
      BoxLayout blayout = new BoxLayout(panel, BoxLayout.Y_AXIS);
      panel.setLayout(blayout);

      JLabel msg1 = new JLabel();
      // The wrap width of 400 minus 8, which is 392, is used both for SwingUtil wrapping and for
      // the HTML body width, so both wrap the text at the same width.
      int columnWidth = 400;
      columnWidth -= 8;

      String text =
            mI18nHelper.getMessage("GTAssaySelectionDialog.SEARCH_WAIT");
      text = SwingUtil.wrapLabelText(msg1, text, columnWidth);

      // convert label into HTML equivalent to support wrapping.
      text = "<HTML><BODY WIDTH=" + columnWidth + ">" + SwingUtil.escapeHTML(text) + "</BODY></HTML>";
      msg1.setText(text);
      msg1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

      panel.add(msg1);
      dialog.setMessage(panel);

      dialog.setSize(420, 200);// Need to set size explicitly
      SwingUtil.centerInScreen(Application.getInstance().getActiveDesktop().getRootFrame(), dialog);
      // Being modal is what makes setVisible(true) in getCurrentPageAssays block until the
      // worker's finished hides this dialog.
      dialog.setModal(true);

      return dialog;
   }

}
