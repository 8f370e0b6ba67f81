package com.brataren.pubbenefit.cmmon.cache;

import com.brataren.pubbenefit.approot.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Keeps the account JSON in a file of the app's private files folder.
 */
public class FileCache {

    private static final String ACCOUNT_FILE = "account.json";

    private static File accountFile() {
        return new File(MyApplication.getAppContext().getFilesDir(), ACCOUNT_FILE);
    }

    public static void saveAccount(String json) {
        try (OutputStream out = new FileOutputStream(accountFile())) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return the saved JSON, or null when none was saved
     */
    public static String loadAccount() {
        File file = accountFile();
        if (!file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
