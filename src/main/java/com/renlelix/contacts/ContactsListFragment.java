/*
 * A background task reads every contact phone number into allContacts, and filterContacts copies
 * the matches into shownContacts, which the adapter renders. With single selection, a tap calls
 * pickContact, which passes the contact to deliver and finishes the activity. With multiple
 * selection, the ListView keeps checked positions, and deliverChecked joins them when the picker
 * closes. Checked state lives by list position, so filterContacts parks checked contacts in
 * hiddenChecked while a search hides them and re-checks them when they reappear. onCreateView must
 * run before onActivityCreated, which configures the views it found.
 */
package com.renlelix.contacts;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import app.ui.AirtimeFragment;
import app.ui.MpesaFragment;
import app.ui.TransferState;
import ke.co.hfgroup.android.R;

/**
 * Lists the phone numbers of the device's contacts and hands the picked one to the screen named
 * by ContactsListActivity.pickMode, through the static fields that screen reads when it resumes.
 * A host that implements ContactsListener or ContactsCallback is told when a new recipient is
 * asked for and when the list changes.
 */
public class ContactsListFragment extends Fragment {

    /**
     * If the host activity implements either interface, the new-recipient row is shown;
     * ContactsListener is also told when the search text becomes empty.
     */
    public interface ContactsListener {
        void onNewTransferRequested();

        void onListCleared();
    }

    /**
     * onContactsUpdated is called after each completed load.
     */
    public interface ContactsCallback {
        void onNewTransferRequested();

        void onContactsUpdated();
    }

    /**
     * One phone number of a contact; photoUri is empty when the contact has no photo.
     */
    public static class Contact {
        public final String name;
        public final String number;
        public final String photoUri;

        public Contact(String name, String number, String photoUri) {
            this.name = name;
            this.number = number;
            this.photoUri = photoUri;
        }
    }

