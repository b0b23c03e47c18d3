/*
 * Plain product record whose equality and hash depend only on key, so two records with the same
 * key match in sets and maps whatever their text.
 */
package app.ui;

public class ProductRecord {

	public long key;

	public int order;

	public String title;

	public String description;

	public String subtitle;

	public ProductRecord(long key, int order, String title, String subtitle, String description) {
		this.key = key;
		this.order = order;
		this.title = title;
		this.subtitle = subtitle;
		this.description = description;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit key into an int: key 5 gives 31 + 5 = 36, and key 2^32 gives 31 + 1 =
		// 32.
		result = prime * result + (int) (key ^ (key >>> 32));
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null) return false;
		if (getClass() != obj.getClass()) return false;
		ProductRecord other = (ProductRecord) obj;
		return key == other.key;
	}
}
