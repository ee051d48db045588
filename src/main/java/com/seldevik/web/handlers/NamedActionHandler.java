/*
 * Common base for handlers identified by an object name and a method name, which together define
 * equality, plus a template model that subclasses set during processing and callers read
 * afterward.
 */
package com.seldevik.web.handlers;

import com.seldevik.web.ActionHandler;

/**
 * Handles actions
 */
public abstract class NamedActionHandler implements ActionHandler {
    private final String objectName;
    private final String methodName;
    protected Object templateModel;

    public NamedActionHandler(String objectName, String methodName) {
        this.objectName = objectName;
        this.methodName = methodName;
    }

    /**
     * Throws instead of returning null, so reading the model before an action has stored one fails
     * at once with IllegalStateException.
     */
    public Object getTemplateModel() {
        if (templateModel == null)
            throw new IllegalStateException("templateModel is null");
        return templateModel;
    }

    public String getObjectName() {
        return objectName;
    }

    public String getMethodName() {
        return methodName;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof NamedActionHandler) {
            NamedActionHandler that = (NamedActionHandler) obj;
            // Equal only when both the object name and the method name match exactly; the template
            // model is ignored.
            if (!this.objectName.equals(that.objectName)) {
                return false;
            }
            if (!this.methodName.equals(that.methodName)) {
                return false;
            }
            return true;
        }
        return false;
    }
}
