/*
 * Downloads an APK from a URL into external storage, resuming from a byte offset kept in a text
 * file, then opens the system installer for it. A call to getUpdateMsg sets the per-tag paths and
 * may clear older tag folders. It then starts a 100 ms timer and an AsyncTask together. The task
 * writes its counters into shared fields of the outer object, and the timer thread reads them and
 * forwards progress, total and downloaded size to the Unity object GameMain. When the task ends it
 * sets finished, which stops the timer after one last send, and on success it launches
 * installation.
 */
package sh.ly.com.utils.UpdateApp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

public class UpdateAppManager {
	private  Context context;
	
	private static final String TAG= "Update_log";
	private static final String LOGTAG= "Code_log";
	/**
	 * Root folder for all downloads; delFolder empties it but never removes it, because it
	 * compares each folder against this exact path.
	 */
	private static final String PARENTDIR_PATH = Environment.getExternalStorageDirectory()+"/rxhj";
	/**
	 * These static paths are filled by getUpdateMsg and must be set before the download task or
	 * installApp runs; for tag "a" the APK lands at <storage>/rxhj/rxhj_a/rxhj.apk and the resume
	 * offset at <storage>/rxhj/rxhj_a/rxhjfile.txt.
	 */
	private static String dirPath = null;    
	private static String apkLocalPath = null;    
	private static String txtLocalPath = null;    
	private String downloadUrl;
	private String packageTag;
	/**
	 * Holds the first manager constructed; later constructions leave it unchanged.
	 */
	public static UpdateAppManager Instance = null;
	private static final int INSTALL_TOKEN = 1;
	
	/**
	 * apkSize and downloadSize are written by the download thread and progressValue by the main
	 * thread, while the timer thread reads all three; only finished is volatile.
	 */
	long apkSize = 0;
	long downloadSize = 0;
	int progressValue = 0;
	volatile boolean finished = false;
	public UpdateAppManager( Context _context)
	{
		context = _context;
		
		if(Instance == null){
			Instance = this;
		}
	}
	
	public class TimerUpdate
	{
		protected void startRun()
		{   
			 Log.d(TAG, "MyActivity, startRun "); 
			 Timer myTimer=new Timer();  
			 TimerTask task=new TimerTask()  
			 {  
				 @Override   
				 public void run()  
				 {  
					 // finished is read before the sends, so the tick that first sees it true
					 // still forwards the final values and only then cancels the timer.
					 boolean last = finished;
					 Log.d(TAG, "MyActivity, SdkGetProgressValue "+ progressValue );
					 UnityPlayer.UnitySendMessage("GameMain", "OnVersionUpdate", progressValue+"");
					 UnityPlayer.UnitySendMessage("GameMain", "OnVersionApkSize", apkSize+"");
					 UnityPlayer.UnitySendMessage("GameMain", "OnVersionCurApkSize", downloadSize+"");
					 if(last) myTimer.cancel();
				 }  
			  };  
			  //每隔100毫秒执行一次
			  myTimer.scheduleAtFixedRate(task,0,100);

		}
		
	}
	
	/**
	 * Paths depend on the tag, so each tag keeps its own partial file. If this tag has no folder
	 * yet, everything under the root is removed first, dropping other tags' downloads, before the
	 * new download starts.
	 */
	public void getUpdateMsg(String _downloadUrl,String _packageTag){
		downloadUrl = _downloadUrl;
		packageTag = _packageTag;
		Log.e(LOGTAG, "packageTag..... "+ packageTag);
		dirPath = PARENTDIR_PATH+"/rxhj_"+ packageTag;
		apkLocalPath = dirPath+"/rxhj.apk";
		txtLocalPath = dirPath+"/rxhjfile.txt";

        //创建本地父文件夹

        File file = new File(PARENTDIR_PATH);      

        if (!file.exists()) {      

             file.mkdir();      

        }      
        //如果不是原文件则删除已存在的apk

        if(!new File(dirPath).exists()){

			// Called on the root, this removes its contents but keeps the root folder itself.
			delFolder(PARENTDIR_PATH);

        }
    	TimerUpdate timerUpdate =new TimerUpdate();  
    	timerUpdate.startRun();  
    	// The timer is started before the task, so values are reported from the first tick even
    	// before any bytes arrive.
    	new downloadAsyncTask().execute();
	}
	
