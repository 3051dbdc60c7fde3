/*
 * Exposes a fixed set of named values as static getters, each a one-line pass-through to a
 * same-named static accessor on TECCommonNativeWrapperJNI. Nothing is cached or stored, so every
 * call reaches that accessor again, and there is no state and no required call order. The two date
 * getters are the only ones that build a new object around the accessor's result.
 */
package com.draletor.lib;

import com.draletor.lib.teccommon.types.TECDate;

public class TECCommonNativeWrapper {
	
	// constants
	public static float getDG8_BATTERY_CRITICAL() {return TECCommonNativeWrapperJNI.DG8_BATTERY_CRITICAL_get();} /**< End of range indicator for Model 8 device critical battery level */
	/**
	 * Model 8 thresholds come as floats from three separate accessors; nothing here checks that
	 * critical, alarm and low are ordered against each other.
	 */
	public static float getDG8_BATTERY_ALARM() {return TECCommonNativeWrapperJNI.DG8_BATTERY_ALARM_get();} /**< End of range indicator for Model 8 device low battery level */
	public static float getDG8_BATTERY_LOW() {return TECCommonNativeWrapperJNI.DG8_BATTERY_LOW_get();} /**< Start of range indicator for Model 8 device serious low battery level */
	
	public static double getDG8_GAIN_ADJUST() {return TECCommonNativeWrapperJNI.DG8_GAIN_ADJUST_get();}
	public static long getDG8_PRESSURE_LIMIT() {return TECCommonNativeWrapperJNI.DG8_PRESSURE_LIMIT_get();} /**< the pressure limit of a DG8 device in Pa*/
	
	/**
	 * The Model 7 group has no alarm level and no gain adjust getter, only critical, low and a
	 * pressure limit.
	 */
	public static float getDG700_BATTERY_CRITICAL() {return TECCommonNativeWrapperJNI.DG700_BATTERY_CRITICAL_get();} /**< End of range indicator for Model 7 device critical battery level */
	public static float getDG700_BATTERY_LOW() {return TECCommonNativeWrapperJNI.DG700_BATTERY_LOW_get();} /**< Start of range indicator for Model 7 device serious low battery level */
	public static long getDG700_PRESSURE_LIMIT() {return TECCommonNativeWrapperJNI.DG700_PRESSURE_LIMIT_get();} /**< the pressure limit of a DG700 device in Pa*/
	
	/**
	 * DG1000 mirrors the Model 8 group one for one: three float battery levels, a double gain
	 * adjust and a long pressure limit.
	 */
	public static float getDG1000_BATTERY_CRITICAL() {return TECCommonNativeWrapperJNI.DG1000_BATTERY_CRITICAL_get();} /**< End of range indicator for DG1000 device critical battery level */
	public static float getDG1000_BATTERY_ALARM() {return TECCommonNativeWrapperJNI.DG1000_BATTERY_ALARM_get();} /**< End of range indicator for DG1000 device low battery level */
	public static float getDG1000_BATTERY_LOW() {return TECCommonNativeWrapperJNI.DG1000_BATTERY_LOW_get();} /**< Start of range indicator for DG1000 device serious low battery level */
	
	public static double getDG1000_GAIN_ADJUST() {return TECCommonNativeWrapperJNI.DG1000_GAIN_ADJUST_get();}
	public static long getDG1000_PRESSURE_LIMIT() {return TECCommonNativeWrapperJNI.DG1000_PRESSURE_LIMIT_get();} /**< the pressure limit of a DG1000 device in Pa*/
	
