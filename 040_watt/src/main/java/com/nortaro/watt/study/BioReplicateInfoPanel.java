/*
 * Shows, in a Swing panel, the technical replicate results for a chosen set of biological
 * replicates, with buttons to edit replicate groups and to remove the chosen replicates from the
 * study. Callers pass the selection through setBioReplicates, which stores it and calls
 * refreshData to reload the table and set which buttons are enabled. Row selection changes in the
 * table are forwarded as a TechReplicateSelectedEvent through StudyEditorManager, and callers can
 * detach or reattach that forwarding with the listener methods. initialize must build the buttons
 * and table before refreshData runs, because refreshData touches all of them.
 */
package com.nortaro.watt.study;

import com.nortaro.algorithms.sds.expression.model.rq.IStudyResult;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.swing.table.RowHeaderScrollPane;
import com.nortaro.sds.platform.swing.table.RowHeaderTable;
import com.nortaro.sds.platform.swing.table.TableRowHeaderModel;
import com.nortaro.sds.study.shared.IStudy;
import com.nortaro.watt.event.TechReplicateSelectedEvent;
import com.nortaro.watt.model.study.BiologicalReplicate;
import com.nortaro.watt.model.study.StudyUtils;
import com.nortaro.watt.model.study.WattStudy;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class BioReplicateInfoPanel extends JPanel
{
	private static final long serialVersionUID = -4933193047442865989L;
	
	protected WattStudy mStudy;
	/**
	 * Starts empty, so the remove button stays disabled until setBioReplicates supplies a
	 * non-empty set.
	 */
	protected Set<IStudyResult> mBioReplicates = new HashSet<IStudyResult>();

	protected JLabel            mHeaderLabel;
	protected JTextField        mNameField;
	protected JTextArea         mDescField;
	protected JButton               mEditButton;
	protected JButton               mRemoveBioReplicatesButton;
	protected TechReplicateResultsTable   mTable;
	protected EditAction        mEditAction;
	private RowHeaderScrollPane mReplicateDetailsPane = null;

	private TechReplicateResultsTableListener mTechReplicateResultsTableListener;

	public BioReplicateInfoPanel(IStudy study)
	{
		// Throws ClassCastException for any IStudy that is not a WattStudy.
		mStudy = (WattStudy) study;
		initialize();
	}
	

	protected void initialize()
	{
		setOpaque(false);
		setLayout(new BorderLayout());
		
		JPanel infoPanel = new JPanel();
		infoPanel.setOpaque(false);
	
		BoxLayout layout = new BoxLayout(infoPanel, BoxLayout.X_AXIS);
		infoPanel.setLayout(layout);
		infoPanel.add(Box.createHorizontalStrut(5));
		mHeaderLabel = new JLabel(I18nHelper.getMessage(BioReplicateInfoPanel.class,"BioReplicateInfoPanel.Label"));
	
		Font f       = mHeaderLabel.getFont();
		// XOR flips the bold bit, so a label font that is already bold turns plain.
		mHeaderLabel.setFont(f.deriveFont(f.getStyle() ^ Font.BOLD));
		infoPanel.add(mHeaderLabel);
		infoPanel.add(Box.createGlue());
		infoPanel.add(createEditBioReplicatesButton());
		infoPanel.add(Box.createHorizontalStrut(5));
		infoPanel.add(createRemoveBioReplicatesButton());
		add(infoPanel, BorderLayout.NORTH);
		
		TechReplicatesTableModel model = new TechReplicatesTableModel(mStudy);
		mTable = new TechReplicateResultsTable(mStudy, model);
		mTable.setOpaque(false);
		mTable.setShowAllByDefault(false);
		// An empty display set at first; refreshData at the end of initialize replaces it.
		mTable.setDisplayReplicates(new HashSet<IStudyResult>());
		
		mTechReplicateResultsTableListener = new TechReplicateResultsTableListener();
		// Registered once here. Swing listener lists keep duplicates, so calling
		// addListSelectionListener without a prior remove would fire each event twice.
		mTable.getSelectionModel().addListSelectionListener(mTechReplicateResultsTableListener);

		mTable.setPreferredScrollableViewportSize(new Dimension(750,300));
		
		// Must follow the table's creation, because the pane wraps mTable and its model.
		add(getReplicateDetailsPane(), BorderLayout.CENTER);

		// Runs last because it sets the header text and enables mEditAction and the remove button,
		// which exist only after the steps above.
		refreshData();
	}

	private JButton createEditBioReplicatesButton()
	{
		mEditAction = new EditAction(I18nHelper.getMessage(BioReplicateInfoPanel.class,"BioReplicateInfoPanel.Edit"));
		mEditButton = new JButton(mEditAction);
		return mEditButton;
	}

	private JButton createRemoveBioReplicatesButton()
	{
		mRemoveBioReplicatesButton = new JButton();

		mRemoveBioReplicatesButton.setAction(new AbstractAction() {

			private static final long serialVersionUID = 6921924853040279150L;

			public void actionPerformed(ActionEvent e)
			{
				// Get the confirmation dialog if bioreplicates exist
				Set<IStudyResult> replicates = mBioReplicates;

				// With an empty selection no dialog is shown and nothing is removed.
				if (replicates.size() > 0)
				{
					int userChoice = JOptionPane.showConfirmDialog(Application.getInstance().getActiveDesktop().getRootFrame(),
							I18nHelper.getMessage(BioReplicateResultsPanel.class,"BioReplicateResultsPanel.ConfirmText"),
							I18nHelper.getMessage(BioReplicateResultsPanel.class,"BioReplicateResultsPanel.ConfirmTitle"),
							JOptionPane.YES_NO_OPTION);

					if (userChoice == JOptionPane.YES_OPTION)
					{
						// Remove the bioreplicates 
						for (IStudyResult biorep : replicates)
						{
							// Each selected result is matched to its replicate by sample name;
							// results with no matching replicate are skipped.
							BiologicalReplicate bioReplicate = mStudy.getBioReplicate(biorep.getSampleName());
							if (bioReplicate == null)
							{
								continue;
							}

							// Get the name of the bioreplicate so we can remove all the results associated with it
							String bioRepName = bioReplicate.getName();

							// Get all the result that needs to be removed
							ArrayList<IStudyResult> resultsToRemove = new ArrayList<IStudyResult>();
							// Matches are collected first and removed afterwards with removeAll,
							// since removing while iterating the same list would throw
							// ConcurrentModificationException.
							for (IStudyResult result : mStudy.getBioResults())
							{
								if (bioRepName.equals(result.getSampleName()))
								{
									resultsToRemove.add(result);
								}
							}

							// remove now
							mStudy.getBioResults().removeAll(resultsToRemove);
							mStudy.remove(bioReplicate);
						}
					}
				}
			}
		});

		// The button's texts come from BioReplicateResultsPanel's keys, the same class used for
		// the confirm dialog.
		I18nHelper.setPropertiesFor(BioReplicateResultsPanel.class,mRemoveBioReplicatesButton,"BioReplicateResultsPanel.RemoveBiologicalReplicates");

		// Disabled until refreshData sees a non-empty selection.
		mRemoveBioReplicatesButton.setEnabled(false);
		return mRemoveBioReplicatesButton;
	}
	
	protected TechReplicateResultsTable getReplicateResultsTable()
	{
		return mTable;
	}


	public JScrollPane getReplicateDetailsPane()
	{
		// Built once on first call; the row header reads the same model as mTable.
		if (mReplicateDetailsPane == null)
		{
			TableRowHeaderModel trhm = new TableRowHeaderModel(mTable.getModel());
			RowHeaderTable rowHeader = new RowHeaderTable(mTable, trhm);
			mReplicateDetailsPane = new RowHeaderScrollPane(mTable, rowHeader);
		}

		return mReplicateDetailsPane;
	}

	protected void refreshData()
	{
		mHeaderLabel.setText(I18nHelper.getMessage(BioReplicateInfoPanel.class,"BioReplicateInfoPanel.Group"));
		// The table shows whatever StudyUtils.getResultsForBio returns for the current selection.
		mTable.setDisplayReplicates(StudyUtils.getResultsForBio(mStudy, mBioReplicates));
		
		// Depends only on the study having at least one biological replicate, not on the
		// selection.
		mEditAction.setEnabled(mStudy.getBiologicalReplicates().size() > 0);

		mRemoveBioReplicatesButton.setEnabled(mBioReplicates.size() > 0);
		
		// Layout and paint are redone because the header text and table rows may have changed.
		revalidate();
		repaint();
	}

	public void setBioReplicates(Set<IStudyResult> bioreps)
	{
		// The caller's set is kept by reference, so later changes to it appear after the next
		// refreshData.
		mBioReplicates = bioreps;
		refreshData();
	}
	
	public void addListSelectionListener()
	{
		mTable.getSelectionModel().addListSelectionListener(mTechReplicateResultsTableListener);
	}
	
	public void removeListSelectionListener()
	{
		mTable.getSelectionModel().removeListSelectionListener(mTechReplicateResultsTableListener);
	}
	
	public void setSelectedReplicates(Set<IStudyResult> replicates)
	{
		mTable.setSelectedReplicates(replicates);
	}
	
	class TechReplicateResultsTableListener implements ListSelectionListener
	{
		@Override
		public void valueChanged(ListSelectionEvent e)
		{
			// Intermediate events during a drag are ignored, so one event fires per finished
			// selection change.
			if (e.getValueIsAdjusting())
			{
				return;
			}
			
			StudyEditorManager.instance().fireStudyEvent(
					mStudy, new TechReplicateSelectedEvent(BioReplicateInfoPanel.this, mTable.getSelectedReplicates()));
		}
	}
	
	class EditAction extends AbstractAction
	{
		public EditAction(String name)
		{
			super(name);
		}

		public void actionPerformed(ActionEvent ae)
		{
			Frame parent = Application.getInstance().getActiveDesktop().getRootFrame();
			AddReplicateGroupDialog.showDialog(parent, mStudy, null, true);

            // Runs once showDialog returns, so Edit enablement and the table follow any replicates
            // the dialog added or changed.
            refreshData();
		}
	}
	

}