	/*下载apk*/
	private class downloadAsyncTask extends AsyncTask<Void, Integer, Integer>
	{

		@Override
		protected void onPreExecute() {
			Log.e(LOGTAG, "执行至--onPreExecute");
		}

		@Override
		protected Integer doInBackground(Void... voids) {
			Log.e(LOGTAG, "执行至--doInBackground");
			HttpURLConnection connection = null;    
	        InputStream is = null;    
	        int code = 0;    
	        long startIndex = 0;    
	        long endIndex = 0;  
	        if(downloadUrl == null || downloadUrl.equals(""))
	        {
	        	Log.e(LOGTAG, "downloadUrl is null");
	        	// Returning null makes onPostExecute skip installation but still set finished.
	        	return null;
	        }
	        try {      
	        	connection = (HttpURLConnection) new URL(downloadUrl).openConnection();  
	            code = connection.getResponseCode();    
	           	Log.d(TAG, "getResponseCode1 === " + code);
	            // On 200 the local file is sized to the full content length so later ranged writes
	            // can land at any offset; endIndex is the last byte index, so 1000 bytes give 999.
	            if(code == 200){      
	                is = connection.getInputStream(); 
	                long fileLength = connection.getContentLength();   
			
	                File localFile = new File(apkLocalPath);               
	                if(!localFile.exists()){                  
	                	Log.e(TAG, "localFile is null need download whole file");
	                    localFile.getParentFile().mkdirs();      
	                    localFile.createNewFile();    
	                }    
	                  
	                RandomAccessFile raf = new RandomAccessFile(localFile, "rwd");    
	                raf.setLength(fileLength);    
	                raf.close();     
	                endIndex = fileLength - 1;   
	            }    
	            else if(code == 302){
		            String location = connection.getHeaderField("Location");
		            System.out.println("location "+location);
		            connection.disconnect();
		            connection = (HttpURLConnection) new URL(location).openConnection();
					connection.setRequestMethod("GET");
		            code = connection.getResponseCode();
					Log.d(TAG, "getResponseCode2 === " + code);
		            if(code == 200){
			            downloadUrl = location;
		                is = connection.getInputStream(); 
		                long fileLength = connection.getContentLength();   
				
		                File localFile = new File(apkLocalPath);               
		                if(!localFile.exists()){                  
		                	Log.e(TAG, "localFile is null need download whole file");
		                    localFile.getParentFile().mkdirs();      
		                    localFile.createNewFile();    
		                }    
		                  
		                RandomAccessFile raf = new RandomAccessFile(localFile, "rwd");    
		                raf.setLength(fileLength);    
		                raf.close();     
		                endIndex = fileLength - 1;   
		            }else
		            {
		            	Log.e(LOGTAG, "code is wrong");
		            }
	            }
	              
	            //验证txt文件中是否有下载过的大小    
	            File txtFile = new File(txtLocalPath);    
	            // The text file holds the count of bytes already written, as decimal digits; a
	            // stored 5000 makes the range request start at byte 5000. A value beyond int range
	            // makes parseInt throw, which ends the task with null.
	            if(txtFile.exists()){ 
					Log.e(LOGTAG, "txtLocalPath:"+ txtLocalPath+"  存在");
	                FileInputStream fis = new FileInputStream(txtFile);    
	                BufferedReader br = new BufferedReader(new InputStreamReader(fis));    
	                    
	                String data = br.readLine();    
	                fis.close();    
	                startIndex += Integer.parseInt(data);    
					Log.e(LOGTAG, "txtLocalPath:"+ txtLocalPath+"  存在"+" startIndex: "+startIndex);
	            }  
				else{

					Log.e(LOGTAG, "txtLocalPath:"+ txtLocalPath+"  不存在");
				}
	            Log.e(LOGTAG, "下载区间是"+startIndex+"到"+endIndex);    
	            // apkSize is the last byte index, one less than the byte count.
	            apkSize =  endIndex;

	            connection.disconnect();
	            // The range request goes out on a fresh connection; only a 206 reply is written,
	            // and any other reply falls through to return null.
	            connection = (HttpURLConnection) new URL(downloadUrl).openConnection();    
	            connection.setRequestProperty("Range", "bytes=" + startIndex + "-" +    
	                    endIndex);// 设置获取实体数据的范围    
	            Log.d(TAG, "getResponseCode3 === " + code);
	            if(connection.getResponseCode() ==206){    
	                InputStream rangeIs = connection.getInputStream();    
	                byte[] buffer = new byte[1024*64];      
	                int length = -1;    
	                int readLength = 0;    
	                File outputFile = new File(apkLocalPath);    
	                RandomAccessFile raff = new RandomAccessFile(outputFile,    
	                        "rwd");
	                // Writing resumes at the saved offset, and readLength starts there too, so
	                // progress counts the bytes from earlier runs.
	                raff.seek(startIndex);     
	                readLength += startIndex;        
	                while((length = rangeIs.read(buffer)) != -1){          
	                		raff.write(buffer, 0, length);    
	                		readLength += length;
							// Progress is the share of endIndex: with endIndex 999 and readLength
							// 500 it is (int)(500 / 999 * 100) = 50.
							int current = (int) (((float) readLength / endIndex) * 100);
							Log.e(TAG, "当前下载进度：" + current);
	                		publishProgress(current);

						// The loop stops once the count reaches endIndex, before downloadSize and
						// the offset file are updated for that chunk.
						if(readLength >= endIndex){
							Log.e(LOGTAG, "执行至--readLength >= fileLength");
							break;   	
						}
						Log.e(TAG, "下载了"+readLength);
						downloadSize = readLength;
						
	            		// The offset is overwritten from position 0 without truncating; because
	            		// readLength only grows, its digit count never shrinks, so no stale digits
	            		// remain after it.
	            		RandomAccessFile tempFile = new RandomAccessFile(txtLocalPath, "rwd");

	                    String str = readLength+"";  
	                    tempFile.write(str.getBytes()); 
	                    tempFile.close(); 
	                } 	  
	                raff.close(); 
	            	return 1;
	            } 
	            
	        } catch (Exception e) {      
	            e.printStackTrace();                 
	            return null;   
	        } finally{     
	            if(is != null){      
	            try {      
	                    is.close();      
	                } catch (IOException e) {      
	                    e.printStackTrace();      
	                }      
	            }      
	            if(connection != null){      
	                connection.disconnect();      
	            }      
	        }
	        return null;
		}
		@Override    
	    protected void onProgressUpdate(Integer... values) {      
	        Log.e(TAG, "异步更新进度接收到的值：" + values[0]);    
	        progressValue = values[0];
	    } 
		@Override    
        protected void onPostExecute(Integer result) {      
              
			// Set before any install attempt, so the timer stops whether the download succeeded or
			// not.
			finished = true;
			if(result != null) installApp();

        } 
		
	}
	/*启动安装*/
	private void installApp(){
		File apkFile = new File(apkLocalPath);
		if(!apkFile.exists())
		{
			return;
		}

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
	}
	/*删除文件*/

