/*
 * Keeps log messages as files under the app's private files directory until they are sent. save
 * writes each message as a .bin file in a per-day folder of the inbox. stage moves the whole inbox
 * into a timestamped folder under tmp and starts a new empty inbox. read collects the text of
 * every .bin file in a staged folder, and purge deletes that folder while restore moves its day
 * folders back into the inbox. expire drops inbox day folders older than seven days, and the UTC
 * zone is shared by save and expire so folder names and age checks agree.
 */
package com.linecorp.common.android.growthy;

import android.content.Context;

import com.linecorp.common.android.growthy.util.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.TimeZone;

class GrowthyStorage {
	private static final String TAG = GrowthyStorage.class.getName();

	private Context mContext;
	private File rootDir;

	/**
	 * Replaced by stage with a new directory at the same path; save, expire and restore read this
	 * field directly, so setup must have run first.
	 */
	private File inboxDir;

	private File tempDir;

	TimeZone timeZone;

	GrowthyStorage(Context ctx) {
		LogUtil.debug(TAG, "starting...");
		this.mContext = ctx;
		timeZone = TimeZone.getTimeZone("UTC");
		setup();
		LogUtil.debug(TAG, "finished");
	}

	/**
	 * Builds the directory tree eagerly in the constructor so the other methods can use the fields
	 * without null checks.
	 */
	private void setup() {
		getRootDir();
		getInboxDir();
		getTempDir();
	}

	/**
	 * Resolves <filesDir>/.growthy once and caches it; later calls only return the cached File.
	 */
	private File getRootDir() {
		if (null == rootDir) {
			rootDir = new File(this.mContext.getApplicationContext().getFilesDir().getAbsolutePath(), ".growthy");
			LogUtil.debug(TAG, "init root dir: " + rootDir.toString());
			// A regular file with this name is removed so mkdir can create the directory in its
			// place.
			if (rootDir.exists() && rootDir.isFile()) {
				LogUtil.debug(TAG, "deleting: " + rootDir.toString());
				rootDir.delete();
			}
			if (!rootDir.exists()) {
				LogUtil.debug(TAG, "creating root dir: " + rootDir.toString());
				rootDir.mkdir();
			}
		}
		LogUtil.debug(TAG, "getRootDir: " + rootDir.toString());
		return rootDir;
	}

	/**
	 * Same lazy pattern for .growthy/inbox; stage sets the field to null to force this branch to
	 * run again and create a new inbox.
	 */
	private File getInboxDir() {
		if (null == inboxDir) {
			inboxDir = new File(getRootDir(), "inbox");
			LogUtil.debug(TAG, "init inbox dir: " + inboxDir.toString());
			if (inboxDir.exists() && inboxDir.isFile()) {
				LogUtil.debug(TAG, "deleting: " + inboxDir.toString());
				inboxDir.delete();
			}
			if (!inboxDir.exists()) {
				LogUtil.debug(TAG, "creating inbox dir: " + inboxDir.toString());
				inboxDir.mkdir();
			}
		}
		LogUtil.debug(TAG, "getInboxDir: " + inboxDir.toString());
		return inboxDir;
	}

	private File getTempDir() {
		if (null == tempDir) {
			tempDir = new File(getRootDir(), "tmp");
			LogUtil.debug(TAG, "init temp dir: " + tempDir.toString());
			if (tempDir.exists() && tempDir.isFile()) {
				LogUtil.debug(TAG, "deleting: " + tempDir.toString());
				tempDir.delete();
			}
			if (!tempDir.exists()) {
				LogUtil.debug(TAG, "creating temp dir: " + tempDir.toString());
				tempDir.mkdir();
			}
		}
		LogUtil.debug(TAG, "getTempDir: " + tempDir.toString());
		return tempDir;
	}

	/**
	 * - リモートに送信するログを復元するためのメソッド
	 */
	public List<String> read(String inboxDir) throws IOException {

		LogUtil.debug(TAG, "read: " + inboxDir);
		// A null path yields null, which differs from the empty list returned for a folder that is
		// missing or holds no .bin files.
		if (null == inboxDir) {
			return null;
		}

		List<String> rets = new LinkedList<String>();
		// Recurses so that .bin files inside the day folders written by save are found.
		collectFiles(rets, new File(inboxDir), true);
		LogUtil.debug(TAG, "read(" + inboxDir + "): returns" + "\n" + rets.toString());
		return rets;
	}

