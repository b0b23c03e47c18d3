package app.videos;

import a.a.k.n;
import a.t.y;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.Settings;
import android.widget.Toast;

import b.e.a.c.a.b_2;
import b.e.a.c.a.c_2;
import b.e.a.c.a.e.q;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

     /**
      * Base for screens that host the player. Subclasses supply the provider that onActivityResult
      * uses to retry initialization.
      */
     public abstract class  YoutubeFailureActivity extends n implements c_2.a_2 
    {
        public abstract c_2.b_2 getPlayerProvider();   
    	    @Override
    	    public  void a(
                c_2.b_2 provider, b_2 errorReason) {
            // When errorReason.f() is false, only a toast is shown: no dialog and no recovery
            // intent.
            if (!errorReason.f()) {
                   Toast.makeText(this, "There was an error initializing the YouTubePlayer", Toast.LENGTH_LONG)
                   .show();
                return;
            }
            // Stays null for any reason other than the three handled cases. Those reasons reach
            // the default case of the dialog switch, which throws, so both switches must list the
            // same cases.
            Intent networkFixingIntent = null;
            switch (errorReason) 
            {
            case SERVICE_MISSING:
			case SERVICE_VERSION_UPDATE_REQUIRED:
			    String packageName = q.a(this);
				// Opens the store listing with the package name as the "id" query parameter,
				// restricted to the com.android.vending package.
				networkFixingIntent = new Intent("android.intent.action.VIEW");
				networkFixingIntent.setData(q.a.buildUpon().appendQueryParameter("id", packageName).build());
				networkFixingIntent.setPackage("com.android.vending");
				networkFixingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
				break;
			case SERVICE_DISABLED:
		        // Opens the system app-details screen for that package so the user can enable it
		        // there.
		        Uri packageUri = Uri.fromParts("package", q.a(this), null);
		        networkFixingIntent = new Intent()
		            .setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
		            .setData(packageUri);
	    	break;
            default:
                break;
            }
            
            // This 1 and the requestCode tested in onActivityResult are the same literal; change
            // them together.
            DialogInterface.OnClickListener listener =
	            new b_2.b_3(this, networkFixingIntent, 1);
            
            Resources resources = this.getResources();
            // Uses the configuration locale and falls back to Locale.getDefault() if the
            // resources, configuration or locale is missing.
            Locale locale;
            if (
                resources != null && resources.getConfiguration() != null
                    &&
                    resources.getConfiguration().locale != null
                ) {
              locale = resources.getConfiguration().locale;
            } else {
              locale = Locale.getDefault();
            }
            
            // English defaults keyed by message name. The entries are read back only after both
            // y.a calls below.
            Map<String, String> translationMap = new HashMap<>();
            translationMap.put(
                "error_initializing_player",
                 "An error occurred while initializing the YouTube player.");
            translationMap.put(
                "get_youtube_app_title", "Get YouTube App");
            translationMap.put(
                "get_youtube_app_text",
                 "This app won't run without the YouTube App, which is missing from your device");
            translationMap.put("get_youtube_app_action", "Get YouTube App");
            translationMap.put(
                "enable_youtube_app_title", "Enable YouTube App");
            translationMap.put(
                "enable_youtube_app_text",
                 "This app won't work unless you enable the YouTube App.");
            translationMap.put("enable_youtube_app_action", "Enable YouTube App");
            translationMap.put("update_youtube_app_title", "Update YouTube App");
            translationMap.put(
                "update_youtube_app_text",
                 "This app won't work unless you update the YouTube App.");
            translationMap.put("update_youtube_app_action", "Update YouTube App");

        	y.a(translationMap, locale.getLanguage());
                  String language = String.valueOf(locale.getLanguage());
                  String country = String.valueOf(locale.getCountry());
                  // Capacity covers language, '_' and country; for example "en_US" is 2 + 1 + 2 =
                  // 5.
                  StringBuilder sb =
                     new StringBuilder(1 + language.length() + country.length());
                 y.a(
                      translationMap,
                       sb .append(language)
                             .append("_")
                             .append(country).toString());

            String errorMessage =
                  translationMap.get("error_initializing_player");
              String getTitle = translationMap.get("get_youtube_app_title");
              String getText = translationMap.get("get_youtube_app_text");
              String getAction =
                  translationMap.get("get_youtube_app_action");
              String enableTitle =
                  translationMap.get("enable_youtube_app_title");
              String enableText =
                  translationMap.get("enable_youtube_app_text");
              String enableAction =
                  translationMap.get("enable_youtube_app_action");
              String updateTitle =
                  translationMap.get("update_youtube_app_title");
              String updateText =
                  translationMap.get("update_youtube_app_text");
              String updateAction =
                  translationMap.get("update_youtube_app_action");
            	    
              AlertDialog.Builder builder = new AlertDialog.Builder(this);
              switch (errorReason) {
              case SERVICE_MISSING:
            	  builder.setTitle(getTitle)
                  .setMessage(getText).setPositiveButton(getAction, listener);
              break;
              case SERVICE_VERSION_UPDATE_REQUIRED:
            	  builder.setTitle(updateTitle)
                  .setMessage(updateText).setPositiveButton(updateAction, listener);
              break;
              case SERVICE_DISABLED:
            	  builder.setTitle(enableTitle)
                  .setMessage(enableText).setPositiveButton(enableAction, listener);
              break;
              // Any reason other than the three above ends here with an exception instead of a
              // dialog.
              default:
                  throw new IllegalArgumentException(
                    "Unexpected errorReason: " + errorReason.name());
              }
              builder.create().show();
        }   
    	    
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // resultCode is not checked, so the retry runs whatever the user did on the recovery
            // screen, including backing out.
            if (requestCode == 1) {
                // Retry initialization if user performed a recovery action
                getPlayerProvider().a("", this);
            }
        }
            	
    }
