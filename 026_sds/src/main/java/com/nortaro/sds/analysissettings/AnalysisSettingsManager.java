/*
 * Holds the built-in analysis settings as "~"-separated text: one row per assay type, with a
 * matching list of tab names. It turns these into AnalysisSettingsGroup objects.
 * createAnalysisSettingGroup builds a group from the built-in rows, and the byte[] overload
 * rebuilds one from newline-separated "Type:", "OASI:" and "ASI:" lines. The ArrayList overload
 * groups existing ObjectAnalysisSetting objects by their object type. Both text paths turn each
 * setting string into an AnalysisSettingImpl through createAnalysisSetting. Callers reach the
 * single instance through getInstance, and further helpers return default setting lists, the tab
 * order, a detector choice list and copied setting lists.
 */
package com.nortaro.sds.analysissettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;

public class AnalysisSettingsManager{
    /**
     * The single instance. getInstance creates it on the first call and returns it on every call
     * after that.
     */
    private static AnalysisSettingsManager thisInstance = null;

    /**
     * Lock object for getInstance, so that the null check and the creation happen under one
     * monitor.
     */
    private static final String syncStr = "syncStr";

    // aq plate level
    private static final String plate_as1 = "Bulb/Laser Dead or Low Power~Bulb/Laser failed or Low Power~ ~ ~ ~false~true~false";
    /**
     * Fields after the two names are condition ">", value1 "25", a blank value2, then three flags.
     * A lone space stands for an empty field so that the tokenizer still counts it as a field.
     */
    private static final String plate_as2 = "Non-amplified Plate-1~% of wells that did not amplify~>~25~ ~false~true~false";
    private static final String plate_as3 = "Non-amplified Plate-2~No Amplification~ ~ ~ ~false~true~false";
    private static final String plate_as4 = "Firmware-caused spikiness~Spikiness caused by firmware~<~25~ ~false~true~false";

    // aq replicate level
    private static final String replicate_as1 = "Standard Deviation in Replicate Group~Standard Deviation~>~0.5~ ~false~true~false";
    private static final String replicate_as2 = "Failed Wells in Replicate Group~Number of failed wells~>~1~ ~false~true~false";

    // aq sample level
    private static final String sample_as1 = "User Filter:Ct value-1~Ct value~<~20~ ~false~true~false";
    private static final String sample_as2 = "User Filter:Ct value-2~Ct value~>~40~ ~false~true~false";
    private static final String sample_as3 = "User Filter:delta Ct-1~delta Ct value~<~20~ ~false~true~false";
    private static final String sample_as4 = "User Filter:delta Ct-2~delta Ct value~>~40~ ~false~true~false";
    private static final String sample_as5 = "User Filter:delta delta Ct-1~delta delta Ct value~<~20~ ~false~true~false";
    private static final String sample_as6 = "User Filter:delta delta Ct-2~delta delta Ct value~>~40~ ~false~true~false";

    // aq well level
    private static final String well_as1 = "Grubbs Outliers Detection~Grubbs Outliers Detection~ ~ ~ ~false~true~false";
    private static final String well_as2 = "Bad Baseline~Baseline Value~>~25~ ~false~true~false";
    private static final String well_as3 = "PassiveReference Value~PassiveReference Value~>~25~ ~false~true~false";
    private static final String well_as4 = "Spikiness value~Spikiness value~>~25~ ~false~true~false";
    private static final String well_as5 = "Off scale fluorescense~Off scale fluorescense~ ~ ~ ~false~true~false";
    private static final String well_as6 = "Missing Data~Missing Data~ ~ ~ ~false~true~false";
    private static final String well_as7 = "PCR efficiency~PCR efficiency~<~25~ ~false~true~false";
    private static final String well_as8 = "Blowout value~Blowout value~>~25~ ~false~true~false";
    private static final String well_as9 = "Bubble value~Bubble value~>~25~ ~false~true~false";
    private static final String well_as10 = "NTC has Ct~NTC has Ct~ ~ ~ ~false~true~false";
    private static final String well_as11 = "Well is empty~Well is empty~ ~ ~ ~false~true~false";

    // ad well level
    private static final String well_as12 = "Angle of outliers~Angle of outliers~<~20~ ~false~true~false";
    private static final String well_as13 = "Distance from NTC outliers~Distance from NTC outliers~<~20~ ~false~true~false";
    private static final String well_as14 = "Bad ROX values~ROX values invalid~ ~ ~ ~false~true~false";
    private static final String well_as15 = "Contaminated reagents~Reagents contaminated~ ~ ~ ~false~true~false";
    private static final String well_as16 = "Non-amplified sample~Sample did not amplify~ ~ ~ ~false~true~false";

