package app.ui;

/**
 * Which cards the home screen shows, and the stocks, forex pairs and headline sections the user
 * picked for them (comma-separated ids), and the dates (dd/MM/yyyy) sent with the requests for
 * each section's content.
 */
public class HomeCardsConfig {
    public boolean showStocks, showForex, showForexCalc, showMap, showHeadlines, showDeals, showMortgage, showOffers, showHfStock;
    public String myStocks = "", myForex = "", myHeadlines = "";
    public String spDate = "", shDate = "", offersDate = "", stockDate = "", forexDate = "", dealsDate = "";
}
