/*
 * Runs one controller action: it creates an instance of the action class, fills its properties
 * from the request, lets the action short-circuit through preExecute, then calls the named
 * no-argument public method reflectively and turns its return value into the next handler through
 * the outcome processor. Subclasses supply only the class. The executed action object is kept as
 * the template model so a following ViewHandler can read it. Reflection failures are rethrown as
 * RuntimeException naming the class and method.
 */
package com.seldevik.web.handlers;

import com.seldevik.web.ActionOutcomeProcessor;
import com.seldevik.web.Handler;
import com.seldevik.web.PropertiesPopulator;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class NamedActionForwardHandler extends NamedActionHandler {
    private final PropertiesPopulator propertiesPopulator;
    private final ActionOutcomeProcessor outcomeProcessor;
    private final ActionBuilder actionBuilder;

    public NamedActionForwardHandler(String objectName, String methodName, PropertiesPopulator propertiesPopulator, ActionOutcomeProcessor outcomeProcessor, ActionBuilder actionBuilder) {
        super(objectName, methodName);
        this.propertiesPopulator = propertiesPopulator;
        this.outcomeProcessor = outcomeProcessor;
        this.actionBuilder = actionBuilder;
    }

    /**
     * Called for instantiation and again for the method lookup and error messages, so every call
     * within one process run needs to return the same class.
     */
    protected abstract Class getActionClass();

    private Method getActionMethod() {
        Class cls = getActionClass();
        try {
            // Finds only a public method with no parameters; overloads that take arguments are not
            // found, and a missing name surfaces as a RuntimeException wrapping
            // NoSuchMethodException.
            return cls.getMethod(getMethodName());
        } catch (SecurityException e) {
            throw new RuntimeException(e);
        } catch (NoSuchMethodException e) {
            throw new RuntimeException(e);
        }
    }

    public Handler process(HttpServletRequest httpServletRequest,
                           HttpServletResponse httpServletResponse,
                           Handler prevHandler) {
        Object action = actionBuilder.createAction(httpServletRequest, getActionClass());
        ExecutionEventListener executionEventListener;
        if (action instanceof ExecutionEventListener)
            executionEventListener = (ExecutionEventListener)action;
        else
            executionEventListener = null;
        // Population happens before preExecute, so the listener already sees the request values on
        // the action.
        propertiesPopulator.populateActionFromRequest(action, httpServletRequest);
        try {
            Object outcome = null;
            // A non-null value from preExecute replaces the method call entirely; for example, a
            // redirect handler returned here skips the controller method and goes to the outcome
            // processor like a normal return value.
            if (executionEventListener != null)
                outcome = executionEventListener.preExecute(getMethodName());
            if (outcome == null) {
                outcome = getActionMethod().invoke(action);
            }
            Handler handler = outcomeProcessor.getHandler(outcome, action);
            // Set only after the outcome processor succeeds; if anything before this throws, the
            // template model is not updated.
            templateModel = action;
            return handler;
        } catch (IllegalAccessException e) {
            String message = new StringBuilder(action.getClass().getName())
                                .append(".")
                                .append(getActionMethod().getName())
                                .append("() isn't public")
                                .toString();
            throw new RuntimeException(message, e);
        } catch (InvocationTargetException e) {
            String message = new StringBuilder("Failed to actionMethod ")
                                            .append(action.getClass().getName())
                                            .append(".")
                                            .append(getActionMethod().getName())
                                            .append("()")
                                            .toString();
            // Unwraps the invocation exception so the cause is the exception thrown by the
            // controller method itself.
            throw new RuntimeException(message, e.getTargetException());
        } catch (ClassCastException e) {
            // A ClassCastException caught here comes from preExecute or the outcome processor,
            // since exceptions from the invoked method arrive wrapped in
            // InvocationTargetException.
            String message = new StringBuilder("Bad actionMethod (should return Handler)")
                                            .append(" or use special outcome processor ")
                                            .append(action.getClass().getName())
                                            .append(".")
                                            .append(getActionMethod().getName())
                                            .append("()")
                                            .toString();
            throw new RuntimeException(message, e);
        }
    }

    @Override
    public boolean equals(Object obj) {
        // Limits equality to forward handlers, so this handler is not equal to a redirect handler
        // with the same names; the names are then compared by the parent.
        if (!(obj instanceof NamedActionForwardHandler))
            return false;
        return super.equals(obj);
    }
}
