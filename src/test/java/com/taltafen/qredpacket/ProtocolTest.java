/*
 * Checks the request encoding: httpencrypt wraps the base64 of the JSON in an AES layer that
 * httpdecrypt removes to give back that base64, and Md5 returns 32- and 16-character hex digests.
 */
package com.taltafen.qredpacket;

import com.taltafen.qredpacket.http.EncryptUtil;
import com.taltafen.qredpacket.util.Md5;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/** The request protocol: AES parameters and the MD5 sign. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    @Test
    public void parametersSurviveTheRoundTripAndTheSignIsMd5() throws Exception {
        String json = "{\"phone\":\"13800000001\",\"pwd\":\"口令\"}";
        String sealed = EncryptUtil.httpencrypt(json);
        assertNotEquals(json, sealed);
        // the server sees base64 of the JSON inside the AES layer
        String base64 = EncryptUtil.httpdecrypt(sealed);
        assertEquals(json, new String(android.util.Base64.decode(base64, android.util.Base64.DEFAULT), "UTF-8"));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5.getMD532("abc"));
        // The 16-character form is the middle of the 32-character digest, characters 8 through 23.
        assertEquals("3cd24fb0d6963f7d", Md5.getMD516("abc"));
    }
}
