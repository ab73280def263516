/*
 * Maps string keys to GIF image file names and returns, for a key, the URL, ImageIcon or file name
 * reported by an IconLoader built for that file. The public string constants are the keys. The
 * m_list table pairs them with file names, and the private constructor copies that table into the
 * Hashtable m_hash, creating one new IconLoader per entry. Callers get the one shared object
 * through getInstance, then look icons up by key or ask getKeys for the keys stored in the table.
 * m_hash is filled once, in the constructor, and no method in this class changes it afterwards.
 */
package com.nortaro.core.apv.gui.icons;

import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.ImageIcon;

/**
 * The constructor is private, so code outside the class can only get the object from getInstance,
 * which keeps it in the static field m_instance. getUrl, getIcon and getFile all go through
 * getIconLoader, so they behave the same way for a key that is not in m_hash: the lookup yields
 * null, and the chained call on that null throws NullPointerException.
 */
public class IconsAPV implements com.nortaro.core.apv.gui.icons.IIconsAPV
{
 // ........CLASS DATA MEMBERS........

 // The one and only instance of this class

 private static com.nortaro.core.apv.gui.icons.IconsAPV m_instance = null;

 // Constants for the indexed access

 public static final String ACTUAL_SIZE = "ACTUAL_SIZE";
 /**
  * m_hash is keyed on the value of a constant, not its Java name, so a caller passing a literal
  * string equal to the value reaches the same entry. Declaring a constant is not enough to make it
  * usable. Only keys that also appear in m_list get an IconLoader, and getIcon, getUrl or getFile
  * on any other key fails with NullPointerException. Two constants with equal values would share
  * one Hashtable slot, and whichever entry the constructor stores last would win.
  */
 public static final String ADD_SAMPLES = "ADD_SAMPLES";
 public static final String ALIQUOT = "ALIQUOT";
 public static final String ALL_TABLES = "ALL_TABLES";
 /**
  * m_list pairs ALLELE_QUALITY_CHECK, ALLELE_QUALITY_FAIL and ALLELE_QUALITY_PASS with Check.GIF,
  * Fail.GIF and Pass.GIF, written with an upper-case extension unlike most entries. File names go
  * to IconLoader exactly as typed in m_list, case included; this class does not normalise them in
  * any way.
  */
 public static final String ALLELE_QUALITY_CHECK = "ALLELE_QUALITY_CHECK";
 public static final String ALLELE_QUALITY_FAIL = "ALLELE_QUALITY_FAIL";
 public static final String ALLELE_QUALITY_PASS = "ALLELE_QUALITY_PASS";
 public static final String ANALYSIS_MANAGER = "ANALYSIS_MANAGER";
 public static final String ANALYSIS_PROTOCOL = "ANALYSIS_PROTOCOL";
 public static final String ANALYSIS_REPORT = "ANALYSIS_REPORT";
 public static final String ANALYSIS_SETTINGS = "ANALYSIS_SETTINGS";
 /**
  * ANALYZE, ANALYZE_BIG and ANALYZE_GRAY are three independent keys mapped to Analyze.gif,
  * AnalyzeBig.gif and AnalyzeGray.gif. Nothing in this class derives the big or gray variant from
  * the plain key, so a caller chooses the variant by choosing the key.
  */
 public static final String ANALYZE = "ANALYZE";
 public static final String ANALYZE_BIG = "ANALYZE_BIG";
 public static final String ANALYZE_GRAY = "ANALYZE_GRAY";
 /**
  * APP16 and APP32 map to app16.gif and app32.gif, which are lower-case file names. BANK16/BANK32,
  * COLUMN16/COLUMN32, DOC16/DOC32 and SYNTHESIS16/SYNTHESIS32 follow the same number-suffix
  * pattern. The number is only part of the key and the file name; no code here reads or checks an
  * image size.
  */
 public static final String APP16 = "APP16";
 public static final String APP32 = "APP32";
 public static final String APPLICATIONS = "APPLICATIONS";
 public static final String AR_REPORT = "AR_REPORT";
 public static final String ARRAY_VIEWER = "ARRAY_VIEWER";
 /**
  * Each of the four directions has a 5P key and a 7P key, mapped to files such as ArrowDown5p.gif
  * and ArrowDown7p.gif with a lower-case p. These are separate from DOWN_ARROW and UP_ARROW,
  * declared later, which map to DownArrow.gif and UpArrow.gif. The constants include no LEFT_ARROW
  * or RIGHT_ARROW key.
  */
 public static final String ARROW_DOWN_5P = "ARROW_DOWN_5P";
 public static final String ARROW_DOWN_7P = "ARROW_DOWN_7P";
 public static final String ARROW_LEFT_5P = "ARROW_LEFT_5P";
 public static final String ARROW_LEFT_7P = "ARROW_LEFT_7P";
 public static final String ARROW_RIGHT_5P = "ARROW_RIGHT_5P";
 public static final String ARROW_RIGHT_7P = "ARROW_RIGHT_7P";
 public static final String ARROW_UP_5P = "ARROW_UP_5P";
 public static final String ARROW_UP_7P = "ARROW_UP_7P";
 public static final String ASSAY = "ASSAY";
 public static final String ASSAY_SAMPLE = "ASSAY_SAMPLE";
 public static final String ASSAY_TYPE = "ASSAY_TYPE";
 /**
  * The report keys map to file names with an underscore and a lower-case word report:
  * AT_report.gif here, plus AR_report.gif, DNA_report.gif, Protein_report.gif and
  * Sample_report.gif. ANALYSIS_REPORT instead uses AnalysisReport.gif, so the spelling of a key
  * does not predict its file name.
  */
 public static final String AT_REPORT = "AT_REPORT";
 public static final String ATTRIBUTE = "ATTRIBUTE";
 public static final String AUDIT_ATTRIBUTE = "AUDIT_ATTRIBUTE";
 public static final String AUDIT_MAP = "AUDIT_MAP";
 /**
  * Keys ending in _APP do not share one naming rule for their files. This one maps to
  * AuditMapBuilderApp.gif, but FUNCTIONAL_ACCESS_BUILDER_APP maps to FabApp.gif and
  * LOCAL_CONFIGURATION_SERVICE_APP maps to LcsAdminApp.gif. Read the file for a key from m_list
  * rather than deriving it from the key's name.
  */
 public static final String AUDIT_MAP_BUILDER_APP = "AUDIT_MAP_BUILDER_APP";
 public static final String AUDIT_MAP_CONFIG_APP = "AUDIT_MAP_CONFIG_APP";
 public static final String AUDIT_VIEWER_APP = "AUDIT_VIEWER_APP";
 public static final String AUTH_CODE = "AUTH_CODE";
 /**
  * AUTOSAMPLER maps to Autosampler.gif. The related FLUSH_AUTOSAMPLER and STOP_AUTOSAMPLER keys
  * map to Flush_Autosampler.gif and Stop_Autosampler.gif, with an underscore inside the file name.
  * Each is looked up on its own; nothing here groups them.
  */
 public static final String AUTOSAMPLER = "AUTOSAMPLER";
 public static final String BANK16 = "BANK16";
 public static final String BANK32 = "BANK32";
 /**
  * BARCODE maps to barcode.gif and pairs by name with NO_BARCODE, which has its own entry,
  * nobarcode.gif. ROBOT/NO_ROBOT and SCANNER/NO_SCANNER follow the same pattern with robot.gif,
  * norobot.gif, scanner.gif and noscanner.gif. No code here links a key to its NO_ counterpart.
  */
 public static final String BARCODE = "BARCODE";
 public static final String BIO_CALCULATOR = "BIO_CALCULATOR";
 public static final String BLANK = "BLANK";
 /**
  * The colour keys form families of DOWN, GRAY and UP variants for BLUE, GREEN, ORANGE, RED and
  * YELLOW. GREEN, RED and YELLOW also have a LIGHT variant, mapped to GreenLight.gif, RedLight.gif
  * and YellowLight.gif. BLUE and ORANGE have no LIGHT key, so asking for one fails like any other
  * missing key.
  */
 public static final String BLUE_DOWN = "BLUE_DOWN";
 public static final String BLUE_GRAY = "BLUE_GRAY";
 public static final String BLUE_UP = "BLUE_UP";
 /**
  * The five BOX_ keys are the only entries in m_list built with a third argument: the letters a to
  * e, in the order the keys are declared. The constructor passes whatever
  * listEntry.getDescription() returns for these entries to IconLoader. Every other entry uses the
  * two-argument IconListEntry constructor.
  */
 public static final String BOX_CHECKED_ENABLED = "BOX_CHECKED_ENABLED";

