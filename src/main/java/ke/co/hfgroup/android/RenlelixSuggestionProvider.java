/*
 * Keeps recent search queries as suggestions, registered under a fixed authority and saving the
 * query text only.
 */
package ke.co.hfgroup.android;

import android.content.SearchRecentSuggestionsProvider;

public class RenlelixSuggestionProvider extends SearchRecentSuggestionsProvider
{
	public RenlelixSuggestionProvider()
	{
		setupSuggestions("com.evlenor.luBankRenlelixAppHf.RenlelixSuggestionProvider", DATABASE_MODE_QUERIES);
	}
}