    // aq detector level
    private static final String detector1 = "detector1";
    private static final String autoct1 = "true";
    private static final String threshold1 = "10";
    private static final String autobaseline1 = "false";
    private static final String manualbaseline1 = "3/10";

    private static final String detector2 = "detector1";
    private static final String autoct2 = "true";
    private static final String threshold2 = "10";
    private static final String autobaseline2 = "false";
    private static final String manualbaseline2 = "3/10";

    private static final String detector_as1 = "Slope in Standard curve~Slope in Standard curve~<~0.5~ ~false~true~false";
    private static final String detector_as2 = "R-Squared value~R-Squared value~<~99~ ~false~true~false";

    private static final String detector_default_1 = "Ct Method~Ct Method~ ~Automatic Ct~ ~false~false~false";
    private static final String detector_default_2 = "Quality Value~Quality Value~ ~2~ ~false~false~false";
    /**
     * The word "null" here is ordinary text. It reaches AnalysisSettingImpl as the string "null",
     * not as a Java null.
     */
    private static final String detector_default_3 = "Threshold~Threshold~null~0.2~null~false~false~false";
    private static final String detector_default_4 = "Baseline Method~Baseline Method~null~Automatic Baseline~null~false~false~false";
    private static final String detector_default_5 = "Start Value~Start Value~null~3~null~false~false~false";
    private static final String detector_default_6 = "End Value~End Value~null~15~null~false~false~false";

    private static final String detector_as3 = "VIC or FAM dead~VIC/FAM did not amplify~ ~ ~ ~false~true~false";
    private static final String detector_as4 = "Nonspecific VIC or FAM~VIC/FAM is nonspecific~ ~ ~ ~false~true~false";
    private static final String detector_as5 = "Number of clusters~Number of clusters~<~25~ ~false~true~false";
    private static final String detector_as6 = "Loose or Stringy clusters~Loose/Stringy clusters~<~25~ ~false~true~false";
    private static final String detector_as7 = "Distance between clusters/NTC~Distance between clusters/NTC~<~25~ ~false~true~false";
    private static final String detector_as8 = "Bad NTC cluster~NTC cluster value~<~25~ ~false~true~false";
    private static final String detector_as9 = "Percentage of outliers~Outlier percentage~<~25~ ~false~true~false";
    private static final String detector_as10 = "Scale~Scale value~<~25~ ~false~true~false";
    private static final String detector_as11 = "Maximum Angle Separation between Homozygote Clusters~Angle Separation between Homozygote Clusters~<~25~ ~false~true~false";
    private static final String detector_as12 = "Maximum Angle Separation between Two Closest Clusters~Angle Separation between Two Closest Clusters~<~25~ ~false~true~false";
    private static final String detector_as13 = "Plate Quality~Plate Quality~<~25~ ~false~true~false";
    private static final String detector_as14 = "Hardy Weinberg~Hardy Weinberg~<~25~ ~false~true~false";
    private static final String detector_as15 = "Allele Frequency~Allele Frequency~<~25~ ~false~true~false";
    private static final String detector_as16 = "Quality Value~Quality Value~<~25~ ~false~true~false";

    // ad marker level
    private static final String marker_as1 = "Allele Calling~Automatic Allele Calling~ ~true~ ~false~false~false";
    private static final String marker_as2 = "Two Cluster Calling~2 Cluster Calling~ ~false~ ~false~false~false";
    private static final String marker_as3 = "Quality Value~Quality Value~ ~99.0~ ~false~false~false";

    // pm detector level
    private static final String pm_1 = "Quality Value~Quality Value~ ~99.0~ ~false~false~false";

