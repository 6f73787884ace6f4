package app.ixlator.superservervpn;

import android.util.Base64;

/**
 * Both methods only Base64-encode or decode with the platform default charset, so
 * decrypt(encrypt(s)) returns s.
 */
public class EncryptData {

    //Method to encode Your Value as Base64...
    public String encrypt(String str) {

        //encode the string into bytes using the default charset
        byte[] dataBytes = str.getBytes();

        //get the base 64 encoded string
        String base64data = Base64.encodeToString(dataBytes, Base64.DEFAULT);
        // Base64.DEFAULT output wraps long lines and ends with a newline.
        return base64data;
    }
    //Method to decode Your Base64 Value...
    public String decrypt(String str) {

        //creating a string from decoded bytes
        return new String(Base64.decode(str, Base64.DEFAULT));
    }

}
