/*
 * Maps a colour profile name to a numeric id and back, and loads the bytes of the one known
 * profile from a raw app resource. Only "sRGB" maps to id 1; any other name, null included, gives
 * 0, and getProfileName gives "" for any id but 1.
 */
package app.metadata;

import android.content.Context;

import app.exception.ErrnoException2;

import cook.myphoto.editor.R;

import java.io.IOException;
import java.io.InputStream;

import lib.io.LIoUtil;

public class ColorProfiles {

    public static byte[] loadProfile(Context context, int profileId) {
        // Any id other than 1 returns null without touching resources.
        if (profileId == 1) {
            return readRawResource(context, R.raw.srgb2014);
        } else {
            return null;
        }
    }

    private static byte[] readRawResource(Context context, int resId) {
        InputStream input = null;
        try {
            input = context.getResources().openRawResource(resId);
            return LIoUtil.readByteArrayAll(input);
        } catch (ErrnoException2 e) {
            // An ErrnoException2 from reading gives null, the same result as an unknown id; the
            // finally block still closes the stream.
            return null;
        } finally {
            if(input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static int getProfileId(String name) {
        if (name == null) {
            return 0;
        } else if ("sRGB".equals(name)) {
            return 1;
        } else {
            return 0;
        }
    }

    public static String getProfileName(int id) {
        if (id == 1) {
            return "sRGB";
        } else {
            return "";
        }
    }

}
