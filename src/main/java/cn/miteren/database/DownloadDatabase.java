/*
 * Stores video download records in an SQLite file whose name depends on the stored "sign" value.
 * The dloadinfo table holds one row per video, found by vu or classHoursId. A row with an empty
 * path means the download is still in progress; a non-empty path means it has finished, and the
 * query methods use this to tell the two states apart. The zhangjiekedowninginfo table is only
 * inserted into and counted. The constructor opens one writable handle that every method shares,
 * and close releases it. Most read methods catch exceptions and return false, 0 or null instead of
 * throwing, while the inserts and the chapter count let exceptions propagate.
 */
package cn.miteren.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import cn.miteren.bean.VideoInfoBean;
import cn.miteren.bean.VideoPlayBean;
import cn.miteren.bean.ZhangjieInfoBean;
import cn.miteren.utils.AppUtils;
import cn.miteren.utils.Logger;
import cn.miteren.utils.SpUtils;

import com.lecloud.sdk.download.info.LeDownloadInfo;

import java.util.ArrayList;

public class DownloadDatabase {
    private SQLiteDatabase database;
    private DatabaseHelper dbHelper;
    private Context context;
    private static final int DATABASE_VERSION = 1;
    private static String databasePath;
    public DownloadDatabase(Context context) {
        this.context=context;
        String sign = (String) SpUtils.get(AppUtils.getAppContext(), "sign", "");
        //版本切换
        if("1".equals("1")){
            // The file name is prefixed with the stored "sign" value, so each sign gets its own
            // database. For example, sign "abc" gives <storage>/miteren/abczhuntiku.db.
            // databasePath is static, so the latest constructor call sets it for all instances.
            databasePath= AppUtils.getStoragePath(context,false)+"/miteren/"+sign+"zhuntiku.db";
        }else if("1".equals("2")){
            databasePath= AppUtils.getStoragePath(context,false)+"/miteren/zhuntiku.db";
        }
        // The handle is opened once here and kept for the object's whole life. Callers must call
        // close when they are finished with it.
        dbHelper = new DatabaseHelper(this.context,databasePath, null, DATABASE_VERSION);

        database = dbHelper.getWritableDatabase();
    }

    //获取SDCard
    public String getSdCardPath() {
        // Returns the external storage root only when its state is MEDIA_MOUNTED. Otherwise it
        // logs and returns an empty string.
        boolean exist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (exist) {
            return Environment.getExternalStorageDirectory().toString();
        } else {
            Logger.logInfo("没有SD卡!");
        }
        return "";
    }

    public void close() {
        // The helper is closed only when a database handle exists.
        if (database != null) {
            database.close();
            dbHelper.close();
        }
    }

    // 插入
    public void insertVideo(VideoInfoBean video,String isnewversion) {
        // The path column is not set, so a newly inserted row counts as "in progress" until
        // updateVideoPath fills it in. isnewversion is stored as given, and getVideosByCourseTitle
        // later compares it with "old" or "new".
        String sql = "insert into dloadinfo(" + VideoInfoBean.VU + " ," + VideoInfoBean.UU + " ," + VideoInfoBean.KEY + ","
                + VideoInfoBean.TITLE + "," + VideoInfoBean.COURSETITLE + ","+ VideoInfoBean.CLASSHOURSID +","+ VideoInfoBean.ISNEWVIDEO + ")values(?,?,?,?,?,?,?)";
        // String concatenation turns the key into its text form, so a key of 42 is stored as "42".
        String[] bindArgs = { video.getVu(), video.getUu(), "" + video.getKey(), video.getTitle() ,video.getCourseTitle(),video.getClassHoursId(),isnewversion};
        database.execSQL(sql, bindArgs);
    }
    /**
     * Has the same columns and meaning as the VideoInfoBean overload, but reads the fields
     * directly from the play data.
     */
    public void insertVideo(VideoPlayBean.VideoPlayData video,String isnewversion) {
        String sql = "insert into dloadinfo(" + VideoInfoBean.VU + " ," + VideoInfoBean.UU + " ," + VideoInfoBean.KEY + ","
                + VideoInfoBean.TITLE + "," + VideoInfoBean.COURSETITLE + ","+ VideoInfoBean.CLASSHOURSID +","+ VideoInfoBean.ISNEWVIDEO + ")values(?,?,?,?,?,?,?)";
        String[] bindArgs = { video.vu, video.uu, "" + video.key, video.title ,video.courseTitle,video.ClassHoursId,isnewversion};
        database.execSQL(sql, bindArgs);
    }

