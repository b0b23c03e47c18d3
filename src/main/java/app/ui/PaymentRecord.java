/*
 * Mutable record of id, label and type; amount stays 0.0 until setAmount is called.
 */
package app.ui;

public class PaymentRecord{
	public int type;
	public long id;
	public String label;
	public double amount;
	public PaymentRecord(long identifier, String recordLabel, int draftType){
		id= identifier;
		label= recordLabel;
		type= draftType;
	}
	public void setAmount(double total){
		amount= total;
	}
}
