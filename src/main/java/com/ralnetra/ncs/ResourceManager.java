package com.ralnetra.ncs;

import com.ralnetra.cdb.Cdb;
import com.ralnetra.conf.ConfException;
import com.ralnetra.conf.SocketFactory;
import com.ralnetra.maapi.Maapi;
import com.ralnetra.ncs.annotations.Resource;
import com.ralnetra.ncs.annotations.ResourceType;
import com.ralnetra.ncs.annotations.Scope;
import com.ralnetra.ncs.ctrl.loader.PackageJarLoader;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.WeakHashMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Class to manage the Resource annotation.
 */

public class ResourceManager implements Runnable, ResourceManagerMBean {
	
	/**
	 * Logging.
	 */
	private static final Logger LOGGER = LogManager
			.getLogger(ResourceManager.class);

	/**
	 * Unique ID for cdb connection.
	 */
	private static int cdbInstance = 0;
	
	/**
	 * Resources per package.
	 * {key} --> String (package name) 
	 * {value} --> a map where each entry contains a weak reference to 
	 * the annotated object, and its resource container 
	 */
	private Map<String, Map<WeakReference<Object>, ResourceContainer>> resourceMap =
		new HashMap<String, Map<WeakReference<Object>, ResourceContainer>>();
	
	/**
	 * A map that binds a phantom reference to a resource container 
	 */
	private HashMap<PhantomReference<Object>,ResourceContainer> phantomMap 
		= new HashMap<PhantomReference<Object>,ResourceContainer>();
	
	
	/*
	 * The reference queue
	 */
	private ReferenceQueue rq = new ReferenceQueue();

	/**
	 * Context scoped Maapi connections keyed by "package:qualifier", shared by every object of
	 * that package asking for the same qualifier.
	 */
	private Map<String, Maapi> contextMaapis;
	/**
	 * Users of each context Maapi, keyed like contextMaapis; when a key's list becomes empty the
	 * connection is closed and both entries are removed.
	 */
	private Map<String, ArrayList<WeakReference<Object>>> contextMaapiObjs;
	private Map<String, Cdb> contextCdbs;
	private Map<String, ArrayList<WeakReference<Object>>> contextCdbObjs;
 	/**
 	 * Maps each registered object to its single WeakReference so every lookup in resourceMap
 	 * reuses the same identity key; the entry vanishes once the object is collected.
 	 */
 	private WeakHashMap<Object, WeakReference<Object>> weakObjMap;
	
	/**
	 * Singleton instance.
	 */
	private static ResourceManager instance;
	
	/**
	 * The thread that monitors the {@link ReferenceQueue}
	 */
	private Thread rqThread;

	/**
	 * Set to make the monitor thread leave its loop.
	 */
	private boolean requestStop = false;

	/**
	 * Private constructor for this singleton class.
	 */
	private ResourceManager() {
		contextMaapis = new HashMap<String, Maapi>();
		contextMaapiObjs = new HashMap<String, ArrayList<WeakReference<Object>>>();
		contextCdbs = new HashMap<String, Cdb>();
		contextCdbObjs = new HashMap<String, ArrayList<WeakReference<Object>>>();
		weakObjMap = new WeakHashMap<Object, WeakReference<Object>>();
		
		rqThread = new Thread(this);
		rqThread.setDaemon(true);
		rqThread.setName("ResourceManager-refMonitor");
	}

	/**
	 * Get singleton instance of the ResourceManager
	 * 
	 * @return ResourceManager singleton
	 */
	public static ResourceManager getResourceManager() {
		// Lazy creation without synchronisation; the static register and get methods refuse to
		// work until this has run once.
		if (instance == null) {
			instance = new ResourceManager();
		}
		return instance;
	}

	/**
	 * Register all resources of an annotated object.
	 *  Will populate an internal per package based map, if resources exists
	 *  
	 * Context scoped resources are shared between instances from the same package.
	 *
	 * @param annotatedObject
	 *            to register
	 * @throws IllegalAccessException 
	 * @throws IOException 
	 * @throws ConfException 
	 */
	public static synchronized void registerResources(Object annotatedObject)
			throws IllegalAccessException, ConfException, IOException {
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("registerResources(" + annotatedObject + ") =>");
		}
		if (instance == null) {
			throw new ConfException("ResourceManager not instantiated");
		}
		
		String annotatedObjectStr = "";
		try{
			// toString() of a loaded object may throw; the class name is used instead so
			// registration still continues.
			annotatedObjectStr = annotatedObject.toString();
		}
		catch(Throwable b){
			LOGGER.warn("Loaded Object toString() throwed " + b.toString());
			annotatedObjectStr = annotatedObject.getClass().toString();
		}
		
