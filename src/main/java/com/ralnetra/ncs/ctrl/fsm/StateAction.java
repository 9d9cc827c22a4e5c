/*
 * Callbacks run when a state is entered or left.
 */
package com.ralnetra.ncs.ctrl.fsm;

public interface StateAction {
	public void enterState(String transName, Object opaque) throws Exception;
	public void leaveState(String transName, Object opaque) throws Exception;
	
}
