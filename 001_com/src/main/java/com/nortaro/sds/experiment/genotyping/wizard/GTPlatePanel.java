package com.nortaro.sds.experiment.genotyping.wizard;

import com.nortaro.sds.experiment.genotyping.workflow.GTPlateDataProvider;
import com.nortaro.sds.experiment.genotyping.workflow.GTPlateWellRenderer;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.IPlate;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Panel shown in the wizard for placing the markers and samples onto the plate
 */
public class GTPlatePanel extends JPanel implements Observer
{
	private static final long serialVersionUID = 3423041830416359502L;

	private static I18nHelper I18N_HELPER = new I18nHelper(GTPlatePanel.class);

	private static final String ARRANGE_PLATE = "GenotypingPlatePreview.ARRANGE_PLATE";
	private static final String PLACE_NTCS = "GenotypingPlatePreview.PLACE_NTCS";

	private JPanel mPlatePanel;
	private GTPlatePreview mPlatePreview;

	private PlateOrientation mSelectedPlateOrientation;
	private JComboBox mArrangeByCombo;

	private NTCPlacement mSelectedNTCPlacement;
	private JComboBox mPlaceNTCCombo;

	private JPanel platePanel;
	private GTXWizardModel model;

	/**
	 * Constructs the GTPlatePanel
	 *
	 * @param model the model
	 */
	public GTPlatePanel(GTXWizardModel model)
	{
		this.model = model;
		this.model.addObserver(this);

		initComponents();
		layoutComponents();
	}


	/**
	 * Keeps the existing preview when the well count matches and only swaps its data source. A
	 * plate with a different well count gets a new preview.
	 */
	public void updatePlate(IPlate plate)
	{
		if(mPlatePreview != null && mPlatePreview.getPlate().getWellCount() == plate.getWellCount())
		{
			GTPlateWellRenderer renderer = (GTPlateWellRenderer) mPlatePreview.getPlateWellRenderer();

			renderer.setDataProvider(new GTPlateDataProvider(plate));

			mPlatePreview.repaint();
		}
		else
		{
			mPlatePreview = new GTPlatePreview(plate, model);
			layoutPlatePanel(mPlatePreview);
			mPlatePanel.revalidate();
			mPlatePanel.repaint();
		}
	}

	public void updateNTCPlacement(NTCPlacement placement)
	{
		// A changed selection fires the combo's item listener, which also records the value and
		// fires the "NTCPlacement" property change.
		mPlaceNTCCombo.setSelectedItem(placement);
		mSelectedNTCPlacement = placement;
	}

	public void updatePlateOrientation(PlateOrientation orientation)
	{
		// A changed selection fires the arrange-by listener, which fires the "PlateOrientation"
		// property change.
		mArrangeByCombo.setSelectedItem(orientation);

		mSelectedPlateOrientation = orientation;
	}

	/**
	 * Retrieves the plate placement option for no-template controls
	 *
	 * @return a non-null value that states where the NTCs are placed
	 */
	public NTCPlacement getNTCPlacement()
	{
		// Reads the combo rather than mSelectedNTCPlacement, so the result reflects the selection
		// even before any item event.
		return (NTCPlacement) mPlaceNTCCombo.getSelectedItem();
	}

	/**
	 * Retrieves the current plate orientation
	 *
	 * @return the current plate orientation
	 */
	public PlateOrientation getPlateOrientation()
	{
		return (PlateOrientation) mArrangeByCombo.getSelectedItem();
	}

	/**
	 * Initializes the component
	 */
	private void initComponents()
	{
		setOpaque(false);

		// place plate options combo box
		mArrangeByCombo = new JComboBox();
		for(PlateOrientation o : PlateOrientation.values())
		{
			mArrangeByCombo.addItem(o);
		}
		mArrangeByCombo.addItemListener(getArrangeByComboListener());

		// combo box for plate position of the no template control
		mPlaceNTCCombo = new JComboBox();
		for(NTCPlacement p : NTCPlacement.values())
		{
			mPlaceNTCCombo.addItem(p);
		}
		mPlaceNTCCombo.addItemListener(getPlaceNTCListener());

		// create a panel for rendering the GTX plate
		mPlatePanel = new JPanel(new BorderLayout());
		mPlatePanel.setOpaque(false);
		mPlatePanel.setBorder(BorderFactory.createEmptyBorder());
	}


