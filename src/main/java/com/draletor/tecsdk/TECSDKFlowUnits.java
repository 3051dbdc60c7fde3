/*
 * Flow unit choices; selectFlowUnits sends the constant's name, such as FLOWUNITS_CFM.
 */
package com.draletor.tecsdk;

public enum TECSDKFlowUnits {
    FLOWUNITS_CFM,
    FLOWUNITS_LPS,
    FLOWUNITS_M3H    
}
