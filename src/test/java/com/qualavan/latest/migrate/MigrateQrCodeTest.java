/*
 * Round-trips a payload through encodeToString and decode, then checks validate against an
 * expected user id, version code and current time, and that the key and nonce bytes come back
 * intact. The second test puts one payload through each refusal in turn and checks that text which
 * is no code decodes to null. Where only the id, version code or port is meant to differ, it fixes
 * the time at 0.
 */
package com.qualavan.latest.migrate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The QR code that the old phone shows and the new phone scans to move the data across. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MigrateQrCodeTest {

    private static final byte[] KEY = {1, 2, 3, 4};
    private static final byte[] NONCE = {9, 8, 7};

    /**
     * Only the user id and port vary between payloads; every one carries version code 7, which the
     * validate calls below compare against.
     */
    private static MigrateQrPayload payload(long userId, int port) {
        return MigrateQrCode.INSTANCE.buildPayload("phone", userId, "127.0.0.1", port, KEY, NONCE, "1.0", 7);
    }

    @Test
    public void scannedPayloadValidatesAndCarriesTheKeys() {
        MigrateQrCode qr = MigrateQrCode.INSTANCE;
        MigrateQrPayload scanned = qr.decode(qr.encodeToString(payload(42, 48850)));
        // Validated against the wall clock right after building, so the code must not expire
        // within that moment.
        assertEquals(MigrateQrValidation.Ok.INSTANCE, qr.validate(scanned, 42, 7, System.currentTimeMillis()));
        assertArrayEquals(KEY, qr.decodePubKey(scanned));
        assertArrayEquals(NONCE, qr.decodeNonce(scanned));
    }

    @Test
    public void validationRefusesExpiredForeignAndMismatchedCodes() {
        MigrateQrCode qr = MigrateQrCode.INSTANCE;
        MigrateQrPayload p = payload(42, 48850);
        // The expiry bound is inclusive: at exactly getExpiresAt the code is Ok, and one
        // millisecond later it is Expired.
        assertEquals(MigrateQrValidation.Ok.INSTANCE, qr.validate(p, 42, 7, p.getExpiresAt()));
        assertEquals(MigrateQrValidation.Expired.INSTANCE, qr.validate(p, 42, 7, p.getExpiresAt() + 1));
        // Time 0 lies before the expiry, so each refusal here comes from the id or version code
        // alone: 43 against 42, then 8 against 7.
        assertEquals(MigrateQrValidation.UidMismatch.INSTANCE, qr.validate(p, 43, 7, 0));
        assertEquals(MigrateQrValidation.VersionCodeMismatch.INSTANCE, qr.validate(p, 42, 8, 0));
        // Port 80 is refused while 48850 passes; the refusal is a Malformed value that compares
        // equal by its reason text.
        assertEquals(new MigrateQrValidation.Malformed("port out of range"),
                qr.validate(payload(42, 80), 42, 7, 0));
        // Text that is no migration code decodes to null rather than throwing.
        assertNull(qr.decode("not a migration code"));
    }
}
