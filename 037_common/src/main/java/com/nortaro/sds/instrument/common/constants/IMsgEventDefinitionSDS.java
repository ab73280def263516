/*
 * Pairs each message event name with an integer code, matching InstrumentMessageEvent's name and
 * code constructor arguments; for example MEVT_HeartBeat with MEVTCODE_HeartBeat prints as
 * "MEVT_HeartBeat:20" when no description is set. The codes form two dense ranges, 1 to 20 and
 * 10001 to 10016, and no code repeats. Every name string equals its field name. Being a class
 * rather than an interface, it is used by referring to its constants by class name, not by
 * implementing it.
 */
package com.nortaro.sds.instrument.common.constants;

public class IMsgEventDefinitionSDS {
    // general message event codes start from 1
    public static final String MEVT_Inst_Driver_State = "MEVT_Inst_Driver_State";
    /**
     * Name and code are paired only by sitting next to each other; nothing checks that a caller
     * uses MEVTCODE_Inst_Driver_State with MEVT_Inst_Driver_State, so a mismatched pair still
     * builds an event.
     */
    public static final int MEVTCODE_Inst_Driver_State = 1;
    public static final String MEVT_RunStatus_Changed = "MEVT_RunStatus_Changed";
    public static final int MEVTCODE_RunStatus_Changed = 2;
    public static final String MEVT_RunList_Changed = "MEVT_RunList_Changed";
    public static final int MEVTCODE_RunList_Changed = 3;
    public static final String MEVT_Inst_System_Message = "MEVT_Inst_System_Message";
    public static final int MEVTCODE_Inst_System_Message = 4;
    public static final String MEVT_Inst_Error_Message = "MEVT_Inst_Error_Message";
    public static final int MEVTCODE_Inst_Error_Message = 5;

    public static final String MEVT_Analysis_Group_Completed = "MEVT_Analysis_Group_Completed";
    public static final int MEVTCODE_Analysis_Group_Completed = 6;

    public static final String MEVT_Instrument_Installed = "MEVT_Instrument_Installed";
    public static final int MEVTCODE_Instrument_Installed = 7;
    public static final String MEVT_Instrument_Uninstalled = "MEVT_Instrument_Uninstalled";
    public static final int MEVTCODE_Instrument_Uninstalled = 8;
    public static final String MEVT_Instrument_Activated = "MEVT_Instrument_Activated";
    public static final int MEVTCODE_Instrument_Activated = 9;
    public static final String MEVT_Instrument_Deactivated = "MEVT_Instrument_Deactivated";
    public static final int MEVTCODE_Instrument_Deactivated = 10;
    public static final String MEVT_Instrument_Type_Installed = "MEVT_Instrument_Type_Installed";
    public static final int MEVTCODE_Instrument_Type_Installed = 11;
    public static final String MEVT_Instrument_Type_Uninstalled = "MEVT_Instrument_Type_Uninstalled";
    public static final int MEVTCODE_Instrument_Type_Uninstalled = 12;

    public static final String MEVT_JIT_Container_Info_Request = "MEVT_JIT_Container_Info_Request";
    public static final int MEVTCODE_JIT_Container_Info_Request = 13;
    public static final String MEVT_Container_Added = "MEVT_Container_Added";
    public static final int MEVTCODE_Container_Added = 14;


    public static final String MEVT_Run_Complete = "MEVT_Run_Complete";
    public static final int MEVTCODE_Run_Complete = 15;
    public static final String MEVT_Run_StartInfo = "MEVT_Run_StartInfo";
    public static final int MEVTCODE_Run_StartInfo = 16;
    public static final String MEVT_Run_Paused = "MEVT_Run_Paused";
    public static final int MEVTCODE_Run_Paused = 17;
    public static final String MEVT_Run_Resumed = "MEVT_Run_Resumed";
    public static final int MEVTCODE_Run_Resumed = 18;

    public static final String MEVT_ConnectFailed = "MEVT_ConnectFailed";
    public static final int MEVTCODE_ConnectFailed = 19;
    public static final String MEVT_HeartBeat = "MEVT_HeartBeat";
    public static final int MEVTCODE_HeartBeat = 20;


//  SDS msg event code base...starting number 10001 for SDS message event code
    private static final int SDS_MSG_EVENT_OFFSET = 10000;

    /**
     * The codes in this block are the private base 10000 plus 1 through 16, spelled out as
     * literals, e.g. 10000 + 1 = 10001 here. Each pair also lists the code before the name, the
     * reverse of the general block above.
     */
    public static final int MEVTCODE_Image_Ready = 10001;
    public static final String MEVT_Image_Ready = "MEVT_Image_Ready";

    public static final int MEVTCODE_Protocol_Update = 10002;
    public static final String MEVT_Protocol_Update = "MEVT_Protocol_Update";

    public static final int MEVTCODE_Cycle_State = 10003;
    public static final String MEVT_Cycle_State = "MEVT_Cycle_State";
    /**
     * These two strings carry no code of their own, and their word order is the opposite of
     * EventDefinitionSDS's CycleStart and CycleEnd, so values from the two sets never compare
     * equal.
     */
    public static final String START_CYCLE = "StartCycle";
    public static final String END_CYCLE = "EndCycle";

    public static final int MEVTCODE_Daemon_Error = 10004;
    public static final String MEVT_Daemon_Error = "MEVT_Daemon_Error";

    public static final int MEVTCODE_Cover_Operation = 10005;
    public static final String MEVT_Cover_Operation = "MEVT_Cover_Operation";

    public static final int MEVTCODE_Daemon_Info = 10006;
    public static final String MEVT_Daemon_Info = "MEVT_Daemon_Info";

    public static final int MEVTCODE_Block_Operation = 10007;
    public static final String MEVT_Block_Operation = "MEVT_Block_Operation";

    public static final int MEVTCODE_Stage_State = 10008;
    public static final String MEVT_Stage_State = "MEVT_Stage_State";
    /**
     * As with the cycle pair, these carry no code and differ from EventDefinitionSDS's StageStart
     * and StageEnd.
     */
    public static final String START_STAGE = "StartStage";
    public static final String END_STAGE = "EndStage";

    public static final int MEVTCODE_Instrument_Error = 10009;
    public static final String MEVT_Instrument_Error = "MEVT_Instrument_Error";

    public static final int MEVTCODE_Upgrade_Message = 10010;
    public static final String MEVT_Upgrade_Message = "MEVT_Upgrade_Message";

    public static final int MEVTCODE_Diagnostic_Message = 10011;
    public static final String MEVT_Diagnostic_Message = "MEVT_Diagnostic_Message";

    public static final int MEVTCODE_Calibration_Message = 10012;
    public static final String MEVT_Calibration_Message = "MEVT_Calibration_Message";

    public static final int MEVTCODE_Upgrade_State = 10013;
    public static final String MEVT_Upgrade_State = "MEVT_Upgrade_State";

    public static final int MEVTCODE_Upgrade_Start = 10014;
    public static final String MEVT_Upgrade_Start = "MEVT_Upgrade_Start";

    public static final int MEVTCODE_Upgrade_Complete = 10015;
    public static final String MEVT_Upgrade_Complete = "MEVT_Upgrade_Complete";

    /**
     * 10016 is the highest code in use; a new event appended here needs an unused code, the next
     * being 10017.
     */
    public static final int MEVTCODE_Cont_Ramp = 10016;
    public static final String MEVT_Cont_Ramp = "MEVT_Cont_Ramp";
}