    /**
     * Indexed as [assay type index][tab index][setting]. Each row must have as many entries as the
     * matching row of tabs, in the same order, because createAnalysisSettingGroup walks both
     * arrays with the same index. The third row has no tabs, so it yields an empty group.
     */
    private String[][][] settings = new String[][][]
    {
        // aq plate analysis settings
        new String[][]
        {
            // 0: plate
            new String[]
                {
                    plate_as1,
                        plate_as2,
                        plate_as3,
                        plate_as4
                },
                // 1: replicate
                new String[]
                    {
                    replicate_as1,
                        replicate_as2
                    },
                    // 2. sample
                    new String[]
                        {
                        sample_as1,
                            sample_as2,
                            sample_as3,
                            sample_as4,
                            sample_as5,
                            sample_as6
                        },
                        // 3. well
                        new String[]
                            {
                            well_as1,
                                well_as2,
                                well_as3,
                                well_as4,
                                well_as5,
                                well_as6,
                                well_as7,
                                well_as8,
                                well_as9,
                                well_as10,
                                well_as11
                            },
                            // 4. detector - with defaultones
                            new String[]
                                {
                                detector_as1,
                                    detector_as2,
                                    detector_default_1,
                                    detector_default_2,
                                    detector_default_3,
                                    detector_default_4,
                                    detector_default_5,
                                    detector_default_6
                                }

        },
        // ad(hm) plate analysis settings
        new String[][]
        {
            //  plate
            new String[]
                {
                    plate_as1,
                        plate_as2,
                        plate_as3
                },
                // 1: well
                new String[]
                    {
                        well_as5,
                        well_as12,
                        well_as13,
                        well_as14,
                        well_as15,
                        well_as16
                    },
                    // 2: marker
                    new String[]
                        {
                        marker_as1,
                            marker_as2,
                            marker_as3
                        },
                        // 3: detector
                        new String[]
                            {
                            detector_as3,
                                detector_as4,
                                detector_as5,
                                detector_as6,
                                detector_as7,
                                detector_as8,
                                detector_as9,
                                detector_as10,
                                detector_as11,
                                detector_as12,
                                detector_as13,
                                detector_as14,
                                detector_as15,
                                detector_as16
                            }
        },
        // ad(homog) plate analysis settings
        new String[][]
        {
            // 0: no tabs
        },
        // pm plate analysis settings
        new String[][]
        {
            //  detector
            new String[]
                {
                    pm_1
                }
        }
    };

    /**
     * Tab names, which become the object type and map key of each group entry. getGroupOrder hands
     * this order to callers. An entry at index k names the settings at settings[row][k].
     */
    private String[][] tabs = new String[][]
    {
        // aq plate analysis settings
        new String[]
        {
            "Plate",
                "Replicate",
                "Sample",
                "Well",
                "Detector"
        },
        // ad(hm) plate analysis settings
        new String[]
        {
            "Plate",
                "Well",
                "Marker",
                "Detector"
        },
        // ad(homog) plate analysis settings
        new String[]
        {
            // 0: no tabs
        },

        // pm plate analysis settings
        new String[]
        {
            //  detector
            "Detector"
        }
    };



    /**
     * Private, so instances come only from getInstance.
     */
    private AnalysisSettingsManager()
    {

    }


    /**
     * Returns the shared manager. Concurrent first calls wait on the lock, so only one instance is
     * created.
     */
    public static AnalysisSettingsManager getInstance()
    {
        synchronized(syncStr)
        {
            if(null == thisInstance)
            {
                thisInstance = new AnalysisSettingsManager();

            }
        }

        return thisInstance;

    }


    /**
     * Builds a group from the built-in strings. For each tab it parses every setting string, wraps
     * the results in one object named "Default" whose type is the tab name, and stores a
     * one-element list under that tab name. For the aq row, the "Plate" tab gets one "Default"
     * object that holds the four plate settings.
     */
    public AnalysisSettingsGroup createAnalysisSettingGroup(int assayType)
    {
        int assayTypeIndex = AnalysisSettingsConstants.getAssayTypeIndex(assayType);
        AnalysisSettingsGroupImpl asg = new AnalysisSettingsGroupImpl(assayType);

        int tabCount = tabs[assayTypeIndex].length;

        // The loop bound comes from tabs, so a settings row with fewer inner arrays than tab names
        // would throw ArrayIndexOutOfBoundsException.
        for ( int i = 0; i < tabs[assayTypeIndex].length; i++ )
        {
            ArrayList ar = new ArrayList();

            int settingCount = settings[assayTypeIndex][i].length;

            String oName = "Default";
            String oType = "Default";

            System.out.println("createAnalysisSettingGroup() " + tabs[assayTypeIndex][i]);

            ArrayList settingsList = new ArrayList();

            for ( int j = 0; j < settings[assayTypeIndex][i].length; j++ )
            {
                // Each call parses the text again, so every group gets its own fresh setting
                // objects.
                AnalysisSettingImpl as = createAnalysisSetting(settings[assayTypeIndex][i][j]);
                settingsList.add(as);
            }

            oType = tabs[assayTypeIndex][i];

            // Only the object name stays "Default". The type is replaced by the tab name on the
            // line above.
            ObjectAnalysisSettingImpl oas = new ObjectAnalysisSettingImpl(oName, oType, settingsList);

            ar.add(oas);

            // A new list is added for each tab, so no two tabs share a list.
            asg.addAnalysisSettings(tabs[assayTypeIndex][i], ar);
        }

        return asg;


    }

