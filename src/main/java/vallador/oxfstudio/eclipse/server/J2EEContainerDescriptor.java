/*
 * Describes a container for a factory; it declares no members.
 */
package vallador.oxfstudio.eclipse.server;

public class J2EEContainerDescriptor {
}
