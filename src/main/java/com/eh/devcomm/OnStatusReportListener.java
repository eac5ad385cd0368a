/*
 * Declares a listener interface that has no methods.
 */
package com.eh.devcomm;

public interface OnStatusReportListener {

}
