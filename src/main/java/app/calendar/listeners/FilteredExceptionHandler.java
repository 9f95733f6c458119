/*
 * Wraps another uncaught-exception handler and forwards every exception to it, except ones whose
 * simple class name is CannotDeliverBroadcastException, which are dropped. The name is derived
 * much like a Kotlin class simple name. Anonymous classes get no name and are always forwarded.
 * Local classes have their enclosing method or constructor prefix stripped. Arrays are named from
 * their primitive component or plain "Array". Other classes are looked up in
 * ClassReference.simpleNames before falling back to getSimpleName. The match uses the simple name
 * only, so a class with that name in any package is dropped.
 */
package app.calendar.listeners;

import java.lang.Thread.UncaughtExceptionHandler;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import reflect.ClassReference;

public final class FilteredExceptionHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Receives every exception that is not filtered out.
	 */
	public final UncaughtExceptionHandler delegate;

	public FilteredExceptionHandler(UncaughtExceptionHandler delegate) {
		Intrinsics.checkNotNullParameter(delegate, "uncaughtExceptionHandler");
		this.delegate = delegate;
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable exception) {
		Intrinsics.checkNotNullParameter(thread, "thread");
		Intrinsics.checkNotNullParameter(exception, "exception");
		Class<?> c = exception.getClass();
		Class<?> jClass = new ClassReference(c).jClass;
		String name = null;
		if (!jClass.isAnonymousClass()) {
			if (jClass.isLocalClass()) {
				name = jClass.getSimpleName();
				Method enclosingMethod = jClass.getEnclosingMethod();
				if (enclosingMethod != null) {
					// Strips the "<method>$" prefix, so "run$Local" inside method run becomes
					// "Local". If the prefix is absent, the name is left unchanged.
					name = StringsKt.substringAfter(name, enclosingMethod.getName() + "$", name);
				} else {
					Constructor<?> enclosingConstructor = jClass.getEnclosingConstructor();
					if (enclosingConstructor == null) {
						// With neither an enclosing method nor a constructor, everything up to and
						// including the first '$' is dropped.
						int index = name.indexOf('$', 0);
						if (index != -1) name = name.substring(index + 1, name.length());
					} else {
						name = StringsKt.substringAfter(name, enclosingConstructor.getName() + "$", name);
					}
				}
			} else {
				LinkedHashMap simpleNames = ClassReference.simpleNames;
				if (jClass.isArray()) {
					Class<?> componentType = jClass.getComponentType();
					if (componentType.isPrimitive()) {
						String componentName = (String) simpleNames.get(componentType.getName());
						if (componentName != null) name = componentName.concat("Array");
					}
					if (name == null) name = "Array";
				} else {
					// An entry in the simpleNames map takes precedence over the JVM simple name.
					name = (String) simpleNames.get(jClass.getName());
					if (name == null) name = jClass.getSimpleName();
				}
			}
		}
		// CannotDeliverBroadcastException is swallowed; everything else goes to the delegate
		if (name == null || !"CannotDeliverBroadcastException".equals(name)) delegate.uncaughtException(thread, exception);
	}

}
