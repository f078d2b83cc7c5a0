/*
 * Signs a product id with a freshly generated RSA key pair using SHA256withRSA. It then checks
 * that CipherUtil.doCheck accepts the signature only with the same data, a real signature and the
 * matching Base64 public key.
 */
package com.gardazo.main.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class CipherUtilTest {
    @Test
    public void verifiesOnlyAMatchingSignature() throws Exception {
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(pair.getPrivate());
        signer.update("com.example.coins60".getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps both Base64 strings on one line; the key is the public key's standard
        // X.509 encoding.
        String sign = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.NO_WRAP);

        assertTrue(CipherUtil.doCheck("com.example.coins60", sign, key));
        // The same signature over different data must fail.
        assertFalse(CipherUtil.doCheck("com.example.noads", sign, key));
        // A garbage signature must give false, not throw.
        assertFalse(CipherUtil.doCheck("com.example.coins60", "not a signature", key));
        // the shipped key is empty, so every purchase is refused
        assertFalse(CipherUtil.doCheck("com.example.coins60", sign, CipherUtil.getPublicKey()));
    }
}
