/*
 * Holds an activation code and the action string paired with it.
 */
package app.activation;

public class ActivationInfo {

    public String code;
    public String action;

    public ActivationInfo(String code, String action) {
        this.code = code;
        this.action = action;
    }
}
