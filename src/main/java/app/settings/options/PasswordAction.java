/*
 * Declares three constants distinguishing password related actions.
 */
package app.settings.options;

public enum PasswordAction {
        SETTING, PASSWORD_RECOVERY, SET_PASSWORD_RECOVERY
    }
