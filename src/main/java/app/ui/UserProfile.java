package app.ui;

/**
 * App settings sent by the server and stored under PS_APP_CONFIGS: contact details, fees, point
 * redemption rates, forex limits and negotiation settings, savings periods and areas.
 */
public class UserProfile {
    public String websiteUrl = "", email = "", phone = "", tariff = "", fee = "", feePercent = "", feeExtra = "";
    public String airtelPref = "", yuPref = "", inviteMessage = "";
    public double redeemAirtimeRate, redeemCashRate, redeemPaybillRate;
    public String redeemAirtimeOptions = "", bankMessage = "", limits = "", negMsg = "", negEnabled = "";
    public String fixedSavePeriods = "", targetSavePeriods = "", areas = "";
    public String facebookFeedKey = "", twitterFeedKey = "", shareVia = "", minimumLoanAmount = "";
    public String accountNumbers = "", accountNames = "";
}
