// Stand-in for Crashlytics: a kit that reports nothing (no crash-report service here).
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
