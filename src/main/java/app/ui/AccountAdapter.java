/*
 * Supplies account rows to a spinner-style view, where each account is a map read by the keys
 * "accName", "accNum" and "type". getView draws the collapsed selection and getDropDownView draws
 * each row of the open list, ticking the row whose number matches the session's default account.
 * Both bind methods reuse inflated rows through a holder object kept in the view's tag. Account
 * numbers pass through AppUtils.maskAccountNumber except for certain types. The collapsed view
 * shows types "15" and "2" unmasked, while the drop-down shows types "3" and "2" unmasked.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;
import androidx.core.content.ContextCompat;

public class AccountAdapter extends BaseAdapter {
    /**
     * The constructor replaces this with the caller's list reference, so the adapter reads the
     * caller's list directly, and a null list makes getCount throw when the view first asks for a
     * count.
     */
    public List<HashMap<String,String>> accounts = new ArrayList<>();
    public Context context;
    public Typeface regularFont, lightFont;
    /**
     * When true, the collapsed view puts the name and the number in two text views; when false, it
     * uses one line and hides the summary view.
     */
    public boolean showSummary;
    public MyApplication application;
    /**
     * This is a color resource ID, not a color value, and it is resolved with
     * ContextCompat.getColor on every bind.
     */
    public int colorRes;
    public AccountAdapter(Context context,MyApplication application,  ArrayList<HashMap<String,String>> accounts, int colorRes){
        // Delegates with showSummary false, so adapters built this way always show the single-line
        // collapsed view.
        this(context,application,accounts, colorRes,false);
    }

    public AccountAdapter(Context context, MyApplication application,ArrayList<HashMap<String,String>> accounts, int colorRes, boolean showSummary){
        this.context = context;
        this.accounts = accounts;
        this.application = application;
        this.showSummary = showSummary;
        this.colorRes = colorRes;
        // Both fonts are loaded from assets once per adapter instead of on every bind.
        regularFont = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Regular.ttf");
        lightFont = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Light.ttf");
        if(accounts!=null) accounts.size();

    }
    @Override
    public int getCount() {
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ID is only the position, so it does not follow an account if the list is reordered.
        return position;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        SpinnerHolder spinnerHolder;
        // A new row is inflated only when there is no recycled view, and its holder is stored as
        // the tag so later binds skip findViewById.
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.spinner_account_view, parent, false);
            spinnerHolder = new SpinnerHolder();
            spinnerHolder.name = (TextView) convertView.findViewById(R.id.user_account);
            spinnerHolder.accountSummary = (TextView) convertView.findViewById(R.id.user_account_summary);
            convertView.setTag(spinnerHolder);
        }else {
            spinnerHolder = (SpinnerHolder) convertView.getTag();
        }
        // Every map must have non-null "type" and "accName" entries, because type is compared with
        // equals and the name is concatenated or upper-cased.
        HashMap<String,String> currentAccountMap = accounts.get(position);
            if(showSummary) {
                spinnerHolder.accountSummary.setVisibility(View.VISIBLE);
                spinnerHolder.name.setTypeface(lightFont);
                spinnerHolder.accountSummary.setTypeface(lightFont);
                // Account types 15 and 2 show the account number unmasked
                if(currentAccountMap.get("type").equals("15") ||  currentAccountMap.get("type").equals("2"))
                {
                    spinnerHolder.name.setText(currentAccountMap.get("accName") );
                    spinnerHolder.accountSummary.setText(currentAccountMap.get("accNum"));
                }
                else {
                    spinnerHolder.name.setText(currentAccountMap.get("accName") );
                    spinnerHolder.accountSummary.setText(AppUtils.maskAccountNumber(currentAccountMap.get("accNum")));
                }

            }
            else{
                spinnerHolder.accountSummary.setVisibility(View.GONE);
                spinnerHolder.name.setTypeface(lightFont);
                spinnerHolder.name.setTextColor(ContextCompat.getColor(context, colorRes));
                // In single-line mode, types "15" and "2" show only the name. Any other type shows
                // the name, a space and the masked number, for example "Savings " followed by the
                // masked form of accNum.
                if(currentAccountMap.get("type").equals("15") ||  currentAccountMap.get("type").equals("2"))
                {
                    spinnerHolder.name.setText(currentAccountMap.get("accName") );
                }
                else{
                    spinnerHolder.name.setText(currentAccountMap.get("accName") +" "+AppUtils.maskAccountNumber(currentAccountMap.get("accNum")));
                }

            }
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        final DropdownHolder holder;
        if(convertView==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.user_account_layout, parent, false);
            holder = new DropdownHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.summary = (TextView) convertView.findViewById(R.id.summary);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        }else {
            holder = (DropdownHolder) convertView.getTag();
        }
        // Colours and typefaces are reapplied on every bind, because a recycled row may carry
        // settings from another position.
        holder.title.setTextColor(ContextCompat.getColor(context, colorRes));
        holder.summary.setTextColor(ContextCompat.getColor(context, colorRes));
        // The tick check reads accNum and also needs the session's defaultAccount to be present.
        final HashMap<String,String> map = accounts.get(position);
        holder.title.setTypeface(regularFont);
        holder.summary.setTypeface(lightFont);
        holder.title.setText(map.get("accName").toUpperCase());
        // Both branches make the summary visible, so the type only decides whether the number is
        // masked.
        if(map.get("type").equals("3") || map.get("type").equals("2")){
            holder.summary.setVisibility(View.VISIBLE);
            holder.summary.setText(map.get("accNum"));
        }else {
            holder.summary.setVisibility(View.VISIBLE);
            holder.summary.setText(AppUtils.maskAccountNumber(map.get("accNum")));
        }


        // Tick the account that is currently selected in the session
        if(map.get("accNum").equals(application.getSession().defaultAccount.get("accNum"))){
            holder.checkBox.setChecked(true);
        }
        else{
            holder.checkBox.setChecked(false);
        }
        // The checkbox and the row are kept non-focusable, and the checkbox is kept non-clickable,
        // so a touch reaches the list's own item selection and does not toggle the box.
        holder.checkBox.setFocusable(false);
        holder.checkBox.setClickable(false);
        convertView.setFocusable(false);
        return convertView;
    }

    /**
     * Caches the three views of a drop-down row.
     */
    public class DropdownHolder {
        public TextView title;
        public TextView summary;
        public CheckBox checkBox;
    }

    /**
     * Caches the two text views of a collapsed row.
     */
    public class SpinnerHolder {
        public TextView name;
        public TextView accountSummary;

    }
}
