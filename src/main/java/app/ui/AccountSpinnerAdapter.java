/*
 * Binds a list of account maps to a spinner. getView builds the collapsed row with the account
 * name and number. getDropDownView builds each open-list row with the name, the number and a
 * checkbox, which is ticked when the row's account number equals the session's default account.
 * Both methods read the keys "accName", "type" and "accNum" from the same map at a position. Each
 * view holder is kept in its view's tag, so a recycled row skips inflation and lookups.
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

public class AccountSpinnerAdapter extends BaseAdapter {
    public Context context;
    /**
     * Positions in this list are the spinner's positions, and getCount, getItem and getItemId all
     * index into it. The constructor replaces this empty list with the caller's list.
     */
    public List<HashMap<String, String>> accounts = new ArrayList<>();
    public MyApplication app;
    /**
     * Holds a color resource id rather than a color value, which is why getDropDownView resolves
     * it through ContextCompat.getColor.
     */
    public int textColor;
    public Typeface regularFont;
    public Typeface lightFont;

    public AccountSpinnerAdapter(Context context, MyApplication app, ArrayList<HashMap<String, String>> accounts, int textColor, boolean monocolored){
        this.context = context;
        this.accounts = accounts;
        this.app = app;
        this.textColor = textColor;
        // Both typefaces are read from assets once per adapter, so binding a row only sets an
        // already loaded font.
        regularFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        lightFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");

        if (this.accounts != null && this.accounts.size()>0){

        }
    }

    @Override
    public int getCount(){
        return accounts.size();
    }

    @Override
    public Object getItem(int position) {
        return accounts.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so the ids follow the list order.
        return position;
    }

    @Override
    public View getDropDownView(int pos, View convertView, ViewGroup parent) {
        DropDownViewHolder holder = null;
        // Only a fresh row is inflated and searched for its views. A recycled row gets its holder
        // back from the tag set below, and without that setTag the cast would yield null.
        if (convertView == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.user_account_layout, parent, false);

            holder = new DropDownViewHolder();
            holder.titleText = convertView.findViewById(R.id.title);
            holder.summaryText = convertView.findViewById(R.id.summary);
            holder.checkBox = convertView.findViewById(R.id.checkbox);

            convertView.setTag(holder);
        }else{
            holder = (DropDownViewHolder) convertView.getTag();
        }

        // Colors, fonts and texts are set on every bind because a recycled row may still show
        // another account's values.
        holder.titleText.setTextColor(ContextCompat.getColor(context, textColor));

        holder.summaryText.setTextColor(ContextCompat.getColor(context, textColor));

        HashMap<String, String> currentAccountMap = accounts.get(pos);

        holder.titleText.setTypeface(regularFont);
        holder.summaryText.setTypeface(lightFont);

        holder.titleText.setText(currentAccountMap.get("accName").toUpperCase());

        // account types "3" and "2" show the number as is, the others formatted
        if (currentAccountMap.get("type").equals("3")
                || currentAccountMap.get("type").equals("2")) {
            holder.summaryText.setVisibility(View.VISIBLE);
            holder.summaryText.setText(currentAccountMap.get("accNum"));
        } else {
            holder.summaryText.setVisibility(View.VISIBLE);
            holder.summaryText.setText(AppUtils.maskAccountNumber(currentAccountMap.get("accNum")));
        }
        // The checkbox is set explicitly in both branches so a recycled row that was ticked for
        // the default account does not stay ticked for another.
        if (currentAccountMap.get("accNum").equals(app.getSession().defaultAccount.get("accNum"))) {
            holder.checkBox.setChecked(true);
        } else {
            holder.checkBox.setChecked(false);
        }
        // The checkbox only shows state: taking away its focus and clicks leaves the tap to the
        // spinner's own row selection.
        holder.checkBox.setFocusable(false);
        holder.checkBox.setClickable(false);
        convertView.setFocusable(false);

        return convertView;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        SpinnerViewHolder holder = null;
        // The collapsed view's holder keeps only the summary text, so the name field is looked up
        // again on each bind below.
        if (convertView == null){
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.spinner_account_view, parent, false);
            holder = new SpinnerViewHolder();
            TextView accountText = convertView.findViewById(R.id.user_account);
            holder.summaryText = convertView.findViewById(R.id.user_account_summary);
            convertView.setTag(holder);
        }else{
            holder = (SpinnerViewHolder) convertView.getTag();
        }

        HashMap<String, String> currentAccountMap = accounts.get(pos);
        String s2 = ">>>>>currentAccountMap::::" + currentAccountMap;

        TextView accountText = convertView.findViewById(R.id.user_account);
        accountText.setText(currentAccountMap.get("accName").toUpperCase());
        holder.summaryText.setVisibility(View.VISIBLE);
        // Applies the same type rule as the drop-down rows, so the collapsed view and the open
        // list show the number in the same form.
        if (currentAccountMap.get("type").equals("3")
                || currentAccountMap.get("type").equals("2")) {
            holder.summaryText.setText(currentAccountMap.get("accNum"));
        } else {
            holder.summaryText.setText(AppUtils.maskAccountNumber(currentAccountMap.get("accNum")));
        }

        return convertView;
    }

    /**
     * Caches the collapsed view's summary field between binds.
     */
    public class SpinnerViewHolder {
        public TextView summaryText;

        public SpinnerViewHolder(){

        }
    }

    /**
     * Caches the three views of a drop-down row between binds.
     */
    public class DropDownViewHolder {
        public TextView titleText;
        public TextView summaryText;
        public CheckBox checkBox;

        public DropDownViewHolder(){

        }
    }
}
