/*
 * Callable that runs one deferred operation on a single stored target, chosen by kind. Kinds 0 and
 * 1 call static helpers on IdGenerator and CrashlyticsCore, and kind 2 calls one on
 * FirebaseInstallations. Kind 3 calls getDefault on a RemoteConfigComponent and kind 4 reads a
 * ConfigStorageClient. Any other kind parses a ByteArrayInputStream with StreamParser.
 */
package androidx.work.impl.utils;

import app.parsing.StreamParser;

import com.google.firebase.crashlytics.internal.common.CrashlyticsCore;
import com.google.firebase.installations.FirebaseInstallations;
import com.google.firebase.installations.FirebaseInstallationsException;
import com.google.firebase.remoteconfig.RemoteConfigComponent;
import com.google.firebase.remoteconfig.internal.ConfigStorageClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.concurrent.Callable;

public final class d_2 implements Callable {
    public final Object target;
    public final int kind;

    public d_2(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final Object call() throws FirebaseInstallationsException, IOException {
        switch (this.kind) {
            case 0:
                return IdGenerator.b((IdGenerator) this.target);
            case 1:
                return CrashlyticsCore.b((CrashlyticsCore) this.target);
            case 2:
                return FirebaseInstallations.a((FirebaseInstallations) this.target);
            case 3:
                return ((RemoteConfigComponent) this.target).getDefault();
            case 4:
                return ((ConfigStorageClient) this.target).read();
            default:
                return StreamParser.parse((ByteArrayInputStream) this.target, null);
        }
    }
}
