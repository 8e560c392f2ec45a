/*
 * Downloads a list of images in sorted order on a background thread, writing each to a .tmp file
 * under the image SD directory and renaming it when the stream ends. Progress goes out through
 * EventBus: a NoteAlbum per file with index and total, a NoteAlbum per read chunk with bytes so
 * far, and, after each success, a refresh event carrying the reloaded image list. A StopSyncing
 * AlbumDeleteEvent sets the shared Stop flag, which is checked only between files. The constructor
 * registers with EventBus and run unregisters at its end, so the registration is released only
 * once run finishes.
 */
package com.lanbetro.tv.Carcam.framework.net.task;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.lanbetro.tv.Carcam.common.AlbumDeleteEvent;
import com.lanbetro.tv.Carcam.common.bean.NoteAlbum;
import com.lanbetro.tv.Carcam.common.constants.Constant;
import com.lanbetro.tv.Carcam.common.utils.FileUtils;
import com.lanbetro.tv.Carcam.common.utils.SomeUtils;
import com.lanbetro.tv.Carcam.common.utils.StringUtil;
import com.lanbetro.tv.Carcam.framework.presenter.model.IAlbumDataHelper;
import com.lanbetro.tv.Carcam.framework.presenter.model.MachineBitmap;
import com.lanbetro.tv.Carcam.framework.presenter.model.NewFirmwareImagejson;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class thread_only_image  extends Thread
{
	private final String TAG = "thread_only_image";
	
	private List<NewFirmwareImagejson> ImageDownloadList;
	/**
	 * Volatile because the event handler writes it on the main thread while the download loop
	 * reads it on this thread.
	 */
	private volatile boolean Stop =false;
	
	private IAlbumDataHelper adh;
	private Context context;
	
	public thread_only_image( List<NewFirmwareImagejson> ImageDownloadList,IAlbumDataHelper adh,Context context){
	
		 Log.d("zwh", "这里会下载图片吗"+ImageDownloadList.size());
		 this.ImageDownloadList =ImageDownloadList;
		
		 this.adh = adh;
		 this.context = context;
		 // Registering before start lets a stop request posted before run begins still set Stop.
		 EventBus.getDefault().register(this);
	}
	public void onEventMainThread(AlbumDeleteEvent event) {
		// Other tags are ignored; the match ignores case.
		if (event.getTAG().equalsIgnoreCase("StopSyncing")) {
			Stop = true;
		}
	}
	/**
	 * 把SD卡图片目录里还不在数据库中的图片插入到数据库里面.
	 */
	private void SearchImageOnSD(){
		final String path = Constant.z_constant.Image_New_sd_path;
		final File fileDir = new File(path);
		if (!fileDir.exists()) {
			boolean flag = fileDir.mkdirs();
			Log.e("thread_only_image", "file is not exist");
			if (!flag) {
				return;
			}
		}
		File[] images = fileDir.listFiles(new FilenameFilter() {

			@Override
			public boolean accept(File dir, String filename) {
				// Only names ending in upper-case .JPG match, so .tmp files still downloading
				// never reach the database.
				return filename.endsWith(".JPG");
			}
		});
		if (images.length == 0) {
			return;
		}
		for (File file : images) {
			// Each path is checked against the database first, so repeated scans skip images
			// already recorded; the date is parsed from the file name.
			if (!adh.ImageExistOnDatabase(file.getAbsolutePath())) {
				adh.insertOneImage(file.getAbsolutePath(), StringUtil.getDateFromImagePath(file.getName()));

			}
		}
	}//从SD卡里面寻找图片．

	@Override
	public void run() {
		
		super.run();
		//排序,然后逐个下载图片.
		
		Collections.sort(ImageDownloadList, new Comparator<NewFirmwareImagejson>() {

			@Override
			public int compare(NewFirmwareImagejson src, NewFirmwareImagejson target) {
				// Delegates to the element's own ordering; Collections.sort reorders the caller's
				// list in place.
				return src.compareTo(target);
			}
		});
		
		// One NoteAlbum is reused for every per-file post and for the final Complete post, so
		// listeners receive the same object mutated between posts.
		NoteAlbum event = new NoteAlbum();
		event.setTag("Downloading");//下载图片中......
		event.setSum(ImageDownloadList.size());
		int len ;
		StringBuffer filelist = new StringBuffer();
		for (len = 0; len < ImageDownloadList.size(); len++) {
			// Index is 1-based and posted before each download: with 3 files listeners see 1/3,
			// 2/3, 3/3.
			event.setIndex(len+1);
			EventBus.getDefault().post(event);
			NewFirmwareImagejson file = ImageDownloadList.get(len);

			Log.e("zwh", "下载图片 ： "+file.getFileName() );
			filelist.append(file.getFileName() + "------");
			// The .tmp suffix keeps the .JPG-only scan away from the file until downloadImage
			// renames it.
			boolean flag = downloadImage(file.getJpgfolder(),Constant.z_constant.Image_New_sd_path, file.getFileName() + ".tmp");
			Log.e(TAG, file.getFileName() + "下载结果 : " + flag);
			if(flag)
			{//下载成功．
				adh.recordImageDownloaded(file.getFileName());//记录下载了.
			}
			// Checked after the download returns, so a stop request lets the current file finish,
			// and Complete is still posted.
			if(Stop) {
				break;
			}
		}


		// Every attempted name, each followed by ------, is logged, including the partial list
		// when stopped.
		saveCrashInfo2File(filelist);

		event.setTag("Complete");// 同步图片完成
		EventBus.getDefault().post(event);
		EventBus.getDefault().unregister(this);

	}
	private DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
	/**
	 * Returns the file name even when storage is not mounted and nothing is written, and null only
	 * when writing throws.
	 */
	private String saveCrashInfo2File(StringBuffer sb) {
		try {
			Log.e(TAG, "error : " + sb.toString());

			long timestamp = System.currentTimeMillis();
			String time = formatter.format(new Date());
			// The millisecond timestamp keeps two logs written within the same second from sharing
			// a name.
			String fileName = "api-" + time + "-" + timestamp + ".log";
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				String path = Constant.SDPath.PATH_LOG + File.separator;
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path + fileName);
				try {
					fos.write(sb.toString().getBytes());
				} finally {
					fos.close();
				}
			}
			return fileName;
		} catch (Exception e) {
			Log.e(TAG, "an error occured while writing file...", e);
		}
		return null;
	}
	


