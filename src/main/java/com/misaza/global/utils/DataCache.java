/*
 * Disk cache that stores byte arrays or serialized objects as one file per key in a directory and
 * evicts the least recently used files to stay under a file-count and byte limit. Instances are
 * shared per directory path and process id through a static map. Writes pass through
 * DiskStore.record, which updates the atomic count and size and evicts the oldest entries first.
 * Reads go through DiskStore.touch, which refreshes the access time used for eviction. Entries
 * stored with a ttl carry a text header from CacheCodec, and reads check it and delete expired
 * entries.
 */
package com.misaza.global.utils;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class DataCache {

    /**
     * Keyed by absolute directory path plus "_" and the process id, so each process keeps its own
     * instance per directory.
     */
    private static Map<String, DataCache> instances = new HashMap();
    private DiskStore store;

    private DataCache(File cacheDir, long maxDiskSize, int maxDiskCount) {
        if (!cacheDir.exists() && !cacheDir.mkdirs()) {
            throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
        }
        this.store = new DiskStore(cacheDir, maxDiskSize, maxDiskCount);
    }

    public static DataCache getInstance(Context context) {
        return getInstance(context, "hgSwitchCache");
    }

    public static DataCache getInstance(Context context, String cacheName) {
        // The size limit is about 1 GB and the count is effectively unbounded.
        return openCache(new File(context.getCacheDir(), cacheName), 1024000000L, Integer.MAX_VALUE);
    }

    public static DataCache openCache(File cacheDir, long maxDiskSize, int maxDiskCount) {
        // getAbsoluteFile() concatenated to a String gives the same text as getAbsolutePath(), so
        // the lookup and put keys match.
        String abspath = cacheDir.getAbsoluteFile() + DataCache.pidSuffix();
        DataCache instance = instances.get(abspath);
        if (instance == null) {
            instance = new DataCache(cacheDir, maxDiskSize, maxDiskCount);
            instances.put(cacheDir.getAbsolutePath() + DataCache.pidSuffix(), instance);
        }
        return instance;
    }

    private static String pidSuffix() {
        return "_" + android.os.Process.myPid();
    }

    public void put(String key, Serializable value) {
        put(key, value, -1);
    }

    /**
     * A ttl of -1 stores the serialized bytes without a header, so the entry never expires. Any
     * other value, including 0 or negatives, adds an expiry header. Serialization errors are
     * printed and nothing is stored.
     */
    public void put(String key, Serializable value, int ttl) {
        ObjectOutputStream oos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(value);
            byte[] data = baos.toByteArray();
            if (ttl != -1) {
                putBytes(key, data, ttl);
            } else {
                putBytes(key, data);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                oos.close();
            } catch (IOException e1) {
            }
        }
    }

    public void putBytes(String key, byte[] data) {
        File file = this.store.fileFor(key);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            fos.write(data);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // record runs in finally, so the count, size and timestamp are updated even when the
            // write failed.
            this.store.record(file);
        }
    }

    /**
     * ttl is in seconds. It is written as text in front of the data and checked on each read.
     */
    public void putBytes(String key, byte[] value, int ttl) {
        putBytes(key, CacheCodec.wrap(ttl, value));
    }

    public byte[] getBytes(String key) {
        RandomAccessFile raf = null;
        boolean expired = false;
        try {
            // touch refreshes the access time before reading, which makes a read count as recent
            // use for eviction.
            File file = this.store.touch(key);
            if (!file.exists()) {
                return null;
            }
            raf = new RandomAccessFile(file, "r");
            // The whole file is read into memory, and its length is cast to int.
            byte[] data = new byte[(int) raf.length()];
            raf.read(data);
            if (CacheCodec.isExpired(data)) {
                expired = true;
                return null;
            }
            // Entries without a header come back unchanged, so data from the two-argument putBytes
            // is returned as stored.
            return CacheCodec.unwrap(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (raf != null) {
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Expired entries are dropped once the file is closed
            if (expired) {
                remove(key);
            }
        }
    }

    /**
     * Returns null when the key is missing, expired or unreadable, or when deserialization fails.
     */
    public Object getObject(String key) {
        byte[] data = getBytes(key);
        if (data != null) {
            Object ret = null;
            ByteArrayInputStream bais = null;
            ObjectInputStream ois = null;
            try {
                bais = new ByteArrayInputStream(data);
                ois = new ObjectInputStream(bais);
                ret = ois.readObject();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (bais != null) {
                    try {
                        bais.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return ret;
        }
        return null;
    }

    public boolean remove(String key) {
        return this.store.delete(key);
    }

    /**
     * Tracks the total bytes and file count in atomics and keeps a last-use time per file. The
     * oldest time is evicted first.
     */
    public class DiskStore {
        private final long maxSize;
        private final int maxCount;
        protected File cacheDir;
        private final AtomicLong totalSize;
        private final AtomicInteger fileCount;
        /**
         * Synchronized map; iteration in evictOldest still locks it explicitly, as
         * Collections.synchronizedMap requires.
         */
        private final Map<File, Long> timestamps = Collections.synchronizedMap(new HashMap());

        private DiskStore(File cacheDir, long maxSize, int maxCount) {
            this.cacheDir = cacheDir;
            this.maxSize = maxSize;
            this.maxCount = maxCount;
            this.totalSize = new AtomicLong();
            this.fileCount = new AtomicInteger();
            loadExisting();
        }

        private long sizeOf(File value) {
            return value.length();
        }

        private File touch(String key) {
            File file = fileFor(key);
            long newModifiedTime = System.currentTimeMillis();
            // setLastModified on a missing file simply fails, and the timestamp map is left
            // untouched.
            file.setLastModified(newModifiedTime);
            // only a file that is there gets a timestamp
            if (file.exists()) {
                this.timestamps.put(file, Long.valueOf(newModifiedTime));
            }
            return file;
        }

        private void loadExisting() {
            // The scan runs on a background thread, so the totals and timestamps stay zero and
            // empty until it finishes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int sizeAmount = 0;
                    int fileCountAmount = 0;
                    File[] files = DiskStore.this.cacheDir.listFiles();
                    if (files != null) {
                        for (File file : files) {
                            sizeAmount = (int) (sizeAmount + DiskStore.this.sizeOf(file));
                            fileCountAmount++;
                            DiskStore.this.timestamps.put(file, Long.valueOf(file.lastModified()));
                        }
                        DiskStore.this.totalSize.set(sizeAmount);
                        DiskStore.this.fileCount.set(fileCountAmount);
                    }
                }
            }).start();
        }

        /**
         * Linear scan for the smallest timestamp. The size is measured before deletion, because a
         * deleted file reports length 0. The map entry is removed only if the delete succeeds.
         * Returns 0 when nothing is tracked.
         */
        private long evictOldest() {
            if (DiskStore.this.timestamps.isEmpty()) {
                return 0L;
            }
            Set<Map.Entry<File, Long>> all = DiskStore.this.timestamps.entrySet();
            File oldest = null;
            Long oldestTime = null;
            synchronized (DiskStore.this.timestamps) {
                for (Map.Entry<File, Long> entry : all) {
                    if (oldest == null) {
                        oldest = entry.getKey();
                        oldestTime = entry.getValue();
                    } else {
                        Long time = entry.getValue();
                        if (time.longValue() < oldestTime.longValue()) {
                            oldest = entry.getKey();
                            oldestTime = time;
                        }
                    }
                }
            }
            long freedSize = sizeOf(oldest);
            if (oldest.delete()) {
                DiskStore.this.timestamps.remove(oldest);
            }
            return freedSize;
        }

        private File fileFor(String key) {
            // The file name is the decimal hashCode of the key, so two keys with equal hash codes
            // share one file.
            return new File(this.cacheDir, "" + key.hashCode());
        }

        /**
         * First evicts until one more file fits the count limit, then evicts until the new file's
         * bytes fit the size limit. For example, with maxCount 3 and three files, one file is
         * evicted, the count drops to 2, and the new file brings it back to 3.
         */
        private void record(File file) {
            int curFileCount = this.fileCount.get();
            while (true) {
                if (curFileCount + 1 <= this.maxCount) {
                    break;
                }
                long freedSize = evictOldest();
                this.totalSize.addAndGet(-freedSize);
                curFileCount = this.fileCount.addAndGet(-1);
            }
            this.fileCount.addAndGet(1);
            long newSize = sizeOf(file);
            long curSize = this.totalSize.get();
            while (true) {
                if (curSize + newSize <= this.maxSize) {
                    break;
                }
                long freedSize = evictOldest();
                curSize = this.totalSize.addAndGet(-freedSize);
            }
            this.totalSize.addAndGet(newSize);
            // The new file gets the current time so it is the last candidate for eviction.
            long currentTime = System.currentTimeMillis();
            file.setLastModified(currentTime);
            this.timestamps.put(file, Long.valueOf(currentTime));
        }

        private boolean delete(String key) {
            File file = fileFor(key);
            // The timestamp is dropped even if the delete fails. The return value reports only the
            // file deletion.
            this.timestamps.remove(file);
            return file.delete();
        }
    }

    private static class CacheCodec {

        private static int indexOfChar(byte[] bytes, char c) {
            int i = 0;
            while (true) {
                if (i >= bytes.length) {
                    i = -1;
                    break;
                } else if (bytes[i] == c) {
                    break;
                } else {
                    i++;
                }
            }
            return i;
        }

        // Header layout: 13-digit save time, '-', ttl in seconds, ' '
        private static String buildHeader(int ttl) {
            String timeStr;
            // Left-pads the millisecond time with '0' to 13 digits. With ttl 60 the header is 13
            // digits, '-', "60" and a space, 17 bytes in all.
            for (timeStr = "" + System.currentTimeMillis(); timeStr.length() < 13; timeStr = "0" + timeStr) {
            }
            return timeStr + "-" + ttl + " ";
        }

        private static byte[] copyRange(byte[] original, int from, int to) {
            int newLength = to - from;
            if (newLength < 0) {
                throw new IllegalArgumentException(from + " > " + to);
            }
            byte[] copy = new byte[newLength];
            // Like Arrays.copyOfRange: if to runs past the end, the tail stays zero-filled.
            System.arraycopy(original, from, copy, 0, Math.min(original.length - from, newLength));
            return copy;
        }

        private static byte[] wrap(int ttl, byte[] data) {
            byte[] bytes = buildHeader(ttl).getBytes();
            byte[] temp = new byte[bytes.length + data.length];
            System.arraycopy(bytes, 0, temp, 0, bytes.length);
            System.arraycopy(data, 0, temp, bytes.length, data.length);
            return temp;
        }

        private static byte[] unwrap(byte[] data) {
            // Strips everything up to and including the first space, which ends the header.
            return hasHeader(data) ? copyRange(data, indexOfChar(data, ' ') + 1, data.length) : data;
        }

        private static String[] splitHeader(byte[] data) {
            if (hasHeader(data)) {
                // Bytes 0 to 12 hold the save time, byte 13 is '-', and the ttl runs from byte 14
                // up to the space.
                String start = new String(copyRange(data, 0, 13));
                String ttl = new String(copyRange(data, 14, indexOfChar(data, ' ')));
                return new String[]{start, ttl};
            }
            return null;
        }

        private static boolean hasHeader(byte[] bytes) {
            // 45 is ASCII '-'. The first space must come after index 14, so the ttl has at least
            // one digit.
            return bytes != null && bytes.length > 15 && bytes[13] == 45 && indexOfChar(bytes, ' ') > 14;
        }

        private static boolean isExpired(byte[] bytes) {
            String[] pair = splitHeader(bytes);
            if (pair != null && pair.length == 2) {
                String s = pair[0];
                while (s.startsWith("0")) {
                    s = s.substring(1, s.length());
                }
                long start = Long.valueOf(s).longValue();
                long ttl = Long.valueOf(pair[1]).longValue();
                long current = System.currentTimeMillis();
                // ttl is in seconds, so an entry saved at time T with ttl 60 counts as expired
                // only once the clock passes T + 60000 ms.
                long expire = start + (ttl * 1000);
                return current > expire;
            }
            return false;
        }
    }
}