	/**
	 * Each setting below comes as a MIN, MAX and PRECISION triple from three independent
	 * accessors; bounds are floats and precision an int, and none are compared or combined here.
	 */
	public static float getAREA_MIN() {return TECCommonNativeWrapperJNI.AREA_MIN_get();} 
	public static float getAREA_MAX() {return TECCommonNativeWrapperJNI.AREA_MAX_get();}
	public static int getAREA_PRECISION() {return TECCommonNativeWrapperJNI.AREA_PRECISION_get();}
	public static float getSURFACE_AREA_MIN() {return TECCommonNativeWrapperJNI.SURFACE_AREA_MIN_get();}
	public static float getSURFACE_AREA_MAX() {return TECCommonNativeWrapperJNI.SURFACE_AREA_MAX_get();}
	public static int getSURFACE_AREA_PRECISION() {return TECCommonNativeWrapperJNI.SURFACE_AREA_PRECISION_get();}
	public static float getVOLUME_MIN() {return TECCommonNativeWrapperJNI.VOLUME_MIN_get();}
	public static float getVOLUME_MAX() {return TECCommonNativeWrapperJNI.VOLUME_MAX_get();}
	public static int getVOLUME_PRECISION() {return TECCommonNativeWrapperJNI.VOLUME_PRECISION_get();}
	public static float getAIR_HANDLER_FLOW_RATE_MIN() {return TECCommonNativeWrapperJNI.AIR_HANDLER_FLOW_RATE_MIN_get();}
	public static float getAIR_HANDLER_FLOW_RATE_MAX() {return TECCommonNativeWrapperJNI.AIR_HANDLER_FLOW_RATE_MAX_get();}
	public static int getAIR_HANDLER_FLOW_RATE_PRECISION() {return TECCommonNativeWrapperJNI.AIR_HANDLER_FLOW_RATE_PRECISION_get();}
	
	/**
	 * Fan adjust and target tolerance follow the same float-bound, int-precision pattern, whereas
	 * target search time has int bounds and no precision getter.
	 */
	public static float getFAN_ADJUST_RATE_MIN() {return TECCommonNativeWrapperJNI.FAN_ADJUST_RATE_MIN_get();}
	public static float getFAN_ADJUST_RATE_MAX() {return TECCommonNativeWrapperJNI.FAN_ADJUST_RATE_MAX_get();}
	public static int getFAN_ADJUST_RATE_PRECISION() {return TECCommonNativeWrapperJNI.FAN_ADJUST_RATE_PRECISION_get();}
	public static float getTARGET_TOLERANCE_MIN() {return TECCommonNativeWrapperJNI.TARGET_TOLERANCE_MIN_get();}
	public static float getTARGET_TOLERANCE_MAX() {return TECCommonNativeWrapperJNI.TARGET_TOLERANCE_MAX_get();}
	public static int getTARGET_TOLERANCE_PRECISION() {return TECCommonNativeWrapperJNI.TARGET_TOLERANCE_PRECISION_get();}
	public static int getTARGET_SEARCH_TIME_MIN() {return TECCommonNativeWrapperJNI.TARGET_SEARCH_TIME_MIN_get();}
	public static int getTARGET_SEARCH_TIME_MAX() {return TECCommonNativeWrapperJNI.TARGET_SEARCH_TIME_MAX_get();}
	
	/**
	 * From here the bounds are ints, and none of these MIN/MAX pairs has its own PRECISION getter.
	 */
	public static int getHIGH_PRESSURE_LIMIT_MIN() {return TECCommonNativeWrapperJNI.HIGH_PRESSURE_LIMIT_MIN_get();}
	public static int getHIGH_PRESSURE_LIMIT_MAX() {return TECCommonNativeWrapperJNI.HIGH_PRESSURE_LIMIT_MAX_get();}
	public static int getTIME_AVERAGE_PERIOD_MIN() {return TECCommonNativeWrapperJNI.TIME_AVERAGE_PERIOD_MIN_get();}
	public static int getTIME_AVERAGE_PERIOD_MAX() {return TECCommonNativeWrapperJNI.TIME_AVERAGE_PERIOD_MAX_get();}
	/**
	 * Fahrenheit and Celsius limits are separate accessors; no conversion between the two units
	 * happens here, so each pair is returned as the accessor gives it.
	 */
	public static int getAIR_TEMPERATURE_FAHRENHEIT_MIN() {return TECCommonNativeWrapperJNI.AIR_TEMPERATURE_FAHRENHEIT_MIN_get();}
	public static int getAIR_TEMPERATURE_FAHRENHEIT_MAX() {return TECCommonNativeWrapperJNI.AIR_TEMPERATURE_FAHRENHEIT_MAX_get();}
	public static int getAIR_TEMPERATURE_CELSIUS_MIN() {return TECCommonNativeWrapperJNI.AIR_TEMPERATURE_CELSIUS_MIN_get();}
	public static int getAIR_TEMPERATURE_CELSIUS_MAX() {return TECCommonNativeWrapperJNI.AIR_TEMPERATURE_CELSIUS_MAX_get();}
	
