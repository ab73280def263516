/*
 * Searches for a gene-expression assay by a typed term and turns the chosen assay into an order
 * material for the callback inherited from AssaySearchPanel. findAssay runs the lookup in a
 * SwingWorker behind a modal progress dialog, then reads the GEAssayResult. A non-empty result
 * opens a selection dialog, and the chosen assay ID goes to insertOrderMaterial. An empty or null
 * result shows a "not found" dialog instead, with a lazily built HTML pane whose links open
 * through openURL.
 */
package com.nortaro.sds.experiment.gex.wizard;

import com.nortaro.sds.platform.experiment.IMaterialSearchCallBack;
import com.nortaro.sds.platform.experiment.OrderMaterial;
import com.nortaro.sds.platform.experiment.OrderMaterialType;
import com.nortaro.sds.platform.experiment.swing.AssaySearchPanel;
import com.nortaro.sds.platform.experiment.swing.ProgressDialog;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.SwingWorker;
import com.nortaro.sds.platform.util.WebUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

public class GEXAssaySearchPanel extends AssaySearchPanel {
	private final static I18nHelper i18nHelper = new I18nHelper(GEXAssaySearchPanel.class);

	private static final String ENTER_KEY = "GEXAssaySearchPanel.ENTER_KEY";
	private static final String FOLLOWER = "GEXAssaySearchPanel.FOLLOWER";
	private static final String ENTER_SEARCH_TERM_MESSAGE = "GEXAssaySearchPanel.ENTER_SEARCH_TERM_MESSAGE";
	private static final String ENTER_SEARCH_TERM = "GEXAssaySearchPanel.ENTER_SEARCH_TERM";
	private static final String SEARCH_IN_PROGRESS = "GEXAssaySearchPanel.SEARCH_IN_PROGRESS";
	private static final String SEARCH_WAIT = "GEXAssaySearchPanel.SEARCH_WAIT";
	private static final String NOT_FIND = "GEXAssaySearchPanel.NOT_FIND";
	private static final String FIND = "GEXAssaySearchPanel.FIND";
	private static final String ASSAY_FOR = "GEXAssaySearchPanel.ASSAY_FOR";
	
	private static final String MIRNA_MSG = "GEXAssaySearchPanel.MI_RNA_MSG";
	
	/**
	 * Built once by getEditorPane and reused by every "not found" dialog; hyperlinkListener is
	 * cached the same way, so the pane gets only one listener.
	 */
	JEditorPane editorPane;
	HyperlinkListener hyperlinkListener;

	public GEXAssaySearchPanel(IMaterialSearchCallBack callback) {
		super(callback);
	}
	
	@Override
	protected JLabel getInstructor() {
		// Keeps the label the superclass builds and only replaces its text and component name.
		JLabel label = super.getInstructor();
		label.setText(i18nHelper.getMessage(ENTER_KEY));
		label.setName("enterGeneNameLabel");
		return label;
	}

	@Override
	protected JTextArea getFollower() {
		JTextArea follower = super.getFollower();
		follower.setText(i18nHelper.getMessage(FOLLOWER));
		follower.setName("enterGeneNameDescriptionText");
		return follower;
	}

