/*
 * Builds the Swing setup step of an experiment workflow: a title bar with a start-run button above
 * a CardLayout pane holding plate information, thermal protocol and, when a subclass or override
 * supplies them, setup workspace, pipetting and materials-list cards. initialize builds
 * everything. The constructor only registers this panel as a listener on the experiment's thermal
 * protocol. A TCProtocolEditor is kept in step with the experiment's TCProtocol in both
 * directions. Editor edits are copied into the experiment's protocol. Sample-volume changes
 * reported by the experiment's protocol reload the editor through propertyChange. displayCard and
 * getDefaultCard depend on the cards list that initialize fills, in the order the cards were
 * added.
 */
package com.nortaro.sds.platform.experimentworkflow;

import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.IExperiment;
import com.nortaro.sds.platform.experiment.RunState;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.IWellVolumeConstraints;
import com.nortaro.sds.platform.protocol.ExperimentPrePostReadDataProvider;
import com.nortaro.sds.platform.swing.util.GroupingHeaderPanel;
import com.nortaro.sds.platform.swing.util.QAndAPanel;
import com.nortaro.sds.platform.swing.util.SwingUtil;
import com.nortaro.sds.platform.swing.util.UIConstants;
import com.nortaro.sds.platform.tcprotocol.TCConstants;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolController2;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.LayoutManager;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

public abstract class SetupPanel extends ExperimentPanel implements PropertyChangeListener{

	private static final Logger LOGGER = Logger.getLogger(SetupPanel.class);

	static final Icon SETUP_ICON = SwingUtil.getIcon(SetupPanel.class, "icon32setupbw.gif");
	static final Icon SETUP_ICON_SELECTED = SwingUtil.getIcon(SetupPanel.class, "icon32setupcolor.gif");
	
	private static final Icon PLATE_INFO_DESELECTED = SwingUtil.getIcon(SetupPanel.class,
			"exp_properties_white.png");
	private static final Icon PLATE_INFO_SELECTED = SwingUtil.getIcon(SetupPanel.class,
			"exp_properties_gold.png");
	private static final Icon WELL_SETUP_DESELECTED = SwingUtil.getIcon(SetupPanel.class,
			"plate_setup_white.png");
	private static final Icon WELL_SETUP_SELECTED = SwingUtil.getIcon(SetupPanel.class,
			"plate_setup_gold.png");
	private static final Icon REACTION_PROTOCOL_DESELECTED = SwingUtil.getIcon(SetupPanel.class,
			"reaction_setup_white.png");
	private static final Icon REACTION_PROTOCOL_SELECTED = SwingUtil.getIcon(SetupPanel.class,
			"reaction_setup_gold.png");
	private static final Icon THERMAL_PROTOCOL_DESELECTED = SwingUtil.getIcon(SetupPanel.class,
			"method_white.png");
	private static final Icon THERMAL_PROTOCOL_SELECTED = SwingUtil.getIcon(SetupPanel.class,
			"method_gold.png");
	private static final Icon ORDER_MATERIALS_DESELECTED = SwingUtil.getIcon(SetupPanel.class,
			"materials_list_white.png");
	private static final Icon ORDER_MATERIALS_SELECTED = SwingUtil.getIcon(SetupPanel.class,
			"materials_list_gold.png");
	
	/**
	 * These localized titles are also the CardLayout names, so showCard and the MATERIALS_LIST
	 * check in displayCard look cards up by the same strings.
	 */
	public static final String PLATE_INFORMATION = I18nHelper.getMessage(SetupPanel.class, "SetupPanel.PLATE_INFORMATION");
	
	public static final String SETUP_WORKSPACE = I18nHelper.getMessage(SetupPanel.class, "SetupPanel.SETUP_WORKSPACE");
	
