/*
 * List adapter that shows each budget item as a bold title above an editable weight field and
 * writes typed values back into the item object. The item list is held in a static field, so every
 * instance shares it and each constructor call replaces it. getView reuses rows through a holder
 * and swaps the text listener for the current item. It updates the weight on each edit and again
 * when focus leaves the field.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.text.DecimalFormat;
import java.util.ArrayList;

import app.log.UiHelper;
import ke.co.hfgroup.android.MyApplication;
import ke.co.hfgroup.android.R;

/**
 * Budget account adapter
 *
 */

public class BudgetAccountAdapter extends BaseAdapter {

    /**
     * Static, so the list set by the latest constructor is the one every adapter instance reads;
     * getCount, getItem and getView index into it directly.
     */
    public static ArrayList<ButtonStyle> budgetItems = new ArrayList<>();
    public Context context;


    public Typeface boldTypeface;
    public Typeface lightTypeface;

    /**
     * Caches a row's views and its current text listener, so a recycled row can detach the
     * listener of the item it showed before.
     */
    public class ViewHolder {
        public TextView titleView;
        public EditText accountField;
        public TextWatcher weightWatcher;
    }

    /**
     * The bold font goes on titles and the light font on the weight field; both are loaded from
     * the fonts folder of the fragment's assets.
     */
    public BudgetAccountAdapter(BudgetFragment screen, MyApplication application, ArrayList<ButtonStyle> items, DecimalFormat format, Context context) {
        // Overwrites the shared static list, so adapters built earlier also read these items from
        // now on.
        budgetItems = items;
        this.context = context;
        boldTypeface = Typeface.createFromAsset(screen.getResources().getAssets(), "fonts/Roboto-Bold.ttf");
        lightTypeface = Typeface.createFromAsset(screen.getResources().getAssets(), "fonts/Roboto-Light.ttf");
        Typeface.createFromAsset(screen.getResources().getAssets(), "fonts/Roboto-Thin.ttf");

        if (budgetItems != null) {
            int l = budgetItems.size();
        }

        new DecimalFormat("#,###");
    }

    @Override
    public int getCount() {
        return budgetItems.size();
    }

    @Override
    public Object getItem(int position) {
        return budgetItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            // Only a new row is inflated and given its fonts; a recycled row gets its holder back
            // from the view tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.budget_child_item_layout_alt, null);

                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.accountField = (EditText) convertView.findViewById(R.id.recipient_acc);
                holder.titleView.setTypeface(boldTypeface);
                holder.accountField.setTypeface(lightTypeface);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final ButtonStyle bean = budgetItems.get(position);


            // Removing the old listener first matters: setText below would otherwise fire it and
            // write this row's text into the item the recycled row showed before.
            if (holder.weightWatcher != null) {
                holder.accountField.removeTextChangedListener(holder.weightWatcher);
            }
            holder.titleView.setText(bean.label.toUpperCase());
            // A weight of zero or less shows an empty field rather than 0; a weight of 250.0 shows
            // as 250.0.
            if (bean.weight > 0) {
                holder.accountField.setText(String.valueOf(bean.weight));
            } else {
                holder.accountField.setText("");
            }

            // Keeps the bean current while typing, so a save before focus leaves sees the entry.
            holder.weightWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String value = s.toString().trim();
                    try {
                        bean.weight = value.equals("") ? 0.0 : Double.valueOf(value);
                    } catch (NumberFormatException e) {
                        // Partial input such as "." keeps the last parsed weight.
                    }
                }
            };
            holder.accountField.addTextChangedListener(holder.weightWatcher);

            // Replacing the focus listener on each bind keeps a recycled row from writing into the
            // item it showed before.
            holder.accountField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // The bean is also updated when focus leaves the field.
                    if (!hasFocus) {
                        //write value to bean
                        String value = UiHelper.getTrimmedText(holder.accountField);
                        if (!value.equals("")) {
                            // Empty text sets the weight to 0.0; text such as 40 sets it to 40.0.
                            bean.weight = Double.valueOf(value);
                        } else {
                            bean.weight = 0.0;
                        }
                    }
                }
            });


        } catch (Exception e) {

        }

        // Any exception during binding is swallowed, and the row is returned as far as it was set
        // up.
        return convertView;
    }

}
