package com.ralnetra.ncs;

import com.ralnetra.conf.ConfBool;
import com.ralnetra.conf.ConfEnumeration;
import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.ConfObjectRef;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.navu.NavuException;
import com.ralnetra.navu.NavuNode;
import com.ralnetra.navu.NoSuchNavuNodeException;

/**
 * Create an object representing the /plan/component[name] list element,
 * optionally with a service-reference value
 */
public class PlanComponent {
    /**
     * Every method re-resolves plan/component[name] under service by name, so no list entry is
     * cached between calls.
     */
    private String name;
    private String componentType;
    private NavuNode service;
    private ConfObjectRef serviceReference;

    /**
     * Create an object representing the /plan/component[name]
     * list element
     */
    public PlanComponent(NavuNode service, String name, String componentType)
            throws NavuException {
        this.name = name;
        this.componentType = componentType;
        this.service = service;
        this.serviceReference = null;

        // safeCreate reuses an existing entry with the same name. Constructing twice for one name
        // leaves a single component, and the later call overwrites its type.
        NavuContainer comp = service.container("plan")
                .list("component").safeCreate(name);
        comp.leaf("type").set(componentType);
    }

    /**
     * Create an object representing the /plan/component[name]
     * list element with a service reference.
     */
    public PlanComponent(NavuNode service, String name,
                         String componentType, ConfObjectRef serviceReference)
            throws NavuException {
        this.name = name;
        this.componentType = componentType;
        this.service = service;
        this.serviceReference = serviceReference;

        // Same steps as the three-argument constructor, then the service-reference leaf is
        // written.
        NavuContainer comp = service.container("plan")
                .list("component").safeCreate(name);
        comp.leaf("type").set(componentType);
        comp.leaf("service-reference").set(serviceReference);
    }

    /**
     * Append a ordinary state to this component
     *
     * @param stateName - name of state
     */
    public PlanComponent appendState(String stateName)
            throws NavuException {
        // elem rather than safeCreate: the component must already exist, which the constructors
        // ensure.
        NavuContainer comp = service.container("plan")
                .list("component").elem(name);

        // Appending a state name that already exists reuses that list entry.
        NavuContainer state = comp.list("state").safeCreate(stateName);

        // Probes for a back-track leaf in the schema. Only when it is missing does the new state
        // get status 0, the not-reached value that setNotReached uses. Otherwise status is left
        // unset.
        try {
            comp.leaf("back-track");
        } catch (NoSuchNavuNodeException e) {
            try {
                state.leaf("status").set(new ConfEnumeration(0));
            } catch (ConfException e2) {
                throw new NavuException(e2);
            }

        }
        return this;
    }

    /**
     * Append one of the special CDB-action state on the
     * component.
     *
     * @param stateName       - name of state.
     * @param createMonitor   - XPATH of a leaf that signals creation of this state
     * @param createTriggerExpr - XPATH expression that is true when
     * state is created
     */
    public PlanComponent appendState(String stateName, String createMonitor,
                                     String createTriggerExpr)
            throws NavuException {
        NavuContainer comp = service.container("plan")
                .list("component").elem(name);

        NavuContainer state = comp.list("state").safeCreate(stateName);

        // Only non-null arguments are written. Each safeCreate makes the pre-conditions container
        // on first use and reuses it after that. A ConfException ends the remaining writes and is
        // rethrown as a NavuException.
        try {
            if (createMonitor != null) {
                state.container("pre-conditions")
                        .safeCreate()
                        .leaf("create-monitor").set(createMonitor);
            }
            if (createTriggerExpr != null) {
                state.container("pre-conditions")
                        .safeCreate()
                        .leaf("create-trigger-expr").set(createTriggerExpr);
            }
        } catch (ConfException e) {
            throw new NavuException(e);
        }
        return this;
    }

