/*
 * Holds one service entry for lists and lookups, with getters for its name and code. The
 * constructor stores the description argument in branchCode and the icon argument in countryCode.
 * It trims name, code and description, so any of those three being null throws
 * NullPointerException, while category, url and extra are stored untrimmed.
 */
package app.ui;

public class ServiceItem {

    public String name;
    public String code;
    public String branchCode;
    public String category;
    public String url;
    public String extra = "";
    public String countryCode;
    public int position;

    public ServiceItem(String name, String code, String category, String description, String url, String icon, int position, String extra) {
        this.code = code.trim();
        this.name = name.trim();
        this.category = category;
        this.branchCode = description.trim();
        this.extra = extra;
        this.url = url;
        this.countryCode = icon;
        this.position = position;
    }

    public String getName() {
        return this.name;
    }

    public String getCode() {
        return this.code;
    }
}
