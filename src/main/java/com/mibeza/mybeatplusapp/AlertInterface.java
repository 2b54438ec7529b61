/*
 * Callbacks for AlertMaker's two-button dialog, one per button pressed.
 */
package com.mibeza.mybeatplusapp;

public interface AlertInterface {
  void button1Click();

  void button2Click();
}