    /**
     * Append one of the special CDB-action state on the component.
     *
     * @param stateName         - name of state.
     * @param createMonitor       - XPATH of a leaf that signals creation of this state
     * @param createTriggerExpr   - XPATH expression that is true when state is created
     * @param deleteMonitor       - xpath of a leaf that signals deletion of this state
     * @param deleteTriggerExpr - XPATH expression that is true when state is deleted
     */
    public PlanComponent appendState(String stateName, String createMonitor,
                                     String createTriggerExpr,
                                     String deleteMonitor,
                                     String deleteTriggerExpr)
            throws NavuException {
        NavuContainer comp = service.container("plan")
                .list("component").elem(name);

        NavuContainer state = comp.list("state").safeCreate(stateName);

        // Same rules as the three-argument form, with the delete-side leaves added. A null
        // argument skips its leaf.
        try {
            if (createMonitor != null) {
                state.container("pre-conditions")
                        .safeCreate()
                        .leaf("create-monitor").set(createMonitor);
            }
            if (createTriggerExpr != null) {
                state.container("pre-conditions")
                        .safeCreate()
                        .leaf("create-trigger-expr").set(createTriggerExpr);
            }
            if (deleteMonitor != null) {
                state.container("pre-conditions")
                        .safeCreate()
                        .leaf("delete-monitor").set(deleteMonitor);
            }
            if (deleteTriggerExpr != null) {
                state.container("pre-conditions")
                        .safeCreate()
                        .leaf("delete-trigger-expr").set(deleteTriggerExpr);
            }
        } catch (ConfException e) {
            throw new NavuException(e);
        }
        return this;
    }

    /**
     * Set the another ordinary state to status not-reached.
     *
     * @param stateName - name of state
     */
    public PlanComponent setNotReached(String stateName)
            throws NavuException {
        return setStatus(stateName, 0);
    }

    /**
     * Set the another ordinary state to status reached.
     *
     * @param stateName - name of state
     */
    public PlanComponent setReached(String stateName)
            throws NavuException {
        return setStatus(stateName, 1);
    }

    /**
     * Set the another ordinary state to status failed.
     *
     * @param stateName - name of state
     */
    public PlanComponent setFailed(String stateName)
            throws NavuException {
        return setStatus(stateName, 2);
    }

    /**
     * Codes 0, 1 and 2 are the not-reached, reached and failed values used by the three public
     * setters. The scan stops at the first state with a matching name. A state that was never
     * appended raises NavuException.
     */
    private PlanComponent setStatus(String stateName, int status)
            throws NavuException {
        NavuContainer comp = service.container("plan")
                .list("component").elem(name);
        for (NavuContainer state : comp.list("state")) {
            if (state.leaf("name").valueAsString().equals(stateName)) {
                try {
                    // A ConfException from this write is rethrown as a NavuException.
                    state.leaf("status").set(new ConfEnumeration(status));
                } catch (ConfException e) {
                    throw new NavuException(e);
                }
                return this;
            }
        }
        throw new NavuException("No such state in component " + stateName);
    }

    /**
     * By default transactions on components does not behave
     * as backtrackable. With backtrackable component, any
     * change during the same transaction to the deployment
     * plan on that particular component will be
     * backtrackable.
     */
    public PlanComponent backTrack() throws NavuException {
        return backTrack(true);
    }

    /**
     * By default transactions on components does not behave
     * as backtrackable. With backtrackable component, any
     * change during the same transaction to the deployment
     * plan on that particular component will be
     * backtrackable.
     *
     * @param isBacktracking - boolean value to set the component
     *                       to backtrackable or not
     */
    public PlanComponent backTrack(boolean isBacktracking)
            throws NavuException {
        // The leaf is always written, so backTrack(false) stores false rather than leaving the
        // leaf absent.
        NavuContainer comp = service.container("plan")
                .list("component").elem(name);
        comp.leaf("back-track").set(new ConfBool(isBacktracking));
        return this;
    }
}
