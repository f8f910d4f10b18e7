package com.tormevik.fisherieswbmanagement;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Messenger;
import android.telephony.TelephonyManager;
import android.util.Xml;
import android.widget.Toast;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xmlpull.v1.XmlSerializer;

public class FisheriesMgmtApplication extends Application {

	// External Directory structure parameters
	private final String appFolderName = "Fisheries";
	private final String prefsFolderName = "FisheriesMgmt";
	private final String outboxFolderName = "FisheriesMgmtOutbox";
	private final String tempFolderName = "FisheriesMgmtTemp";
	private final String resourcesFolderName = "FisheriesMgmtResources";

	private UserRegistration user;

	private String versionName = "1.0";
	private Language language = Language.ENGLISH;

	private File appDir;
	private File configDir;
	private File outboxDir;
	private File tempDir;

	private ArrayList fileList;
	private int index = 1;
	private ToneGenerator toneGenerator;
	private boolean debug = false;

	private boolean savePrefs;
	private boolean allowMissingConfig;
	private boolean ready;
	private boolean overwriteArchive;

	private Handler messengerHandler = new UploadStatusHandler(this);
	private Handler handler = new UploadHandler(this);
	int dialogId = 1;

	private String deviceId = "ABC123";
	private String appTitle = "Fisheries Management";
	static AppLogger logger = null;
	private UserDatabase store;
	private String fileStamp;
	private String displayDate;
	private String displayDateTime;

	ProgressDialog progressDialog;

	private XmlSerializer xmlSerializer;
	private StringWriter xmlBuffer;

	Activity activity;
	private String waterbodyId;
	private String sourceTag;
	private String sourceCode;
	private ArrayList smsNumbers;
	int zipCount;
	int processedCount;
	int successCount;
	StringBuilder messageBuilder;
	private ActivityType activityType;
	private Survey survey;
	boolean flagUnused;
	private int savedCount;
	private double lengthFactor;
	private String lengthUnit;
	private double areaFactor;
	private double areaScale;
	private String recordType;

	/*
	 * Utility routine to count the number of directories within the App
	 * External Directory. These need to be deleted after the zipping is done
	 */
	private int countAppDirs() {
		// This is called inside the try in archiveAppDirectories, so a failure to list configDir
		// is logged there.
		File files[] = configDir.listFiles();
		int dirCount = 0;
		for (File file : files) {
			if (file.isDirectory()) {
				dirCount++;
			}
		}

		return dirCount;
	}

	private void onStartInit() {

	}

	private void onEndInit() {

	}

	public void initDates() {
		logger.logEntry("FisheriesMgmtApplication",
				"Before Initializing the Fisheries Management Application");
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMMddyyyyHHmmss",
				Locale.ENGLISH);
		SimpleDateFormat shortDateFormat = new SimpleDateFormat(
				"MMM dd, yyyy HH:mm:ss", Locale.ENGLISH);
		SimpleDateFormat displayDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd hh:mm:ss a", Locale.ENGLISH);
		SimpleDateFormat surveyFileNameDateFormat = new SimpleDateFormat(
				"ddMMyy", Locale.ENGLISH);

		// All three strings come from the same Calendar instant, so the file stamp and the display
		// dates always agree.
		fileStamp = dateFormat.format(calendar.getTime());
		displayDate = shortDateFormat.format(calendar.getTime());
		displayDateTime = displayDateFormat.format(calendar.getTime()) ;

