package com.ibm.rptrst.cleanlook.install;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
* This class decides if cleanlook feature should be checked on or off by default based on the 
* situation.  It also determines if install should be allowed if the user tries to install kernel
* twice into the same shared profile, or manually checks it. 
*/
public class ShouldSelectCleanlook implements ISelectionExpression
{

   
    /**
     * Offering IDs compare case-insensitively everywhere below; three come from the message
     * bundle, so they depend on Messages being initialized first.
     */
    protected static final String RPT_OFFERING_ID = Messages.RPT_OFF_ID;
    protected static final String RST_OFFERING_ID = "com.ibm.rational.service.tester";
    protected static final String RTW_OFFERING_ID = Messages.RTW_OFF_ID;
    protected static final String RTWM_OFFERING_ID = "com.ibm.rational.test.workbench.mobile";
    protected static final String RPTA_OFFERING_ID = Messages.AGENT_OFF_ID;
    
                    
	protected static final String PLUGIN_ID = "com.ibm.rptrst.cleanlook.install"; 
	protected static final String CLEANLOOK_SUBPATH = Messages.CLEANLOOK_PATH;
	protected static final String CONFIGURATION = "configuration";

  /**
   * Returns OK unless the context is an IAgentJob; install jobs get the profile check then the
   * same-profile check, modify and update jobs only the profile check.
   */
  public IStatus evaluate(EvaluationContext context)
  {
      IStatus result = Status.OK_STATUS;
      // Get the IAgentJob.
      IAdaptable adaptable = null;
      IAgentJob installingJob = null;
      if (context instanceof IAdaptable) {
          adaptable = (IAdaptable)context;
	      if (context instanceof IAgentJob) {
              installingJob = (IAgentJob) context;

		      // For an install, first check if the profile is an existingEclipse or shared profile;
		      // if not, check whether the kernel would be installed twice into the same shared profile.
		      // In either case an error status is returned.
		      // For a modify or update, only the profile check is done.
              if (installingJob != null) {
                  if (installingJob.isInstall()) {
			          result = isInstallJobValidForCleanLookFeatureEnablement(installingJob);
			          // The cross-job check runs only when the profile check passed, so an
			          // existing-Eclipse or shared-profile error is never overwritten.
			          if (result.getSeverity() == Status.OK_STATUS.getSeverity()) {
                          // Jobs may be null here; the callee then returns OK.
                          IAgentJob[] jobs = adaptable.getAdapter(IAgentJob[].class);
			              result = areInstallJobsInstallingIntoSameProfile(installingJob, jobs);
                      }
                  }
                  else if (installingJob.isModify() || installingJob.isUpdate()) {
                      result = isModifyJobValidForCleanLookFeatureEnablement(installingJob);
                  }
		      }
          }
	  }
  
    return result;
  }

