/*
 * Plain mutable holder pairing a latitude with a longitude as doubles.
 */
package app.ui;

public class LatLngPoint {
    public double latitude;
    public double longitude;
}