 /**
  * These constant names spell GREY, but the files they map to are BoxCheckedGrayDisabled.gif and
  * BoxCheckedGrayEnabled.gif. A search by file name must use the Gray spelling, and a search by
  * key must use GREY.
  */
 public static final String BOX_CHECKED_GREY_DISABLED = "BOX_CHECKED_GREY_DISABLED";
 public static final String BOX_CHECKED_GREY_ENABLED = "BOX_CHECKED_GREY_ENABLED";
 public static final String BOX_UNCHECKED_ENABLED = "BOX_UNCHECKED_ENABLED";
 public static final String BOX_UNCHECKED_DISABLED = "BOX_UNCHECKED_DISABLED";
 public static final String CAPILLARY_VIEWER = "CAPILLARY_VIEWER";
 /**
  * CHECK_MARK maps to CheckMark.gif. It is a separate key and file from ALLELE_QUALITY_CHECK,
  * whose entry uses Check.GIF.
  */
 public static final String CHECK_MARK = "CHECK_MARK";
 public static final String CHEMICAL = "CHEMICAL";
 public static final String CLOSE_FILE = "CLOSE_FILE";
 /**
  * COLLAPSE, COLLAPSE_ALL, EXPAND and EXPAND_ALL map to Collapse.gif, CollapseAll.gif, Expand.gif
  * and ExpandAll.gif. The ALL variants are separate entries with their own files, not options of
  * the single-step keys.
  */
 public static final String COLLAPSE = "COLLAPSE";
 public static final String COLLAPSE_ALL = "COLLAPSE_ALL";
 public static final String COLOR_PLOT = "COLOR_PLOT";
 public static final String COLUMN = "COLUMN";
 public static final String COLUMN16 = "COLUMN16";
 public static final String COLUMN32 = "COLUMN32";
 public static final String CONTAINER = "CONTAINER";
 public static final String CONTAINER_MAP = "CONTAINER_MAP";
 public static final String CONTAINER_PROCESS = "CONTAINER_PROCESS";
 public static final String CONTAINER_TEMPLATE = "CONTAINER_TEMPLATE";
 public static final String COPY = "COPY";
 public static final String CUT = "CUT";
 public static final String DATABASE = "DATABASE";
 public static final String DATABASE_MANAGER = "DATABASE_MANAGER";
 public static final String DATA_DICTIONARY = "DATA_DICTIONARY";
 public static final String DATE = "DATE";
 /**
  * m_list pairs both DELETE and DELETE_BLACK with DeleteBlack.gif, while DELETE_BLUE gets
  * Delete.gif, the file whose name matches the plain key. Pointing DELETE at another image needs
  * only its own m_list entry changed; DELETE_BLACK keeps its entry and is unaffected.
  */
 public static final String DELETE = "DELETE";
 public static final String DELETE_BLACK = "DELETE_BLACK";
 public static final String DELETE_BLUE = "DELETE_BLUE";
 /**
  * The license-related keys map to file names of mixed case and number. DELETE_ALL_LICENSES maps
  * to DeleteAllLicense.gif and DELETE_LICENSE to deletelicense.gif. Later, REQ_ALL_LICENSE and the
  * LIC_ keys map to ReqAllLicense.gif, licFile.gif, licFileWhiteBg.gif, LicRequest.gif and
  * licwizard.gif.
  */
 public static final String DELETE_ALL_LICENSES = "DELETE_ALL_LICENSES";
 public static final String DELETE_LICENSE = "DELETE_LICENSE";
 public static final String DETECTOR_MANAGER = "DETECTOR_MANAGER";
 public static final String DISPLAY_SETTINGS = "DISPLAY_SETTINGS";
 /**
  * DISPLAY_SETTINGS2 maps to DisplaySettings2.gif. INSTRUMENT2, PROJECT2, QUERY2 and
  * WELL_INSPECTOR2 follow the same trailing-2 pattern, each with its own file named after the
  * unnumbered key plus 2. The numbered key is never derived from the plain one.
  */
 public static final String DISPLAY_SETTINGS2 = "DISPLAY_SETTINGS2";
 public static final String DNA_REPORT = "DNA_REPORT";
 public static final String DOC16 = "DOC16";
 public static final String DOC32 = "DOC32";
 public static final String DOWN_ARROW = "DOWN_ARROW";
 /**
  * The five DR_ keys map to DRAnalyzed.gif, DRAnalyzedEdits.gif, DRAnalyzedEditsSettings.gif,
  * DRAnalyzedSettings.gif and DRUnalyzed.gif. Because this class returns one file per key, the
  * combined EDITS_SETTINGS state has an image of its own rather than being built from the EDITS
  * and SETTINGS images.
  */
 public static final String DR_ANALYZED = "DR_ANALYZED";
 public static final String DR_ANALYZED_EDITS = "DR_ANALYZED_EDITS";
 public static final String DR_ANALYZED_EDITS_SETTINGS = "DR_ANALYZED_EDITS_SETTINGS";
 public static final String DR_ANALYZED_SETTINGS = "DR_ANALYZED_SETTINGS";
 public static final String DR_UNALYZED = "DR_UNALYZED";
 public static final String EML_VIEWER_APP = "EML_VIEWER_APP";
 public static final String EXIT = "EXIT";
 public static final String EXPAND = "EXPAND";
 public static final String EXPAND_ALL = "EXPAND_ALL";
 public static final String EXPERIMENT = "EXPERIMENT";
 public static final String EXPORT = "EXPORT";
 /**
  * FAST_RECON, ITERATIVE_RECON, MANUAL_RECON and PEAK_FIND_RECON are sibling keys with files
  * FastRecon.gif, IterativeRecon.gif, ManualRecon.gif and PeakFindingRecon.gif. The last file name
  * does not repeat its key word for word.
  */
 public static final String FAST_RECON = "FAST_RECON";
 public static final String FEATURE_BAR = "FEATURE_BAR";
 /**
  * FEMALE1, FEMALE2, MALE1 and MALE2 map to Female1.gif, Female2.gif, Male1.gif and Male2.gif.
  * Each numbered variant is a separate entry.
  */
 public static final String FEMALE1 = "FEMALE1";
 public static final String FEMALE2 = "FEMALE2";
 public static final String FILTER = "FILTER";
 /**
  * FIND, FIND_AGAIN and FIND_SDS map to find.gif, findagain.gif and find_sds.gif. Only FIND_SDS
  * keeps the underscore from its key in the file name.
  */
 public static final String FIND = "FIND";
 public static final String FIND_AGAIN = "FIND_AGAIN";
 public static final String FIND_SDS = "FIND_SDS";
 public static final String FLUSH_AUTOSAMPLER = "FLUSH_AUTOSAMPLER";
 /**
  * FOLDER_CLOSED and FOLDER_OPEN map to FolderClosed.gif and FolderOpen.gif. INSTRUMENT_FOLDER,
  * QUERY_FOLDER and REVIEW_REPORT_FOLDER are unrelated to these two and map to files of their own:
  * InstrumentFolder.gif, QueryFolder.gif and ReviewReportFolder.gif.
  */
 public static final String FOLDER_CLOSED = "FOLDER_CLOSED";
 public static final String FOLDER_OPEN = "FOLDER_OPEN";
 public static final String FULL_VIEW = "FULL_VIEW";
 public static final String FUNCTION = "FUNCTION";
 public static final String FUNCTIONAL_ACCESS_BUILDER_APP = "FUNCTIONAL_ACCESS_BUILDER_APP";
 public static final String GENETIC_LOCATION = "GENETIC_LOCATION";
 public static final String GENOTYPE_DATA = "GENOTYPE_DATA";
 public static final String GREEN_DOWN = "GREEN_DOWN";
 public static final String GREEN_GRAY = "GREEN_GRAY";
 public static final String GREEN_LIGHT = "GREEN_LIGHT";
 public static final String GREEN_UP = "GREEN_UP";
 /**
  * This key maps to HaplotypeData.gif. The lookup uses the key string exactly as declared here,
  * and the file name is taken only from the m_list entry.
  */
 public static final String HAPLOTTYPE_DATA = "HAPLOTTYPE_DATA";
 public static final String HELP = "HELP";
 public static final String HISTOGRAM = "HISTOGRAM";
 public static final String HOST = "HOST";
 public static final String IDENTIFY_PROTEIN = "IDENTIFY_PROTEIN";
 /**
  * IFILE and IFILES map to ifile.gif and ifiles.gif. The singular and plural are two separate
  * entries, and the loader for one is not reused for the other.
  */
 public static final String IFILE = "IFILE";
 public static final String IFILES = "IFILES";
 public static final String IMPORT = "IMPORT";
 public static final String IMPORT_SAMPLE = "IMPORT_SAMPLE";
 public static final String IMPORT_SEQUENCE_DA = "IMPORT_SEQUENCE_DA";
 /**
  * INSTRUMENT_EJECT, INSTRUMENT_OFF, INSTRUMENT_PAUSE, INSTRUMENT_PLAY and INSTRUMENT_STOP map to
  * vcr_eject.gif, vcr_off.gif, vcr_pause.gif, vcr_play.gif and vcr_stop.gif, so their files share
  * a vcr_ prefix that does not come from the key. The plain PAUSE and STOP keys are separate
  * entries, mapped to Pause.gif and Stop.gif.
  */
 public static final String INSTRUMENT = "INSTRUMENT";
 public static final String INSTRUMENT2 = "INSTRUMENT2";
 public static final String INSTRUMENT_EJECT = "INSTRUMENT_EJECT";
 public static final String INSTRUMENT_FOLDER = "INSTRUMENT_FOLDER";
 public static final String INSTRUMENT_OFF = "INSTRUMENT_OFF";
 public static final String INSTRUMENT_PAUSE = "INSTRUMENT_PAUSE";
 public static final String INSTRUMENT_PLAY = "INSTRUMENT_PLAY";
 public static final String INSTRUMENT_STOP = "INSTRUMENT_STOP";
 /**
  * INVERT_VIEW_BLACK and INVERT_VIEW_WHITE map to InvertViewBlack.gif and InvertViewWhite.gif. A
  * caller switching between the two states asks for the other key; this class holds no toggle
  * state.
  */
 public static final String INVERT_VIEW_BLACK = "INVERT_VIEW_BLACK";
 public static final String INVERT_VIEW_WHITE = "INVERT_VIEW_WHITE";
 public static final String ITERATIVE_RECON = "ITERATIVE_RECON";
 public static final String JOE = "JOE";
 public static final String LIC_FILE = "LIC_FILE";
 public static final String LIC_FILE_WHITE_BG = "LIC_FILE_WHITE_BG";
 public static final String LIC_REQUEST = "LIC_REQUEST";
 public static final String LIC_WIZARD = "LIC_WIZARD";
 public static final String LINK = "LINK";
 public static final String LOAD_FROM_DATABASE = "LOAD_FROM_DATABASE";
 public static final String LOCAL_CONFIGURATION_SERVICE_APP = "LOCAL_CONFIGURATION_SERVICE_APP";
 public static final String LOCATION = "LOCATION";
 public static final String MALE1 = "MALE1";
 public static final String MALE2 = "MALE2";
 public static final String MANUAL_CONTROL = "MANUAL_CONTROL";
 public static final String MANUAL_RECON = "MANUAL_RECON";
 public static final String MARKER = "MARKER";
 public static final String MARKER_SET = "MARKER_SET";
 public static final String MERGE = "MERGE";
 public static final String METHOD_SUMMARY = "METHOD_SUMMARY";
 /**
  * MODULE, MODULE_EDIT, MODULE_STAR and MODULES map to Module.gif, ModuleEdit.gif, ModuleStar.gif
  * and Modules.gif. The singular and plural keys are different strings, so each resolves to its
  * own loader.
  */
 public static final String MODULE = "MODULE";
 public static final String MODULE_EDIT = "MODULE_EDIT";
 public static final String MODULE_STAR = "MODULE_STAR";
 public static final String MODULES = "MODULES";
 public static final String MOVE = "MOVE";
 /**
  * Several keys have a _GRAY partner: ANALYZE, NARROW, PAUSE, SHORTER, SHOW_ALL, SHOW_RANGE, SKIP,
  * STOP, TALLER and WIDEN. In each case the gray key is a separate entry with its own file, such
  * as NarrowGray.gif here. Adding a new pair needs two constants and two m_list entries, because
  * nothing in this class derives one from the other.
  */
 public static final String NARROW = "NARROW";
 public static final String NARROW_GRAY = "NARROW_GRAY";
 public static final String NAVIGATOR = "NAVIGATOR";
 public static final String NEW = "NEW";
 public static final String NEW_DIR = "NEW_DIR";
 /**
  * NEW_METHOD, OPEN_METHOD, OPEN_METHODS and METHOD_SUMMARY map to New_Method.gif,
  * Open_Method.gif, Open_Methods.gif and Method_Summary.gif, with an underscore in the file name.
  * NEW and OPEN map to New.gif and Open.gif without one.
  */
 public static final String NEW_METHOD = "NEW_METHOD";
 public static final String NEW_PROTEIN = "NEW_PROTEIN";
 public static final String NEXT = "NEXT";
 public static final String NO_BARCODE = "NO_BARCODE";
 public static final String NO_ROBOT = "NO_ROBOT";
 public static final String NO_SAMPLE = "NO_SAMPLE";
 public static final String NO_SCANNER = "NO_SCANNER";
 public static final String OPEN = "OPEN";
 public static final String OPEN_ANALYSIS = "OPEN_ANALYSIS";
 public static final String OPEN_METHOD = "OPEN_METHOD";
 public static final String OPEN_METHODS = "OPEN_METHODS";
 public static final String OPEN_PROTEIN = "OPEN_PROTEIN";
 public static final String ORANGE_DOWN = "ORANGE_DOWN";
 public static final String ORANGE_GRAY = "ORANGE_GRAY";
 public static final String ORANGE_UP = "ORANGE_UP";
 public static final String ORIGINAL_SEQUENCE = "ORIGINAL_SEQUENCE";
 /**
  * PAK_FILE maps to pakFile.gif, a camel-case name starting in lower case. CLOSE_FILE and LIC_FILE
  * map to closeFile.gif and licFile.gif in the same style.
  */
 public static final String PAK_FILE = "PAK_FILE";
 public static final String PASTE = "PASTE";
 public static final String PAUSE = "PAUSE";
 public static final String PAUSE_GRAY = "PAUSE_GRAY";
 public static final String PEAK_FIND_RECON = "PEAK_FIND_RECON";
 public static final String PLATE_EDIT = "PLATE_EDIT";
 public static final String PLATE_LIST = "PLATE_LIST";
 public static final String PLATE_MANAGER = "PLATE_MANAGER";
 public static final String POLYMORPHISM = "POLYMORPHISM";
 public static final String POOL = "POOL";
 public static final String PREFS = "PREFS";
 public static final String PREV = "PREV";
 /**
  * PRINT is declared before PRIME_DA, but m_list lists PRIME_DA first. The two orders need not
  * match, because lookups go by key value and getKeys returns the Hashtable's own order. PRINT_ALL
  * and PRINT_PREVIEW map to printall.gif and PrintPreview.gif.
  */
 public static final String PRINT = "PRINT";
 public static final String PRIME_DA = "PRIME_DA";
 public static final String PRINT_ALL = "PRINT_ALL";
 public static final String PRINT_PREVIEW = "PRINT_PREVIEW";
 public static final String PRISM_SYSTEM = "PRISM_SYSTEM";
 public static final String PROCESS = "PROCESS";
 public static final String PRODUCT = "PRODUCT";
 public static final String PROJECT = "PROJECT";
 public static final String PROJECT2 = "PROJECT2";
 public static final String PROJECT_ALIGNMENT = "PROJECT_ALIGNMENT";
 public static final String PROJECT_SPREADSHEET = "PROJECT_SPREADSHEET";
 public static final String PROPERTIES = "PROPERTIES";
 public static final String PROTEIN_REPORT = "PROTEIN_REPORT";
 public static final String PROTOCOL = "PROTOCOL";
 public static final String PUMP = "PUMP";
 /**
  * PUMP maps to Pump.gif. Its related keys PURGE_PUMP, RESET_PUMP and RUN_PUMP_PROGRAM map to
  * Purge_Pump.gif, Reset_Pump.gif and Run_Pump_Program.gif, with underscores kept in the file
  * names.
  */
 public static final String PURGE_PUMP = "PURGE_PUMP";
 /**
  * QUERY, QUERY2, QUERY_FOLDER and QUERY_PANE map to Query.gif, Query2.gif, QueryFolder.gif and
  * QueryPane.gif. SQL and SQLS are separate keys with their own lower-case files, sql.gif and
  * sqls.gif.
  */
 public static final String QUERY = "QUERY";
 public static final String QUERY2 = "QUERY2";
 public static final String QUERY_FOLDER = "QUERY_FOLDER";
 public static final String QUERY_PANE = "QUERY_PANE";
 public static final String REAGENT = "REAGENT";
 public static final String REAGENT_KIT = "REAGENT_KIT";
 public static final String RED_DOWN = "RED_DOWN";
 public static final String RED_GRAY = "RED_GRAY";
 public static final String RED_LIGHT = "RED_LIGHT";
 public static final String RED_UP = "RED_UP";
 public static final String REFERENCE_POP = "REFERENCE_POP";
 public static final String REFRESH = "REFRESH";
 public static final String REMOVE_SAMPLES = "REMOVE_SAMPLES";
 public static final String REPORT_SETTINGS = "REPORT_SETTINGS";
 public static final String REQ_ALL_LICENSE = "REQ_ALL_LICENSE";
 public static final String RESET_PUMP = "RESET_PUMP";
 public static final String REVIEW_REPORT_FOLDER = "REVIEW_REPORT_FOLDER";
 /**
  * RIGHTS_PROFILE and RIGHTS_PROFILE_DEFAULT map to RightsProfile.gif and
  * RightsProfile_Default.gif. The default variant is a separate key, not a fallback: this class
  * uses no default icon when a key is missing.
  */
 public static final String RIGHTS_PROFILE = "RIGHTS_PROFILE";
 public static final String RIGHTS_PROFILE_DEFAULT = "RIGHTS_PROFILE_DEFAULT";
 public static final String ROBOT = "ROBOT";
 public static final String ROTATE = "ROTATE";
 public static final String RUN_PUMP_PROGRAM = "RUN_PUMP_PROGRAM";
 public static final String RUN_CONTROL = "RUN_CONTROL";
 public static final String RUN_MANAGER = "RUN_MANAGER";
 public static final String RUNTIME_CONFIG_APP = "RUNTIME_CONFIG_APP";
 /**
  * The sample keys include size- or style-suffixed variants: SAMPLE14, SAMPLE_SHADED15 and
  * SAMPLE_TOOLBAR16 map to Sample14.gif, SampleShaded15.gif and SampleToolbar16.gif. The plain
  * SAMPLE maps to Sample.gif, and each variant has its own entry.
  */
 public static final String SAMPLE = "SAMPLE";
 public static final String SAMPLE_REPORT = "SAMPLE_REPORT";
 public static final String SAMPLE14 = "SAMPLE14";
 public static final String SAMPLE_INFO = "SAMPLE_INFO";
 public static final String SAMPLE_MANAGER = "SAMPLE_MANAGER";
 public static final String SAMPLE_MAP = "SAMPLE_MAP";
 public static final String SAMPLE_NAVIGATOR_SIDE = "SAMPLE_NAVIGATOR_SIDE";
 public static final String SAMPLE_NAVIGATOR_TOP = "SAMPLE_NAVIGATOR_TOP";
 public static final String SAMPLE_QUALITY_VALUES = "SAMPLE_QUALITY_VALUES";
 public static final String SAMPLE_SHADED15 = "SAMPLE_SHADED15";
 public static final String SAMPLE_TOOLBAR16 = "SAMPLE_TOOLBAR16";
 /**
  * SAVE and SAVE_ALL map to save.gif and saveAll.gif, which start in lower case, while
  * SAVE_ALL_SAMPLES, SAVE_BLUE, SAVE_SAMPLE, SAVE_TO_DATABASE and SAVE_YELLOW map to files that
  * start in upper case. Keep the case as written when adding or renaming an entry.
  */
 public static final String SAVE = "SAVE";
 public static final String SAVE_ALL = "SAVE_ALL";
 public static final String SAVE_ALL_SAMPLES = "SAVE_ALL_SAMPLES";
 public static final String SAVE_BLUE = "SAVE_BLUE";
 public static final String SAVE_SAMPLE = "SAVE_SAMPLE";
 public static final String SAVE_TO_DATABASE = "SAVE_TO_DATABASE";
 public static final String SAVE_YELLOW = "SAVE_YELLOW";
 public static final String SCANNER = "SCANNER";
 public static final String SCATTER_PLOT = "SCATTER_PLOT";
 /**
  * SOURCE_DEST_MGR maps to SD.gif, a file name that cannot be derived from the key. It is declared
  * between SCATTER_PLOT and SEARCH_DATABASE, and declaration order has no effect on lookups.
  */
 public static final String SOURCE_DEST_MGR = "SOURCE_DEST_MGR";
 public static final String SEARCH_DATABASE = "SEARCH_DATABASE";
 public static final String SECURITY_GROUP = "SECURITY_GROUP";
 public static final String SEQUENCE_PEPTIDE = "SEQUENCE_PEPTIDE";
 public static final String SHORTER = "SHORTER";
 public static final String SHORTER_GRAY = "SHORTER_GRAY";
 public static final String SHOW_ALL = "SHOW_ALL ";
 public static final String SHOW_ALL_GRAY = "SHOW_ALL_GRAY";
 public static final String SHOW_COLUMN_DLG = "SHOW_COLUMN_DLG";
 /**
  * SHOW_COLUMN_NO and SHOW_COLUMN_YES, like SHOW_ORIGINAL_NO and SHOW_ORIGINAL_YES, are paired
  * keys for two states, each with its own file. SHOW_COLUMN_DLG is a third, unrelated entry mapped
  * to ShowColumnDlg.gif.
  */
 public static final String SHOW_COLUMN_NO = "SHOW_COLUMN_NO";
 public static final String SHOW_COLUMN_YES = "SHOW_COLUMN_YES";
 public static final String SHOW_ORIGINAL_NO = "SHOW_ORIGINAL_NO";
 public static final String SHOW_ORIGINAL_YES = "SHOW_ORIGINAL_YES";
 public static final String SHOW_RANGE = "SHOW_RANGE";
 public static final String SHOW_RANGE_GRAY = "SHOW_RANGE_GRAY";
 public static final String SKIP = "SKIP";
 public static final String SKIP_GRAY = "SKIP_GRAY";
 public static final String SORT = "SORT";
 public static final String SQL = "SQL";
 public static final String SQLS = "SQLS";
 public static final String STATUS_VIEWER = "STATUS_VIEWER";
 public static final String STOP = "STOP";
 public static final String STOP_AUTOSAMPLER = "STOP_AUTOSAMPLER";
 public static final String STOP_GRAY = "STOP_GRAY";
 public static final String STOP_INJECTION = "STOP_INJECTION";
 public static final String SUBJECT = "SUBJECT";
 public static final String SYNTHESIS16 = "SYNTHESIS16";
 public static final String SYNTHESIS32 = "SYNTHESIS32";
 public static final String SYSTEM_STATUS = "SYSTEM_STATUS";
 public static final String TABLE = "TABLE";
 public static final String TALLER = "TALLER";
 public static final String TALLER_GRAY = "TALLER_GRAY";
 public static final String TITLE_BAR_KEY = "TITLE_BAR_KEY";
 /**
  * UNANALYZED_ARRAY maps to UnAnalyzedArray.GIF, written with the same upper-case extension as the
  * three ALLELE_QUALITY entries. ARRAY_VIEWER is a different key, mapped to ArrayViewer.gif.
  */
 public static final String UNANALYZED_ARRAY = "UNANALYZED_ARRAY";
 public static final String UNDO = "UNDO";
 public static final String UP_ARROW = "UP_ARROW";
 public static final String USER = "USER";
 public static final String USER_GROUP = "USER_GROUP";
 public static final String UV_DETECTION = "UV_DETECTION";
 public static final String WELL_INSPECTOR = "WELL_INSPECTOR";
 public static final String WELL_INSPECTOR2 = "WELL_INSPECTOR2";
 public static final String WELL_PANE = "WELL_PANE";
 public static final String WIDEN = "WIDEN";
 public static final String WIDEN_GRAY = "WIDEN_GRAY";
 public static final String WIZARDS = "WIZARDS";
 public static final String X = "X";
 public static final String YELLOW_DOWN = "YELLOW_DOWN";
 public static final String YELLOW_GRAY = "YELLOW_GRAY";
 public static final String YELLOW_LIGHT = "YELLOW_LIGHT";
 public static final String YELLOW_UP = "YELLOW_UP";
 /**
  * ZOOM maps to Zoom.gif. The four directional keys, ZOOM_IN_HORIZONTAL, ZOOM_IN_VERTICAL,
  * ZOOM_OUT_HORIZONTAL and ZOOM_OUT_VERTICAL, each map to a file named the same way in camel case,
  * such as ZoomInHorizontal.gif.
  */
 public static final String ZOOM = "ZOOM";
 public static final String ZOOM_IN_HORIZONTAL = "ZOOM_IN_HORIZONTAL";
 public static final String ZOOM_IN_VERTICAL = "ZOOM_IN_VERTICAL";
 public static final String ZOOM_OUT_HORIZONTAL = "ZOOM_OUT_HORIZONTAL";
 public static final String ZOOM_OUT_VERTICAL = "ZOOM_OUT_VERTICAL";

