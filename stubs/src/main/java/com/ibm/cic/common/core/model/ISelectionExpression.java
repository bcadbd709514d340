// Stand-in for the installation agent's API (not served by any registry): only the members this plug-in calls.
package com.ibm.cic.common.core.model;

import org.eclipse.core.runtime.IStatus;

/**
 * An expression the agent evaluates to decide whether a feature may be selected.
 */
public interface ISelectionExpression
{
  /**
   * What the agent evaluates the expression in; for a job, the job itself.
   */
  interface EvaluationContext
  {
  }

  IStatus evaluate(EvaluationContext context);
}
