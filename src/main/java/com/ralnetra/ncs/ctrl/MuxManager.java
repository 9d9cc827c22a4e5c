package com.ralnetra.ncs.ctrl;

/**
 * Common logic used by {@link DpMuxManager} and
 * {@link ApplicationMuxManager}
 * 
 */
public abstract class MuxManager {

	// id is used to differentiate both versions of Manager using this base
	// MuxManager
	public MuxManager(String id) {

	}

	/**
	 * The aggregate exception is created on the first failure, with message as its text. Callers
	 * must pass the returned value into the next call.
	 */
	public static NcsCtrlException addToDeployException(
			NcsCtrlException ncsEx, String message, Throwable ex) {
		if (ncsEx == null) {
			ncsEx = new NcsCtrlException(message);
		}
		ncsEx.addCause(ex);
		return ncsEx;
	}

	/*
	 * ABSTRACT AND CALLBACK definitions
	 */
	public abstract void loadPackageEvent(NcsComponentData data) throws Exception;

	public abstract void unloadPackageEvent(NcsComponentData data)
			throws Exception;

	public abstract void instantiateComponentEvent(NcsComponentData data)
			throws Exception;

	public abstract void doneLoadingEvent() throws Exception;

}
