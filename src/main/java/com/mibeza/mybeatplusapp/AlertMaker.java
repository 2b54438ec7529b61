/*
 * Static helpers that build an AlertDialog with a title, a message and one or two buttons, then
 * show it at once. Each button's listener first cancels the dialog and then calls the matching
 * method of the caller's AlertButtonEvent or AlertInterface.
 */
package com.mibeza.mybeatplusapp;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertMaker {

  public static void showAlertForActionWith1Button(Context p_context, String p_alertTitle,
      String p_alertMessage, String p_b1, final AlertButtonEvent p_alertButtonEvent) {

    AlertDialog.Builder t_alertDialogBuilder = new AlertDialog.Builder(p_context);

    final AlertDialog t_alertDialog = t_alertDialogBuilder.create();
    // set title
    t_alertDialog.setTitle(p_alertTitle);
    // set message
    t_alertDialog.setMessage(p_alertMessage);

    // set cancel-able to not
    t_alertDialog.setIcon(null);
    // Non-cancelable, so back presses and outside taps cannot close it, which leaves the button as
    // the way out.
    t_alertDialog.setCancelable(false);

    t_alertDialog.setButton(p_b1, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        t_alertDialog.cancel();
        p_alertButtonEvent.buttonPressed();
      }
    });
    // show message
    t_alertDialog.show();
  }


  public static void showAlertForActionWith2Buttons(Context p_context, String p_alertTitle,
      String p_alertMessage, String p_b1, String p_b2, final AlertInterface p_alertInterface) {

    AlertDialog.Builder t_alertDialogBuilder = new AlertDialog.Builder(p_context);

    // Unlike the one-button version, this dialog keeps the default cancelable setting, so a back
    // press closes it without calling either callback.
    final AlertDialog t_alertDialog = t_alertDialogBuilder.create();
    // set title
    t_alertDialog.setTitle(p_alertTitle);
    // set message
    t_alertDialog.setMessage(p_alertMessage);

    t_alertDialog.setButton(p_b1, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        t_alertDialog.cancel();
        p_alertInterface.button1Click();
      }
    });

    t_alertDialog.setButton2(p_b2, new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        t_alertDialog.cancel();
        p_alertInterface.button2Click();
      }
    });

    // show message
    t_alertDialog.show();
  }
}