	public static final String THERMAL_PROTOCOL = I18nHelper.getMessage(SetupPanel.class, "SetupPanel.THERMAL_PROTOCOL");
	public static final String PIPETTING_PROTOCOL = I18nHelper.getMessage(SetupPanel.class, "SetupPanel.PIPETTING_PROTOCOL");
	public static final String MATERIALS_LIST = I18nHelper.getMessage(SetupPanel.class, "SetupPanel.MATERIALS_LIST");
	
	
	/**
	 * A CardLayout container from createContentPane. It is null until initialize runs, and addCard
	 * needs it.
	 */
	private JComponent mContentPane;
	
	private JComponent mPipettingProtocolPanel;
	
	private ExperimentComponent mMaterialListPanel;
	
	private SetupWorkspacePanel mSetupWorkspacePanel;
	
	protected PlateInformationPanel mPlateInformationPanel;
	
	protected TCProtocolEditor tcProtocolEditor;
	protected TCProtocolController tcProtocolController;
	
	private ExperimentTitlePanel titlePanel;
	
	/**
	 * Created lazily by getCards. Its order is the order in which initialize adds the cards.
	 */
	private List<Card> cards;
	
	/**
	 * Set by initialize only when the plate is not empty and a workspace card exists, or by
	 * setDefaultCard. When it is null, getDefaultCard falls back to the first card.
	 */
	private Card mDefaultCard;
	
	private ExperimentPrePostReadDataProvider mPrePostReadDataProvider;
	
	/**
	 * Only the icons, the name and the protocol listener are set here. The experiment's TCProtocol
	 * must implement IEventSource, or the cast throws ClassCastException.
	 */
	public SetupPanel(IExperiment experiment) {
		super(experiment, "SETUP");
		setName(i18nHelper.getMessage("SETUP"));
		
		LOGGER.debug("new SetupComponent: enter");
		setIcon(SETUP_ICON);
		setSelectedIcon(SETUP_ICON_SELECTED);
		((IEventSource)experiment.getTCProtocol()).addNestedPropertyChangeListener(this);
		LOGGER.debug("new SetupComponent: exit");
	}
	
	public JComponent getContentPane() {
		return mContentPane;
	}
	
	public JComponent getPipettingProtocolPanel() {
		return mPipettingProtocolPanel;
	}
	
	public SetupWorkspacePanel getSetupWorkspacePanel() {
		return mSetupWorkspacePanel;
	}
	
	/**
	 * May return null, in which case initialize adds no workspace card and the default card falls
	 * back to plate information.
	 */
	protected abstract SetupWorkspacePanel createSetupWorkspacePanel();
	
	/**
	 * An override must keep a CardLayout. showCard does nothing for any other layout.
	 */
	protected JComponent createContentPane() {
		JPanel panel = new JPanel(new CardLayout());
		panel.setOpaque(false);
		panel.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		return panel;
	}
	
	/**
	 * Returning null, as here, leaves out the pipetting protocol card.
	 */
	protected JComponent createPipettingProtocol() {
		return null;
	}
	
	/**
	 * Returning null leaves out the materials list card, so displayCard never reaches the
	 * updateComponent call for it.
	 */
	protected ExperimentComponent createMaterialListPanel(IExperiment exp) {
		ExperimentComponent panel = new ShoppingListPanelSetup(exp);
		
		return panel;
	}
	
	/**
	 * Calling createThermalProtocolPanel here assigns tcProtocolEditor and tcProtocolController as
	 * a side effect. initialize therefore calls this before it uses the editor.
	 */
	protected JComponent createThermalProtocolContainer() {
		QAndAPanel qAndAPanel = new QAndAPanel(THERMAL_PROTOCOL, true);
		
		// panel in which instructions text and the contentPanel will reside
		JPanel contentContainer = new JPanel(new BorderLayout());
		contentContainer.setName("contentContainer");
		contentContainer.setOpaque(false);
		contentContainer.setBorder(BorderFactory.createEmptyBorder(0, 8, 8, 8));
		contentContainer.add(SwingUtil.createInstructiveTextComponent(I18nHelper.getMessage(SetupPanel.class, "SetupPanel.thermalProtocolInstructions")), BorderLayout.PAGE_START);
		contentContainer.add(createThermalProtocolPanel(), BorderLayout.CENTER);
		
	
		GroupingHeaderPanel thermalProtocolContainer = new GroupingHeaderPanel(qAndAPanel, contentContainer);
		
		return thermalProtocolContainer;
	}
	