   /* 
    * Verifies that the job being installed doesn't result in firstclass citizens (RT's) being installed twice into the same shared/existingEclipse profile.
    */
   private IStatus areInstallJobsInstallingIntoSameProfile(IAgentJob installingJob, IAgentJob[] jobs)
   {
       IStatus result = Status.OK_STATUS;
       
       if(installingJob == null || jobs == null) {
           return result;
       }
       
       IProfile installingProfile = installingJob.getAssociatedProfile();
       if(installingProfile == null) {
           return result;
       }
       
       String installingProfileID = installingProfile.getProfileId();
       if(installingProfileID == null) {
           return result;
       }
       
       IOffering installingOffering = installingJob.getOffering();
       if(installingOffering == null) {
           return result;
       }
       
       String installingOfferingID = installingOffering.getIdentity().getId();
       if(installingOfferingID == null) {
           return result;
       }
       
       IAgentJob curJob;
       // Stops at the first ERROR; otherwise result holds the last job's status, which is OK
       // because the callee returns only OK or ERROR.
       for (int i=0; i<jobs.length; i++) {
          curJob = jobs[i];
          // check if this job installs another offering into the same profile
          result = isJobsInstallingSameProfile(installingProfileID, installingOfferingID, curJob);
          if(result.getSeverity() == IStatus.ERROR) {
              return result;
          }
       }

       
       return result;
   }
   
   
   /**
    * Returns OK whenever any field is null, for jobs of the same offering, and when the other
    * offering is one of the five known test offerings; otherwise ERROR if both profile IDs match
    * ignoring case.
    */
   private IStatus isJobsInstallingSameProfile(String installingProfileID, String installingOfferingID, IAgentJob curJob)
   {
       IStatus status = Status.OK_STATUS;

       if(curJob == null) {
           return status;
       }
       IProfile curProfile = curJob.getAssociatedProfile();

       if(curProfile == null) {
           return status;
       }
       String curProfileID = curProfile.getProfileId();
       if(curProfileID == null) {
           return status;
       }
       
       IOffering curOffering = curJob.getOffering();
       if(curOffering == null) {
           return status;
       }
       
       String curOfferingID = curOffering.getIdentity().getId();
       // if the offering is the same...this will occur when I'm installing cleanlook or kernel to current job 
       if(curOfferingID == null) {
           return status;
       }
    
       // A job for the same offering as the installing one is skipped, which includes the
       // installing job itself if it is in the array.
       if (!installingOfferingID.equalsIgnoreCase(curOfferingID)){
           // check if customer may be trying to install kernel into the same shared profile twice
           if (!curOfferingID.equalsIgnoreCase(RPT_OFFERING_ID) &&
               !curOfferingID.equalsIgnoreCase(RPTA_OFFERING_ID) &&               
               !curOfferingID.equalsIgnoreCase(RST_OFFERING_ID) &&
               !curOfferingID.equalsIgnoreCase(RTW_OFFERING_ID) &&
               !curOfferingID.equalsIgnoreCase(RTWM_OFFERING_ID)) {                
                
               if(curProfileID.equalsIgnoreCase(installingProfileID)){
                   status = getSharedProfileError(installingOfferingID);              
               }
   
           }
       }
       
       return status;
   }

   /**
    * Existing-Eclipse takes precedence over shared profile: when both hold, only the
    * existing-Eclipse error is returned.
    */
   private IStatus isInstallJobValidForCleanLookFeatureEnablement(IAgentJob job)
   {
       IStatus status = Status.OK_STATUS;
       IProfile theProfile = job.getAssociatedProfile();
       if (theProfile!= null ) {
           boolean existingEclipse = false;
           boolean sharedProfile = false;
           
           // we check to see if profile has existingEclipse data set
           String existingEclipseData = theProfile.getData("existingEclipse");
           // An empty string counts as not set, same as null.
           if (existingEclipseData != null && existingEclipseData.length() > 0)
           {
               existingEclipse = true; 
           }
           // we also check to see if profile is a RPT_RST (ECLIPSE_PLATFORM) existingEclipse type profile
           String profileKind = theProfile.getProfileKind();
           if (profileKind != null && profileKind.length() > 0) {
               if (profileKind.equalsIgnoreCase("existingEclipse")) {
                   existingEclipse = true; 
               }
	       }
           
           // we need to determine if this profile has other products installed in it other than RTW, RST, or RPT
           // if so, then we do our check
           IOffering[] offeringsList = theProfile.getInstalledOfferings();
           // Any single offering outside the five known IDs marks the profile shared; an empty or
           // null list leaves it unshared.
           if (offeringsList!= null && offeringsList.length>0) {
               for (int i = 0; i<offeringsList.length; i++) {
                   if ( !offeringsList[i].getIdentity().getId().equalsIgnoreCase(RPT_OFFERING_ID) &&
                           !offeringsList[i].getIdentity().getId().equalsIgnoreCase(RST_OFFERING_ID) &&
                           !offeringsList[i].getIdentity().getId().equalsIgnoreCase(RTW_OFFERING_ID) &&
                           !offeringsList[i].getIdentity().getId().equalsIgnoreCase(RTWM_OFFERING_ID) &&
                           !offeringsList[i].getIdentity().getId().equalsIgnoreCase(RPTA_OFFERING_ID)) {
                       sharedProfile = true;
                       break;
                   }
               }
           }
           
           // need to figure out currently installing offering id in order to show appropriate error message to user
           IOffering installingOffering = job.getOffering();
           // Assumes the job's offering and its identity ID are non-null; a null here throws.
           String installingOfferingID = installingOffering.getIdentity().getId();
               
           if(existingEclipse)
           {
               status = getExistingEclipseError(installingOfferingID);
           }
           else {
               if (sharedProfile) {
                   status = getSharedProfileError(installingOfferingID);
               }
           }
       }
       
       return status;
   }
   
