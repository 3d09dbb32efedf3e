/*
 * Reads device contacts through the contacts content provider and turns each contact into one
 * name-and-number entry per stored phone number. It can also read the name, first number or photo
 * of a single contact URI. listContacts calls listPhoneNumbers for every contact row.
 * ContactLoadTask runs that on a background thread, rewrites each number as "+" plus country code
 * plus national number, and hands the list to a callback on the main thread. pickContact opens the
 * system picker, and the URI it returns is the input readContact and readContactPhoto expect. Each
 * query's cursor is closed at the end of the method that opened it.
 */
package app.share;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.qualavan.android.utils.StringUtils;
import com.yl.lib.privacy_proxy.PrivacyProxyResolver;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactUtils {

    /**
     * Runs one query for all contacts, then one more query per contact for its numbers. A contact
     * with three numbers gives three entries with the same name, and a contact with none gives no
     * entry. When nothing is collected the method returns null, not an empty list, and
     * ContactLoadTask turns that null into a failed result.
     */
    public static List<ContactEntry> listContacts(Context context) {
        List<ContactEntry> contacts = new ArrayList<ContactEntry>();

        Cursor cs = PrivacyProxyResolver.Proxy.query(context.getContentResolver()
                , ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cs != null && cs.getCount() > 0) {
            cs.moveToFirst();
            while(!cs.isAfterLast()) {
                String contactId = cs.getLong(cs.getColumnIndex(ContactsContract.Contacts._ID)) + "";
                String contactName = cs.getString(cs.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                List<String> phoneNumbers = listPhoneNumbers(context, Long.parseLong(contactId));
                for (int i = 0; i < phoneNumbers.size(); i++) {
                    contacts.add(new ContactEntry(contactName, phoneNumbers.get(i)));
                }
                cs.moveToNext();
            }
        }
        if (cs != null && !cs.isClosed()) cs.close();

        if (contacts.size() == 0) {
            contacts = null;
        }

        return contacts;
    }

    /**
     * Takes a URI to a single contact row. Returns a two-element array: [0] is the display name
     * and [1] is the first number from listPhoneNumbers. Both stay null when the cursor has no
     * row, and [1] stays null unless HAS_PHONE_NUMBER reads as the string "1".
     */
    public static String[] readContact(Context context, Uri contactUri) {
        Cursor cursor = PrivacyProxyResolver.Proxy.query(context.getContentResolver(), contactUri, null, null, null, null);
        String[] contact = new String[2];
        if (cursor != null && cursor.moveToFirst()) {
            String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            contact[0] = contactName;
            String hasNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
            long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));

            if (hasNumber.equals("1")) {
                List<String> numbers = listPhoneNumbers(context, contactId);
                contact[1] = numbers.get(0);
            }
        }
        if (cursor != null && !cursor.isClosed()) cursor.close();
        return contact;
    }

    /**
     * Reads the contact id from the given URI and rebuilds a Contacts URI from that id before
     * opening the photo stream. It does not use the given URI directly for the photo. contactPhoto
     * stays null when the cursor has no row.
     */
    public static Bitmap readContactPhoto(Context context, Uri contactUrl) {
        Cursor cursor = PrivacyProxyResolver.Proxy.query(context.getContentResolver(), contactUrl, null, null, null, null);
        Bitmap contactPhoto = null;
        if (cursor != null && cursor.moveToFirst()) {
            long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
            Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            InputStream is = ContactsContract.Contacts.openContactPhotoInputStream(context.getContentResolver(), contactUri);
            contactPhoto = BitmapFactory.decodeStream(is);
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (cursor != null && !cursor.isClosed()) cursor.close();
        return contactPhoto;
    }

    /**
     * A mutable pair of name and number. listContacts fills number with the normalized number, and
     * ContactLoadTask fills it with the "+"-prefixed form.
     */
    public static class ContactEntry {
        public String name;
        public String number;

        public ContactEntry(String name, String number) {
            this.name = name;
            this.number = number;
        }
    }

    /**
     * success is true exactly when contacts is non-null, so an empty but non-null list still
     * counts as success.
     */
    public interface ContactsCallback {
        void onResult(List<ContactEntry> contacts, boolean success);
    }

    // 依次按各地区解析号码，首个有效的解析结果以号码自身的国家代码为拨号前缀
    public static class ContactLoadTask extends AsyncTask<Context, Void, List<ContactEntry>> {

        /**
         * Regions are tried in array order as the default region when parsing. A number without a
         * leading "+" is read first as a CN national number, and the next region is tried only if
         * that parse is invalid or throws. A number that already starts with "+44" parses the same
         * under any region, so the first attempt keeps country code 44.
         */
        public String[] regionCodes = new String[]{"CN","US","JP","CA","AU","GB","SG","KR", "FR", "IT"};
        public String[] dialingCodes = new String[]{"+86","+1","+81","+1","+61","+44","+65","+82", "+33", "+39"};
        /**
         * May be null; onPostExecute checks it before calling.
         */
        public ContactsCallback callback;

        public ContactLoadTask(ContactsCallback callback) {
            this.callback = callback;
        }

        /**
         * Runs off the main thread, and params[0] must be a Context. A number that is valid under
         * none of the regions is dropped without output, while a parse exception only prints to
         * stderr and moves on to the next region. The result is null when listContacts returned
         * null; otherwise it is a list that may be empty.
         */
        @Override
        public List<ContactEntry> doInBackground(Context... params) {
            List<ContactEntry> contacts = listContacts(params[0]);
            List<ContactEntry> ret = new ArrayList<>();
            if (contacts == null) return null;
            final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            for (int i = 0; i < contacts.size(); i++) {
                ContactEntry contactEntry = contacts.get(i);
                for (int j = 0; j < regionCodes.length; j++) {
                    try {
                        Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(contactEntry.number, regionCodes[j]);
                        boolean checkResult = phoneUtil.isValidNumber(phoneNumber);
                        if (checkResult) {
                            // Example: a valid parse with country code 44 and national number N is
                            // rebuilt as "+44N", whatever region produced it.
                            long telNum = phoneNumber.getNationalNumber();
                            String dialingCode = "+" + phoneNumber.getCountryCode();
                            String telNumDialingCode = String.format("%s%d", dialingCode, telNum);
                            ret.add(new ContactEntry(contactEntry.name, telNumDialingCode));
                            // Stops at the first valid region, so each input entry produces at
                            // most one output entry.
                            break;
                        }
                    } catch (NumberParseException e) {
                        System.err.println("NumberParseException was thrown: " + e.toString());
                    }
                }
            }

            return ret;
        }

        /**
         * Runs on the main thread after doInBackground returns its value.
         */
        @Override
        public void onPostExecute(List<ContactEntry> contacts) {
            if (callback!=null) callback.onResult(contacts, contacts!=null);
        }
    }

    /**
     * Selects Phone rows whose CONTACT_ID equals the given id; because the id is a long, the
     * selection text holds only digits. Each non-empty DATA1 value is passed through
     * normalizePhoneNumber, and a value that normalizes to empty is skipped. The returned list is
     * never null.
     */
    public static List<String> listPhoneNumbers(Context context, long contactId) {
        List<String> phoneNumbers = new ArrayList<>();
        Cursor phones = PrivacyProxyResolver.Proxy.query(context.getContentResolver()
                , ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null
                ,ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
        // Checking for null inside the loop condition lets a null cursor skip the loop and return
        // the empty list.
        while (phones != null && phones.moveToNext()) {
            String number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA1));
            if (StringUtils.isNotEmpty(number)) {
                String pnumber = StringUtils.normalizePhoneNumber(number);
                if (!StringUtils.isNotEmpty(pnumber)) continue;

                phoneNumbers.add(pnumber);
            }
        }
        if (phones != null && !phones.isClosed()) phones.close();

        return phoneNumbers;
    }

    /**
     * The chosen contact's URI comes back in the activity's result for requestCode. That URI is
     * what readContact and readContactPhoto take.
     */
    public static void pickContact(Activity activity, int requestCode) {
        Intent intentContact = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        activity.startActivityForResult(intentContact, requestCode);
    }

}
