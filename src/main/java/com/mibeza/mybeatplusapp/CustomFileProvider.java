/*
 * Empty FileProvider subclass; all its behaviour comes from the support-library FileProvider.
 */
package com.mibeza.mybeatplusapp;

import android.support.v4.content.FileProvider;

public class CustomFileProvider extends FileProvider {
}
