/*
 * Loads interest lists with Gson from two places: the bundled asset holds every choice, and a
 * private app file holds the user's picks, which saveInterest writes back. Both reads go through
 * readInterests, which also fills each interest's transient icon resource id, because that id is
 * not stored in the JSON. Read and write failures become IllegalStateException, except that a
 * missing saved file means nothing was picked yet.
 */
package com.torvino.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvino.model.Interest;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * The interests the user can pick (the asset interests.json) and the picked ones, kept in the file
 * SplashActivity checks for.
 */
public class InterestHelper {
    public static final String INTEREST_FILE = "interest_file.json";
    private static final String INTEREST_LIST_FILE = "interests.json";

    public static List<Interest> getInterestList(Context context) {
        try {
            return readInterests(context, context.getAssets().open(INTEREST_LIST_FILE));
        } catch (IOException e) {
            throw new IllegalStateException("Can't read " + INTEREST_LIST_FILE, e);
        }
    }

    public static void saveInterest(Context context, List<Interest> interests) {
        // MODE_PRIVATE overwrites any earlier file, so each save replaces the whole set of picks
        // rather than adding to it.
        try (Writer writer = new OutputStreamWriter(context.openFileOutput(INTEREST_FILE, Context.MODE_PRIVATE), "UTF-8")) {
            new Gson().toJson(interests, writer);
        } catch (IOException e) {
            throw new IllegalStateException("Can't write " + INTEREST_FILE, e);
        }
    }

    /**
     * The picked interests, or an empty list when none were saved.
     */
    public static List<Interest> getInterestFromStorage(Context context) {
        try {
            return readInterests(context, context.openFileInput(INTEREST_FILE));
        } catch (FileNotFoundException e) {
            return new ArrayList<>();
        } catch (IOException e) {
            throw new IllegalStateException("Can't read " + INTEREST_FILE, e);
        }
    }

    private static List<Interest> readInterests(Context context, InputStream in) throws IOException {
        try (Reader reader = new InputStreamReader(in, "UTF-8")) {
            List<Interest> interests = new Gson().fromJson(reader, new TypeToken<ArrayList<Interest>>() {}.getType());
            for (Interest interest : interests) {
                // getIdentifier returns 0 when no drawable has the icon's name, so such an
                // interest keeps an icon id of 0.
                interest.setIconResId(context.getResources().getIdentifier(interest.getIcon(), "drawable", context.getPackageName()));
            }
            return interests;
        }
    }
}
