/*
 * Builds the handlers an action method can return as its outcome: a redirect to another named
 * action, a forward to a named view, or a file download. Each factory method wraps one of the
 * collaborators given to the constructor, and no state changes after construction.
 */
package com.seldevik.web;

import com.seldevik.web.download.DownloadHandler;
import com.seldevik.web.download.Downloadable;
import com.seldevik.web.download.Downloader;
import com.seldevik.web.handlers.NamedActionRedirectHandler;
import com.seldevik.web.handlers.ViewHandler;

/**
 * Factory of redirect, view and download handlers
 */
public class Dispatcher {
    private final UriActionMapper actionIdentifier;
    private final ResultViewBuilder resultViewBuilder;
    private final String modelRequestAttribute;
    private final Downloader downloader;
    public Dispatcher (UriActionMapper actionIdentifier, ResultViewBuilder resultViewBuilder, String modelRequestAttribute, Downloader downloader) {
        this.actionIdentifier = actionIdentifier;
        this.resultViewBuilder = resultViewBuilder;
        this.modelRequestAttribute = modelRequestAttribute;
        this.downloader = downloader;
    }

    /**
     * Uses the fully qualified class name as the action name, so the mapper resolves the redirect
     * target from that name.
     */
    public Handler redirect(Class actionClass, String methodName) {
        return redirect(actionClass.getName(), methodName);
    }
     
    public Handler redirect(String actionName, String methodName) {
        return new NamedActionRedirectHandler(actionName, methodName, actionIdentifier);
    }

    /**
     * The view handler stores the action's model under modelRequestAttribute before dispatching.
     */
    public Handler view(String viewName) {
        return new ViewHandler(viewName, resultViewBuilder, modelRequestAttribute);
    }

    public Handler download(Downloadable downloadable) {
        return new DownloadHandler(downloader, downloadable);
    }
}
