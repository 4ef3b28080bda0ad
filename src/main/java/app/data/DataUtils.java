/*
 * Keeps the app's preference store and prepares the game data on disk. It unpacks bundled assets
 * into the data directory, and it wipes and rebuilds the documents directory while keeping four
 * user files. init must run first, because it loads the preferences and the single editor that
 * every getter and save helper shares. The two long jobs, clearPathAsync and unzipGameData, each
 * start a new thread. Each reports its start, progress and end as numbered messages to the handler
 * from AppContext, and message 1002 carries a percent as arg1. The delete and count walks share
 * static progress counters.
 */
package app.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import core.AppContext;
import app.device.DeviceInfo;
import app.device.Logger;
import locale.LanguageMapper;
import app.res.ResourceIds;

import dalvik.system.ZipPathValidator;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Declared abstract, so it cannot be instantiated; every member is static.
 */
public abstract class DataUtils {
   /**
    * Assigned only in initPreferences, to the data path plus the original-files sub path; null
    * before that.
    */
   public static String dataRoot;
   /**
    * Set true by init when no version code has been stored yet.
    */
   private static boolean freshInstall;
   /**
    * Shared by every getter and save helper; null until init, and null again after
    * resetPreferences.
    */
   private static SharedPreferences preferences;
   /**
    * One editor reused by all save helpers, so each commit also writes any other edits still
    * pending on it.
    */
   private static SharedPreferences.Editor preferencesEditor;
   /**
    * Installed version code as last read by checkVersionUpgrade; unzipGameData stores it after a
    * successful unpack, and it is 0 if checkVersionUpgrade has not run in this process.
    */
   private static int versionCode;
   /**
    * countFiles fills totalFileCount, deleteTracked advances processedFileCount, and lastPercent
    * holds the last percent sent so a repeat is not sent again.
    */
   private static int totalFileCount;
   private static int processedFileCount;
   private static int lastPercent;

   /**
    * Falls back to the mapped device language when no language was stored; needs init first.
    */
   public static String getUserLanguage() {
      return preferences.getString("KEY_USER_SET_LANGUAGE", getDefaultLanguage());
   }

   /**
    * Until init runs again, the getters and save helpers have no store to use.
    */
   public static void resetPreferences() {
      preferences = null;
      preferencesEditor = null;
   }

   public static void init() {
      DeviceInfo.init();
      initPreferences();
      // The -1 default comes back only when the key has never been saved.
      if (getPreferences().getInt("KEY_CURRENT_VERSION_CODE", -1) == -1) {
         freshInstall = true;
      }

      // This runs on every start until unzipGameData succeeds, so until then the stored language
      // is reset to the device default each time.
      if (!preferences.getBoolean("KEY_HAS_UNZIP_DATA", false)) {
         preferencesEditor.putBoolean("BUILD", true);
         preferencesEditor.putBoolean("COMBAT", true);
         preferencesEditor.putString("KEY_USER_SET_LANGUAGE", getDefaultLanguage());
         // commit writes synchronously on the calling thread.
         preferencesEditor.commit();
      }
   }

   private static void initPreferences() {
      preferences = AppContext.getInstance()
            .getContext()
            .getSharedPreferences("spartan_war_config", Context.MODE_PRIVATE);
      preferencesEditor = preferences.edit();
      dataRoot = DeviceInfo.getDataPath() + DeviceInfo.appOriginalSubPath;
   }

   public static SharedPreferences getPreferences() {
      return preferences;
   }

   /**
    * Each save commits at once rather than batching.
    */
   public static void saveBoolean(String key, boolean value) {
      preferencesEditor.putBoolean(key, value);
      preferencesEditor.commit();
   }

   public static void saveString(String key, String value) {
      preferencesEditor.putString(key, value);
      preferencesEditor.commit();
   }

   public static void saveInt(String key, int value) {
      preferencesEditor.putInt(key, value);
      preferencesEditor.commit();
   }

   /**
    * The device locale's language code is passed through LanguageMapper, and that mapped form is
    * what gets stored under the user language key.
    */
   public static String getDefaultLanguage() {
      String deviceLanguage = Locale.getDefault().getLanguage();
      return LanguageMapper.map(deviceLanguage);
   }

