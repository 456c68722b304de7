/*
 * Supplies containers by returning the single shared Tomcat adapter.
 */
package vallador.oxfstudio.eclipse.server;

public class EclipseTomcatFactory implements IJ2EEContainerFactory {

	public IJ2EEContainer createContainer(J2EEContainerDescriptor desc) {
		return EclipseTomcatAdapter.getInstance(desc);
	}

}
