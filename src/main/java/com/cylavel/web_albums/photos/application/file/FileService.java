/*
 * Bound Android service that uploads local template images and downloads remote ones, recording
 * each file as a FileUploadBean row. onBind sets up the DAO, the downloader and the HTTP client
 * and starts a polling thread, so clients must bind before calling anything else. upload copies a
 * file, stores it in state 1 and queues it; the thread hands it to upLoad, which posts it and
 * moves it to state 2. Downloads go to the same directory and sendFinish records them as type 1.
 * The datas list mirrors the table, and one shared fileListener hears every result.
 */
package com.cylavel.web_albums.photos.application.file;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloadQueueSet;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.cylavel.web_albums.photos.application.http.Http;
import com.cylavel.web_albums.photos.application.http.JsonResult;
import com.cylavel.web_albums.photos.application.http.OkHttpUtils;
import com.cylavel.web_albums.photos.application.utils.DateUtil;
import com.cylavel.web_albums.photos.application.utils.MD5;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FileService extends Service {


    /**
     * Set in onBind; every other method that touches the database assumes it is non-null.
     */
    private  GeneralDao<FileUploadBean> fileDao;
    /**
     * MD5 tags of URLs currently downloading through the list variant of download, so a second
     * call skips URLs already in flight; completed and error remove them.
     */
    private Set<String> downloadingTags = new HashSet<String>();
        private boolean isCreateLooper = false;
        /**
         * Volatile so the upload thread sees onDestroy clearing it and leaves its loop.
         */
        private volatile boolean isLoop = false;

        /**
         * A single listener shared by all uploads and downloads; null means no one is notified.
         */
        private FileListener fileListener;

        /**
         * Records waiting for upLoad; a concurrent queue, since upload and initService fill it
         * while the upload thread drains it.
         */
        private Queue<FileUploadBean> uploadQueue = new LinkedBlockingQueue<>();


        public class LocalBinder extends Binder {
            public FileService getService() {
                return FileService.this;
            }
        }




    ExecutorService execute = Executors.newFixedThreadPool(5);
    private final IBinder mBinder = new FileService.LocalBinder();

    public FileService() {
        super();

    }


    @Override
    public IBinder onBind(Intent intent) {
        System.out.println("-----------onBind=================");

        SdCardUtil.initFileDir(getApplicationContext());

        //初始化dao
        fileDao = new GeneralDao<FileUploadBean>(this);
        // FileDownloader gets 15 s connect and read timeouts here, before either download method
        // can run.
        FileDownloader.setupOnApplicationOnCreate(getApplication())
                .connectionCreator(new FileDownloadUrlConnection
                        .Creator(new FileDownloadUrlConnection.Configuration()
                        .connectTimeout(15000) // set connection timeout.
                        .readTimeout(15000) // set read timeout.
                )).commit();

        initService();

        return mBinder;
    }


    private OkHttpClient mOkHttpClient;

    /**
     * In-memory copy of every record, loaded in initService and appended to by upload and
     * sendFinish; fileUploadBeans and resetTemplateId search it instead of the database.
     */
    private List<FileUploadBean> datas;


    /**
     * Builds the client used by uploadFileThread (100 s read, 60 s connect and write), loads all
     * records, starts the polling thread, then requeues state-1 records, which are uploads that
     * never succeeded.
     */
    public void initService(){
        OkHttpClient.Builder mBuilder = new OkHttpClient.Builder();
        mBuilder.readTimeout(100, TimeUnit.SECONDS);
        mBuilder.connectTimeout(60,TimeUnit.SECONDS);
        mBuilder.writeTimeout(60,TimeUnit.SECONDS);


        mOkHttpClient = mBuilder.build();



        System.out.println("-----------initService=================");
        datas = fileDao.queryForAll(FileUploadBean.class);
        isLoop = true;
        new Thread(uploadThread).start();

        // Records already in state 2 are skipped; filling the queue after the thread started works
        // because the queue is concurrent and the thread picks these up on a later poll.
        for(FileUploadBean fileUploadBean : datas){
            if(fileUploadBean.getState() ==  1){
                uploadQueue.add(fileUploadBean);
            }
        }


    }

    @Override
    public void onDestroy() {
        // The polling loop stops after its current upload call or sleep, so it can run up to 3 s
        // longer.
        isLoop = false;
        execute.shutdown();
        super.onDestroy();
    }


    // 模板上传back
    public FileUploadBean upload(String filePath, String templateId){

        System.out.println("-----------upload=================");
        File file = new File(filePath);
        System.out.println("-----------file.exists()="+file.exists());
        if(!file.exists()) return null;
        FileUploadBean fileUploadBean = new FileUploadBean();
        fileUploadBean.setCreateTime(new Date());
        fileUploadBean.setName(file.getName());
        fileUploadBean.setType(2);
        fileUploadBean.setState(1);

        // 复制文件
        String url = Http.host + "attachment/"  + DateUtil.getNowTime("yyyy/MM/dd") + UUID.randomUUID().toString() + ".jpg" ;
        String key = MD5.MD5(url);
        String newPath = SdCardUtil.DEFAULT_MEDIA_PATH + key;
        FileUtils.copyFile(filePath,newPath );

        fileUploadBean.setSrcPath(newPath);
        fileUploadBean.setUrl(url);
        fileUploadBean.setKey(key);
        fileUploadBean.setState(1);
        fileUploadBean.setTemplateId(templateId);

        // Saved before queuing, so an upload cut short by the process ending is found in state 1
        // by the next initService.
        fileDao.create(fileUploadBean);
        datas.add(fileUploadBean);
        uploadQueue.add(fileUploadBean);

        return  fileUploadBean;
    }

    // 模板上传back
    public void upLoad(FileUploadBean fileUploadBean){
        System.out.println("-----------upLoad  fileUploadBean.getState()="+fileUploadBean.getState());
        if(fileUploadBean.getState() == 2)return;
        uploadFileThread(Http.host + "api/myAttachment/uploadByPath", new File(fileUploadBean.getSrcPath()),"file",fileUploadBean.getUrl(),new OkHttpUtils.NetCall(){

            @Override
            public void success(Call call, String data) throws IOException {
                // Only a JSON code of 200 counts as success; any other code reports error and
                // leaves the record in state 1, not requeued during this run.
                if(JsonResult.fromString(data).code == 200){
                    System.out.println("-----------uploadFileByPath  success=================");
                    fileUploadBean.setState(2);
                    fileDao.update(fileUploadBean);
                    if(fileListener!=null) fileListener.finish();
                } else if(fileListener!=null) fileListener.error();

            }

            @Override
            public void failed(Call call, IOException e) {
                // The listener hears error; the record stays in state 1 and is requeued on the
                // next initService.
                System.out.println("-----------uploadFileByPath  failed=================");
                if(fileListener!=null) fileListener.error();
            }
        });
    }

    /**
     * Polls the queue, sleeping 3 s when it is empty, until onDestroy ends it.
     */
    private Runnable uploadThread = new Runnable() {
        @Override
        public void run() {
            System.out.println("-----------uploadThread run=================");
                System.out.println("-----------uploadThread run123=================");
                while (isLoop){
                    System.out.println("while (true)");
                   FileUploadBean fileUploadBean = uploadQueue.poll();
                    System.out.println("++++++++++"+fileUploadBean);
                    if(fileUploadBean!=null){
                        upLoad(fileUploadBean);
                    }else {
                        try {
                            Thread.sleep(3 * 1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
        }
    };

    /**
     * 单个文件上传
     * @param actionUrl  地址
     * @param file       文件
     * @param fileKey    文件对应的key
     * @param fileUrl    文件的url
     * @param netCall    回调
     */
    public  void uploadFileThread(String actionUrl, File file, String fileKey,String fileUrl,OkHttpUtils.NetCall netCall) {

        MultipartBody multipartBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("fileUrl", fileUrl)
                .addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), file))
                .build();
        Request request = new Request.Builder()
                .url(actionUrl).addHeader("Access-Token", Http.token)
                .post(multipartBody)

                .build();

        // Asynchronous: returns before the upload ends, and netCall runs on an OkHttp thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                netCall.failed(call, e);
            }

            @Override
            public void onResponse(Call call, Response response) {

                try {
                    // The body is handed to success whatever the HTTP status, so upLoad decides by
                    // the JSON code; an IOException while reading goes to failed instead.
                    String data = response.body().string();
                    Log.e("data", data);

                    netCall.success(call, data);
                } catch (IOException e) {
                    e.printStackTrace();
                    netCall.failed(call, e);
                }

            }
        });

    }





    // 下载多个文件，完成后保存到数据库

   public  void  download(List<String> paths,String templateId){

        List<String> pathsMD5 = new ArrayList<>();
        for(String path : paths){
            pathsMD5.add(MD5.MD5(path));
        }

        List<FileUploadBean>  exitList = fileDao.queryInList(FileUploadBean.class,"key",pathsMD5);
        // 之前都下载过了
        if(exitList.size() == paths.size()){
            if(fileListener!=null) fileListener.finish();
            return;
        }

        List<String> finallyPath = new ArrayList<>();
        List<String> downloadsMd5 = new ArrayList<>();
        for(String path : paths){
            boolean isExit = false;
            for(FileUploadBean fileUploadBean : exitList){
                if(fileUploadBean.getUrl().equals(path)){
                    isExit = true;
                    break;
                }
            }

            if(!isExit){
                finallyPath.add(path);
                downloadsMd5.add(MD5.MD5(path));
            }
        }

        if(finallyPath.size() ==  0){
            if(fileListener!=null) fileListener.finish();
            return;
        }



        FileDownloadQueueSet queueSet = new FileDownloadQueueSet(new FileDownloadListener() {
            @Override
            protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void completed(BaseDownloadTask task) {
                // Each completed task records the file through sendFinish and reports finish, so
                // the listener hears finish once per file, not once per batch.
                downloadsMd5.remove(task.getTag()+"");
                Log.e("data",""+task.getTag());
                downloadingTags.remove(task.getTag()+"");
                sendFinish(task.getUrl(),task.getPath(),task.getTag()+"",templateId);
                if(fileListener!=null) fileListener.finish();

            }

            @Override
            protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

            }

            @Override
            protected void error(BaseDownloadTask task, Throwable e) {
                // A failed task frees its tag so a later call can try it again, and reports finish
                // rather than error.
                Log.e("data",""+task.getTag());
                downloadsMd5.remove(task.getTag()+"");
                downloadingTags.remove(task.getTag()+"");
                if(fileListener!=null) fileListener.finish();

            }

            @Override
            protected void warn(BaseDownloadTask task) {

            }
        });

        List<BaseDownloadTask> tasks = new ArrayList<>();

        for (String path : finallyPath) {
           String tag = MD5.MD5(path);
            // Skips URLs another call is still downloading; those end through that call's queue
            // listener.
            if(downloadingTags.contains(tag)){
                continue;
            }
            downloadingTags.add(tag);

            // The false flag makes the path the file itself, named by the tag, matching where
            // upload puts its copies.
            BaseDownloadTask task = FileDownloader.getImpl().create(path)
                    .setPath(
                            SdCardUtil.DEFAULT_MEDIA_PATH + tag
                            , false)

                    .setTag(tag);
            tasks.add(task);
        }

        queueSet.disableCallbackProgressTimes(); // 只关注每个任务的完成情况, 不回调progress
        // Each task is retried once before error; downloadTogether runs the tasks in parallel
        // rather than one after another.
        queueSet.setAutoRetryTimes(1);
        queueSet.downloadTogether(tasks);

        queueSet.start();

    }

    // 下载单个文件，完成后保存到数据库

    public  void  download(String path,String templateId){

        String key = MD5.MD5(path);

        List<FileUploadBean> fileUploadBeanList = fileDao.queryForEq(FileUploadBean.class,"key",key);
        if(fileUploadBeanList.size() != 0){
            if(fileListener!=null) fileListener.finish();
            return;
        }else {
            BaseDownloadTask task = FileDownloader.getImpl().create(path)
                    .setPath(
                            SdCardUtil.DEFAULT_MEDIA_PATH + key
                            , false)

                    .setCallbackProgressTimes(300)

                    .setMinIntervalUpdateSpeed(400)

                    .setTag(key);

            task.setListener(new FileDownloadListener() {

                @Override
                protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void completed(BaseDownloadTask task) {

                    sendFinish(task.getUrl(),task.getPath(),task.getTag()+"",templateId);
                    if(fileListener!=null) fileListener.finish();
                    return;
                }

                @Override
                protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                }

                @Override
                protected void error(BaseDownloadTask task, Throwable e) {
                    if(fileListener!=null) fileListener.error();
                    return;
                }

                @Override
                protected void warn(BaseDownloadTask task) {

                }
            });
            //发送开始

            task.start();

        }
    }

    /**
     * Stores a finished download as type 1, state 2, and adds it to datas; create sets the
     * generated id on the record.
     */
    private void sendFinish(String path, String srcPath, String key,String templateId ){
        // 文件保存在数据库
        File file = new File(srcPath);
        // The stored key is the task tag, the MD5 of the URL, which is what both download methods
        // look up.
        FileUploadBean fileUploadBean = new FileUploadBean();
        fileUploadBean.setKey(key);
        fileUploadBean.setCreateTime(new Date());
        fileUploadBean.setName(file.getName());
        fileUploadBean.setSrcPath(srcPath);
        fileUploadBean.setUrl(path);
        fileUploadBean.setType(1);
        fileUploadBean.setState(2);
        fileUploadBean.setTemplateId(templateId);
        fileDao.create(fileUploadBean);
        datas.add(fileUploadBean);

    }

    /**
     * Replaces the single listener; callbacks can't tell which upload or download they belong to.
     */
    public void setFileListener(FileListener fileListener) {
        this.fileListener = fileListener;
    }

    //通过模板id去查询图片列表
    public List<FileUploadBean> fileUploadBeans(String templateId){
        List<FileUploadBean> dataList = new ArrayList<>();
        for(FileUploadBean itemBean : datas){
            if(itemBean.getType() ==2 ) {
                if (templateId.equals(itemBean.getTemplateId())){
                    dataList.add(0,itemBean);
                }
            }
        }

        return dataList;
    }

//重置templateid
    public void resetTemplateId(String oldTemplateId, String newTemplateId) {
        for(FileUploadBean itemBean : datas){
           if(itemBean.getTemplateId().equals(oldTemplateId+"-")){
            itemBean.setTemplateId(oldTemplateId +"-"+newTemplateId);
                fileDao.update(itemBean);
            }
        }
    }


}
