// Stand-in for the installation agent's API (not served by any registry): only the members this plug-in calls.
package com.ibm.cic.common.core.model;

/**
 * An installable offering.
 */
public interface IOffering
{
  IIdentity getIdentity();
}