	protected void findAssay(String text) {
		// A null, empty or all-whitespace term never starts a search and shows an error message
		// instead.
		if (text != null && text.trim().length() != 0) {
			final ProgressDialog progressDialog = createProgressDialog();

			// construct() builds the GEAssayResult off the event thread, using the untrimmed text;
			// finished() hides and disposes the progress dialog.
			SwingWorker worker = new SwingWorker() {
				public Object construct() {
					GEAssayResult result = new GEAssayResult(text);
					return result;
				}

				public void finished() {
					progressDialog.setVisible(false);
					progressDialog.dispose();
				}
			};
			worker.start();
			// The progress dialog is made modal in createProgressDialog, so this call blocks until
			// finished() hides it.
			progressDialog.setVisible(true);

			// The worker's result is read only after the modal dialog has closed, and is cast to
			// GEAssayResult.
			GEAssayResult result = (GEAssayResult) worker.get();

			// A result counts as found only when getCurrentHashSize() is above zero; null and zero
			// both take the error branch.
			if (result != null && result.getCurrentHashSize() > 0) {
				String targetName = text;

				GEAssaySelectionDialog dialog = new GEAssaySelectionDialog(Application.getInstance()
						.getActiveDesktop().getRootFrame(), result, targetName);
				SwingUtil.centerInScreen(dialog.getParent(), dialog);
				dialog.setVisible(true);
				// Cancelling the selection dialog adds nothing, and the callback is not called.
				if (dialog.isOK()) {
					String assayID = dialog.getAssayID();
					insertOrderMaterial(assayID, text);
				}
			} else {
				getErrorDialog().setVisible(true);
			}
		} else {
			JOptionPane.showMessageDialog(this, i18nHelper.getMessage(ENTER_SEARCH_TERM_MESSAGE),
					i18nHelper.getMessage(ENTER_SEARCH_TERM), JOptionPane.ERROR_MESSAGE);
		}

	}

