/*
 * Keeps one JSON record per session in a private SharedPreferences file, keyed by the upper-cased
 * login name. The single instance is created on first use; getSessions parses every stored value,
 * sorts them and converts each to a Session, while saveSessions writes all the given sessions in
 * one commit.
 */
package com.misaza.global.session;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's own copy of the saved sessions: one record a login name, newest first when read.
 */
public class SessionDatabase {
    private static SessionDatabase instance;
    private final SharedPreferences prefs;

    private SessionDatabase(Context context) {
        // The application context is kept, so the singleton never holds on to an activity.
        prefs = context.getApplicationContext().getSharedPreferences("hgsdk_sessions", Context.MODE_PRIVATE);
    }

    public static synchronized SessionDatabase getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; later contexts are ignored.
            instance = new SessionDatabase(context);
        }
        return instance;
    }

    public List<Session> getSessions() {
        List<SessionRecord> records = new ArrayList<>();
        for (Object value : prefs.getAll().values()) {
            try {
                // A value that is not valid JSON is skipped and printed, so one bad entry does not
                // hide the others.
                records.add(new SessionRecord(new JSONObject(String.valueOf(value))));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        SessionRecord[] items = records.toArray(new SessionRecord[0]);
        Arrays.sort(items);
        List<Session> sessions = new ArrayList<>();
        for (SessionRecord item : items) {
            sessions.add(item.toSession());
        }
        return sessions;
    }

    public void saveSessions(List<Session> sessions) {
        SharedPreferences.Editor editor = prefs.edit();
        for (Session session : sessions) {
            SessionRecord record = new SessionRecord(session);
            // Same login name in another letter case overwrites the same key; sessions absent from
            // the list are left stored.
            editor.putString(record.getUpperLoginName(), record.toJsonString());
        }
        editor.commit();
    }
}
