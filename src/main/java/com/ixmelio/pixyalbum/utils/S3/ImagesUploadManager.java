/*
 * Uploads photos to S3 and turns each uploaded image into a PhotoModel for the album. The batch
 * upload gets a Firebase token, trades it through CognitoManager for an S3 client, then runs one
 * pool task per image: read the file, resize it, write a temporary JPEG and pass it to
 * uploadImageWithAWSConfig, which reports back from the transfer listener. Successes build up in
 * the shared photosArray and failures in a list owned by each call. Once the pool drains, the
 * failed images go through upload again, counted by attempts, and the outcome is posted on the
 * main thread. The single-bitmap upload takes the same token-and-client path but uses a key chosen
 * by the caller.
 */
package com.ixmelio.pixyalbum.utils.S3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferObserver;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.CannedAccessControlList;
import com.google.gson.Gson;
import com.ixmelio.pixyalbum.enums.ImagesSourcesType;
import com.ixmelio.pixyalbum.interfaces.FirebaseTokenListener;
import com.ixmelio.pixyalbum.interfaces.ResponseArrayUploadInterface;
import com.ixmelio.pixyalbum.interfaces.ResponseUploadInterface;
import com.ixmelio.pixyalbum.models.PhotoModel;
import com.ixmelio.pixyalbum.models.UploadErrorModel;
import com.ixmelio.pixyalbum.models.auxmodels.DevicePhotoModel;
import com.ixmelio.pixyalbum.singletons.AlbumDataSingleton;
import com.ixmelio.pixyalbum.singletons.AppSingleton;
import com.ixmelio.pixyalbum.utils.FirebaseTokenHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * One instance, reached through getInstance. The batch state in its fields (photosArray, attempts,
 * originalPhotosNumberToUpload) carries over between retries and is cleared only when a batch
 * reports through onSuccessResponse or onFailureRetryUploadResponse.
 */
public class ImagesUploadManager {


    /**
     * volatile is needed for the double-checked locking in getInstance, so that another thread
     * never sees a reference to a half-built instance.
     */
    private static volatile ImagesUploadManager ourInstance;
    private static final int KEEP_ALIVE_TIME = 1;
    private static final TimeUnit KEEP_ALIVE_TIME_UNIT = TimeUnit.MINUTES;
    /**
     * Sets the pool sizes in upload: for example, 4 processors give 4 core threads and at most 8
     * threads. The extra threads start only after the 1000-slot queue is full.
     */
    private static int NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
    /**
     * Filled from the upload success callbacks on pool threads. It is read and sorted only after
     * awaitTermination returns, and it keeps the successes of earlier attempts.
     */
    private ArrayList<PhotoModel> photosArray = new ArrayList<>();
    /**
     * The size of the first attempt's list, kept through the retries so that progress stays
     * relative to the whole batch. For example, 3 successes out of 12 images report 25 even during
     * a retry.
     */
    private int originalPhotosNumberToUpload = 0;

    /**
     * 0 on the first call, and raised by one before each retry. Since a retry needs attempts < 3,
     * a batch runs at most four times.
     */
    private int attempts = 0;

    /**
     * The batch upload ends on a worker thread; its outcome is answered on the main thread, where
     * the callers update their dialogs and screens.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Throws if an instance already exists, so even a reflective call cannot create a second one
     * once getInstance has run.
     */
    private ImagesUploadManager() {
        if (ourInstance != null) {
            throw new RuntimeException("Use getInstance() method to get the single instance of this class.");
        }
    }

    public static ImagesUploadManager getInstance() {
        if (ourInstance == null) {
            //if there is no instance available... create new one
            synchronized (ImagesUploadManager.class) {
                // The second check inside the lock is needed because two threads can both pass the
                // first, unlocked null check.
                if (ourInstance == null) ourInstance = new ImagesUploadManager();
            }
        }

        return ourInstance;
    }


