/*
 * Presents a modal, paged table of gene expression assays taken from a GEAssayResult and lets the
 * user pick one. The constructor works out the page count, builds the UI and loads the first page.
 * Each page is fetched off the event thread by getCurrentPageAssays while a modal progress dialog
 * blocks, then pushed into the table model together with its starting offset. The navigation
 * buttons and the editable page field change mPageNo and reload through showCurrentPage. Apply
 * records the selected assay's ID and closes the dialog, so callers read isOK and getAssayID after
 * setVisible returns.
 */
package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.platform.experiment.swing.HyperlinkRenderer;
import com.nortaro.sds.platform.experiment.swing.ProgressDialog;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.portal.gesearch.response.GEAssay;
import com.nortaro.sds.platform.portal.gesearch.response.GEGene;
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
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Listens to its own table's selection and to every button and the page field. Commands are told
 * apart by their action command strings, which are the localized labels.
 */
public class GEAssaySelectionDialog extends JDialog implements ListSelectionListener, ActionListener {
	private static final long serialVersionUID = 3205019623705081718L;

	private static I18nHelper mI18nHelper = new I18nHelper(GEAssaySelectionDialog.class);

	private static final String SEARCH_IN_PROGRESS_KEY = "FindAssayCellEditor.SEARCH_IN_PROGRESS";
    private static final String SEARCH_WAIT_KEY = "FindAssayCellEditor.SEARCH_WAIT";

	/**
	 * ID of the chosen assay, set only when Apply is pressed; otherwise it stays null.
	 */
	private String mAssayID;
	/**
	 * True only after Apply; Cancel or closing the window leaves it false.
	 */
	private boolean mIsOK;
	private SortableTable mTable;
	private GEAssaySelectionTableModel mGEAssaySelectionTableModel;
	private JButton mApplyButton;
	private JButton mCancelButton;
	private JButton mFirstButton;
	private JButton mLastButton;
	private JButton mNextButton;
	private JButton mPreviousButton;
	private JTextField mCurrentPage;

	/**
	 * Page size, used both to count the pages and to compute each page's offset into the result.
	 */
	public static int RESULTS_PER_PAGE = 25;

	/**
	 * These localized labels also serve as action commands in actionPerformed, so each must be
	 * distinct for the commands to be told apart.
	 */
	private static final String TITLE = I18nHelper.getMessage(GEAssaySelectionDialog.class, "GEAssaySelectionDialog.FIND");
	private static final String APPLY = I18nHelper.getMessage(GEAssaySelectionDialog.class, "GEAssaySelectionDialog.APPLY");
	private static final String CANCEL = I18nHelper.getMessage(GEAssaySelectionDialog.class, "GEAssaySelectionDialog.CANCEL");
	private static final String FIRST = I18nHelper.getMessage(GEAssaySelectionDialog.class, "GEAssaySelectionDialog.FIRST");
	private static final String LAST = I18nHelper.getMessage(GEAssaySelectionDialog.class, "GEAssaySelectionDialog.LAST");
	private static final String NEXT = I18nHelper.getMessage(GEAssaySelectionDialog.class, "GEAssaySelectionDialog.NEXT");
	private static final String PREVIOUS = I18nHelper.getMessage(GEAssaySelectionDialog.class, "GEAssaySelectionDialog.PREVIOUS");
	private static final String CURRENT_PAGE = I18nHelper.getMessage(GEAssaySelectionDialog.class, "GEAssaySelectionDialog.CURRENT");

	private String mTargetName;
	private GEAssayResult mAssayResult;

	/**
	 * Zero-based index of the page shown; it is displayed as mPageNo + 1.
	 */
	private int mPageNo;
	/**
	 * Zero when the result has no hits; enableButtons then treats it like a single page.
	 */
	private int mTotalPages;

	/**
	 * Order matters here. mPageNo and mTotalPages must be set before initUI and showCurrentPage
	 * run. showCurrentPage needs the page field and buttons that initUI creates.
	 */
	public GEAssaySelectionDialog(Frame parent, GEAssayResult result, String targetName) {
		super(parent);
		setModal(true);
		setTitle(TITLE);
		mAssayResult = result;
		mIsOK = false;
		mTargetName = targetName;
		mPageNo = 0;
		mTotalPages = getTotalPages(mAssayResult);
		initUI();
		showCurrentPage();
	}

