/*
 * Holds the data for one loaded package: its name, components, jar names, the class loader set for
 * it, and restart bookkeeping. Components and jars only ever accumulate through the add methods.
 * getComponents and getJars return fresh arrays, while getComponentList hands out the live list.
 * The restart counter and first-restart time are set together by incrementRestartsCounter and
 * reset together by clearRestartsCounter.
 */
package com.ralnetra.ncs.ctrl;

import java.time.Instant;
import java.util.ArrayList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NcsPDData {
  
  private ClassLoader packageClassLoader;

  private static Logger LOGGER = LogManager.getLogger(NcsPDData.class);

  private int restartsCounter = 0;
  /**
   * Zero means no restart since construction or the last clear; any other value is in epoch
   * seconds.
   */
  private long firstRestartEpoch = 0;
  
  private String packageName;
  private List<NcsComponentData> components = new ArrayList<NcsComponentData>();
  private List<String> jars = new ArrayList<String>();
  private boolean restarting = false;
  
  public NcsPDData(String packageName) {
    this.packageName = packageName;
  }
  
  public void addComponent(NcsComponentData component) {
    this.components.add(component);
  }
  
  public void addJar(String jarName) {
    this.jars.add(jarName);
  }
  
  public String getPackageName() {
    return this.packageName;
  }
  
  public NcsComponentData[] getComponents() {
    return components.toArray(new NcsComponentData[0]);
  }
  
  public List<NcsComponentData> getComponentList() {
    // Returns the backing list itself, so anything added or removed through it changes this
    // package's components.
    return components;
  }
  
  public String[] getJars() {
    return jars.toArray(new String[0]);
  }

  public void setPackageClassLoader(ClassLoader packageClassLoader) {
    if (LOGGER.isTraceEnabled()) {
      LOGGER.trace("Package ClassLoader Set to "+packageClassLoader);
    }
    this.packageClassLoader = packageClassLoader;
  }

  public ClassLoader getPackageClassLoader() {
    return this.packageClassLoader;
  }
  
  public String toString() {
    StringBuffer stb = new StringBuffer();
    stb.append("PackageData=[PackageName=\""+packageName+"\","); 
    stb.append(" : ");
    stb.append(components.toString());
    stb.append(" jars : ");
    stb.append(jars.toString()+"]");
  
    return stb.toString();
  }

  public void setRestarting(boolean restarting) {
    this.restarting = restarting;
  }
  
  public boolean isRestarting() {
    return this.restarting;
  }

  public int getRestartsCounter() {
    return restartsCounter;
  }

  public void clearRestartsCounter() {
    restartsCounter = 0;
    firstRestartEpoch = 0;
  }

  public void incrementRestartsCounter() {
    // Only the first increment after a clear stamps the time; for example, increments at seconds
    // 100, 105 and 110 leave a counter of 3 and a first-restart epoch of 100.
    if (firstRestartEpoch == 0) {
      firstRestartEpoch = Instant.now().getEpochSecond();
    }
    this.restartsCounter++;
  }

  public long getFirstRestartEpoch() {
    return firstRestartEpoch;
  }
}
