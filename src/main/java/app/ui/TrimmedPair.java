/*
 * Stores key and value trimmed; a null argument throws NullPointerException.
 */
package app.ui;

public class TrimmedPair{
    public String key, value;
    public TrimmedPair(String dirty1, String dirty2){
        key= dirty1.trim(); value= dirty2.trim();
    }
}
