package com.seldevik.web;

/**
 * Action outcome processor
 */
public interface ActionOutcomeProcessor {
  /**
   * Outcome processing
   *
   * @param outcome action outcome from request
   * @param action action object
   * @return handler that is an appropriate outcome
   */
   public Handler getHandler(Object outcome, Object action);
}