	protected JComponent createThermalProtocolPanel() {	
		// The protocol is editable only while the run state is INIT. Every other state opens the
		// editor read-only.
		int editMode = -1;
		RunState state = mExperiment.getRunState();
		if (state.equals(RunState.INIT))
			editMode = TCConstants.SETUP_MODE_EDITABLE;
		else
			editMode = TCConstants.SETUP_MODE_READONLY;

		
		// The builder is chosen by the experiment type's ID, using the experimentTypeManager bean
		// from the Spring context.
		IExperimentTypeManager mgr = (IExperimentTypeManager)SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
		final IExperimentBuilder builder = mgr.getExperimentBuilder(this.getExperiment().getExperimentType().getID());
		tcProtocolEditor = new TCProtocolEditor(editMode, 
				new TCProtocolController2() {
					@Override
					public TCProtocol getDefaultProtocol() {
						String instrumentTypeId = mExperiment.getInstrumentTypeId();
						int blockTypeId = mExperiment.getPlate().getBlockType().getBlockTypeId();
						TCProtocol defProt = builder.getDefaultTCProtocol(mExperiment.getTCProtocolMode(), mExperiment.
								getChemistryType(), mExperiment.getPlate().getBlockType().getNumOfZones(), 
								instrumentTypeId, blockTypeId);
						defProt.setSampleVolume(tcProtocolEditor.getTCProtocol().getSampleVolume());
						defProt.setZones(tcProtocolEditor.getTCProtocol().getZones());
						defProt.setConstraints(tcProtocolEditor.getTCProtocol().getConstraints());
						return defProt;
					}

					@Override
					public Chemistry getChemistry() {
						return mExperiment.getChemistryType();
					}

					@Override
					public BlockType getBlockType() {
						return mExperiment.getPlate().getBlockType();
					}

					@Override
					public TCProtocolMode getTCProtocolMode() {
						return mExperiment.getTCProtocolMode();
					}}, 
				mExperiment){
			/**
			 * Copy the editor TCProtocol into the experiment
			 */
			@Override
			public void setTCProtocol(TCProtocol tcProtocol) {
				super.setTCProtocol(tcProtocol);
				if (mExperiment != null && !tcProtocol.equals(mExperiment.getTCProtocol()))
					mExperiment.getTCProtocol().copy(tcProtocol);
					
			}
		};

		// The editor starts on the experiment's own protocol object, so the override above makes
		// no copy for this call.
		tcProtocolEditor.setTCProtocol(mExperiment.getTCProtocol());
		
		tcProtocolEditor.getTCEditorPanel().addTCProtocolChangeListener(new PropertyChangeListener() {
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
            	// Sample-volume edits go straight into the experiment's protocol, and only when
            	// the value differs. An equal value leaves that protocol untouched.
            	if (TCProtocol.SAMPLE_VOLUME.equals(evt.getPropertyName())) {
            		double volume = ((Number) evt.getNewValue()).doubleValue();
            		if (mExperiment != null) {
            			TCProtocol prot = mExperiment.getTCProtocol();
            			if (prot != null) {
            				double oldVolume = prot.getSampleVolume();
            				if (oldVolume != volume)
            					prot.setSampleVolume(volume);
            			}
            		}
            	}else {
            		// For any other change, the editor's protocol is passed back through the
            		// overriding setTCProtocol and then copied into the experiment's protocol
            		// explicitly.
            		tcProtocolEditor.setTCProtocol(tcProtocolEditor.getTCProtocol());
        			getExperiment().getTCProtocol().copy(tcProtocolEditor.getTCProtocol());
        			
        			// re-set the stages so that listeners of the protocol see the stages change
        			TCProtocol protocol = getExperiment().getTCProtocol();
        			List<TCStage> listOfStages = protocol.getStages();
        			protocol.clearAllStages();
        			protocol.setStages(listOfStages);
            	}
            }
		});

