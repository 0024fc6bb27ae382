/*
 * Resolves, and creates where needed, the app's local file locations under two roots: an external
 * one from SdUtilBase.getStorgePath and the internal files directory. Each root has LEPU_FOLDER
 * appended and is cached in a static field after the first non-empty result. Folder getters build
 * a subfolder under a root, create it with mkdirs if it is absent on every call, and return its
 * path. Path getters add a file name with a fixed extension to one of those folders, and per-user
 * folders are keyed by a user ID string, with DEFAULT_USER for the shared one.
 */
package ykbs.actioners.com.app.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.core.lib.utils.main.ImageUtilBase;
import com.core.lib.utils.main.SdUtilBase;
import com.core.lib.utils.main.StringUtilBase;

import java.io.File;

import ykbs.actioners.R;

@SuppressWarnings("WeakerAccess")
public class SdLocal {
    /**
     * 手机本地保存附模块
     */
    public static String SHOUGANG_PATH_SD = ""; // 内存卡
    public static String SHOUGANG_PATH = ""; // 系统内部

    /**
     * Starts with a slash because it is appended to each root by plain string concatenation, not
     * combinePath.
     */
    public static final String LEPU_FOLDER = "/shougang/Kinder";

    /**
     * Same value as LoginUtil.DEFAULT_USER_ID, but unlike that one this field is not final.
     */
    public static String DEFAULT_USER = "-1";// 公共用户

    /**
     * 获取SD卡的根目录
     *
     * @return
     */
    public static String getShouGangRootPathSD(Context context) {
        // The cache is filled only when storage returns a non-empty path; until then this returns
        // an empty string and asks again on the next call.
        if (StringUtilBase.stringIsEmpty(SHOUGANG_PATH_SD)) {
            String path = SdUtilBase.getStorgePath(context);
            if (!StringUtilBase.stringIsEmpty(path)) {
                SHOUGANG_PATH_SD = path + LEPU_FOLDER;
            }
        }
        return SHOUGANG_PATH_SD;
    }

    /**
     * 获取Lepu的根目录
     *
     * @param context
     * @return
     */
    private static String getLepuRootPath(Context context) {
        if (StringUtilBase.stringIsEmpty(SHOUGANG_PATH)) {
            // The internal root is used only by the CacheImage folders; every other folder getter
            // works under the external root.
            String path = context.getFilesDir().getAbsolutePath();
            if (!StringUtilBase.stringIsEmpty(path)) {
                SHOUGANG_PATH = path + LEPU_FOLDER;
            }
        }
        return SHOUGANG_PATH;
    }

    /**
     * 下载保存的文件夹
     *
     * @param context
     * @return
     */
    private static String getDownloadFolder(Context context) {
        // Creates the folder chain on each call so callers can write into the returned path
        // straight away; every folder getter below repeats this pattern.
        String fileFolder = StringUtilBase.combinePath(getShouGangRootPathSD(context), "Download");
        File file = new File(fileFolder);
        if (!file.exists()) {

            file.mkdirs();

        }
        return fileFolder;
    }


    /**
     * 获取临时保存的文件夹
     *
     * @param context
     * @return
     */
    public static String getTempFolder(Context context) {
        String fileFolder = StringUtilBase.combinePath(getShouGangRootPathSD(context), "Temp");
        File file = new File(fileFolder);
        if (!file.exists()) {

            file.mkdirs();

        }
        return fileFolder;
    }


    /**
     * 用户头像保存的文件夹
     */
    public static String getHeadIconFolder(Context context) {
        String fileFolder = StringUtilBase.combinePath(getShouGangRootPathSD(context), "HeadIcon");
        File file = new File(fileFolder);
        if (!file.exists()) {

            file.mkdirs();

        }
        return fileFolder;
    }

    /**
     * 缓存的图片保存的文件夹(通用不分用户)
     *
     * @param context
     * @return
     */
    private static String getCacheImageFolder(Context context) {
        // Shared cache images go straight under the internal root, while the per-user variant
        // nests CacheImage inside a folder named after the user ID.
        String iconFolder = StringUtilBase.combinePath(getLepuRootPath(context), "/CacheImage");
        File file = new File(iconFolder);
        if (!file.exists()) {

            file.mkdirs();
        }
        return iconFolder;
    }

    /**
     * 缓存的图片保存的文件夹(分用户)
     *
     * @param context
     * @return
     */
    private static String getCacheImageFolder(Context context, String userId) {
        String iconFolder = StringUtilBase.combinePath(getLepuRootPath(context), userId + "/CacheImage");
        File file = new File(iconFolder);
        if (!file.exists()) {

            file.mkdirs();
        }
        return iconFolder;
    }


