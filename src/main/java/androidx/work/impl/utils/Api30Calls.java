/*
 * Static wrappers, each a single call into platform classes that exist from API level 30:
 * SdkExtensions, ResourcesLoader, ResourcesProvider, CloseGuard and Os.memfd_create; the class is
 * abstract and holds no state.
 */
package androidx.work.impl.utils;

import android.content.res.loader.ResourcesLoader;
import android.content.res.loader.ResourcesProvider;
import android.os.ParcelFileDescriptor;
import android.os.ext.SdkExtensions;
import android.system.ErrnoException;
import android.system.Os;
import android.util.CloseGuard;

import java.io.FileDescriptor;
import java.io.IOException;

public abstract class Api30Calls {

    public static int getSdkExtensionVersion() {
        // Asks for the extension version of the API level 30 SDK; the argument is the level
        // queried.
        return SdkExtensions.getExtensionVersion(30);
    }

    public static ResourcesLoader newResourcesLoader() {
        return new ResourcesLoader();
    }

    public static ResourcesProvider loadResourcesProvider(ParcelFileDescriptor parcelFileDescriptor) throws IOException {
        // Loads a resources table from the descriptor with no asset provider; load failures
        // surface as IOException.
        return ResourcesProvider.loadFromTable(parcelFileDescriptor, null);
    }

    public static CloseGuard newCloseGuard() {
        return new CloseGuard();
    }

    public static FileDescriptor createMemfd() throws ErrnoException {
        // Creates an anonymous in-memory file; flags 0 sets no options such as close-on-exec.
        return Os.memfd_create("temp.arsc", 0);
    }

    public static void noOp() {
    }

    public static void openCloseGuard(CloseGuard closeGuard) {
        closeGuard.open("response.body().close()");
    }
}