 // Custom component icons

 public static final String DATEFIELDCOLOR32       = "DATEFIELDCOLOR32";
 /**
  * These keys map to files named after a component type with a Color32 suffix. For example,
  * JBUTTONCOLOR32 maps to JButtonColor32.gif, and DATEFIELDCOLOR32 and NUMBERFIELDCOLOR32 map to
  * DateFieldColor32.gif and NumberFieldColor32.gif, which have no J prefix. The key is all upper
  * case while the file is mixed case, so the two are not interchangeable as strings.
  */
 public static final String JBUTTONCOLOR32         = "JBUTTONCOLOR32";
 public static final String JCHECKBOXCOLOR32       = "JCHECKBOXCOLOR32";
 public static final String JCHECKBOXMENUITEMCOLOR32 = "JCHECKBOXMENUITEMCOLOR32";
 public static final String JCOMBOBOXCOLOR32       = "JCOMBOBOXCOLOR32";
 public static final String JEDITORPANECOLOR32     = "JEDITORPANECOLOR32";
 public static final String JLISTCOLOR32           = "JLISTCOLOR32";
 public static final String JMENUCOLOR32           = "JMENUCOLOR32";
 public static final String JMENUITEMCOLOR32       = "JMENUITEMCOLOR32";
 public static final String JPANELCOLOR32          = "JPANELCOLOR32";
 public static final String JPASSWORDFIELDCOLOR32  = "JPASSWORDFIELDCOLOR32";
 public static final String JRADIOBUTTONCOLOR32    = "JRADIOBUTTONCOLOR32";
 public static final String JRADIOBUTTONMENUITEMCOLOR32 = "JRADIOBUTTONMENUITEMCOLOR32";
 public static final String JSLIDERCOLOR32         = "JSLIDERCOLOR32";
 public static final String JTABLECOLOR32          = "JTABLECOLOR32";
 public static final String JTABBEDPANECOLOR32     = "JTABBEDPANECOLOR32";
 public static final String JTEXTAREACOLOR32       = "JTEXTAREACOLOR32";
 public static final String JTEXTFIELDCOLOR32      = "JTEXTFIELDCOLOR32";
 public static final String JTEXTPANECOLOR32       = "JTEXTPANECOLOR32";
 public static final String JTOGGLEBUTTONCOLOR32   = "JTOGGLEBUTTONCOLOR32";
 public static final String JTOOLBARCOLOR32        = "JTOOLBARCOLOR32";
 public static final String JTREECOLOR32           = "JTREECOLOR32";
 /**
  * This is the last entry in m_list, so the constructor's backward loop stores it in m_hash first.
  * Position in the table matters only when a key repeats, and no key here repeats one from earlier
  * in the list.
  */
 public static final String NUMBERFIELDCOLOR32     = "NUMBERFIELDCOLOR32";
 

