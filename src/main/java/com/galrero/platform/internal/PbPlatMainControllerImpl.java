/*
 * Concrete controller that owns the module registry map, the UI callback and a fixed set of nine
 * module singletons fetched in the constructor. initialize must run first, because copyPbresConf
 * and startModule both dereference the stored Context. copyPbresConf copies a zip from the app
 * assets into the files directory and extracts it there. startModule passes each module a config
 * path, a fixed numeric id, the API manager and the callback forwarder, then starts it. destroy
 * stops the modules in the same order they were started.
 */
package com.galrero.platform.internal;

import android.content.Context;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.generalmodule.PbGeneralModule;
import com.galrero.hqspeedunit.PbHQSpeedModule;
import com.galrero.hqunit.PbHQModule;
import com.galrero.informationmodule.PbInformationModule;
import com.galrero.pbselfstock.module.PbSelfStockModule;
import com.galrero.platform.PbPlatMainController;
import com.galrero.platform.api.PbAPIManagerImpl;
import com.galrero.platform.data.PbModuleCallbackImpl;
import com.galrero.platform.data.PbUICallbackInterface;
import com.galrero.tradeModule.PbTradeModule;
import com.galrero.tradespeedunit.PbTradeSpeedModule;
import com.galrero.updatemodule.PbUpdateModule;
import com.galrero.yuntzmodule.PbYunTZModule;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * 应用主管理类 所有模块的初始化,start,stop,查询模块对象,模块配置设置等操作 应用控制逻辑等方法
 */
public class PbPlatMainControllerImpl extends PbPlatMainController {

	private final String TAG = "PbPlatMainControllerImpl";
	/**
	 * Static, so it outlives a single instance; it stays null until initialize is called.
	 */
	private static Context sAppContext;
	// 模块对象的Map
	private HashMap<String, Object> mapPbModuleObject;
	// 模块参数
	private String mStrConfigPath;
	// 新闻模块
	private PbInformationModule mInformationModule;
	private PbHQSpeedModule mPbHQSpeedModule;
	private PbHQModule mPbHQDataModule;
	private PbSelfStockModule mSelfStockModule;
	private PbTradeSpeedModule mTradeSpeedModule;
	private PbTradeModule mTradeModule;
	private PbUpdateModule mUpdateModule;
	/**运营推送模块*/
	private PbYunTZModule mYunModule;
	/**通用模块*/
	private PbGeneralModule mGeneralModule;

	/**
	 * 平台回调
	 */
	private PbUICallbackInterface dataCallBack;

	// 构造方法
	public PbPlatMainControllerImpl() {
		// 赋值
		mapPbModuleObject = new HashMap<String, Object>();
		// An empty path makes startModule use the files directory itself as the config path.
		mStrConfigPath = "";
		// 实例化个模块
		// 新闻
		mInformationModule = PbInformationModule.getInstance();
		// 自选股
		mSelfStockModule = PbSelfStockModule.getInstance();
		// 行情
		mPbHQDataModule = PbHQModule.getInstance();
		//行情极速版
		mPbHQSpeedModule = PbHQSpeedModule.getInstance();
		// 交易极速版
		mTradeSpeedModule = PbTradeSpeedModule.getInstance();
		// 交易
		mTradeModule = PbTradeModule.getInstance();
		//升级
		mUpdateModule = PbUpdateModule.getInstance();
		//推送
		mYunModule = PbYunTZModule.getInstance();
		//通用模块
		mGeneralModule = PbGeneralModule.getInstance();
	}

	@Override
	public void initialize(Context context) {
		sAppContext = context;
	}

	@Override
	public void registerDataCallBack(PbUICallbackInterface callBack) {
		dataCallBack = callBack;
	}

