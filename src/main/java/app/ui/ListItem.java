/*
 * Mutable list entry whose identity is its trimmed code: equals and hashCode use only code, so two
 * items with the same code but different titles or flags count as one in sets and maps.
 */
package app.ui;

public class ListItem {

  public int type;
  public String code;
  public String title = "";
  public int count = 0;
  public boolean selected = false;
  public boolean pending = false;
  public boolean saved = false;
  public boolean cancelled = false;
  public String note = "";
  public String memo = "";
  public String label;
  public int state;
  public OfferModel account;
  public ServiceItem fromAccount;
  public ServiceItem toAccount;
  public long endTime;
  public long startTime;
  public long dueTime;
  public double rate;
  public String[] tags;
  public Institution details;

  public ListItem(int type, String title, String code) {
    this.type = type;
    // Trimming throws NullPointerException on a null code or title, and keeps equality from
    // depending on surrounding spaces.
    this.code = code.trim();
    this.title = title.trim();
    this.selected = false;
    this.pending = false;
    this.cancelled = false;
  }

  public ListItem(int type, String title, String code, String pin) {
    this.type = type;
    this.code = code.trim();
    this.title = title.trim();
    pin.trim();
    this.selected = false;
    this.pending = false;
    this.cancelled = false;
  }

  public void setLabel(String label) {
    this.label = label;
  }

  public void setState(int state) {
    this.state = state;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    // Exact class check, so a subclass instance never equals a ListItem, even with the same code.
    if (o == null || ListItem.class != o.getClass()) return false;

    ListItem listItem = (ListItem) o;

    return code.equals(listItem.code);
  }

  @Override
  public int hashCode() {
    return code.hashCode();
  }
}
