/*
 * Drives MessageService as the car would. setUp registers PhoneProvider under the sms, mms-sms and
 * contacts authorities, adds two contacts and binds the service; each test then sends an sms
 * request through Car and reads the reply. The await helpers run the main looper between checks,
 * so work the service posts there can finish, and they poll up to 500 times with 10 ms pauses.
 * Database replies carry a Base64 SQLite file that replyDb writes to the cache directory and
 * opens. Icon replies carry Base64 PNGs, which are decoded back to bitmaps so their width can be
 * checked. Several tests send five or ten requests before reading any reply, to show that answers
 * to requests close together don't get mixed up.
 */
package com.neusoft.ssp.message;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.util.Base64;

import com.neusoft.hclink.aoa.Car;
import com.neusoft.ssp.protocol.Handle;
import com.neusoft.ssp.protocol.SSPProtocol;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;

@RunWith(RobolectricTestRunner.class)
public class MessageServiceTest {

    /**
     * The Robolectric application, used for its content resolver, its broadcasts and its cache
     * directory.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // One provider instance per authority, so the service's queries on sms, mms-sms and
        // contacts each resolve to a provider.
        Robolectric.buildContentProvider(PhoneProvider.class).create("sms");
        Robolectric.buildContentProvider(PhoneProvider.class).create("mms-sms");
        Robolectric.buildContentProvider(PhoneProvider.class).create("com.android.contacts");
        // 张三's number is stored with dashes and type 2, Phone.TYPE_MOBILE; later tests look up
        // 13800138000 and still expect the name 张三.
        contact(1, "张三", "zhang san", "138-0013-8000", "2");
        contact(2, "Li Lei", "Li Lei", "10086", "1");
        Robolectric.buildService(MessageService.class).create().bind();
    }

    @After
    public void tearDown() {
        // await scans every entry in Car.replies(), so Car is reset after each test to keep one
        // test's replies from satisfying another's wait.
        Car.reset();
    }

    /**
     * Inserts a raw contact with the given id, then a data row linked to it through
     * raw_contact_id; the phone mimetype marks that row as a number, with data1 holding the number
     * and data2 its type.
     */
    private void contact(int id, String name, String sortKey, String number, String type) {
        ContentValues raw = new ContentValues();
        raw.put("_id", id);
        raw.put("display_name", name);
        raw.put("sort_key", sortKey);
        app.getContentResolver().insert(Uri.parse("content://com.android.contacts/raw_contacts"), raw);
        ContentValues data = new ContentValues();
        data.put("raw_contact_id", id);
        data.put("mimetype", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
        data.put("data1", number);
        data.put("data2", type);
        app.getContentResolver().insert(Uri.parse("content://com.android.contacts/data"), data);
    }

    /** The car's first reply under funcId, running the main looper while waiting. */
    private static Car.Reply await(String funcId) throws InterruptedException {
        // A flow id of -1 accepts a reply from any flow.
        return await(funcId, -1);
    }

    /** The car's first reply under funcId and flowId (any flow for -1), running the main looper while waiting. */
    private static Car.Reply await(String funcId, int flowId) throws InterruptedException {
        // 500 rounds of idling the main looper and sleeping 10 ms, about 5 s plus idle time,
        // before the wait fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Car.Reply r : Car.replies()) {
                // Returns the first match in Car.replies(), so a test that repeats a funcId passes
                // the flow id to tell the replies apart.
                if (r.funcId.equals(funcId) && (flowId < 0 || r.flowId == flowId)) {
                    return r;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + funcId + " reply");
    }

    @Test
    public void aSendRequestSendsTheSmsAndTheSendStatusReachesTheCar() throws Exception {
        SSPProtocol protocol = SSPProtocol.getInstance();
        Handle numbers = protocol.sspDataNewArrayType();
        protocol.dataAddArrayType(numbers, protocol.sspDataNewBaseType("s", "13800138000"));
        // (vs) packs the array of numbers and the text; flow 5 must come back on both the
        // execution reply and the later send status.
        Car.request("sms", "SEND_MSG", 5, Car.encode("(vs)", numbers, "到了"));

        Car.Reply exe = await("SEND_MSG");
        assertEquals(5, exe.flowId);
        // One row: id "1", the number, the name 张三 found for it, then 0 and 1.
        assertEquals(asList(1, asList(asList("1", "13800138000", "张三", 0, 1))), exe.value(0));
        ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("13800138000", sent.getDestinationAddress());
        assertEquals("到了", sent.getText());

        Intent result = shadowOf(sent.getSentIntent()).getSavedIntent();
        // The sent intent is broadcast with RESULT_OK, the result code for a part that was sent,
        // and this is what produces MSG_SEND_STATUS.
        app.sendOrderedBroadcast(result, null, null, null, Activity.RESULT_OK, null, null);
        Car.Reply status = await("MSG_SEND_STATUS");
        assertEquals(5, status.flowId);
        // Status 0 and a key joining the number and the row id: 13800138000 and 1 give
        // 13800138000_1.
        assertEquals(asList(0, "13800138000_1"), status.value(0));
    }

    @Test
    public void aLongMessageGoesOutInPartsUnderTheIdOfItsOneRow() throws Exception {
        SSPProtocol protocol = SSPProtocol.getInstance();
        Handle numbers = protocol.sspDataNewArrayType();
        protocol.dataAddArrayType(numbers, protocol.sspDataNewBaseType("s", "10086"));
        StringBuilder text = new StringBuilder();
        // Fifteen blocks of ten digits, 150 characters in all.
        while (text.length() < 150) {
            text.append("0123456789");
        }
        Car.request("sms", "SEND_MSG", 7, Car.encode("(vs)", numbers, text.toString()));

        // value(0) holds a status and then the rows; there is one row, with id "1", even though
        // the text went out in several parts.
        List<?> exe = (List<?>) ((List<?>) await("SEND_MSG").value(0)).get(1);
        assertEquals("1", ((List<?>) exe.get(0)).get(0));
        // The last part sent is the text from index 136 on, the final 14 of the 150 characters.
        assertEquals(text.substring(136), shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }

    @Test
    public void aNewSendWithARepeatedNumberKeepsEachNumbersOwnUser() throws Exception {
        SSPProtocol protocol = SSPProtocol.getInstance();
        Handle users = protocol.sspDataNewArrayType();
        Handle numbers = protocol.sspDataNewArrayType();
        // u1 and u2 share 10086, so the reply keeps two rows, one for each distinct number, and
        // each row carries the user that came first for its number: u1, not u2.
        for (String[] un : new String[][] {{"u1", "10086"}, {"u2", "10086"}, {"u3", "13800138000"}}) {
            protocol.dataAddArrayType(users, protocol.sspDataNewBaseType("s", un[0]));
            protocol.dataAddArrayType(numbers, protocol.sspDataNewBaseType("s", un[1]));
        }
        Car.request("sms", "NEW_SEND_MSG", 8, Car.encode("(vvs)", users, numbers, "到了"));

        List<?> exe = (List<?>) ((List<?>) await("NEW_SEND_MSG").value(0)).get(1);
        assertEquals(2, exe.size());
        // Elements 1 and 2 of each row are the user and the number.
        assertEquals(asList("u1", "10086"), ((List<?>) exe.get(0)).subList(1, 3));
        assertEquals(asList("u3", "13800138000"), ((List<?>) exe.get(1)).subList(1, 3));
    }

    @Test
    public void anAddressListRequestIsAnsweredWithADatabaseOfThePhonesContacts() throws Exception {
        Car.request("sms", "ADDRESS_LIST", 6);

        Car.Reply reply = await("ADDRESS_LIST");
        List<?> value = (List<?>) reply.value(0);
        assertEquals(0, value.get(0));
        SQLiteDatabase db = replyDb(value, "car-contacts.db");
        // Joins each contact to its phone data by ID; ordering by Contact.ID puts 张三 first.
        Cursor c = db.rawQuery("select Name, Sort, SZM, GroupName, Number_Phone, Type from Contact"
                + " join Contact_Data on Contact.ID = Contact_Data.ID order by Contact.ID", null);
        assertEquals(2, c.getCount());
        c.moveToFirst();
        // For 张三, the sort key loses its space, SZM holds the initials ZS, the group is Z, the
        // number loses its dashes and type 2 reads 手机.
        assertEquals(asList("张三", "zhangsan", "ZS", "Z", "13800138000", "手机"), asList(c.getString(0),
                c.getString(1), c.getString(2), c.getString(3), c.getString(4), c.getString(5)));
        c.moveToNext();
        assertEquals(asList("Li Lei", "10086"), asList(c.getString(0), c.getString(4)));
        c.close();
        db.close();
    }

    @Test
    public void addressListRequestsCloseTogetherAreEachAnsweredWithTheWholeDatabase() throws Exception {
        // All five requests go out before any reply is read, and each must still receive the whole
        // two-contact database.
        for (int flow = 40; flow < 45; flow++) {
            Car.request("sms", "ADDRESS_LIST", flow);
        }
        for (int flow = 40; flow < 45; flow++) {
            List<?> value = (List<?>) await("ADDRESS_LIST", flow).value(0);
            assertEquals("flow " + flow, 0, value.get(0));
            // Each flow's database is written to its own file, so no reply's file replaces
            // another's.
            SQLiteDatabase db = replyDb(value, "car-contacts" + flow + ".db");
            Cursor c = db.rawQuery("select * from Contact join Contact_Data on Contact.ID = Contact_Data.ID", null);
            assertEquals("flow " + flow, 2, c.getCount());
            c.close();
            db.close();
        }
    }

    @Test
    public void aRecentMessageRequestIsAnsweredWithTheRecentMessagesDatabase() throws Exception {
        Car.request("sms", "RECENT_MSG", 30);
        // The first request runs with no messages stored, so its Message table exists but is
        // empty.
        List<?> value = (List<?>) await("RECENT_MSG", 30).value(0);
        assertEquals(0, value.get(0));
        SQLiteDatabase db = replyDb(value, "car-recent30.db");
        assertEquals(0, DatabaseUtils.queryNumEntries(db, "Message"));
        db.close();

        ContentValues sms = new ContentValues();
        sms.put("thread_id", 1);
        sms.put("address", "13800138000");
        sms.put("body", "到了");
        // GregorianCalendar months start at zero; the reply splits this timestamp into separate
        // Date and Time strings in local time.
        sms.put("date", new GregorianCalendar(2024, 0, 2, 15, 4, 5).getTimeInMillis());
        sms.put("type", 1);
        // The sender number belongs to 张三, so the reply shows that name rather than the number.
        app.getContentResolver().insert(Uri.parse("content://sms"), sms);
        Car.request("sms", "RECENT_MSG", 31);
        db = replyDb((List<?>) await("RECENT_MSG", 31).value(0), "car-recent31.db");
        Cursor c = db.rawQuery("select name, information, Date, Time from Message", null);
        c.moveToFirst();
        assertEquals(asList("张三", "到了", "2024-01-02", "15:04:05"),
                asList(c.getString(0), c.getString(1), c.getString(2), c.getString(3)));
        c.close();
        db.close();
    }

    @Test
    public void recentMessageRequestsCloseTogetherAreEachAnsweredWithAllTheMessages() throws Exception {
        for (int i = 0; i < 8; i++) {
            ContentValues sms = new ContentValues();
            // Eight messages alternate between two threads and two numbers, one second apart;
            // every one of the five replies must hold all 8.
            sms.put("thread_id", 1 + i % 2);
            sms.put("address", i % 2 == 0 ? "13800138000" : "10086");
            sms.put("body", "m" + i);
            sms.put("date", 1700000000000L + i * 1000);
            sms.put("type", 1);
            app.getContentResolver().insert(Uri.parse("content://sms"), sms);
        }
        for (int flow = 50; flow < 55; flow++) {
            Car.request("sms", "RECENT_MSG", flow);
        }
        for (int flow = 50; flow < 55; flow++) {
            List<?> value = (List<?>) await("RECENT_MSG", flow).value(0);
            assertEquals("flow " + flow, 0, value.get(0));
            SQLiteDatabase db = replyDb(value, "car-recent" + flow + ".db");
            assertEquals("flow " + flow, 8, DatabaseUtils.queryNumEntries(db, "Message"));
            db.close();
        }
    }

    /** The database whose Base64 the reply value carries second, opened read-only. */
    private SQLiteDatabase replyDb(List<?> value, String name) throws Exception {
        // Writes the decoded bytes to a cache file under the name given; each caller passes a
        // distinct name.
        File file = new File(app.getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(Base64.decode((String) value.get(1), Base64.DEFAULT));
        out.close();
        return SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
    }

    @Test
    public void singleIconRequestsCloseTogetherEachCarryTheirContactsPhoto() throws Exception {
        // Contact 1 gets a 30-pixel photo and contact 2 a 50-pixel one; even flows ask for contact
        // 1 and odd flows for contact 2, so flow 20 expects width 30 and flow 21 width 50.
        photo(1, 30);
        photo(2, 50);
        for (int flow = 20; flow < 30; flow++) {
            Car.request("sms", "CONTACT_ICON", flow, Car.encode("s", String.valueOf(1 + flow % 2)));
        }
        for (int flow = 20; flow < 30; flow++) {
            List<?> value = (List<?>) await("CONTACT_ICON", flow).value(0);
            // Each reply starts with status 0 and the contact id it asked for, so a crossed answer
            // shows up as a wrong id or a wrong width.
            assertEquals(asList(0, String.valueOf(1 + flow % 2)), value.subList(0, 2));
            byte[] png = Base64.decode((String) value.get(2), Base64.DEFAULT);
            Bitmap photo = BitmapFactory.decodeByteArray(png, 0, png.length);
            assertEquals("flow " + flow, flow % 2 == 0 ? 30 : 50, photo.getWidth());
        }
    }

    @Test
    public void anIconPageRequestIsAnsweredWithTheContactsPhotos() throws Exception {
        // The photos are 30 and 80 pixels wide, yet both come back 50 pixels wide in the page
        // reply.
        photo(1, 30);
        photo(2, 80);
        // Asks for page 1, an int packed with format i.
        Car.request("sms", "CONTACT_ICON_DATA", 32, Car.encode("i", 1));

        List<?> value = (List<?>) await("CONTACT_ICON_DATA", 32).value(0);
        // The first four values must be 0, 1, 1 and 2; the fifth is the list of icons, each
        // holding its contact id, 0 and a Base64 PNG.
        assertEquals(asList(0, 1, 1, 2), value.subList(0, 4));
        for (int i = 0; i < 2; i++) {
            List<?> icon = (List<?>) ((List<?>) value.get(4)).get(i);
            assertEquals(asList(String.valueOf(i + 1), 0), icon.subList(0, 2));
            byte[] png = Base64.decode((String) icon.get(2), Base64.DEFAULT);
            assertEquals(50, BitmapFactory.decodeByteArray(png, 0, png.length).getWidth());
        }
    }

    /** Gives the contact a one-colour square photo of the given size. */
    private void photo(int id, int size) {
        // A square red ARGB_8888 bitmap, stored losslessly as PNG in data15, the column where the
        // Photo mimetype keeps the image bytes.
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        ContentValues data = new ContentValues();
        data.put("raw_contact_id", id);
        data.put("mimetype", ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE);
        data.put("data15", png.toByteArray());
        app.getContentResolver().insert(Uri.parse("content://com.android.contacts/data"), data);
    }

    @Test
    public void anIncomingSmsIsPushedToTheCarWithTheSendersName() throws Exception {
        // SMS-DELIVER from +8613800138000, UCS-2 text "你好"
        byte[] pdu = hex("00040D91683108108300F000084210203040500004" + "4F60597D");
        // Sent with the pdus array and the 3gpp format, the extras an SMS_RECEIVED broadcast
        // carries.
        Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
        intent.putExtra("pdus", new Object[] {pdu});
        intent.putExtra("format", "3gpp");
        app.sendBroadcast(intent);

        Car.Reply push = await("RECEIVE_MSG");
        // A push that answers no request comes with flow id 0.
        assertEquals(0, push.flowId);
        List<?> value = (List<?>) push.value(0);
        // The sender is matched to 张三 even though the contact's number was stored with dashes and
        // without +86.
        assertEquals(asList("+8613800138000", "张三", "你好"), value.subList(0, 3));
        assertNotNull(value.get(3));
    }

    /**
     * Each pair of hex digits becomes one byte; with an odd length, the last digit is dropped.
     */
    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
