/*
 * Entry for one service package component that keeps the service name, the case name and the
 * case's hash. The hash is computed once at construction through the Maapi schemas. getCase
 * returns that hash, while getCaseName returns the original string.
 */
package com.ralnetra.ncs.ctrl;

import com.ralnetra.maapi.Maapi;

public class ServicePDEntry extends AbstractPDEntry {

  private String serviceCase;
  
  private long caseHash;
  
  private String serviceName;
  
  public ServicePDEntry(String serviceName, String serviceCase, NcsComponentData component) {
    super(component,component.getUniqueName());
    this.serviceName = serviceName;
    this.serviceCase = serviceCase;
    this.caseHash = Maapi.getSchemas().stringToHash(serviceCase);
  }
  
  public String getServiceName() {
    return this.serviceName;
  }
  
  public String getCaseName() {
    return this.serviceCase;
  }
  
  public long getCase() {
    return this.caseHash;
  }
  
  public String toString() {
    return serviceName + " : " + super.toString();
  }
  
}
