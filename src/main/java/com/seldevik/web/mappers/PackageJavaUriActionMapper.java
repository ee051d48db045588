/*
 * Translates in both directions between servlet paths and action handlers for classes of one
 * package. getAction removes the prefix and suffix and splits the rest at its last dot into a
 * class path and a method name. It then puts the action package in front, loads the class and
 * wraps it in a ClassNamedActionForwardHandler. That handler also gets the populator, processor
 * and builder this mapper shares with every handler it makes. getURI reverses the mapping for a
 * NamedActionHandler: it drops the package and turns dots back into slashes.
 */
package com.seldevik.web.mappers;

import com.seldevik.web.ActionHandler;
import com.seldevik.web.ActionNotFoundException;
import com.seldevik.web.ActionOutcomeProcessor;
import com.seldevik.web.PropertiesPopulator;
import com.seldevik.web.UriActionMapper;
import com.seldevik.web.handlers.ActionBuilder;
import com.seldevik.web.handlers.ClassNamedActionForwardHandler;
import com.seldevik.web.handlers.NamedActionHandler;
import com.seldevik.web.utils.ServletUtils;

import java.net.URI;
import java.net.URISyntaxException;

import javax.servlet.http.HttpServletRequest;

/**
 * Maps prefix + class path + "." + method + suffix to a class of the action package, e.g. with
 * prefix "/", package "a" and suffix ".flow": "/b/Cart.view.flow" runs a.b.Cart.view().
 */
public class PackageJavaUriActionMapper implements UriActionMapper {
    private final String prefix;
    private final String actionPackage;
    private final String suffix;
    private final PropertiesPopulator populator;
    private final ActionOutcomeProcessor processor;
    private final ActionBuilder builder;

    public PackageJavaUriActionMapper(String prefix, String actionPackage, String suffix, PropertiesPopulator populator, ActionOutcomeProcessor processor, ActionBuilder builder) {
        this.prefix = prefix;
        this.actionPackage = actionPackage;
        this.suffix = suffix;
        this.populator = populator;
        this.processor = processor;
        this.builder = builder;
    }

    public ActionHandler getAction(HttpServletRequest request) throws ActionNotFoundException {
        String path = ServletUtils.getOriginalServletPath(request);
        // The length check catches a prefix and suffix that overlap in a short path. For example,
        // with prefix "/a" and suffix "a", the path "/a" passes both startsWith and endsWith but
        // is shorter than 3.
        if (path == null || !path.startsWith(prefix) || !path.endsWith(suffix)
                || path.length() < prefix.length() + suffix.length()) {
            throw new ActionNotFoundException("No action for " + path);
        }
        String name = path.substring(prefix.length(), path.length() - suffix.length());
        int dot = name.lastIndexOf('.');
        // Taking the last dot keeps the method name free of dots. A dot at index 0 (".view")
        // leaves no class part and is rejected. A missing dot (-1) is rejected too, and so is a
        // dot at the end ("Cart."), which leaves no method.
        if (dot <= 0 || dot == name.length() - 1) {
            throw new ActionNotFoundException("No action for " + path);
        }
        String className = name.substring(0, dot).replace('/', '.');
        // With an empty package, the class path must already be the fully qualified name.
        if (actionPackage.length() > 0) {
            className = actionPackage + "." + className;
        }
        String method = name.substring(dot + 1);
        Class cls;
        try {
            // Only the class is looked up here. Whether the method exists is not checked in
            // getAction.
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new ActionNotFoundException("No action for " + path);
        }
        return new ClassNamedActionForwardHandler(className, method, populator, processor, cls, builder);
    }

    public URI getURI(ActionHandler handler) {
        // Any handler that is not a NamedActionHandler fails here with a ClassCastException.
        NamedActionHandler namedHandler = (NamedActionHandler) handler;
        String className = namedHandler.getObjectName();
        // A class outside the action package keeps its full name. With package "a", class "x.Y"
        // and method "go", the result is prefix + "x/Y.go" + suffix.
        if (actionPackage.length() > 0 && className.startsWith(actionPackage + ".")) {
            className = className.substring(actionPackage.length() + 1);
        }
        try {
            return new URI(prefix + className.replace('.', '/') + "." + namedHandler.getMethodName() + suffix);
        } catch (URISyntaxException e) {
            throw new RuntimeException(e);
        }
    }
}
