/*
 * Class loader tied to a package name, built as a JMX private loader that does not join or
 * delegate to the class loader repository.
 */
package com.ralnetra.ncs.ctrl.loader;

import java.lang.reflect.Method;
import java.net.URL;

import javax.management.loading.PrivateMLet;

public class PackageJarLoader extends PrivateMLet
{
	private String packageName;
	
	public PackageJarLoader(String packageName, ClassLoader parent)
	{
		// Starts with no URLs, so classes come only from the parent until URLs are added.
		super(new URL[] {}, parent, false);
		this.packageName = packageName;
	}
	
	public String getPackageName()
	{
		return packageName;
	}
	
	
	// invoke close() reflectively when the runtime class provides it
	@SuppressWarnings("JavaReflectionMemberAccess")
	public void closeJars()
	{
		try
		{
			// Failures to find or call close are silently ignored.
			Method closeMethod = super.getClass().getMethod("close");
			if (closeMethod != null)
				try { closeMethod.invoke(this); }
				catch (Throwable e) { }
	
		}catch(NoSuchMethodException  ex) {} 
	}
	
		
}