	/**
	 * Copies through 8 KiB buffers and returns the number of bytes written. For example, a
	 * 20000-byte entry is read as 8192 + 8192 + 3616. On an I/O error it returns the partial
	 * count. Both streams are closed here, including the caller's.
	 */
	private int copy(InputStream input, OutputStream output) {
		byte[] buffer = new byte[8 * 1024];
		BufferedInputStream in = new BufferedInputStream(input, buffer.length);
		BufferedOutputStream out = new BufferedOutputStream(output, buffer.length);
		int count = 0, n = 0;
		try {
			while ((n = in.read(buffer, 0, buffer.length)) != -1) {
				out.write(buffer, 0, n);
				count += n;
			}
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				in.close();
			} catch (final IOException e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	/**
	 * 递归删除文件或目录
	 */
	private void deleteResFiles(File file) {
		// Deletes depth-first, children before the directory, because File.delete fails on a
		// directory that is not empty.
		if (!file.exists()) {
			return;
		} else {
			if (file.isFile()) {
				file.delete();
				return;
			} else if (file.isDirectory()) {
				File[] lists = file.listFiles();
				// listFiles returns null on an I/O error; such a directory is then treated like an
				// empty one.
				if (lists == null || lists.length == 0) {
					file.delete();
					return;
				}
				for (File f : lists) {
					deleteResFiles(f);
				}
				file.delete();
			}
		}
	}

	/**
	 * 返回ZIP中各文件解压后的总大小
	 * 
	 * @param zip
	 */
	private long getOriginalSize(ZipFile zip) {
		// Entries whose size is unknown report -1 and are skipped, so they do not lower the total.
		long originalSize = 0;
		Enumeration<? extends ZipEntry> entries = zip.entries();
		while (entries.hasMoreElements()) {
			ZipEntry entry = entries.nextElement();
			if (entry.getSize() >= 0)
				originalSize += entry.getSize();
		}
		return originalSize;
	}

	/**
	 * Returns the total bytes written across all file entries. It returns 0 on any exception and
	 * also when every entry is empty, and copyPbresConf treats both cases as failure.
	 */
	private long unzip(File zipfile, File dest) {
		long count = 0;
		ZipFile zip = null;
		try {
			zip = new ZipFile(zipfile);
			getOriginalSize(zip);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			// 循环遍历每一个文件
			while (entries.hasMoreElements()) {
				ZipEntry zipEntry = entries.nextElement();
				// Directory entries are skipped; the folders they describe are created as parents
				// of the file entries.
				if (zipEntry.isDirectory()) {
					continue;
				}
				// 获得filename
				String filename = zipEntry.getName();
				// A name containing "../" aborts the whole extraction through the generic catch,
				// which returns 0. Files already extracted stay on disk.
				if ((filename != null) && filename.contains("../")) {
					throw new Exception("A zip exception:path is invalid : ../ !");
				}
				// 检测文件夹是否存在
				File file = new File(dest, filename);
				// The parent of an entry inside dest always exists, so getParentFile is not null
				// here.
				File dir = file.getParentFile();
				if (!dir.exists()) {
					dir.mkdirs();
				}
				// 解压出来的文件输出
				ProgressReportingOutputStream fout = new ProgressReportingOutputStream(file);
				count += copy(zip.getInputStream(zipEntry), fout);
				fout.close();
			}
			return count;
		} catch (ZipException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zip != null) {
				try {
					zip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	/**
	 * Behaves like a plain FileOutputStream; write passes straight through to it.
	 */
	private final class ProgressReportingOutputStream extends FileOutputStream {

		public ProgressReportingOutputStream(File file) throws FileNotFoundException {
			super(file);
		}

		@Override
		public void write(byte[] buffer, int byteOffset, int byteCount) throws IOException {
			super.write(buffer, byteOffset, byteCount);
		}
	}

	@Override
	public boolean copyPbresConf(String localVersion, String remoteVersion, String zipFileName, boolean firstInitData) {
		try {
			//需要更新
			boolean bNeedUpdate = true;

			//判断是否需要更新文件
			if ( (remoteVersion != null) && (!remoteVersion.isEmpty())
					&& (localVersion != null) && (localVersion.compareToIgnoreCase(remoteVersion) == 0)){
				// The update is skipped only when the remote version is non-empty and equals the
				// local one, ignoring case. For example, local "v1.2" and remote "V1.2" skip it
				// and return false. A null or empty remote version always updates.
				bNeedUpdate = false;
			}

			if ( bNeedUpdate ){
				// The asset zip is copied into the files directory, and the extraction target
				// below is that same directory.
				PbFileService.copyAssetFileToFiles(sAppContext, zipFileName);

				String filesPath = sAppContext.getFilesDir().getAbsolutePath();
				File realZipFile = new File(filesPath + "/" + zipFileName);
				File moduleListFile = new File(filesPath);

				if (!moduleListFile.exists()) {
					// 新建文件夹
					moduleListFile.mkdirs();
				}

				try {
					// On first init, the folder named after the zip up to its first dot is removed
					// before extracting; "res.zip" removes "files/res". Errors during deletion are
					// only logged.
					if (firstInitData && (zipFileName != null) && (zipFileName.isEmpty() == false)) {
						int iSuffix = zipFileName.indexOf(".");
						if (iSuffix >= 0 && iSuffix < zipFileName.length()) {
							String zipFileNameWithoutExtension = zipFileName.substring(0, iSuffix);
							File delFileList = new File(filesPath + "/" + zipFileNameWithoutExtension);
							if (delFileList != null) {
								deleteResFiles(delFileList);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// true only when at least one byte was extracted.
				if (unzip(realZipFile, moduleListFile) > 0) {
					return true;
				}
			}
		} catch (IOException ioe){
			ioe.printStackTrace();
		}
		// Also reached when no update was needed, so false does not by itself mean an error.
		return false;
	}

	@Override
	public void setModuleConfPath(String strConfPath) {
		// Interpreted relative to the files directory when startModule runs.
		mStrConfigPath = strConfPath;

	}

	@Override
	public void setModuleParam(int eParamType, String strValue) {

	}

	@Override
	public void startModule() {
		// 设置配置文件路径
		String strpath = null;
		// For example, "conf" becomes "<filesDir>/conf".
		if (mStrConfigPath != null && !mStrConfigPath.isEmpty()) {
			strpath = sAppContext.getFilesDir().getPath() + "/"
					+ mStrConfigPath;
		} else {
			strpath = sAppContext.getFilesDir().getPath();
		}

		// Modules are started in this fixed order, each with its own id from 90000 to 90008 and
		// the same API manager and callback singletons.
		if(mInformationModule != null){
			mInformationModule.init(sAppContext, 90004,
					strpath, PbAPIManagerImpl.getInstance(),
					PbModuleCallbackImpl.getInstance());
			// 启动新闻模块
			mInformationModule.start();
		}
		if(mSelfStockModule != null){
			mSelfStockModule.init(sAppContext, 90005,
					strpath, PbAPIManagerImpl.getInstance(), PbModuleCallbackImpl.getInstance(),false);
			// 启动模块
			mSelfStockModule.start();
		}
		if(mPbHQSpeedModule != null){
			mPbHQSpeedModule.init(strpath, 90001, PbAPIManagerImpl.getInstance(),
					PbModuleCallbackImpl.getInstance(),"");
			mPbHQSpeedModule.start();
		}
		if(mPbHQDataModule != null){
			mPbHQDataModule.init(strpath, 90000, PbAPIManagerImpl.getInstance(),
					PbModuleCallbackImpl.getInstance(),"");
			mPbHQDataModule.start();
		}
		if(mTradeSpeedModule != null){
			mTradeSpeedModule.init(strpath, 90003, PbAPIManagerImpl.getInstance(),
					PbModuleCallbackImpl.getInstance(),"");
			mTradeSpeedModule.start();
		}
		if(mTradeModule != null){
			mTradeModule.init(strpath, 90002, PbAPIManagerImpl.getInstance(),
					PbModuleCallbackImpl.getInstance());
			mTradeModule.start();
		}
		if(mUpdateModule != null){
			mUpdateModule.init(strpath, 90006, PbAPIManagerImpl.getInstance(),
					PbModuleCallbackImpl.getInstance(),"");
			mUpdateModule.start();
		}
		// Builds {"setting":[{"datapath":"<filesDir>"}]}. The data path is always the files root,
		// not strpath.
		if(mYunModule != null){
			/**---------运营推送的配置体-S-------------*/
			//运营推送模块
			JSONObject json = new JSONObject();
			JSONArray arrJson = new JSONArray();
			JSONObject childJson = new JSONObject();
			String strDataPath = sAppContext.getFilesDir().getPath();
			if(strDataPath == null)
				strDataPath = "";

			childJson.put("datapath",strDataPath);
			arrJson.add(childJson);
			json.put("setting", arrJson);

			String strJsonSetting = json.toJSONString();
			/**---------运营推送的配置体-S-------------*/
			//运营推送模块启动
			int nRetCode = mYunModule.init(strpath, 90007, PbAPIManagerImpl.getInstance(),
					PbModuleCallbackImpl.getInstance(),strJsonSetting);
			// start runs only when init returns a non-negative code; each return code is logged.
			if(nRetCode >= 0){
				PbLog.d(TAG, "" + nRetCode);
				nRetCode = mYunModule.start();
				PbLog.d(TAG, "" + nRetCode);
			}else{
				PbLog.d(TAG, "" + nRetCode);
			}
		}

		if(mGeneralModule != null){
			mGeneralModule.init(strpath, 90008, PbAPIManagerImpl.getInstance(),
					PbModuleCallbackImpl.getInstance(),"");
			mGeneralModule.start();
		}
	}

	@Override
	public void destroy() {

		// Stops in start order. The module map and the UI callback are left as they are.
		if(mInformationModule != null){
			// 停止模块
			mInformationModule.stop();
		}
		if(mSelfStockModule != null){
			//停止自选股模块
			mSelfStockModule.stop();
		}
		if(mPbHQSpeedModule != null){
			//停止行情极速版
			mPbHQSpeedModule.stop();
		}
		if(mPbHQDataModule != null){
			mPbHQDataModule.stop();
		}
		if(mTradeSpeedModule != null){
			mTradeSpeedModule.stop();
		}

		if(mTradeModule != null){
			mTradeModule.stop();
		}

		if(mUpdateModule != null){
			mUpdateModule.stop();
		}

		if(mYunModule != null){
			mYunModule.stop();
		}

		if(mGeneralModule != null){
			mGeneralModule.stop();
		}
	}

	/**
	 * The API manager reads from this controller's own map, so only modules already registered can
	 * be found.
	 */
	@Override
	public int queryModule(String strModuleName, int dwParentId,
			Object pModuleObj) {
		// 模块管理类，查询模块
		return PbAPIManagerImpl.getInstance().QueryModule(strModuleName,
				dwParentId, pModuleObj);
	}

	@Override
	public HashMap<String, Object> getMapPbModuleObject() {
		return mapPbModuleObject;
	}

	/**
	 * Replaces the map that the API manager reads and writes from now on.
	 */
	public void setMapPbModuleObject(HashMap<String, Object> mapPbModuleObject) {
		this.mapPbModuleObject = mapPbModuleObject;
	}

	@Override
	public PbUICallbackInterface getPoboDataCallBack() {
		return dataCallBack;
	}

}
