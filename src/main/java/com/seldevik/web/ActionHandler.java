package com.seldevik.web;

/**
 * Handler of Action Call
 */
public interface ActionHandler extends Handler {
    /**
     * Action model getter
     * @return model
     */
    public Object getTemplateModel();
}
