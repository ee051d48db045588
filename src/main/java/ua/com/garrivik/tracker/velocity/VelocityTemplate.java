/*
 * Renders a classpath Velocity template with a map of named values. Every instance shares one
 * engine, configured and initialised once when the class loads. Each instance holds a path and its
 * own context map, which put and putAll fill before render.
 */
package ua.com.garrivik.tracker.velocity;

import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import org.apache.velocity.Template;
import org.apache.velocity.VelocityContext;
import org.apache.velocity.app.VelocityEngine;
import org.apache.velocity.exception.MethodInvocationException;
import org.apache.velocity.runtime.resource.loader.ClasspathResourceLoader;

import ua.com.garrivik.tracker.i18n.I18nDirective;

public class VelocityTemplate {
	private static VelocityEngine ve;

	static {
		ve = new VelocityEngine();
		ve.setProperty("runtime.introspector.uberspect", FieldAwareUberspect.class.getName());
		ve.setProperty("runtime.log.logsystem.class", TrackerVelocityLogSystem.class.getName());
		ve.setProperty("userdirective", I18nDirective.class.getName());
		ve.setProperty("velocimacro.library.autoreload", "true");
		ve.setProperty("webapp.resource.loader.cache", "false");
	    ve.setProperty("velocimacro.permissions.allow.inline.to.replace.global", "true");
		// Registers a single resource loader named loader, backed by the classpath, so template
		// paths are classpath resource names.
		ve.setProperty("resource.loader", "loader");
        ve.setProperty("loader.resource.loader.class", ClasspathResourceLoader.class.getName());

		try {
			ve.init();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private String path;

	private Map<String, Object> context = new HashMap<String, Object>();

	public VelocityTemplate(String path) {
		this.path = path;
	}

	public void put(String name, Object object) {
		context.put(name, object);
	}

	public void putAll(Map<String, Object> objects) {
		context.putAll(objects);
	}
    
	public String render() {
		StringWriter stringWriter = new StringWriter();
		render(stringWriter);
		return stringWriter.getBuffer().toString();
	}

	/**
	 * Fetches the template as UTF-8 on every call and merges it with a new Velocity context built
	 * from the current map. An exception from a method the template calls is rethrown as the
	 * cause. Other checked exceptions are wrapped in RuntimeException.
	 */
	public void render(Writer writer) {
		try {
			Template velocityTemplate = ve.getTemplate(path, "UTF-8");
			velocityTemplate.merge(new VelocityContext(context), writer);
		} catch (MethodInvocationException e) {
			throw new RuntimeException(e.getWrappedThrowable());
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
