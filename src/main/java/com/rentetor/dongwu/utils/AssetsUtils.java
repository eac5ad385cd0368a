/*
 * Reads a whole asset file into a String and returns null if opening or reading it throws an
 * IOException.
 */
package com.rentetor.dongwu.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {

    public static String readStringFromJson(Context context,String fileName){
        String json = null;
        try {
            AssetManager assetManager = context.getAssets();
            InputStream inputStream = assetManager.open(fileName);
            // The buffer is sized from available(), and the whole asset is expected to arrive in
            // the one read call.
            int size = inputStream.available();
            byte[] buffer =new byte[size];
            inputStream.read(buffer);
            // Bytes are decoded with the platform's default charset.
            json =new String(buffer);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return json;
    }
}
