/*
 * Binds methods of an arbitrary object, chosen by their @EventCallback annotations, to the
 * NavuEventCallback interface, so the object can serve as an event callback without implementing
 * that interface. getEventCallbackProxys scans the object's public methods and matches each
 * annotated method against the NavuEventCallback methods annotated for the same event type. It
 * groups the matches into one proxy per device and subscription name pair. Each proxy keeps a
 * table from interface method name to the object's method, and notifReceived invokes its entry
 * reflectively on the wrapped object, unwrapping exceptions the call throws.
 */
package com.ralnetra.ncs.annotations;

import com.ralnetra.conf.ErrorCode;
import com.ralnetra.dp.annotations.ProxyUtils;
import com.ralnetra.navu.NavuContainer;
import com.ralnetra.ncs.NavuEventCallback;
import com.ralnetra.ncs.NcsException;
import com.ralnetra.ncs.proto.EventCBType;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Hashtable;

public class EventCallbackProxy implements NavuEventCallback {
    /**
     * The object whose annotated methods are invoked; every proxy made by getEventCallbackProxys
     * for one object shares it.
     */
    private Object backupObject;
    private String deviceName;
    private String subscriptionName;
    /**
     * Keyed by the NavuEventCallback method name, such as "notifReceived"; a second put for the
     * same name replaces the earlier method.
     */
    private Hashtable<String, Method> actionTable =
        new Hashtable<String, Method>();
    /**
     * Stays null until the first capability is added, because EnumSet.of needs an element; later
     * types are added to that set.
     */
    private EnumSet<EventCBType> actionSet = null;
    
    public EventCallbackProxy(Object backupObject, String deviceName,
                              String subscriptionName) {
        this.backupObject = backupObject;
        this.deviceName = deviceName;
        this.subscriptionName = subscriptionName;
    }

    public Object getBackupObject() {
        return backupObject;
    }

   

    public String getDeviceName() {
        return deviceName;
    }

    
    public String getSubscriptionName() {
        return subscriptionName;
    }

    
    public void addActionMethod(String name, Method method) {
        actionTable.put(name, method);
        
    }


    public void addActionCapability(EventCBType eventCBType) {
        if (actionSet == null) {
            actionSet = EnumSet.of(eventCBType);
        } else {
            actionSet.add(eventCBType);
        }
    }
    
    public void notifReceived(NavuContainer event) throws NcsException {
        // Without a registered method the call fails with ERR_INTERNAL rather than doing nothing.
        if (! actionTable.containsKey("notifReceived")) {
            throw new NcsException ("notifReceived()"
                                    + " not implemented", ErrorCode.ERR_INTERNAL,
                                    new IllegalArgumentException());
        }
        Method met = actionTable.get("notifReceived");
        try {
            met.invoke(backupObject, event);
        } catch (IllegalArgumentException e) {
            throw new NcsException (e.getMessage() ,  ErrorCode.ERR_INTERNAL, e);
        } catch (IllegalAccessException e) {
            throw new NcsException (e.getMessage() ,  ErrorCode.ERR_INTERNAL, e);
        } catch (InvocationTargetException ex) {
            // The exception thrown by the target method is unwrapped so callers see it directly:
            // unchecked exceptions and NcsException are rethrown unchanged, and any other
            // throwable is wrapped in an NcsException with ERR_INTERNAL.
            final Throwable e;
            if (ex.getCause()!=null)
                e= ex.getCause();
            else
                e = ex.getTargetException();
            if (e instanceof RuntimeException)
                throw (RuntimeException)e;
            if (e instanceof NcsException)
                throw (NcsException)e;
            throw new NcsException (e.getMessage() ,  ErrorCode.ERR_INTERNAL, e);
        }
    }
    /**
     * get annotated methods of EventCBType eventType.
     * 
     * @param clazz to get methods from.
     * @param eventType one of EventCBType's
     * @return all annotated methods, empty array if none found.
     */
    private static Method[] getMethodsWithAnnotation(
                    Class<NavuEventCallback> clazz, EventCBType eventType) {

        ArrayList<Method> metArr = new ArrayList<Method>();
        // getDeclaredMethods lists only methods declared by the given type itself, not inherited
        // ones; a method is added once for each matching entry in its callType, so a repeated type
        // adds it twice.
        for (Method met : clazz.getDeclaredMethods()) {
            /**
             * get annotated methods
             */
            if (met.isAnnotationPresent(EventCallback.class)) {
                EventCallback eventCB = met.getAnnotation(EventCallback.class);
                for (EventCBType t : eventCB.callType()) {
                    if (t.equals(eventType)) {
                        metArr.add(met);
                    }
                }
            }
        }
        return metArr.toArray(new Method[0]);
    }

    /**
     * getEventCallbackProxys of annotated methods.
     * 
     * @param obj to search
     * @return array of valid EventCallbackProxy's for this object.
     * @exception NcsException on error
     */
    public static EventCallbackProxy [] getEventCallbackProxys(Object obj) throws
            NcsException {
        Hashtable<String,EventCallbackProxy> proxyTab = new Hashtable<String,EventCallbackProxy>();
        // getMethods returns public methods, including inherited ones, so annotations on
        // non-public methods are never seen.
        for (Method method: obj.getClass().getMethods()) {
            EventCallback eventCB = method.getAnnotation(EventCallback.class);
            if (eventCB!=null) {
                String deviceName = eventCB.deviceName();
                String subscriptionName = eventCB.subscriptionName();
                EventCBType [] cbTypeArr = eventCB.callType();
                /**
                 * Iterating over the event types of the annotation.
                 */
                 for (EventCBType etype : cbTypeArr) {
                    // Event types for which NavuEventCallback declares no annotated method are
                    // skipped silently rather than rejected.
                    Method [] templateMethods = getMethodsWithAnnotation(
                   NavuEventCallback.class,
                   etype);
                    if ( templateMethods == null ||
                        templateMethods.length == 0) {
                        // no template method for this event type
                        continue; 
                    }
                    // Annotated methods sharing deviceName and subscriptionName are gathered in
                    // one proxy, so the methods and capabilities added before are kept; of two
                    // methods for one event type the last processed is called, and getMethods
                    // gives no fixed order.
                    EventCallbackProxy proxy =
                        proxyTab.get(deviceName+":"+subscriptionName);
                    if (proxy == null) {
                        proxy = new EventCallbackProxy(obj, deviceName,
                                                       subscriptionName);
                        // Both annotation attributes default to "*", so methods annotated without
                        // names all land under the key "*:*".
                        proxyTab.put(deviceName+":"+subscriptionName,proxy);
                    }
                    // The first template method that ProxyUtils.compareMethods matches sets the
                    // capability and maps the template's name to the annotated method.
                    boolean registered = false;
                    for (Method imet : templateMethods ) {
                        if (!ProxyUtils.compareMethods(imet, method)) {
                            continue; 
                        }
                        proxy.addActionCapability(etype);
                        proxy.addActionMethod(imet.getName(), method);
                        registered = true;
                        break;
                    }
                    // An annotated method that matches no template for one of its listed event
                    // types aborts the whole scan, so no proxies are returned for the object.
                    if  (!registered) {
                        throw new NcsException ("annotation " + etype +
                                " in class " + obj.getClass().getSimpleName() +
                                " not applicable for " + method.toGenericString(),
                                ErrorCode.ERR_INTERNAL, new IllegalArgumentException ());
                    }
                }
            }
        }
        // One proxy per distinct key, in Hashtable order; the array is empty when the object has
        // no usable annotated methods.
        return proxyTab.values().toArray(new EventCallbackProxy[0]);
    }

   
}
