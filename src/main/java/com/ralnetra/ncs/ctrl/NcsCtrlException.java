package com.ralnetra.ncs.ctrl;

import com.ralnetra.ncs.NcsException;

import java.util.ArrayList;
import java.util.List;

/**
 * Deployment control exception. If multiple components fail during the call (while there 
 * might be several errors, and the error from the first one does not give any clue) we
 * gather the list of exceptions instead.
 * 
 */
public class NcsCtrlException extends NcsException {
	
	private static final long serialVersionUID = -4967131728994484763L;
    /**
     * Causes are kept in the order they were added. getCauseList returns this list itself.
     */
    private List<Throwable> causeList = new ArrayList<Throwable>();

    public NcsCtrlException(String msg) {
		super(msg);
	}

	public void addCause(Throwable e) {
		causeList.add(e);
	}

	public List<Throwable> getCauseList() {
		return causeList;
	}

	// return combined message of node exception+ sub cause messages
	@Override
	public String getMessage() {
		// The base message is followed by each cause's message in brackets, e.g.
		// "p:c[first][second]".
		StringBuffer stb = new StringBuffer();

		stb.append(super.getMessage());
		for (Throwable e : causeList) {
			stb.append("[").append(e.getMessage()).append("]");
		}

		return stb.toString();
	}
}
