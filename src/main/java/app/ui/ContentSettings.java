/*
 * Data holder for one content entry: title, subtitle, URL, icon URL, message, footer and a link,
 * all filled by the single constructor.
 */
package app.ui;

public class ContentSettings {
  /**
   * Defaults to 1, but the constructor always overwrites it.
   */
  public int code = 1;
  public String title;
  public String subtitle;
  public String url;
  public String iconUrl;
  public String message;
  public String footer;
  public String link;

  /**
   * iconUrl comes before url here, the reverse of the field order, and cta1 becomes link.
   */
  public ContentSettings(int code,
                  String title,
                  String iconUrl,
                  String url,
                  String subtitle,
                  String message,
                  String cta1, String cta2,
                  String footer) {

    this.code = code;
    this.title = title;
    this.subtitle = subtitle;
    this.url = url;
    this.iconUrl = iconUrl;
    this.message = message;
    this.link = cta1;

    this.footer = footer;

  }

  public String getMessage() {
    return message;
  }
}
