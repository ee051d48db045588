/*
 * Gives the parent forward handler a class fixed at construction, so each call to process
 * instantiates and reflects on that same class; the object name and method name go to the parent
 * unchanged.
 */
package com.seldevik.web.handlers;

import com.seldevik.web.ActionOutcomeProcessor;
import com.seldevik.web.PropertiesPopulator;

public class ClassNamedActionForwardHandler extends NamedActionForwardHandler {
    private final Class actionClass;

    public ClassNamedActionForwardHandler(String objectName, String methodName, PropertiesPopulator propertiesPopulator, ActionOutcomeProcessor outcomeProcessor, Class actionClass, ActionBuilder actionBuilder) {
        super(objectName, methodName, propertiesPopulator, outcomeProcessor, actionBuilder);
        this.actionClass = actionClass;
    }

    @Override
    protected Class getActionClass() {
        return actionClass;
    }
}