    /**
     * 缓存的数据保存的文件夹(通用不分用户)
     *
     * @param context
     * @return
     */
    private static String getCacheDataFolder(Context context) {
        String fileFolder = StringUtilBase.combinePath(getShouGangRootPathSD(context), "/CacheData");
        File file = new File(fileFolder);
        if (!file.exists()) {

            file.mkdirs();
        }
        return fileFolder;
    }

    /**
     * 缓存的数据保存的文件夹(分用户)
     *
     * @param context
     * @return
     */
    private static String getCacheDataFolder(Context context, String userId) {
        // Per-user cache data, unlike cached images, lives under the external root, in a folder
        // named after the user ID that holds CacheData.
        String fileFolder = StringUtilBase.combinePath(getShouGangRootPathSD(context), userId + "/CacheData");
        File file = new File(fileFolder);
        if (!file.exists()) {

            file.mkdirs();
        }
        return fileFolder;
    }

    /**
     * 获取随行用户对应的图片保存的文件夹
     *
     * @param context
     * @param UserID
     * @return
     */
    public static String getChatImageFolder(Context context, String UserID) {
        // Chat media for each user goes under Media in a folder named after UserID, with Image
        // here and Voice and Video below; through string concatenation a null UserID becomes a
        // folder literally named "null".
        String fileFolder = StringUtilBase.combinePath(getChatFolder(context), UserID + "/Image");
        File file = new File(fileFolder);
        if (!file.exists()) {

            file.mkdirs();
        }
        return fileFolder;
    }

    /**
     * 获取随行用户对应语音保存的文件夹
     *
     * @param context
     * @param UserID
     * @return
     */
    public static String getChatVoiceFolder(Context context, String UserID) {
        String fileFolder = StringUtilBase.combinePath(getChatFolder(context), UserID + "/Voice");
        File file = new File(fileFolder);
        if (!file.exists()) {

            file.mkdirs();
        }
        return fileFolder;
    }

    /**
     * 获取随行用户对应视频保存的文件夹
     *
     * @param context
     * @param UserID
     * @return
     */
    public static String getChatVideoFolder(Context context, String UserID) {
        String fileFolder = StringUtilBase.combinePath(getChatFolder(context), UserID + "/Video");
        File file = new File(fileFolder);
        if (!file.exists()) {

            file.mkdirs();
        }
        return fileFolder;
    }


    /**
     * 随行模块下载和录制保存的文件夹
     *
     * @param context
     * @return
     */
    public static String getChatFolder(Context context) {
        String fileFolder = StringUtilBase.combinePath(getShouGangRootPathSD(context), "/Media");
        File file = new File(fileFolder);
        if (!file.exists()) {

            file.mkdirs();
        }
        return fileFolder;
    }

    /**
     * 熟后天天制 缓存文件夹
     */
    public static String getCacheDataSHTTZFolder(Context mContext) {
        // Built with plain concatenation, so the folder is shuhou inside the shared CacheData
        // folder; getShuHouTianTianZhiPath puts its zip files here.
        String fileFolder = getCacheDataFolder(mContext) + "/shuhou";
        File file = new File(fileFolder);
        if (!file.exists()) {
            file.mkdirs();
        }
        return fileFolder;
    }

    /**
     * 缓存图片路径
     */
    public static String getCacheImagePath(Context context, String userId, String flag) {
        // Example: userId "42" and flag "banner" give banner.jpg inside the 42/CacheImage folder
        // under the internal root.
        return StringUtilBase.combinePath(getCacheImageFolder(context, userId), flag + ".jpg");
    }

    /**
     * 缓存图片路径
     */
    public static String getCacheImagePath(Context context, String flag) {
        return StringUtilBase.combinePath(getCacheImageFolder(context), flag + ".jpg");
    }

    /**
     * 得到图片路径
     *
     * @param context
     * @param userId  用户ID
     */
    public static String getUserPath(Context context, String userId) {
        // LoginUtil.clearUserIcon deletes this file for the current user; a logged-out caller gets
        // -1.jpg in the Temp folder.
        return StringUtilBase.combinePath(getTempFolder(context), userId + ".jpg");
    }

    /**
     * 用户认证第一个照片
     *
     * @param context
     * @return
     */
    public static String getAuthFirstPath(Context context) {
        return StringUtilBase.combinePath(getTempFolder(context), "auth_first.jpg");
    }

