/*
 * Request event for WS_TRAIN_GET_TRAIN_STATION that sends a version string and a validation key as
 * "version" and "validateKey".
 */
package com.bravelin.app.modal;

import java.util.HashMap;

public class ReqGetTrainStationEvt extends RequestEvt {
    public ReqGetTrainStationEvt(String version, String validateKey){
        super(WsEvent.WS_TRAIN_GET_TRAIN_STATION);
        properties = new HashMap<String, String>(2);
        properties.put("version", version);
        properties.put("validateKey", validateKey);
    }
}