		if(LOGGER.isInfoEnabled()){
			LOGGER.info("Register [\"" + annotatedObjectStr + "\"] -->");
		}
		
		ClassLoader cl = annotatedObject.getClass().getClassLoader();
		String packageName = getPackageNameFromClassLoader(cl, annotatedObject);
			
		Field fields[] = annotatedObject.getClass().getDeclaredFields();
		for (Field field : fields) {
			// Only fields declared on the object's own class are scanned; annotated fields of
			// superclasses are not injected.
			field.setAccessible(true);
			for (Annotation annotation : field.getDeclaredAnnotations()) {
				if (annotation instanceof Resource) {
					Resource resourceAnnotation = (Resource) annotation;
					// Only null fields get injected; a field already holding a value is left alone
					// and only logged, so registering twice does not replace connections.
					if (field.get(annotatedObject) == null) {
						instance.injectResource(packageName, annotatedObject, field, resourceAnnotation);						
					}
					else{
						LOGGER.warn("Resource annotated field :"
								+ annotatedObject.getClass().getSimpleName() 
								+ "::" + field.getName() + " already set,"
								+ " no resource injection performed");
					}
				}
			}
		}
		
		if(LOGGER.isInfoEnabled()){
			LOGGER.info("Register [\"" + annotatedObjectStr + "\"] --> DONE");
		}
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("registerResources(" + annotatedObject + ") => ok");
		}
	}

	/**
	 * Gets a maapi resource with the default qualifier.
	 * 
	 * @param object
	 * @param scope, instance or context
	 * @return - maapi resource, newly instantiated if identifier didn't exists
	 * @throws IllegalAccessException 
	 * @throws IOException 
	 * @throws ConfException 
	 */
	public static Maapi getMaapiResource(Object object, Scope scope)
			throws IllegalAccessException, ConfException, IOException {
		return getMaapiResource(object, scope, "DEFAULT");
	}
	
	/**
	 * Gets a maapi resource without explicitly having to annotate fields 
	 * 
	 * @param object
	 * @param scope, instance or context
	 * @param qualifier
	 * @return - maapi resource, newly instantiated if identifier didn't exists
	 * @throws IllegalAccessException 
	 * @throws IOException 
	 * @throws ConfException 
	 */
	public static synchronized Maapi getMaapiResource(Object object, Scope scope, 
			String qualifier)
			throws IllegalAccessException, ConfException, IOException {
		if (instance == null) {
			throw new ConfException("ResourceManager not instantiated");
		}
		
		ClassLoader cl = object.getClass().getClassLoader();
		String packageName = getPackageNameFromClassLoader(cl, object);

		WeakReference<Object> weakRef = null;
		ResourceContainer rcont = null;
		weakRef = instance.getWeakRef(object);
		rcont = instance.getResourceContainer(packageName, weakRef);

		Maapi ret = null;
		switch (scope) {
		case CONTEXT:
			ret = instance.regMaapiContextObject(
					packageName, qualifier, weakRef);
			break;

		case INSTANCE:
			// A local Maapi is cached per qualifier in the object's container, so repeated calls
			// with the same qualifier return the same connection.
			ret = rcont.newLocalMaapi(qualifier);
			break;

		default:
			break;
		}
		return ret;

	}

	/**
	 * Gets a cdb resource with the default qualifier.
	 * 
	 * @param object
	 * @param cdbType 
	 * @param scope, instance or context
	 * @return - cdb resource, newly instantiated if identifier didn't exists
	 * @throws IllegalAccessException 
	 * @throws IOException 
	 * @throws ConfException 
	 */
	public static Cdb getCdbResource(Object object, ResourceType cdbType, 
			Scope scope)
			throws IllegalAccessException, ConfException, IOException {
		return getCdbResource(object, cdbType, scope, "DEFAULT");
	}
	
	/**
	 * Gets a cdb resource explicitly 
	 * 
	 * @param object
	 * @param cdbType 
	 * @param scope, instance or context
	 * @param qualifier
	 * @return - cdb resource, newly instantiated if identifier didn't exists
	 * @throws IllegalAccessException 
	 * @throws IOException 
	 * @throws ConfException 
	 */
	public static synchronized Cdb getCdbResource(Object object, ResourceType cdbType, 
			Scope scope, String qualifier)
			throws IllegalAccessException, ConfException, IOException {
		if (instance == null) {
			throw new ConfException("ResourceManager not instantiated");
		}

		ClassLoader cl = object.getClass().getClassLoader();
		String packageName = getPackageNameFromClassLoader(cl, object);
		
		WeakReference<Object> weakRef = null;
		ResourceContainer rcont = null;
		weakRef = instance.getWeakRef(object);
		rcont = instance.getResourceContainer(packageName, weakRef);

		Cdb ret = null;
		switch (scope) {
		case CONTEXT:
			ret = instance.regCdbContextObject(packageName, cdbType, qualifier, 
					weakRef);
			break;

		case INSTANCE:
			ret = rcont.newLocalCdb(qualifier, cdbType);
		}
		return ret;

	}
	
	/**
	 * Unregister all resources of an annotated object.
	 * 
	 * The ResourceContainer being unregistered may hold resources shared by other instances, 
	 * so make sure that the app is not using them before unregistering them.
	 * 
	 * @param annotatedObject
	 *            to unregister
	 * @throws IllegalAccessException 
	 */
	public static synchronized void unregisterResources(Object annotatedObject)
			throws IllegalAccessException {
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug(" unregisterResources (" + annotatedObject + ") =>");
		} 
		
		if (instance == null) {
			return;
		}
		
		ClassLoader cl = annotatedObject.getClass().getClassLoader();
		String packageName = getPackageNameFromClassLoader(cl, annotatedObject);
		
		Field fields[] = annotatedObject.getClass().getDeclaredFields();
		for (Field field : fields) {
			field.setAccessible(true);
			for (Annotation annotation : field.getDeclaredAnnotations()) {
				if (annotation instanceof Resource) {
					// Fields are nulled before the connections are closed so the object no longer
					// points at sockets that are about to be shut.
					field.set(annotatedObject, null);
				}
			}
		}

		ResourceContainer rcont = instance.removeResourceContainer(packageName, annotatedObject);
		if(rcont != null){
			rcont.closeLocalResources();
		}
		// Runs after the local container is closed; context connections are only closed if this
		// object was their last user.
		instance.unregContextObject(annotatedObject);
	
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug(" unregisterResources (" + annotatedObject + ") => ok");
		}
	}
	
	/**
	 * Unregister a complete module, and all objects and resources associated 
	 * with that particular package
	 * @param packageName
	 */
	public static synchronized void unregisterResources(String packageName) {
		if (instance == null) {
			return;
		}

		// Removing the package map first means later getResourceContainer calls for it start with
		// fresh containers.
		Map<WeakReference<Object>, ResourceContainer> objResources = 
								instance.resourceMap.remove(packageName);
		
		if(objResources != null){
			for(Entry<WeakReference<Object>, ResourceContainer> orEntry: objResources.entrySet()) {
				orEntry.getValue().closeLocalResources();
				
				// Entries whose object is already collected still get their local connections
				// closed, but their context registrations are left for removeWeakObject to purge
				// on a later unregister.
				Object annotObj = orEntry.getKey().get();
				if(annotObj != null){
					instance.unregContextObject(annotObj);
				}
			}
		}
			        
	}

	/**
	 * Closes and forgets all resources of all packages, so that the
	 * objects will have to be re-registered.
	 * @throws IllegalAccessException 
	 */
	public static synchronized void unregisterAllResources() 
										throws IllegalAccessException {
		if (instance == null) {
			return;
		}
		
		for(Map<WeakReference<Object>, ResourceContainer> objResMap:
							instance.resourceMap.values()){
			for(ResourceContainer rcont: objResMap.values()){
				rcont.closeLocalResources();
			}
			objResMap.clear();
		}
		instance.resourceMap.clear();

		instance.closeMaapiSockets(instance.contextMaapis.values());
		instance.contextMaapis.clear();
		instance.contextMaapiObjs.clear();
				
		instance.closeCdbSockets(instance.contextCdbs.values());
		instance.contextCdbs.clear();
		instance.contextCdbObjs.clear();
	}

	/**
	 * Gets the associated ResourceContainer associated with a  
	 * weak reference object and a package name.
	 * 
	 * 
	 * @param packageName
	 * @param weakRef
	 * @return - Resoucecontainer per object + package name
	 * 			 the entry is created if not exists.
	 */
	private ResourceContainer getResourceContainer(String packageName, 
									WeakReference<Object> weakRef) {
		ResourceContainer rcont = null;
		
		Map<WeakReference<Object>, ResourceContainer> objResourceMap 
					= resourceMap.get(packageName);
		if(objResourceMap == null){
			objResourceMap = new HashMap<WeakReference<Object>, ResourceContainer>();
			resourceMap.put(packageName, objResourceMap);
		}

		rcont = findResContainer(objResourceMap, weakRef);
		if(rcont == null){
			rcont = new ResourceContainer();
			// The key is the cached WeakReference from getWeakRef, and WeakReference uses identity
			// equality, so later lookups only hit when they pass the very same reference instance.
			objResourceMap.put(weakRef, rcont);
			
			/*create a phantom reference so that we can monitor its status*/ 
			PhantomReference<Object> phantom 
				= new PhantomReference<Object>(weakRef.get(),this.rq);
			phantomMap.put(phantom, rcont);
		}

		return rcont;
	}
	
	
	/**
	 * Removes the entry of an object from the package's container map
	 * 
	 * @param packageName
	 * @param object
	 * @return the removed container, or null
	 */
	private ResourceContainer removeResourceContainer(String packageName, 
									Object object) {
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug(" removeResourceContainer(" + packageName + "," 
					+ object + ") =>");
		}
		ResourceContainer rcont = null;
		
		Map<WeakReference<Object>, ResourceContainer> objResourceMap 
							= resourceMap.get(packageName);
		
		if(objResourceMap == null){
			return null;
		}

		rcont = removeObjFromResContainer(objResourceMap, object);
		// An empty package map is dropped so status() and dumps list only packages with live
		// registrations.
		if(objResourceMap.size() == 0){
			resourceMap.remove(packageName);
		}
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug(" removeResourceContainer(" + packageName + "," + object + ") => ok");
		}
		return rcont;
	}
	
	/**
	 * Injects a resource into a specific annotated object+field, taking
	 *  the package name (and class loader) of the annotated object
     * into consideration.
     * 
	 * @param packageName
     * @param annotatedObject
     * @param annotatedField
     * @param resource
     * @throws IllegalAccessException 
	 * @throws IOException 
	 * @throws ConfException 
     */
    private void injectResource(String packageName, Object annotatedObject, 
    					Field annotatedField, Resource resource) 
    					throws IllegalAccessException, ConfException, IOException{
    	if(LOGGER.isDebugEnabled()){
    		try{
    			LOGGER.debug(" injectResource (" + packageName + "," + 
    					annotatedObject + ",Field,Resource ) =>");
    		}catch(Throwable b){}
    		try{
    			LOGGER.debug("BEFORE >> \n" + dumpPackageMap(resourceMap));
    		}catch(Throwable b){}
    	}
    	
    	WeakReference<Object> weakRef = null;
    	ResourceContainer rcont = null;
    	weakRef = getWeakRef(annotatedObject);
		rcont = getResourceContainer(packageName, weakRef);

		switch (resource.type()) {
		case MAAPI:
			switch (resource.scope()) {
			case CONTEXT:
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("NEW Maapi CONTEXT [\"" + resource.qualifier() 
								+ "\"] -->");
				}
				annotatedField.set(annotatedObject,
						regMaapiContextObject(
								packageName, 
								resource.qualifier(), weakRef));
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("NEW Maapi CONTEXT [\"" + resource.qualifier() 
								+ "\"] --> ADDED");
				}
				break;
			case INSTANCE:
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("NEW Maapi LOCAL [\"" + resource.qualifier() 
								+ "\"] -->");
				}
				annotatedField.set(annotatedObject,
						rcont.newLocalMaapi(resource.qualifier()));
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("NEW Maapi LOCAL [\"" + resource.qualifier() 
								+ "\"] --> ADDED");
				}
				break;
			default: break;
			}
			break;
		case CDB:
			switch (resource.scope()) {
			case CONTEXT:
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("NEW Cdb CONTEXT [\"" + resource.qualifier() 
									+ "\"] -->");
				}
				annotatedField.set(annotatedObject, regCdbContextObject(
						packageName, resource.type(), resource.qualifier(),
						 weakRef));
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("NEW Cdb CONTEXT [\"" + resource.qualifier() 
									+ "\"] --> ADDED");
				}
				break;
			case INSTANCE:
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("NEW Cdb LOCAL [\"" + resource.qualifier() 
							+ "\"] -->");
				}
				annotatedField.set(annotatedObject,	rcont.newLocalCdb(
							resource.qualifier(), resource.type()));
				if(LOGGER.isInfoEnabled()){
					LOGGER.info("NEW Cdb LOCAL [\"" + resource.qualifier() 
							+ "\"] --> ADDED");
				}
				break;
			default: break;
			}
			
			break;
		default: 
			break;
		}
		if(LOGGER.isDebugEnabled()){
			try{
				LOGGER.debug(">> AFTER \n" + dumpPackageMap(resourceMap));
			}catch(Throwable b){}
			try{
				LOGGER.debug(" injectResource (" + packageName + "," 
						+ annotatedObject + ",Field,Resource ) => ok");
			}catch(Throwable b){}
		}
    }
    
    /**
     * Registers an object as a user of the context scoped Maapi of
     * package+qualifier, creating the connection if needed.
     * 
     * @param packageName
     * @param qualifier
     * @param weakRef
     * @return the shared Maapi
     * @throws IOException 
     * @throws ConfException 
     */
	private Maapi regMaapiContextObject(String packageName, String qualifier,
			WeakReference<Object> weakRef) throws IOException, ConfException{
		
		// For example package "router" with qualifier "DEFAULT" gives the key "router:DEFAULT", so
		// the same qualifier in two packages yields two connections.
		String packQual = packageName + ":" + qualifier;
		
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Reg MaapiCtx Obj qualifier:\"" + packQual + "\" [" 
						+ weakRef.get() + "]\" -->" );
		}
		
		Maapi m = contextMaapis.get(packQual);
		if (m == null) {
			m = new Maapi(SocketFactory.getSocket(this, NcsMain.getInstance()
					.getNcsHost(), NcsMain.getInstance().getNcsPort()));
			contextMaapis.put(packQual, m);
		} else if (m.getSocket() == null || m.getSocket().isClosed()) {
			throw new ConfException(
					"Context scoped Maapi was closed, qualifier[" + packQual
							+ "]");
		}

		ArrayList<WeakReference<Object>> objList = 
								contextMaapiObjs.get(packQual);
		if (objList == null) {
			objList = new ArrayList<WeakReference<Object>>();
			contextMaapiObjs.put(packQual, objList);
		}
		// The same weak reference is appended again on every call, so one object can appear
		// several times; removeWeakObject takes out all copies at once.
		objList.add(weakRef);
		
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("Reg MaapiCtx Obj qualifier:\"" + packQual 
						+ "\" [" + weakRef.get() 
						+ "]\" --> " + m.getSocket());
		}
		return m;
	}
	
	private Cdb regCdbContextObject(String packageName, 
			ResourceType cdbType, String qualifier, WeakReference<Object> weakRef) 
																throws IOException, ConfException {
		
		String packQual = packageName + ":" + qualifier;
		
		Cdb c = contextCdbs.get(packQual);
		if (c == null) {
			Socket socket = SocketFactory.getSocket(this,
					NcsMain.getInstance().getNcsHost(), NcsMain.getInstance()
							.getNcsPort());
			// cdbInstance is a static counter bumped under the class lock that every caller holds,
			// so names stay unique; both context and local Cdbs draw from it.
			c = new Cdb("Cdb-resourceManaged-" + cdbInstance++, socket);
			contextCdbs.put(packQual, c);
		} else if (c.getSocket() == null || c.getSocket().isClosed()) {
			throw new ConfException("Context scoped Cdb was closed,"
					+ " qualifier[" + packQual + "]");
		}

		ArrayList<WeakReference<Object>> objList = contextCdbObjs
				.get(packQual);
		if (objList == null) {
			objList = new ArrayList<WeakReference<Object>>();
			contextCdbObjs.put(packQual, objList);
		}
		objList.add(weakRef);
		return c;
	}

	/**
	 * Whenever a context-scoped object is unregistered, we need to iterate over
	 * the global context-scoped Maapi/Cdb list and unregister the objects from 
	 * the list
	 * 
	 * If a connection has no roots, it can safely be closed by the ResourceManager
	 * 
	 * @param object
	 */
	private void unregContextObject(Object object){

		HashMap<String, Maapi> removableMaapis = null;
		HashMap<String, Cdb> removableCdbs = null;
		
		/*iterate over the hashmap of maapiObjs*/
		for (Entry<String, ArrayList<WeakReference<Object>>> cmEntry : 
								contextMaapiObjs.entrySet()) {
			removeWeakObject(cmEntry.getValue(), object);
			
			// A list emptied here means no live object uses this connection any more; removal is
			// deferred until after the loop to avoid changing the map while iterating it.
			if(cmEntry.getValue().size() == 0){
				if(removableMaapis == null){
					removableMaapis = new HashMap<String, Maapi>();
				}
				String qual = cmEntry.getKey();
				removableMaapis.put(qual, contextMaapis.get(qual));
			}
		}
		
		for (Entry<String, ArrayList<WeakReference<Object>>> ccEntry : 
										contextCdbObjs.entrySet()) {
			removeWeakObject(ccEntry.getValue(), object);
			
			if(ccEntry.getValue().size() == 0){
				if(removableCdbs == null){
					removableCdbs = new HashMap<String, Cdb>();
				}
				
				String qual = ccEntry.getKey();
				removableCdbs.put(qual, contextCdbs.get(qual)); 
			}
		}

		/*CLOSE ALL OBSOLETE SOCKETS*/
		if(removableMaapis != null){
			/*REMOVE FROM CONTEXT MAAPI-MAP*/
			for(String qual: removableMaapis.keySet()){
				contextMaapis.remove(qual);
				contextMaapiObjs.remove(qual);
			}
			closeMaapiSockets(removableMaapis.values());
		}
	
		
		if(removableCdbs != null){
			/*REMOVE FROM CONTEXT CDB-MAP*/
			for(String qual: removableCdbs.keySet()){
				contextCdbs.remove(qual);
				contextCdbObjs.remove(qual);
			}
			closeCdbSockets(removableCdbs.values());
		}

	}
	
	private void closeMaapiSockets(Collection<Maapi> maapis){
		for (Maapi m : maapis) {
			if(LOGGER.isInfoEnabled()){
				LOGGER.info("Closing Socket " + m.getSocket());
			}
			// Only the socket is closed; a Maapi whose socket is null would throw here.
			if (!m.getSocket().isClosed()) {
				try {
					m.getSocket().close();
				} catch (Throwable t) {
					LOGGER.warn(
							"ResourceManager could not close socket", t);
				}
			}
		}
	}
	
	private void closeCdbSockets(Collection<Cdb> cdbs){
		LOGGER.debug(" closeCdbSockets(Collection<CDB> =>");
		/*CLOSE ALL OBSOLETE SOCKETS*/
		for (Cdb c : cdbs) {
			if(LOGGER.isDebugEnabled()){
				LOGGER.debug(" before: closing " + c);
			}
			try {
				c.close();
			} catch (Throwable t) {
				LOGGER.warn("ResourceManager could not close socket", t);
			}
			if(LOGGER.isDebugEnabled()){
				LOGGER.debug(" after: closing " + c);
			}
		}
		LOGGER.debug(" closeCdbSockets(Collection<CDB> => ok");
	}
	
	private class ResourceContainer {
		private Map<String, Maapi> localMaapis = new HashMap<String, Maapi>();
		private Map<String, Cdb> localCdbs = new HashMap<String, Cdb>();

		Map<String, Maapi> getLocalMaapiConnections() {
			return localMaapis;
		}

		/**
		 * Create a local connection, and returns the new or found connection
		 * that belongs to the same unique "qualifier string"
		 * 
		 * @param qualifier
		 * @return - new or known maapi connection
		 * @throws IOException 
		 * @throws ConfException 
		 */
		public Maapi newLocalMaapi(String qualifier) throws IOException, ConfException {
			if(LOGGER.isDebugEnabled()){
				LOGGER.debug("Add Local Maapi -->");
			}
			Maapi localMaapi = localMaapis.get(qualifier);
			if(LOGGER.isDebugEnabled()){
				LOGGER.debug("Got localMaapi: "
						+ (localMaapi != null ? localMaapi.getSocket() : null));
			}
			if (localMaapi == null) {
				localMaapi = new Maapi(SocketFactory.getSocket(this,
						NcsMain.getInstance().getNcsHost(), NcsMain
								.getInstance().getNcsPort()));
				localMaapis.put(qualifier, localMaapi);
			} else if (localMaapi.getSocket() == null
					|| localMaapi.getSocket().isClosed()) {
				throw new ConfException(
						"Instance scoped Maapi was closed, qualifier["
								+ qualifier + "]");
			}
			if(LOGGER.isDebugEnabled()){
				for(Entry<String, Maapi> entry: localMaapis.entrySet()){
					LOGGER.debug("Entry:" + entry.getKey() + ":"
										+ entry.getValue().getSocket());
				}
				LOGGER.debug("Add Local Maapi --> " + localMaapi.getSocket());
			}
			return localMaapi;
		}
		
		/**
		 * Create a local connection, and returns the new or found connection
		 * that belongs to the same unique "qualifier string"
		 * 
		 * @param qualifier
		 * @param cdbType
		 * @throws ConfException 
		 * @throws IOException 
		 */
		public Cdb newLocalCdb(String qualifier, ResourceType cdbType) throws IOException, ConfException{
			Cdb localCdb = localCdbs.get(qualifier);
			
			if (localCdb == null) {
				Socket socket = SocketFactory.getSocket(this, NcsMain
						.getInstance().getNcsHost(), NcsMain.getInstance()
						.getNcsPort());
				
				localCdb = new Cdb("Cdb-ResourceManaged-" + cdbInstance++, socket);
				localCdbs.put(qualifier, localCdb);
							
			} else if (localCdb.getSocket() == null
					|| localCdb.getSocket().isClosed()) {
				throw new ConfException(
						"Instance scoped Cdb was closed, qualifier[" + qualifier + "]");
			}
	
			 
			return localCdb;
		}

		public Map<String, Maapi> getLocalMaapis() {
			return localMaapis;
		}

		public Map<String, Cdb> getLocalCdbs() {
			return localCdbs;
		}

		private String dump() {
			StringBuffer buf = new StringBuffer();
			for (Entry<String, Cdb> c : getLocalCdbs().entrySet()) {
				buf.append(" \t");
				buf.append(" (" + c.getKey() + " :=> " + c.getValue().toString());
				buf.append("\n");
			}
			return buf.toString();
		}

		private void closeLocalResources(){
			
			/*CLOSE ALL OBSOLETE SOCKETS*/			
			closeMaapiSockets(localMaapis.values());
			localMaapis.clear();
			
			closeCdbSockets(localCdbs.values());
			localCdbs.clear();

		}

	}
	
	/**
	 * Helper method to remove ALL weak object references from the array that 
	 * refers to a particular object, as well as cleared references
	 * 
	 * @param weakObjArr
	 * @param object
	 */
	private void removeWeakObject(ArrayList<WeakReference<Object>> weakObjArr, 
															Object object) {
		if(weakObjArr == null || object == null){
			return;
		}
		ArrayList<WeakReference<Object>> remArr 
					= new ArrayList<WeakReference<Object>>();
		for(WeakReference<Object> weakRef: weakObjArr){
			// Cleared references are dropped as well, so users that were collected without
			// unregistering no longer keep a shared connection open.
			if ( (weakRef.get() == null) || weakRef.get().equals(object)) {
				remArr.add(weakRef);
				// Clearing makes the reference read as null everywhere else it is held, including
				// as a key in resourceMap.
				weakRef.clear();
			}
		}
		
		weakObjArr.removeAll(remArr);
		 
	}
	
	/**
	 * Finds the resource container from a map,
	 * 
	 * @param objMap
	 * @param weakRef
	 * @return
	 */
	private ResourceContainer findResContainer(
			Map<WeakReference<Object>, ResourceContainer> objMap, 
			WeakReference<Object> weakRef) {
		if(objMap == null || weakRef == null){
			return null;
		}
		return objMap.get(weakRef);
	}
	
	/**
	 * Dumps a map of objects and their resource containers for debugging
	 * @param m
	 */
	private String dumpMap(Map<WeakReference<Object>, ResourceContainer> m){
		StringBuffer buf = new StringBuffer();
		for(Entry<WeakReference<Object>, ResourceContainer> entry: m.entrySet()){
			buf.append(" ( KEY=" + entry.getKey().get());
			buf.append(" VALUE=" +  entry.getValue());
			buf.append(" RESOURCES:\n" + entry.getValue().dump());
			buf.append(" ) \n");
		}	
		return buf.toString();
	}
	
	private String dumpPackageMap(Map<String,Map<WeakReference<Object>, ResourceContainer>> m){
		StringBuffer bf = new StringBuffer();
		for(Entry<String,Map<WeakReference<Object>, ResourceContainer>> e:m.entrySet()){
			bf.append(" XXX  PACKAGE-NAME: " + e.getKey() + " XXX ");
			bf.append("\n" + dumpMap(e.getValue()) );
		}
		return bf.toString();
	}
	
	
	/**
	 * Removes the entry of an object from the map and returns its container
	 * 
	 * @param objMap
	 * @param object
	 * @return
	 */
	private ResourceContainer removeObjFromResContainer(
			Map<WeakReference<Object>, ResourceContainer> objMap, Object object) {
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug(" removeObjFromResContainer(objMap," 
					+ object + ") =>" );
		}
		if(objMap == null || object == null){
			return null;
		}
		
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("BEFORE >> \n" + dumpMap(objMap));
		}
		
		ResourceContainer rcont = null;
		WeakReference<Object> weakRef = null;
		for (Entry<WeakReference<Object>, ResourceContainer> entry : 
									objMap.entrySet()) {
			// Matches by equals on the live referent, not by reference identity, so a collected
			// entry can never match and stays in the map.
			if ((entry.getKey().get() != null) 
					&& object.equals(entry.getKey().get())) {
				rcont = entry.getValue();
				weakRef = entry.getKey();
				break;
			}
		}
		
		if (weakRef != null) {
			objMap.remove(weakRef);
		}
		
		if(LOGGER.isDebugEnabled()){
			LOGGER.debug("AFTER >> \n" + dumpMap(objMap));
			LOGGER.debug(" removeObjFromResContainer(objMap," + object 
					+ ") => ok" );
		}

		return rcont;
	}
	
	/**
	 * Returns the cached weak reference of an object, creating it if needed
	 * 
	 * @param object
	 * @return
	 */
	private WeakReference<Object> getWeakRef(Object object){
		if(object == null){
			return null;
		}
				
		// WeakHashMap keys compare with equals, so two distinct objects that are equal share one
		// weak reference and therefore one resource container per package.
		WeakReference<Object> weakRef = weakObjMap.get(object);
		if(weakRef == null || weakRef.get() == null){
			weakRef = new WeakReference<Object>(object);
			weakObjMap.put(object, weakRef);
		}

		return weakRef;
	}

	/**
	 * Closes the local resources of objects that have been collected.
	 */
	public void run(){
		if (instance == null) {
			return;
		}

		try {
			do {
				// Waits at most 500 ms per poll so that a stop request is noticed within about
				// half a second even when no object has been collected.
				PhantomReference<Object> sr = (PhantomReference<Object>) instance.rq.remove(500L);
				if (sr != null) {
					// Only containers created through getResourceContainer have a phantom entry;
					// an unknown reference is skipped, and the matched entry is removed so each
					// container is closed once.
					synchronized (ResourceManager.class) {
						ResourceContainer rcont = phantomMap.get(sr);
						if(rcont != null){
							rcont.closeLocalResources();
							phantomMap.remove(sr);
							sr.clear();
						}
					}
				}
			} while (!requestStop);
		}catch (InterruptedException e) {
		}

	}
	
	
	
	/*-----------------------------------------------------------------*/
	/* Implement ResourceManagerMBean                                 -*/
	/*----------------------------------------------------------------*/
	public void start(){
		if(rqThread != null){
			// Thread.start may be called only once, so a second start() after stop() throws
			// IllegalThreadStateException.
			rqThread.start();
			requestStop = false;
		}
	}
	
	public void stop(){
		if(rqThread != null){
			requestStop = true;
			// The interrupt breaks the wait in rq.remove at once, leaving run() through the
			// InterruptedException path.
			rqThread.interrupt();
		}
	}
	
	
	public String[] status(){
		ArrayList<String> statList = new ArrayList<String>();
		StringBuffer stb = new StringBuffer();
		
		stb.append("instances history: ").append(weakObjMap.size());
		statList.add(stb.toString());
		stb.setLength(0);
		
		stb.append("phantom containers: ").append(phantomMap.size());
		statList.add(stb.toString());
		stb.setLength(0);
		
		stb.append("context maapis : ").append(contextMaapis.size());		
		statList.add(stb.toString());
		stb.setLength(0);
		
		stb.append("context cdbs : ").append(contextCdbs.size());		
		statList.add(stb.toString());
		stb.setLength(0);
		
		int localMaapis;
		int localCdbs;
		
		for(Entry<String, Map<WeakReference<Object>, ResourceContainer>> e: 
			resourceMap.entrySet()){
			// Counts are reset per package so each line reports only that package's local
			// connections.
			localMaapis =0;
			localCdbs =0;
			stb.append("package ").append(e.getKey()).append(" maapis : ");
			
			for(ResourceContainer rcont : e.getValue().values()){
				localMaapis += rcont.localMaapis.size();
				localCdbs += rcont.localCdbs.size();								
			}
			stb.append(localMaapis).append(", cdbs : ").append(localCdbs);
			statList.add(stb.toString());
			stb.setLength(0);
		}
			
		return statList.toArray(new String[0]);
	}

	
	private static String getPackageNameFromClassLoader(ClassLoader cl, 
			Object obj){
		String packageName = null;
		// Objects not loaded by a package jar loader all fall into the shared "UNKNOWN" package
		// and therefore share its context connections.
		if(NcsMain.isRalnetraClassloader() 
				&& cl instanceof PackageJarLoader){
			packageName = 
					((PackageJarLoader)cl).getPackageName();
		}
		else{
			LOGGER.warn("class " 
					+ obj.getClass().getSimpleName() 
					+ " not loaded by tail-f classloader, "
					+ "defaulting to package 'UNKNOWN'");
			// This fallback string is also the resourceMap key, so unregisterResources("UNKNOWN")
			// releases all such objects together.
			packageName = "UNKNOWN";
		}
		return packageName;
	}

}
