/*
 * Callback run by AlertMaker's one-button dialog when its button is pressed.
 */
package com.mibeza.mybeatplusapp;

public interface AlertButtonEvent {
  void buttonPressed();
}