    /* FLUJO PARA SUBIR IMAGENES AL SERVIDOR
    * */
    public void upload(final List<UploadErrorModel<DevicePhotoModel>> images, final Context context, final String uid, final float maxImageSize, final ResponseArrayUploadInterface callback) {

        // Synchronized because several pool threads add to it at once. It also becomes the input
        // list of the retry call.
        final List<UploadErrorModel<DevicePhotoModel>> erroneousImageList = Collections.synchronizedList(new ArrayList<>());
        // The queue is bounded at 1000 tasks. The pool grows past its core size only when the
        // queue is full.
        LinkedBlockingQueue<Runnable> linkedBlockingQueue = new LinkedBlockingQueue<>(1000);
        // Each call creates its own pool, which is shut down after submission so that
        // awaitTermination can return.
        final ExecutorService mExecutorService = new ThreadPoolExecutor(NUMBER_OF_CORES, NUMBER_OF_CORES * 2, 1, KEEP_ALIVE_TIME_UNIT, linkedBlockingQueue, new BackgroundThreadFactory());

        // Only the first call records the total. Retries pass only the failed images, so a later
        // list would make the progress percent too large.
        if (attempts == 0) { // Guardamos el total de imagenes a subir
            originalPhotosNumberToUpload = images.size();
        }

        // The token arrives asynchronously, so the whole batch runs inside this callback.
        FirebaseTokenHelper.getInstance().getUserToken(token -> {

            // CognitoManager calls this listener from a new thread started in onPostExecute. That
            // is why the blocking awaitTermination further down does not hold up the main thread.
            CognitoManager cognitoManager = new CognitoManager(token, context, new CognitoManager.OnTaskCompleted() {
                @Override
                public void onTaskCompleted(AmazonS3Client s3Client) {
                    // Network state is checked again before each image is queued. An image skipped
                    // while offline is neither uploaded nor added to the retry list.
                    for (UploadErrorModel<DevicePhotoModel> uploadErrorModel : images) {

                        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

                        if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {

                            // The task holds its pool thread until an upload callback releases the
                            // semaphore, so the number of transfers running at once is bounded by
                            // the number of pool threads.
                            mExecutorService.execute(() -> {

                                // Starts with zero permits. The acquire at the end of the task
                                // waits for the single release made by whichever branch finishes
                                // this image.
                                Semaphore semaphore = new Semaphore(0);

                                try {
                                    // getData holds the image's file path. That path is also
                                    // hashed into source_id after a successful upload.
                                    final File originalFile = new File(uploadErrorModel.getPhotoModel().getData());
                                    Uri selectedImageUri = Uri.fromFile(originalFile);

                                    // The EXIF data goes to resizeImageForAlbum together with the
                                    // full bitmap and the size limit.
                                    ExifInterface exif = new ExifInterface(selectedImageUri.getPath());

                                    // Decodes the full-size bitmap through the content resolver. A
                                    // read failure throws IOException and is handled by the catch
                                    // below.
                                    uploadErrorModel.setBitmap(MediaStore.Images.Media.getBitmap(context.getContentResolver(), selectedImageUri));

                                    if (uploadErrorModel.getBitmap() != null) {

                                        final Bitmap resizedBitmap = AppSingleton.getInstance().resizeImageForAlbum(uploadErrorModel.getBitmap(), exif, maxImageSize);

                                        /* Esta parte solo se ejecuta si la imagen se convirtio satisfactoriamente a bitmap*/
                                        final String fileName = uid + "/image_" + new SimpleDateFormat("ddMMyyyyHHmmssSSS").format(new Date()) + new Random().nextInt(100) + ".jpg";

                                        // The key is uid/image_ plus a timestamp down to
                                        // milliseconds and a random suffix from 0 to 99, so
                                        // parallel tasks in the same millisecond rarely produce
                                        // the same key.
                                        uploadImageWithAWSConfig(context, resizedBitmap, fileName, s3Client, new ResponseUploadInterface() {
                                            @Override
                                            public void onProgressResponse(int percent) {
                                                // nothing to do for now
                                            }

                                            @Override
                                            public void onSuccessResponse(String imageDownloadURL) {

                                                DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
                                                String date = "";
                                                if (uploadErrorModel.getPhotoModel().getDate() != null) {
                                                    // getDate is read as milliseconds since the epoch in
                                                    // text form. When it is null, the date stays an
                                                    // empty string.
                                                    Long parsedDate = Long.parseLong(uploadErrorModel.getPhotoModel().getDate());
                                                    date = format.format(new Date(parsedDate));
                                                }

                                                Pattern pattern = Pattern.compile("([0-9]+)");
                                                // source_id begins with the first run of digits in
                                                // the name once '_' and '-' are removed. For
                                                // example, "IMG_1234-56" becomes "IMG123456", which
                                                // gives "123456", and the absolute hash of the path
                                                // is appended. With no digits, source_id is just the
                                                // hash number.
                                                Matcher matcher = pattern.matcher(uploadErrorModel.getPhotoModel().getName().replace("_", "").replace("-", ""));

                                                // The keys must match PhotoModel's JSON field names,
                                                // because Gson maps them back into the model.
                                                Map<String, Object> data = new HashMap<>();
                                                data.put("index", uploadErrorModel.getPhotoModel().getIndexForUpload());
                                                data.put("image_url", imageDownloadURL);
                                                data.put("print_url", imageDownloadURL);
                                                data.put("title", "");
                                                data.put("editable", true);
                                                data.put("is_truncated_text", false);
                                                data.put("date", date);
                                                data.put("download", false);
                                                data.put("source", ImagesSourcesType.LIBRARY.getText());
                                                data.put("source_id", matcher.find() ? matcher.group() + Math.abs(uploadErrorModel.getPhotoModel().getData().hashCode()) : Math.abs(uploadErrorModel.getPhotoModel().getData().hashCode()));
                                                data.put("width", resizedBitmap.getWidth());
                                                data.put("height", resizedBitmap.getHeight());

                                                // Turns the map into a model by going from
                                                // JSONObject to JSON text and then through Gson.
                                                final PhotoModel localPhotoModel = new Gson().fromJson(new JSONObject(data).toString(), PhotoModel.class);

                                                photosArray.add(localPhotoModel);

                                                // The count includes successes from earlier
                                                // attempts. For example, 5 uploaded out of an
                                                // original 8 gives (5/8)·100 = 62.5, which is cut to
                                                // 62.
                                                int percent = (int) (((float) photosArray.size() / (float) originalPhotosNumberToUpload) * 100.0f);
                                                callback.onProgressResponse(percent);

                                                // Both bitmaps are freed once the dimensions have
                                                // been read, because neither is used again.
                                                resizedBitmap.recycle();
                                                uploadErrorModel.getBitmap().recycle();

                                                // Wakes this task's acquire so that its pool thread
                                                // can take the next image.
                                                semaphore.release();
                                            }

                                            @Override
                                            public void onFailureResponse(String error) {
                                                // The failed image keeps its error message and is
                                                // retried if attempts allow.
                                                uploadErrorModel.setErrorMessage(error);
                                                erroneousImageList.add(uploadErrorModel);

                                                resizedBitmap.recycle();

                                                semaphore.release();
                                            }
                                        });

                                    } else {

                                        // A null decode is sent to the retry list without an error
                                        // message.
                                        erroneousImageList.add(uploadErrorModel);

                                        semaphore.release();

                                    }

                                } catch (IOException exception) {
                                    uploadErrorModel.setErrorMessage(exception.getMessage());
                                    erroneousImageList.add(uploadErrorModel);

                                    semaphore.release();
                                }
                                try {
                                    // Holds the task open until the asynchronous transfer callback
                                    // has run.
                                    semaphore.acquire();
                                } catch (InterruptedException e) {
                                    // The interrupt ends the task with an exception, which the
                                    // thread factory's handler only logs.
                                    throw new RuntimeException(e);
                                }

                            });

                        } else {
                            callback.onFailureConectivityResponse();
                        }

                    }

                    // Stops new submissions. The next line then waits with no limit for every
                    // upload to finish.
                    mExecutorService.shutdown();

                    try {
                        // A limit of Long.MAX_VALUE nanoseconds has no practical end, so this
                        // returns only when every queued task has finished.
                        mExecutorService.awaitTermination(Long.MAX_VALUE, TimeUnit.NANOSECONDS);

                        // Reached only when at least one image, counting earlier attempts, has
                        // uploaded. With none, no retry is tried.
                        if (photosArray.size() > 0) {

                            Collections.sort(photosArray, new Comparator<PhotoModel>() {
                                @Override
                                public int compare(PhotoModel p1, PhotoModel p2) {
                                    // A higher index sorts first.
                                    return p2.getIndex() - p1.getIndex(); // Descending
                                }
                            });

                            // A retry requests a new token, client and pool, and then blocks this
                            // thread until the retry itself finishes.
                            if (erroneousImageList.size() > 0 && attempts < 3) {
                                attempts += 1;
                                upload(erroneousImageList, context, uid, maxImageSize, callback);
                            } else {

                                // When AlbumDataSingleton still holds an error list and this is
                                // the end of the first retry, the stored list is emptied and the
                                // retry failure is reported in place of success.
                                if (AlbumDataSingleton.getInstance().getUploadErrorModelList().size() > 0 && attempts == 1) {
                                    AlbumDataSingleton.getInstance().setUploadErrorModelList(new ArrayList<>());
                                    mainHandler.post(callback::onFailureRetryUploadResponse);
                                    attempts = 0;
                                    originalPhotosNumberToUpload = 0;
                                    photosArray.clear();
                                } else {
                                    // The images that are still failing are stored in
                                    // AlbumDataSingleton for later use.
                                    AlbumDataSingleton.getInstance().setUploadErrorModelList(erroneousImageList);
                                    // A copy is needed because photosArray is cleared right away,
                                    // before the posted runnable runs on the main thread.
                                    ArrayList<PhotoModel> uploadedPhotos = new ArrayList<>(photosArray);
                                    mainHandler.post(() -> callback.onSuccessResponse(uploadedPhotos));
                                    attempts = 0;
                                    originalPhotosNumberToUpload = 0;
                                    photosArray.clear();
                                }
                            }

                        } else {
                            // Reached when no image in any attempt has uploaded.
                            mainHandler.post(() -> callback.onFailureResponse("Hubo un error, por favor intenta nuevamente."));
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        mainHandler.post(() -> callback.onFailureResponse(e.getMessage()));
                    }

                }

                @Override
                public void onTaskError(String errorMessage) {
                    // Token exchange or client creation failed, so no image was tried.
                    mainHandler.post(() -> callback.onFailureResponse(errorMessage));
                }
            });

            cognitoManager.execute();

        });

    }

    /**
     * Uploads one bitmap under the key given in path. Its callbacks come straight from the
     * CognitoManager and transfer listener threads, not through mainHandler.
     */
    public void upload(final Context context, final Bitmap image, final String path, final ResponseUploadInterface callback) {

        FirebaseTokenHelper.getInstance().getUserToken(new FirebaseTokenListener() {
            @Override
            public void onGetToken(String token) {

                CognitoManager cognitoManager = new CognitoManager(token, context, new CognitoManager.OnTaskCompleted() {
                    @Override
                    public void onTaskCompleted(AmazonS3Client s3Client) {

                        // Configuration for AWSS3Client lib
                        TransferUtility transferUtility = TransferUtility.builder().s3Client(s3Client).context(context).build();
                        File cacheDirFile = context.getFilesDir();
                        // A fixed name in the app's files directory, overwritten on each call.
                        final File file = new File(cacheDirFile, "cover_temporary_file.jpg");
                        try (OutputStream outputStream = new FileOutputStream(file)) {

                            // Written as a JPEG at quality 100.
                            image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                            outputStream.flush();
                            outputStream.close();

                        } catch (Exception exception) {
                            callback.onFailureResponse("Hubo un error, por favor intenta nuevamente.");
                            return;
                        }

                        // Uploads to the fixed bucket with the caller's path as the key and a
                        // private ACL.
                        TransferObserver observer = transferUtility.upload("example-bucket", path, file, CannedAccessControlList.Private);

                        observer.setTransferListener(new TransferListener() {

                            @Override
                            public void onStateChanged(int id, TransferState state) {

                                switch (state) {
                                    case COMPLETED:
                                        cacheDirFile.delete();
                                        file.delete();

                                        // The URL is built from the bucket and key, not returned
                                        // by the transfer.
                                        String imageDownloadURL = "https://s3.amazonaws.com/example-bucket/" + path;
                                        callback.onSuccessResponse(imageDownloadURL);
                                        break;

                                    // These states end the transfer without success. Other states,
                                    // such as in progress or waiting, are ignored.
                                    case CANCELED:
                                    case FAILED:
                                    case UNKNOWN:
                                        cacheDirFile.delete();
                                        file.delete();

                                        callback.onFailureResponse("Hubo un error, por favor intenta nuevamente.");
                                        break;
                                }

                            }

                            @Override
                            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                                // The total can be 0 or unknown before the transfer starts, and
                                // dividing by it would fail.
                                if (bytesTotal <= 0) return;
                                // The multiplication is done in long before the cast, so large
                                // files cannot overflow. For example, 512 of 2048 bytes gives 25.
                                int percentDoneInt = (int) (bytesCurrent * 100 / bytesTotal);
                                callback.onProgressResponse(percentDoneInt);
                            }

                            @Override
                            public void onError(int id, Exception ex) {
                                cacheDirFile.delete();
                                file.delete();

                                callback.onFailureResponse("Hubo un error, por favor intenta nuevamente.");
                            }

                        });

                    }

                    @Override
                    public void onTaskError(String errorMessage) {
                        callback.onFailureResponse(errorMessage);
                    }
                });

                cognitoManager.execute();

            }
        });

    }

