/*
 * Prepares and launches a Tomcat server taken from the Eclipse Tomcat plugin. One shared adapter
 * is created from a container descriptor, and its folders and server.xml handle are kept in static
 * fields. init writes server.xml and copies missing default config files into the config folder.
 * getStartConfig then builds a VM launch from the plugin's bundle classpath, pointing Tomcat at
 * that server.xml and home folder. init should run before launching, so the files the start
 * arguments point to exist.
 */
package vallador.oxfstudio.eclipse.server;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Dictionary;

import javax.xml.transform.TransformerException;

import vallador.oxfstudio.OXFStudioException;
import vallador.oxfstudio.eclipse.OXFAppPlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.launching.VMRunnerConfiguration;
import org.eclipse.osgi.util.ManifestElement;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;

public class EclipseTomcatAdapter extends AbstractTomcatAdapter {
  private static final String TOMCAT_PLUGIN_ID= "org.eclipse.tomcat";
  private static IFile configFile;

  private static IFolder configFolder;
  private static IFolder homeFolder;
  private static EclipseTomcatAdapter instance;

  /**
   * The first call builds the shared adapter from desc; every later call returns that same object
   * and does not use its argument.
   */
  static EclipseTomcatAdapter getInstance(J2EEContainerDescriptor desc) {
    if(instance==null) {
      instance= new EclipseTomcatAdapter(desc);
    }

    return instance;
  }

  private EclipseTomcatAdapter(J2EEContainerDescriptor desc) {
    super(desc);

    host= OXFAppPlugin.getPreference("host");
    timeout= OXFAppPlugin.getIntegerPreference("timeout");
    configFolder= getConfigFolder();
    // Depends on configFolder being assigned on the line above, since the file handle is taken
    // from that folder.
    configFile= configFolder.getFile("server.xml"); //$NON-NLS-1$
    homeFolder= getHomeFolder();
  }

  /**
   * Reads the Bundle-ClassPath header of the Tomcat bundle and resolves each entry to an OS path
   * inside the bundle. Bundle or IO failures are wrapped in OXFStudioException.
   */
  private String[] getClassPath() throws OXFStudioException {
    ArrayList cpList= new ArrayList();
    try {
      Bundle bndl= Platform.getBundle(TOMCAT_PLUGIN_ID);
      Dictionary hdrs= bndl.getHeaders();
      String cp= (String)hdrs.get("Bundle-ClassPath");
      ManifestElement[] elmnts= ManifestElement.parseHeader("Bundle-ClassPath", cp);
      for(int i= 0; i<elmnts.length; i++) {
        String val= elmnts[i].getValue();
        // tomcatwrapper.jar must match exactly, while commons-logging.jar matches in any case, so
        // "Commons-Logging.JAR" is also dropped.
        if(!"tomcatwrapper.jar".equals(val)&&!"commons-logging.jar".equalsIgnoreCase(val)) {
          cpList.add(OXFAppPlugin.getPluginFile(bndl, val).toOSString());
        }
      }

      // The JDK tools jar is always appended last, after the bundle entries.
      cpList.add(getJDKToolsJar().toString());
    }
    catch(BundleException e) {
      throw new OXFStudioException(e);
    }
    catch(IOException e) {
      throw new OXFStudioException(e);
    }
    String[] ret= new String[cpList.size()];
    cpList.toArray(ret);
    return ret;
  }

  protected IFile getConfigFile() {
    return configFile;
  }

  /**
   * Copies the named configuration file from the default container fragment
   * into the config folder if it does not exist there yet.
   *
   * @return true if the file was created
   */
  protected boolean createCfgIfNeedBe(IPath svrLoc, String cfgName) throws CoreException, IOException {
    IFile cfgFile= configFolder.getFile(cfgName);
    boolean ret;
    // An existing file is never overwritten; the method then returns false without reading the
    // fragment.
    if(!cfgFile.exists()) {
      // For cfgName "web.xml" the source is conf/web.xml inside the default container fragment.
      String srcBase= "conf/"+cfgName;
      Bundle bndl= OXFAppPlugin.getFragment("vallador.oxfstudio.eclipse.container.default");
      Path srcPth= OXFAppPlugin.getPluginFile(bndl, srcBase);
      StringBuffer contents= getFileContents(srcPth);
      // getBytes() encodes with the platform default charset.
      ByteArrayInputStream in= new ByteArrayInputStream(contents.toString().getBytes());
      cfgFile.create(in, true, null);
      ret= true;
    }
    else
      ret= false;
    return ret;
  }

  /**
   * Runs the superclass setup first, then writes server.xml, then copies three default files. Each
   * checked failure is rethrown with its localized message.
   */
  public void init(IPath svrLoc) throws OXFStudioException {
    super.init();
    try {
      createServerXmlFile(svrLoc);
      createCfgIfNeedBe(svrLoc, "tomcat-users.xml");
      createCfgIfNeedBe(svrLoc, "catalina.policy");
      createCfgIfNeedBe(svrLoc, "web.xml");
    }
    catch(CoreException e) {
      String msg= e.getLocalizedMessage();
      throw new OXFStudioException(msg, e);
    }
    catch(IOException e) {
      String msg= e.getLocalizedMessage();
      throw new OXFStudioException(msg, e);
    }
    catch(TransformerException e) {
      String msg= e.getLocalizedMessage();
      throw new OXFStudioException(msg, e);
    }

  }

  public VMRunnerConfiguration getStartConfig(IPath loc) throws OXFStudioException {
    String mnCls= getMainClass();
    String[] cp= getClassPath();
    VMRunnerConfiguration ret= new VMRunnerConfiguration(mnCls, cp);
    IPath cfgLoc= configFile.getLocation();
    // With server.xml at /ws/cfg/server.xml this gives "-config /ws/cfg/server.xml start".
    String[] prgArgs= new String[] { "-config", cfgLoc.toString(), "start" };
    ret.setProgramArguments(prgArgs);
    IPath hpth= homeFolder.getLocation();
    // catalina.home and catalina.base both point at the same home folder location.
    String[] vmArgs= new String[] { "-Dcatalina.home="+hpth, "-Dcatalina.base="+hpth };
    ret.setVMArguments(vmArgs);
    return ret;
  }

  public J2EEContainerDescriptor getDescriptor() {
    return descriptor;
  }

}
