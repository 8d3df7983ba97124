package app.otp;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.math.BigInteger;

import codec.StringDecoder;
import crypto.KeyDerivation;
import crypto.OtpGenerator;
import crypto.OtpSettings;

public class OtpKeyLoader {
    public static Context appContext;
    private static StringDecoder b64 = new StringDecoder();

    public static boolean isReady() {
        return (appContext != null) ? true : false;
    }

    public static String fetchOtp(String bAccount) {
        if (appContext == null) return null;
        Uri uri = Uri.parse("content://com.symevel.security.KeyProvider/otp");
        ContentResolver cr = appContext.getContentResolver();
        String sAccount = bAccount;
        String selection = "cltcode = ?";
        String[] selectionArgs = new String[]{sAccount};
        String sortOrder = null;
        String otp = null;
        int id;
        String secret;
        String rnd;
        int available;

        try {
            Cursor c = cr.query(uri, null, selection, selectionArgs, sortOrder);
            if (c != null) {
                if (c.moveToFirst()) {
                    id = c.getInt(c.getColumnIndex("keyid"));
                    secret = c.getString(c.getColumnIndex("secret"));
                    rnd = c.getString(c.getColumnIndex("uuid"));
                    available = c.getInt(c.getColumnIndex("available"));
                    if (available > 0) {
                        byte[] key = b64.decode(secret);
                        byte[] rand = KeyDerivation.toBytes(rnd);
                        // counter of elapsed time steps
                        long ts = System.currentTimeMillis() / 1000;
                        ts /= OtpSettings.timeStep;
                        otp = OtpGenerator.generate(KeyDerivation.derive(key, rand, OtpSettings.derivationParam), BigInteger.valueOf(ts).toByteArray());
                        Log.d("KeyLoader otp", "cltcode " + sAccount + " id " + id);
                    }
                }
                c.close();
            }
        } catch (Exception e) {
            Log.d("KeyLoader", Log.getStackTraceString(e));
        }
        return otp;
    }

    public void setup(Context context) {
        Log.d("KeyLoader", "setup");
        appContext = context;
    }
}
