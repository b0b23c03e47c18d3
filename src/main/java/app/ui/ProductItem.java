/*
 * Mutable holder for a product entry. Its three constructors fill different field sets: one with
 * child items, one with a reference, and one with extra info strings. Every constructor starts the
 * item unselected. Equality and hashing look only at title, so items with the same title count as
 * equal in hash-based collections whatever their other fields hold.
 */
package app.ui;

import java.util.ArrayList;

public class ProductItem  {
    public String title;
    public String label;
    public String code;
    public String description;
    public String reference;
    public boolean selected;
    /**
     * Starts as an empty list. Only the first constructor replaces it, storing whatever is passed,
     * including null.
     */
    public ArrayList<ProductItem> children = new ArrayList();
    public long id;
    public String subtitle;
    public boolean active;
    public String loanInfo;
    public String accountInfo;
    public String websiteInfo;
    public String bundlesInfo;
    public String deviceInfo;
    public String extraInfo;

    /**
     * The argument replaces the default empty children list. Reference stays null.
     */
    public ProductItem(long id, String title, String label, String description, ArrayList<ProductItem> children, String subtitle, String code) {
        this.title = title;
        this.label = label;
        this.description = description;
        this.children = children;
        this.subtitle = subtitle;
        this.code = code;
        this.selected = false;
        this.id = id;
    }

    /**
     * Children keep the default empty list here.
     */
    public ProductItem(long id, String title, String label, String subtitle, String code, String description, String reference) {
        this.title = title;
        this.label = label;
        this.subtitle = subtitle;
        this.code = code;
        this.description = description;
        this.reference = reference;
        this.selected = false;
        this.id = id;
    }

    /**
     * The int id widens to long. subtitle takes the imageUrl argument and code takes the link
     * argument, while label, description and reference stay null.
     */
    public ProductItem(int id, String name, String imageUrl, String link, String loan, String account, String website, String bundles, String device, String extra) {
        this.id = id;
        this.title = name;
        this.subtitle = imageUrl;
        this.code = link;
        this.loanInfo = loan;
        this.accountInfo = account;
        this.websiteInfo = website;
        this.bundlesInfo = bundles;
        this.deviceInfo = device;
        this.extraInfo = extra;
        this.selected = false;
    }

    public long getId() {
        return this.id;
    }

    public boolean isSelected() {
        return this.selected;
    }

    /**
     * Compares only title and handles null: two items with null titles are equal, and items that
     * differ only in id or selected are also equal. A subclass instance never equals a
     * ProductItem, because the classes must match exactly.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (ProductItem.class != obj.getClass()) {
            return false;
        }
        ProductItem other = (ProductItem) obj;
        if (this.title == null) {
            if (other.title != null) {
                return false;
            }
        } else if (!this.title.equals(other.title)) {
            return false;
        }
        return true;
    }

    /**
     * Hashes only title, to stay consistent with equals. A null title gives 31; otherwise the
     * result is 31 plus the title's hash, which wraps on int overflow.
     */
    public int hashCode() {
        return 31 + (this.title == null ? 0 : this.title.hashCode());
    }
}
