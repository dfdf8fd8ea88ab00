/*
 * The fields are public and unset by default: 0, null and false until something assigns them.
 */
package app.settings;

/** A remote settings record: the newest version code, its label, and whether the update is forced. */
public class SettingsHolder {

    public int versionCode;
    public String label;
    public boolean enabled;

    public int getVersionCode() {
        return versionCode;
    }

    public String getLabel() {
        return label;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
