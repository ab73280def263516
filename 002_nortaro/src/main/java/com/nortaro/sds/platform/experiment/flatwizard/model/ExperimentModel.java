/*
 * Holds the settings an experiment wizard collects, and reports each change to
 * java.util.Observable observers by passing a key string that names the changed property.
 * Registered instrument types are read once per class load from a Spring context. Each instance
 * maps their IDs to block types and picks its starting instrument type from a user preference.
 * Changing the instrument type leads to a block type change, which writes the block ID and zone
 * count into the single TC protocol the model owns. Changing the name rewrites the purchase
 * order's shopping basket name. Subclasses supply the experiment type, defaults, validator and
 * sample-count handling.
 */
package com.nortaro.sds.platform.experiment.flatwizard.model;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.chemistry.Chemistry;
import com.nortaro.sds.platform.event.IEventSource;
import com.nortaro.sds.platform.experiment.OrderMaterial;
import com.nortaro.sds.platform.experiment.PurchaseOrder;
import com.nortaro.sds.platform.experiment.service.IExperimentBuilder;
import com.nortaro.sds.platform.experiment.service.IExperimentTypeManager;
import com.nortaro.sds.platform.experimentworkflow.BiologicalReplicateGroup;
import com.nortaro.sds.platform.framework.Application;
import com.nortaro.sds.platform.i18n.I18nHelper;
import com.nortaro.sds.platform.instrument2.IInstrumentManager;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.plate.BlockType;
import com.nortaro.sds.platform.plate.PlateType;
import com.nortaro.sds.platform.portal.ShoppingBasketNameUtil;
import com.nortaro.sds.platform.prefs.SDSPreferences;
import com.nortaro.sds.platform.sample.ISample;
import com.nortaro.sds.platform.tcprotocol.TCProtocol;
import com.nortaro.sds.platform.tcprotocol.TCProtocolMode;
import com.nortaro.sds.platform.tcprotocol.TCStage;
import com.nortaro.sds.platform.tcprotocol.TCStageFlag;
import com.nortaro.sds.platform.tcprotocol.xml.TCXmlUtil;
import com.nortaro.sds.platform.tools.ExperimentName;
import com.nortaro.sds.platform.validation.IValidationCapable;
import com.nortaro.sds.spring.SDSApplicationContextFactory;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * Every notifying setter calls setChanged before notifyObservers, because Observable delivers
 * nothing unless its changed flag is set. The argument passed is one of the key constants below.
 */
public abstract class ExperimentModel extends Observable implements IValidationCapable
{
    /**
     * Must stay above DEFAULT_NAME. Static initializers run in textual order, so the helper would
     * still be null when DEFAULT_NAME is computed if this line came later.
     */
    private static I18nHelper i18nHelper = new I18nHelper(ExperimentModel.class);
    public static final String DEFAULT_NAME = i18nHelper.getMessage("ExperimentModel.DEFAULT_NAME");

    /**
     * Built once, when the class loads, and shared by all instances. INSTRUMENT_TYPE_DEFAULT below
     * reads this array, so this declaration must stay above it.
     */
    private static InstrumentType[] sInstrumentTypes =
            ((IInstrumentManager) SDSApplicationContextFactory.buildContext().getBean("instrumentManager"))
                    .getRegisteredInstrumentTypes();

    /**
     * Preference node and key under which the user's default instrument type ID is read in
     * initInstrumentType.
     */
    private static final String NODE_INSTRUMENT = "instrument";
    private static final String DEFAULT_INSTRUMENT_TYPE = "default-instrument-type";

    /**
     * Fallback instrument type ID when the preference is absent: the first registered type, or the
     * empty string when none are registered. For example, with types [A, B] the fallback is A's
     * ID.
     */
    private static final String INSTRUMENT_TYPE_DEFAULT = (sInstrumentTypes != null && sInstrumentTypes.length != 0) ? sInstrumentTypes[0].getID() : "";


