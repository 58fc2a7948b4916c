package com.packagecheck.core;

import android.app.Activity;

/**
 * Stand-in for the com.packagecheck store check (no registry here serves that library). The real
 * check cannot be consulted, so this one grants nothing and does nothing: constructing it returns at
 * once and the calling screen carries on.
 */
public class PackageChecker {
    public PackageChecker(String packageName, Activity activity, Boolean flag, String language) {
    }
}
