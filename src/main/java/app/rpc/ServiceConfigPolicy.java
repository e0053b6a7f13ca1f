/*
 * Base for named policy factories. Unless a subclass overrides parseConfig, it ignores the map and
 * returns the shared UNUSED result, which prints as "service config is unused". Equality is by
 * identity only.
 */
package app.rpc;

import com.google.common.base.MoreObjects;

import java.util.Map;

public abstract class ServiceConfigPolicy extends Policy.Factory {
    public static final ServiceConfig.Parsed UNUSED;
    public static final class UnusedServiceConfig {
        public final String toString() {
            return "service config is unused";
        }
    }

    static {
        UnusedServiceConfig unusedServiceConfig = new UnusedServiceConfig();
        UNUSED = new ServiceConfig.Parsed(unusedServiceConfig);
    }

    public abstract String getPolicyName();

    public abstract void checkPriority();

    public abstract void checkAvailability();

    public ServiceConfig.Parsed parseConfig(Map<String, ?> map) {
        return UNUSED;
    }

    public final boolean equals(Object obj) {
        return this == obj;
    }

    public final int hashCode() {
        return super.hashCode();
    }

    /**
     * Both abstract checks run each time the object is printed, so an exception from either
     * escapes toString; the priority and availability shown are always 5 and true.
     */
    public final String toString() {
        MoreObjects.ToStringHelper helper = MoreObjects.toStringHelper(this);
        helper.add("policy", getPolicyName());
        checkPriority();
        helper.add("priority", 5);
        checkAvailability();
        helper.add("available", true);
        return helper.toString();
    }
}