    // ------------------------------------------------------------------------
    // constants
    // ------------------------------------------------------------------------
    public static final String COLUMNS_FIRST = I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.COLUMNS_FIRST");
    /**
     * These values are localized message texts, so they differ by locale. Compare orientation,
     * grouping and NTC placement against these constants, not literal strings.
     */
    public static final String ROWS_FIRST = I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.ROWS_FIRST");
    public static final String UPPER_LEFT = I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.UPPER_LEFT");
    public static final String LOWER_RIGHT = I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.LOWER_RIGHT");
    public static final String TASK = I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.TASK");

    /**
     * The keys below are the notifyObservers arguments. Wrapping a key in new String gives it its
     * own object, so it stays distinct by identity even if two messages share the same text.
     * KITS_KEY, EXPERIMENT_TYPE, SHOPPING_LIST_KEY, ORDER_MATERIAL_LIST_KEY and PURCHASE_ORDER_KEY
     * are not wrapped this way.
     */
    public static final String NAME_KEY = new String(I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.NAME_KEY"));
    public static final String DESCRIPTION_KEY = new String(I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.DESCRIPTION_KEY"));
    public static final String OPERATOR_KEY = new String(I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.OPERATOR_KEY"));
    public static final String BARCODE_KEY = new String(I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.BARCODE_KEY"));
    public static final String CHEMISTRY_KEY = new String(I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.CHEMISTRY_KEY"));
    public static final String SAMPLE_MATERIAL_TYPE_KEY = new String(I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.SAMPLE_MATERIAL_TYPE_KEY"));
    public static final String BLOCK_TYPE_KEY = new String(I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.BLOCK_TYPE_KEY"));
    public static final String SAMPLES_KEY = new String(I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.SAMPLES_KEY"));
    public static final String SAMPLE_COUNT_KEY = new String(I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.SAMPLE_COUNT_KEY"));
    public static final String BIOGROUPS_KEY = new String(I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.BIOGROUPS_KEY"));
    public static final String BIOGROUP_COUNT_KEY = new String(I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.BIOGROUP_COUNT_KEY"));
    public static final String NTC_REPLICATE_KEY = new String(I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.NTC_REPLICATE_KEY"));
    public static final String ORIENTATION_KEY = new String(I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.ORIENTATION_KEY"));
    public static final String GROUPING_KEY = new String(I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.GROUPING_KEY"));
    public static final String NTC_PLACEMENT_KEY = new String(I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.NTC_PLACEMENT_KEY"));
    public static final String DESIRED_VOLUME_KEY = new String(I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.DESIRED_VOLUME_KEY"));
    public static final String DESIRED_VOLUME_UNITS_KEY = new String(I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.DESIRED_VOLUME_UNITS_KEY"));
    public static final String KITS_KEY = I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.KITS_KEY");
    public static final String CLASSIFICATION_KEY = new String(I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.CLASSIFICATION_KEY"));
    public static final String WELL_COUNT_KEY = new String(I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.WELL_COUNT_KEY"));
    public static final String INSTRUMENT_TYPE_KEY = new String(I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.INSTRUMENT_TYPE_KEY"));
    public static final String EXPERIMENT_TYPE = I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.EXPERIMENT_TYPE");
    public static final String SHOPPING_LIST_KEY = I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.SHOPPING_LIST_KEY");
    public static final String ORDER_MATERIAL_LIST_KEY = I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.ORDER_MATERIAL_LIST_KEY");
    public static String PURCHASE_ORDER_KEY = I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.PURCHASE_ORDER_KEY");

    /**
     * Sent when the owned protocol's contents are replaced, and when the protocol mode is set.
     */
    public static final String TC_PROTOCOL_KEY = new String(I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.TC_PROTOCOL_KEY"));
    public static final String TCP_MODE_KEY = new String(I18nHelper.getMessage(ExperimentModel.class, "ExperimentModel.TCP_MODE_KEY"));

    // Attributes
    private String name;
    private String operator;
    private String barcode;
    private String sampleMaterialType;
    /**
     * Raw list; setKits stores it without notifying observers.
     */
    private List kits;
    private List<ISample> samples;
    /**
     * Starts empty. It can later be set to null, in which case getBiologicalGroups recreates an
     * empty list.
     */
    private List<BiologicalReplicateGroup> biologicalGroups = new ArrayList<BiologicalReplicateGroup>();
    private List shoppingList;
    /**
     * Starts empty. addOrderMaterialList appends to it directly, so it must not be null when that
     * method runs.
     */
    private List<OrderMaterial> mOrderMaterialList = new ArrayList<OrderMaterial>();
    private double desiredVolume;
    private String desiredVolumeUnits;
    private String description;
    private BlockType mBlockType;
    private String mInstrumentTypeId;

    /**
     * Starting choices for plate layout: rows first, group by task, NTCs upper left.
     */
    private String orientation = ROWS_FIRST;
    private String grouping = TASK;
    private String ntcPlacement = UPPER_LEFT;
    /**
     * NTC replicate count; 0 until set.
     */
    private int ntcCount;
    protected Chemistry chemistry;
    private ExperimentTypeClassification mClassification;
    /**
     * Stored mode. getTCProtocolMode reports Standard instead of this value unless fast mode is
     * supported.
     */
    protected TCProtocolMode mTCProtocolMode = TCProtocolMode.DEFAULT;
    /**
     * The one protocol object this model ever holds. setTCProtocol copies into it rather than
     * replacing it, so the listener attached in the constructor stays registered.
     */
    private final TCProtocol mTCProtocol = ModelFactory.newTCProtocol();
    /**
     * Created lazily by getPurchaseOrder and can be reset to null through setPurchaseOrder.
     */
    private PurchaseOrder mPurchaseOrder;
    /**
     * Created once by getTCProtocolVolumeChangedListener and reused after that.
     */
    private PropertyChangeListener volumeChangedListener;
    /**
     * Per-instance map from instrument type ID to that type's current block type, filled by
     * initInstrumentType.
     */
    private Map<String, BlockType> instrumentMap = new HashMap<String, BlockType>();

    /**
     * The name is assigned directly, not through setName, so construction neither notifies
     * observers nor touches the purchase order. initDefaults is not called here.
     */
    public ExperimentModel()
    {
        super();
        ((IEventSource) mTCProtocol).addNestedPropertyChangeListener(getTCProtocolVolumeChangedListener());
        name=ExperimentName.suggest();
        initInstrumentType();
    }

    /**
     * Fields are assigned directly, not through setBlockType, so the TC protocol's block ID and
     * zones are not set during construction. If the preferred ID is missing from the map,
     * mBlockType stays null.
     */
    private void initInstrumentType()
    {
        for (int x = 0; x < sInstrumentTypes.length; x ++)
        {
        	instrumentMap.put(sInstrumentTypes[x].getID(), sInstrumentTypes[x].getCurrentBlockType());
        }
        // Returns the stored preference if there is one, otherwise INSTRUMENT_TYPE_DEFAULT.
        mInstrumentTypeId = SDSPreferences.getUserPreference(NODE_INSTRUMENT, DEFAULT_INSTRUMENT_TYPE, INSTRUMENT_TYPE_DEFAULT);
        mBlockType = instrumentMap.get(mInstrumentTypeId); 
    }

    /**
     * can be null
     *
     * @param aBarcode the barcode
     */
    public void setBarcode(String aBarcode)
    {
        this.barcode = aBarcode;
        setChanged();
        notifyObservers(BARCODE_KEY);
    }

    /**
     * can be null
     *
     * @return barcode
     */
    public String getBarcode()
    {
        return barcode;
    }

    /**
     * can be null
     *
     * @param aChemistry the chemistry
     */
    public void setChemistry(Chemistry aChemistry)
    {
        this.chemistry = aChemistry;
        setChanged();
        notifyObservers(CHEMISTRY_KEY);
    }

    /**
     * can be null
     *
     * @return the chemistry
     */
    public Chemistry getChemistry()
    {
        return chemistry;
    }

    /**
     * can be null
     *
     * @return description
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * @param aVolume the desired volume in micro liters
     */
    public void setDesiredVolume(double aVolume)
    {
        // Stored as given, with no range check. Sample volume changes inside the TC protocol also
        // send DESIRED_VOLUME_KEY, through the listener, without updating this field.
        desiredVolume = aVolume;
        setChanged();
        notifyObservers(DESIRED_VOLUME_KEY);
    }

    /**
     * @return the desired volume in micro liters
     */
    public double getDesiredVolume()
    {
        return desiredVolume;
    }

    /**
     * Subclasses fill in their own defaults. Nothing in this class calls it.
     */
    public abstract void initDefaults();    

    /**
     * @return the units of the desired volume
     */
    public String getDesiredVolumeUnits()
    {
        return desiredVolumeUnits;
    }

    /**
     * @param aUnits the units of the desired volume
     */
    public void setDesiredVolumeUnits(String aUnits)
    {
        desiredVolumeUnits = aUnits;
        setChanged();
        notifyObservers(DESIRED_VOLUME_UNITS_KEY);
    }

    /**
     * can be null, each element is of Kit type
     *
     * @param someKits the kits
     */
    public void setKits(List someKits)
    {
        // Observers are not notified here, and getKitsAsOrderMaterial does not read this field.
        kits = someKits;
   }

    /**
     * can be null, each element is of kit type
     *
     * @return the kits
     */
    public List getKits()
    {
        return kits;
    }
    
    /**
     * @return A List of Order Materials generated from the Kits bean.
     */
    public List<OrderMaterial> getKitsAsOrderMaterial()
    {
        // Kits come from ReagentKitFactory for this model, not from the kits field. Each element
        // is cast to Kit and copied field by field into a new OrderMaterial. A null result from
        // the factory yields an empty list.
        List aKits = ReagentKitFactory.GetInstance().getKits(this);
        List <OrderMaterial> kitMaterials = new ArrayList<OrderMaterial>();
        if (aKits != null) 
        {
            Iterator itKits = aKits.iterator();
            Kit kit;
            OrderMaterial mat;
            while (itKits.hasNext())
            {
                kit = (Kit) itKits.next();
        		mat = new OrderMaterial();
        		mat.setMaterialDescription(kit.getDescription());
        		mat.setMaterialName(kit.getName());
        		mat.setMaterialPartNumber(kit.getPartId());
        		mat.setUrl(kit.getHref());
        		mat.setMaterialImage(kit.getIcon());
        		mat.setType(kit.getType());
        		kitMaterials.add(mat);
            }
        } 
        return kitMaterials;
    }

    /**
     * must not be null
     *
     * @param aName the experiment name
     */
    public void setName(String aName)
    {
        // updatePurchaseOrder runs first, and setPurchaseOrder notifies on its own. Observers
        // therefore receive PURCHASE_ORDER_KEY before NAME_KEY on every rename.
        name = aName;
        updatePurchaseOrder(aName, getExperimentType());
        setChanged();
        notifyObservers(NAME_KEY);
    }

    /**
     * Passes the current order, which may have just been created, back through setPurchaseOrder.
     * PURCHASE_ORDER_KEY is therefore sent even when the order object is unchanged.
     */
    protected void updatePurchaseOrder(String aName, String expType)
    {
        setPurchaseOrder(getPurchaseOrderFor(aName, expType));
    }

    /**
     * Always returns the order from getPurchaseOrder. Its basket name follows the experiment name
     * only while the order is new and the name has not been changed through the text field.
     */
    private PurchaseOrder getPurchaseOrderFor(String aName, String expType)
    {
        // If the order is new and 'shoppingBasketNameChangedByTextField' remains untouched.
        // set the 'shoppingBasketName' according to the experiment name.
        if ( getPurchaseOrder().isNew() &&
                (! getPurchaseOrder().isChangedByTextField()))
        {
            String reconstructedName = ShoppingBasketNameUtil.getReconstructedShoppingBasketName(aName);
            getPurchaseOrder().setShoppingBasketName(reconstructedName);
        }
        return getPurchaseOrder();
    }

    /**
     * must not be null
     *
     * @return the experiment name
     */
    public String getName()
    {
        return name;
    }

    /**
     * can be null
     *
     * @param anOperator the operator
     */
    public void setOperator(String anOperator)
    {
        operator = anOperator;
        setChanged();
        notifyObservers(OPERATOR_KEY);
    }

    /**
     * can be null
     *
     * @return the operator
     */
    public String getOperator()
    {
        return operator;
    }

    /**
     * can be null, <code>ROWS_FIRST</code> or <code>COLUMNS_FIRST</code>
     *
     * @param anOrientation the plate orientation
     */
    public void setOrientation(String anOrientation)
    {
        orientation = anOrientation;
        setChanged();
        notifyObservers(ORIENTATION_KEY);
    }

    /**
     * can be null, <code>ROWS_FIRST</code> or <code>COLUMNS_FIRST</code>
     *
     * @return the plate orientation
     */
    public String getOrientation()
    {
        return orientation;
    }

    /**
     * can not be null
     *
     * @return the plate type
     */
    public PlateType getPlateType()
    {
        // Requires a block type. If the preferred or selected instrument ID had no map entry,
        // mBlockType is null and this dereference throws.
        return mBlockType.getPlateType();
    }

    /**
     * Subclasses decide how a count becomes sample entries. getSampleCount reads the list size,
     * not a stored count.
     */
    public abstract void setSampleCount(int aCount);


    /**
     * --- this derived in getSamples() ---
     *
     * @return the sample count
     */
    public int getSampleCount()
    {
        // getSamples never returns null, so an empty or unset list counts as 0.
        return getSamples() == null ? 0 : getSamples().size();
    }

    /**
     * --- this derived in getBiologicalGroups() ---
     *
     * @return the biological group count
     */
    public int getBioGroupCount()
    {
        return getBiologicalGroups() == null ? 0 : getBiologicalGroups().size();
    }

    /**
     * can be null
     *
     * @param aMaterialType the sample material type
     */
    public void setSampleMaterialType(String aMaterialType)
    {
        sampleMaterialType = aMaterialType;
        setChanged();
        notifyObservers(SAMPLE_MATERIAL_TYPE_KEY);
    }

    /**
     * can be null
     *
     * @return the sample type
     */
    public String getSampleMaterialType()
    {
        return sampleMaterialType;
    }

    /**
     * May store null; getSamples replaces a null with a new empty list the next time it is read.
     */
    public void setSamples(List<ISample> theSamples)
    {
        samples = theSamples;
        setChanged();
        notifyObservers(SAMPLES_KEY);
    }

    public void setBiologicalGroups(List<BiologicalReplicateGroup> aList)
    {
        biologicalGroups = aList;
        setChanged();
        notifyObservers(BIOGROUPS_KEY);
    }

    /**
     * never null, each element is of sample type
     *
     * @return a list of samples
     */
    public List<ISample> getSamples()
    {
        // Lazily replaces a null list, so callers can add to the returned list directly.
        if (samples == null)
            samples = new ArrayList<ISample>();

        return samples;
    }

    /**
     * never null, each element is of biological replicate group type
     *
     * @return a list of biological replicate groups
     */
    public List<BiologicalReplicateGroup> getBiologicalGroups()
    {
        if (biologicalGroups == null)
            biologicalGroups = new ArrayList<BiologicalReplicateGroup>();

        return biologicalGroups;
    }

    /**
     * can be null, Each element is of OrderMaterial type
     */
    public void setOrderMaterialList(List<OrderMaterial> orderMaterialList)
    {
        mOrderMaterialList = orderMaterialList;
        setChanged();
        notifyObservers(ORDER_MATERIAL_LIST_KEY);
    }

    /**
     * must not be null, Each element is of OrderMaterial type
     */
    public void addOrderMaterialList(List<OrderMaterial> newMat)
    {
        // Skips materials the list already contains, judged by equals. The loop is quadratic in
        // list sizes. Observers are notified even when nothing was added. The current list must be
        // non-null and modifiable.
        for (OrderMaterial om : newMat)
        {
            if (!mOrderMaterialList.contains(om))
                mOrderMaterialList.add(om);
        }
        setChanged();
        notifyObservers(ORDER_MATERIAL_LIST_KEY);
    }

    /**
     * Each element is of OrderMaterial type
     */
    public List<OrderMaterial> getOrderMaterialList()
    {
        // Returns the live list. Changes callers make through it do not notify observers.
        return mOrderMaterialList;
    }

    /**
     * can be null
     *
     * @param aList the shopping list
     */
    public void setShoppingList(List aList)
    {
        shoppingList = aList;
        setChanged();
        notifyObservers(SHOPPING_LIST_KEY);
    }

    /**
     * can be null
     *
     * @return the shopping list
     */
    public List getShoppingList()
    {
        return shoppingList;
    }


    /**
     * Abstract; each subclass supplies its own value.
     */
    public abstract String getType();

    /**
     * can be null
     *
     * @return the sample group by type
     */
    public String getGrouping()
    {
        return grouping;
    }

    /**
     * can be null
     *
     * @param aGrouping the sample group by type
     */
    public void setGrouping(String aGrouping)
    {
        this.grouping = aGrouping;
        setChanged();
        notifyObservers(GROUPING_KEY);
    }

    /**
     * can be null, <code>UPPER_LEFT</code> or <code>LOWER_RIGHT</code>
     *
     * @param aPlacement NTC placement
     */
    public void setNtcPlacement(String aPlacement)
    {
        this.ntcPlacement = aPlacement;
        setChanged();
        notifyObservers(NTC_PLACEMENT_KEY);
    }

    /**
     * can be null, <code>UPPER_LEFT</code> or <code>LOWER_RIGHT</code>
     *
     * @return NTC placement
     */
    public String getNtcPlacement()
    {
        return ntcPlacement;
    }

    /**
     * @param aCount NTC replicate count
     */
    public void setNtcReplicateCount(int aCount)
    {
        this.ntcCount = aCount;
        setChanged();
        notifyObservers(NTC_REPLICATE_KEY);
    }

    /**
     * @return NTC replicate count
     */
    public int getNtcReplicateCount()
    {
        return ntcCount;
    }

    /**
     * can be null.
     *
     * @return the block type of the current instrument type.
     */
    public BlockType getBlockType()
    {
        return mBlockType;
    }

    /**
     * A null block type is stored silently: the protocol is left as it was and observers are not
     * told. A non-null one pushes its block ID and zone count into the owned protocol before
     * BLOCK_TYPE_KEY is sent.
     */
    public void setBlockType(BlockType aBlockType)
    {
    	mBlockType = aBlockType;
    	if (mBlockType != null)
    	{
    		TCProtocol p = getTCProtocol();
    		if (p != null)
    		{
    			p.setBlockID(mBlockType.getBlockTypeId());
    			p.setZones(mBlockType.getNumOfZones());
    		}
    		setChanged();
    		notifyObservers(BLOCK_TYPE_KEY);
    	}
    }

    /**
     * Used by setName for the purchase order and, through the experiment type manager, to choose
     * the builder for default protocols.
     */
    public abstract String getExperimentType();

    public ExperimentTypeClassification getClassification()
    {
        return mClassification;
    }

    /**
     * A null argument is ignored and the previous classification is kept, with no notification.
     */
    public void setClassification(ExperimentTypeClassification aClassification)
    {
        if (aClassification != null)
        {
            mClassification = aClassification;
            setChanged();
            notifyObservers(CLASSIFICATION_KEY);
        }
    }

    /**
     * @return the TCPMode.
     */
    public TCProtocolMode getTCProtocolMode()
    {
        // In this class isFastModeSupported returns false, so a stored Fast mode is reported as
        // Standard. Subclasses that override it get the stored value back.
        return isFastModeSupported() ? mTCProtocolMode : TCProtocolMode.Standard;
    }

    /**
     * @param aTCPMode the TCPMode.
     */
    public void setTCProtocolMode(TCProtocolMode aTCPMode)
    {
        // Uses the argument directly, not getTCProtocolMode, to load the default protocol.
        // Observers receive TC_PROTOCOL_KEY, if the contents changed, before TCP_MODE_KEY. Needs a
        // block type, because the protocol lookup dereferences it.
        mTCProtocolMode = aTCPMode;
        setTCProtocol(getDefaultTCProtocol(getExperimentType(), aTCPMode));
        setChanged();
        notifyObservers(TCP_MODE_KEY);
    }

    /**
     * @return the TCProtocol, with its type kept in line with the instrument type.
     */
    public TCProtocol getTCProtocol()
    {
        // Brings the protocol's type in line with the instrument type lazily, on read and without
        // notification. A null instrument ID sets the type to null.
        String instruType = mTCProtocol.getType();
        if (instruType == null || !instruType.equals(mInstrumentTypeId))
            mTCProtocol.setType(mInstrumentTypeId);
        return mTCProtocol;
    }

    /**
     * Sets the TC Protocol.
     *
     * @param protocol the protocol
     */
    public void setTCProtocol(TCProtocol protocol)
    {
        // Null, or a protocol equal to the current one, changes nothing and sends no notification.
        // Otherwise the contents are copied into the owned instance.
        if (protocol != null && !mTCProtocol.equals(protocol))
        {
            mTCProtocol.copy(protocol);
            setChanged();
            notifyObservers(TC_PROTOCOL_KEY);
        }
    }

    /**
     * Forwards a sample-volume change inside the protocol as DESIRED_VOLUME_KEY. Every other
     * property is ignored. The constructor registers it once as a nested listener.
     */
    private PropertyChangeListener getTCProtocolVolumeChangedListener()
    {
        if (volumeChangedListener == null)
        {
            volumeChangedListener = new java.beans.PropertyChangeListener()
            {
                public void propertyChange(java.beans.PropertyChangeEvent evt)
                {
                    String property = evt.getPropertyName();
                    if (TCProtocol.SAMPLE_VOLUME.equals(property))
                    {
                        setChanged();
                        notifyObservers(DESIRED_VOLUME_KEY);
                    }
                }
            };
        }
        return volumeChangedListener;
    }

    protected TCStage getDefaultTCStage(String fileName, TCStageFlag type)
    {
        // The given file name is replaced by the one Application resolves for this instrument
        // type, stage flag and chemistry. The stage of that flag is then taken from the protocol
        // loaded from that XML file.
        fileName = Application.getInstance().getDefaultStageFileName(mInstrumentTypeId, type, fileName, getChemistry());
        return TCXmlUtil.getInstance().loadTCPFromXMLFile(fileName).getStage(type);
    }

    /**
     * Looks up the builder for the experiment type from a freshly built Spring context on every
     * call. Requires a non-null block type for its zone count and block ID.
     */
    protected TCProtocol getDefaultTCProtocol(String aExpType, TCProtocolMode aTCProtocolMode)
    {
        IExperimentTypeManager mgr = (IExperimentTypeManager) SDSApplicationContextFactory.buildContext().getBean("experimentTypeManager");
        IExperimentBuilder builder = mgr.getExperimentBuilder(aExpType);
        return builder.getDefaultTCProtocol(aTCProtocolMode, chemistry, getBlockType().getNumOfZones(),
        mInstrumentTypeId, mBlockType.getBlockTypeId());
    }

    /**
     * can be null.
     *
     * @return the default TCProtocol based on the experiment type, mode and chemistry.
     */
    public TCProtocol getDefaultTCProtocol()
    {
        // Uses the effective mode, so Fast falls back to Standard when fast mode is unsupported.
        return getDefaultTCProtocol(getExperimentType(), getTCProtocolMode());
    }

    public void setDescription(String desc)
    {
        description = desc;
        setChanged();
        notifyObservers(DESCRIPTION_KEY);
    }

    /**
     * MUST not be null.
     *
     * @return a validation manager to validate in one level. Must not be null.
     */
    public abstract IValidationCapable getValidator();

    /**
     * Accepts null; the next getPurchaseOrder call then creates a fresh order.
     */
    public void setPurchaseOrder(PurchaseOrder purchaseOrder)
    {
        mPurchaseOrder = purchaseOrder;
        setChanged();
        notifyObservers(PURCHASE_ORDER_KEY);
    }

    /**
     * Lazy-loading the bean
     */
    public PurchaseOrder getPurchaseOrder()
    {
        // A new order gets a basket name built from the current experiment name, which the
        // constructor always sets, and an empty line item list.
        if (mPurchaseOrder == null)
        {
            mPurchaseOrder = new PurchaseOrder();
            // If the order is new and 'shoppingBasketNameChangedByTextField' remains untouched.
            // set the 'shoppingBasketName' according to the experiment name.
            if ( ! mPurchaseOrder.isChangedByTextField())
            {
                String reconstructedName = ShoppingBasketNameUtil.getReconstructedShoppingBasketName(getName());
                mPurchaseOrder.setShoppingBasketName(reconstructedName);
            }
            mPurchaseOrder.setLineItemList(new ArrayList<>());
        }
        return mPurchaseOrder;
    }

    public String getInstrumentTypeId()
    {
        return mInstrumentTypeId;
    }

    public void setInstrumentTypeId(String aInstrumentTypeId)
    {
        // INSTRUMENT_TYPE_KEY goes out before the block type is updated, so observers reacting to
        // it still see the old block type. An ID with no map entry leaves the block type null, and
        // no BLOCK_TYPE_KEY is sent. The new ID is not written back to preferences.
        mInstrumentTypeId = aInstrumentTypeId;
        setChanged();
        notifyObservers(INSTRUMENT_TYPE_KEY);
        updateBlockType();
    }

    public void updateBlockType()
    {
    	// A null instrument ID leaves the current block type unchanged.
    	if (mInstrumentTypeId != null)
    	{
    		setBlockType(instrumentMap.get(mInstrumentTypeId));
    	}
    }
    
    protected TCProtocolMode getDefaultProtocolMode()
    {
        // Fast is chosen only when fast mode is supported and the block type lists Fast among its
        // modes. For example, modes [Standard, Fast] give Fast at index 1 and the loop stops
        // there. Otherwise the result is Standard.
        TCProtocolMode defaultTCProtocolMode = TCProtocolMode.Standard;
        if (this.isFastModeSupported() && mBlockType != null)
        {
            TCProtocolMode[] supportedProtocolModes = mBlockType.getSupportedTCProtocolModes();
            if (supportedProtocolModes != null)
            {
                for (int i = 0; i < supportedProtocolModes.length; i++)
                {
                    if (supportedProtocolModes[i].equals(TCProtocolMode.Fast))
                    {
                        defaultTCProtocolMode = TCProtocolMode.Fast;
                        break;
                    }
                }

            }
        }

        return defaultTCProtocolMode;
    }
    
    /**
     * @return false by default; fast mode is not supported.
     */
    public boolean isFastModeSupported()
    {
        // Subclasses override this to let getTCProtocolMode and getDefaultProtocolMode report
        // Fast.
        return false;
    }
}
