/*
 * Sends SDK log lines to an optional java.util.logging file under Paths.LOG_DIR and, when
 * MkSDKConfig.LOG is set, to Android logcat. Until init runs, info and warn can reach only logcat.
 * init sets the shared static logger. log reads it, and so does the crash handler that init
 * installs. That handler writes the crash before passing control to any earlier default handler.
 */
package com.misaza.market.utils;

import android.content.Context;
import android.util.Log;

import com.misaza.market.MarketSDK;
import com.misaza.market.MkSDKConfig;
import com.misaza.market.storage.Paths;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

public class MkLogger {

	/**
	 * Keeps the previous default handler so that existing crash handling still runs after this one
	 * has logged.
	 */
	private static void installCrashHandler() {
		final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.UncaughtExceptionHandler handler = new Thread.UncaughtExceptionHandler() {
			Thread.UncaughtExceptionHandler previous = previousHandler;

			@Override
			public void uncaughtException(Thread t, Throwable e) {
				// Sends the hand-built trace through log; the next call also gives the throwable
				// itself to the file logger.
				logException("" + t, e);
				if (logger != null) {
					logger.log(Level.SEVERE, "" + t, e);
				}
				if (previous != null) {
					previous.uncaughtException(t, e);
				}
			}
		};
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}

	/**
	 * Builds LOG_DIR/<package name>/<yyyy-MM-dd>.log; the date is taken once at init, so a process
	 * that runs past midnight keeps writing to the first day's file.
	 */
	private static File getLogFile(Context context) {
		File dir = new File(Paths.LOG_DIR);
		File packageDir = new File(dir, context.getPackageName());
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE);
		String fname = format.format(new Date());
		return new File(packageDir, fname + ".log");
	}

	public static void init(final Context context) {
		// Later calls return here, keeping the first handlers and the single crash handler.
		if (logger != null) {
			return;
		}
		Formatter formatter = new Formatter() {
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINESE);

			public String format(LogRecord record) {
				String msg = record.getMessage();
				msg = LogMessages.transform(msg, TAG);
				return (dateFormat.format(new Date(record.getMillis()))) + "-" + (record.getLevel()) + ":" + msg + "\n";
			}
		};

		Logger logger = Logger.getLogger(TAG);
		try {
			File logFile = getLogFile(context);

			// If that path is a directory, no file handler is added and records go to the parent
			// handlers instead.
			boolean noLogFile = logFile.isDirectory();
			logger.setUseParentHandlers(noLogFile);
			logger.setLevel(Level.ALL);
			// The package folder is not created here; if it is missing, no handler is attached
			// and, with parent handlers off, file records are dropped while logcat output still
			// works.
			if (!noLogFile && logFile.getParentFile().exists()) {
				FileHandler fh = new FileHandler(logFile.getAbsolutePath(), true);
				fh.setLevel(Level.ALL);
				fh.setFormatter(formatter);
				logger.addHandler(fh);
			}
		} catch (IOException e) {
		}
		// Set even when the FileHandler failed to open, so the early-return guard also blocks any
		// retry.
		MkLogger.logger = logger;
		Log.d(TAG, MarketSDK.getVersionDesc() + ", pkg:" + context.getPackageName());
		MkLogger.installCrashHandler();
	}

	public static void info(String format) {
		log(TAG, format, Level.INFO);
	}

	public static void warn(String format) {
		log(TAG, format, Level.WARNING);
	}

	private static final String TAG = "mksdk";
	private static Logger logger = null;

	/**
	 * The file record gets a "tag message" prefix; logcat gets the bare message, at error level
	 * for WARNING and debug level otherwise.
	 */
	private static void log(String tag, String format, Level level) {
		Logger logger1 = logger;
		if (logger1 != null) {
			logger1.log(level, tag + " " + format);
		}
		if (MkSDKConfig.LOG) {
			if (level == Level.WARNING) {
				Log.e(tag, "" + format);
			} else {
				Log.d(tag, "" + format);
			}
		}

	}

	/**
	 * Flattens the message and each frame into one WARNING text, e.g. "boom" followed by lines
	 * like "file:A.java class:A method:run line:12"; causes are not walked.
	 */
	private static void logException(String tag, Throwable throwable) {
		StackTraceElement[] traceElements = throwable.getStackTrace();
		StringBuilder builder = new StringBuilder();
		builder.append(throwable.getMessage());
		for (StackTraceElement traceElement : traceElements) {
			builder.append("file:" + traceElement.getFileName() + " class:" + traceElement.getClassName() + " method:"
					+ traceElement.getMethodName() + " line:" + traceElement.getLineNumber() + "\n");
		}
		log(tag, builder.toString(), Level.WARNING);
	}

}
