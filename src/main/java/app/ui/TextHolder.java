/*
 * The constructor keeps neither argument; a null string throws NullPointerException.
 */
package app.ui;

public class TextHolder {

    public TextHolder(int i, String s) {
        s.trim();
    }
}
