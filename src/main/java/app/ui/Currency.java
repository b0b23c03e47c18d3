/*
 * Holds one currency's code, label, rate, limit and selection flag, and maps the codes USD, EUR,
 * GBP and JPY to a display symbol and a drawable. Both lookups compare the trimmed code without
 * regard to case.
 */
package app.ui;

import ke.co.hfgroup.android.R;

public class Currency
{
    public String code;
    public String label;
    public double rate;
    public double limit;
    public boolean selected;

    public Currency(long id, String code, String label, double rate, double limit, String description) {
        // Trimming lets a padded code such as " usd " still match in both lookups; a null code
        // throws here.
        this.code = code.trim();
        this.label = label;
        this.rate = rate;
        this.limit = limit;
        this.selected = false;
    }

    public String getSymbol() {
        String symbol = "";
        if (code.equalsIgnoreCase("USD")) {
            symbol = "$";
        } else if (code.equalsIgnoreCase("EUR")) {
            symbol = "\u20ac";
        } else if (code.equalsIgnoreCase("GBP")) {
            symbol = "\u00a3";
        } else if (code.equalsIgnoreCase("JPY")) {
            symbol = "\u00a5";
        }
        // Any code other than the four listed returns an empty symbol.
        return symbol;
    }

    public int getIconResource() {
        int iconResource = 0;
        if (code.equalsIgnoreCase("USD")) {
            iconResource = R.drawable.cur_usd;
        } else if (code.equalsIgnoreCase("EUR")) {
            iconResource = R.drawable.cur_euro;
        } else if (code.equalsIgnoreCase("GBP")) {
            iconResource = R.drawable.currency_pound;
        } else if (code.equalsIgnoreCase("JPY")) {
            iconResource = R.drawable.currency_yen;
        }
        // Any other code returns 0, which Android never assigns as a resource id.
        return iconResource;
    }
}