   /**
    * Any ID other than RPT or RST falls through to the RTW message, so RTWM and RPTA installs get
    * the RTW text.
    */
   private Status getExistingEclipseError(String installingOfferingID) {
       if (installingOfferingID.equalsIgnoreCase(RPT_OFFERING_ID)) 
           return new Status(IStatus.ERROR, PLUGIN_ID,1, Messages.RPT_EXISTING_ECLIPSE, null);
       else if (installingOfferingID.equalsIgnoreCase(RST_OFFERING_ID))
           return new Status(IStatus.ERROR, PLUGIN_ID,1, Messages.RST_EXISTING_ECLIPSE, null);
       else 
           return new Status(IStatus.ERROR, PLUGIN_ID,1, Messages.RTW_EXISTING_ECLIPSE, null);                
   }
   
   /**
    * Same fallback as the existing-Eclipse case: unmatched IDs get the RTW shared-profile message.
    */
   private Status getSharedProfileError(String installingOfferingID) {
       
       if (installingOfferingID.equalsIgnoreCase(RPT_OFFERING_ID)) 
           return new Status(IStatus.ERROR, PLUGIN_ID,1, Messages.RPT_SHARED_PROFILE, null);
       else if (installingOfferingID.equalsIgnoreCase(RST_OFFERING_ID))
           return new Status(IStatus.ERROR, PLUGIN_ID,1, Messages.RST_SHARED_PROFILE, null);
       else            
           return new Status(IStatus.ERROR, PLUGIN_ID,1, Messages.RTW_SHARED_PROFILE, null);    
   }

  /**
   * Same as the install check except the shared scan needs more than one installed offering, so a
   * profile holding only one offering of any ID is never shared.
   */
  private IStatus isModifyJobValidForCleanLookFeatureEnablement(IAgentJob job)
  {
      IStatus status = Status.OK_STATUS;
      IProfile theProfile = job.getAssociatedProfile();
      if (theProfile != null) {
         boolean existingEclipse = false;
         boolean sharedProfile = false;
          
         // we check to see if profile has existingEclipse data set
         String existingEclipseData = theProfile.getData("existingEclipse");
         if (existingEclipseData != null && existingEclipseData.length() > 0) {
             existingEclipse = true;
         }
          // we also check to see if profile is a RPT_RST (ECLIPSE_PLATFORM) existingEclipse type profile
         String profileKind = theProfile.getProfileKind();
         if (profileKind != null && profileKind.length() > 0) {
             if (profileKind.equalsIgnoreCase("existingEclipse")) {
                 existingEclipse = true;
             }
         }
          // we need to determine if this profile has other products installed in it other than RTW, RST, or RPT
          // if so, then we do our check
		 IOffering[] offeringsList = theProfile.getInstalledOfferings();
		 // Example: a profile with a single unrelated offering passes here but would fail the
		 // install check, whose threshold is length > 0.
		 if (offeringsList != null && offeringsList.length > 1) {
		 for (int i = 0; i < offeringsList.length; i++) {
		     if ( !offeringsList[i].getIdentity().getId().equalsIgnoreCase(RPT_OFFERING_ID) &&
                 !offeringsList[i].getIdentity().getId().equalsIgnoreCase(RST_OFFERING_ID) &&
                 !offeringsList[i].getIdentity().getId().equalsIgnoreCase(RTW_OFFERING_ID) &&
                 !offeringsList[i].getIdentity().getId().equalsIgnoreCase(RTWM_OFFERING_ID) &&
                 !offeringsList[i].getIdentity().getId().equalsIgnoreCase(RPTA_OFFERING_ID)) {
                  sharedProfile = true;
                  break;
             }
         }
     }
              
     // need to figure out currently installing offering id in order to show appropriate error message to user
     IOffering installingOffering = job.getOffering();
     String installingOfferingID = installingOffering.getIdentity().getId();
               
     if(existingEclipse)
     {
         status = getExistingEclipseError(installingOfferingID);
     }
     else {
         if (sharedProfile) {
             status = getSharedProfileError(installingOfferingID);           
         }
     }
   }
       
   return status;
  }

}
