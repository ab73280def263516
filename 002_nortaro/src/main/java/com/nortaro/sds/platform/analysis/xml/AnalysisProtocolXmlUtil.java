/*
 * Converts an analysis protocol to and from an XML document through JAXB binding classes, using
 * one shared instance for both directions. On write, writeToStream calls toXML, which turns every
 * default and non-default settings object into typed name/value entries and appends each analysis
 * flag as its own list of values, then marshals the tree. On read, readFromStream unmarshals the
 * tree, and fromXML rebuilds settings maps, files each one as default or per-type settings, then
 * recreates the flags as beans from a Spring context. String arrays and maps are written as
 * delimited strings by getCompositeString and parsed back by the two fromComposite helpers.
 */
package com.nortaro.sds.platform.analysis.xml;

import com.nortaro.sds.platform.ModelFactory;
import com.nortaro.sds.platform.analysis.AnalysisProtocol;
import com.nortaro.sds.platform.analysis.AnalysisSettingsViewProxy;
import com.nortaro.sds.platform.analysis.BooleanFlagCriteria;
import com.nortaro.sds.platform.analysis.DetectorSettingsFactory;
import com.nortaro.sds.platform.analysis.FlagCriteria;
import com.nortaro.sds.platform.analysis.IAnalysisFlag;
import com.nortaro.sds.platform.analysis.IAnalysisProtocol;
import com.nortaro.sds.platform.analysis.IAnalysisSettings;
import com.nortaro.sds.platform.analysis.ISettingMap;
import com.nortaro.sds.platform.analysis.NumericFlagCriteria;
import com.nortaro.sds.platform.analysis.SettingMap;
import com.nortaro.sds.platform.persistence.DocumentParsingException;
import com.nortaro.sds.platform.persistence.PersistenceException;
import com.nortaro.sds.platform.util.BaseXmlUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import org.springframework.context.ApplicationContext;

public class AnalysisProtocolXmlUtil extends BaseXmlUtil{
		
	/**
	 * Type tags written into each value item's type attribute and matched again by
	 * initSettingValue when reading; a tag changed here no longer matches files already written
	 * with the old tag, and initSettingValue rejects it.
	 */
	private static final String TYPE_STRING="String";
	private static final String TYPE_STRING_ARRAY="StringArray";
	private static final String TYPE_BOOLEAN="Boolean";
	private static final String TYPE_INT="Integer";
	private static final String TYPE_DOUBLE="Double";
	private static final String TYPE_FLOAT="Float";
    /**
     * Created lazily on the first getInstance call and returned by every later call.
     */
    private static AnalysisProtocolXmlUtil soleInstance;
    
    private static final String CONTEXT_PATH=AnalysisProtocolXmlUtil.class.getPackage().getName();
    private ObjectFactory objFactory;
    
	/**
	 * Separators for composite strings: KEY_DELIMITER goes between array elements or map entries,
	 * VALUE_DELIMITER goes between a map key and its value.
	 */
	private static final String KEY_DELIMITER="^@";
	private static final String VALUE_DELIMITER="__==__";
    
    private AnalysisProtocolXmlUtil(){init();}
    /**
     * The base initialization runs first, then the factory used to create every binding object in
     * this class is built.
     */
    protected void init(){       
    	super.init();    	
        objFactory=new ObjectFactory();
    }
    /**
     * The package name of these binding classes, returned as the context path.
     */
    protected String getContextPath(){return CONTEXT_PATH;}
	protected ClassLoader getClassLoader(){return AnalysisProtocolXmlUtil.class.getClassLoader();}
    
    public static AnalysisProtocolXmlUtil getInstance(){
        if(soleInstance==null){
            soleInstance=new AnalysisProtocolXmlUtil();
        }
        return soleInstance;
    }
    
