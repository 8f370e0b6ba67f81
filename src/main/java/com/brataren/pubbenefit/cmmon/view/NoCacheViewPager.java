/*
 * Adds nothing to ViewPager: both constructors pass straight to the superclass, so it pages,
 * caches and lays out exactly like a plain ViewPager.
 */
package com.brataren.pubbenefit.cmmon.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager of the home channels.
 */
public class NoCacheViewPager extends ViewPager {

    public NoCacheViewPager(Context context) {
        super(context);
    }

    public NoCacheViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
