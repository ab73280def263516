/*
 * Builds a transparent, right-aligned strip of icon buttons for chart print, save-as-image and
 * plot-property commands, with zoom-in and zoom-out buttons placed first when zoom support is
 * requested. Icons come from class-path resources and tooltips from localized messages. The panel
 * handles no clicks itself: callers attach listeners through the set methods and detach all of a
 * button's listeners through the clear methods, and each button carries an action command so one
 * shared listener can tell them apart.
 */
package com.nortaro.sds.platform.charting.common;

import com.nortaro.sds.platform.i18n.I18nHelper;
import com.jidesoft.swing.JideButton;

import java.awt.FlowLayout;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPanel;

public class ChartImageIconPanel extends JPanel
{
	private static final long serialVersionUID = 8107427283406990367L;

	/**
	 * Icon fields are static, so each construction reloads them and every instance shares the
	 * latest images.
	 */
	protected static ImageIcon printIcon;
	protected static ImageIcon saveAsIcon;
	protected static ImageIcon plotPropertyIcon;
	protected static ImageIcon zoomInIcon;
	protected static ImageIcon zoomOutIcon;

	protected JideButton printBtn;
	protected JideButton saveBtn;
	protected JideButton propertyBtn;
	protected JideButton zoominBtn;
	protected JideButton zoomoutBtn;

	/**
	 * Tooltip texts are looked up once, when the class is loaded, from messages keyed by this
	 * class.
	 */
	private static I18nHelper I18N_HELPER = new I18nHelper(ChartImageIconPanel.class);
	private static final String PRINT_TIPS = I18N_HELPER.getMessage("ChartImageIconPanel.PRINT_TIPS");
	private static final String SAVEAS_TIPS = I18N_HELPER.getMessage("ChartImageIconPanel.SAVEAS_TIPS");
	private static final String PROPERTY_TIPS = I18N_HELPER.getMessage("ChartImageIconPanel.PROPERTY_TIPS");
	private static final String ZOOMIN_TIPS = I18N_HELPER.getMessage("ChartImageIconPanel.ZOOMIN_TIPS");
	private static final String ZOOMOUT_TIPS = I18N_HELPER.getMessage("ChartImageIconPanel.ZOOMOUT_TIPS");

	public ChartImageIconPanel()
	{
		this(false);
	}

	/**
	 * Only with true are the zoom buttons created; the zoom listener setters need them, and the
	 * no-argument constructor passes false.
	 */
	public ChartImageIconPanel(boolean supportZoom)
	{
		setLayout(new FlowLayout(FlowLayout.RIGHT));
		setName("ChartImageIconPanel");
		setOpaque(false);
		createButtons(supportZoom);
	}

	private void createButtons(boolean supportZoom)
	{
		if (supportZoom)
		{
			zoomInIcon = new ImageIcon(
					ChartImageIconPanel.class
							.getResource("zoom_in_100%.png"));
			zoomOutIcon = new ImageIcon(
					ChartImageIconPanel.class
							.getResource("zoom_out_100%.png"));
			// zoom in
			zoominBtn = new JideButton(zoomInIcon);
			zoominBtn.setName("zoominBtn");
			// Action commands let a listener shared by several buttons identify the source via
			// getActionCommand.
			zoominBtn.setActionCommand("ZOOM_IN_BOTH");
			zoominBtn.setToolTipText(ZOOMIN_TIPS);
			// zoom out
			zoomoutBtn = new JideButton(zoomOutIcon);
			zoomoutBtn.setName("zoomoutBtn");
			zoomoutBtn.setActionCommand("ZOOM_OUT_BOTH");
			zoomoutBtn.setToolTipText(ZOOMOUT_TIPS);

			add(zoominBtn);
			add(zoomoutBtn);
		}

		printIcon = new ImageIcon(
				ChartImageIconPanel.class.getResource("print_100%.png"));
		saveAsIcon = new ImageIcon(
				ChartImageIconPanel.class
						.getResource("save_as_image_100%.png"));
		plotPropertyIcon = new ImageIcon(
				ChartImageIconPanel.class
						.getResource("edit_plot_props_100%.png"));

		// printing
		printBtn = new JideButton(printIcon);
		printBtn.setName("printBtn");
		printBtn.setActionCommand("PRINT");
		printBtn.setToolTipText(PRINT_TIPS);
		// save as
		saveBtn = new JideButton(saveAsIcon);
		saveBtn.setName("saveBtn");
		saveBtn.setActionCommand("SAVE");
		saveBtn.setToolTipText(SAVEAS_TIPS);
		// properties
		propertyBtn = new JideButton(plotPropertyIcon);
		propertyBtn.setName("propertyBtn");
		propertyBtn.setActionCommand("PROPERTIES");
		propertyBtn.setToolTipText(PROPERTY_TIPS);

		// Zoom buttons, when present, stay left of these three in the flow order.
		add(printBtn);
		add(saveBtn);
		add(propertyBtn);
	}

	public void clearPrintActionListener()
	{
		clearButtonActionListeners(printBtn);
	}

	public void clearSaveActionListener()
	{
		clearButtonActionListeners(saveBtn);
	}

	public void clearPlotPropertyActionListener()
	{
		clearButtonActionListeners(propertyBtn);
	}

	public static void clearButtonActionListeners(AbstractButton button)
	{
		// The listeners are copied into a list first so removal runs over a fixed snapshot; a
		// button with none is left unchanged.
		ArrayList<ActionListener> listenerList = new ArrayList<ActionListener>(Arrays.asList(button.getActionListeners()));
		for (ActionListener listener : listenerList)
		{
			button.removeActionListener(listener);
		}
	}

	/**
	 * Adds rather than replaces: calling it twice attaches two listeners, so clear first to swap
	 * one.
	 */
	public void setPrintActionListener(ActionListener l)
	{
		printBtn.addActionListener(l);
	}

	public void setSaveAsActionListener(ActionListener l)
	{
		saveBtn.addActionListener(l);
	}

	public void setPlotPropertyActionListener(ActionListener l)
	{
		propertyBtn.addActionListener(l);
	}

	public void setZoomInActionListener(ActionListener l)
	{
		zoominBtn.addActionListener(l);
	}

	public void setZoomOutActionListener(ActionListener l)
	{
		zoomoutBtn.addActionListener(l);
	}

	public void addAction(Action action)
	{
		JideButton btn = new JideButton(plotPropertyIcon);
		add(btn);
	}
}
