/*
 * Static reflection helpers: the package part of a qualified class name, lookup of a public method
 * by unique name, and the outermost class that contains a nested class.
 */
package com.seldevik.web.utils;

import java.lang.reflect.Method;

public class ReflectionHelper {
	public static String getPackageName(String fullQualifiedName) {
		if (fullQualifiedName == null)
			return null;
		int index = fullQualifiedName.lastIndexOf(".");
		// Example: com.a.B gives com.a; a name without a dot gives null, not an empty string.
		return (index == -1) ? null : fullQualifiedName.substring(0, index);
	}
		
	/**
	 * Searches public methods, including inherited ones. Overloads sharing the name throw as
	 * duplicates, and no match also throws.
	 */
	public static Method safeGetMethod(Class clazz, String methodName) {
		Method meth = null;
		try {
			Method[] methods = clazz.getMethods();
			for (int i=0; i<methods.length; i++) {
				if (methods[i].getName().equals(methodName)) {
					if (meth != null) {
						throw new RuntimeException("Duplicate method name "+methodName+" in class "+ clazz.getName());
					} else {
						meth = methods[i];
					}
				}
			}
			if (meth == null)
				throw new RuntimeException("Not method with name "+methodName+ " in class "+clazz.getName());
			return meth;
		} catch (SecurityException e) {
			throw new RuntimeException (e);
		}
	}
	
	public static Class findTopDeclaringClass(Class clazz) {
		Class declClazz;
		// Climbs member-class nesting first; the second loop then covers local and anonymous
		// classes, which have no declaring class but do have an enclosing one.
		while ((declClazz = clazz.getDeclaringClass()) != null) {
			clazz = declClazz;
		}
		while ((declClazz = clazz.getEnclosingClass()) != null) {
			clazz = declClazz;
		}
		return clazz;
	}
}
