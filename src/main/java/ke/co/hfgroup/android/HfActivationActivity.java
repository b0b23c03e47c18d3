/*
 * Shows a two-page intro pager with an accordion transition, above two clickable panels and five
 * text views that are styled here. onCreate loads the fonts, finds the views, and sets the letter
 * spacing and starting colours. It then hands the activity itself to ResetPagerListener,
 * PageClickListener and TabPageChangeListener. Each page is a new ActivationFragment2 that
 * receives its index through a FRAGMENTPOSITION argument.
 */
package ke.co.hfgroup.android;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.ActivationFragment2;
import app.ui.PageClickListener;
import app.ui.ResetPagerListener;
import app.ui.TabPageChangeListener;

import com.renlelix.views.JazzyViewPager;

public class HfActivationActivity extends AppCompatActivity {
   	
	public Typeface lightTypeface;
	public JazzyViewPager pager;
	public IntroPagerAdapter pagerAdapter;
	public RelativeLayout firstPanel;
	public RelativeLayout secondPanel;
	
	public TextView firstText;
	public TextView secondText;
	public TextView thirdText;
	public TextView fourthText;
	public TextView fifthText;
	
	@Override
	public void onCreate(final Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {			
		    Window window = getWindow();			 
		    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		    // The status bar colour is applied only on API 21 and later, where setStatusBarColor
		    // exists.
		    window.setStatusBarColor(getResources().getColor(R.color.client_default_color));
		}
		
        setContentView(R.layout.hf_activation_layout);
        
        lightTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        Typeface regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        
        
        firstText = (TextView)findViewById(R.id.txt1);
        secondText = (TextView)findViewById(R.id.txt2);
        thirdText = (TextView)findViewById(R.id.txt3);
        fourthText = (TextView)findViewById(R.id.txt4);
        fifthText = (TextView)findViewById(R.id.txt5);
        
        firstPanel = (RelativeLayout)findViewById(R.id.rel1);
        secondPanel = (RelativeLayout)findViewById(R.id.rel2);

        // The layout must hold a JazzyViewPager under first_time_pager, because the cast would
        // fail on a plain ViewPager.
        pager = (JazzyViewPager)findViewById(R.id.first_time_pager);
        
        firstText.setTypeface(lightTypeface);
    	thirdText.setTypeface(lightTypeface);
    	fifthText.setTypeface(lightTypeface);
    	// setLetterSpacing needs API 21, so older devices keep the default spacing on txt1 and
    	// txt3.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
    		firstText.setLetterSpacing(0.18f);
    		thirdText.setLetterSpacing(0.18f);
    	}
    	
        pagerAdapter = new IntroPagerAdapter(this.getSupportFragmentManager());
    	pager.setAdapter(pagerAdapter);
    	// The Accordion effect comes from JazzyViewPager and is applied to every page change in
    	// this pager.
    	final JazzyViewPager.TransitionEffect effect = JazzyViewPager.TransitionEffect.Accordion;
		pager.setTransitionEffect(effect);
		// Starting colours: the txt1 text and the txt2 background use theme_color_5. The txt3 text
		// and the txt4 background use title_separator.
		firstText.setTextColor(getResources().getColor(R.color.theme_color_5));
		secondText.setBackgroundColor(getResources().getColor(R.color.theme_color_5));
		thirdText.setTextColor(getResources().getColor(R.color.title_separator));
		fourthText.setBackgroundColor(getResources().getColor(R.color.title_separator));
		
		
    	
    	
    	// The two listeners get the activity itself, so they can reach its public pager and text
    	// fields.
    	firstPanel.setOnClickListener(new ResetPagerListener(this));
    	secondPanel.setOnClickListener(new PageClickListener(this));
    	// setOnPageChangeListener replaces any listener set before, so only TabPageChangeListener
    	// is told about page changes.
    	pager.setOnPageChangeListener(new TabPageChangeListener(this));
    
    }
    
    public class IntroPagerAdapter extends FragmentPagerAdapter {
		
		public IntroPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		
		@Override
		public Fragment getItem(final int pos) {
			
			// getItem builds a new fragment for each page, carrying its index, 0 or 1, as
			// FRAGMENTPOSITION.
			Fragment frag = new ActivationFragment2();
			final Bundle arguments = new Bundle();
			arguments.putInt("FRAGMENTPOSITION", pos);
			frag.setArguments(arguments);
			return frag;
		
		}
		
		@Override
		public int getCount() {
			// The count is fixed at two intro pages.
			return 2;
		}		
	    
	}
	
}