		// The well-volume limits come from the builder and depend on the plate's block type.
		IWellVolumeConstraints constraints = builder.getWellVolumeConstraint(this.getExperiment().getPlate().getBlockType());
		
		tcProtocolEditor.setWellVolumeConstraints(constraints);
		// The controller is created only after the editor has its protocol, change listener and
		// constraints.
		tcProtocolController = new TCProtocolController(getExperiment(), tcProtocolEditor);
		return tcProtocolEditor;
	}
	
	/**
	 * Reacts only to SAMPLE_VOLUME events from the experiment's protocol, which the constructor
	 * subscribes to. It reloads the editor from that protocol, so it needs tcProtocolEditor, which
	 * exists only after initialize has built the thermal protocol panel.
	 */
	public void propertyChange(PropertyChangeEvent e) {
		if (TCProtocol.SAMPLE_VOLUME.equals(e.getPropertyName())) {			
			if (mExperiment != null) {
				TCProtocol prot = mExperiment.getTCProtocol();
				tcProtocolEditor.setTCProtocol(prot);
			}
		}
	}
	
	public boolean isMeltingCurveExperiment() {
		// True only when the experiment type ID is exactly "MC".
		return getExperiment().getExperimentType().getID().equals("MC");
	}
	
	public boolean isMeltingCurveStageSupported() {
		IExperiment exp = getExperiment();
		// False for a null experiment or for TAQMAN chemistry; true for any other chemistry.
		return exp != null && ! Chemistry.TAQMAN.equals(exp.getChemistryType());
	}
	
	/**
	 * Created on first use from the current experiment and reused afterwards.
	 */
	protected ExperimentPrePostReadDataProvider getPrePostReadDataProvider() {
		if(mPrePostReadDataProvider == null) {
			mPrePostReadDataProvider = new ExperimentPrePostReadDataProvider(getExperiment());
		}
		return mPrePostReadDataProvider;
	}
	
	public TCProtocolEditor getTCProtocolEditor() {
		return tcProtocolEditor;
	}
	
	@Override
	protected void initialize() {

		super.initialize();
		setTheme(UIConstants.SETUP_THEME);
		// Must come before any addCard call, because addCard adds to this pane.
		mContentPane = createContentPane();
		
        StartRunButton startRunButton = new StartRunButton(getExperiment());
        
		titlePanel = new ExperimentTitlePanel(getExperiment(), new JComponent [] {startRunButton});
		
		add(titlePanel, BorderLayout.NORTH);
		add(mContentPane, BorderLayout.CENTER);
		
		JComponent ed = createThermalProtocolContainer();
		
		mPlateInformationPanel = createPlateInformationPanel();
		// Plate information is the first card added, so CardLayout shows it first and
		// getDefaultCard returns it when no default is set.
		this.addCard(PLATE_INFORMATION, PLATE_INFORMATION, "Help.AdvancedSetup.ExperimentProperties", PLATE_INFO_SELECTED, 
				PLATE_INFO_DESELECTED, mPlateInformationPanel);
		
		mSetupWorkspacePanel = createSetupWorkspacePanel();
		Card setupWorkspaceCard = null;
		if (mSetupWorkspacePanel != null) {
			setupWorkspaceCard = addCard(SETUP_WORKSPACE, SETUP_WORKSPACE, "Help.AdvancedSetup.PlateSetup", 
					WELL_SETUP_SELECTED, WELL_SETUP_DESELECTED, mSetupWorkspacePanel);
		}
		this.addCard(THERMAL_PROTOCOL, THERMAL_PROTOCOL, "Help.AdvancedSetup.ThermalProtocol", THERMAL_PROTOCOL_SELECTED, 
				THERMAL_PROTOCOL_DESELECTED, ed);
		
		mPipettingProtocolPanel = createPipettingProtocol();
		if (mPipettingProtocolPanel != null) {
			addCard(PIPETTING_PROTOCOL, PIPETTING_PROTOCOL, "Help.AdvancedSetup.ReactionSetup", 
					REACTION_PROTOCOL_SELECTED, REACTION_PROTOCOL_DESELECTED, mPipettingProtocolPanel);
		}
		mMaterialListPanel = createMaterialListPanel(getExperiment());
		if (mMaterialListPanel != null) {
			addCard(MATERIALS_LIST, MATERIALS_LIST, "Help.AdvancedSetup.MaterialsList", 
					ORDER_MATERIALS_SELECTED, ORDER_MATERIALS_DESELECTED, mMaterialListPanel);
		}
		
		// With an empty plate, or without a workspace card, mDefaultCard stays null and the first
		// card becomes the default.
		if (!getExperiment().getPlate().isEmpty() && setupWorkspaceCard != null) {
			getTitlePanel().setHelpProperty(setupWorkspaceCard.getTitle(), setupWorkspaceCard.getHelpFileHref());
			mDefaultCard = setupWorkspaceCard;
		}
		
		startRunButton.setEditor(tcProtocolEditor.getTCEditorPanel());

		// Uses setEditableHack with the experiment after the start-run button is wired to the
		// editor panel.
		this.tcProtocolEditor.setEditableHack(this.getExperiment());
	}
	
	protected PlateInformationPanel createPlateInformationPanel() {
		// Assigns the field and returns it. initialize then assigns the same object to the field
		// again.
		mPlateInformationPanel = new PlateInformationPanel(getExperiment());
		mPlateInformationPanel.initialize();
		return mPlateInformationPanel;
	}
	
	protected ExperimentTitlePanel getTitlePanel() {
		return titlePanel;
	}
	
	/**
	 * The name is a card title that addCard registered in the content pane. If the layout is not a
	 * CardLayout, nothing happens.
	 */
	private void showCard(String name) {
		LayoutManager layout = mContentPane.getLayout();
		if (layout instanceof CardLayout) {
			CardLayout cardLayout = (CardLayout)mContentPane.getLayout();
			cardLayout.show(mContentPane, name);
		}
	}
	
	/**
	 * Registers the component in the content pane under name and records a matching Card. The
	 * returned Card lets initialize keep the workspace card as the default.
	 */
	private Card addCard(String name, String tooltip, String helpFileHref, Icon selected, Icon deselected,
			JComponent component) {
		mContentPane.add(name, component);
		Card card = new Card(component, name, tooltip, selected, deselected, helpFileHref);
		getCards().add(card);
		return card;
	}
	
	public java.util.List<Card> getCards() {
		if (cards == null) {
			cards = new ArrayList<Card>();
		}
		return cards;
	}
	
	public void displayCard(Card card) {
		String name = card.getTitle();
		
		// The materials list is refreshed each time its card is shown, before the switch.
		if (MATERIALS_LIST.equals(name))
			this.mMaterialListPanel.updateComponent();
		
		showCard(name);
		getTitlePanel().setHelpProperty(name, card.getHelpFileHref());
	}
	
	/**
	 * The order is an explicit default, then the first added card, then null when no card exists.
	 * getCards never returns null, because it creates the list on demand.
	 */
	public Card getDefaultCard() {
		if (mDefaultCard != null) {
			return mDefaultCard;
		}else if (getCards() != null && getCards().size() > 0) {
			return getCards().get(0);
		}
		return null;
	}
	
	protected void setDefaultCard(Card card) {
		mDefaultCard = card;
	}
	
	
	@Override
	protected void unInitialize() {
		super.unInitialize();
		// The workspace panel is uninitialized after the superclass, and only when a subclass
		// supplied one.
		if (getSetupWorkspacePanel() != null) {
			getSetupWorkspacePanel().unInitialize();
		}
	}
}
