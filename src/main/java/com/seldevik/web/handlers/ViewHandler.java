/*
 * Renders a view after an action: it treats the preceding handler as the action, puts that
 * action's template model under the configured request attribute, asks the ResultViewBuilder for
 * the view path by name, and dispatches to it. It returns null, so it ends the chain, and it needs
 * an action handler right before it.
 */
package com.seldevik.web.handlers;

import com.seldevik.web.ActionHandler;
import com.seldevik.web.Handler;
import com.seldevik.web.ResultViewBuilder;
import com.seldevik.web.utils.ServletUtils;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ViewHandler implements Handler {
    private final String name;
    private final ResultViewBuilder builder;
    private final String modelRequestAttribute;

    public ViewHandler(String name, ResultViewBuilder builder, String modelRequestAttribute) {
        this.name = name;
        this.builder = builder;
        this.modelRequestAttribute = modelRequestAttribute;
    }

    public Handler process(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, Handler prevHandler) {
        ActionHandler action;
        try {
            // The previous handler comes from the servlet loop; anything other than an
            // ActionHandler is reported using its toString in the message.
            action = (ActionHandler)prevHandler;
        } catch (ClassCastException cce) {
            throw new RuntimeException(new StringBuilder("Action handler expected before view handler: ").append(prevHandler).toString());
        }

        // The model is set before getView and dispatch so both the builder and the rendered view
        // can read it; getTemplateModel throws if the action never stored one.
        httpServletRequest.setAttribute(modelRequestAttribute, action.getTemplateModel());
        String view = builder.getView(httpServletRequest, httpServletResponse, action, name);
        // A null path means the builder found no view for this name.
        if (view == null) {
            throw new RuntimeException(new StringBuilder("Couldn't dispatch to view named: ").append(name).toString());
        }
        dispatch(httpServletRequest, httpServletResponse, view);

        return null;
    }

    /**
     * Method to override dispatching strategy, by default it delegates to ServletUtils.dispatch
     */
    protected void dispatch(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse, String view) {
        ServletUtils.dispatch(httpServletRequest, httpServletResponse, view);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ViewHandler) {
            ViewHandler that = (ViewHandler) obj;
            // Equality uses only the view name, not the builder or the attribute name.
            return name.equals(that.name);
        }
        return false;
    }
}