    /**
     * Each settings map becomes one element that carries its class name as Type, and each setting
     * becomes a name plus a typed item; flags are appended last by flagsToXML, and JAXB failures
     * are rethrown as PersistenceException.
     */
    private JaxbAnalysisProtocol toXML(AnalysisProtocol protocol){
        JaxbAnalysisProtocol xmlProtocol=null;
        
        try{
            xmlProtocol=objFactory.createJaxbAnalysisProtocol();
                        
            if(protocol.getName() != null) {
                xmlProtocol.setName(protocol.getName());                                
            } else {
                // A protocol without a name is saved as "unnamed", so a file written here always
                // reads back with a name.
                xmlProtocol.setName("unnamed");
            }
            
            List<ISettingMap> list=generateSettingMapList(protocol);
            int size=list.size();
            for(int i=0;i<size;i++){
                // The cast requires that every entry produced by generateSettingMapList is a
                // SettingMap.
                SettingMap settings=(SettingMap)list.get(i);
                JaxbAnalysisSettings xmlSettings=objFactory.createJaxbAnalysisSettings();
                xmlSettings.setType(settings.getType().getName());
                List values=xmlSettings.getJaxbSettingValue();
                
                Set names=settings.settingNameSet();
                Iterator iter=names.iterator();
                while(iter.hasNext()){
                    String name=(String)iter.next();
                    Object value=settings.getSettingValue(name);
                    // Null settings are left out, so they are simply absent when the file is read
                    // back.
                    if(value != null){
	                    JaxbSettingValue sv=objFactory.createJaxbSettingValue();
	                    sv.setName(name);
	                    JaxbValueItem item=objFactory.createJaxbValueItem();
	                    if(value instanceof Boolean){
	                    	item.setBooleanValue(((Boolean)value).booleanValue());
	                        item.setType(TYPE_BOOLEAN);
	                    }else if(value instanceof Integer){
	                        item.setIntValue(((Integer)value).intValue());
	                        item.setType(TYPE_INT);
	                    }else if(value instanceof String){
	                        item.setStringValue(value.toString());
	                        item.setType(TYPE_STRING);
	                    }else if(value instanceof Double){
	                        item.setDoubleValue(((Double)value).doubleValue());
	                        item.setType(TYPE_DOUBLE);
	                    }else if(value instanceof Float){
	                        item.setFloatValue(((Float)value).floatValue());
	                        item.setType(TYPE_FLOAT);
	                    }else if(value instanceof String[]){
	                    	String[] temp=(String[])value;
	                    	String compositeKey=getCompositeString(temp);	                    	
	                        item.setStringValue(compositeKey);
	                        item.setType(TYPE_STRING);
	                    }else if(value instanceof Map){
	                    	Map map=(Map)value;
	                    	String compositeKey=getCompositeString(map);	                    	
	                        item.setStringValue(compositeKey);
	                        item.setType(TYPE_STRING);
	                    }
	                    else{
	                    	// Any value class not handled above stops the whole write with
	                    	// IllegalArgumentException.
	                    	throw new IllegalArgumentException("value type not supported: "+value.getClass().getName());
	                    }
	                    sv.setJaxbValueItem(item);
	                    values.add(sv);
                    }
                }
                xmlProtocol.getJaxbAnalysisSettings().add(xmlSettings);
            }
            
            flagsToXML(protocol, xmlProtocol);
                                    
        }catch(JAXBException jaxbe){
            throw new PersistenceException(jaxbe);
        }
        return xmlProtocol;
    }
    
    // AnalysisProtocol stores its settings as IAnalysisSettings rather than
    // ISettingMap
    // this method creates a list of ISettingMap corresponding to
    // AnalysisProtocol's
    // IAnalysisSettings
    private List<ISettingMap> generateSettingMapList(AnalysisProtocol protocol) {
        List<ISettingMap> list = new ArrayList<ISettingMap>();
        // First add all default IAnalysisSettings
        for (IAnalysisSettings settings : protocol.getDefaultAnalysisSettingsMap().values()) {
            list.add(AnalysisSettingsViewProxy.getSettingMap(settings));
        }
        // Then add all non-default IAnalysisSettings
        for (List<IAnalysisSettings> settingsList : protocol.getAnalysisSettingsListMap().values()) {
            for (IAnalysisSettings settings : settingsList) {
                list.add(AnalysisSettingsViewProxy.getSettingMap(settings));
            }
        }
        return list;
    }
    
	public static String getCompositeString(String [] strs){
		StringBuffer strBuf=new StringBuffer(strs.length>0?strs[0]:"");
		for(int i=1;i<strs.length;i++){
			strBuf.append(KEY_DELIMITER+strs[i]);
		}
		return strBuf.toString();
	}
	public static String getCompositeString(Map map){		
		StringBuffer strBuf=new StringBuffer(map.size());
		Set keys=map.keySet();
		for(Object key:keys){
			if(strBuf.length()>0){
				strBuf.append(KEY_DELIMITER);
			}
			strBuf.append(key.toString());
			strBuf.append(VALUE_DELIMITER);
			Object value=map.get(key);
			strBuf.append(value.toString());
		}
		return strBuf.toString();
	}
	