    /**
     * Replaced wholesale each time LoadContactsTask finishes.
     */
    public ArrayList<Contact> allContacts = new ArrayList<Contact>();
    /**
     * Its indices are the ListView positions, so checked positions must be re-mapped whenever it
     * is rebuilt.
     */
    public ArrayList<Contact> shownContacts = new ArrayList<Contact>();
    /** Checked contacts the current search hides; a search that shows them checks them again. */
    public ArrayList<Contact> hiddenChecked = new ArrayList<Contact>();
    public ContactsAdapter adapter;
    public ListView listView;
    public EditText searchText;
    public TextView emptyText;
    public TextView newRecipientText;
    public ProgressBar progress;
    public Typeface lightFont;
    public Typeface regularFont;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lightFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Light.ttf");
        regularFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are only looked up here; onActivityCreated relies on them being set.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.contacts_list, container, false);
        listView = (ListView) rootView.findViewById(R.id.contacts_list);
        searchText = (EditText) rootView.findViewById(R.id.search_text);
        emptyText = (TextView) rootView.findViewById(R.id.empty_text);
        newRecipientText = (TextView) rootView.findViewById(R.id.new_recipient);
        progress = (ProgressBar) rootView.findViewById(R.id.progress);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        searchText.setTypeface(lightFont);
        emptyText.setTypeface(lightFont);
        newRecipientText.setTypeface(regularFont);
        // searchMode is read once, when the fragment is set up.
        searchText.setVisibility(ContactsListActivity.searchMode ? View.VISIBLE : View.GONE);
        searchText.addTextChangedListener(new SearchWatcher());

        final Activity host = getActivity();
        if (host instanceof ContactsListener || host instanceof ContactsCallback) {
            newRecipientText.setVisibility(View.VISIBLE);
            newRecipientText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ContactsListener is checked first, so a host implementing both interfaces is
                    // called only through it.
                    if (host instanceof ContactsListener) {
                        ((ContactsListener) host).onNewTransferRequested();
                    } else {
                        ((ContactsCallback) host).onNewTransferRequested();
                    }
                }
            });
        } else {
            newRecipientText.setVisibility(View.GONE);
        }

        adapter = new ContactsAdapter();
        listView.setAdapter(adapter);
        // With CHOICE_MODE_NONE the list keeps no checked positions and getCheckedItemPositions
        // returns null, which filterContacts and deliverChecked allow for.
        listView.setChoiceMode(ContactsListActivity.multiSelect ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With multiple selection a tap only toggles the check, which ListView handles
                // itself; nothing is delivered until close.
                if (!ContactsListActivity.multiSelect) {
                    pickContact(shownContacts.get(position));
                }
            }
        });

        // The thread pool lets the load run without waiting behind other AsyncTasks on the default
        // serial executor.
        new LoadContactsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Reads every phone number of the device's contacts, ordered by name. A contact with no name
     * is listed under its number.
     */
    public static ArrayList<Contact> readContacts(ContentResolver resolver) {
        ArrayList<Contact> contacts = new ArrayList<Contact>();
        String[] projection = {
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI };
        // The Phone table has one row per number, so a contact with two numbers is listed twice;
        // names sort ignoring case.
        Cursor cursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " COLLATE NOCASE ASC");
        // A ContentResolver query may return null; an empty list is returned then.
        if (cursor == null) {
            return contacts;
        }
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                String photoUri = cursor.getString(2);
                // Rows with a blank number are skipped.
                if (number == null || number.trim().equals("")) {
                    continue;
                }
                // Example: name null with number " 555 " becomes Contact("555", "555", "").
                contacts.add(new Contact(name == null || name.trim().equals("") ? number.trim() : name.trim(),
                        number.trim(), photoUri == null ? "" : photoUri));
            }
        } finally {
            // The finally block closes the cursor even if reading a row throws.
            cursor.close();
        }
        return contacts;
    }

    public class LoadContactsTask extends AsyncTask<Void, Void, ArrayList<Contact>> {
        /**
         * Set when the read fails for lack of permission, so onPostExecute can word the empty
         * message.
         */
        public boolean denied;

        @Override
        protected void onPreExecute() {
            progress.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
        }

        @Override
        protected ArrayList<Contact> doInBackground(Void... params) {
            try {
                return readContacts(getActivity().getContentResolver());
            } catch (SecurityException e) {
                denied = true;
                return new ArrayList<Contact>();
            }
        }

        @Override
        protected void onPostExecute(ArrayList<Contact> contacts) {
            // The fragment may have been detached during the load, leaving its views and activity
            // unusable.
            if (!isAdded()) {
                return;
            }
            progress.setVisibility(View.GONE);
            allContacts.clear();
            allContacts.addAll(contacts);
            emptyText.setText(denied ? "Allow access to your contacts to pick one." : "No contacts found.");
            // Re-applying the current search text makes a search typed during the load filter the
            // new list.
            filterContacts(searchText.getText().toString());
            if (getActivity() instanceof ContactsCallback) {
                ((ContactsCallback) getActivity()).onContactsUpdated();
            }
        }
    }

    /**
     * Shows the contacts whose name or number contains the text, ignoring case; empty text shows
     * them all. Checked contacts stay checked, shown or not.
     */
    public final void filterContacts(String text) {
        // Names are lowercased before matching, but numbers are matched as they are against the
        // lowercased term.
        String term = text.trim().toLowerCase();
        // These positions refer to the old shownContacts, so they are read before it is cleared.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < shownContacts.size(); i++) {
            if (checked != null && checked.get(i)) {
                hiddenChecked.add(shownContacts.get(i));
            }
        }
        shownContacts.clear();
        for (Contact contact : allContacts) {
            if (term.equals("") || contact.name.toLowerCase().contains(term) || contact.number.contains(term)) {
                shownContacts.add(contact);
            }
        }
        // The old positions no longer line up with the new list, so every check is dropped and
        // rebuilt below.
        listView.clearChoices();
        // Example: with [A, B, C] shown and B checked, searching "c" moves B into hiddenChecked
        // and shows [C]; clearing the search shows [A, B, C] and checks position 1 again.
        for (int i = 0; i < shownContacts.size(); i++) {
            // remove matches by object identity, because Contact does not override equals; it also
            // takes the contact out of hiddenChecked so it is not parked twice.
            if (hiddenChecked.remove(shownContacts.get(i))) {
                listView.setItemChecked(i, true);
            }
        }
        adapter.notifyDataSetChanged();
        // The empty message shows whenever the filter leaves nothing, which also covers an empty
        // load.
        emptyText.setVisibility(shownContacts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public class SearchWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after every edit, so the list follows each keystroke.
            filterContacts(s.toString());
            // onListCleared fires only when the text becomes empty.
            if (s.length() == 0 && getActivity() instanceof ContactsListener) {
                ((ContactsListener) getActivity()).onListCleared();
            }
        }
    }

    public final void pickContact(Contact contact) {
        deliver(contact.name, contact.number, contact.photoUri);
        // Finishing the activity lets the receiving screen resume and read the delivered fields.
        getActivity().finish();
    }

    /**
     * Hands back every checked contact, including those the search hides: names and numbers
     * joined by ", ". Nothing checked hands back nothing.
     */
    public final void deliverChecked() {
        // Clearing the filter first moves every hidden checked contact back into the list and
        // checks it, so one pass over shownContacts sees them all.
        filterContacts("");
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        StringBuilder names = new StringBuilder();
        StringBuilder numbers = new StringBuilder();
        String photoUri = "";
        for (int i = 0; i < shownContacts.size(); i++) {
            if (checked != null && checked.get(i)) {
                Contact contact = shownContacts.get(i);
                // Example: with Ann 0711 and Ben 0722 checked, names become "Ann, Ben" and numbers
                // "0711, 0722"; only Ann's photo, the first checked, is passed on.
                if (numbers.length() > 0) {
                    names.append(", ");
                    numbers.append(", ");
                } else {
                    photoUri = contact.photoUri;
                }
                names.append(contact.name);
                numbers.append(contact.number);
            }
        }
        // When nothing is checked, nothing is delivered and the receiving screen's fields stay
        // untouched.
        if (numbers.length() > 0) {
            deliver(names.toString(), numbers.toString(), photoUri);
        }
    }

    /**
     * Sets the fields the receiving screen reads in onResume, and its flag to read them.
     */
    public static void deliver(String name, String number, String photoUri) {
        // A pickMode other than 1, 2 or 3 matches no case, so nothing is set.
        switch (ContactsListActivity.pickMode) {
            case 1:
                MpesaFragment.phoneNumber = number;
                MpesaFragment.recipientPhotoUrl = photoUri;
                // The flag is set after the values so the screen finds them filled in when it
                // checks it.
                MpesaFragment.prefillPending = true;
                break;
            case 2:
                AirtimeFragment.phoneNumber = number;
                AirtimeFragment.recipientImageUrl = photoUri;
                AirtimeFragment.pendingPrefill = true;
                break;
            case 3:
                TransferState.recipientName = name;
                TransferState.recipientAccount = number;
                TransferState.reloadPending = true;
                break;
        }
    }

    public class ContactsAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return shownContacts.size();
        }

        @Override
        public Object getItem(int position) {
            return shownContacts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change whenever the filter changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ContactHolder holder;
            // A new row is inflated only when none is offered for reuse; its child views and fonts
            // are set up once and kept in the tag.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.contact_row, parent, false);
                holder = new ContactHolder();
                holder.image = (ImageView) view.findViewById(R.id.contact_image);
                holder.name = (TextView) view.findViewById(R.id.contact_name);
                holder.number = (TextView) view.findViewById(R.id.contact_number);
                holder.name.setTypeface(regularFont);
                holder.number.setTypeface(lightFont);
                view.setTag(holder);
            } else {
                holder = (ContactHolder) view.getTag();
            }
            Contact contact = shownContacts.get(position);
            holder.name.setText(contact.name);
            holder.number.setText(contact.number);
            // A row without a photo clears its image, so a reused row never shows the previous
            // contact's photo; INVISIBLE keeps the row's spacing.
            if (contact.photoUri.equals("")) {
                holder.image.setImageDrawable(null);
                holder.image.setVisibility(View.INVISIBLE);
            } else {
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setImageURI(Uri.parse(contact.photoUri));
            }
            return view;
        }
    }

    /**
     * Holds a row's child views so a reused row skips findViewById.
     */
    public static class ContactHolder {
        public ImageView image;
        public TextView name;
        public TextView number;
    }
}
