// Stand-in for the installation agent's API (not served by any registry): only the members this plug-in calls.
package com.ibm.cic.common.core.model;

/**
 * The identity of an offering.
 */
public interface IIdentity
{
  String getId();
}
