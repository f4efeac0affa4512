package com.cydetec.router2;

/**
 * Generated per page as "&lt;page class&gt;$$Router$$ParamInjector"; Router.injectParams creates it by
 * name and lets it fill the page's fields from its arguments.
 */
public interface ParamInjector {

    void inject(Object target);
}