	/**
	 * Builds a fresh modal dialog on every call, sized 420x200 and centred on the root frame; only
	 * the editor pane inside it is shared between calls.
	 */
	private JDialog getErrorDialog() {
		final JDialog messageDialog = new JDialog(Application.getInstance().getActiveDesktop()
				.getRootFrame(), true);
		messageDialog.setTitle(i18nHelper.getMessage(FIND));
		messageDialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		// Vbox
		Box mainBox = Box.createVerticalBox();

		mainBox.add(Box.createVerticalStrut(5));
		Box messageBox = Box.createHorizontalBox();
		messageBox.add(Box.createHorizontalStrut(10));
		messageBox.add(new JLabel(i18nHelper.getMessage(NOT_FIND)));
		messageBox.add(Box.createHorizontalGlue());

		mainBox.add(messageBox);
		mainBox.add(Box.createVerticalStrut(10));
		Box urlBox = Box.createHorizontalBox();
		urlBox.add(Box.createHorizontalStrut(10));
		// The cached editor pane is added to each new dialog, and Swing moves a component out of
		// any container that held it before.
		urlBox.add(getEditorPane());
		urlBox.add(Box.createHorizontalGlue());
		
		mainBox.add(urlBox);

		Box bottomBox = Box.createHorizontalBox();
		JButton okBtn = new JButton("OK");

		bottomBox.add(Box.createHorizontalGlue());
		bottomBox.add(okBtn);
		bottomBox.add(Box.createHorizontalGlue());
		
		mainBox.add(bottomBox);

		messageDialog.add(mainBox, BorderLayout.CENTER);

		messageDialog.setSize(420, 200);
		SwingUtil.centerInScreen(Application.getInstance().getActiveDesktop().getRootFrame(),
				messageDialog);

		// OK only hides and disposes the dialog; DISPOSE_ON_CLOSE handles the window's own close
		// button the same way.
		okBtn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				messageDialog.setVisible(false);
				messageDialog.dispose();
			}
		});
		
		return messageDialog;
	}
	
	private void insertOrderMaterial(String assayID, String text) {
		// A null or empty assay ID is ignored, so the callback is called only with a real
		// selection.
		if (assayID != null && assayID.length() > 0) {
			OrderMaterial orderMaterial = new OrderMaterial();

			orderMaterial.setMaterialPartNumber(assayID);
			orderMaterial.setMaterialName(assayID);
			// The description is the localized ASSAY_FOR text, one space, then the search term as
			// typed; for a term "TP53" it reads "<ASSAY_FOR> TP53".
			orderMaterial.setMaterialDescription(i18nHelper.getMessage(ASSAY_FOR) + " " + text);
			orderMaterial.setUrl(null);
			orderMaterial.setType(OrderMaterialType.GENE_ASSAY);

			List<OrderMaterial> list = new ArrayList<OrderMaterial>();
			list.add(orderMaterial);
			// The callback always gets a list holding exactly one GENE_ASSAY material whose part
			// number and name are both the assay ID.
			callback.callBack(list);
		}
	}

	private ProgressDialog createProgressDialog() {
		ProgressDialog dialog = new ProgressDialog(Application.getInstance().getActiveDesktop()
				.getRootFrame(), i18nHelper.getMessage(SEARCH_IN_PROGRESS));
		dialog.setName("searchInProgressDialog");
		JPanel panel = new JPanel();

		panel.setName("searchInProgressPanel");
		BoxLayout blayout = new BoxLayout(panel, BoxLayout.Y_AXIS);

		panel.setLayout(blayout);
		JLabel msg1 = new JLabel();

		msg1.setName("searchInProgressLabel");
		// The wrap width is 400 minus 8, which is 392 pixels, and is used both for wrapping the
		// message and as the HTML body width.
		int columnWidth = 400;
		columnWidth = columnWidth - 8;
		String valueText = i18nHelper.getMessage(SEARCH_WAIT);

		String text = SwingUtil.wrapLabelText(msg1, valueText, columnWidth);

		// The wrapped text is HTML-escaped before it goes into the BODY tag, so markup characters
		// in the message show as plain text.
		text = "<HTML><BODY WIDTH=" + columnWidth + ">" + SwingUtil.escapeHTML(text) + "</BODY></HTML>";
		msg1.setText(text);

		msg1.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		panel.add(msg1);
		dialog.setMessage(panel);

		dialog.setSize(420, 200);

		SwingUtil.centerInScreen(Application.getInstance().getActiveDesktop().getRootFrame(),
				dialog);

		// Modality is what makes findAssay wait at setVisible(true) until the search has finished.
		dialog.setModal(true);

		return dialog;
	}
	
	private JEditorPane getEditorPane() {
		if (editorPane == null) {
			editorPane = new JEditorPane();
			editorPane.setAlignmentY(Component.TOP_ALIGNMENT);
			editorPane.setContentType("text/html");
			editorPane.setEditable(false);
			editorPane.setOpaque(false);
			// The HTML text comes from the MIRNA_MSG resource; the pane is read-only and
			// transparent and is capped at 250x125.
			editorPane.putClientProperty("JEditorPane.honorDisplayProperties", Boolean.TRUE);
			editorPane.setMaximumSize(new Dimension(250, 125));

			String html = i18nHelper.getMessage(MIRNA_MSG);
			editorPane.setText(html);
			
			editorPane.addHyperlinkListener(getHyperlinkListener());
		}

		return editorPane;
	}
	
	private HyperlinkListener getHyperlinkListener(){
		if(hyperlinkListener==null){
			hyperlinkListener = new HyperlinkListener() {
				public void hyperlinkUpdate(HyperlinkEvent e) {
					// Only ACTIVATED events open a link; the URL is passed on to openURL.
					if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
						openURL(e.getURL());
					} else if ((e.getEventType() == HyperlinkEvent.EventType.ENTERED) || (e.getEventType() == HyperlinkEvent.EventType.EXITED)) {
					}
				}
			};
		}
		
		return hyperlinkListener;
	}
	
	/**
	 * Opens the URL through WebUtils, which quotes it for the Windows shell. An IOException from
	 * launching is shown as an error dialog.
	 */
	public void openURL(URL url) {
	    try {
	        WebUtils.openURL(url);
	    } catch (IOException e) {
	        // The launch error is shown over the application's root frame with the FIND text as
	        // its title.
	        JOptionPane.showMessageDialog(Application.getRootFrame(), e.getMessage(), i18nHelper.getMessage(FIND), JOptionPane.ERROR_MESSAGE);
	    }

	}
}
