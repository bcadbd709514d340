// Plain stand-in for the installation agent, the host program that loads this plug-in and that
// these machines lack: it reads profiles and jobs from a job file, loads a selection expression by
// class name and evaluates it for each job, printing one line a job.
package agent;

import com.ibm.cic.agent.core.api.IAgentJob;
import com.ibm.cic.agent.core.api.IProfile;
import com.ibm.cic.common.core.model.IIdentity;
import com.ibm.cic.common.core.model.IOffering;
import com.ibm.cic.common.core.model.ISelectionExpression;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;

public class Agent
{
  /**
   * args[0]: the selection expression's class name; args[1]: the job file.
   */
  public static void main(String[] args) throws Exception
  {
    ISelectionExpression expression = (ISelectionExpression) Class.forName(args[0])
        .getDeclaredConstructor().newInstance();
    for (Job job : read(Files.readAllLines(Path.of(args[1])))) {
      IStatus status = expression.evaluate(job);
      System.out.println(job + ": " + (status.isOK() ? "OK" : "ERROR " + status.getMessage()));
    }
  }

  /**
   * Reads the lines of a job file into the jobs of one agent session, in file order:
   * "profile <id> [key=value]..." (kind, installed=<id>,<id>... and any data key) and
   * "install|modify|update <offeringId> [<profileId>]"; '#' starts a comment.
   */
  public static List<Job> read(List<String> lines)
  {
    Map<String, Profile> profiles = new HashMap<>();
    List<Job> session = new ArrayList<>();
    for (String line : lines) {
      String[] words = line.replaceAll("#.*", "").trim().split("\\s+");
      if (words[0].isEmpty()) {
        continue;
      }
      if (words[0].equals("profile")) {
        Profile profile = new Profile(words[1]);
        for (int i = 2; i < words.length; i++) {
          String[] pair = words[i].split("=", 2);
          profile.data.put(pair[0], pair.length > 1 ? pair[1] : "");
        }
        profiles.put(profile.id, profile);
      }
      else if (words[0].matches("install|modify|update")) {
        Profile profile = words.length > 2 ? profiles.computeIfAbsent(words[2], Profile::new) : null;
        session.add(new Job(words[0], new Offering(words[1]), profile, session));
      }
      else {
        throw new IllegalArgumentException("Not a profile or job line: " + line);
      }
    }
    return session;
  }

  /**
   * An offering, which is its own identity.
   */
  record Offering(String id) implements IOffering, IIdentity
  {
    public IIdentity getIdentity()
    {
      return this;
    }

    public String getId()
    {
      return id;
    }
  }

  /**
   * A profile (package group); "kind" and "installed" are read from its data.
   */
  static class Profile implements IProfile
  {
    private final String id;
    private final Map<String, String> data = new HashMap<>();

    Profile(String id)
    {
      this.id = id;
    }

    public String getProfileId()
    {
      return id;
    }

    public String getData(String key)
    {
      return data.get(key);
    }

    public String getProfileKind()
    {
      return data.get("kind");
    }

    public IOffering[] getInstalledOfferings()
    {
      String installed = data.getOrDefault("installed", "");
      return installed.isEmpty() ? new IOffering[0]
          : Arrays.stream(installed.split(",")).map(Offering::new).toArray(IOffering[]::new);
    }
  }

  /**
   * A job of the session; it is also the context the expression is evaluated in, and adapts to
   * all the session's jobs.
   */
  public static class Job implements IAgentJob, IAdaptable, ISelectionExpression.EvaluationContext
  {
    private final String kind;
    private final IOffering offering;
    private final IProfile profile;
    private final List<Job> session;

    Job(String kind, IOffering offering, IProfile profile, List<Job> session)
    {
      this.kind = kind;
      this.offering = offering;
      this.profile = profile;
      this.session = session;
    }

    public boolean isInstall()
    {
      return kind.equals("install");
    }

    public boolean isModify()
    {
      return kind.equals("modify");
    }

    public boolean isUpdate()
    {
      return kind.equals("update");
    }

    public IProfile getAssociatedProfile()
    {
      return profile;
    }

    public IOffering getOffering()
    {
      return offering;
    }

    public <T> T getAdapter(Class<T> adapter)
    {
      return adapter == IAgentJob[].class ? adapter.cast(session.toArray(new IAgentJob[0])) : null;
    }

    @Override
    public String toString()
    {
      return kind + " " + offering.getIdentity().getId() + " "
          + (profile == null ? "-" : profile.getProfileId());
    }
  }
}