    /**
     * Rebuilds a group from stored text, one record per line. A "Type:" line starts a new list for
     * that type. An "OASI:" line creates an object of the current type and adds it to that list.
     * Each later "ASI:" line adds one parsed setting to the latest object. A null array returns
     * null instead of a group.
     */
    public AnalysisSettingsGroup createAnalysisSettingsGroup(int assayType, byte[] b)
    {
        if(null == b)
        {
            return null;
        }

        // Decodes the bytes with the platform default charset.
        String str = new String(b);

        // StringTokenizer merges consecutive newlines, so blank lines never reach the branches
        // below.
        StringTokenizer stz = new StringTokenizer(str, "\n");

        HashMap hm = new HashMap();

        // Placeholder type. An "OASI:" line that comes before any "Type:" line finds no list under
        // this key and throws NullPointerException.
        String type = "Uninitialized type";

        ObjectAnalysisSettingImpl oasi = null;

        while ( stz.hasMoreTokens() )
        {
            String line = stz.nextToken();

            // the prefix is followed by one separator character before the value
            if(line.startsWith("Type:"))
            {
                // "Type: Plate" gives "Plate". A line that is exactly "Type:" is shorter than six
                // characters and throws StringIndexOutOfBoundsException.
                type = line.substring(6);

                // A type that appears again replaces its earlier list, and the objects read under
                // the earlier entry are dropped.
                hm.put(type, new ArrayList());
            }
            else if(line.startsWith("OASI:"))
            {
                // "OASI:" also has five characters, so the name starts at index 6, just as the
                // type does.
                String sOASI = line.substring(6);

                oasi = new ObjectAnalysisSettingImpl(sOASI, type, new ArrayList());

                ((ArrayList)hm.get(type)).add(oasi);
            }
            else if(line.startsWith("ASI:"))
            {
                // "ASI:" has four characters, so the setting text starts at index 5. An "ASI:"
                // line before any "OASI:" line finds oasi null and throws NullPointerException.
                String sASI = line.substring(5);
                oasi.setAnalysisSetting(createAnalysisSetting(sASI));
            }
            else
            {
                // Any other line is reported and ignored, so parsing goes on.
                System.out.println("Unrecognized token: " + line);
            }
        }


        // so now we have organized the objects by type

        AnalysisSettingsGroupImpl asgi = new AnalysisSettingsGroupImpl(assayType);

        // Types come out in HashMap order, not in file order. Use getGroupOrder when the display
        // order matters.
        Iterator i = hm.keySet().iterator();

        while ( i.hasNext() )
        {
            String t = (String)i.next();

            asgi.addAnalysisSettings(t, (ArrayList)hm.get(t));
        }

        return asgi;


    }


    /**
     * Splits one setting string on "~". Fields, in order: name, display name, condition, value1,
     * value2, and three flags. Each flag is true only when its text is "true", ignoring case, so
     * any other text gives false. Tokens after the eighth are ignored.
     */
    private AnalysisSettingImpl createAnalysisSetting(String as)
    {
        // StringTokenizer drops empty tokens. Because of this, blank fields are written as a
        // single space: writing "~~" would shift every later field and end in
        // NoSuchElementException.
        StringTokenizer tkz = new StringTokenizer(as, "~");

        String name = tkz.nextToken();
        String displayName = tkz.nextToken();
        String condition = tkz.nextToken();
        String value1 = tkz.nextToken();
        String value2 = tkz.nextToken();
        // For "Bad Baseline~Baseline Value~>~25~ ~false~true~false" this yields condition ">",
        // value1 "25", value2 " ", and flags false, true and false, in the order they are read.
        return new AnalysisSettingImpl(name, displayName, condition, value1,
                                       value2, Boolean.valueOf(tkz.nextToken()).booleanValue(),
                                       Boolean.valueOf(tkz.nextToken()).booleanValue(),
                                       Boolean.valueOf(tkz.nextToken()).booleanValue());
    }

    /**
     * Groups existing objects into lists keyed by getObjectType. Objects keep their input order
     * within each list. The finished map replaces the new group's map in one call. An empty input
     * gives an empty map.
     */
    public AnalysisSettingsGroup createAnalysisSettingsGroup(ArrayList oasList, int assayType)
    {
        HashMap typeMap = new HashMap();
        AnalysisSettingsGroupImpl obj = new AnalysisSettingsGroupImpl(assayType);

        int count = oasList.size();
        ObjectAnalysisSetting oas;
        String objectType;
        ArrayList list;

        for ( int i = 0; i < count; i++ )
        {
            oas = (ObjectAnalysisSetting)oasList.get(i);
            objectType = oas.getObjectType();
            // does the list exist
            list = (ArrayList)typeMap.get(objectType);

            // The first object of a type creates that type's list, and later objects of the same
            // type are added to it.
            if(null == list)
            {
                list = new ArrayList();
                typeMap.put(objectType, list);
            }

            list.add(oas);

        }// end for

        obj.setMap(typeMap);

        return obj;
    }

