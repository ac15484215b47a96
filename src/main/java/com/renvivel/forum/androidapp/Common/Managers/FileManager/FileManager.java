package com.renvivel.forum.androidapp.Common.Managers.FileManager;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.renvivel.forum.androidapp.Application;
import com.renvivel.forum.androidapp.Common.Kernel.Network.RequestManager;
import com.renvivel.forum.androidapp.Common.Kernel.Network.RequestManagerCompactInterface;
import com.renvivel.forum.androidapp.Common.Kernel.Network.RequestManagerInterface;
import com.renvivel.forum.androidapp.Common.Kernel.Network.RequestManagerType;
import com.renvivel.forum.androidapp.Common.Utils.StringUtils;
import com.loopj.android.http.RequestHandle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.Header;

/**
 * Manage files download & save operations
 * Using method in this Class it took care to download and save data in the right directory
 */
public class FileManager {

    private static final String TAG = "___FileManager";

    /**
     * Retrieve data from specific url location
     * This method try to check if specific resource has already been downloaded otherwise it tries to download it (using RequestManager)
     * @param path                      Url PATH that we should require the data
     * @param parentDir                 Parent directory name under which the data is stored
     * @param username                  Username used for data request
     * @param password                  Password used for data request
     * @param preferredOption           Preferred option to retrieve data
     * @param requestManagerInterface   RequestManagerInterface used to receive async callback related to request events
     */
    public void fileDataFromPath(final String path, final String parentDir, String username, String password, FileManagerOption preferredOption, final RequestManagerInterface requestManagerInterface) {
        //First check if path is stored locally somewhere inside application storage
        if (preferredOption != FileManagerOption.NONE) {
            // The local lookup announces itself with a null handle and a start event so callers
            // see the same sequence as a network request; on a local miss the network request then
            // fires these callbacks again.
            requestManagerInterface.onGetRequestHandle(null);
            requestManagerInterface.onStart();

            byte[] data = localDataForPath(path, parentDir, preferredOption);
            // An empty file counts as a miss, so a zero-length cached entry is fetched again
            // instead of being returned.
            if (data != null && data.length > 0) {
                // Status 0 and null headers mark a result served from disk rather than from a
                // response.
                requestManagerInterface.onSuccess(0, null, data);
                return;
            }
        }

        //If resource is not available locally then I try to download it from internet
        RequestManager.sharedInstance().requestToPath(path, username, password, null, RequestManagerType.GET, new RequestManagerInterface() {

            @Override
            public void onProgress(int progress, int total) {
                requestManagerInterface.onProgress(progress, total);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // Storing happens even with NONE, which writes under a "null" folder since NONE
                // keeps the default enum toString.
                storeData(responseBody, preferredOption, parentDir, path);
                requestManagerInterface.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                requestManagerInterface.onFailure(statusCode, headers, responseBody, error);
            }

            @Override
            public void onCancel() {
                requestManagerInterface.onCancel();
            }

            @Override
            public void onStart() {
                requestManagerInterface.onStart();
            }

            @Override
            public void onGetRequestHandle(RequestHandle requestHandle) {
                requestManagerInterface.onGetRequestHandle(requestHandle);
            }
        });
    }

    /**
     * Retrieve data from specific url location
     * This method try to check if specific resource has already been downloaded otherwise it tries to download it (using RequestManager)
     *
     * This method is same of fileDataFromPath but use compact RequestManager approach for callbacks
     *
     * @param path                      Url PATH that we should require the data
     * @param parentDir                 Parent directory name under which the data is stored
     * @param username                  Username used for data request
     * @param password                  Password used for data request
     * @param preferredOption           Preferred option to retrieve data
     * @param requestManagerCompactInterface   RequestManagerCompactInterface used to receive async callback related to request events
     */
    public void fileDataFromPathCompact(final String path, final String parentDir, String username, String password, FileManagerOption preferredOption, final RequestManagerCompactInterface requestManagerCompactInterface) {
        //First check if path is stored locally somewhere inside application storage
        if (preferredOption != FileManagerOption.NONE) {
            // Unlike fileDataFromPath, no start or handle callbacks are sent before the local
            // lookup.
            byte[] data = localDataForPath(path, parentDir, preferredOption);
            if (data != null && data.length > 0) {
                requestManagerCompactInterface.onSuccess(data);
                return;
            }
        }

        //If resource is not available locally then I try to download it from internet
        RequestManager.sharedInstance().requestToPathCompact(path, username, password, null, RequestManagerType.GET, new RequestManagerCompactInterface() {

            @Override
            public void onSuccess(byte[] responseBody) {
                storeData(responseBody, preferredOption, parentDir, path);
                requestManagerCompactInterface.onSuccess(responseBody);
            }

            @Override
            public void onFailure() {
                requestManagerCompactInterface.onFailure();
            }
        });
    }