	public boolean isOK() {
		return mIsOK;
	}

	public String getAssayID() {
		return mAssayID;
	}

	/**
	 * Rounds up. With 25 per page, 51 results give 2 full pages plus a remainder of 1, so 3 pages;
	 * 50 results give exactly 2, and 0 give 0.
	 */
	private int getTotalPages(GEAssayResult result) {
		int count = result.getCount();
		int pages = count / RESULTS_PER_PAGE;
		int remainder = count % RESULTS_PER_PAGE;
		if (remainder > 0) {
			pages++;
		}
		return pages;
	}

	public void initUI() {
		JPanel panel = new JPanel(new BorderLayout());
		panel.add(createDescriptionPanel(), BorderLayout.NORTH);
		panel.add(createTablePanel(), BorderLayout.CENTER);
		panel.add(createButtonPanel(), BorderLayout.SOUTH);
		panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 5, 11));
		getContentPane().add(panel);
		setSize(900, 400);
	}

	/**
	 * Fills the localized description with the formatted result count, the query key and the
	 * target name, in that argument order.
	 */
	private Component createDescriptionPanel() {
		JPanel descPanel = new JPanel();
		int results = mAssayResult.getCount();
		String queryText = mAssayResult.getKey();
		String[] arguments = {I18nHelper.formatInteger(results), queryText, mTargetName};
		String description = mI18nHelper.getMessage("GEAssaySelectionDialog.DESCRIPTION", arguments);
		JLabel descLabel = new JLabel(description);
		descPanel.add(descLabel);
		return descPanel;
	}

	/**
	 * Builds the table over the first page with single selection, so at most one assay can be
	 * applied. The mouse listener shares the same table and model to handle clicks on the assay ID
	 * column.
	 */
	private Component createTablePanel() {
		mTable = new RolloverSortableTable();
		mGEAssaySelectionTableModel = new GEAssaySelectionTableModel(getCurrentPageAssays(), mPageNo * RESULTS_PER_PAGE);
		mTable.setModel(mGEAssaySelectionTableModel);
		mTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		mTable.getSelectionModel().addListSelectionListener(this);
		mTable.setColumnModel(createTableColumnModel());
		GEAssaySelectionDialogMouseListener listener = new GEAssaySelectionDialogMouseListener(mTable, mGEAssaySelectionTableModel);
		mTable.addMouseListener(listener);
		mTable.addMouseMotionListener(listener);
		return JTableUtilities.createScrollerFor(mTable, 12);
	}

	/**
	 * Each column is bound to its model index, so the view can reorder columns without breaking
	 * the renderers. The gene symbol, gene name and RefSeq columns share one renderer because the
	 * model returns the whole GEAssay for them.
	 */
	private TableColumnModel createTableColumnModel() {
		DefaultTableCellRenderer dRenderer = new DefaultTableCellRenderer();
		GeneAssayTableCellRender gRenderer = new GeneAssayTableCellRender();

		TableColumn col1 = new TableColumn(GEAssaySelectionTableModel.AVAILABILITY_COL, 40, dRenderer, null);
		col1.setHeaderValue(mGEAssaySelectionTableModel.getColumnName(GEAssaySelectionTableModel.AVAILABILITY_COL));
		col1.setPreferredWidth(40);

		TableColumn col2 = new TableColumn(GEAssaySelectionTableModel.ASSAY_ID_COL, 60, new HyperlinkRenderer(), null);
		col2.setHeaderValue(mGEAssaySelectionTableModel.getColumnName(GEAssaySelectionTableModel.ASSAY_ID_COL));
		col2.setPreferredWidth(60);

		TableColumn col3 = new TableColumn(GEAssaySelectionTableModel.GENE_SYMBOL_COL, 80, gRenderer, null);
		col3.setHeaderValue(mGEAssaySelectionTableModel.getColumnName(GEAssaySelectionTableModel.GENE_SYMBOL_COL));
		col3.setPreferredWidth(80);

		TableColumn col4 = new TableColumn(GEAssaySelectionTableModel.GENE_NAME_COL, 150, gRenderer, null);
		col4.setHeaderValue(mGEAssaySelectionTableModel.getColumnName(GEAssaySelectionTableModel.GENE_NAME_COL));
		col4.setPreferredWidth(150);

		TableColumn col5 = new TableColumn(GEAssaySelectionTableModel.REF_SEQ_COL, 240, gRenderer, null);
		col5.setHeaderValue(mGEAssaySelectionTableModel.getColumnName(GEAssaySelectionTableModel.REF_SEQ_COL));
		col5.setPreferredWidth(240);

		TableColumnModel columnModel = new DefaultTableColumnModel();
		columnModel.addColumn(col1);
		columnModel.addColumn(col2);
		columnModel.addColumn(col3);
		columnModel.addColumn(col4);
		columnModel.addColumn(col5);
		return columnModel;
	}

	/**
	 * Renders one GEAssay as a vertical stack of labels, one per gene, showing the gene field that
	 * matches the column.
	 */
	private class GeneAssayTableCellRender implements TableCellRenderer {
		/**
		 * One panel is reused for every cell, which is why each call clears it before adding
		 * labels.
		 */
		private JPanel panel = new JPanel();

		public GeneAssayTableCellRender() {
			BoxLayout blayout = new BoxLayout(panel, BoxLayout.Y_AXIS);
			panel.setLayout(blayout);
		}

		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			GEAssay assay = (GEAssay) value;
			// Converting to the model index picks the right gene field even after the columns have
			// been moved.
			column = table.convertColumnIndexToModel(column);
			panel.removeAll();
			List<GEGene> genes = assay.getGenes();
			if (genes != null) {
				for (GEGene gene : genes) {
					JLabel label = new JLabel();
					label.setFont(table.getFont());
					label.setBorder(BorderFactory.createEmptyBorder(2, 5, 2, 5));
					if (column == GEAssaySelectionTableModel.GENE_NAME_COL) {
						label.setText(gene.getName());
					} else if (column == GEAssaySelectionTableModel.GENE_SYMBOL_COL) {
						label.setText(gene.getSymbol());
					} else if (column == GEAssaySelectionTableModel.REF_SEQ_COL) {
						// Joins the RefSeqs with commas. For A and B the buffer becomes "A, B, ";
						// deleting the character two from the end drops the last comma and leaves
						// "A, B" plus a trailing space. The same text is also set as the tooltip.
						List<String> refSeqs = gene.getRefSeqs();
						StringBuffer sb = new StringBuffer();
						if ((refSeqs != null) && (refSeqs.size() > 0)) {
							for (String seq : refSeqs) {
								sb.append(seq);
								sb.append(", ");
							}
							sb.deleteCharAt(sb.length() - 2);
							label.setToolTipText(sb.toString());
						} else {
							// A single space gives the label text so it still takes a line of
							// height.
							sb.append(" ");
						}
						label.setText(sb.toString());
					}
					panel.add(label);
				}
			}
			panel.repaint();

			//do not set row height if panel.getPreferredSize().height is less than the current row setting
			if (panel.getPreferredSize().height > table.getRowHeight(row)) {
				table.setRowHeight(row, panel.getPreferredSize().height);
			}
			return panel;
		}
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// Skips intermediate events while the selection is still being dragged. Apply is enabled
		// only while a row is selected, which getSelectedAssay relies on.
		if (e.getValueIsAdjusting()) {
			return;
		}
		mApplyButton.setEnabled(mTable.getSelectedRowCount() > 0);
	}

	/**
	 * All buttons and the page field report to actionPerformed. Apply starts disabled until
	 * valueChanged sees a selection.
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

		// Typing a page number and pressing Enter fires the CURRENT_PAGE command.
		mCurrentPage = new JTextField(15);
		mCurrentPage.setHorizontalAlignment(JTextField.CENTER);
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

		panel.add(Box.createHorizontalGlue());

		mApplyButton = new JButton(APPLY);
		mApplyButton.setActionCommand(APPLY);
		mApplyButton.addActionListener(this);
		mApplyButton.setEnabled(false);
		panel.add(mApplyButton);

		mCancelButton = new JButton(CANCEL);
		mCancelButton.setActionCommand(CANCEL);
		mCancelButton.addActionListener(this);
		panel.add(mCancelButton);

		return panel;
	}

	/**
	 * Updates the page label and button states first, then replaces the model's rows with the page
	 * starting at mPageNo * RESULTS_PER_PAGE, for example offset 50 for the third page.
	 */
	private void showCurrentPage() {
		refreshPageNumber();
		enableButtons();
		mGEAssaySelectionTableModel.refresh(getCurrentPageAssays(), mPageNo * RESULTS_PER_PAGE);
	}

	/**
	 * Shows the one-based page: index 2 of 5 pages reads as 3, then the localized separator, then
	 * 5. getPageNumber later reads back only the part before the first space.
	 */
	private void refreshPageNumber() {
		StringBuffer pageNumber = new StringBuffer();
		pageNumber.append(Integer.toString(mPageNo + 1));
		pageNumber.append(I18nHelper.getMessage(GEAssaySelectionDialog.class, "GEAssaySelectionDialog.OF"));
		pageNumber.append(Integer.toString(mTotalPages));
		mCurrentPage.setText(pageNumber.toString());
	}

	/**
	 * Keeps navigation within 0 to mTotalPages - 1. The first-page branch is checked first, so
	 * with a single page, or an empty result, all four buttons are disabled.
	 */
	private void enableButtons() {
		if (mPageNo == 0) { //first page
			mFirstButton.setEnabled(false);
			mPreviousButton.setEnabled(false);
			mNextButton.setEnabled(mTotalPages > 1);
			mLastButton.setEnabled(mTotalPages > 1);
		} else if (mPageNo == (mTotalPages - 1)) { //last page
			mFirstButton.setEnabled(true);
			mPreviousButton.setEnabled(true);
			mNextButton.setEnabled(false);
			mLastButton.setEnabled(false);
		} else { //anything else
			mFirstButton.setEnabled(true);
			mPreviousButton.setEnabled(true);
			mNextButton.setEnabled(true);
			mLastButton.setEnabled(true);
		}
	}

	/**
	 * Fetches the current page off the event thread. The worker starts first; the modal progress
	 * dialog's setVisible then blocks while still dispatching events until finished hides it.
	 * worker.get then yields the list that construct returned.
	 */
	private List<GEAssay> getCurrentPageAssays() {
		final ProgressDialog progressDialog = createProgressDialog();
		SwingWorker worker = new SwingWorker() {
			public Object construct() {
				return mAssayResult.getResult(mPageNo * RESULTS_PER_PAGE);
			}

			public void finished() {
				progressDialog.setVisible(false);
				progressDialog.dispose();
			}
		};
		worker.start();
		progressDialog.setVisible(true);
		List<GEAssay> response = (List<GEAssay>) worker.get();
		return response;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Apply assumes a selected row, which the Apply button's enabled state ensures.
		if (e.getActionCommand().equals(APPLY)) {
			mIsOK = true;
			GEAssay geAssay = getSelectedAssay();
			mAssayID = geAssay.getAssayID();
			this.dispose();
		} else if (e.getActionCommand().equals(CANCEL)) {
			mIsOK = false;
			this.dispose();
		} else if (e.getActionCommand().equals(CURRENT_PAGE)) {
			// An unparsable or out-of-range entry returns the current index, so only a valid,
			// different page triggers a reload. Otherwise the field is rewritten to its standard
			// "page of total" text.
			int number = getPageNumber(mCurrentPage.getText().trim());
			if (number != mPageNo) {
				mPageNo = number;
				showCurrentPage();
			} else {
				refreshPageNumber();
			}
		} else {
			// Previous and Next are enabled only when a neighbouring page exists, so mPageNo stays
			// in range.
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
	 * Parses a one-based page from the text before the first space, so both "4" and "4" followed
	 * by the separator and total give index 3. Non-numbers, and values outside 1 to mTotalPages,
	 * show a message and return mPageNo unchanged.
	 */
	private int getPageNumber(String text) {
		String value = "";
		int index = text.indexOf(" "); //NON_NLS
		if (index != -1) {
			value = text.substring(0, index);
		} else {
			value = text;
		}
		int number = mPageNo + 1;
		try {
			number = Integer.parseInt(value);
		} catch (NumberFormatException e) {
			JOptionPane.showMessageDialog(this, I18nHelper.getMessage(GEAssaySelectionDialog.class, "GEAssaySelectionDialog.NO_PAGE1") +
					text + I18nHelper.getMessage(GEAssaySelectionDialog.class, "GEAssaySelectionDialog.NO_PAGE2"),
					I18nHelper.getMessage(GEAssaySelectionDialog.class, "GEAssaySelectionDialog.NO_PAGE3"), JOptionPane.INFORMATION_MESSAGE);
			return mPageNo;
		}
		if ((number >= 1) && (number <= mTotalPages)) {
			return number - 1;
		}
		JOptionPane.showMessageDialog(this, I18nHelper.getMessage(GEAssaySelectionDialog.class, "GEAssaySelectionDialog.NO_PAGE1") +
				text + I18nHelper.getMessage(GEAssaySelectionDialog.class, "GEAssaySelectionDialog.NO_PAGE2"),
				I18nHelper.getMessage(GEAssaySelectionDialog.class, "GEAssaySelectionDialog.NO_PAGE3"), JOptionPane.INFORMATION_MESSAGE);
		return mPageNo;
	}

	/**
	 * Maps the selected view row to its model row, since the table may be sorted, then indexes a
	 * freshly fetched copy of the current page.
	 */
	private GEAssay getSelectedAssay() {
		int selected = mTable.getActualRowAt(mTable.getSelectedRow());
		return getCurrentPageAssays().get(selected);
	}

	/**
	 * Standalone launcher that opens the dialog with no parent frame, over a result built from a
	 * localized key.
	 */
	public static void main(String[] args) {
		GEAssayResult result = new GEAssayResult(I18nHelper.getMessage(GEAssaySelectionDialog.class, "GEAssaySelectionDialog.ABC"));
		GEAssaySelectionDialog dialog = new GEAssaySelectionDialog(null, result, I18nHelper.getMessage(GEAssaySelectionDialog.class, "GEAssaySelectionDialog.TARGET"));
		dialog.setVisible(true);
	}

	/**
	 * Builds the wait dialog centered over the active desktop's root frame. It is modal so that
	 * getCurrentPageAssays blocks until the worker hides it.
	 */
	private ProgressDialog createProgressDialog() {
		ProgressDialog dialog =
				new ProgressDialog(Application.getInstance().getActiveDesktop().getRootFrame(), mI18nHelper.getMessage(SEARCH_IN_PROGRESS_KEY));
		JPanel panel = new JPanel();

		BoxLayout blayout = new BoxLayout(panel, BoxLayout.Y_AXIS);
		panel.setLayout(blayout);

		JLabel msg1 = new JLabel();
		// The text width is 400 minus 8, that is 392 pixels. It is used both for wrapping and as
		// the HTML body width, so the label wraps inside the 420-pixel-wide dialog.
		int columnWidth = 400;
		columnWidth -= 8;

		String valueText = mI18nHelper.getMessage(SEARCH_WAIT_KEY);

		String text = SwingUtil.wrapLabelText(msg1, valueText, columnWidth);
		// The wrapped text is HTML-escaped before it is placed inside the HTML body.
		text = "<HTML><BODY WIDTH=" + columnWidth + ">" + SwingUtil.escapeHTML(text) + "</BODY></HTML>";
		msg1.setText(text);

		msg1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(msg1);
		dialog.setMessage(panel);
		dialog.setSize(420, 200);
		SwingUtil.centerInScreen(Application.getInstance().getActiveDesktop().getRootFrame(), dialog);
		dialog.setModal(true);
		return dialog;
	}
}