   /**
    * Returns the literal "none" when the key is absent.
    */
   public static String getString(String key) {
      return preferences.getString(key, "none");
   }

   public static boolean getBoolean(String key) {
      return preferences.getBoolean(key, false);
   }

   /**
    * Tests three cases in order: a missing app root, a missing version marker, then an expiry flag
    * combined with an upgrade; the first case that holds returns true.
    */
   public static boolean needClearPath() {
      String dataPath = DeviceInfo.getDataPath();
      if (!new File(dataPath + DeviceInfo.appRootSubPath).exists()) {
         Logger.logDebug("DataUtils", "APP_ROOT not exist needClearPath -->true");
         return true;
      } else if (!new File(dataPath + DeviceInfo.appRootSubPath + "/ver.ddaex").exists()) {
         Logger.logDebug("DataUtils", "ver.ddaex needClearPath -->true");
         return true;
      } else if (AppContext.getInstance()
            .getContext()
            .getResources()
            .getBoolean(ResourceIds.flagAppExpired)
            && checkVersionUpgrade(true)) {
         // With the marker gone, the next clearPathAsync wipes the documents tree and writes a new
         // marker.
         deleteVersionMarker();
         Logger.logDebug("DataUtils", "AppVersionExpired needClearPath -->true");
         return true;
      } else {
         Logger.logDebug("DataUtils", "needClearPath -->false");
         return false;
      }
   }

   public static void clearPathAsync() {
      Logger.logDebug("DataUtils", "clearPath Start");
      Thread clearThread = new Thread() {
         @Override
         public void run() {
            // Reset so the percents refer only to the tree counted in this run.
            totalFileCount = 0;
            processedFileCount = 0;
            // Sent before any work; 1010 follows at the end even when an exception was logged.
            AppContext.getInstance().getHandler().sendEmptyMessage(1007);

            String dataPath = DeviceInfo.getDataPath();
            try {
               File destRoot = new File(dataPath + DeviceInfo.documentsSubPath);
               if (destRoot.exists()) {
                  // Each file and each directory counts one, the same unit deleteTracked advances
                  // per deletion, so finishing the deletion reaches 100.
                  countFiles(destRoot);
               }

               if (!new File(dataPath + DeviceInfo.appRootSubPath).exists()) {
                  new File(dataPath + DeviceInfo.appRootSubPath).mkdirs();
               }

               if (!new File(dataPath + DeviceInfo.appRootSubPath + "/ver.ddaex").exists()) {
                  // The wipe happens only while the marker is absent, and creating the marker
                  // right after makes later runs skip it.
                  clearDocPathExceptUserData();
                  new File(dataPath + DeviceInfo.appRootSubPath + "/ver.ddaex").createNewFile();
               }

               Thread.sleep(50L);
            } catch (Exception e) {
               Logger.logError("DataUtils", e.getMessage());
            }

            Logger.logDebug("DataUtils", "clearPath Over");
            AppContext.getInstance().getHandler().sendEmptyMessage(1010);
         }
      };
      clearThread.start();
   }

   /**
    * Removing the marker makes needClearPath return true at its second check.
    */
   public static void deleteVersionMarker() {
      File marker = new File(DeviceInfo.getDataPath() + DeviceInfo.appRootSubPath + "/ver.ddaex");
      if (marker.exists()) {
         Logger.logDebug("DataUtils", "File ver.ddaex exists, delete it");
         marker.delete();
      }
   }

   /**
    * Saves the four user files outside the documents directory, deletes that directory, then moves
    * them back; if a save is incomplete the directory is kept.
    */
   public static void clearDocPathExceptUserData() {
      Logger.logDebug("DataUtils", "clearDocpathExceptUserData");
      String dataPath = DeviceInfo.getDataPath();
      // &= does not short-circuit, so all four copies are tried even after one fails; a file that
      // is absent counts as saved.
      boolean saved = restoreFromDocs("UserDefaults.raw");
      saved &= restoreFromDocs("UserDefaults_BAK.raw");
      saved &= restoreFromDocs("UserMailListDefaults.tfl");
      saved &= restoreFromDocs("GlobalData.raw");
      if (!saved) {
         Logger.logError("DataUtils", "user data copy incomplete, documents kept");
         return;
      }
      // deleteTracked reports progress against the counters that clearPathAsync filled just
      // before.
      File destRoot = new File(dataPath + DeviceInfo.documentsSubPath);
      if (destRoot.exists()) {
         deleteTracked(destRoot);
      }

      // Each move deletes the staged copy in the data root only if copying it back succeeded, so a
      // failed move leaves the file there.
      moveToDocs("UserDefaults.raw");
      moveToDocs("UserDefaults_BAK.raw");
      moveToDocs("UserMailListDefaults.tfl");
      moveToDocs("GlobalData.raw");
   }

