package app.ui;

/**
 * Catalogue entry for a service.
 */
public class ServiceItem {

    public String name;
    public String code;
    public String description;
    public String category;
    public String url;
    public String extra = "";
    public String icon;
    public int position;

    /**
     * code, name and description are trimmed and must not be null. The other strings are stored as
     * given, and extra may end up null.
     */
    public ServiceItem(String code, String name, String category, String description, String url, String icon, int position, String extra) {
        this.code = code.trim();
        this.name = name.trim();
        this.category = category;
        this.description = description.trim();
        this.extra = extra;
        this.url = url;
        this.icon = icon;
        this.position = position;
    }

    public String getName() {
        return this.name;
    }

    public String getCode() {
        return this.code;
    }
}
