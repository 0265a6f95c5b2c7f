/*
 * Pairs a Fragment class with its argument Bundle for one tab; no accessors are declared.
 */
package com.taldenix.qiming.model;

import android.os.Bundle;
import android.support.v4.app.Fragment;

public class TabInfo {
    private Class<?> clazz;
    private Bundle args;
    private Fragment mFragment;

    public TabInfo(Class<? extends Fragment> clazz, Bundle args) {
        this.clazz = clazz;
        this.args = args;
    }
}