    /**
     * 用户认证第二个照片
     *
     * @param context
     * @return
     */
    public static String getAuthSecondPath(Context context) {
        return StringUtilBase.combinePath(getTempFolder(context), "auth_second.jpg");
    }

    /**
     * app图标
     *
     * @param context
     * @return
     */
    public static String getAppIconPath(Context context) {
        String appIconPath = StringUtilBase.combinePath(getTempFolder(context), "app_icon.png");

        // The icon is written once as a PNG from the app_icon resource; later calls return the
        // existing file without comparing it to the resource.
        if (!new File(appIconPath).exists()) {//不存在则从resource中读取图标，并在保存到缓存中
            Bitmap iconBitmap = ImageUtilBase.getBitmapByResId(context, R.drawable.app_icon);
            ImageUtilBase.saveImageToSd(Bitmap.CompressFormat.PNG, iconBitmap, appIconPath);
        }

        return appIconPath;
    }

    public static String getTempPhotoPath(Context context, String flag) {
        return StringUtilBase.combinePath(getTempFolder(context), flag + ".jpg");
    }


    /**
     * 得到图片路径
     */
    public static String getTempPhotoPath(Context context) {
        return StringUtilBase.combinePath(getTempFolder(context), "temp.jpg");
    }

    public static String getTempFilePath(Context context, String flag) {
        return StringUtilBase.combinePath(getTempFolder(context), flag + ".txt");
    }

    /**
     * 获取调试日志文件目录
     *
     * @param context
     * @return
     */
    public static String getDebugLogPath(Context context) {
        return StringUtilBase.combinePath(getTempFolder(context), "debug.log");
    }

    public static String getDatabasePath(Context context, String dataName) {
        // Unlike the rest, this ignores both roots and creates nothing: it returns the path
        // Android assigns to the named database in the app's private database folder.
        return context.getDatabasePath(dataName).getPath();
    }


    /**
     * 获取下载的APK保存的路径
     *
     * @param mContext
     * @param name     在服务器上的文件名 或 网址中的文件名
     * @return
     */
    public static String getDownloadApkPath(Context mContext, String name) {
        return StringUtilBase.combinePath(SdLocal.getDownloadFolder(mContext), name + ".apk");
    }

    /**
     * 获取下载的ZIP保存的路径
     *
     * @param mContext
     * @param name     在服务器上的文件名 或 网址中的文件名
     * @return
     */
    public static String getDownloadZipPath(Context mContext, String name) {
        return StringUtilBase.combinePath(SdLocal.getDownloadFolder(mContext), name + ".zip");
    }

    /**
     * 下载zip文件目录
     */
    public static String getShuHouTianTianZhiPath(Context mContext, String name) {
        return StringUtilBase.combinePath(getCacheDataSHTTZFolder(mContext), name + ".zip");
    }

    /**
     * 公共用户的聊天图片路径
     */
    public static String getChatImagePath(Context mContext, String name) {
        // Uses DEFAULT_USER, so shared chat images sit in the Image folder of the -1 user.
        return StringUtilBase.combinePath(getChatImageFolder(mContext, DEFAULT_USER), name + ".jpg");
    }

    public static String getChatImagePath(Context mContext, String userId, String name) {
        return StringUtilBase.combinePath(getChatImageFolder(mContext, userId), name + ".jpg");
    }

    public static String getChatVoicePath(Context mContext, String userId, String name) {
        return StringUtilBase.combinePath(getChatVoiceFolder(mContext, userId), name + ".amr");
    }

    public static String getChatVideoPath(Context mContext, String userId, String name) {
        return StringUtilBase.combinePath(getChatVideoFolder(mContext, userId), name + ".mp4");
    }

    public static String getChatVideoPathCompress(String FullFileName) {
        // The suffix is appended to the full name, extension included: "clip.mp4" becomes
        // "clip.mp4_compress.mp4".
        return FullFileName + "_compress.mp4";
    }

    /* 创建隐藏文件夹 */
    public static void createHideFilePath(Context mContext) {
        String filePath = getShouGangRootPathSD(mContext);
        // Media scanners skip a folder that holds a .nomedia file, which keeps the files under
        // this root out of gallery listings.
        File nomedia = new File(filePath + "/.nomedia");
        try {
            // createNewFile needs the root folder to exist, and getShouGangRootPathSD does not
            // create it; calling any folder getter first creates it through mkdirs. Any failure,
            // including a missing parent, is printed and otherwise ignored.
            if (!nomedia.exists()) {
                nomedia.createNewFile();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
