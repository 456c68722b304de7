/*
 * Base for Tomcat containers kept in a workspace project named tomcat: init creates the project
 * with its home and conf folders, and createServerXmlFile fills a server.xml template from a
 * bundle with the served folder, host and timeout and writes it to the config file a subclass
 * names. The remaining helpers give the Bootstrap main class, the tools.jar of the running JVM and
 * a file's text.
 */
package vallador.oxfstudio.eclipse.server;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import vallador.oxfstudio.OXFStudioException;
import vallador.oxfstudio.eclipse.OXFAppPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.osgi.framework.Bundle;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Tomcat in the workspace project "tomcat": the home folder is catalina.base, conf lies in it.
 */
public abstract class AbstractTomcatAdapter implements IJ2EEContainer {
  protected J2EEContainerDescriptor descriptor;
  /**
   * Connector address and connection timeout written by createServerXmlFile; nothing here sets
   * them, and an unset timeout is written as 0.
   */
  protected String host;
  protected int timeout;

  protected AbstractTomcatAdapter(J2EEContainerDescriptor desc) {
    descriptor= desc;
  }

  protected IFolder getHomeFolder() {
    return ResourcesPlugin.getWorkspace().getRoot().getProject("tomcat").getFolder("home");
  }

  protected IFolder getConfigFolder() {
    return getHomeFolder().getFolder("conf");
  }

  /**
   * Creates and opens the project and creates its missing folders.
   */
  protected void init() throws OXFStudioException {
    try {
      IProject prj= getHomeFolder().getProject();
      if(!prj.exists())
        prj.create(null);
      // Opened even when it already existed, since folders cannot be created in a closed project.
      prj.open(null);
      // Home before conf, because conf lies inside home.
      if(!getHomeFolder().exists())
        getHomeFolder().create(true, true, null);
      if(!getConfigFolder().exists())
        getConfigFolder().create(true, true, null);
    }
    catch(CoreException e) {
      String msg= e.getLocalizedMessage();
      throw new OXFStudioException(msg, e);
    }
  }

  protected abstract IFile getConfigFile();

  protected String getMainClass() {
    return "org.apache.catalina.startup.Bootstrap";
  }

  protected File getJDKToolsJar() {
    // Resolved against java.home of the JVM running this code.
    return new File(System.getProperty("java.home"), "lib/tools.jar");
  }

  protected StringBuffer getFileContents(Path p) throws IOException {
    // Reads the whole file as UTF-8 text.
    return new StringBuffer(Files.readString(p.toFile().toPath()));
  }

  /**
   * Writes the config file from the server template: svrLoc is the root context's docBase.
   */
  protected void createServerXmlFile(IPath svrLoc) throws CoreException, IOException, TransformerException {
    Bundle bndl= OXFAppPlugin.getFragment("vallador.oxfstudio.eclipse.container.default");
    Path tmpl= OXFAppPlugin.getPluginFile(bndl, "conf/server.xml");
    // An identity transformer is used both to parse the template into a DOM and to write it back
    // out.
    Transformer trns= TransformerFactory.newInstance().newTransformer();
    DOMResult dom= new DOMResult();
    trns.transform(new StreamSource(tmpl.toFile()), dom);
    Document doc= (Document)dom.getNode();
    // Only the first Context and Connector are edited; the template must contain each.
    Element ctx= (Element)doc.getElementsByTagName("Context").item(0);
    ctx.setAttribute("docBase", svrLoc.toOSString());
    Element cnnctr= (Element)doc.getElementsByTagName("Connector").item(0);
    cnnctr.setAttribute("address", host);
    cnnctr.setAttribute("connectionTimeout", String.valueOf(timeout));
    IFile cfgFile= getConfigFile();
    trns.transform(new DOMSource(doc), new StreamResult(cfgFile.getLocation().toFile()));
    // Refresh so the workspace sees the file written directly to disk.
    cfgFile.refreshLocal(IResource.DEPTH_ZERO, null);
  }
}