 // ........CLASS FUNCTIONS........

 public static IconsAPV getInstance()
 {
  // The instance is created on the first call and reused afterwards. m_instance starts as null and
  // no code in this class sets it back to null, so after one successful construction every call
  // returns that object. The first call also pays for building the m_list array and one IconLoader
  // per entry.
  if ( m_instance == null )
  {
   // If the constructor throws, for example from Hashtable.put on a null key returned by getKey,
   // the assignment never happens. m_instance then stays null, and the next getInstance call tries
   // the whole construction again.
   m_instance = new IconsAPV();
  }
  // Every caller after creation receives the same reference. Any state held inside the IconLoader
  // objects is therefore shared by all code that uses this class.
  return m_instance;
 }

 // ........INSTANCE DATA MEMBERS........
 
 private Hashtable m_hash = new Hashtable();

 /**
  * Instance field initializers run in textual order before the constructor body. m_hash therefore
  * already exists, and m_list is fully built, when the constructor loop reads it. Entries are
  * grouped roughly alphabetically by key, but that grouping does not affect lookups; position
  * matters only for a repeated key, where the constructor's backward walk lets the earlier entry
  * win.
  */
 private com.nortaro.core.apv.gui.icons.IconListEntry[] m_list =
 {
  // Icon constant, Icon name
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ACTUAL_SIZE, "ActualSize.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ADD_SAMPLES, "AddSamples.gif"),
	
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ALIQUOT, "Aliquot.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ALL_TABLES, "AllTables.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ALLELE_QUALITY_CHECK, "Check.GIF"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ALLELE_QUALITY_FAIL, "Fail.GIF"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ALLELE_QUALITY_PASS, "Pass.GIF"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ANALYSIS_MANAGER, "AnalysisManager.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ANALYSIS_PROTOCOL, "AnalysisProtocol.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ANALYSIS_REPORT, "AnalysisReport.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ANALYSIS_SETTINGS, "AnalysisSettings.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ANALYZE, "Analyze.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ANALYZE_BIG, "AnalyzeBig.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ANALYZE_GRAY, "AnalyzeGray.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.APP16, "app16.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.APP32, "app32.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.APPLICATIONS, "Applications.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.AR_REPORT, "AR_report.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ARRAY_VIEWER, "ArrayViewer.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ARROW_DOWN_5P, "ArrowDown5p.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ARROW_DOWN_7P, "ArrowDown7p.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ARROW_LEFT_5P, "ArrowLeft5p.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ARROW_LEFT_7P, "ArrowLeft7p.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ARROW_RIGHT_5P, "ArrowRight5p.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ARROW_RIGHT_7P, "ArrowRight7p.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ARROW_UP_5P, "ArrowUp5p.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ARROW_UP_7P, "ArrowUp7p.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ASSAY, "Assay.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ASSAY_SAMPLE, "AssaySample.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ASSAY_TYPE, "AssayType.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.AT_REPORT, "AT_report.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ATTRIBUTE, "Attribute.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.AUDIT_ATTRIBUTE, "AuditAttribute.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.AUDIT_MAP, "AuditMap.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.AUDIT_MAP_BUILDER_APP, "AuditMapBuilderApp.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.AUDIT_MAP_CONFIG_APP, "AuditMapConfigApp.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.AUDIT_VIEWER_APP, "AuditViewerApp.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.AUTH_CODE, "AuthCode.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.AUTOSAMPLER, "Autosampler.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.BANK16, "Bank16.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.BANK32, "Bank32.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.BARCODE, "barcode.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.BIO_CALCULATOR, "Biocalculator.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.BLANK, "blank.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.BLUE_DOWN, "BlueDown.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.BLUE_GRAY, "BlueGray.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.BLUE_UP, "BlueUp.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.BOX_CHECKED_ENABLED, "BoxCheckedEnabled.gif", "a" ),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.BOX_CHECKED_GREY_DISABLED, "BoxCheckedGrayDisabled.gif", "b" ),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.BOX_CHECKED_GREY_ENABLED, "BoxCheckedGrayEnabled.gif", "c" ),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.BOX_UNCHECKED_ENABLED, "BoxUnCheckedEnabled.gif", "d" ),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.BOX_UNCHECKED_DISABLED, "BoxUnCheckedDisabled.gif", "e" ),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.CAPILLARY_VIEWER, "CapillaryViewer.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.CHECK_MARK, "CheckMark.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.CHEMICAL, "Chemical.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.CLOSE_FILE, "closeFile.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.COLLAPSE, "Collapse.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.COLLAPSE_ALL, "CollapseAll.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.COLOR_PLOT, "Colorplot.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.COLUMN, "Column.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.COLUMN16, "Column16.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.COLUMN32, "Column32.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.CONTAINER, "Container.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.CONTAINER_MAP, "ContainerMap.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.CONTAINER_PROCESS, "ContainerProcess.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.CONTAINER_TEMPLATE, "ContainerTemplate.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.COPY, "Copy.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.CUT, "cut.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.DATABASE, "database.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.DATABASE_MANAGER, "DatabaseManager.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.DATA_DICTIONARY, "DataDictionary.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.DATE, "Date.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.DELETE, "DeleteBlack.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.DELETE_BLACK, "DeleteBlack.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.DELETE_BLUE, "Delete.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.DELETE_ALL_LICENSES, "DeleteAllLicense.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.DELETE_LICENSE, "deletelicense.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.DETECTOR_MANAGER, "DetectorMgr.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.DISPLAY_SETTINGS, "DisplaySettings.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.DISPLAY_SETTINGS2, "DisplaySettings2.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.DNA_REPORT, "DNA_report.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.DOC16, "doc16.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.DOC32, "doc32.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.DOWN_ARROW, "DownArrow.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.DR_ANALYZED, "DRAnalyzed.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.DR_ANALYZED_EDITS, "DRAnalyzedEdits.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.DR_ANALYZED_EDITS_SETTINGS, "DRAnalyzedEditsSettings.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.DR_ANALYZED_SETTINGS, "DRAnalyzedSettings.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.DR_UNALYZED, "DRUnalyzed.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.EML_VIEWER_APP, "EmlViewerApp.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.EXIT, "exit.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.EXPAND, "Expand.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.EXPAND_ALL, "ExpandAll.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.EXPERIMENT, "Experiment.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.EXPORT, "Export.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.FAST_RECON, "FastRecon.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.FEATURE_BAR, "FeatureBar.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.FEMALE1, "Female1.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.FEMALE2, "Female2.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.FILTER, "Filter.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.FIND, "find.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.FIND_AGAIN, "findagain.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.FIND_SDS, "find_sds.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.FLUSH_AUTOSAMPLER, "Flush_Autosampler.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.FOLDER_CLOSED, "FolderClosed.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.FOLDER_OPEN, "FolderOpen.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.FULL_VIEW, "FullView.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.FUNCTION, "Function.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.FUNCTIONAL_ACCESS_BUILDER_APP, "FabApp.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.GENETIC_LOCATION, "GeneticLocation.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.GENOTYPE_DATA, "GenotypeData.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.GREEN_DOWN, "GreenDown.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.GREEN_GRAY, "GreenGray.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.GREEN_LIGHT, "GreenLight.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.GREEN_UP, "GreenUp.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.HAPLOTTYPE_DATA, "HaplotypeData.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.HELP, "help.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.HISTOGRAM, "Histogram.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.HOST, "host.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.IDENTIFY_PROTEIN, "IdentifyProtein.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.IFILE, "ifile.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.IFILES, "ifiles.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.IMPORT, "Import.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.IMPORT_SAMPLE, "ImportSample.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.IMPORT_SEQUENCE_DA, "ImportSequenceDA.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.INSTRUMENT, "Instrument.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.INSTRUMENT2, "Instrument2.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.INSTRUMENT_EJECT, "vcr_eject.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.INSTRUMENT_FOLDER, "InstrumentFolder.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.INSTRUMENT_OFF, "vcr_off.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.INSTRUMENT_PAUSE, "vcr_pause.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.INSTRUMENT_PLAY, "vcr_play.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.INSTRUMENT_STOP, "vcr_stop.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.INVERT_VIEW_BLACK, "InvertViewBlack.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.INVERT_VIEW_WHITE, "InvertViewWhite.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ITERATIVE_RECON, "IterativeRecon.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.JOE, "joe.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.LIC_FILE, "licFile.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.LIC_FILE_WHITE_BG, "licFileWhiteBg.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.LIC_REQUEST, "LicRequest.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.LIC_WIZARD, "licwizard.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.LINK, "Link.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.LOAD_FROM_DATABASE, "LoadFromDatabase.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.LOCAL_CONFIGURATION_SERVICE_APP, "LcsAdminApp.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.LOCATION, "Location.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.MALE1, "Male1.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.MALE2, "Male2.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.MANUAL_CONTROL, "ManualControl.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.MANUAL_RECON, "ManualRecon.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.MARKER, "Marker.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.MARKER_SET, "MarkerSet.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.MERGE, "merge.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.METHOD_SUMMARY, "Method_Summary.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.MODULE, "Module.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.MODULE_EDIT, "ModuleEdit.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.MODULE_STAR, "ModuleStar.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.MODULES, "Modules.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.MOVE, "Move.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.NARROW, "Narrow.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.NARROW_GRAY, "NarrowGray.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.NAVIGATOR, "Navigator.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.NEW, "New.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.NEW_DIR, "NewDir.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.NEW_METHOD, "New_Method.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.NEW_PROTEIN, "NewProtein.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.NEXT, "Next.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.NO_BARCODE, "nobarcode.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.NO_ROBOT, "norobot.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.NO_SAMPLE, "NoSample.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.NO_SCANNER, "noscanner.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.OPEN, "Open.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.OPEN_ANALYSIS, "OpenAnalysis.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.OPEN_METHOD, "Open_Method.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.OPEN_METHODS, "Open_Methods.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.OPEN_PROTEIN, "OpenProtein.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ORANGE_DOWN, "OrangeDown.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ORANGE_GRAY, "OrangeGray.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ORANGE_UP, "OrangeUp.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ORIGINAL_SEQUENCE, "OriginalSequence.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.PAK_FILE, "pakFile.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.PASTE, "Paste.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.PAUSE, "Pause.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.PAUSE_GRAY, "PauseGray.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.PEAK_FIND_RECON, "PeakFindingRecon.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.PLATE_EDIT, "PlateEdit.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.PLATE_LIST, "platelist.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.PLATE_MANAGER, "PlateManager.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.POLYMORPHISM, "Polymorphism.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.POOL, "Pool.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.PREFS, "prefs.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.PREV, "Prev.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.PRIME_DA, "PrimeDA.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.PRINT, "print.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.PRINT_ALL, "printall.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.PRINT_PREVIEW, "PrintPreview.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.PRISM_SYSTEM, "PrismSystem.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.PROCESS, "Process.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.PRODUCT, "Product.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.PROJECT, "Project.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.PROJECT2, "Project2.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.PROJECT_ALIGNMENT, "ProjectAlignment.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.PROJECT_SPREADSHEET, "ProjectSpreadsheet.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.PROPERTIES, "properties.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.PROTEIN_REPORT, "Protein_report.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.PROTOCOL, "Protocol.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.PUMP, "Pump.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.PURGE_PUMP, "Purge_Pump.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.QUERY, "Query.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.QUERY2, "Query2.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.QUERY_FOLDER, "QueryFolder.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.QUERY_PANE, "QueryPane.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.REAGENT, "Reagent.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.REAGENT_KIT, "ReagentKit.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.RED_DOWN, "RedDown.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.RED_GRAY, "RedGray.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.RED_LIGHT, "RedLight.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.RED_UP, "RedUp.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.REFERENCE_POP, "ReferencePop.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.REFRESH, "refresh.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.REMOVE_SAMPLES, "RemoveSamples.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.REPORT_SETTINGS, "ReportSettings.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.REQ_ALL_LICENSE, "ReqAllLicense.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.RESET_PUMP, "Reset_Pump.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.REVIEW_REPORT_FOLDER, "ReviewReportFolder.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.RIGHTS_PROFILE, "RightsProfile.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.RIGHTS_PROFILE_DEFAULT, "RightsProfile_Default.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ROBOT, "robot.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ROTATE, "Rotate.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.RUN_PUMP_PROGRAM, "Run_Pump_Program.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.RUN_CONTROL, "Run_Control.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.RUN_MANAGER, "RunManager.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.RUNTIME_CONFIG_APP, "RuntimeConfigApp.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SAMPLE, "Sample.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SAMPLE_REPORT, "Sample_report.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SAMPLE14, "Sample14.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SAMPLE_INFO, "SampleInfo.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SAMPLE_MANAGER, "SampleManager.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SAMPLE_MAP, "SampleMap.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SAMPLE_NAVIGATOR_SIDE, "SampleNavigatorSide.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SAMPLE_NAVIGATOR_TOP, "SampleNavigatorTop.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SAMPLE_QUALITY_VALUES, "SampleQualityValues.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SAMPLE_SHADED15, "SampleShaded15.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SAMPLE_TOOLBAR16, "SampleToolbar16.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SAVE, "save.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SAVE_ALL, "saveAll.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SAVE_ALL_SAMPLES, "SaveAllSamples.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SAVE_BLUE, "SaveBlue.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SAVE_SAMPLE, "SaveSample.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SAVE_TO_DATABASE, "SaveToDatabase.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SAVE_YELLOW, "SaveYellow.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SCANNER, "scanner.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SCATTER_PLOT, "Scatterplot.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SOURCE_DEST_MGR, "SD.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SEARCH_DATABASE, "SearchDatabase.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SECURITY_GROUP, "SecurityGroup.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SEQUENCE_PEPTIDE, "SequencePeptide.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SHORTER, "Shorter.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SHORTER_GRAY, "ShorterGray.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SHOW_ALL, "ShowAll.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SHOW_ALL_GRAY, "ShowAllGray.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SHOW_COLUMN_DLG, "ShowColumnDlg.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SHOW_COLUMN_NO, "ShowColumnNo.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SHOW_COLUMN_YES, "ShowColumnYes.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SHOW_ORIGINAL_NO, "ShowOriginalNo.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SHOW_ORIGINAL_YES, "ShowOriginalYes.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SHOW_RANGE, "ShowRange.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SHOW_RANGE_GRAY, "ShowRangeGray.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SKIP, "Skip.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SKIP_GRAY, "SkipGray.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SORT, "sort.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SQL, "sql.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SQLS, "sqls.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.STATUS_VIEWER, "StatusViewer.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.STOP, "Stop.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.STOP_AUTOSAMPLER, "Stop_Autosampler.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.STOP_GRAY, "StopGray.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.STOP_INJECTION, "Stop_Injection.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SUBJECT, "Subject.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SYNTHESIS16, "Synthesis16.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SYNTHESIS32, "Synthesis32.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.SYSTEM_STATUS, "systemstatus.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.TABLE, "Table.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.TALLER, "Taller.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.TALLER_GRAY, "TallerGray.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.TITLE_BAR_KEY, "TitlebarKey.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.UNANALYZED_ARRAY, "UnAnalyzedArray.GIF"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.UNDO, "undo.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.UP_ARROW, "UpArrow.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.USER, "User.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.USER_GROUP, "UserGroup.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.UV_DETECTION, "UV_Detection.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.WELL_INSPECTOR, "WellInspector.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.WELL_INSPECTOR2, "WellInspector2.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.WELL_PANE, "WellPane.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.WIDEN, "Widen.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.WIDEN_GRAY, "WidenGray.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.WIZARDS, "Wizards.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.X, "X.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.YELLOW_DOWN, "YellowDown.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.YELLOW_GRAY, "YellowGray.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.YELLOW_LIGHT, "YellowLight.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.YELLOW_UP, "YellowUp.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ZOOM, "Zoom.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ZOOM_IN_HORIZONTAL, "ZoomInHorizontal.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ZOOM_IN_VERTICAL, "ZoomInVertical.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ZOOM_OUT_HORIZONTAL, "ZoomOutHorizontal.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.ZOOM_OUT_VERTICAL, "ZoomOutVertical.gif"),

  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.DATEFIELDCOLOR32, "DateFieldColor32.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.JBUTTONCOLOR32, "JButtonColor32.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.JCHECKBOXCOLOR32, "JCheckBoxColor32.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.JCHECKBOXMENUITEMCOLOR32, "JCheckBoxMenuItemColor32.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.JCOMBOBOXCOLOR32, "JComboBoxColor32.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.JEDITORPANECOLOR32, "JEditorPaneColor32.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.JLISTCOLOR32, "JListColor32.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.JMENUCOLOR32, "JMenuColor32.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.JMENUITEMCOLOR32, "JMenuItemColor32.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.JPANELCOLOR32, "JPanelColor32.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.JPASSWORDFIELDCOLOR32, "JPasswordFieldColor32.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.JRADIOBUTTONCOLOR32, "JRadioButtonColor32.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.JRADIOBUTTONMENUITEMCOLOR32, "JRadioButtonMenuItemColor32.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.JSLIDERCOLOR32, "JSliderColor32.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.JTABLECOLOR32, "JTableColor32.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.JTABBEDPANECOLOR32, "JTabbedPaneColor32.gif"),
		  
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.JTEXTAREACOLOR32, "JTextAreaColor32.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.JTEXTFIELDCOLOR32, "JTextFieldColor32.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.JTEXTPANECOLOR32, "JTextPaneColor32.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.JTOGGLEBUTTONCOLOR32, "JToggleButtonColor32.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.JTOOLBARCOLOR32, "JToolBarColor32.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.JTREECOLOR32, "JTreeColor32.gif"),
  new com.nortaro.core.apv.gui.icons.IconListEntry(com.nortaro.core.apv.gui.icons.IconsAPV.NUMBERFIELDCOLOR32, "NumberFieldColor32.gif")
 };

 // ........CLASS CTORS........

 private IconsAPV()
 {
  // Walks m_list from the last index down to 0. Hashtable.put replaces any value already stored
  // under the same key, so for a repeated key the entry nearer the front of m_list is stored last
  // and wins. For example, with one key at indexes 3 and 10, index 10 is put first and index 3
  // then overwrites it. An empty array would make the start value -1, so the body would not run
  // and m_hash would stay empty.
  for ( int ii = m_list.length - 1; ii >= 0; ii-- )
  {
   IconListEntry listEntry = m_list[ ii ];
   // Each entry gets a new IconLoader built from its file name and whatever getDescription
   // returns. Two keys naming the same file, as DELETE and DELETE_BLACK do, therefore get two
   // separate loaders. Hashtable rejects a null key or value with NullPointerException; the value
   // here is a newly constructed object, so only a null from getKey could cause that.
   m_hash.put( listEntry.getKey(), new IconLoader( listEntry.getFile(), listEntry.getDescription()) );
  }
 }

 // ........CLASS METHODS........

 public URL getUrl( String key )
 {
  // Resolves the key through getIconLoader and asks that loader for its URL. A key absent from
  // m_hash makes getIconLoader return null, and this chained call then throws
  // NullPointerException. A null key throws the same exception earlier, from Hashtable.get.
  // Whether the URL can be null for a key that is present depends on IconLoader.
  return getIconLoader( key ).getUrl();
 }

 /**
  * Takes the same lookup path as getUrl and returns the loader's ImageIcon, failing the same way
  * for an unknown or null key. Repeated calls for one key reach the same IconLoader object,
  * because m_hash keeps one loader per key for the life of the instance. Any caching that
  * IconLoader does is therefore shared by every caller.
  */
 public ImageIcon getIcon( String key )
 {
  return  getIconLoader( key ).getIcon();
 }

 /**
  * Returns what the loader reports as its file. The loader was constructed with the name from
  * m_list, so for DELETE that input was DeleteBlack.gif and for DELETE_BLUE it was Delete.gif.
  * Missing and null keys fail with NullPointerException, as in getUrl.
  */
 public String getFile( String key )
 {
  return getIconLoader( key ).getFile();
 }

 // Create and return an array of strings for the icon keys

 public String[] getKeys()
 {
  // Collects keys into a list first and copies them to an array at the end. Each call builds a new
  // array, so a caller may sort or change it without affecting m_hash or other callers.
  ArrayList list = new ArrayList();

  int ii = 0;
  // Hashtable.keys enumerates in an order set by the table's internal hashing, not by m_list or
  // declaration order. A caller that needs a stable or alphabetical order must sort the returned
  // array itself.
  Enumeration keys = m_hash.keys();
  while ( keys.hasMoreElements() )
  {
   Object obj = keys.nextElement();
   // The cast expects String keys. The constructor is the only code that writes to m_hash, and it
   // stores getKey results from m_list entries, whose key arguments are all String constants of
   // this class.
   String key = (String) obj;

   list.add( key );

   ii++;
  }

  // The list holds one element per distinct key in m_hash, and the array is sized from it. If
  // m_list ever repeated a key, this count would be smaller than m_list.length.
  String[] array = new String[ list.size() ];

  // When the target array is exactly the list's size, ArrayList.toArray fills that array and
  // returns it, so the return value can be ignored here. An empty table gives a zero-length array
  // rather than null.
  list.toArray( array );

  return array;
 }

 /**
  * The single lookup point shared by getUrl, getIcon and getFile. m_hash is a raw Hashtable, so
  * the value comes back as Object and is cast to IconLoader. The constructor stores only
  * IconLoader values, which is what the cast expects.
  */
 private IconLoader getIconLoader( String index )
 {
  // Hashtable.get returns null for a key that was never stored and throws NullPointerException for
  // a null key. No default icon is substituted, so the calling accessor receives null and calls
  // its method on it.
  return (com.nortaro.core.apv.gui.icons.IconLoader) m_hash.get( index );
 }
}
