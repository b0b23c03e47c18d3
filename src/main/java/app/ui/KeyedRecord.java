package app.ui;

/**
 * Value record for list rows. Equality and hash use only type, title and key, so two records
 * differing only in subtitle count as the same entry.
 */
public class KeyedRecord {

    public String key;
    public String title;
    public String subtitle;
    public String type;

    public KeyedRecord(String title, String key, String subtitle, String type) {
        this.title = "";
        this.subtitle = "";
        this.key = "";
        this.type = "";
        this.key = key;
        this.title = title;
        this.subtitle = subtitle;
        this.type = type;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so a subclass instance never equals a KeyedRecord.
        if (KeyedRecord.class != obj.getClass()) {
            return false;
        }
        KeyedRecord other = (KeyedRecord) obj;
        // Null fields are allowed; two nulls compare equal.
        String str = this.type;
        if (str == null) {
            if (other.type != null) {
                return false;
            }
        } else if (!str.equals(other.type)) {
            return false;
        }
        String str2 = this.title;
        if (str2 == null) {
            if (other.title != null) {
                return false;
            }
        } else if (!str2.equals(other.title)) {
            return false;
        }
        String str3 = this.key;
        if (str3 == null) {
            if (other.key != null) {
                return false;
            }
        } else if (!str3.equals(other.key)) {
            return false;
        }
        return true;
    }

    /**
     * Uses the same three fields as equals, in the same order. With all three null the result is
     * (31 * 31 + 0) * 31 = 29791.
     */
    public int hashCode() {
        String str = this.type;
        int hashCode = 0;
        int hashCode2 = (31 + (str == null ? 0 : str.hashCode())) * 31;
        String str2 = this.title;
        int hashCode3 = (hashCode2 + (str2 == null ? 0 : str2.hashCode())) * 31;
        String str3 = this.key;
        if (str3 != null) {
            hashCode = str3.hashCode();
        }
        return hashCode3 + hashCode;
    }
}