/**
 * 下载文件
 * @param apath 下载文件地址
 * @param spath 保存文件目录
 * @param filename 保存文件名
 * @return 是否下载成功
 */
private  boolean downloadImage(String apath,String spath,String filename)
{
    Log.e(TAG, "正在下载:" + apath );
	
    InputStream inStream = null;
    // Refused before any file or connection exists; run then treats it like a failed download.
    if(filename.contains("("))
    {
    	Log.e(TAG, "视频名字有括号，跳过不下" );
    	return false;
    }
    File file = new File(spath);
	if (!file.exists()) {
		if (!file.mkdirs()) {
			Log.e(TAG, "创建目录失败");
		}
	}
    File filedownloading = new File(spath,filename);//父目录 子目录
    // Canonical paths resolve .. segments, so a name such as ../x.tmp that would land outside
    // spath is refused.
    if (!isInsideFolder(file, filedownloading)) {
    	Log.e(TAG, "文件名不在保存目录内，跳过不下: " + filename);
    	return false;
    }
    // A directory occupying the target name is swapped for an empty file so RandomAccessFile can
    // open the path.
    if (filedownloading.isDirectory()) {
		//同名目录已存在
    	filedownloading.delete();
		try {
			//创建文件
			filedownloading.createNewFile();
		} catch (IOException e) {
			Log.e(TAG, e.toString());
			 e.printStackTrace();
	    }
    }
    RandomAccessFile  m_file ;
    try
    {
    	// Mode rw creates the file if absent; a failure here returns false before any connection
    	// is made.
    	m_file = new RandomAccessFile (spath+File.separator+filename, "rw");
    }catch (Exception e)
	{
		e.printStackTrace();
		Log.e(TAG, "RandomFile : " + e.toString());
		return false;
	}
    try
    {
    	//用下载到的视频总数,和目前已经下载到多少张图片的进度条.
        URL url = new URL(apath);
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        // 2 s to connect and 5 s per read; a timeout throws into the catch below, which deletes
        // the partial file.
        conn.setConnectTimeout(2*1000);
        conn.setReadTimeout(5*1000);
       
        int responCode = conn.getResponseCode();
		Log.e(TAG, responCode + "状态码");
		inStream = conn.getInputStream();
		byte[] buf = new byte[1024 * 5];
		int len;
		int total = 0;
		List<String> list = conn.getHeaderFields().get("content-Length");

		// Without the header, max stays 1, so chunk progress reports total bytes against a sum of
		// 1.
		int max = 1;
		if (null != list && !list.isEmpty()) {
			String str = list.get(0);
			max = Integer.parseInt(str);
		}

		NoteAlbum event = null;
		while ((len = inStream.read(buf)) != -1) {
			m_file.write(buf, 0, len);
			total += len;
			
			// A new event per chunk: if each read fills the 5120-byte buffer, a 12000-byte image
			// posts index 5120, 10240, 12000 against sum 12000.
			event = new NoteAlbum("update_one_time");
			event.setIndex(total);
			event.setSum(max);
			EventBus.getDefault().post(event);
		
		}
		
		// Truncating at the first .tmp turns name.tmp into name.
		if(filename.endsWith(".tmp"))
		{//主要是因为图片下载完成后，会重命名为.JPG
			String oldname = filedownloading.getAbsolutePath(); 
			//截取后面".tmp"里面的字符串
			String newname = oldname.substring(0,oldname.indexOf(".tmp"));
			FileUtils.renameToNewFile(oldname, newname);
		}
		
		// After each successful file the scan runs, then the full list is reloaded, ordered and
		// posted so the album view refreshes during the sync.
		SearchImageOnSD(); //把SD卡里还未入库的图片插入到数据库里
		
		//通知界面刷新图片列表
		AlbumDeleteEvent image_event = new AlbumDeleteEvent("RefreshWhileDownloading");// 自定义事件
		List<MachineBitmap> list1 = adh.extractImageDataFromDatabase();
		SomeUtils.sequenceMediaList(list1, context);
		image_event.setImageList(list1);
		EventBus.getDefault().post(image_event);
        return true;
    }catch (Exception e)
    {
    	//如果下载中 出现异常(在这之前没有 下载结束修改后缀名，也就是  还是以.tmp结尾的),就删除掉.
    	Log.e(TAG, "url错误" + e.toString());
    	// Removes the .tmp path from this attempt so no partial file stays under the download
    	// name.
    	SomeUtils.deleteFile(filedownloading.getAbsolutePath());//删除这个正在下载的图片.
        return false;
    }finally{
    	try {
			// Runs on every path once the RandomAccessFile opened; inStream is still null if the
			// connection failed before getInputStream.
			m_file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	if(inStream != null)
			try {
				inStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
        
    }
}

/**
 * The trailing separator stops a sibling such as /images2 passing as inside /images; an
 * IOException counts as outside.
 */
private boolean isInsideFolder(File dir, File child) {
	try {
		String base = dir.getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return child.getCanonicalPath().startsWith(base);
	} catch (IOException e) {
		Log.e(TAG, e.toString());
		return false;
	}
}

	
}
