/*
 * Loads and saves the list of remembered logins. loadSessions uses the session database as the
 * main copy. When the database is empty, records are read from a Properties file on external
 * storage and copied into it. Otherwise the database list is written out to that file. Each file
 * entry is keyed by the upper-cased login name, and its value is the record's JSON encrypted by
 * CryptoUtil with that name as the key, so reading decrypts each value with its own key. The
 * current account is added if it is not already in the list.
 */
package com.misaza.global.session;

import android.content.Context;
import android.os.Environment;
import android.util.Pair;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONObject;

public class SessionStore {
  /**
   * context is not used, and the path is fixed under the external storage root.
   */
  private static File getSessionFile(Context context) {
    File dir =
        new File(Environment.getExternalStorageDirectory(),
            "/zzsdk/data/code/zz");
    return new File(dir, "ZM" + ".DAT" + ".");
  }

  private static List<SessionRecord> parseRecords(HashMap<String, String> map) {
    ArrayList<SessionRecord> rets = new ArrayList<SessionRecord>();

    Iterator<Map.Entry<String, String>> iter = map.entrySet().iterator();
    while (iter.hasNext()) {
      Map.Entry<String, String> entry = iter.next();
      try {
        String key = entry.getKey();
        String value = entry.getValue();
        // An entry that fails the hash check or decryption gives null and is skipped. A JSON
        // failure is logged and also skipped, so one bad entry does not stop the rest.
        String data = CryptoUtil.decryptString(value, key);
        if (data == null || data.length() <= 0)
          continue;

        JSONObject jobj = new JSONObject(data);
        SessionRecord ret = new SessionRecord(jobj);
        rets.add(ret);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    return rets;
  }

  private static void writeSessions(Context context, List<Session> sessions) {
    try {
      File file = getSessionFile(context);
      // Writing happens only when no readable file exists yet, and an existing file is left as it
      // is.
      if (file.exists() && file.isFile() && file.canRead())
        return;

      Properties props = new Properties();
      for (Session item : sessions) {
        SessionRecord sr = new SessionRecord(item);

        // Login names that match once upper-cased share one key, so the later session in the list
        // replaces the earlier one.
        String key = sr.getUpperLoginName();
        String value = sr.toJsonString();

        if (key != null && value != null) {
          value = CryptoUtil.encryptString(value, key);
          props.put(key, value);
        }
      }

      try {
        OutputStream output = new FileOutputStream(file, false);
        props.save(output, "for " + context.getPackageName());

        output.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static List<Session> loadSessions(Context context) {
    try {
      SessionDatabase db = SessionDatabase.getInstance(context);
      List<Session> sessions = db.getSessions();
      if (sessions == null || sessions.size() == 0) {
        sessions = readSessions(context);
        // Records found in the file are copied into the database, so the next call takes the
        // database branch.
        if (sessions != null && sessions.size() > 0)
          db.saveSessions(sessions);
      } else {
        writeSessions(context, sessions);
      }
      
      if (sessions == null)
        sessions = new ArrayList<Session>();

      // 添加当前登录的用户
      Pair<String, String> currInfo = TimeFormatUtils.getCurrentAccount(context);
      if (currInfo != null) {
        String currLoginName = currInfo.first;
        String currPwd = currInfo.second;

        Session currSession = null;
        for (Session item : sessions) {
          // Matching is exact and case-sensitive, unlike the upper-cased file keys. A session
          // added for the current account gets only its name and password.
          if (item.loginName.equals(currLoginName)) {
            currSession = item;
            break;
          }
        }

        if (currSession == null) {
          currSession = new Session();
          currSession.loginName = currLoginName;
          currSession.password = currPwd;
          sessions.add(currSession);
        }
      }

      return sessions;
    } catch (Exception e) {
      // Any exception here makes the method return null, whereas readSessions returns an empty
      // list.
      e.printStackTrace();
    }

    return null;
  }

  public static List<Session> readSessions(Context context) {
    List<Session> retSessions = new ArrayList<Session>();

    try {
      HashMap<String, String> map = readPropertiesMap(context);
      List<SessionRecord> sessions = parseRecords(map);

      if (sessions.size() > 0) {
        SessionRecord[] items = sessions.toArray(new SessionRecord[sessions.size()]);

        // This uses SessionRecord.compareTo, so the returned list starts with the latest login.
        Arrays.sort(items);
        for (int i = 0; i < items.length; i++) {
          try {
            Session se = items[i].toSession();
            if (se != null)
              retSessions.add(se);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return retSessions;
  }

  private static HashMap<String, String> readPropertiesMap(Context context) {
    HashMap<String, String> map = new HashMap<String, String>();

    try {
      File file = getSessionFile(context);
      if (!file.exists() || !file.isFile() || !file.canRead())
        return map;

      {
        Properties props = new Properties();

        try (FileInputStream input = new FileInputStream(file)) {
          props.load(input);

          Enumeration<?> em = props.propertyNames();
          while (em.hasMoreElements()) {
            String key = (String) em.nextElement();
            String value = props.getProperty(key);
            // Empty values are dropped, and an absent or unreadable file yields an empty map.
            if (value != null && value.length() > 0)
              map.put(key, value);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return map;
  }
}
