/*
 * Callback run while a transition moves between states.
 */
package com.ralnetra.ncs.ctrl.fsm;

public interface TransAction {
	public void execute(String currentState,String newState, Object opaque) throws Exception;
}