	public static String [] getStringArrayfromComposite(String compoisteString){
		// StringTokenizer treats the delimiter string as a set of characters, so each '^' or '@'
		// ends a token and empty tokens are dropped; "a^@b" gives ["a","b"], and an empty string
		// gives an empty array.
		StringTokenizer st=new StringTokenizer(compoisteString,KEY_DELIMITER);
		ArrayList<String> tokens=new ArrayList<String>();
		while(st.hasMoreTokens()){
			String token=st.nextToken();
			tokens.add(token);
		}		
		String []retArray=new String[tokens.size()];
		return tokens.toArray(retArray);
	}
	
	public static Map getMapFromComposite(String compositeString){
		Map map=new HashMap();
		String []pairs=getStringArrayfromComposite(compositeString);
		// Each token is split at the first VALUE_DELIMITER only, so a value that contains the
		// delimiter stays whole; "k__==__v" yields key "k" and value "v".
		for(String pair:pairs){
			if(pair.length()>0){
				String []keyval=pair.split(VALUE_DELIMITER,2);
				String key=keyval[0];
				String value=keyval[1];
				map.put(key, value);
			}
		}
		return map;
	}
	
	/**
	 * Writes each flag as an AnalysisSetting whose Type is the flag id, and each entry of the
	 * flag's toMap result becomes one SettingValue; flagsFromXML later passes that id to getBean,
	 * so it must name a bean in the reading context.
	 */
	private void flagsToXML(AnalysisProtocol protocol, JaxbAnalysisProtocol xmlProtocol) throws JAXBException {
		List<IAnalysisFlag> flags = protocol.getAnalysisFlags();
		for (IAnalysisFlag flag: flags) {
			AnalysisSetting as = objFactory.createAnalysisSetting();
			as.setType(flag.getId());
			Map map = flag.toMap();
			Iterator iter = map.keySet().iterator();
			while(iter.hasNext()) {
				SettingValue sv = objFactory.createSettingValue();
				String key = (String)iter.next();
				sv.setName(key);
				Object value = map.get(key);
				setValueAndType(sv, value);
				as.getSettingValue().add(sv);
			}			
			xmlProtocol.getAnalysisSetting().add(as);
		}
	}
	
	/**
	 * Uses the same type dispatch as the settings items in toXML but without array or map support;
	 * any other value class, or a null value, ends in an exception.
	 */
	private void setValueAndType(SettingValue sv, Object value) {
        if(value instanceof Boolean){
        	sv.setBooleanValue(((Boolean)value).booleanValue());
            sv.setType(TYPE_BOOLEAN);
        }else if(value instanceof Integer){
        	sv.setIntValue(((Integer)value).intValue());
            sv.setType(TYPE_INT);
        }else if(value instanceof String){
        	sv.setStringValue(value.toString());
            sv.setType(TYPE_STRING);
        }else if(value instanceof Double){
        	sv.setDoubleValue(((Double)value).doubleValue());
            sv.setType(TYPE_DOUBLE);
        }else if(value instanceof Float){
        	sv.setFloatValue(((Float)value).floatValue());
            sv.setType(TYPE_FLOAT);
        }
        else{
        	throw new IllegalArgumentException("value type not supported: "+value.getClass().getName());
        }
	}
	