	@Override
	public void update(Observable o, Object arg)
	{
		// A non-String argument from the observable fails this cast.
		String key = (String)arg;

		// This compares references, so only the BLOCK_TYPE_KEY constant itself triggers a rebuild,
		// not an equal string built elsewhere.
		if(key == GTXWizardModel.BLOCK_TYPE_KEY)
			rebuildView();
	}


	protected void rebuildView()
	{
		// layoutPlatePanel always returns mPlatePanel, so this removes the same container that is
		// re-added below with a new preview inside.
		remove(platePanel);

		mPlatePreview = null;
		mPlatePreview = new GTPlatePreview(model.getPlate(), model);

		platePanel = layoutPlatePanel(mPlatePreview);
		add(platePanel, BorderLayout.CENTER);

		// Needed after swapping a child so the panel lays out and paints the new preview.
		invalidate();
		validate();
		repaint();
	}

	/**
	 * Constructs a layout for the settings panel
	 */
	private void layoutComponents()
	{
		setLayout(new BorderLayout());

		// layout the plate preview for the current assay
		JPanel placementOptionPanel = layoutPlacementOptionPanel();

		// The plate area starts empty until updatePlate or rebuildView supplies a preview.
		platePanel = layoutPlatePanel(null);

		add(placementOptionPanel, BorderLayout.NORTH);
		add(platePanel, BorderLayout.CENTER);
	}

	/**
	 * Laysout the plate placement option panel preview
	 *
	 * @return a non-null panel with the options for placing samples and markers
	 */
	private JPanel layoutPlacementOptionPanel()
	{
		// build the panel for the placement option label and combo box
		JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel.setOpaque(false);
		panel.add(new JLabel(I18N_HELPER.getMessage(ARRANGE_PLATE)));
		panel.add(mArrangeByCombo);
		panel.add(Box.createHorizontalStrut(10));
		panel.add(new JLabel(I18N_HELPER.getMessage(PLACE_NTCS)));
		panel.add(mPlaceNTCCombo);

		return panel;
	}

	/**
	 * Lays out the plate panel and places the plate preview in the panel
	 *
	 * @param platePreview the plate preview
	 * @return a non-null preview panel
	 */
	private JPanel layoutPlatePanel(JComponent platePreview)
	{
		mPlatePanel.removeAll(); // clears out any existing components
		if(platePreview != null)
		{
			mPlatePanel.add(platePreview, BorderLayout.CENTER);
		}

		return mPlatePanel;
	}

	/**
	 * Retrieves an ItemListener for the Arrange By Combo Box
	 *
	 * @return a non-null item listener for the arrange by combo
	 */
	private ItemListener getArrangeByComboListener()
	{
		return new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// The combo delivers a deselect and a select event for each change, and both read
				// the new selection. The second event therefore has old equal to new, and
				// firePropertyChange drops it.
				Object theOld = mSelectedPlateOrientation;
				Object theNew = mArrangeByCombo.getSelectedItem();

				mSelectedPlateOrientation = (PlateOrientation) theNew;

				// fire the property change
				firePropertyChange("PlateOrientation", theOld, theNew); //$NON-NLS-1$
			}
		};
	}

	/**
	 * Retrieves an ItemListener for the Place NTC Combo Box
	 *
	 * @return a non-null item listener for the place ntc combo box
	 */
	private ItemListener getPlaceNTCListener()
	{
		return new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// Same double-event rule as the arrange-by listener. The first change fires with a
				// null old value.
				Object theOld = mSelectedNTCPlacement;
				Object theNew = mPlaceNTCCombo.getSelectedItem();

				mSelectedNTCPlacement = (NTCPlacement) theNew;

				// fire the property change
				firePropertyChange("NTCPlacement", theOld, theNew); //$NON-NLS-1$
			}
		};
	}
}
