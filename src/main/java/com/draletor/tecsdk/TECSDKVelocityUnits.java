package com.draletor.tecsdk;

/**
 * Units to use for Velocity. This controls Velocity mode readouts.
 * 
 */
public enum TECSDKVelocityUnits {
	/**
	 * Represents velocity units in FPM.
	 */
	VELOCITYUNITS_FPM,

	/**
	 * Represents velocity units in MPS.
	 */
	VELOCITYUNITS_MPS,

	/**
	 * Represents velocity units that are Not Available.
	 */
	VELOCITYUNITS_NA
}
