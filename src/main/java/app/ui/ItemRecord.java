/*
 * Holds an id and a label set by the constructor; timestamp starts at 0 and note starts empty,
 * readable through getNote.
 */
package app.ui;

public class ItemRecord {
	
	public ItemRecord(int id, int backPic, String label, int totalWords,
			int correct, int inCorrect, int untested, int position) {
		super();
		this.id = id;
		this.label = label;
		this.timestamp = 0;
	}
	public int id;
	public String label;
	public long timestamp;
	public String note = "";
	public String getNote() {
		return note;
	}
	
	

}
