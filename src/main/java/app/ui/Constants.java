/*
 * Has no members, and because it is final it cannot be subclassed.
 */
package app.ui;

public final class Constants {
}
