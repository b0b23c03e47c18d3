package app.ui;

import java.util.ArrayList;

/**
 * Holds a title, a subtitle and the statement entries shown under them.
 */
public class SectionGroup {

	/** The title. */
	public String title;

	/** The subtitle. */
	public String subtitle;

	/** The items. */
	public ArrayList<TransactionData> items;

	/**
	 * Instantiates a new section group.
	 */
	public SectionGroup() {
		// The list starts empty, never null, and getItems returns this same list, so callers add
		// entries to it directly.
		items = new ArrayList<TransactionData>();
	}

	/**
	 * Gets the items.
	 *
	 * @return the items
	 */
	public ArrayList<TransactionData> getItems() {
		return items;
	}

	/**
	 * Gets the title.
	 *
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * Sets the subtitle.
	 *
	 * @param subtitle the new subtitle
	 */
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	/**
	 * Sets the title.
	 *
	 * @param title the new title
	 */
	public void setTitle(String title) {
		this.title = title;
	}
}