   /**
    * Copies a file from the documents directory to the data root, overwriting, if it exists; false
    * when it exists and the copy failed.
    */
   public static boolean restoreFromDocs(String file) {
      String dataPath = DeviceInfo.getDataPath();
      if (new File(dataPath + DeviceInfo.documentsSubPath + "/" + file).exists()) {
         return copyFile(
               new File(dataPath + DeviceInfo.documentsSubPath + "/" + file),
               new File(dataPath + "/" + file),
               true
         );
      }
      // An absent file needs no saving, so it counts as success.
      return true;
   }

   /**
    * Does nothing when the staged file is absent from the data root.
    */
   public static void moveToDocs(String file) {
      String dataPath = DeviceInfo.getDataPath();
      if (new File(dataPath + "/" + file).exists()) {
         File filePath = new File(dataPath + DeviceInfo.documentsSubPath);
         if (!filePath.exists()) {
            filePath.mkdirs();
         }

         // The source is deleted only when the copy succeeded.
         if (copyFile(
               new File(dataPath + "/" + file),
               new File(dataPath + DeviceInfo.documentsSubPath + "/" + file),
               true
         )) {
            new File(dataPath + "/" + file).delete();
         }
      }
   }

   /**
    * Copies only when the source is a readable regular file; with overwrite false an existing dest
    * is opened and truncated anyway. Returns whether the whole source was copied.
    */
   public static boolean copyFile(File source, File dest, boolean overwrite) {
      // Any other source, including a missing one, returns false without touching dest.
      if (source.exists() && source.isFile() && source.canRead()) {
         // dest must have a parent path, since getParentFile is used without a null check.
         if (!dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
         }

         if (dest.exists() && overwrite) {
            dest.delete();
         }

         try {
            FileInputStream in = new FileInputStream(source);
            FileOutputStream out = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];

            int read;
            // Loops until read reports end of stream with -1.
            while ((read = in.read(buffer)) > 0) {
               out.write(buffer, 0, read);
            }

            in.close();
            out.close();
            return true;
         } catch (Exception e) {
            // A failed copy is logged and its partial dest removed.
            Logger.logError("DataUtils", e.getMessage());
            dest.delete();
         }
      }
      return false;
   }

   /**
    * Streams a zip from the assets into desDirPath. Entries that already exist are skipped unless
    * overWriteIfExists is set. Progress is measured against a fixed expected total and sent as
    * message 1002.
    */
   public static void unzipAsset(Context context, String srcZipFileName, String desDirPath, boolean overWriteIfExists)
         throws IOException {
      // From API 34, this clears the platform's zip entry name check, so ZipInputStream accepts
      // any entry name.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
         ZipPathValidator.clearCallback();
      }

      File desDirFile = new File(desDirPath);
      if (!desDirFile.exists()) {
         desDirFile.mkdirs();
      }

      InputStream is = context.getAssets().open(srcZipFileName);
      Logger.logDebug("DataUtils", "1");
      CheckedInputStream checksumIn = new CheckedInputStream(is, new Adler32());
      Logger.logDebug("DataUtils", "2");
      InputStream bis = new BufferedInputStream(checksumIn);
      Logger.logDebug("DataUtils", "3");
      ZipInputStream zis = new ZipInputStream(bis);
      Logger.logDebug("DataUtils", "4");
      byte[] buffer = new byte[20480];
      ensureParentDirs(desDirPath + DeviceInfo.appOriginalSubPath);
      ensureParentDirs(desDirPath + DeviceInfo.appOriginalSubPath + "/data2/");
      ensureParentDirs(desDirPath + DeviceInfo.appOriginalSubPath + "/sound/");
      ensureParentDirs(desDirPath + DeviceInfo.appOriginalSubPath + "/../Documents/");
      // written adds up bytes across all entries, not per entry. With the fixed total of 57737884,
      // for example, 28868942 bytes written gives a percent of 50.
      float written = 0.0F;
      float expectedSize = 57737884.0F;
      int percent = 0;

      // The inner loop passes over entries that need no writing and breaks out holding the next
      // file to write; the outer loop writes that file and goes back for the next entry.
      while (true) {
         ZipEntry entry;
         File file;
         while (true) {
            // The end of the archive closes the streams; this is the method's only normal return.
            if ((entry = zis.getNextEntry()) == null) {
                bis.close();
                zis.close();
                return;
            }

            if (entry.isDirectory()) {
               File dir = new File(desDirPath + File.separator + entry.getName());
               // An existing directory is kept unless overwriting, and mkdir makes just one level,
               // returning false if its parent is missing.
               if (!overWriteIfExists && dir.exists()) {
                  continue;
               }

               dir.mkdir();
            } else {
               file = new File(desDirPath + File.separator + entry.getName());
               String canonicalPath = file.getCanonicalPath();
               // An entry outside the target directory is only logged.
               if (!canonicalPath.startsWith(desDirPath)) {
                  Logger.logError(
                        "DataUtils", "SECURITY EXCEPTION: getCanonicalPath failed:" + canonicalPath + ", dir:" + desDirPath
                  );
               }

               // With overWriteIfExists false, an existing file is skipped and its bytes never
               // count toward progress.
               if (overWriteIfExists || !file.exists()) {
                  break;
               }
            }
         }

         if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
         }

         file.createNewFile();
         FileOutputStream fileOutputStream = new FileOutputStream(file);
         CheckedOutputStream checkedOutputStream = new CheckedOutputStream(fileOutputStream, new Adler32());
         OutputStream bos = new BufferedOutputStream(checkedOutputStream);

         int read;
         // zis.read returns only the current entry's bytes and then -1, so this loop ends at the
         // entry boundary.
         while ((read = zis.read(buffer)) > 0) {
            bos.write(buffer, 0, read);
            written += read;
            // current can go past 100 if the entries total more than the fixed length.
            int current = (int)(100.0F * written / expectedSize);
            // A message goes out only when the whole-number percent changes.
            if (percent != current) {
               AppContext.getInstance()
                     .getHandler()
                     .sendMessage(AppContext.getInstance().getHandler().obtainMessage(1002, current, 0));
               percent = current;
            }
         }

         // Closing bos closes only the output chain; zis stays open for the next entry.
         bos.close();
      }
   }

   /**
    * Deletes the unpacked data tree, and the documents tree as well when the flag is true;
    * failures are logged, not thrown. deleteTracked sends progress only while totalFileCount is
    * nonzero, and this method neither counts nor resets it.
    */
   public static void clearUnzipDirs(boolean checkVersionCode) {
      String dataPath = DeviceInfo.getDataPath();
      try {
         File dataDir = new File(dataPath + DeviceInfo.appOriginalSubPath);
         if (dataDir.exists()) {
            deleteTracked(dataDir);
         }

         if (checkVersionCode) {
            File documentDir = new File(dataPath + DeviceInfo.documentsSubPath);
            if (documentDir.exists()) {
               deleteTracked(documentDir);
            }
         }
      } catch (Exception e) {
         Logger.logException("DataUtils", e);
      }
   }

   /**
    * Copies each file listed under an asset directory into data2 beneath desDirPath plus the
    * original sub path. Only the file name is used for the target, so the copies land flat.
    * Progress is logged, not sent to the handler.
    */
   public static void unfoldAssetDirectory(Context context, String directory, String desDirPath, boolean overWrite)
         throws IOException {
      File desDirFile = new File(desDirPath);
      if (!desDirFile.exists()) {
         desDirFile.mkdirs();
      }

      ensureParentDirs(desDirPath + DeviceInfo.appOriginalSubPath + "/data2/");
      String[] fileNames = context.getAssets().list(directory);
      Log.d("DataUtils", "unfoldDirectory: " + directory + ", fileNums:" + fileNames.length);

      for (int i = 0; i < fileNames.length; i++) {
         String fileName = fileNames[i];
         // An empty directory names the asset root, where names need no prefix.
         String filePath = directory.isEmpty() ? fileName : directory + File.separator + fileName;
         // Each asset is opened even when its target exists and is skipped; it is closed at the
         // end of the iteration either way.
         InputStream is = context.getAssets().open(filePath);
         byte[] buffer = new byte[20480];
         File file = new File(desDirPath + DeviceInfo.appOriginalSubPath + "/data2/" + fileName);
         if (overWrite || !file.exists()) {
            if (!file.getParentFile().exists()) {
               file.getParentFile().mkdirs();
            }

            file.createNewFile();
            OutputStream os = new FileOutputStream(file);
            // The percent restarts at zero for each file.
            float written = 0.0F;
            float expectedSize = 57737884.0F;
            int percent = 0;

            int read;
            while ((read = is.read(buffer)) > 0) {
               os.write(buffer, 0, read);
               written += read;
               int current = (int)(100.0F * written / expectedSize);
               if (percent != current) {
                  Log.i("DataUtils", "PERCENT : " + current);
                  percent = current;
               }
            }

            os.close();
         }

         is.close();
      }
   }

   /**
    * Clears the unpacked flag first, so an unpack that fails or is cut short leaves the data
    * marked as not unpacked. Sends 1000 at start, 1001 on failure and 1003 on success.
    */
   public static void unzipGameData() {
      Logger.logDebug("DataUtils", "unzipGameData");
      saveBoolean("KEY_HAS_UNZIP_DATA", false);
      Thread unzipThread = new Thread() {
         @Override
         public void run() {
            try {
               AppContext.getInstance().getHandler().sendEmptyMessage(1000);
               // false keeps the documents tree, so the user files there survive the re-unpack.
               clearUnzipDirs(false);
               unzipAsset(
                     AppContext.getInstance().getContext(), "minelor.zip", DeviceInfo.getDataPath(), true
               );
               unfoldAssetDirectory(
                     AppContext.getInstance().getContext(), "emoji", DeviceInfo.getDataPath(), true
               );
            } catch (Exception e) {
               Logger.logException("DataUtils", e);
               AppContext.getInstance().getHandler().sendEmptyMessage(1001);
               return;
            }

            // The flag and version code are saved only after both extraction steps succeed.
            saveBoolean("KEY_HAS_UNZIP_DATA", true);
            saveInt("KEY_CURRENT_VERSION_CODE", versionCode);
            AppContext.getInstance().getHandler().sendEmptyMessage(1003);
         }
      };
      unzipThread.start();
   }

   /**
    * Returns true and stores the installed version code when it is newer than the stored one; with
    * gatedByCheckFlag true and the checkUpgrade flag off, it always returns true.
    */
   public static boolean checkVersionUpgrade(boolean gatedByCheckFlag) {
      PackageManager pm = AppContext.getInstance().getContext().getPackageManager();

      try {
         // If the lookup fails, versionCode keeps its previous value.
         versionCode = pm.getPackageInfo(AppContext.getInstance().getContext().getPackageName(), 0)
               .versionCode;
      } catch (PackageManager.NameNotFoundException e) {
         Logger.logException("DataUtils", e);
      }

      boolean checkUpgrade = AppContext.getInstance()
            .getContext()
            .getResources()
            .getBoolean(ResourceIds.flagCheckUpgrade);
      // For example, with 5 stored, 6 installed and the flag on, 5 >= 6 is false, so 6 is saved
      // and true returned; a later call with 6 stored returns false.
      if ((!gatedByCheckFlag || checkUpgrade)
            && getPreferences().getInt("KEY_CURRENT_VERSION_CODE", -1) >= versionCode) {
         return false;
      } else {
         saveInt("KEY_CURRENT_VERSION_CODE", versionCode);
         return true;
      }
   }

   public static boolean isExternalStorageMounted() {
      return Environment.getExternalStorageState().compareTo(Environment.MEDIA_MOUNTED) == 0;
   }

   /**
    * For "/x/y/" it checks "/", then "/x/", then "/x/y/", creating each one that is missing.
    */
   public static void ensureParentDirs(String path) {
      Logger.logDebug("DataUtils", "path=" + path);

      int i;
      // Each prefix up to a slash is created, so a path without a trailing slash leaves its last
      // part uncreated.
      for (int start = 0; (i = path.indexOf('/', start)) != -1; start = i + 1) {
         String parentDirPath = path.substring(0, i + 1);
         File parentDir = new File(parentDirPath);
         if (!parentDir.exists()) {
            parentDir.mkdirs();
         }
      }
   }

   /**
    * Deletes depth-first, so each directory is emptied before its own delete, and counts one step
    * per file and per directory. The percent is processedFileCount over totalFileCount, so 3 of 4
    * gives 75. A message goes out only when the percent changes, and with totalFileCount 0 nothing
    * is reported.
    */
   private static void deleteTracked(File file) {
      if (file.isDirectory()) {
         File[] list = file.listFiles();
         if (list.length == 0) {
            file.delete();
            processedFileCount++;
            if (totalFileCount != 0) {
               int current = (int)((float)processedFileCount / (float)totalFileCount * 100.0F);
               if (current != lastPercent) {
                  lastPercent = current;
                  AppContext.getInstance()
                        .getHandler()
                        .sendMessage(AppContext.getInstance().getHandler().obtainMessage(1002, lastPercent, 0));
               }
            }
         } else {
            for (int i = 0; i < list.length; i++) {
               deleteTracked(new File(list[i].getAbsolutePath()));
            }

            file.delete();
            processedFileCount++;
            if (totalFileCount != 0) {
               int current = (int)((float)processedFileCount / (float)totalFileCount * 100.0F);
               if (current != lastPercent) {
                  lastPercent = current;
                  AppContext.getInstance()
                        .getHandler()
                        .sendMessage(AppContext.getInstance().getHandler().obtainMessage(1002, lastPercent, 0));
               }
            }
         }
      } else {
         file.delete();
         processedFileCount++;
         if (totalFileCount != 0) {
            int current = (int)((float)processedFileCount / (float)totalFileCount * 100.0F);
            if (current != lastPercent) {
               lastPercent = current;
               AppContext.getInstance()
                     .getHandler()
                     .sendMessage(AppContext.getInstance().getHandler().obtainMessage(1002, lastPercent, 0));
            }
         }
      }
   }

   /**
    * Counts the root too, so a directory holding three files counts four.
    */
   private static void countFiles(File file) {
      if (file.isDirectory()) {
         File[] list = file.listFiles();
         if (list.length == 0) {
            totalFileCount++;
         } else {
            for (int i = 0; i < list.length; i++) {
               countFiles(new File(list[i].getAbsolutePath()));
            }

            totalFileCount++;
         }
      } else {
         totalFileCount++;
      }
   }

   /**
    * Uses the low-precision form: two decimals below 100.
    */
   public static String formatSize(long numBytes) {
      return formatSizeWithPrecision(numBytes, false);
   }

   /**
    * Divides by 1024 while the value exceeds 900, so 1000 bytes shows as 0.98KB. With
    * highPrecision, 5000 bytes gives 4.9KB instead of 4.88KB. String.format uses the default
    * locale, so the decimal mark follows the device.
    */
   public static String formatSizeWithPrecision(long numBytes, boolean highPrecision) {
      String[] suffixes = new String[]{"B", "KB", "MB", "GB", "TB", "PB"};
      float value = numBytes;
      int suffix = 0;

      // PB is the last suffix, so larger values stay in PB.
      while (suffix < suffixes.length - 1) {
         if (!(value > 900.0F)) {
            break;
         }

         suffix++;
         value = value / 1024.0F;
      }

      float precision;
      if (value < 1.0F) {
         precision = 2.0F;
      } else if (value < 10.0F) {
         precision = highPrecision ? 1.0F : 2.0F;
      } else {
         // Values of 100 or more print without decimals in both modes.
         if (!(value < 100.0F)) {
            return String.format("%.0f", value) + suffixes[suffix];
         }

         precision = highPrecision ? 0.0F : 2.0F;
      }

      String format = "%." + (int)precision + "f";
      return String.format(format, value) + suffixes[suffix];
   }
}
