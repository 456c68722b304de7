/*
 * Contract for a container: set it up for the folder to serve, then supply the JVM configuration
 * that starts it.
 */
package vallador.oxfstudio.eclipse.server;

import vallador.oxfstudio.OXFStudioException;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.launching.VMRunnerConfiguration;

public interface IJ2EEContainer {
  void init(IPath svrLoc) throws OXFStudioException;

  VMRunnerConfiguration getStartConfig(IPath loc) throws OXFStudioException;

  J2EEContainerDescriptor getDescriptor();
}
