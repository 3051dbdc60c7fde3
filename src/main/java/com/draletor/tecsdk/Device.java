/*
 * Empty public interface that declares no methods or constants.
 */
package com.draletor.tecsdk;

public interface Device {

}
