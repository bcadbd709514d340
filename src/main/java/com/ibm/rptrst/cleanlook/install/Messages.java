/*
 * Loads localized strings from a properties bundle into public static fields; the installer reads
 * them as error messages, offering identifiers and a path.
 */
package com.ibm.rptrst.cleanlook.install;

import org.eclipse.osgi.util.NLS;

public class Messages extends NLS
{
  private static final String BUNDLE_NAME = "com.ibm.rptrst.cleanlook.install.messages"; //$NON-NLS-1$

  public static String RPT_EXISTING_ECLIPSE;
  public static String RPT_SHARED_PROFILE;
  public static String RST_EXISTING_ECLIPSE;
  public static String RST_SHARED_PROFILE;
  public static String RTW_EXISTING_ECLIPSE;
  public static String RTW_SHARED_PROFILE;
  
  public static String RPT_OFF_ID;
  public static String RTW_OFF_ID;
  public static String AGENT_OFF_ID;
  
  public static String CLEANLOOK_PATH;

  /**
   * Runs once on class load, and NLS fills each public static String field from the bundle key
   * with the same name.
   */
  static
  {
    // initialize resource bundle
    NLS.initializeMessages(BUNDLE_NAME, Messages.class);
  }

  private Messages()
  {
  }
}