	public static int getBAROMETRIC_PRESSURE_MIN() {return TECCommonNativeWrapperJNI.BAROMETRIC_PRESSURE_MIN_get();}
	public static int getBAROMETRIC_PRESSURE_MAX() {return TECCommonNativeWrapperJNI.BAROMETRIC_PRESSURE_MAX_get();}
	/**
	 * Standard pressure is a single float value, not a range, unlike the int MIN/MAX pair above
	 * it.
	 */
	public static float getSTANDARD_BAROMETRIC_PRESSURE() {return TECCommonNativeWrapperJNI.STANDARD_BAROMETRIC_PRESSURE_get();}
	/**
	 * Feet and meters limits are likewise separate int pairs with no conversion done in this
	 * class.
	 */
	public static int getALTITUDE_FEET_MIN() {return TECCommonNativeWrapperJNI.ALTITUDE_FEET_MIN_get();}
	public static int getALTITUDE_FEET_MAX() {return TECCommonNativeWrapperJNI.ALTITUDE_FEET_MAX_get();}
	public static int getALTITUDE_METERS_MIN() {return TECCommonNativeWrapperJNI.ALTITUDE_METERS_MIN_get();}
	public static int getALTITUDE_METERS_MAX() {return TECCommonNativeWrapperJNI.ALTITUDE_METERS_MAX_get();}
	/**
	 * These two default precisions are longs, not ints like the other precision getters, one for
	 * Pa and one for in WC.
	 */
	public static long getPRESSURE_PA_DEFAULT_PRECISION() {return TECCommonNativeWrapperJNI.PRESSURE_PA_DEFAULT_PRECISION_get();}
	public static long getPRESSURE_IN_WC_DEFAULT_PRECISION() {return TECCommonNativeWrapperJNI.PRESSURE_IN_WC_DEFAULT_PRECISION_get();}
	/**
	 * Returned as a float; this class does not apply it to any value itself.
	 */
	public static float getIN_WC_CONVERSION_FACTOR() {return TECCommonNativeWrapperJNI.IN_WC_CONVERSION_FACTOR_get();}
	
	/**
	 * Two float minimums with no matching maximum getter.
	 */
	public static float getAH_FLOW_TFSOP_MIN() {return TECCommonNativeWrapperJNI.AH_FLOW_TFSOP_MIN_get();}
	public static float getAH_FLOW_NSOP_MIN() {return TECCommonNativeWrapperJNI.AH_FLOW_NSOP_MIN_get();}
	
	/**
	 * Two long maximums; no minimum getters exist for these.
	 */
	public static long getCRUISE_TARGET_MAX_DEFAULT() {return TECCommonNativeWrapperJNI.CRUISE_TARGET_MAX_DEFAULT_get();}
	public static long getCRUISE_TARGET_MAX_AH_FLOW() {return TECCommonNativeWrapperJNI.CRUISE_TARGET_MAX_AH_FLOW_get();}
	
	/**
	 * Namespace, version and filename are returned as plain Strings straight from the accessor,
	 * with no joining or formatting here.
	 */
	public static String getTEC_TYPES_SCHEMA_NAMESPACE() {return TECCommonNativeWrapperJNI.TEC_TYPES_SCHEMA_NAMESPACE_get();}
	public static String getTEC_TYPES_SCHEMA_VERSION() {return TECCommonNativeWrapperJNI.TEC_TYPES_SCHEMA_VERSION_get();}
	public static String getTEC_TYPES_SCHEMA_FILENAME() {return TECCommonNativeWrapperJNI.TEC_TYPES_SCHEMA_FILENAME_get();}
	
	public static double getTRUEFLOW_FILTER_GRILLE_ADJUSTMENT() {return TECCommonNativeWrapperJNI.TRUEFLOW_FILTER_GRILLE_ADJUSTMENT_get();}
	
	/**
	 * Both date getters wrap the accessor result in a new TECDate on each call with false as the
	 * second argument, so repeated calls give distinct objects.
	 */
	public static TECDate getINVALID_DATE() {return new TECDate(TECCommonNativeWrapperJNI.INVALID_DATE_get(), false);}
	public static TECDate getEPOCH_DATE() {return new TECDate(TECCommonNativeWrapperJNI.EPOCH_DATE_get(), false);}
	
	/**
	 * Returned as a String exactly as the accessor gives it.
	 */
	public static String getNEWLINE_SPACES() {return TECCommonNativeWrapperJNI.NEWLINE_SPACES_get();}
	
	
}
