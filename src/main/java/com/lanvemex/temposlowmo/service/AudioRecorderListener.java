/*
 * Empty listener interface with no callbacks, so implementing it requires no methods.
 */
package com.lanvemex.temposlowmo.service;

public abstract interface AudioRecorderListener
{
}
