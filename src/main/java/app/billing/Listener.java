/*
 * Receives notice once connected and for each billing outcome.
 */
package app.billing;

public interface Listener {

    void onConnected();

    void onMessage(BillingOutcome result);
}
