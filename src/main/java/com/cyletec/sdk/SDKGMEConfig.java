/*
 * Numeric command codes and matching action strings for GME messages (init, poll, enter or exit
 * room, mic, speaker and room-entered check), plus a default room type. The codes overlap
 * SDKEfunEuropeAmericaConfig's range: 1001 here is CMD_POLL but CMD_LOGIN there. A code is
 * therefore meaningful only alongside its own config class.
 */
package com.cyletec.sdk;

public class SDKGMEConfig {
    private SDKGMEConfig(){}

    /**
     * 默认房间类型
     */
    public static final int DEFAULT_ROOM_TYPE = 1;

    /*---- CMD CODES ----*/
    public static final int CMD_INITGME = 1000;
    public static final int CMD_POLL = 1001;
    public static final int CMD_ENTER_ROOM = 1002;
    public static final int CMD_ENABLE_MIC = 1003;
    public static final int CMD_ENABLE_SPEAKER = 1004;
    public static final int CMD_IS_ROOM_ENTERED = 1005;
    public static final int CMD_EXIT_ROOM = 1006;

    /*---- ACTIONS ----*/
    public static final String ACTION_INITGME = "initGME";
    public static final String ACTION_POLL = "poll";
    public static final String ACTION_ENTER_ROOM = "enterRoom";
    public static final String ACTION_EXIT_ROOM = "exitRoom";
    public static final String ACTION_ENABLE_MIC = "enableMic";
    public static final String ACTION_ENABLE_SPEAKER = "enableSpeaker";
    public static final String ACTION_IS_ROOM_ENTERED = "isRoomEntered";
}