		onStartInit();
		// If device is a phone, we can use its IMEI as the DeviceId
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);

		String temp = tm.getDeviceId();
		if (temp != null && !temp.isEmpty()) {
			// At most 14 characters are kept, so a 15-digit IMEI loses its last digit. When no id
			// is returned, the default deviceId stays.
			deviceId = temp.substring(0, Math.min(14, temp.length()));
		}

		onEndInit();

	}

	public void setLanguage(Language lang) {
		language = lang;
		Locale locale;

		switch (lang) {
		case ENGLISH:
			locale = new Locale("en");
			break;
		case HINDI:
			locale = new Locale("hi");
			break;
		default:
			locale = new Locale("en");
		}

		Configuration config = getApplicationContext().getResources()
				.getConfiguration();
		// Any language without its own case falls back to English.
		config.locale = locale;
		getApplicationContext().getResources().updateConfiguration(config,
				getApplicationContext().getResources().getDisplayMetrics());
	}

	public void setActivityType(ActivityType type) {
		activityType = type;
		// Requires an existing survey; call getSurvey first.
		survey.setActivityType(type);
	}

	public void onLogin(UserRegistration reg) {
		logger.logEntry("FisheriesMgmtApplication",
				"The user " + reg.getUsername() + " is Successfully Logged in. Reading Preferences.");
		setUser(reg);
		// The tone generator exists only after onLogin. The play*Tone methods and shutdown require
		// a login first.
		toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
		initDates();
	}

	public void setWaterbodyId(String wbId) {
		waterbodyId = wbId;

	}

	/*
	 * Starts the Zipping and the Upload process. Calls the Service to actually
	 * run the Upload
	 */
	public boolean startUpload(ProgressDialog dialog, Activity activity) {
		boolean filesPresent = true;
		logger.logEntry("FisheriesMgmtApplication", "Uploading Files to PACSFish Server");

		progressDialog = dialog;
		this.activity = activity;
		// Pending survey directories are archived first so that their new zips are included in the
		// count.
		archiveAppDirectories(true);
		if (countZipFiles() > 0) {

			// The progress maximum is the number of zips found. The upload counters are reset
			// before the service starts so that status messages start from zero.
			progressDialog.setMax(zipCount);
			processedCount = 0;
			successCount = 0;
			Intent i = new Intent(getApplicationContext(),
					WebServiceUpdateService.class);
			i.putExtra("MESSENGER", new Messenger(messengerHandler));
			i.putExtra("ZIPDIR", outboxDir);

			startService(i);
		} else {
			filesPresent = false;
		}

		return filesPresent;
	}

	/*
	 * Zips the Contents of a Directory into a Single archive
	 * 
	 * @param srcfile The Directory whose contents are to be zipped
	 * 
	 * @param basefile The Directory structure that is to be eliminated from the
	 * contents within the archive
	 * 
	 * @param zipdestfile The Zip File archive to be created
	 * 
	 * @exception IOException If the Zip archive cannot be written
	 * 
	 * @return boolean True if the Zip archive was successfully create. False
	 * otherwise
	 */
	public boolean zipFiles(File srcfile, File basefile, File zipdestfile)
			throws IOException {
		// create a ZipOutputStream to zip the data to

		ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(
				zipdestfile));
		// The result is that of zipDirectory. An exception from creating or closing the stream
		// goes to the caller.
		boolean success = zipDirectory(srcfile, basefile, zos);
		// Terminate the ZIP file
		zos.close();
		return success;
	}

	/*
	 * Archives the files of each survey directory into a separate zip
	 * archive in the Outbox directory on the device.
	 */
	public boolean archiveAppDirectories(boolean delete) {
		boolean zipSuccess = false;

		try {
			// Check if there is at least one Directory to Archive
			int appDirCount = countAppDirs();

			if (appDirCount == 0) {
				return zipSuccess;
			}
			// Next we get the list of the directories to archive
			File dirList[] = configDir.listFiles();
			// Each directory with files is archived as FisheriesMgmt_<name>.zip,
			// empty directories are removed
			for (File file : dirList) {
				if (file.isDirectory()) {
					// Only plain files directly inside the directory count. A directory that holds
					// nothing but subfolders is deleted with everything inside it.
					if (hasFiles(file)) {
						String zipName = "FisheriesMgmt_"
								+ file.getName() + ".zip";
						// Archive the Directory as FisheriesMgmt_xxx.zip
						File zipFile = new File(outboxDir, zipName);
						// Every directory is zipped into the same temparchive.zip first and only
						// then moved to its own name. Any leftover temp archive is removed so a
						// new zip never mixes with stale data.
						File tempFile = new File(outboxDir, "temparchive.zip");
						if (tempFile.exists()) {
							tempFile.delete();
						}
						logger.logEntry("FisheriesMgmtApplication",
							"Archiving DIrectory: " + file.getName());

						// Call zipFiles which will zip all the files in the
						// chosen directory into a zip file
						zipSuccess = zipFiles(file, configDir, tempFile);

						// Check that the zip file was created successfully
						if (zipSuccess) {
							// Check if the directory is to be deleted
							if (delete) {
								// The source directory is deleted before the rename below. Once it
								// is deleted, the survey files exist only in the temp archive
								// until it is renamed.
								deleteContents(file);
								file.delete();

							}
							// When overwriteArchive is true the temp archive is never renamed, so
							// the next directory's zip replaces it in temparchive.zip.
							if (!overwriteArchive) {
								if (zipFile.exists()) {
									zipFile.delete();
								}
								tempFile.renameTo(zipFile);

							}

						}
					} else {
						logger.logEntry("FisheriesMgmtApplication",
								"Deleting Invalid Empty App directory. "
										+ file.getName());
						deleteContents(file);
						file.delete();
					}
				}
			}

		} catch (Exception ex) {
			logger.logEntry("FisheriesMgmtApplication",
					"Exception occured while creating the Zip file. Exception is: "
							+ ex.toString());
			Toast.makeText(
					getApplicationContext(),
					"Exception occured while creating teh Zip file. Exception is: "
							+ ex.toString(), Toast.LENGTH_LONG).show();
		}

		// Reflects only the last directory that was zipped, not all of them. It is false when
		// there are no directories or when an exception stopped the loop.
		return zipSuccess;
	}

	private boolean zipDirectory(File srcfile, File basefile,
			ZipOutputStream zos) {
		boolean success = true;

		File[] files = srcfile.listFiles();
		// Buffer to hold data read from input stream
		byte[] buf = new byte[8192];
		int len;

		try {
			for (File file : files) {
				// if a directory then recurse on that directory
				if (file.isDirectory()) {
					// Avoid archiving an empty directory

					if (file.list().length != 0) {
						// Subfolders reuse the same stream and basefile, so their files land in
						// one archive with relative paths. Empty subfolders produce no entry at
						// all. A failure inside a subfolder fails the whole directory.
						success &= zipDirectory(file, basefile, zos);
					}
				} else {
					// if a file then zip it
					logger.logEntry(
							"FisheriesMgmtApplication",
							"Archving the file " + file.getName()
									+ " with path: " + file.getPath());
					// Entry names are cut so that the last folder of basefile stays as the
					// top-level folder in the archive. This assumes basefile's path ends with
					// prefsFolderName. For example, with basefile "/sd/FisheriesMgmt" (17
					// characters) the cut starts at 17 - 13 = 4, so "/sd/FisheriesMgmt/S1/a.xml"
					// is stored as "FisheriesMgmt/S1/a.xml".
					FileInputStream in = new FileInputStream(file);
					try {
						// create a new zip entry

						ZipEntry entry = new ZipEntry(file.getPath()
								.substring(
										basefile.getPath().length()
												- prefsFolderName.length()));
						// place entry in ZIP file
						zos.putNextEntry(entry);
						while ((len = in.read(buf)) != -1) {
							zos.write(buf, 0, len);

						}
					} finally {
						// close the input file
						in.close();
					}
				}
			}

		} catch (Exception ex) {
			logger.logEntry("FisheriesMgmtApplication",
					"Exception trying to create a ZIP file. Exception: "
							+ ex.toString());
			Toast.makeText(
					getApplicationContext(),
					"Exception trying to create a ZIP file. Exception: "
							+ ex.toString(), Toast.LENGTH_LONG).show();
			success = false;
		}

		return success;
	}

	private void deleteContents(File dir) {
		File[] files = dir.listFiles();
		// Depth-first, so each subfolder is emptied before its own delete, since File.delete does
		// not remove a non-empty directory.
		for (File file : files) {
			if (file.isDirectory()) {
				deleteContents(file);
				file.delete();
			} else {
				file.delete();
			}
		}
	}

	private boolean hasFiles(File dir) {
		boolean contains = false;
		File[] files = dir.listFiles();

		// Looks at the top level only; files inside nested folders are ignored.
		for (File file : files) {
			if (!file.isDirectory()) {
				contains = true;
			}
		}

		return contains;
	}

	
	/*
	 * Routine to read in the contents of the configuration XML file and set up
	 * the preference values. Note that since there is no nesting of nodes,
	 * we DO NOT have to traverse the tree struture of the XML file
	 */
	private void loadConfig() {
		FileInputStream is = null;

		try {

			if (!configDir.exists()) {
				logger.logEntry("FisheriesMgmtApplication",
						"The Directory file: " + configDir.getAbsolutePath()
								+ " does not exist");
				Toast.makeText(this,
						"The Directory file: " + configDir.getAbsolutePath()
								+ " does not exist", Toast.LENGTH_SHORT).show();
			} else {
				File file = new File(configDir, "FisheriesMgmtConfig.xml");
				// With allowMissingConfig set, a missing file still reaches FileInputStream. The
				// exception that follows is logged by the outer catch.
				if (allowMissingConfig || file.exists()) {

					is = new FileInputStream(file);
					DocumentBuilderFactory factory = DocumentBuilderFactory
							.newInstance();
					DocumentBuilder builder = factory.newDocumentBuilder();
					Document doc = builder.parse(new InputSource(is));

					doc.getDocumentElement().normalize();
					NodeList nodes = doc.getElementsByTagName("FisheriesMgmtPrefs");
					// Only the first FisheriesMgmtPrefs element is read. Any tag that is absent
					// leaves the value set in onCreate unchanged.
					Node fstNode = nodes.item(0);

					Element appElement = (Element) fstNode;
					// Preferences
					nodes = appElement.getElementsByTagName(
							"FisheriesMgmtTitle");
					if (nodes.getLength() > 0) {
						Element slotElement = (Element) nodes.item(0);
						nodes = slotElement.getChildNodes();
						appTitle = nodes.item(0).getNodeValue();
					}

					nodes = appElement.getElementsByTagName(
							"FisheriesMgmtLanguage");
					if (nodes.getLength() > 0) {
						Element slotElement = (Element) nodes.item(0);
						nodes = slotElement.getChildNodes();
						String value = nodes.item(0)
								.getNodeValue();
						// The text must be exactly an enum constant name, or valueOf throws and
						// the outer catch skips the remaining preferences. Only the field is set
						// here; the locale is changed only through setLanguage.
						language = Language.valueOf(value);
					}

					nodes = appElement.getElementsByTagName(
							"FisheriesMgmtSavePrefs");
					if (nodes.getLength() > 0) {
						Element slotElement = (Element) nodes.item(0);
						nodes = slotElement.getChildNodes();
						String value = nodes.item(0)
								.getNodeValue();
						// Any text other than "true" in any case turns saving off for later calls
						// to savePreferences.
						savePrefs = value.compareToIgnoreCase("true") == 0;
					}

					nodes = appElement.getElementsByTagName(
							"FisheriesMgmt_WBID");
					if (nodes.getLength() > 0) {
						Element slotElement = (Element) nodes.item(0);
						nodes = slotElement.getChildNodes();
						waterbodyId = nodes.item(0)
								.getNodeValue();
					}
					is.close();
				} else {
					logger.logEntry("FisheriesMgmtApplication",
							" The configuration file: " + file.getAbsolutePath()
									+ " does not exist");
				}
			}

		} catch (Exception ex) {
			logger.logEntry("FisheriesMgmtApplication",
					"XML Parsing Excpetion = " + ex);
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (IOException e) {
			}
		}
	}

	/*
	 * Utility routine to start the preferences XML using the XML Serializer.
	 * The root tag and the current date and time are written to the buffer.
	 */
	private void beginPrefsXml() {
		Calendar ct;

		SimpleDateFormat formatter;

		xmlSerializer = Xml.newSerializer();
		xmlBuffer = new StringWriter();
		try {
			xmlSerializer.setOutput(xmlBuffer);
			// The root tag stays open here; writePrefsFile closes it, so preference tags must be
			// written between the two calls.
			xmlSerializer.startDocument("UTF-8", true);
			xmlSerializer.startTag(null, "FisheriesMgmtPrefs");

			// Persist the date and time when the preferences are saved
			ct = Calendar.getInstance();
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z",
					Locale.ENGLISH);

			xmlSerializer.startTag(null, "DateTime");
			xmlSerializer.text(formatter.format(ct.getTime()));
			xmlSerializer.endTag(null, "DateTime");

		} catch (Exception e) {
			logger.logEntry(
					"FisheriesMgmtApplication",
					"Exception occurred while creating xml file using XmlSerializer");
		}

	}

	/*
	 * Routine to complete the writing of the XML preferences file. The Serializer
	 * is shut down and the XML file basically written to the disk
	 */
	private void writePrefsFile(File prefsFile) {
		BufferedWriter bufW = null;
		try {
			xmlSerializer.endTag(null, "FisheriesMgmtPrefs");
			xmlSerializer.endDocument();
		} catch (IOException e) {
			logger.logEntry("FisheriesMgmtApplication",
					"Exception while trying to write XML data to Serializer. Exception: "
							+ e.toString());
		}
		try {
			// The writer opens in append mode, so the result is one document only because
			// savePreferences deletes and recreates the file first. Calling this on an existing
			// file would stack a second XML document after the first.
			bufW = new BufferedWriter(new FileWriter(prefsFile, true));
			bufW.append(xmlBuffer.toString());
			bufW.newLine();
			bufW.flush();
			bufW.close();
			logger.logEntry("FisheriesMgmtApplication","Saving the Preferences XML file " + prefsFile.getName());

		} catch (IOException e) {
			logger.logEntry("FisheriesMgmtApplication",
					"Exception while trying to write the data to File: "
							+ prefsFile.getPath() + ". Exception: " + e.toString());
		} finally {
			try {
				if (bufW != null)
					bufW.close();
			} catch (IOException e) {
			}
		}
	}

	public static AppLogger getLogger() {
		return logger;
	}

	public FisheriesMgmtApplication() {
		super();
	}

	@Override
	public void onCreate() {
		super.onCreate();

		fileList = new ArrayList();

		appDir = new File(Environment.getExternalStorageDirectory(),
				appFolderName);
		if (!appDir.exists()) {
			try {
				appDir.mkdirs();
			} catch (Exception ex) {
				Toast.makeText(
						this,
						"Error in creating the external directory, "
								+ appFolderName + ". Exception: "
								+ ex.toString(), Toast.LENGTH_LONG).show();
			}
		}
		configDir = Environment
				.getExternalStoragePublicDirectory(prefsFolderName);
		if (!configDir.exists()) {
			try {
				configDir.mkdirs();
			} catch (Exception ex) {
				Toast.makeText(
						this,
						"Error in creating the external directory, "
								+ prefsFolderName + ". Exception: "
								+ ex.toString(), Toast.LENGTH_LONG).show();
			}
		}

		if (logger == null) {
			// The logger is created only after configDir exists, because its log file lives there.
			// Earlier errors in onCreate therefore use a Toast. The field is static and is created
			// once per process.
			logger = new AppLogger("PACSFish", new File(configDir, "fisheriesMgmtLog.txt"));	
		}

		// Set up the external Outbox directory
		outboxDir = Environment
				.getExternalStoragePublicDirectory(outboxFolderName);
		if (!outboxDir.exists()) {
			try {
				outboxDir.mkdirs();
			} catch (Exception ex) {
				logger.logEntry(
						"FisheriesMgmtApplication",
						"Error in creating the external directory, "
								+ outboxFolderName + ". Exception: "
								+ ex.toString());
			}
		}

		// Set up the Temporary archive directory
		tempDir = new File(Environment.getExternalStorageDirectory(),
				tempFolderName);
		if (!tempDir.exists()) {
			try {

				tempDir.mkdirs();
			} catch (Exception ex) {
				logger.logEntry("FisheriesMgmtApplication",
						"Error in creating the Temporary directory, "
								+ "PFWBMgmtTemp" + ". Exception: "
								+ ex.toString());
			}
		}

		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(
					getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			logger.logEntry("FisheriesMgmtApplication", e.getMessage());
		}

		language = Language.ENGLISH;
			// The version is appended here, but a title stored in the config file replaces this
			// whole string, including the version suffix it was saved with.
			appTitle += " - V " + versionName;
		sourceTag = "4PACSFish";
		sourceCode = "4PACSFish";
		allowMissingConfig = false;
		overwriteArchive = false;
		ready = true;
		savePrefs = true;
		messageBuilder = new StringBuilder();
		recordType = "ac";
		areaFactor = 1.0;
		lengthUnit = "km";
		lengthFactor = 0.001;
		areaScale = 100.0;	
		waterbodyId = "";
		smsNumbers = new ArrayList();
		smsNumbers.add("09990000000");
		store = new UserDatabase(appDir);
		user = new UserRegistration();
		initDates();
		// Runs after all defaults are assigned, so stored values override them.
		loadConfig();
		
		logger.logEntry("FisheriesMgmtApplication",
				"Initialized the Fisheries Management Application");

	}

	public void playSuccessTone() {
		toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP);
	}

	public void playErrorTone() {
		toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP2);
	}
	
	public void playAlertTone() {
		toneGenerator.startTone(ToneGenerator.TONE_PROP_ACK);
	}

	public void setUser(UserRegistration user) {
		this.user = user;
	}

	public void shutdown(boolean saveSurvey) {
		// Preferences are written before the tone generator is released.
		savePreferences();
		toneGenerator.release();
	}

	public Survey createSurvey() {
		if (survey != null) {
			// An open survey is cleaned up before it is replaced.
			closeSurvey();
		}

		if (waterbodyId.isEmpty()) {
			// Used only when no waterbody id came from setWaterbodyId or the config file.
			waterbodyId = "ODMKKLBHAR002";
		}


		survey = new Survey(versionName, deviceId, configDir, user.username, waterbodyId, SurveyMode.WB_UPDATE, logger);
		logger.logEntry("FisheriesMgmtApplication", "Created a new Waterbody Update Survey");
		return survey;
	}

	public Survey getSurvey() {
		if (survey == null) {
			// Created lazily, so callers always get a survey.
			survey = createSurvey();
		}

		return survey;
	}

	public boolean saveSurvey() {
		boolean success = false;
		logger.logEntry("FisheriesMgmtApplication",
				"Saving and Archiving the current Waterbody SUrvey");
		// Requires a current survey.
		success = survey.save();

		if (success) {
			archiveAppDirectories(true);
			savedCount++;
			// Clearing the survey makes the next getSurvey start a new one, after its directory
			// has been archived.
			survey = null;
		} else {
			logger.logEntry("FisheriesMgmtApplication",
					"The Current Waterbody survey has not been saved. Exiting Save.");
			Toast.makeText(this,
					this.getResources().getString(R.string.saveerror),
					Toast.LENGTH_SHORT).show();
		}

		return success;
	}

	public void closeSurvey() {
		if (survey != null) {
			survey.cleanup();
			survey = null;
		}
	}

	/*
	 * Utility routine to display the collected message in a dialog.
	 */
	protected void showMessageDialog() {
		// Uses the activity stored by startUpload, which must still be showing when this runs.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setMessage(messageBuilder.toString())
				.setCancelable(false)
				.setPositiveButton("OK",
						new AppDialogNoOpListener(this));

		AlertDialog saveDialog = builder.create();
		saveDialog.show();

	}

	/*
	 * Routine to save the various preferences in the XML file
	 */
	public void savePreferences() {
		File prefsFile;

		if (!savePrefs) {
			// We don't want to save the Preferences to the XML
			logger.logEntry("FisheriesMgmtApplication", "Not saving Preferences to XML.");
		} else {
			try {

				if (!configDir.exists()) {
					logger.logEntry(
							"FisheriesMgmtApplication",
							"The FisheriesMgmt directory does not exist. Creating a new one.");

					try {
						configDir.mkdirs();
					} catch (Exception ex) {
						logger.logEntry(
								"FisheriesMgmtApplication",
								"Error in creating the external directory, "
										+ configDir.getPath() + ". Exception: "
										+ ex.toString());
						return;
					}

				}

				prefsFile = new File(configDir, "FisheriesMgmtConfig.xml");
				if (prefsFile.exists()) {
					logger.logEntry(
							"FisheriesMgmtApplication",
							"The Location file: "
									+ prefsFile.getAbsolutePath()
									+ " already exists. Deleting old file.");

					// Deleting the old file and creating an empty one is what keeps the
					// append-mode write in writePrefsFile from adding to earlier content.
					prefsFile.delete();

				}

				// Now we create a new empty file
				try {

					prefsFile.createNewFile();
				} catch (Exception ex) {
					logger.logEntry("FisheriesMgmtApplication",
							"Error in creating the Location file: "
									+ prefsFile.getAbsolutePath()
									+ ". Exception: " + ex.toString());
				}

				// Create the XML document for the preferences
				beginPrefsXml();

				// Save the Preferences

				// Application Title
				xmlSerializer.startTag(null, "FisheriesMgmtTitle");
				// These tag names must match the ones loadConfig looks for. Reordering them is
				// harmless, but renaming one drops that preference on the next load.
				xmlSerializer.text(appTitle);
				xmlSerializer.endTag(null, "FisheriesMgmtTitle");

				// Language
				xmlSerializer.startTag(null, "FisheriesMgmtLanguage");
				xmlSerializer.text(language.toString());
				xmlSerializer.endTag(null, "FisheriesMgmtLanguage");

				// Save Prefs

				xmlSerializer.startTag(null, "FisheriesMgmtSavePrefs");
				xmlSerializer.text(Boolean.toString(savePrefs));
				xmlSerializer.endTag(null, "FisheriesMgmtSavePrefs");


				// Waterbody Id
				xmlSerializer.startTag(null, "FisheriesMgmt_WBID");
				xmlSerializer.text(waterbodyId);
				xmlSerializer.endTag(null, "FisheriesMgmt_WBID");

				writePrefsFile(prefsFile);
			
			}

			catch (Exception ex) {
				logger.logEntry("FisheriesMgmtApplication",
						"Exception while saving Configuration/Preferences. Exception: "
								+ ex.toString());
				ex.printStackTrace();
			}
		}
	}

	public int countZipFiles() {
		try {
			// If listing fails, zipCount keeps its previous value and that value is returned.
			zipCount = outboxDir.listFiles(new ZipFileFilter(this)).length;

		} catch (Exception ex) {
			logger.logEntry(
					"FisheriesMgmtApplication",
					"Exception occured while Checking for ZIP files on the device. Exception is: "
							+ ex.toString());
		}
		return zipCount;
	}

	public void countZipFilesQuietly() {
		try {
			// Same count as countZipFiles, but nothing is returned; the result is only stored in
			// zipCount.
			zipCount = outboxDir.listFiles(new ZipFileFilter(this)).length;

		} catch (Exception ex) {
			logger.logEntry(
					"FisheriesMgmtApplication",
					"Exception occured while Checking for ZIP files on the device. Exception is: "
							+ ex.toString());
		}
	}

	public boolean isReady() {
		return ready;
	}

	public UserRegistration getLoggedInUser() {
		return user;
	}

	public UserDatabase getStore() {
		return store;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		// There is no active network info when the device has no default network.
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	public String getDisplayDate() {
		return displayDate;
	}

	public String getWaterbodyId() {
		return waterbodyId;
	}

	public ActivityType getActivityType() {
		return activityType;
	}

	public Language getLanguage() {
		return language;
	}
}