    /**
     * Tab names in display order for the assay type.
     */
    public String[] getGroupOrder(int assayType)
    {
        int assayTypeIndex = AnalysisSettingsConstants.getAssayTypeIndex(assayType);
        // Returns the shared array itself, so callers must not change it, or the tab order changes
        // for every later user of the singleton.
        return tabs[assayTypeIndex];
    }

    /**
     * Built in this order: the six detector defaults, then slope and R-squared. The aq detector
     * tab in settings lists the same entries with those two first.
     */
    public ArrayList createDefaultAQAnalysisSettings()
    {
        ArrayList list = new ArrayList();
        list.add(createAnalysisSetting(detector_default_1));
        list.add(createAnalysisSetting(detector_default_2));
        list.add(createAnalysisSetting(detector_default_3));
        list.add(createAnalysisSetting(detector_default_4));
        list.add(createAnalysisSetting(detector_default_5));
        list.add(createAnalysisSetting(detector_default_6));

        list.add(createAnalysisSetting(detector_as1));
        list.add(createAnalysisSetting(detector_as2));

        return list;
    }

    /**
     * A new list holding one freshly parsed quality-value setting, so callers may change it
     * freely.
     */
    public ArrayList createDefaultPMDetectorSettings()
    {
        ArrayList list = new ArrayList();
        list.add(createAnalysisSetting(pm_1));

        return list;
    }

    /**
     * The three marker settings, in the same order as the ad marker tab.
     */
    public ArrayList createDefaultADAnalysisSettings()
    {
        ArrayList list = new ArrayList();
        list.add(createAnalysisSetting(marker_as1));
        list.add(createAnalysisSetting(marker_as2));
        list.add(createAnalysisSetting(marker_as3));

        return list;
    }

    /**
     * Returns the same entries in the same order as createDefaultAQAnalysisSettings.
     */
    public ArrayList createDefaultDetectorSettings()
    {
        ArrayList list = new ArrayList();
        list.add(createAnalysisSetting( detector_default_1));
        list.add(createAnalysisSetting(detector_default_2));
        list.add(createAnalysisSetting(detector_default_3));
        list.add(createAnalysisSetting(detector_default_4));
        list.add(createAnalysisSetting(detector_default_5));
        list.add(createAnalysisSetting(detector_default_6));

        list.add(createAnalysisSetting(detector_as1));
        list.add(createAnalysisSetting(detector_as2));

        return list;
    }

    /**
     * Builds the entries of a selection list. With docList ["FAM", "VIC"] and an aq assay, the
     * result is "FAM", "VIC", the underline separator, "Default", "All Detectors". With an empty
     * docList, the result is only "Default". A null docList throws NullPointerException.
     */
    public ArrayList getDetectorListForSettings(ArrayList docList, int assayType)
    {
        ArrayList detectorList = new ArrayList();

        if(docList.size() != 0)
        {
            // there are settings.
            // we need to return the detectors, the other 2 items,
            // and the default

            for ( int i = 0; i < docList.size(); i++ )
            {
                detectorList.add(docList.get(i));
            }

            String all = "All Detectors";

            // Only the ad assay type switches the last entry to "All Markers".
            if(assayType == AnalysisSettingsConstants.ASSAY_TYPE_AD)
            {
                all = "All Markers";
            }

            // A separator entry placed between the given names and the fixed choices.
            detectorList.add("____________________________________");

            // The check stops "Default" from appearing twice when docList already holds it.
            if(!docList.contains("Default"))
            {
                detectorList.add("Default");
            }

            detectorList.add(all);
        }
        else
        {
            // we will only return default
            detectorList.add("Default");
        }


        return detectorList;
    }


    /**
     * Copies a list of settings by calling clone on each element, so the new list does not share
     * its elements with the old one. Every element must be an AnalysisSettingImpl, or the cast
     * throws ClassCastException.
     */
    public static ArrayList cloneList(ArrayList list)
    {
        ArrayList al = new ArrayList();

        // A null or empty input gives a new empty list, never null.
        if(null != list && list.size() > 0)
        {
            Iterator i = list.iterator();

            AnalysisSettingImpl asi;

            while ( i.hasNext() )
            {
                asi = (AnalysisSettingImpl)i.next();
                al.add(asi.clone());
            }

            return al;
        }

        return al;
    }





}