    //查询该视频是否已经插入
    public boolean hasVideo(String vu) {
        String sql = "select * from dloadinfo where  " + VideoInfoBean.VU + " = ?";
        Cursor c = null;
        try {
            c = database.rawQuery(sql, new String[]{String.valueOf(vu)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        // True if any row has this vu, whatever its path. If the query threw, c stays null and the
        // result is false.
        if (c != null && c.moveToNext()) {
            c.close();
            return true;
        } else {
            if (c != null) {
                c.close();
            }
            return false;
        }
    }

    //查询该视频是否已经下载完成
    public boolean hasVideoPath(String vu) {
        String sql = "select * from dloadinfo where  " + VideoInfoBean.VU + " = ?";
        Cursor c = null;
        try {
            c = database.rawQuery(sql, new String[]{String.valueOf(vu)});
            // Returns true at the first row with a non-empty path. If the loop ends, the cursor is
            // already past its last row, so the moveToNext below is false and the method returns
            // false.
            while (c.moveToNext()) {
                String path =c.getString(c.getColumnIndex(VideoInfoBean.PATH));
                if (path != null && !"".equals(path)) {
                    c.close();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (c != null && c.moveToNext()) {
            c.close();
            return true;
        } else {
            if (c != null) {
                c.close();
            }
            return false;
        }
    }

    /**
     * 更新视频播放地址
     */
    public void updateVideoPath(String vu,String str)
    {
        // Updates every row with this vu. String.valueOf turns a null str into the text "null",
        // which the path checks then treat as finished.
        String sql = "update dloadinfo set " + VideoInfoBean.PATH + " = ? where " + VideoInfoBean.VU + " = ?";
        try {
            database.execSQL(sql, new Object[]{String.valueOf(str), String.valueOf(vu)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void deleteVideo(String vu) {
        String sql = "delete from dloadinfo where " + VideoInfoBean.VU + "=?";
        try {
            database.execSQL(sql, new Object[]{String.valueOf(vu)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取课程title
    public ArrayList<String> getCourseTitles() {
        ArrayList<String> list = new ArrayList<String>();
        try {
            // Collects distinct course titles, keeping only those that have at least one finished
            // row, in cursor order. For example, rows (A, path), (A, path), (B, empty) give [A].
            // Any exception makes the method return null rather than an empty list.
            String sql = "select * from dloadinfo";
            Cursor c = database.rawQuery(sql, null);
            c.moveToFirst();
            while (!c.isAfterLast()) {
                String path =c.getString(c.getColumnIndex(VideoInfoBean.PATH));
                Logger.logInfo("视频title："+c.getString(c.getColumnIndex(VideoInfoBean.COURSETITLE)));
                if (!list.contains(c.getString(c.getColumnIndex(VideoInfoBean.COURSETITLE))) && !TextUtils.isEmpty(path) )
                    list.add(c.getString(c.getColumnIndex(VideoInfoBean.COURSETITLE)));
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            list = null;
        }
        return list;
    }
    //根据classHoursId查找对应的视频信息，出错时返回null
    public VideoInfoBean getVideoByClassHoursId(String key) {
        VideoInfoBean video = new VideoInfoBean();
        String sql = "select * from dloadinfo where " + VideoInfoBean.CLASSHOURSID + "=?";
        try {
            // Every matching row overwrites the same bean, so the last row wins. With no match, an
            // empty bean is returned, not null. Course title and version flag are not copied.
            Cursor c = database.rawQuery(sql, new String[]{String.valueOf(key)});
            c.moveToFirst();
            while (!c.isAfterLast()) {
                video.setVu(c.getString(c.getColumnIndex(VideoInfoBean.VU)));
                video.setUu(c.getString(c.getColumnIndex(VideoInfoBean.UU)));
                video.setKey(c.getString(c.getColumnIndex(VideoInfoBean.KEY)));
                video.setTitle(c.getString(c.getColumnIndex(VideoInfoBean.TITLE)));
                video.setPath(c.getString(c.getColumnIndex(VideoInfoBean.PATH)));
                video.setClassHoursId(c.getString(c.getColumnIndex(VideoInfoBean.CLASSHOURSID)));
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            video = null;
        }
        return video;
    }

    //根据classHoursId查找该视频知否已经缓存
    public boolean hasVideoByClassHoursId(String classHoursId) {
        String sql = "select * from dloadinfo where " + VideoInfoBean.CLASSHOURSID + "=?";
        boolean hasCache = false;
        try {
            Cursor c = database.rawQuery(sql, new String[]{String.valueOf(classHoursId)});
            // Only checks that a row exists, so a download still in progress also counts as
            // cached.
            if (c.moveToNext()) {
                hasCache = true;
            }
            c.close();
        } catch (Exception e) {
        }
        return hasCache;
    }

    //获取某个课程下已下载完成的视频,version:old老版本，new新版本
    public ArrayList<VideoInfoBean> getVideosByCourseTitle(String coursetitle,String version) {
        ArrayList<VideoInfoBean> list = new ArrayList<VideoInfoBean>();
        String sql = "select * from dloadinfo where " + VideoInfoBean.COURSETITLE + "=?";
        Cursor c = null;
        try {
            c = database.rawQuery(sql, new String[]{String.valueOf(coursetitle)});
            c.moveToFirst();
            while (!c.isAfterLast()) {
                VideoInfoBean video = new VideoInfoBean();
                String path =c.getString(c.getColumnIndex(VideoInfoBean.PATH));
                String isnewversion =c.getString(c.getColumnIndex(VideoInfoBean.ISNEWVIDEO));

                Logger.logInfo("DBTool isnewversion:"+isnewversion +";value:"+version +";size:"+c.getCount());
                // Rows without a version flag are treated as "new".
                if( isnewversion == null ){
                    Logger.logInfo("version为空啦！！");
                    isnewversion = "new";
                }
                // A row is included only when its flag equals the requested version and its path
                // is non-empty. Any other version string gives an empty list. A null version
                // throws inside the try, which makes the method return null.
                if(version.equals("old") && isnewversion.equals("old")) {
                    if (path != null && !path.equals("")) {
                        video.setVu(c.getString(c.getColumnIndex(VideoInfoBean.VU)));
                        video.setUu(c.getString(c.getColumnIndex(VideoInfoBean.UU)));
                        video.setKey(c.getString(c.getColumnIndex(VideoInfoBean.KEY)));
                        video.setTitle(c.getString(c.getColumnIndex(VideoInfoBean.TITLE)));
                        video.setPath(c.getString(c.getColumnIndex(VideoInfoBean.PATH)));
                        video.setClassHoursId(c.getString(c.getColumnIndex(VideoInfoBean.CLASSHOURSID)));
                        list.add(video);
                    }
                }else if(version.equals("new") && isnewversion.equals("new")){
                    if (path != null && !path.equals("")) {
                        video.setVu(c.getString(c.getColumnIndex(VideoInfoBean.VU)));
                        video.setUu(c.getString(c.getColumnIndex(VideoInfoBean.UU)));
                        video.setKey(c.getString(c.getColumnIndex(VideoInfoBean.KEY)));
                        video.setTitle(c.getString(c.getColumnIndex(VideoInfoBean.TITLE)));
                        video.setPath(c.getString(c.getColumnIndex(VideoInfoBean.PATH)));
                        video.setClassHoursId(c.getString(c.getColumnIndex(VideoInfoBean.CLASSHOURSID)));
                        list.add(video);
                    }
                }
                c.moveToNext();
            }
            c.close();
        } catch (Exception e) {
            if (c != null) {
                c.close();
            }
            list = null;
        }
        return list;
    }

    //根据vu查找视频名称
    public String getVideoTitle(LeDownloadInfo videoItem) {
        String videoTitle = null;
        String sql = "select * from dloadinfo where " + VideoInfoBean.VU + "=?";
        try {
            Cursor c = database.rawQuery(sql, new String[]{String.valueOf(videoItem.getVu())});
            // Takes the title of the first row with this vu. Null means there is no such row or
            // the query failed.
            if (c.moveToNext()) {
                videoTitle = c.getString(c.getColumnIndex(VideoInfoBean.TITLE));
            }
            c.close();
        } catch (Exception e) {
            videoTitle = null;
        }
        return videoTitle;
    }

    //根据classHoursId查找该视频是否已经下载
    public boolean hasDownloadedByClassHoursId(String classHoursId) {
        String sql = "select * from dloadinfo where " + VideoInfoBean.CLASSHOURSID + "=?";
        boolean hasCache = false;
        try {
            Cursor c = database.rawQuery(sql, new String[]{String.valueOf(classHoursId)});
            // Unlike hasVideoByClassHoursId, this needs a row with a non-empty path, meaning a
            // finished download.
            while (c.moveToNext()) {
                String path =c.getString(c.getColumnIndex(VideoInfoBean.PATH));
                if (path != null && !"".equals(path)) {
                    hasCache = true;
                    break;
                }
            }
            c.close();
        } catch (Exception e) {
        }
        return hasCache;
    }

    //根据classHoursId查找该视频下载状态
    public int getDownloadStatus(String classHoursId) {
        int hasCache = 0;   //没有下载
        String sql = "select * from dloadinfo where " + VideoInfoBean.CLASSHOURSID + "=?";
        try {
            Cursor c = database.rawQuery(sql, new String[]{String.valueOf(classHoursId)});
            // Looks only at the first matching row. For example, a first row with path "" gives 1
            // even if a later row has a path. Errors fall through to 0.
            if (c.moveToNext()) {
                String path = c.getString(c.getColumnIndex(VideoInfoBean.PATH));
                if(TextUtils.isEmpty(path)){
                    hasCache = 1;   //下载中/未完成
                }else {
                    hasCache = 2;   //下载完毕
                }
            }
            c.close();
        } catch (Exception e) {
        }
        return hasCache;
    }


    //插入ZhangjieInfoBean
    public void insertZhangjieDownload(String user_Id , String vu,String videoName,String videoId,String videoPath,String subjectName) {
        String sql = "insert into zhangjiekedowninginfo(" + ZhangjieInfoBean.UU + " ," + ZhangjieInfoBean.VU + " ,"
                + ZhangjieInfoBean.VideoName + "," + ZhangjieInfoBean.VideoID + ","
                + ZhangjieInfoBean.VideoPath + "," + ZhangjieInfoBean.SubjectName + ")values(?,?,?,?,?,?)";
        // The arguments bind in the order of the column list above: the user id goes into the UU
        // column.
        String[] bindArgs = {user_Id ,vu,videoName,videoId, videoPath,subjectName};
        database.execSQL(sql, bindArgs);
    }
    //获取章节课程缓存数量
    public int getZhangjieDownloadCount() {
        String sql = "select * from zhangjiekedowninginfo";
        int hasCache;
        // Counts every row, since there is no filter and no try, so a query error reaches the
        // caller.
        Cursor c = database.rawQuery(sql, null);
        hasCache = c.getCount();
        c.close();
        return hasCache;
    }

}
