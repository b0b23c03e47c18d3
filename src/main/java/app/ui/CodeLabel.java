/*
 * Mutable pair of an integer code and its label.
 */
package app.ui;

public class CodeLabel {

	public CodeLabel(int code, String label) {
		super();
		this.code = code;
		this.label = label;
	}
	public int code;
	public String label;
}