	private boolean delAllFile(String path) {

        boolean flag = false;

        File file = new File(path);

        if (!file.exists()) {

                  return flag;

        }

        if (!file.isDirectory()) {

                  return flag;

        }

        String[] tempList = file.list();

        File temp = null;

        for (int i = 0; i < tempList.length; i++) {

                  if (path.endsWith(File.separator)) {

                          temp = new File(path + tempList[i]);

                  } else {

                          temp = new File(path + File.separator + tempList[i]);

                  }

                  if (temp.isFile()) {

                          temp.delete();

                  }

                  if (temp.isDirectory()) {

                          delAllFile(path + "/" + tempList[i]);//先删除文件夹里面的文件

                          delFolder(path + "/" + tempList[i]);//再删除空文件夹

                          flag = true;

                  }

        }

        return flag;

  }

	 

  /**
   * Empties folderPath, then deletes the folder itself unless it is the root; any exception is
   * printed and swallowed.
   */
  private void delFolder(String folderPath) {

        try {

                delAllFile(folderPath); //删除完里面所有内容

                if(!PARENTDIR_PATH.equals(folderPath)) //不是原文件则删除
                {
                	new File(folderPath).delete(); //删除空文件夹

                }

        } catch (Exception e) {

                e.printStackTrace();

        }

  } 

  
}