    /**
     * Store resource data locally for specific path
     * @param data              Data to store to disk
     * @param fileManagerOption Preferred FileManagerOption
     * @param parentDir         Parent Directory related to specific data
     * @param identifier        Identifier related to data
     */
    public void storeData(byte[] data, FileManagerOption fileManagerOption, String parentDir, String identifier) {
        // filePathForUrl may pick the OFFLINE copy, so storing for another option can overwrite an
        // existing offline file.
        File mediaFile = new File(filePathForUrl(identifier, parentDir, fileManagerOption));

        if (mediaFile.exists()) {
            // The old file is removed first so a shorter body never leaves trailing bytes of a
            // previous one.
            mediaFile.delete();
        }

        // Permissions are set while the file may not exist yet; on a missing file these calls have
        // no effect.
        mediaFile.setWritable(true,false);
        mediaFile.setReadable(true, false);

        // The stream is closed on success and on a write error.
        try (FileOutputStream fos = new FileOutputStream(mediaFile)) {

            // A null data array throws NullPointerException here, which neither catch block
            // handles.
            fos.write(data, 0, data.length);
            fos.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Check if file is located on disk local storage
     * @param fileManagerOption Preferred FileManagerOption
     * @param parentDir         Parent Directory related to specific data
     * @param path              Url Path related to data
     * @return                  True if data exits otherwise false
     */
    public boolean fileExistsAtPath(FileManagerOption fileManagerOption, String parentDir, String path) {
        String _path = filePathForUrl(path, parentDir, fileManagerOption);
        File file = new File(_path);
        return file.exists();
    }

    /**
     * Remove parent directory related to specific data
     * @param fileManagerOption Preferred FileManagerOption
     * @param parentDir         Parent Directory related to specific data
     */
    public void removeParentDirectory(FileManagerOption fileManagerOption, String parentDir) {
        File dir = new File(dirPathForUrl(parentDir, fileManagerOption));
        if (dir.exists()) {
            // Deletes the folder for this option only; an OFFLINE copy of the same parentDir
            // stays.
            deleteRecursive(dir);
        }
    }

    /**
     * Remove multiple parent directories related to specific data
     * @param fileManagerOption Preferred FileManagerOption
     * @param parentDirs        Parent Directory list related to specific data
     */
    public void removeParentDirectories(FileManagerOption fileManagerOption, ArrayList<String> parentDirs) {
        for (String uuid : parentDirs) {
            removeParentDirectory(fileManagerOption, uuid);
        }
    }

    /**
     * Remove full directory related to specific preferred value
     * @param fileManagerOption Preferred FileManagerOption
     */
    public void removeDirectory(FileManagerOption fileManagerOption) {
        // dirPathForUrl creates the directory if missing, so it exists just before being deleted.
        File dir = new File (dirPathForUrl(fileManagerOption));
        if (dir.exists()) {
            deleteRecursive(dir);
        }
        //Recreates the now empty directory
        dirPathForUrl(fileManagerOption);
    }


    /**
     * Depth first: children are removed before their directory, since delete fails on a non-empty
     * directory.
     */
    void deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            // listFiles can return null on an I/O error, which would throw here.
            for (File child : fileOrDirectory.listFiles()) {
                deleteRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }


    /**
     * Remove specific identifier related to data from disk
     * @param fileManagerOption Preferred FileManagerOption
     * @param parentDir         Parent Directory related to specific data
     * @param identifier        Identifier related to specific data
     */
    public void removeIdentifier(FileManagerOption fileManagerOption, String parentDir, String identifier) {
        String filePath = filePathForUrl(identifier, parentDir, fileManagerOption);

        File file = new File(filePath);

        // The isFile check keeps a directory at this path from being removed.
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }


    /**
     * Retrieve data from local repository
     * @param path                      Url PATH that we should require the data
     * @param parentDir                 Parent directory name under which the data is stored
     * @param preferredOption           Preferred option to retrieve data
     * @return                          Byte array containing data for specific path
     */
    private byte[] localDataForPath(String path, String parentDir, FileManagerOption preferredOption) {
        byte[] data = null;

        File file = new File(filePathForUrl(path, parentDir, preferredOption));
        if (!file.exists()) {
            return null;
        }

        // The stream is closed after the read and on a read error.
        try (FileInputStream fis = new FileInputStream(file)) {

            // The whole file is read into memory; lengths above Integer.MAX_VALUE are truncated by
            // the cast.
            data = new byte[(int) file.length()];

            // A single read call is trusted to fill the buffer; the returned count is not checked.
            fis.read(data);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            data = null;
        } catch (IOException e) {
            e.printStackTrace();
            data = null;
        }

        return data;
    }
    /**
     * Generate a file path related to specific path
     * This operation is performed using md5 encoding that generate a valid file name that can directly used into disk
     *
     * @param path              Original Url PATH of data
     * @param parentDir         Parent related to specific data
     * @param preferredOption   Preferred file manager option
     * @return                  Return a generated file name related to original path of data
     */
    public static String filePathForUrl(String path, String parentDir, FileManagerOption preferredOption) {
        // Hashing gives a fixed-length name with no slashes, so any URL maps to one flat file
        // name.
        String identifier = StringUtils.md5(path);

        if (identifier == null) return null;
        // Only presentations get a ".pdf" suffix, so the file can be opened by type.
        if (preferredOption==FileManagerOption.PRESENTATION){

            identifier = identifier+".pdf";
        }


        PackageManager m = Application.getApplication().getPackageManager();
        String dataDir = Application.getApplication().getPackageName();

        try {
            PackageInfo p = m.getPackageInfo(dataDir, 0);
            // If the lookup fails, dataDir keeps the package name and paths become relative.
            dataDir = p.applicationInfo.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
            Log.wtf(TAG, "Error Package name not found ", e);
        }

        String filePath = dataDir + "/files/" + FileManagerOption.OFFLINE.toString() + "/" + parentDir + "/" + identifier;

        File file = new File(filePath);
        // An existing OFFLINE copy wins for every option except PRESENTATION, so offline content
        // is read and overwritten in place of cache or bookmark copies.
        if (!file.exists() || preferredOption==FileManagerOption.PRESENTATION) {
            //The file does not exist on the offline folder, or a presentation is requested
            file = new File(dataDir + "/files/" + preferredOption + "/" + parentDir + "/");
            // Creates the parent folder as a side effect, so writing to the returned path needs no
            // extra setup.
            if (!file.isDirectory()) {
                file.mkdirs();
            }

            return dataDir + "/files/" + preferredOption + "/" + parentDir + "/" + identifier;

        }else {
            return dataDir + "/files/" + FileManagerOption.OFFLINE.toString() + "/" + parentDir + "/" + identifier;
        }

    }

    /**
     * Returns the folder path without trailing slash and creates it if missing.
     */
    private String dirPathForUrl(String parentDir, FileManagerOption preferredOption) {
        PackageManager m = Application.getApplication().getPackageManager();
        String dataDir = Application.getApplication().getPackageName();

        try {
            PackageInfo p = m.getPackageInfo(dataDir, 0);
            dataDir = p.applicationInfo.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
            Log.wtf(TAG, "Error Package name not found ", e);
        }

        File file = new File(dataDir + "/files/"+preferredOption+"/" + parentDir + "/");
        if (!file.isDirectory()) {
            file.mkdirs();
        }

        return dataDir + "/files/" + preferredOption + "/" + parentDir;
    }

    /**
     * Root folder for one option, created if missing; removeDirectory relies on this to recreate
     * it.
     */
    private String dirPathForUrl(FileManagerOption preferredOption) {
        PackageManager m = Application.getApplication().getPackageManager();
        String dataDir = Application.getApplication().getPackageName();

        try {
            PackageInfo p = m.getPackageInfo(dataDir, 0);
            dataDir = p.applicationInfo.dataDir;
        } catch (PackageManager.NameNotFoundException e) {
            Log.wtf(TAG, "Error Package name not found ", e);
        }

        File file = new File(dataDir + "/files/"+preferredOption.toString()+"/");
        if (!file.isDirectory()) {
            file.mkdirs();
        }

        return dataDir + "/files/" + preferredOption.toString();
    }

}
