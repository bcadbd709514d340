// Stand-in for the installation agent's API (not served by any registry): only the members this plug-in calls.
package com.ibm.cic.agent.core.api;

import com.ibm.cic.common.core.model.IOffering;

/**
 * One install, modify or update job of an agent session.
 */
public interface IAgentJob
{
  boolean isInstall();

  boolean isModify();

  boolean isUpdate();

  /** The profile (package group) the job works on, or null. */
  IProfile getAssociatedProfile();

  IOffering getOffering();
}
