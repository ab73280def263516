package com.nortaro.sds.instrument.aztec;

import com.nortaro.sds.platform.instrument.vfs.IInstrumentVFS;
import com.nortaro.sds.platform.instrument2.AbstractInstrument;
import com.nortaro.sds.platform.instrument2.IInstrument;
import com.nortaro.sds.platform.instrument2.IInstrumentFactory;
import com.nortaro.sds.platform.instrument2.InstrumentType;
import com.nortaro.sds.platform.plate.BlockType;

import java.util.HashMap;
import java.util.Map;

/**
 * Base for instrument factories. Concrete subclasses supply the type identity and instance
 * creation; this class builds the shared InstrumentType and applies init parameters to new
 * instruments.
 */
public abstract class AztecInstrumentFactory implements IInstrumentFactory {
	public static final String KEY_COMMAND_PORT_NUMBER =
		"command_port_number";
    public static final String KEY_DEFAULT_INSTRUMENT_TEMPLATE = 
		"default_instrument_template";
    public static final String KEY_DEFAULT_INSTRUMENT_SCAN_PROFILE = 
		"default_instrument_profile";
	public static final String KEY_SOCKET_TIMEOUT =
		"socket_timeout";
	public static final String KEY_CACHE_IMAGES =
		"cache_images";

	/**
	 * Filled in by the constructor through the abstract getters, which run before the subclass's
	 * own field initializers. Overrides must therefore return values that do not depend on
	 * subclass instance fields.
	 */
	protected InstrumentType mInstrumentType = new InstrumentType();
	protected Map mFactoryInitParams;

	/**
	 * Creates a new AztecInstrumentFactory object.
	 */
	public AztecInstrumentFactory() {
		// Set the properties the factory will share
		mInstrumentType.setID(getInstrumentTypeID());
		mInstrumentType.setName(getInstrumentTypeName());
		mInstrumentType.setSupportedBlockTypes(
			getSupportedBlockTypes());
        mInstrumentType.setShortName(getInstrumentShortName());
        mInstrumentType.setDefaultFilterNames(
            getDefaultFilterNames());
    }

	/**
	 * Returns the specific id key of this factory, which must be defined in an
	 * concrete implementation of the factory.
	 *
	 * @return the id key defined in an concrete implementation of a factory.
	 */
	public abstract String getInstrumentTypeID();

	/**
	 * Returns the name key of this factory, which must be defined in an
	 * concrete implementation of the factory.
	 *
	 * @return the name key defined in an concrete implementation of a factory.
	 */
	public abstract String getInstrumentTypeName();

	/**
	 * Returns the short name, which gets used for labels in the UI.
	 * 
	 * @return the name, to be displayed in menus and buttons.
	 */ 
	public abstract String getInstrumentShortName();

        /**
         * Returns an array of acceptable block types for all concrete
         * implementations of the factory.
         *
         * @return an array of acceptable block types for all concrete
         * implementations of the factory
         */
        public abstract BlockType[] getSupportedBlockTypes();    
        
        /**
         * Returns an array of acceptable filter names for all concrete
         * implementations of the factory.
         *
         * @return an array of acceptable filter names for all concrete
         * implementations of the factory
         */
        public abstract String[] getDefaultFilterNames();
    
	/**
	 * Returns the InstrumentType of the factory. The InstrumentType represents
	 * an instrument type's properties.
	 *
	 * @return the InstrumentType represents an instrument type's properties.
	 */
	public InstrumentType getInstrumentType() {	
		return mInstrumentType;
	}

	/**
	 * Returns a new instrument with the specified <code>instrumentParams</code>.
	 *
	 * @param instrumentParams required information to create the instrument
	 * @return a new instrument with the specified <code>instrumentParams</code>.
	 */
	public abstract IInstrument newInstrument(Map instrumentParams);

	/**
	 * Initializes the factory with the specified initialization parameters
	 * <code>initParams</code>.
	 *
	 * @param initParams required parameters to initialize the factory
	 */
	public void initFactory(Map initParams) {
		// Keeps a private copy of the parameters, so later changes to the caller's map are not
		// seen. A null map throws from putAll.
		mFactoryInitParams = new HashMap();
		mFactoryInitParams.putAll(initParams);
	}

	/**
	 * Returns an instance of the specified instrument name.
	 *
	 * @param instrumentName the instrument name
	 * @return an instance of the specified instrument name.
	 */
	public abstract IInstrumentVFS getInstrument(String instrumentName);

	/**
	 * Returns an instance of this factory.
	 *
	 * @return an instance of this factory
	 */
	public abstract AztecInstrumentFactory getInstance();

	/**
	 * Initializes a new empty instrument.
	 *
	 * @param inst a new empty instrument
	 */
	protected void initializeNewInstrument(AbstractInstrument inst) {
		// Requires initFactory to have run, since the parameters are read from mFactoryInitParams.
		// Each value must be a String or absent; an absent key sets a null property.
		inst.setName("localhost");

		// Every instrument set up here is passed the same InstrumentType object.
		inst.setType(getInstrumentType());

		// Set the full list of relevant instrument properties
		inst.setProperty(KEY_COMMAND_PORT_NUMBER,
			(String) mFactoryInitParams.get(KEY_COMMAND_PORT_NUMBER));

		inst.setProperty(KEY_SOCKET_TIMEOUT,
			(String) mFactoryInitParams.get(KEY_SOCKET_TIMEOUT));

		inst.setProperty(KEY_CACHE_IMAGES,
			(String) mFactoryInitParams.get(KEY_CACHE_IMAGES));

        inst.setProperty(KEY_DEFAULT_INSTRUMENT_TEMPLATE,
            (String) mFactoryInitParams.get(KEY_DEFAULT_INSTRUMENT_TEMPLATE));

        // The scan profile is always "normal"; init parameters are not consulted for it.
        inst.setProperty(KEY_DEFAULT_INSTRUMENT_SCAN_PROFILE,
			"normal");    
	}
}
