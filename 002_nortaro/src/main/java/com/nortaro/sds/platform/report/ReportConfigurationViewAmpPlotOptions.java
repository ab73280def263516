/*
 * Builds three checkbox-and-description pairs for the dRn, Rn and Ct amplification plot choices
 * and ties them to an IReportConfigurationWithAmpPlot. The components come from
 * AbstractReportConfigurationView's factory methods during construction. addAmpPlotReportChoices
 * places them in a view, updateView copies the configuration's flags into the boxes, and each
 * box's action writes its new state back. The configuration is held by reference, so the boxes
 * change the same object that the caller passed in.
 */
package com.nortaro.sds.platform.report;

import com.nortaro.sds.platform.i18n.I18nHelper;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JTextPane;

/**
 * Container for the 3 checkbox options and description text for the
 * "Amplification Plot" section of the {@link AbstractReportConfigurationView}
 * dialog.
 */
public class ReportConfigurationViewAmpPlotOptions
{
	/**
	 * These are message keys, not display text; the descriptions and checkbox labels are looked up
	 * through the I18nHelper given to the constructor.
	 */
	public static final String DRN_VS_CYCLE_DESC = "ReportConfigurationView.AMP_PLOT_DESC_DRN";
	public static final String RN_VS_CYCLE_DESC = "ReportConfigurationView.AMP_PLOT_DESC_RN";
	public static final String CT_VS_CYCLE_DESC = "ReportConfigurationView.AMP_PLOT_DESC_CT";

	public static final String DRN_VS_CYCLE_CBOX = "ReportConfigurationView.AMP_PLOT_DRN";
	public static final String RN_VS_CYCLE_CBOX = "ReportConfigurationView.AMP_PLOT_RN";
	public static final String CT_VS_CYCLE_CBOX = "ReportConfigurationView.AMP_PLOT_CT";

	private final I18nHelper mI18n;
	private final IReportConfigurationWithAmpPlot mConfig;

	private JCheckBox ampPlotChkBox_dRn;
	private JTextPane ampPlotDesc_dRn;

	private JCheckBox ampPlotChkBox_Rn;
	private JTextPane ampPlotDesc_Rn;

	private JCheckBox ampPlotChkBox_Ct;
	private JTextPane ampPlotDesc_Ct;

	public ReportConfigurationViewAmpPlotOptions(I18nHelper i18n, IReportConfigurationWithAmpPlot config)
	{
		mI18n = i18n;
		mConfig = config;
		initComponents();
	}

	private void initComponents() {

		this.ampPlotChkBox_dRn = AbstractReportConfigurationView
				.createCheckBox(new ToggleAmpPlotAction_dRn());

		this.ampPlotDesc_dRn = AbstractReportConfigurationView
				.createDescriptiveTextComponent(mI18n.getMessage(DRN_VS_CYCLE_DESC));

		this.ampPlotChkBox_Rn = AbstractReportConfigurationView
				.createCheckBox(new ToggleAmpPlotAction_Rn());

		this.ampPlotDesc_Rn = AbstractReportConfigurationView
				.createDescriptiveTextComponent(mI18n.getMessage(RN_VS_CYCLE_DESC));

		this.ampPlotChkBox_Ct = AbstractReportConfigurationView
				.createCheckBox(new ToggleAmpPlotAction_Ct());

		this.ampPlotDesc_Ct = AbstractReportConfigurationView
				.createDescriptiveTextComponent(mI18n.getMessage(CT_VS_CYCLE_DESC));
	}

	/**
	 * Adds nothing when the configuration reports no amplification data. When data is present, the
	 * pairs are added in dRn, Rn, Ct order.
	 */
	public void addAmpPlotReportChoices(AbstractReportConfigurationView view)
	{
		if (mConfig.hasAmplificationData()) {
			view.addReportChoice(ampPlotChkBox_dRn, ampPlotDesc_dRn);
			view.addReportChoice(ampPlotChkBox_Rn, ampPlotDesc_Rn);
			view.addReportChoice(ampPlotChkBox_Ct, ampPlotDesc_Ct);
		}
	}

	/**
	 * Copies the configuration's flags into the boxes. JCheckBox.setSelected fires no ActionEvent,
	 * so this does not run the toggle actions back into the configuration.
	 */
	public void updateView()
	{
		ampPlotChkBox_dRn.setSelected(mConfig.isShowAmpPlot_dRn());
		ampPlotChkBox_Rn.setSelected(mConfig.isShowAmpPlot_Rn());
		ampPlotChkBox_Ct.setSelected(mConfig.isShowAmpPlot_Ct());
	}

	private class ToggleAmpPlotAction_dRn extends AbstractAction
	{
		ToggleAmpPlotAction_dRn() {
			super.putValue(NAME, mI18n.getMessage(DRN_VS_CYCLE_CBOX));
		}

		/**
		 * Only a JCheckBox source is handled, and the box's state after the click becomes the new
		 * dRn flag. The Rn and Ct actions below work the same way.
		 */
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() instanceof JCheckBox) {
				JCheckBox cb = (JCheckBox) e.getSource();
				mConfig.setShowAmpPlot_dRn(cb.isSelected());
			}
		}
	}

	private class ToggleAmpPlotAction_Rn extends AbstractAction
	{
		ToggleAmpPlotAction_Rn() {
			super.putValue(NAME, mI18n.getMessage(RN_VS_CYCLE_CBOX));
		}

		public void actionPerformed(ActionEvent e) {
			if (e.getSource() instanceof JCheckBox) {
				JCheckBox cb = (JCheckBox) e.getSource();
				mConfig.setShowAmpPlot_Rn(cb.isSelected());
			}
		}
	}

	private class ToggleAmpPlotAction_Ct extends AbstractAction
	{
		ToggleAmpPlotAction_Ct() {
			super.putValue(NAME, mI18n.getMessage(CT_VS_CYCLE_CBOX));
		}

		public void actionPerformed(ActionEvent e) {
			if (e.getSource() instanceof JCheckBox) {
				JCheckBox cb = (JCheckBox) e.getSource();
				mConfig.setShowAmpPlot_Ct(cb.isSelected());
			}
		}
	}
}
