/*
 * Tests ShouldSelectCleanlook on sessions built from job-file lines by Agent.read, expecting OK or
 * ERROR with a given Messages text for the last job. Cases cover existing-Eclipse profiles,
 * profiles already holding another offering, another offering installed into the same profile in
 * the session, modify and update jobs, and contexts that are not jobs.
 */
package com.ibm.rptrst.cleanlook.install;

import static org.junit.jupiter.api.Assertions.assertEquals;

import agent.Agent;
import com.ibm.cic.common.core.model.ISelectionExpression;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.junit.jupiter.api.Test;

class ShouldSelectCleanlookTest
{
  private static final String RPT = "install com.ibm.rational.performance.tester p";
  private static final String RST = "install com.ibm.rational.service.tester p";
  private static final String RTW = "install com.ibm.rational.test.workbench p";
  private static final String OTHER = "com.example.other";

  /**
   * Evaluates the last job of a session read from job-file lines, as the agent would.
   */
  private static IStatus evaluate(String... lines)
  {
    // Every job keeps the whole session list, so the evaluated job can reach earlier jobs through
    // getAdapter.
    List<Agent.Job> jobs = Agent.read(List.of(lines));
    return new ShouldSelectCleanlook().evaluate(jobs.get(jobs.size() - 1));
  }

  /** A null message means the status must be OK. */
  private static void assertStatus(String message, IStatus status)
  {
    // A non-null message expects ERROR, and only then is the text compared.
    assertEquals(message == null ? IStatus.OK : IStatus.ERROR, status.getSeverity());
    if (message != null) {
      assertEquals(message, status.getMessage());
    }
  }

  @Test
  void installIntoExistingEclipseIsRefused()
  {
    assertStatus(Messages.RPT_EXISTING_ECLIPSE, evaluate("profile p existingEclipse=/opt/eclipse", RPT));
    // The kind matches in either case: ExistingEclipse here, existingEclipse further down.
    assertStatus(Messages.RST_EXISTING_ECLIPSE, evaluate("profile p kind=ExistingEclipse", RST));
    // An empty existingEclipse value passes, so the key alone does not refuse.
    assertStatus(null, evaluate("profile p existingEclipse=", RPT));
    // The existing-Eclipse text wins over the installed list, and RTW gets its own text.
    assertStatus(Messages.RTW_EXISTING_ECLIPSE, evaluate("profile p existingEclipse=x installed=" + OTHER, RTW));
  }

  @Test
  void installIntoProfileHoldingAnotherProductIsRefused()
  {
    assertStatus(Messages.RST_SHARED_PROFILE, evaluate("profile p installed=com.ibm.rational.test.workbench," + OTHER, RST));
    // These ids, upper-cased or with a suffix, are not treated as another product, unlike
    // com.example.other.
    assertStatus(null, evaluate("profile p installed=COM.IBM.RATIONAL.TEST.WORKBENCH.MOBILE,"
        + "com.ibm.rational.performance.tester.agent,com.ibm.rational.performance.tester", RST));
  }

  @Test
  void installBesideAnotherProductIntoTheSameProfileIsRefused()
  {
    // Agent.read makes separate profiles for P and p, yet this refuses, so profile ids match
    // without regard to case.
    assertStatus(Messages.RPT_SHARED_PROFILE, evaluate("install " + OTHER + " P", RPT));
    assertStatus(null, evaluate("install " + OTHER + " q", RPT));
    // The evaluated job is the last one, the other offering's install, so it passes.
    assertStatus(null, evaluate(RST, "install " + OTHER + " p"));
  }

  @Test
  void modifyAndUpdateNeedTwoInstalledOfferingsToBeShared()
  {
    // One installed offering does not make a modify shared.
    assertStatus(null, evaluate("profile p installed=" + OTHER, "modify com.ibm.rational.test.workbench p"));
    // Two installed ids, one being the updated product, make an update shared.
    assertStatus(Messages.RST_SHARED_PROFILE, evaluate("profile p installed=" + OTHER
        + ",com.ibm.rational.service.tester", "update com.ibm.rational.service.tester p"));
    assertStatus(Messages.RPT_EXISTING_ECLIPSE, evaluate("profile p kind=existingEclipse",
        "update com.ibm.rational.performance.tester p"));
    // An install of another offering in the same session does not refuse a modify.
    assertStatus(null, evaluate("install " + OTHER + " p", "modify com.ibm.rational.service.tester p"));
  }

  @Test
  void otherContextsPassAndOtherOfferingsGetTheRtwText()
  {
    assertStatus(null, new ShouldSelectCleanlook().evaluate(new ISelectionExpression.EvaluationContext() {}));
    // A job without a profile passes.
    assertStatus(null, evaluate("install com.ibm.rational.service.tester"));
    // Offerings outside the three products, even the agent, get the RTW texts.
    assertStatus(Messages.RTW_EXISTING_ECLIPSE, evaluate("profile p kind=existingEclipse",
        "install com.ibm.rational.performance.tester.agent p"));
    assertStatus(Messages.RTW_SHARED_PROFILE, evaluate("profile p installed=" + OTHER,
        "install com.ibm.rational.test.workbench.mobile p"));
  }
}
