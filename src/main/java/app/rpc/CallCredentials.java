/*
 * Declares per-call credentials: an implementation gets request info and an executor, then reports
 * through the applier either metadata via apply or a failure status via fail.
 */
package app.rpc;

import io.grpc.Status;

import java.util.concurrent.Executor;

public abstract class CallCredentials {
    public abstract void applyRequestMetadata(RequestInfo requestInfo, Executor appExecutor, MetadataApplier headerApplicator);

    public static abstract class RequestInfo {
    }

    public static abstract class MetadataApplier {
        public abstract void apply(io.grpc.f_2 metadata);

        public abstract void fail(Status status);
    }

    @Deprecated
    public void thisUsesUnstableApi() {
    }
}
