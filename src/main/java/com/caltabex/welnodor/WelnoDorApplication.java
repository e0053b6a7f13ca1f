/*
 * Application class that adds nothing to App; onCreate only runs the parent's startup.
 */
package com.caltabex.welnodor;

import app.billing.App;

public final class WelnoDorApplication extends App {
    @Override // app.billing.App
    public final void onCreate() {
        super.onCreate();
    }
}
