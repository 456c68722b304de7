/*
 * Factory contract turning a descriptor into a container.
 */
package vallador.oxfstudio.eclipse.server;

public interface IJ2EEContainerFactory {
  IJ2EEContainer createContainer(J2EEContainerDescriptor desc);
}
