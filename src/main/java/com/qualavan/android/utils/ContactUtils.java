/*
 * Reads the device's contacts through the ContentResolver. It can open the system contact picker,
 * turn a picked contact Uri into a name with one phone number or into a photo, and list every
 * name/number pair on the device. parseContactAndNumber and getAllMobileContacts both get their
 * numbers from queryPhoneWithContactId. GetContactAsyncTask calls getAllMobileContacts off the
 * main thread, rewrites each number in +<country code><national number> form with libphonenumber,
 * and hands the result to a GetContactCallBack. Each query method closes its own cursor before it
 * returns.
 */
package com.qualavan.android.utils;

import android.app.Activity;
import android.content.ContentResolver;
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

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class ContactUtils {

    /**
     * 根据联系人Uri获取姓名和一个手机号
     *
     * @param context
     * @param contactUri
     * @return
     */
    public static String[] parseContactAndNumber(Context context, Uri contactUri) {

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(contactUri, null, null, null, null);

        // Index 0 holds the display name and index 1 the first phone number. Both stay null if the
        // cursor is null or empty, and index 1 stays null when the contact has no number.
        String[] nameAndMobile = new String[2];

        if (cursor != null && cursor.moveToFirst()) {
            nameAndMobile[0] = cursor.getString(cursor.getColumnIndex
                    (ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            // HAS_PHONE_NUMBER is read as text, and the phone table is queried only when it equals
            // exactly "1".
            String hasMobile = cursor.getString(cursor.getColumnIndex
                    (ContactsContract.Contacts.HAS_PHONE_NUMBER));
            // This row's _ID is used as the contact id for the separate phone-table query.
            long contactId = cursor.getLong(cursor.getColumnIndex
                    (ContactsContract.CommonDataKinds.Phone._ID));

            // 判断该联系人是否有电话号码
            if (hasMobile.equals("1")) {
                List<String> numbers = queryPhoneWithContactId(context, contactId);
                if (!numbers.isEmpty()) {
                    // Only the first number is kept, in the order the phone cursor returned it;
                    // any other numbers are ignored.
                    nameAndMobile[1] = numbers.get(0);
                }
            }

        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return nameAndMobile;

    }

    /**
     * 根据联系人Id获取所对应的电话号码
     *
     * @param context
     * @param contactId
     * @return
     */

    public static List<String> queryPhoneWithContactId(Context context, long contactId) {
        // The result is never null; it is empty when the cursor is null or has no rows.
        List<String> mobiles = new ArrayList<>();

        // The selection is built by concatenating the long id, so it needs no quoting or selection
        // arguments, e.g. "contact_id=42".
        ContentResolver phones = context.getContentResolver();
        // 使用CommonDataKinds.Phone.CONTENT_URI时，不需要再写"ContactsContract.Data.
        // CONTENT_URI"，即只有如下一行代码；
        Cursor phone = phones.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);

        // 遍历所有所属contact_id的数据
        while (phone != null && phone.moveToNext()) {
            String phoneNumber = phone.getString(phone.getColumnIndex(ContactsContract
                    .CommonDataKinds.Phone.NUMBER));

            // The check runs before and after StringUtils.removeSpace, so a number whose result is
            // empty is not added. Duplicate numbers are kept as separate entries.
            if (StringUtils.isNotEmpty(phoneNumber)) {
                phoneNumber = StringUtils.removeSpace(phoneNumber);

                if (StringUtils.isNotEmpty(phoneNumber)) {
                    mobiles.add(phoneNumber);
                }
            }

        }
        if (phone != null && !phone.isClosed()) {
            phone.close();
        }

        return mobiles;
    }

    /**
     * 根据联系人Uri获取该联系人的头像
     *
     * @param context
     * @param contactUri
     * @return
     */
    public static Bitmap parseContactAvatar(Context context, Uri contactUri) {

        ContentResolver contentResolver = context.getContentResolver();
        Cursor cursor = contentResolver.query(contactUri, null, null, null, null);

        Bitmap photo = null;
        if (cursor != null && cursor.moveToFirst()) {
            // The picked row's _ID is turned into a Contacts content Uri, which is what
            // openContactPhotoInputStream expects.
            long contactId = cursor.getLong(cursor.getColumnIndex
                    (ContactsContract.CommonDataKinds.Phone._ID));
            Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            InputStream input = ContactsContract.Contacts.openContactPhotoInputStream
                    (context.getContentResolver(), uri);

            // openContactPhotoInputStream gives null when the contact has no photo. In that case
            // photo stays null and no stream needs closing.
            photo = BitmapFactory.decodeStream(input);

            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return photo;
    }

    /**
     * 获取本地所有的联系方式
     *
     * @param ctx 上下文
     * @return 所有联系方式，没有时返回null
     **/
    public static List<MobileContactBean> getAllMobileContacts(Context ctx) {

        // One bean is added per phone number, so a contact with three numbers gives three beans
        // with the same name, and a contact with no numbers gives none.
        List<MobileContactBean> contacts = new ArrayList<>();

        ContentResolver cr = ctx.getContentResolver();
        Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            // The loop walks from the first row until the cursor moves past the last one. The
            // getCount check above skips an empty cursor.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                long ContactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String Name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts
                        .DISPLAY_NAME));
                List<String> mobiles = queryPhoneWithContactId(ctx, ContactId);
                for (int i = 0; i < mobiles.size(); i++) {
                    contacts.add(new MobileContactBean(Name, mobiles.get(i)));
                }
            }
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }

        // An empty result becomes null rather than an empty list. GetContactAsyncTask treats this
        // null as failure.
        return contacts.size() == 0 ? null : contacts;
    }

    public static class MobileContactBean {
        public String name;
        public String mobile;

        public MobileContactBean(String name, String mobile) {
            this.name = name;
            this.mobile = mobile;
        }

    }

    /**
     * success is true exactly when contacts is non-null, as onPostExecute sets it.
     */
    public interface GetContactCallBack {
        void onResult(List<MobileContactBean> contacts, boolean success);
    }

    //对手机号进行解析
    public static class GetContactAsyncTask extends AsyncTask<Context, Void, List<MobileContactBean>> {
        private GetContactCallBack callBack;

        /**
         * Region codes are tried in this order as the default region when parsing each number.
         */
        private String[] mCountryCodeName = {"CN", "US", "JP", "CA", "AU", "GB", "SG", "KR", "FR", "IT"};
        private String[] mCountryCode = {"+86", "+1", "+81", "+1", "+61", "+44", "+65", "+82", "+33", "+39"};

        public GetContactAsyncTask(GetContactCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        protected List<MobileContactBean> doInBackground(Context... params) {
            // params[0] is the Context to query. A null list (no contacts with numbers) is passed
            // through as null, which reports failure.
            List<MobileContactBean> contacts = ContactUtils.getAllMobileContacts(params[0]);
            List<MobileContactBean> mobiles = new ArrayList<>();

            if (contacts == null) {
                return null;
            }

            //创建PhoneNumberUtil
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

            for (int i = 0; i < contacts.size(); i++) {
                MobileContactBean contact = contacts.get(i);//保存源数据 有可能不符合后台格式 ，全部通过解析 达标
                // Regions are tried in turn, and the first one that yields a valid number wins and
                // stops the loop. A number written with a leading "+" carries its own country
                // code, so the default region matters only for numbers without one. Numbers that
                // are invalid or fail to parse for all ten regions are dropped, so the output can
                // be shorter than the input.
                for (int j = 0; j < mCountryCodeName.length; j++) {
                    try {
                        Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(contact.mobile, mCountryCodeName[j]);
                        // The prefix comes from the country code of the parsed number. For
                        // example, CN with national number 13800138000 gives
                        // "+8613800138000", and US with 2025550123 gives "+12025550123".
                        if (phoneUtil.isValidNumber(phoneNumber)) {
                            //加上国家代号
                            mobiles.add(new MobileContactBean(contact.name, String.format("+%d%d", phoneNumber.getCountryCode(), phoneNumber.getNationalNumber())));
                            break;
                        }


                    } catch (NumberParseException e) {
                        // A parse failure for one region is only logged, and the next region is
                        // tried.
                        System.err.println("NumberParseException was thrown: " + e.toString());
                    }
                }

            }
            return mobiles;
        }

        @Override
        protected void onPostExecute(List<MobileContactBean> mobileContactBeen) {
            if (callBack != null) {
                // An empty list, where every number was dropped, still counts as success because
                // only null is treated as failure.
                callBack.onResult(mobileContactBeen, mobileContactBeen != null);
            }

        }
    }

    /**
     * 跳转到联系人选择
     */
    public static void requestContactForResult(Activity context, int CODE) {
        // The picked contact's Uri comes back to the activity's result handler under CODE. That
        // Uri is the kind parseContactAndNumber and parseContactAvatar take.
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
        context.startActivityForResult(intent, CODE);
    }

}
