/*
 * Holds one user's account session data in public mutable fields and sorts a raw account list into
 * bank and mobile lists. setAccounts must run before the copy methods return anything useful.
 * Those methods build fresh lists, but the maps inside are the same objects held here, so edits to
 * a returned map also show up in the holder.
 */
package app.ui;

import java.util.ArrayList;
import java.util.HashMap;

public class AccountsHolder
{
	/**
	 * Static, so every instance and any caller share this one key string and can reassign it.
	 */
	public static String balanceKey = "avbal";
    public boolean isLinked;

    public String linkedValue;

    public String storedValue;
    public boolean pending;
	
	/**
	 * displayName starts as "Me", and setDisplayName never stores an empty string, so it stays
	 * non-empty unless assigned directly.
	 */
	public String phoneNumber="", displayName="Me", backImagePath="", balance="", profileImagePath="";
	public HashMap<String, String> defaultAccount= new HashMap<String, String>();
	public ArrayList<HashMap<String, String>> bankAccounts= new ArrayList<HashMap<String, String>>();
	public ArrayList<HashMap<String, String>> mobileAccounts= new ArrayList<HashMap<String, String>>();
	public String savedPin="", countryCode="";
	public String pin="";
	
	public String extraText, extraCode;
	public boolean isFiltered= false, isSelected= false;

	/**
	 * statusKey and detailKey hold the same string.
	 */
	public static String statusKey = "summary", targetKey = "target", detailKey = "summary";
	public String installationId="", subscriberId="";
	public String userId="", passcode="";
	public boolean keySynced= false, userKeyLoaded= false, keysValid= true, phoneActivated= true;
	public boolean hideForgotPassword= false;
	public String pendingAccount="", pendingMessage="", pendingRequest="", pendingAuthCode="", pendingReference="", pendingTransaction="";
	public String payableId="", cachedBalance="", lastAccount="", lastMsisdn="", lastRequestId="", lastReference="";
	
	/**
	 * Clears both lists first, so each call replaces their contents rather than adding to them. A
	 * map whose trimmed "type" is exactly "1" goes to bankAccounts; any other value, for example "
	 * 2 " or "15", goes to mobileAccounts. Every map needs a non-null "type" entry, because trim
	 * is called on it.
	 */
	public void setAccounts(ArrayList<HashMap<String, String>> list)
	{
		bankAccounts.clear();
		mobileAccounts.clear();
		
		for (HashMap<String, String> accountMap: list)
		{
			String type= accountMap.get("type").trim();
			
			if (type.equals("1"))
			{
				bankAccounts.add(accountMap);
			}
			else
			{
				mobileAccounts.add(accountMap);
			}
			String log=">>>>user acc type>>"+type+">>";
		}
	}
	
	public void setDisplayName(String displayName) {
		if (!displayName.equals("")) {
			this.displayName = displayName;
		}
	}

    public String getLinkedFlag()
    {
        return this.linkedValue;
    }
	
	public String getDisplayName() {
		return displayName;
	}

	/**
	 * Returns a new list on each call, so callers can add or remove entries without touching
	 * bankAccounts.
	 */
	public ArrayList<HashMap<String, String>> getBankAccounts() {
		ArrayList<HashMap<String, String>> list= new ArrayList<HashMap<String, String>>();
		list.addAll(bankAccounts);
		list=copyBankAccounts();
		return list;
	}
	
	public ArrayList<HashMap<String, String>> copyBankAccounts()
	{
		ArrayList<HashMap<String, String>> list= new ArrayList<HashMap<String, String>>();
		list.addAll(bankAccounts);
		
		String log=".>>>>>>>>>>>>>"+bankAccounts.size();
		return list;
	}
	
	/**
	 * Bank accounts come first, then mobile accounts, each group in its stored order.
	 */
	public ArrayList<HashMap<String, String>> copyAllAccounts()
	{
		ArrayList<HashMap<String, String>> list= new ArrayList<HashMap<String, String>>();
		list.addAll(copyBankAccounts());
		list.addAll(mobileAccounts);
		return list;
	}
	
	/**
	 * Mobile accounts are left out: only the bank accounts are returned, plus one fixed entry of
	 * type "15" that always comes last.
	 */
	public ArrayList<HashMap<String, String>> copyAccountsWithMpesa()
	{
		ArrayList<HashMap<String, String>> list= new ArrayList<HashMap<String, String>>();
		list.addAll(copyBankAccounts());
		
		//add mpesa account here
		HashMap<String, String> mpesaAccount= new HashMap<String, String>();
		mpesaAccount.put("accName", "M-PESA");
		mpesaAccount.put("accNum", "Pay");
		mpesaAccount.put("accType", "15");
		mpesaAccount.put("type", "15");
		list.add(mpesaAccount);
		
		return list;
	}
	
	/**
	 * Works like copyAccountsWithMpesa, but the fixed entry has type "3" and no accType key.
	 */
	public ArrayList<HashMap<String, String>> copyAccountsWithSimba()
	{
		ArrayList<HashMap<String, String>> list= new ArrayList<HashMap<String, String>>();
		list.addAll(bankAccounts);
		
		//add simba account here
		HashMap<String, String> simbaAccount= new HashMap<String, String>();
		simbaAccount.put("accName", "SIMBA POINTS");
		simbaAccount.put("accNum", "Redeem");
		simbaAccount.put("type", "3");
		list.add(simbaAccount);
		
		return list;
	}
	
	public String getStoredValue()
	{
		return storedValue;
	}

	public String getAlias() {
		return phoneNumber;
	}

	/**
	 * An alias of "0" is ignored and the previous phoneNumber is kept.
	 */
	public void setAlias(String alias) {
		if (!alias.equals("0"))
		{
			this.phoneNumber = alias;
		}
	}

	public String getCurrency() {
		return profileImagePath;
	}
	
	/**
	 * Returns the live defaultAccount map, not a copy.
	 */
	public HashMap<String, String> getSummaryMap()
	{
		return defaultAccount;
	}
    
    /**
     * Stores the trimmed value in countryCode.
     */
    public void setReference(String reference) {
    	this.countryCode = reference.trim();
	}
}
