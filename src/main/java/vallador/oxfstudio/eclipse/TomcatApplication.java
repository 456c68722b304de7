/*
 * Eclipse application that takes a web application folder as its first argument, sets up a Tomcat
 * container for it, runs Tomcat in a separate JVM and copies that JVM's output and errors to
 * standard output. It polls every half second until the process ends, then saves the workspace and
 * exits.
 */
package vallador.oxfstudio.eclipse;

import vallador.oxfstudio.eclipse.server.EclipseTomcatFactory;
import vallador.oxfstudio.eclipse.server.IJ2EEContainer;
import vallador.oxfstudio.eclipse.server.J2EEContainerDescriptor;

import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.IStreamListener;
import org.eclipse.debug.core.Launch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jdt.launching.JavaRuntime;

/**
 * Serves the web application folder given as argument with Tomcat until Tomcat ends.
 */
public class TomcatApplication implements IApplication {
  public Object start(IApplicationContext ctx) throws Exception {
    String[] args= (String[])ctx.getArguments().get(IApplicationContext.APPLICATION_ARGS);
    // At least one argument is needed; only the first is read.
    Path loc= new Path(args[0]);
    IJ2EEContainer cntnr= new EclipseTomcatFactory().createContainer(new J2EEContainerDescriptor());
    cntnr.init(loc);
    // Bare launch that only collects the process the VM runner starts.
    Launch lnch= new Launch(null, ILaunchManager.RUN_MODE, null);
    JavaRuntime.getDefaultVMInstall().getVMRunner(ILaunchManager.RUN_MODE).run(cntnr.getStartConfig(loc), lnch, null);
    IProcess prcss= lnch.getProcesses()[0];
    IStreamListener echo= (txt, mntr) -> System.out.print(txt);
    prcss.getStreamsProxy().getOutputStreamMonitor().addListener(echo);
    prcss.getStreamsProxy().getErrorStreamMonitor().addListener(echo);
    while(!prcss.isTerminated())
      Thread.sleep(500);
    // Saving keeps the workspace changes made while setting up the container.
    ResourcesPlugin.getWorkspace().save(true, null);
    return EXIT_OK;
  }

  public void stop() {
  }
}
