package app.ui;

/**
 * Key material of the app's ciphers: the session key and IV, and the bases and character pool
 * from which the wrapped cipher builds its key and IV.
 */
public class AppConfig {
    public String keyText = "iKvKl7pGVHKtrolo";
    public String ivText = "wSDHDAk5DGq9WDRl";

    public String keyBase = "GU9ccQi76krBbNgV";
    public String ivBase = "bxOynvW1cDge8r3x";
    public String charPool = "qKAWoB73zT7g";
}
