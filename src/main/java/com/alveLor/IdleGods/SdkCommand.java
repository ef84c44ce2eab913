package com.alveLor.IdleGods;

import org.json.JSONObject;

/**
 * One command from the game: the SDK it is for, its CommandType and the whole JSON it came in.
 */
public class SdkCommand {
    public String sSdkType;
    public String sCommandType;
    public JSONObject oData;
}
