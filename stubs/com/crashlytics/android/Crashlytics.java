// Stand-in for the Crashlytics kit, which no registry serves. It reports no crashes.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
