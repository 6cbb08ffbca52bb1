/*
 * Builds and hands out folder and file paths under an external-storage app root: per-car-type
 * download, link and cache folders, an upgrade folder and per-model applink package paths. The
 * static block creates the four download and link folders when the class loads, using
 * Config.carType at that moment. The path getters rebuild their strings from the current
 * Config.carType on every call and store them back in the static fields, which clearCarFile later
 * reads. One instance, made by getInstance, picks the cache folder and serves hashed file lookups,
 * size totals with formatting, clearing, and a copy-then-delete move.
 */
package com.neusoft.ssp.chery.assistant.util;

import android.content.Context;
import android.os.Environment;

import com.neusoft.ssp.chery.assistant.entity.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件缓存管理类
 */
public class FileCacheUtil
{
    /** 文件缓存目录 */
    private static File cacheDir;

    /** Context */
    private Context context;

    /** 文件缓存管理类 */
    private static FileCacheUtil fileCache;

    /** Cherry Assistant路径名称 */
    public static String sdCheryAssistantPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CloudriveAssistant";
    
    /** Cherry Assistant LinkUpgrade路径名称 */
    public static String sdCheryAssistantLinkUpgradePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CloudriveAssistant/LinkUpgrade";

    /** Cherry Assistant下载目录车载apk名称 */
    private static String sdCarDownloadPath = sdCheryAssistantPath + "/" + Config.carType + "/Download/Car";

    /** Cherry Assistant 下载目录非车载apk名称 */
    private static String sdAppDownloadPath = sdCheryAssistantPath + "/" + Config.carType + "/Download/Apk";

    /** Cherry Assistant 连接目录车载apk名称 */
    private static String sdCarLinkPath = sdCheryAssistantPath + "/" + Config.carType + "/Link/Car";

    /** Cherry Assistant 连接目录非车载apk名称 */
    private static String sdAppLinkPath = sdCheryAssistantPath + "/" + Config.carType + "/Link/Apk";

    /** Cherry Assistant 连接目录 */
    private static String sdLinkPath = sdCheryAssistantPath + "/" + Config.carType + "/Link";

    /** APP 升级 */
	private static String sdCheryAssistantUpgradePath = sdCheryAssistantPath + "/UpGrade";	

    //get method for sdCheryAssistantUpgradePath
    public static String getSdCheryAssistantUpgradePath()
    {
		return sdCheryAssistantUpgradePath;
	}	
	
	/** applink.pkg PATH */
    public static String sdCheryAssistantAppLinkPath = sdCheryAssistantLinkUpgradePath + "/applink/applink.pkg";
    /**
     * Each per-model package follows the pattern LinkUpgrade/applink_<model>/applink_<model>.pkg
     * beside the plain applink path above.
     */
    public static String sdCheryAssistantAppLinkPath_T17 = sdCheryAssistantLinkUpgradePath + "/applink_T17/applink_T17.pkg";
    public static String sdCheryAssistantAppLinkPath_T18_TB = sdCheryAssistantLinkUpgradePath + "/applink_T18_TB/applink_T18_TB.pkg";
    public static String sdCheryAssistantAppLinkPath_T21 = sdCheryAssistantLinkUpgradePath + "/applink_T21/applink_T21.pkg";
    public static String sdCheryAssistantAppLinkPath_M1A = sdCheryAssistantLinkUpgradePath + "/applink_M1A/applink_M1A.pkg";
    public static String sdCheryAssistantAppLinkPath_K21 = sdCheryAssistantLinkUpgradePath + "/applink_K21/applink_K21.pkg";

    /**
     * Static initializers run in textual order, so the path fields above are set before this block
     * runs once at class load; folders for a car type set later are not made here.
     */
    static
    {
        // mkdirs also creates missing parents, such as the root and carType folders, in one call.
        File donwloadCarFile = new File(sdCarDownloadPath);
        File donwloadAppFile = new File(sdAppDownloadPath);
        File linkCarFile = new File(sdCarLinkPath);
        File linkAppFile = new File(sdAppLinkPath);

        if (!donwloadCarFile.exists())
        {
            donwloadCarFile.mkdirs();
        }

        if (!donwloadAppFile.exists())
        {
            donwloadAppFile.mkdirs();
        }

        if (!linkCarFile.exists())
        {
            linkCarFile.mkdirs();
        }

        if (!linkAppFile.exists())
        {
            linkAppFile.mkdirs();
        }
    }