    /**
     * Writes the bitmap to its own temporary JPEG, uploads it under path and, when the transfer
     * ends or fails, deletes the file and recycles the bitmap before calling back.
     */
    private void uploadImageWithAWSConfig(final Context context, final Bitmap image, final String path, final AmazonS3Client s3Client, final ResponseUploadInterface callback) {

        // Configuration for AWSS3Client lib
        final TransferUtility transferUtility = TransferUtility.builder().s3Client(s3Client).context(context).build();
        final File cacheDirFile = context.getFilesDir();

        Random ran = new Random();
        // Two random numbers from 0 to 999 make a name that parallel tasks are unlikely to share,
        // so they do not overwrite each other's files.
        final File file = new File(cacheDirFile, "cover_temporary_file_" + ran.nextInt(1000) + "_" + ran.nextInt(1000) + ".jpg");
        try (OutputStream outputStream = new FileOutputStream(file)) {

            image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

        } catch (Exception exception) {
            // On a write failure the bitmap is freed here and no transfer is started.
            image.recycle();
            callback.onFailureResponse("Hubo un error, por favor intenta nuevamente.");
            return;
        }

        TransferObserver observer = transferUtility.upload("example-bucket", path, file, CannedAccessControlList.Private);

        observer.setTransferListener(new TransferListener() {

            @Override
            public void onStateChanged(int id, TransferState state) {

                // Each terminal state deletes the temporary file and recycles the bitmap before
                // calling back.
                switch (state) {
                    case COMPLETED:
                        file.delete();
                        image.recycle();

                        String imageDownloadURL = "https://s3.amazonaws.com/example-bucket/" + path;
                        callback.onSuccessResponse(imageDownloadURL);
                        break;

                    // As in the single upload, non-terminal states are ignored.
                    case CANCELED:
                    case FAILED:
                    case UNKNOWN:
                        file.delete();
                        image.recycle();

                        callback.onFailureResponse("Hubo un error, por favor intenta nuevamente.");
                        break;
                }

            }

            @Override
            public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                // Skips progress while the total size is not yet known, which avoids dividing by
                // zero.
                if (bytesTotal <= 0) return;
                int percentDoneInt = (int) (bytesCurrent * 100 / bytesTotal);
                callback.onProgressResponse(percentDoneInt);
            }

            @Override
            public void onError(int id, Exception ex) {
                // A transfer error is reported with the same generic message as the failed states.
                file.delete();
                image.recycle();

                callback.onFailureResponse("Hubo un error, por favor intenta nuevamente.");
            }

        });

    }

    /**
     * The first pass fills only the size fields of the options. Because inSampleSize is then 1,
     * the second pass decodes at full size. On success the source file is deleted. A missing file
     * returns the model with the error message and no bitmap.
     */
    private UploadErrorModel<DevicePhotoModel> decodeFile(UploadErrorModel<DevicePhotoModel> uploadErrorModel) {

        File selectedFile = new File(uploadErrorModel.getPhotoModel().getData());

        Bitmap bitmap;
        try {
            // decode image size
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(selectedFile), null, bitmapOptions);

            bitmapOptions.inSampleSize = 1;
            bitmapOptions.inJustDecodeBounds = false;
            // A second FileInputStream is needed because the first pass has already read the first
            // one.
            bitmap = BitmapFactory.decodeStream(new FileInputStream(selectedFile), null, bitmapOptions);

            uploadErrorModel.setBitmap(bitmap);
            selectedFile.delete();
            return uploadErrorModel;

        } catch (FileNotFoundException e) {
            uploadErrorModel.setErrorMessage(e.getMessage());
            return uploadErrorModel;
        }

    }

    /**
     * Detiene el pool y espera a que terminen las tareas en curso
     */
    static void shutdownAndAwaitTermination(ExecutorService pool) {
        // A two-phase stop: wait up to 60 seconds, interrupt the running tasks, then wait up to 60
        // more. If the caller is interrupted, the interrupt flag is restored.
        pool.shutdown(); // Disable new tasks from being submitted
        try {
            // Wait a while for existing tasks to terminate
            if (!pool.awaitTermination(60, TimeUnit.SECONDS)) {
                pool.shutdownNow(); // Cancel currently executing tasks
                // Wait a while for tasks to respond to being cancelled
                if (!pool.awaitTermination(60, TimeUnit.SECONDS))
                    System.err.println("Pool did not terminate");
            }
        } catch (InterruptedException e) {
            // (Re-)Cancel if current thread also interrupted
            pool.shutdownNow();
            // Preserve interrupt status
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Builds the threads of the upload pool.
     */
    private static class BackgroundThreadFactory implements ThreadFactory {

        private static int sTag = 1;

        @Override
        public Thread newThread(final Runnable runnable) {

            Thread thread = new Thread(runnable);
            thread.setName("CustomThread" + sTag);
            // Pool threads run at the highest thread priority.
            thread.setPriority(Thread.MAX_PRIORITY);
            // An exception that escapes a pool task, such as the RuntimeException thrown after an
            // interrupted acquire, is logged with the thread name.
            thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

                @Override
                public void uncaughtException(Thread paramThread, Throwable paramThrowable) {
                    Log.e("ImagesUploadManager", paramThread.getName() + " encountered an error: " + paramThrowable.getMessage());
                }

            });

            return thread;
        }

    }

}
