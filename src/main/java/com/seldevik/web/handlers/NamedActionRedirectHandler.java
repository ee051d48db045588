/*
 * Sends an HTTP redirect to another action: the mapper turns this handler into a URI, a relative
 * URI gets the context path prepended, and any parameter pairs are appended as a query string.
 * process returns null, which ends the handler chain. Two handlers are equal when their names and
 * parameter pairs match.
 */
package com.seldevik.web.handlers;

import com.seldevik.web.Handler;
import com.seldevik.web.UriActionMapper;

import java.io.IOException;
import java.net.URI;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class NamedActionRedirectHandler extends NamedActionHandler {
    private final UriActionMapper actionIdentifier;
    private final String[] parameterNames;
    private final String[] parameterValues;

    public NamedActionRedirectHandler(String objectName,
                                      String methodName,
                                      UriActionMapper actionIdentifier) {
        // Empty arrays mean no query string is appended.
        this(objectName, methodName, new String[0], new String[0], actionIdentifier);
    }

    public NamedActionRedirectHandler(String objectName,
                                      String methodName,
                                      String[] parameterNames,
                                      String[] parameterValues, UriActionMapper actionIdentifier) {
        super(objectName, methodName);
        this.parameterNames = parameterNames;
        this.parameterValues = parameterValues;
        this.actionIdentifier = actionIdentifier;
    }

    public Handler process(HttpServletRequest httpServletRequest,
                           HttpServletResponse httpServletResponse,
                           Handler prevHandler) {
        // The request's context path is used as the prefix for a relative mapped URI.
        String redirect = getRedirectUrl(httpServletRequest.getContextPath());
        try {
             httpServletResponse.sendRedirect(redirect);
             return null;
        } catch (IOException ioe) {
            // An IOException from sendRedirect is wrapped with the target URL in the message.
            throw new RuntimeException(new StringBuilder("Can't redirect to url: ").append(redirect).toString(), ioe);    
        }
    }

    public String getRedirectUrl(String context) {
        URI uri = actionIdentifier.getURI(this);

        String redirect = uri.toString();

        // For example, a relative URI "/shop/list.flow" with context "/app" becomes
        // "/app/shop/list.flow"; an absolute URI is used as is.
        if (!uri.isAbsolute()) {
            redirect = new StringBuilder(String.valueOf(context)).append(redirect).toString();
        }

        // Names and values are paired by index, so parameterValues must be at least as long as
        // parameterNames; both are appended as given, e.g. names {"id","mode"} with values
        // {"7","edit"} give "?id=7&mode=edit".
        if (parameterNames.length > 0) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(redirect);
            buffer.append('?');
            for (int i = 0; i < parameterNames.length; i++) {
                if (i != 0) {
                    buffer.append('&');
                }
                buffer.append(parameterNames[i]);
                buffer.append('=');
                buffer.append(parameterValues[i]);
            }
            redirect = buffer.toString();
        }
        return redirect;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof NamedActionRedirectHandler) {
            NamedActionRedirectHandler that = (NamedActionRedirectHandler) obj;
            if (this.parameterNames == null && that.parameterNames == null) {
                return super.equals(obj);
            }
            // Parameter pairs must match in count and order, so {a=1, b=2} and {b=2, a=1} are not
            // equal.
            if (this.parameterNames.length != that.parameterNames.length) {
                return false;
            }
            for (int i = 0; i < parameterNames.length; i++) {
                if (!this.parameterNames[i].equals(that.parameterNames[i]))
                    return false;
                if (!this.parameterValues[i].equals(that.parameterValues[i]))
                    return false;
            }
            return super.equals(obj);
        }
        return false;
    }

    @Override
    public String toString() {
        // Uses an empty context, so the string is the mapped URI plus any query, e.g.
        // "/shop/list.flow?id=7".
        return getRedirectUrl("");
    }
}
