/*
 * Holds the descriptive data of one package component and a back pointer to its package. The
 * constructor derives the unique name from the parent package name and the component name.
 * toString builds a readable summary that adds the ned details only when the component type is
 * "ned".
 */
package com.ralnetra.ncs.ctrl;

import java.util.Arrays;

/**
 * Class contains all data for each component of a package.
 * 
 */
public class NcsComponentData {

	// back pointer to the package this component belongs to
	private NcsPDData parentPackage;

	private String componentName; // component name within its package
	private String componentType; // component type, e.g. 'ned'
	private String nedType;
	private String nedIdNS;
	private String nedIdTag;
	private String[] classes;

	// component unique name "<package>:<component>"
	private String uniqueName;

	// marks the component as pending stop
	private boolean pendingStop = false;

	public NcsComponentData(NcsPDData parentPackage, String componentName,
			String componentType, String nedType, String nedIdNS,
			String nedIdTag, String[] classes) {
		this.parentPackage = parentPackage;
		this.componentName = componentName;
		this.componentType = componentType;

		this.nedType = nedType;
		this.nedIdNS = nedIdNS;
		this.nedIdTag = nedIdTag;

		// The array reference is stored as given, so later changes by the caller show through
		// getClasses and toString.
		this.classes = classes;

		// parentPackage must not be null, since its package name is read here; the name stays
		// fixed for the object's life because neither part has a setter.
		uniqueName = parentPackage.getPackageName() + ":" + componentName;
	}

	public NcsPDData getParentPackage() {
		return parentPackage;
	}

	public String getComponentName() {
		return componentName;
	}

	public String getUniqueName() {
		return uniqueName;
	}

	public String getComponentType() {
		return componentType;
	}

	public String getNedType() {
		return nedType;
	}

	public String getNedIdNS() {
		return nedIdNS;
	}

	public String getNedIdTag() {
		return nedIdTag;
	}

	public String[] getClasses() {
		return classes;
	}

	/**
	 * Only records the flag; nothing in this class acts on it.
	 */
	public void setPendingStop(boolean shouldStop) {
		this.pendingStop = shouldStop;
	}

	public boolean isPendingStop() {
		return this.pendingStop;
	}

	@Override
	public String toString() {
		StringBuffer stb = new StringBuffer();
		stb.append("Component=[ComponentName:\"" + componentName + "\"");
		stb.append(":");
		stb.append(",ComponentType:\"" + componentType);
		stb.append("\"");

		// Putting the literal first makes a null componentType skip the ned part instead of
		// throwing.
		if ("ned".equals(componentType)) {
			stb.append(":").append(nedType).append("+nedid(");
			stb.append(nedIdNS).append(":").append(nedIdTag).append(")");
		}
		stb.append(",Classes=[" + Arrays.toString(classes) + "]");
		stb.append("]");

		return stb.toString();

	}

}
