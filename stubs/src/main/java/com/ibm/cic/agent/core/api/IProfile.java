// Stand-in for the installation agent's API (not served by any registry): only the members this plug-in calls.
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.model.IOffering;

/**
 * A profile (package group) that offerings are installed into.
 */
public interface IProfile
{
  String getProfileId();

  /** The profile's data value for the key, or null when it is not set. */
  String getData(String key);

  String getProfileKind();

  IOffering[] getInstalledOfferings();
}
