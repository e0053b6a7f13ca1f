/*
 * Declares an authority getter and newCall, which makes a call from a method descriptor and
 * options.
 */
package app.rpc;

import io.grpc.MethodDescriptor;

public abstract class CallFactory {

    public abstract String getAuthority();

    public abstract <RequestT, ResponseT> io.grpc.a_2<RequestT, ResponseT> newCall(MethodDescriptor<RequestT, ResponseT> descriptor, CallOptions options);

}
