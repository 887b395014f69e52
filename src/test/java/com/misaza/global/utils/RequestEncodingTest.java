/*
 * Checks the request encoding against its own reimplementation of the decoding. Encoded params
 * must be URL-safe Base64 of the JSON, with four character swaps undone first when the text is
 * long, and plain Base64 when it is short. The sign must be the MD5 of the key=value pairs sorted
 * by key and joined with &, then & and the secret.
 */
package com.misaza.global.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The request encoding that the SDK server reads: data (ParamEncoder) and its signature (SignUtils). */
@RunWith(RobolectricTestRunner.class)
public class RequestEncodingTest {

    /**
     * Swaps four fixed index pairs: 1 with 33, 10 with 42, 18 with 50, and 19 with 51. No two
     * pairs share an index and each swap is its own inverse, so this undoes a scrambling made of
     * the same swaps. The input needs at least 52 characters or the array access throws.
     */
    private static String unscramble(String encoded) {
        char[] chars = encoded.toCharArray();
        int[] pairs = {1, 33, 10, 42, 18, 50, 19, 51};
        for (int i = 0; i < pairs.length; i += 2) {
            char c = chars[pairs[i]];
            chars[pairs[i]] = chars[pairs[i + 1]];
            chars[pairs[i + 1]] = c;
        }
        return new String(chars);
    }

    @Test
    public void longDataIsUrlSafeBase64WithItsFixedPairsSwapped() throws Exception {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("suid", "guest-0001");
        params.put("userType", 3);
        params.put("pk", "com.zenretro.gplay.epicsummoner.idlelegends");
        String data = ParamEncoder.encodeParams(params);

        String plain = Base64.getUrlEncoder().withoutPadding()
                .encodeToString(new JSONObject(params).toString().getBytes(StandardCharsets.UTF_8));
        // The encoded data must not equal the plain Base64 of the same JSON, so the long case
        // really was scrambled.
        assertNotEquals(plain, data);
        JSONObject decoded = new JSONObject(new String(Base64.getUrlDecoder().decode(unscramble(data)), StandardCharsets.UTF_8));
        assertEquals("guest-0001", decoded.getString("suid"));
        assertEquals(3, decoded.getInt("userType"));
        assertEquals("com.zenretro.gplay.epicsummoner.idlelegends", decoded.getString("pk"));
    }

    @Test
    public void shortDataIsLeftUnscrambled() throws Exception {
        // {"a":"b"} is 9 bytes, which is 12 Base64 characters, far below index 51. The data is
        // expected to decode directly, with no swaps to undo.
        Map<String, Object> params = new HashMap<>();
        params.put("a", "b");
        String data = ParamEncoder.encodeParams(params);
        assertEquals("{\"a\":\"b\"}", new String(Base64.getUrlDecoder().decode(data), StandardCharsets.UTF_8));
    }

    @Test
    public void signIsMd5OfSortedPairsAndKeyLeavingOutSignAndNulls() {
        Map<String, Object> params = new HashMap<>();
        params.put("timestamp", "1700000000");
        params.put("pcode", "P1");
        params.put("data", "xyz");
        params.put("sign", "old");
        // Keys sorted as data, pcode, timestamp; the "sign" entry is left out of its own input.
        String expected = HashUtil.md5("data=xyz&pcode=P1&timestamp=1700000000&secret");
        assertEquals(expected, SignUtils.buildSign("secret", params));
        // signParams takes alternating keys and values. The "extra" pair has a null value and must
        // be dropped, so it yields the same sign.
        assertEquals(expected, SignUtils.signParams("secret",
                "pcode", "P1", "data", "xyz", "timestamp", "1700000000", "extra", null));
    }
}
