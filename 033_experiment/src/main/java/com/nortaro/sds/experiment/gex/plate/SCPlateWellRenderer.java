/*
 * Draws plate wells with an extra Ct line in each probe label and a Tm line under the well. The
 * values come from an SCExperimentDataProvider, and the plate's display options switch each line
 * on or off; both lines are shown when the option is unset.
 */
package com.nortaro.sds.experiment.gex.plate;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.editor.PlateGrid;
import com.nortaro.sds.platform.plate.editor.newui.FlagSummaryProvider;
import com.nortaro.sds.platform.plate.editor.newui.PlateAnalysisWellRenderer;
import com.nortaro.sds.platform.plate.editor.newui.PlateDisplayOptions;
import com.nortaro.sds.platform.plate.editor.newui.ProbeLabel;
import com.nortaro.sds.platform.plate.editor.newui.WellRendererDataProvider;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class SCPlateWellRenderer extends PlateAnalysisWellRenderer {
	

	private static final long serialVersionUID = 6197055699306081337L;

	public SCPlateWellRenderer(WellRendererDataProvider dataProvider, FlagSummaryProvider flagSummaryProvider) {
		super(dataProvider, flagSummaryProvider);
	}
	
	@Override
	protected void initializeProbeLabel(PlateGrid plate, int rowIndex, int columnIndex, ProbeLabel label) {
		super.initializeProbeLabel(plate, rowIndex, columnIndex, label);
		// Both casts require that the renderer was built with an SCExperimentDataProvider and uses
		// the SCProbeLabel objects from createProbeLabels; any other type throws
		// ClassCastException.
		SCExperimentDataProvider provider = (SCExperimentDataProvider) getDataProvider();
                SCProbeLabel scLabel = (SCProbeLabel)label;
                

        boolean displayCt = plate.getBooleanValueFor(PlateDisplayOptions.DISPLAY_CT_VALUE, true);
		if(displayCt) {
                	// The Ct has to be stored before setCtVisible, because that call builds the
                	// label text from the stored value.
                	scLabel.setCt(provider.getCt(rowIndex, columnIndex, label.getIndex()));
			scLabel.setCtVisible(true);
		} else {
			scLabel.setCtVisible(false);
		}

	}
	
	/**
	 * Creates three labels with indexes 0 to 2; initializeProbeLabel later passes each index to
	 * getCt as the probe index.
	 */
	public ProbeLabel[] createProbeLabels() {
		ProbeLabel [] ret = new SCProbeLabel[]{
			new SCProbeLabel(0), new SCProbeLabel(1), new SCProbeLabel(2)
		};
		return ret;
	}
	
	protected List<JLabel> createAdditionalLabelsAtBottom(PlateGrid plate, int rowIndex, int columnIndex) {
		boolean displayTm = plate.getBooleanValueFor(PlateDisplayOptions.DISPLAY_TM_VALUE, true);
		List<JLabel> labels = new ArrayList<JLabel>();
	    labels.add(createTMValueLabel(displayTm, rowIndex, columnIndex));
		return labels;
	}
	
	private JLabel createTMValueLabel(boolean displayTm, int rowIndex, int columnIndex) {
		SCExperimentDataProvider provider = (SCExperimentDataProvider) getDataProvider();
		JLabel tmValue = new JLabel();
		tmValue.setHorizontalAlignment(SwingConstants.LEFT);
		if(displayTm){
			String tmString = provider.getTm(rowIndex, columnIndex);
			final String TM = I18nHelper.getMessage(SCPlateWellRenderer.class, "SCPlateWellRenderer.TM");
			// A missing or empty Tm leaves the label blank instead of showing the prefix alone;
			// otherwise the text is the localized Tm prefix, a colon and the formatted value.
			tmString = (tmString == null || tmString.equals("")) ? "" :
					            TM + ": " + tmString;
			tmValue.setText(tmString);
			tmValue.setVisible(true);
		} else {
			tmValue.setText("");
			tmValue.setVisible(false);
		}
		return tmValue;
	}

	

}
