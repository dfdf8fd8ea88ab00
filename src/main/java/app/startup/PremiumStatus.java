/*
 * One shared instance whose flag starts false; StartupGate.Facade.startSession sets it to true.
 */
package app.startup;

/** Whether a redeemed session has unlocked premium in this process. */
public final class PremiumStatus {

    private static final PremiumStatus INSTANCE = new PremiumStatus();

    public boolean active;

    public static PremiumStatus getInstance() {
        return INSTANCE;
    }
}