	private void collectFiles(List<String> dest, File inboxDir, final boolean recursive) throws IOException {
		if (inboxDir.exists() && inboxDir.isDirectory()) {
			File[] files = inboxDir.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(File dir, String filename) {
					// Keeps subdirectories only when recursing, plus any entry whose name ends in
					// .bin; all other files are skipped.
					return (recursive && new File(dir, filename).isDirectory())
							|| filename.endsWith(".bin");
				}
			});
			// listFiles returns null on an I/O error, which is treated as an empty folder.
			if (null == files) {
				return;
			}
			for (File f : files) {
				if (f.isDirectory()) {
					if (recursive) {
						collectFiles(dest, f, recursive);
					}
				}
				else {
					String ret = readFile(f);
					if (null != ret) {
						dest.add(ret);
					}
				}
			}
		}
	}

	private String readFile(File f) throws IOException {
		LogUtil.debug(TAG, "readFile(" + f.toString() + ")");
		StringBuilder builder = new StringBuilder();
		FileInputStream in = new FileInputStream(f);
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		try {
			String line;
			// Every line gets a '\n' and the last one is removed below. A file holding "a\nb\n"
			// comes back as "a\nb", and \r\n endings become \n.
			while (null != (line = br.readLine())) {
				builder.append(line);
				builder.append('\n');
			}
		}
		finally {
			// Closing the reader also closes the underlying FileInputStream.
			br.close();
		}
		// Guards the empty file case, which returns an empty string rather than null.
		if (0 < builder.length()) {
			builder.deleteCharAt(builder.length() - 1);
		}
		LogUtil.debug(TAG, "readFile(" + f.toString() + "):" + "\n" + builder.toString());
		return builder.toString();
	}

	/**
	 * - ログを保存するためのメソッド
	 */
	public void save(String msg, long when) throws IOException {
		LogUtil.debug(TAG, "save(" + msg + ", " + when + ")");
		// The file is named after the timestamp, with a counter added when that name is already
		// taken.
		String filename = new Long(when).toString() + ".bin";
		Date d = new Date(when);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		sdf.setTimeZone(timeZone);

		// For when = 1500 the day folder is named after the UTC date of that instant and the file
		// is 1500.bin; a second message with the same timestamp becomes 1500-1.bin, then
		// 1500-2.bin.
		String today = sdf.format(d);
		File dailyDir = new File(inboxDir, today);
		// mkdir does nothing when the day folder already exists.
		dailyDir.mkdir();
		File saveFile = new File(dailyDir, filename);
		for (int i = 1; saveFile.exists(); i++) {
			saveFile = new File(dailyDir, new Long(when).toString() + "-" + i + ".bin");
		}
		FileOutputStream out = new FileOutputStream(saveFile);
		// Written with the platform default charset, matching the InputStreamReader used in
		// readFile.
		out.write(msg.getBytes());
		out.close();

		LogUtil.debug(TAG, "finished save(" + msg + ", " + when + "): -> " + saveFile.toString());
	}

	/**
	 * - TargetInbox内の７日経過したアルバムフォルダを削除する。
	 */
	public void expire() {
		LogUtil.debug(TAG, "expire starting...");
		// Taken once, so every folder is compared against the same instant.
		final Calendar now = Calendar.getInstance(timeZone);
		File[] expiredDirs = inboxDir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				if (file.isDirectory()) {
					try {
						SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
						sdf.setTimeZone(timeZone);
						// Parsed in UTC like the names save writes; a name that does not parse
						// throws and the folder is selected for deletion.
						Date date = sdf.parse(file.getName());
						if (null == date) {
							return true;
						}
						// A folder for day D parses to D at 00:00 UTC, so groupDate becomes D+7 at
						// 00:00 and the folder is deleted by any run after that instant.
						Calendar groupDate = Calendar.getInstance(timeZone);
						groupDate.setTime(date);
						groupDate.add(Calendar.DATE, 7);			// 7日のデータを残す
						// If the present date is after the input date
						if (now.after(groupDate)) {
							return true;
						}
					}
					catch (ParseException e) {
						return true;
					}
				}
				// Plain files in the inbox root are never selected.
				return false;
			}
		});
		if (null == expiredDirs) {
			return;
		}
		for (File f : expiredDirs) {
			deleteRecursive(f);
		}
		LogUtil.debug(TAG, "expire finished");
	}

	/**
	 * Depth-first, because File.delete only removes a directory once it is empty.
	 */
	private void deleteRecursive(File target) {
		LogUtil.debug(TAG, "deleteRecursive: " + target.toString());
		if (target.isDirectory()) {
			File[] files = target.listFiles();
			for (File f : files) {
				deleteRecursive(f);
			}
		}
		LogUtil.debug(TAG, "deleting " + target.toString());
		target.delete();
	}

	/**
	 * - TargetInboxをTempDirに変更する(復元用に名前変更するだけ)
	 */
	public String stage() {
		LogUtil.debug(TAG, "stage starting...");
		String ret = null;
		// Named by the current time in milliseconds, so each stage gets a distinct folder under
		// tmp.
		File stageDir = new File(tempDir, new Long(System.currentTimeMillis()).toString());
		// One rename moves the whole inbox; on failure the inbox stays in place and null is
		// returned.
		if (inboxDir.renameTo(stageDir)) {
			// Clearing the field is required because getInboxDir only creates the directory when
			// the field is null.
			inboxDir = null;
			inboxDir = getInboxDir();
			LogUtil.debug(TAG, "staged inbox to " + stageDir.toString());
			ret = stageDir.getAbsolutePath();
		}
		else {
			LogUtil.debug(TAG, "failed to stage inbox(" + inboxDir.toString() + ") into temp dir: " + stageDir.toString());
		}
		return ret;
	}

	/**
	 * - 指定したフォルダを削除するためのメソッド
	 * @param folderPath フォルダ名
	 */
	public void purge(String folderPath) {
		LogUtil.debug(TAG, "purge starting...");

		// Delete the folder
		deleteRecursive(new File(folderPath));
		LogUtil.debug(TAG, "purge finished");
	}

	/**
	 * - 指定したフォルダを復元するためのメソッド
	 * @param folderPath フォルダ名
	 */
	public void restore(String folderPath) {
		LogUtil.debug(TAG, "restore starting: " + folderPath.toString());

		final File root = new File(folderPath);
		if (root.isDirectory()) {
			// Only subdirectories, which are the day folders, are moved back; files directly in
			// the staged folder are deleted with it at the end.
			File[] albums = root.listFiles(new FileFilter() {

				@Override
				public boolean accept(File f) {
					return f.isDirectory();
				}
			});
			if (null == albums) {
				return;
			}

			// Restore Album
			for (File a : albums) {
				File restoreDir = new File(inboxDir, a.getName());
				// When the inbox already has that day, files are moved in one by one to merge the
				// two folders; otherwise the whole day folder is renamed in a single step.
				if (restoreDir.exists()) {
					for (File c : a.listFiles()) {
						File restoreFile = new File(restoreDir, c.getName());
						c.renameTo(restoreFile);
					}
				}
				else {
					a.renameTo(restoreDir);
				}
			}

			// Removes the staged folder together with anything still in it, including entries
			// whose rename did not succeed.
			deleteRecursive(root);
		}
		LogUtil.debug(TAG, "restore finished: " + folderPath.toString());
	}

	/**
	 * - 全ての一時保存されたフォルダを復元するためのメソッド
	 */
	public void restoreAll() {
		LogUtil.debug(TAG, "restoreAll starting...");
		// Each directory under tmp is a folder created by stage; files there are ignored.
		for (File target : tempDir.listFiles()) {
			if (target.isDirectory()) {
				restore(target.getAbsolutePath());
			}
		}
		LogUtil.debug(TAG, "restoreAll finished.");
	}
}