    /**
     * Calls removeAll on the new protocol before anything from the file is added. Each settings
     * element gets its class from Class.forName on the stored Type, and its values are routed by
     * name to the array, map or scalar readers before addSettingMap files the map. Flags are read
     * last.
     */
    private AnalysisProtocol fromXML(JaxbAnalysisProtocol xmlProtocol, ApplicationContext factory)throws Exception{
        AnalysisProtocol result=(AnalysisProtocol)ModelFactory.newAnalysisProtocol();
        result.removeAll();
        result.setName(xmlProtocol.getName());
        
        List list=xmlProtocol.getJaxbAnalysisSettings();
        int size=list.size();
        for(int i=0;i<size;i++){
            JaxbAnalysisSettings xmlSettings=(JaxbAnalysisSettings)list.get(i);
            SettingMap settings=new SettingMap();
            // A type name that does not resolve throws ClassNotFoundException, which
            // readFromStream wraps as DocumentParsingException.
            settings.setType(Class.forName(xmlSettings.getType()));
            List values=xmlSettings.getJaxbSettingValue();
            int valuesSize=values.size();
            for(int j=0;j<valuesSize;j++){
                JaxbSettingValue value=(JaxbSettingValue)values.get(j);
                String valueName = value.getName();
                if("MultiEndogenousControls".equals(valueName)){
                	initMultiEndoControls(settings, value);
                }
                else if("EfficiencyMap".equals(valueName)){
                	initEfficiencyMap(settings, value);
                }
                else{
                	initSettingValue(settings, value);
                }
            }
            addSettingMap(settings, result);
        }
        // Falls back to the default instance from DetectorSettingsFactory when no settings in the
        // file supplied detector settings.
        if (result.getDefaultDetectorSettings() == null) {
            result.setDefaultDetectorSettings(DetectorSettingsFactory.newDefaultInstance());
        }
        // Only prints a warning; the protocol is left unchanged.
        if (result.getDefaultDetectorSettingsAsWellSettings() == null){
            System.err.println("Warning: ignoring default well settings since there's no longer such thing.");
        }
        flagsFromXML(xmlProtocol, result, factory);
        return result;        
    }
    
    // convert the setting map to an analysis settings instance
    // and add it to the analysis protocol
    private void addSettingMap(SettingMap settings, AnalysisProtocol result){
        IAnalysisSettings as=AnalysisSettingsViewProxy.newInstance(settings);
        // Settings whose object name is the default marker replace any earlier default of the same
        // type. All other settings are appended to a per-type list created on first use, so their
        // order follows the file.
        if ("AnalysisProtocol.DEFAULT_SETTINGS".equals(as.getObjectName())) {
            result.getDefaultAnalysisSettingsMap().put(settings.getType(), as);
        } else {
            List<IAnalysisSettings> settingsList = result.getAnalysisSettingsListMap().get(settings.getType());
            if (settingsList == null) {
                settingsList = new ArrayList<IAnalysisSettings>();
                result.getAnalysisSettingsListMap().put(settings.getType(), settingsList);
            }
            settingsList.add(as);
        }
    }
    
    private void flagsFromXML(JaxbAnalysisProtocol xmlProtocol, AnalysisProtocol result, ApplicationContext factory) 
    	throws Exception {
      // A fresh list replaces the protocol's flags, so the flags come from the file alone; each
      // bean comes from newFlag and is then set up entry by entry.
      List<IAnalysisFlag> flags = new ArrayList<IAnalysisFlag>();
      List xmlFlags = xmlProtocol.getAnalysisSetting();
      int size = xmlFlags.size();
      for (int i=0; i<size; i++) {
    	  AnalysisSetting xmlFlag = (AnalysisSetting)xmlFlags.get(i);
    	  IAnalysisFlag flag = newFlag(xmlFlag, factory);
    	  List values = xmlFlag.getSettingValue();
    	  int size2 = values.size();
    	  for(int j=0; j<size2; j++) {
    		  SettingValue value = (SettingValue)values.get(j);
    		  setupFlag(flag, value);
    	  }
    	  flags.add(flag);
      } 
      result.setAnalysisFlags(flags);
    }
    
    private void setupFlag(IAnalysisFlag flag, SettingValue value) {
        // Only the names enabled, omitEnabled and criteria are read; any other entry written from
        // toMap is ignored on load.
        if (value.getName().equals("enabled")) {
        	flag.setEnabled(value.isBooleanValue());
        } else if (value.getName().equals("omitEnabled")) {
        	flag.setOmitEnabled(value.isBooleanValue());
        } else if (value.getName().equals("criteria")) {
        	setupCriteria(flag, value);
        } 
    }
    
