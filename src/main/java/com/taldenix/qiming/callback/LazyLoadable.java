/*
 * Single hook a component implements to load its content on demand.
 */
package com.taldenix.qiming.callback;

public interface LazyLoadable {
    void lazyLoad();
}
