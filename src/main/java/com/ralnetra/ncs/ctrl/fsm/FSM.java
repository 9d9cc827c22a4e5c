/*
 * Runs a named finite state machine built from rows of pre-state, transition name and post-state,
 * where a row with no post-state sets the start state. The constructor makes one State object per
 * distinct name and attaches each Transition to its pre-state. addStateAction and addTransAction
 * then attach callbacks by name. Each event call looks up the named transition on the current
 * state and, while holding the machine's lock, runs the leave, transition and enter callbacks
 * before moving to the end state.
 */
package com.ralnetra.ncs.ctrl.fsm;

import java.util.HashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FSM{
	private static Logger log = LogManager.getLogger(FSM.class);
	
	/**
	 * Volatile so callers reading the state outside the event lock see the latest value.
	 */
	private volatile State currentState;
	/**
	 * One State object per name, so rows sharing a name add their transitions to the same object.
	 */
	private HashMap<String,State> states = new HashMap<String,State>();
	private String name;
	private HashMap<String,HashMap<String,Transition>> stateTrans = new HashMap<String,HashMap<String,Transition>>();
	/**
	 * If several rows have a null post-state, the last one becomes the start state.
	 */
	public FSM(String[][] transitions, String name){
		//construct fsm from transitions.
		this.name = name;
		// At least one row needs a null postState. Otherwise currentState stays null and event()
		// throws NullPointerException when it reads it.
		for(String[] trans: transitions){
			//0 preState
			//1 transName
			//2 postState
			//get prestate
			State preState = states.get(trans[0]);
			if(preState == null){
				preState = new State(trans[0]);
				states.put(preState.getStateName(), preState);
			}
			//create transition to state
			if(trans[2] != null){
				State postState = states.get(trans[2]);
				if(postState == null){
					postState = new State(trans[2]);
					states.put(postState.getStateName(), postState);
				}
				// Transitions are keyed by name within their pre-state, so a later row with the
				// same pre-state and name replaces the earlier one.
				Transition stateTransition = new Transition(trans[1],postState);
				preState.addTransition(stateTransition);
			}else{
				//no post state: this is the start state.
				currentState = preState;
			}
		}
	}
	
	/**
	 * An unknown state name is ignored, and a second call for the same state replaces the first
	 * action.
	 */
	public void addStateAction(String stateName,StateAction action){
		State state = states.get(stateName);
		if(state!= null){
			state.setStateAction(action);
		}
	}
	
	/**
	 * Applies to every state's transition of that name, e.g. in main "STOPPING" gets the action on
	 * INIT, START and STOP alike.
	 */
	public void addTransAction(String transName,TransAction action){
		
		for(State s: states.values()){
			Transition t = s.getTransition(transName);
			if(t != null){
				t.setTransAction(action);
			}
		}
	}
	
	/**
	 * Returns false when the current state has no transition with that name; the state is then
	 * unchanged.
	 */
	public boolean event(String transName) throws Exception {
		if(log.isTraceEnabled()){
			log.trace(" event("+transName+") =>");
		}
		boolean result = event(transName,null);
		if(log.isTraceEnabled()){
			log.trace(" event("+transName+") => "+result);
		}
		return result;
	}
	
	public boolean event(String transName,Object opaque) throws Exception {
		if(log.isInfoEnabled()){
			log.info("["+name+"]  TRANSITION EVENT "+transName);
		}
		if(log.isTraceEnabled()){
			log.trace(" event("+transName+","+opaque+") => ");
		}
		synchronized(this){
			// Only the current state's own transitions are searched.
			Transition trans = currentState.getTransition(transName);
			
			if(trans == null){
				return false;
			}
			State newState = trans.getEndState();
			// Reference comparison works because each name maps to exactly one State object.
			if(currentState == newState){
				if(log.isInfoEnabled()){
					log.info("["+name+"] "+currentState.getStateName()+
							" TO --> "+newState.getStateName());
				}
				if(log.isTraceEnabled()){
					log.trace(" event("+transName+","+opaque+") => ok");
				}
				//transitioning to same state.. only run the transition action
				trans.execute(currentState.getStateName(),opaque);
				return true;
			}
			// The order is leave, then transition action, then enter. If any of these throws, the
			// exception propagates and currentState keeps the old state, though the earlier
			// callbacks have already run.
			currentState.leave(trans.getTransName(),opaque);
			// Still passes the old state's name, since currentState is only reassigned below.
			trans.execute(currentState.getStateName(),opaque);
			newState.enter(trans.getTransName(),opaque);
			if(log.isInfoEnabled()){
				log.info("["+name+"] "+currentState.getStateName()+
						" TO --> "+newState.getStateName());
			}
			currentState = newState;
		}
		if(log.isTraceEnabled()){
			log.trace(" event("+transName+","+opaque+") => true");
		}
		return true;
		
	}
	
	public String getCurrentStateName(){
		String stateName; 
		// Locks the State object rather than the machine, so this read does not wait for an event
		// in progress.
		synchronized(currentState){
			stateName = currentState.getStateName();
		}
		return stateName;
	}
	
	/**
	 * True if the current name equals any argument; no arguments gives false.
	 */
	public boolean isState(String ...state){
		String currentState = getCurrentStateName();
		for(String s : state){
			if(currentState.equals(s)){
				return true;
			}
		}
		return false;
	}
	
	private static class State{
		private String stateName;
		private HashMap<String,Transition> transitions = new HashMap<String,Transition>();
		private StateAction stateAction;
		public State(String stateName){
			this.stateName=stateName;
		}
		
		public String getStateName(){
			return stateName;
		}
		
		public void addTransition(Transition transition){
			transitions.put(transition.getTransName(), transition);
		}
		
		public Transition getTransition(String transName){
			return transitions.get(transName);
		}
		
		public void setStateAction(StateAction stateAction){
			this.stateAction = stateAction;
		}
		
		/**
		 * Enter and leave do nothing when no action is set.
		 */
		public void enter(String transName, Object opaque) throws Exception{
			if(stateAction!=null){
				stateAction.enterState(transName,opaque);
			}
		}
		
		public void leave(String transName,Object opaque) throws Exception{
			if(stateAction!=null){
				stateAction.leaveState(transName,opaque);
			}
		}
		
		
	}
	private static class Transition{
		private String transName;
		private State endState;
		private TransAction transAction;
		public Transition(String transName, State endState){
			this.transName = transName;
			this.endState = endState;
		}
		
		public String getTransName(){
			return transName;
		}
		public State getEndState(){
			return endState;
		}
		
		public void setTransAction(TransAction transAction){
			this.transAction = transAction;
		}
		
		public TransAction getTransAction(){
			return transAction;
		}
		
		/**
		 * Reports the from-state it is given and its own end state as the to-state.
		 */
		public void execute(String currentState,Object opaque) throws Exception{
			if(transAction != null){
				transAction.execute(currentState,endState.getStateName(),opaque);
			}
		}
	}
	
	/**
	 * Trace: INIT→STOP prints the stopping action; STOP→START prints the START enter. START→START
	 * is a self-loop with no STARTING action, so it prints nothing. START→STOP prints leave and
	 * stopping; STOP→STOP prints only stopping; the last step prints enter.
	 */
	public static void main(String[] args) throws Exception{
		FSM fsm=new FSM(new String[][]{
				{"INIT", null, null},
				{"INIT", "STARTING", "START"},
				{"INIT", "STOPPING", "STOP"},
				{"START", "STOPPING", "STOP"},
				{"START", "STARTING", "START"},
				{"STOP", "STARTING", "START"},
				{"STOP", "STOPPING", "STOP"}
			},"TEST");
		fsm.addStateAction("START",new StateAction(){
			@Override
			public void leaveState(String transitionName, Object opaque) {
				System.out.println("Leaving START for transition "+transitionName);
			}
			@Override
			public void enterState(String transitionName, Object opaque ) {
				System.out.println("Entering START for transition "+transitionName);
			}});
		fsm.addTransAction("STOPPING",new TransAction(){
			@Override
			public void execute(String currentState, String newState, Object opaque) throws Exception {
				System.out.println("*** stopping from "+currentState+" to "+newState+" ***");
			}});
		
		System.out.println("INITIAL  -> "+fsm.getCurrentStateName());
		System.out.println((fsm.isState("INIT","STOP")?"Not ":"")+"Running");
		fsm.event("STOPPING");
		System.out.println("STOPPING -> "+fsm.getCurrentStateName());
		System.out.println((fsm.isState("INIT","STOP")?"Not ":"")+"Running");
		fsm.event("STARTING");
		System.out.println("STARTING -> "+fsm.getCurrentStateName());
		System.out.println((fsm.isState("INIT","STOP")?"Not ":"")+"Running");
		fsm.event("STARTING");
		System.out.println("STARTING -> "+fsm.getCurrentStateName());
		System.out.println((fsm.isState("INIT","STOP")?"Not ":"")+"Running");
		fsm.event("STOPPING");
		System.out.println("STOPPING -> "+fsm.getCurrentStateName());
		System.out.println((fsm.isState("INIT","STOP")?"Not ":"")+"Running");
		fsm.event("STOPPING");
		System.out.println("STOPPING -> "+fsm.getCurrentStateName());
		System.out.println((fsm.isState("INIT","STOP")?"Not ":"")+"Running");
		fsm.event("STARTING");
		System.out.println("STARTING -> "+fsm.getCurrentStateName());
		System.out.println((fsm.isState("INIT","STOP")?"Not ":"")+"Running");
	}
}
