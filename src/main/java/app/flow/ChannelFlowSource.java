/*
 * Declares two abstract hooks: the handlers for an owner, and whether an owner matches.
 */
package app.flow;

public abstract class ChannelFlowSource {
    public abstract r4.d_2[] getHandlers(FlowSourceOwner owner);

    public abstract boolean matches(FlowSourceOwner owner);
}
