/*
 * State entry for one NED package component, holding the NED id namespace, tag and type, and
 * registered under the component's unique name through the superclass. The manager sets the
 * pending-stop flag before each unload event and can read it back with isStopNedMux. toString
 * renders "type+ns:tag" followed by the superclass text.
 */
package com.ralnetra.ncs.ctrl;

public class NedPDEntry extends AbstractPDEntry {

    private String nedType;

    private String nedIdNS;

    private String nedIdTag;
    
    private boolean pendingStopNedMux = false; 

    public String getNedIdNS() {
        return nedIdNS;
    }

    public String getNedIdTag() {
        return nedIdTag;
    }

    public String getNedType() {
        return nedType;
    }

    public NedPDEntry(String nedIdNS, String nedIdTag, String nedType, NcsComponentData component) {
        // Uses the component's unique name, the same key the manager's map uses for this entry.
        super(component,component.getUniqueName());
        this.nedIdNS = nedIdNS;
        this.nedIdTag = nedIdTag;
        this.nedType = nedType;
    }
    
    public void setPendingStopNedMux(boolean shouldStop) {
      this.pendingStopNedMux = shouldStop;
    }
    
    public boolean isStopNedMux() {
      return this.pendingStopNedMux;
    }
    
    public String toString() {
        StringBuffer stb = new StringBuffer();
        stb.append(nedType);
        stb.append("+");
        stb.append(nedIdNS);
        stb.append(":");
        stb.append(nedIdTag);
        stb.append(" "+super.toString());
       
        return stb.toString(); 
     }
    
}