    /**
     * Boolean criteria become true only for the text "true" in any letter case, as Boolean.valueOf
     * does. Numeric criteria need exactly two space-separated tokens, an Operator constant name
     * and a number such as "<op> 2.5"; any other token count raises IllegalArgumentException, and
     * an unknown operator or a bad number also throws. Other criteria classes are left as they
     * are.
     */
    private void setupCriteria(IAnalysisFlag flag, SettingValue value) {
    	FlagCriteria criteria = flag.getCriteria();
    	if (criteria instanceof BooleanFlagCriteria) {
    		((BooleanFlagCriteria)criteria).setValue(Boolean.valueOf(value.getStringValue()));
    	} else if (criteria instanceof NumericFlagCriteria) {
    		String[] tokens = value.getStringValue().split(" ");
    		if(tokens.length != 2) {
    			throw new IllegalArgumentException("Wrong criteria value: "+value.getStringValue());   			
    		}
    		NumericFlagCriteria nfc = (NumericFlagCriteria)criteria;
    		nfc.setOperator(NumericFlagCriteria.Operator.valueOf(tokens[0]));
    		nfc.setValue(Double.parseDouble(tokens[1]));
    	}
    }
    
    private IAnalysisFlag newFlag(AnalysisSetting xmlFlag, ApplicationContext factory) throws Exception {
    	// The bean is looked up by the stored Type; a missing bean, or one that is not an
    	// IAnalysisFlag, throws, and the caller of readFromStream sees it as
    	// DocumentParsingException.
    	return (IAnalysisFlag)factory.getBean(xmlFlag.getType());
    }
    
    private void initMultiEndoControls(SettingMap settings, JaxbSettingValue value){
        
        JaxbValueItem item=value.getJaxbValueItem();
        // The composite string is split back into the array stored under the same setting name.
        String []ctrls=getStringArrayfromComposite(item.getStringValue());
        settings.setSettingValue(value.getName(), ctrls);   	
    }
    
    private void initEfficiencyMap(SettingMap settings, JaxbSettingValue value){
        
        JaxbValueItem item=value.getJaxbValueItem();
        // Map values come back as strings, whatever type they had when they were written.
        Map map = getMapFromComposite(item.getStringValue());
        settings.setSettingValue(value.getName(), map);   	
    }
    
    /**
     * Unboxes the tagged item into a new boxed value of the same type; an unknown tag raises
     * IllegalArgumentException.
     */
    private void initSettingValue(SettingMap settings, JaxbSettingValue value){
        JaxbValueItem item=value.getJaxbValueItem();
        if(TYPE_STRING.equals(item.getType())){
            settings.setSettingValue(value.getName(), item.getStringValue());            
        }
        else if(TYPE_INT.equals(item.getType())){
            settings.setSettingValue(value.getName(), new Integer(item.getIntValue().intValue()));            
        }
        else if(TYPE_BOOLEAN.equals(item.getType())){
            settings.setSettingValue(value.getName(), new Boolean(item.isBooleanValue().booleanValue()));            
        }
        else if(TYPE_DOUBLE.equals(item.getType())){
            settings.setSettingValue(value.getName(), new Double(item.getDoubleValue().doubleValue()));            
        }
        else if(TYPE_FLOAT.equals(item.getType())){
            settings.setSettingValue(value.getName(), new Float(item.getFloatValue().floatValue()));            
        }else{
            throw new IllegalArgumentException("Unsupported type: "+item.getType());            
        }
    }
    
    public void writeToStream(IAnalysisProtocol prot,OutputStream os){
    	// The cast requires the AnalysisProtocol implementation. The output is indented because of
    	// JAXB_FORMATTED_OUTPUT, and JAXB failures are rethrown as PersistenceException.
    	AnalysisProtocol protocol=(AnalysisProtocol)prot;
        try{
            JaxbAnalysisProtocol xmlProtocol=toXML(protocol);
            Marshaller m=jc.createMarshaller();
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT,Boolean.TRUE);
            m.marshal(xmlProtocol,os);
        }catch(JAXBException jaxbe){
            throw new PersistenceException(jaxbe);
        }
    }
    public AnalysisProtocol readFromStream(InputStream is, ApplicationContext factory){
    	AnalysisProtocol protocol = null;
    	try{
        	// Returns null without parsing when available() reports no bytes ready.
        	if(is.available()==0){
        		return null;
        	}
            Unmarshaller um=jc.createUnmarshaller();
            // parse without DTDs or external entities
            XMLInputFactory xif=XMLInputFactory.newInstance();
            xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
            xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
            XMLStreamReader xsr=xif.createXMLStreamReader(is);
            Object o=um.unmarshal(xsr);
            JaxbAnalysisProtocol xmlProtocol=(JaxbAnalysisProtocol)o;
            protocol=fromXML(xmlProtocol, factory);
        }catch(Exception e){
            throw new DocumentParsingException(e);
        }
        return protocol;
    }
}
