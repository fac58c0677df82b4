/*
 * Builds the 11-character app hash from the app's package name and signing signatures.
 * getAppSignatures reads the signatures from the package manager and turns each one into a code
 * with hash. Any failure is logged and ends the loop.
 */
package com.solvatia.driver24.factory.utils;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The app hash that the SMS Retriever needs at the end of an OTP SMS: the first 9 bytes of
 * SHA-256 over "package signature", in Base64, 11 characters.
 */
public class AppSignatureHelper extends ContextWrapper {

    public AppSignatureHelper(Context context) {
        super(context);
    }

    public ArrayList<String> getAppSignatures() {
        ArrayList<String> appCodes = new ArrayList<>();
        try {
            String packageName = getPackageName();
            Signature[] signatures = getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            // With no signatures, the list comes back empty.
            if (signatures == null) return appCodes;
            for (Signature signature : signatures) {
                appCodes.add(hash(packageName, signature.toCharsString()));
            }
        } catch (Exception e) {
            // Codes made before the failure are still returned.
            e.printStackTrace();
        }
        return appCodes;
    }

    private static String hash(String packageName, String signature) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update((packageName + " " + signature).getBytes(StandardCharsets.UTF_8));
        // SHA-256 gives 32 bytes. The first 9 bytes are 72 bits, which is exactly 12 Base64
        // characters, and the next line keeps the first 11.
        byte[] hashed = Arrays.copyOfRange(digest.digest(), 0, 9);
        return Base64.encodeToString(hashed, Base64.NO_PADDING | Base64.NO_WRAP).substring(0, 11);
    }
}
