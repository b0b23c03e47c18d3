/*
 * Holds one entry's key, name, balance, label, currency and type. equals and hashCode use only
 * key, so entries with equal keys, or two null keys, count as equal in sets and maps.
 */
package app.ui;

public class ParsedTransaction {
    public String key, name, currency, label, type;
    public double balance;
    
    public ParsedTransaction(String key, String name, double balance, String label, String currency, String type) {
        this.key = key;
        this.name = name;
        this.balance = balance;
        this.currency = currency;
        this.label = label;
        this.type = type;
    }

    @Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		ParsedTransaction other = (ParsedTransaction) obj;
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		return true;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null key hashes as 31 * 1 + 0 = 31, consistent with equals treating two null keys as
		// equal.
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		return result;
	}
	
}