    /**
     * コンストラクタ<BR/>
     * <P>
     * 説明 : FileCacheUtilクラスのインスタンスを生成
     * </P>
     * 
     * @param Context
     *            コンテキスト
     */
    private FileCacheUtil(Context context)
    {
        this.context = context;

        // cacheDir is static and set here, so each construction would overwrite it; getInstance
        // constructs only while fileCache is null.
        try
        {
            // 外部ストレージが存在かどうかチェック
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
            {
                // 外部ストレージの下にキャッシュディレクトリを指定
                cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CloudriveAssistant/" + Config.carType + "/Cache");
            }
            else
            {
                // システムキャッシュディレクトリを指定
                cacheDir = context.getCacheDir();
            }

            // Covers both branches, since the external Cache folder is not among those made by the
            // static block.
            if (!cacheDir.exists())
            {
                // ディレクトリは存在しない場合、作成
                cacheDir.mkdirs();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 機能<BR/>
     * <P>
     * 説明 : FileCacheUtilクラスのインスタンスを取得<BR/>
     * </P>
     * 
     * @param Context
     *            コンテキスト
     * @return FileCacheUtilクラスのインスタンス
     */
    public static FileCacheUtil getInstance(Context context)
    {
        // The first caller's context decides cacheDir; contexts passed on later calls are ignored.
        if (fileCache == null)
        {
            fileCache = new FileCacheUtil(context);
        }

        return fileCache;
    }

    /**
     * getter<BR/>
     * <P>
     * 説明 : FileCacheUtilクラスのファイルキャッシュを返す<BR/>
     * </P>
     * 
     * @return FileCacheUtilクラスの キャッシュファイル
     */
    public File getCacheFile()
    {
        return cacheDir;
    }

    /**
     * getter<BR/>
     * <P>
     * 説明 : FileCacheUtilクラスのファイルキャッシュ名を返す<BR/>
     * </P>
     * 
     * @return FileCacheUtilクラスの キャッシュファイル名
     */
    public String getCachePathName()
    {
        return cacheDir.getAbsolutePath();
    }

    /**
     * getter<BR/>
     * <P>
     * 説明 : FileCacheUtilクラスのファイルキャッシュ名を返す<BR/>
     * </P>
     * 
     * @return FileCacheUtilクラスの 車機ダウンロード用キャッシュファイル名
     */
    public String getDownloadCarPathName()
    {
        // Rebuilt on every call so a changed Config.carType takes effect, e.g. carType <t> gives
        // root/<t>/Download/Car; writing it back makes clearCarFile use the same folder. The
        // folder is not created here.
        sdCarDownloadPath = sdCheryAssistantPath + "/" + Config.carType + "/Download/Car";
        return sdCarDownloadPath;
    }

    /**
     * getter<BR/>
     * <P>
     * 説明 : FileCacheUtilクラスのファイルキャッシュ名を返す<BR/>
     * </P>
     * 
     * @return FileCacheUtilクラスの 非車機ダウンロード用キャッシュファイル名
     */
    public String getDownloadAppPathName()
    {
        // Same rebuild-and-store pattern as getDownloadCarPathName, ending in /Download/Apk.
        sdAppDownloadPath = sdCheryAssistantPath + "/" + Config.carType + "/Download/Apk";
        return sdAppDownloadPath;
    }

    /**
     * getter<BR/>
     * <P>
     * 説明 : FileCacheUtilクラスのファイルキャッシュ名を返す<BR/>
     * </P>
     * 
     * @return FileCacheUtilクラスの 車機連携用キャッシュファイル名
     */
    public String getLinkCarPathName()
    {
        // Same rebuild-and-store pattern, ending in /Link/Car.
        sdCarLinkPath = sdCheryAssistantPath + "/" + Config.carType + "/Link/Car";
        return sdCarLinkPath;
    }

    /**
     * getter<BR/>
     * <P>
     * 説明 : FileCacheUtilクラスのファイルキャッシュ名を返す<BR/>
     * </P>
     * 
     * @return FileCacheUtilクラスの 非車機連携用キャッシュファイル名
     */
    public String getLinkAppPathName()
    {
        // Same rebuild-and-store pattern, ending in /Link/Apk.
        sdAppLinkPath = sdCheryAssistantPath + "/" + Config.carType + "/Link/Apk";
        return sdAppLinkPath;
    }

    /**
     * getter<BR/>
     * <P>
     * 説明 : FileCacheUtilクラスのファイルキャッシュ名を返す<BR/>
     * </P>
     * 
     * @return FileCacheUtilクラスの 連携用キャッシュファイル名
     */
    public String getLinkPathName()
    {
        // Parent of the two Link folders above, rebuilt the same way.
        sdLinkPath = sdCheryAssistantPath + "/" + Config.carType + "/Link";
        return sdLinkPath;
    }

    /**
     * 判断外部存储器是否存在<br/>
     * <p>
     * 如果外部存储器存在，返回true<br/>
     * 如果外部存储器不存在，或未挂载磁盘上，返回false
     * </p>
     * 
     * @return boolean 外部存储器是否存在
     */
    public static boolean hasSDCard()
    {
        // 获取外部存储器状态
        String status = Environment.getExternalStorageState();
        // 外部存储器存在且已挂载到磁盘上的判断
        if (status.equals(Environment.MEDIA_MOUNTED))
        {
            // 外部存储器存在且已挂载到磁盘上
            return true;
        }

        // 外部存储器不存在，或未挂载磁盘上
        return false;
    }

    /**
     * URLファイルネームのHashコードをハッシュしてファイルを取得する<BR/>
     * <P>
     * 説明 : URLファイルネームのHashコードをハッシュしてファイルを取得する<BR/>
     * </P>
     * 
     * @param String
     *            ファイルURL
     * @return File Hashコードをハッシュのファイル
     */
    public File getFile(String url)
    {
        // URLファイルネームの文字列のハッシュコードを算出
        String filename = String.valueOf(url.hashCode());

        // キャッシュパスをベースに新たなファイルを作成
        File f = new File(cacheDir, filename);

        // The name is the decimal String.hashCode of the URL and may be negative, e.g. "-12345";
        // URLs with equal hash codes map to the same file. The file itself is not created.
        return f;
    }

    /**
     * 指定フォルダにキャッシュファイルサイズを返す<BR/>
     * <P>
     * 説明 : 指定フォルダにキャッシュファイルサイズを返す<BR/>
     * 指定フォルダのキャッシュファイルサイズ。</P>
     * 
     * @return String
     * @exception 無
     */
    public String getCacheFileSizeByFolder(String folderPath)
    {
        // A missing folder makes listFiles return null and getFileSize throw, which ends here as
        // ""; an empty folder also gives "" because formatFileSize returns "" for 0.
        try
        {
            return formatFileSize(getFileSize(new File(folderPath)));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * キャッシュファイルサイズを返す<BR/>
     * <P>
     * 説明 : キャッシュファイルサイズを返す<BR/>
     * キャッシュファイルサイズ。</P>
     * 
     * @return String
     */
    public String getCacheFileSize() throws Exception
    {
        // Unlike getCacheFileSizeByFolder, exceptions from getFileSize reach the caller.
        return formatFileSize(getFileSize(cacheDir));
    }

    /**
     * getter<BR/>
     * <P>
     * 説明 : 指定フォルダのファイルを取得する<BR/>
     * </P>
     * 
     * @return ファイル一覧
     */
    public File[] getFilesByFolder(File folder)
    {
        // listFiles gives null when folder is not a directory or cannot be read.
        return folder.listFiles();
    }

    /**
     * 指定フォルダのファイルサイズの取得<BR/>
     * <P>
     * 説明 : 指定フォルダのファイルサイズを返す<BR/>
     * </P>
     * 
     * @param File
     *            サイズを算出したいフォルダ
     * @return 指定フォルダのファイルサイズ
     * @exception Exception
     */
    public long getFileSize(File f) throws Exception
    {
        long size = 0;

        // f must be a readable directory; otherwise flist is null and flist.length throws.
        File flist[] = f.listFiles();

        for (int i = 0; i < flist.length; i++)
        {
            // Subfolders are summed recursively and plain files add their byte length, so the
            // result covers the whole tree.
            if (flist[i].isDirectory())
            {
                size = size + getFileSize(flist[i]);
            }
            else
            {
                size = size + flist[i].length();
            }
        }

        return size;
    }

    /**
     * ファイルサイズ<BR/>
     * <P>
     * 説明 : ファイルサイズをフォーマットする<BR/>
     * 後、ファイルサイズ。</P>
     * 
     * @param lonFileSize
     * @return String
     * @exception 無
     */
    public String formatFileSize(long lonFileSize)
    {
        String resultStr = "";

        // Zero gives an empty string rather than "0B".
        if (lonFileSize == 0)
        {
            return resultStr;
        }

        // "#.00" keeps two decimals, so 512 gives "512.00B" and 1536 gives 1536/1024 = "1.50K".
        DecimalFormat dec = new DecimalFormat("#.00");

        if (lonFileSize < 1024)
        {
            // <1K
            resultStr = dec.format((double) lonFileSize) + "B";
        }
        else if (lonFileSize < 1024 * 1024)
        {
            // 1K - 1M
            resultStr = dec.format((double) lonFileSize / 1024) + "K";
        }
        else if (lonFileSize < 1024 * 1024 * 1024)
        {
            // 1M - 1G
            resultStr = dec.format((double) lonFileSize / (1024 * 1024)) + "M";
        }
        else
        {
            // >1G
            resultStr = dec.format((double) lonFileSize / (1024 * 1024 * 1024)) + "G";
        }

        return resultStr;
    }

    /**
     * ダウンロードパスの下の全てのファイルを消去<BR/>
     * <P>
     * 説明 : 車機ダウンロード用キャッシュファイルのファイル全てを消去する。
     * </P>
     */
    public void clearCarFile()
    {
        try
        {
            // Only direct children are removed; File.delete fails on a non-empty subfolder, so
            // such folders stay. The path is the static field, reflecting carType as of class load
            // or the last getDownloadCarPathName call.
            File files[] = new File(sdCarDownloadPath).listFiles();

            if (files == null)
            {
                return;
            }
            for (File f : files)
            {
                f.delete();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 指定フォルダの下の全てのファイルを消去<BR/>
     * <P>
     * 説明 : 指定フォルダのファイル全てを消去する。
     * </P>
     */
    public void clearCacheFile(String folderPath)
    {
        try
        {
            // folderPath is taken relative to the cache folder; a missing subfolder gives null and
            // returns early.
            File files[] = new File(cacheDir.getAbsolutePath() + "/" + folderPath).listFiles();

            if (files == null)
            {
                return;
            }
            for (File f : files)
            {
                f.delete();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * キャッシュパスの下の全てのファイルを消去<BR/>
     * <P>
     * 説明 : キャッシュパスの下の全てのファイルを消去する。
     * </P>
     */
    public void clear()
    {
        // As with the other clear methods, only direct children are deleted and non-empty
        // subfolders stay.
        File files[] = cacheDir.listFiles();

        if (files == null)
        {
            return;
        }
        for (File f : files)
        {
            f.delete();
        }

    }

    /**
     * ファイルを指定ディレクトリに移動<BR/>
     * <P>
     * 説明 : ファイルを指定ディレクトリに移動する。
     * 指定フォルダは存在していない場合、新たにフォルダを作成する。
     * </P>
     * 
     * @param String
     *            移動したいファイルのパス
     * @param String
     *            移動先フォルダ
     * @return boolean - 移動成功フラグ
     */
    public static boolean moveFileToDir(String srcPath, String destDir)
    {
        InputStream is = null;
        OutputStream os = null;

        File dir = new File(destDir);
        File srcFile = new File(srcPath);

        // mkdir makes only the last folder level, so a missing parent makes the output open fail
        // and the method return false.
        if (!dir.exists())
        {
            dir.mkdir();
        }

        // The destination keeps the source file name; FileOutputStream truncates any existing file
        // with that name.
        String destPath = destDir + "/" + srcFile.getName();

        try
        {
            is = new FileInputStream(srcPath);
            os = new FileOutputStream(destPath);

            byte buff[] = new byte[1024];
            int len;

            // read returns -1 at end of stream, which ends the copy.
            while ((len = is.read(buff)) > 0)
            {
                os.write(buff, 0, len);
            }

            // Streams are closed before the source is deleted, and deletion happens only after the
            // whole copy completed without an exception.
            is.close();
            os.close();
            srcFile.delete();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Whichever streams were opened are closed; a partly written destination file is left
            // in place.
            try { if (is != null) is.close(); } catch (Exception ex) { ex.printStackTrace(); }
            try { if (os != null) os.close(); } catch (Exception ex) { ex.printStackTrace(); }
            return false;
        }

        return true;
    }

}
