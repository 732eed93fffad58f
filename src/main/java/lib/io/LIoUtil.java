/*
 * Wraps file-system work so that failures come out as ErrnoException2: copying, chmod, rename,
 * delete, lseek, mkdir, recursive mkdirs, and reading a stream to its end. On Lollipop and later
 * the system calls go through android.system.Os. Older releases use native methods in
 * LNativeIoUtil, and a missing native library surfaces as PlainException. Errors raised by Os are
 * turned into an LErrno code by errnoFromException. delete relies on rename, and mkdirs retries
 * mkdir after building missing parents.
 */
package lib.io;

import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;

import app.exception.ErrnoException2;
import app.exception.PlainException;

import app.info.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import lib.io.jni.LNativeIoUtil;

public class LIoUtil {

    /**
     * Chosen once when the class loads, and every syscall wrapper branches on it, so devices below
     * API 21 always take the native path.
     */
    private static final boolean sUseSystemOsApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    // errno values reported by this class
    private static final int ENoEnt = 2;
    private static final int EExist = 17;
    private static final int ENotDir = 20;
    private static final int EInvalid = 22;

    // whence value for seeking from the start of the file
    private static final int SeekSet = 0;

    /**
     * Streams srcPath into dstPath in 1024-byte chunks, creating the destination first if it is
     * absent; FileOutputStream then truncates any existing content. Both streams are closed in
     * finally even when the copy fails, and open or read/write errors are wrapped as
     * ErrnoException2.
     */
    public static void copyFile(String srcPath, String dstPath) throws ErrnoException2 {
        File srcFile = new File(srcPath);
        File dstFile = new File(dstPath);

        FileInputStream input = null;
        FileOutputStream output = null;
        FileNotFoundException err;
        IOException e;
        try {
            input = new FileInputStream(srcFile);

            boolean created;
            try {
                // A creation failure is only printed, so the FileOutputStream below still tries to
                // open the file, and its FileNotFoundException becomes the reported error.
                created = dstFile.createNewFile();
                Logger.log(LIoUtil.class,"create "+dstPath+" : "+created);
            } catch (IOException tag) {
                tag.printStackTrace();
            }

            output = new FileOutputStream(dstFile);

            byte[] buf = new byte[1024];
            // read returns -1 at end of stream, and a shorter count is written as-is, so a
            // 2500-byte file is written as 1024, 1024 and then 452 bytes.
            while (true) {
                int read = input.read(buf, 0, buf.length);
                if (read == -1) {
                    break;
                }

                output.write(buf, 0, read);
            }
        }catch (FileNotFoundException tag) {
            tag.printStackTrace();
            err = tag;
            throw new ErrnoException2(err);
        }catch (IOException tag) {
            tag.printStackTrace();
            e = tag;
            throw new ErrnoException2(e);
        }finally {
            if (input != null){
                try {
                    input.close();
                } catch (IOException var) {
                    var.printStackTrace();
                }
            }

            if (output != null){
                try {
                    output.close();
                } catch (IOException var) {
                    var.printStackTrace();
                }
            }
        }
        return;
    }

    /**
     * Copies into a stream the caller supplies, which is neither flushed nor closed here; only the
     * input stream this method opens is closed.
     */
    public static void copyFile(String srcPath, OutputStream output) throws ErrnoException2 {
        File srcFile = new File(srcPath);

        FileInputStream input = null;
        FileNotFoundException err;
        IOException e;
        try {
            input = new FileInputStream(srcFile);

            byte[] buf = new byte[1024];
            while (true) {
                int read = input.read(buf, 0, buf.length);
                if (read == -1) {
                    break;
                }

                output.write(buf, 0, read);
            }
        }catch (FileNotFoundException tag) {
            tag.printStackTrace();
            err = tag;
            throw new ErrnoException2(err);
        }catch (IOException tag) {
            tag.printStackTrace();
            e = tag;
            throw new ErrnoException2(e);
        }finally {
            if (input != null){
                try {
                    input.close();
                } catch (IOException var) {
                    var.printStackTrace();
                }
            }
        }
        return;
    }

    /**
     * Wraps the descriptor in a FileOutputStream and delegates to the stream overload, closing the
     * wrapper in finally. Any exception, including an ErrnoException2 from the delegate, is
     * wrapped again in a new ErrnoException2.
     */
    public static void copyFile(String srcPath, FileDescriptor dstFd) throws ErrnoException2 {
        FileOutputStream fileOutput = null;
        Exception err;
        try {
            fileOutput = new FileOutputStream(dstFd);
            copyFile(srcPath,fileOutput);
        }catch (Exception tag) {
            err = tag;
            throw new ErrnoException2(err);
        }finally {
            if (fileOutput != null){
                try {
                    fileOutput.close();
                } catch (IOException var) {
                    var.printStackTrace();
                }
            }
        }
        return;
    }

    /**
     * A null path reports EInvalid without touching the file system. Os failures carry the mapped
     * errno. The native call returns 0 on success, and any other return value is used directly as
     * the errno.
     */
    public static void chmod(String path, int mode) throws ErrnoException2 {
        if (path == null) throw new ErrnoException2("chmod",null,EInvalid);
        if (sUseSystemOsApi){
            try {
                Os.chmod(path,mode);
            }catch (Exception tag){
                throw new ErrnoException2("chmod",path,errnoFromException(tag));
            }
        }else{
            try {
                int ret = LNativeIoUtil.chmod(path,mode);
                if (ret != 0) throw new ErrnoException2("chmod",path,ret);
            }catch (UnsatisfiedLinkError tag){
                tag.printStackTrace();
                throw new PlainException(tag);
            }
        }
    }

    /**
     * Moves the path to a unique sibling name such as "a.txt.delete.<millis>" and deletes that
     * name, which frees the original name before removal happens. File.delete only removes files
     * and empty directories, and a false result is reported against the original path with code
     * -10000.
     */
    public static void delete(String path) throws ErrnoException2 {
        String sufDeletePath = path+".delete."+System.currentTimeMillis();
        try {
            rename(path, sufDeletePath); // if the rename fails, the original path is deleted instead
        }catch (ErrnoException2 ignore){
            sufDeletePath = path;
        }
        File sufDeleteFile = new File(sufDeletePath);
        boolean deleted = sufDeleteFile.delete();
        if (!deleted) throw new ErrnoException2("delete",path,-10000); // delete failed
    }

    public static void delete(File file) throws ErrnoException2 {
        delete(file.getAbsolutePath());
    }

    /**
     * Seeks to an absolute offset measured from the start of the file. ParcelFileDescriptor
     * supplies a FileDescriptor for Os and a raw int fd for the native call.
     */
    public static void lseek(ParcelFileDescriptor fd, int offset) throws ErrnoException2 {
        if (sUseSystemOsApi){
            try {
                long ret = Os.lseek(fd.getFileDescriptor(), offset, SeekSet);
                if (ret < 0) throw new ErrnoException2("lseek failed: fd="+fd+",offset="+offset);
            }catch (Exception tag){
                throw new ErrnoException2("lseek failed: fd="+fd+",offset="+offset,null,errnoFromException(tag));
            }
        }else{
            try {
                int ret = LNativeIoUtil.lseek(fd.getFd(), offset, SeekSet);
                if (ret == -1) throw new ErrnoException2("lseek failed: fd="+fd+",offset="+offset);
            }catch (UnsatisfiedLinkError tag){
                tag.printStackTrace();
                throw new PlainException(tag);
            }
        }
    }

    /**
     * The existence check runs first, so an existing file or directory reports EExist before any
     * syscall. The mode 0775 is octal, giving rwxrwxr-x before the process umask applies.
     */
    public static void mkdir(String path) throws ErrnoException2 {
        if (path == null) throw new ErrnoException2("mkdir",null,EInvalid);
        if (new File(path).exists()) throw new ErrnoException2("mkdir",path,EExist);
        if (sUseSystemOsApi){
            try {
                Os.mkdir(path,0775);
            }catch (Exception tag){
                throw new ErrnoException2("mkdir",path,errnoFromException(tag));
            }
        }else{
            try {
                int ret = LNativeIoUtil.mkdir(path,0775);
                if (ret != 0) throw new ErrnoException2("mkdir",path,ret);
            }catch (UnsatisfiedLinkError tag){
                tag.printStackTrace();
                throw new PlainException(tag);
            }
        }
    }

    /**
     * Creates the directory and any missing ancestors, whereas mkdir needs the parent to exist
     * already. An existing target fails with EExist if it is a directory and with ENotDir
     * otherwise.
     */
    public static void mkdirs(File targetFile) throws ErrnoException2 {
        try {
            if (targetFile == null) throw new ErrnoException2("mkdirs",null,EInvalid);
            if (targetFile.exists()){
                throw new ErrnoException2("mkdirs",targetFile.getAbsolutePath(),targetFile.isDirectory()?EExist:ENotDir);
            }

            String targetDirPath = targetFile.getAbsolutePath();
            try {
                // Tries the leaf first. Only ENoEnt, meaning a missing parent, leads to recursion;
                // any other errno is rethrown unchanged.
                mkdir(targetDirPath);
            }catch (ErrnoException2 ig_a){
                if (!ig_a.matchesErrno(ENoEnt))
                    throw ig_a;

                File parentFile = targetFile.getParentFile();
                if (parentFile == null)
                    throw ig_a;

                // For "/a/b/c" with only "/a" present, mkdir(c) fails with ENoEnt, mkdirs(b)
                // creates b, and the retry then creates c. EExist from the parent call is
                // tolerated because an existing parent is all the retry needs.
                try {
                    mkdirs(parentFile);
                }catch (ErrnoException2 ig_b){
                    if (!ig_b.matchesErrno(EExist))
                        throw ig_b;
                }

                // This retry runs only once the parent chain exists; a failure here goes to the
                // outer catch like any other.
                mkdir(targetDirPath);
            }
        }catch (ErrnoException2 error){
            // Rethrown unchanged; callers catch it as ErrnoException2.
            throw sneakyThrow(error);
        }
    }

    /**
     * Null names report EInvalid, and every error records only oldName as the path.
     */
    public static void rename(String oldName, String newName) throws ErrnoException2 {
        if (oldName == null || newName == null) throw new ErrnoException2("rename",null,EInvalid);
        if (sUseSystemOsApi){
            try {
                Os.rename(oldName,newName);
            }catch (Exception tag){
                throw new ErrnoException2("rename",oldName,errnoFromException(tag));
            }
        }else{
            try {
                int ret = LNativeIoUtil.rename(oldName,newName);
                if (ret != 0) throw new ErrnoException2("rename",oldName,ret);
            }catch (UnsatisfiedLinkError tag){
                tag.printStackTrace();
                throw new PlainException(tag);
            }
        }
    }

    /**
     * Converts by name: an ErrnoException's numeric errno becomes its symbolic name through
     * OsConstants.errnoName, and any other exception passes its toString text. LErrno.fromString
     * decides the resulting code.
     */
    private static int errnoFromException(Exception e){
        if (e instanceof ErrnoException){
            int errno = ((ErrnoException) e).errno;
            return LErrno.fromString(OsConstants.errnoName(errno));
        }else{
            return LErrno.fromString(e.toString());
        }
    }

    /**
     * Drains the input to its end in 1024-byte chunks and returns every byte read, so an empty
     * stream yields a zero-length array. The input stream is left open; only the in-memory buffer
     * is closed, which has no effect on its contents.
     */
    public static byte[] readByteArrayAll(InputStream input) throws ErrnoException2 {
        ByteArrayOutputStream output = null;
        Exception e;
        try {
            output = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int read;
            while ( (read=input.read(buf,0,buf.length)) != -1 ){
                output.write(buf,0,read);
            }
            return output.toByteArray();
        }catch (Exception tag){
            e = tag;
            throw new ErrnoException2(e);
        }finally {
            if (output != null){
                try {
                    output.close();
                }catch (IOException tag){
                    tag.printStackTrace();
                }
            }
        }
    }

    /**
     * Same drain as readByteArrayAll, but the bytes are decoded with
     * ByteArrayOutputStream.toString, which uses the platform default charset.
     */
    public static String readStringAll(InputStream input) throws ErrnoException2 {
        ByteArrayOutputStream output = null;
        Exception e;
        try {
            output = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int read;
            while ( (read=input.read(buf,0,buf.length)) != -1 ){
                output.write(buf,0,read);
            }
            return output.toString();
        }catch (Exception tag){
            e = tag;
            throw new ErrnoException2(e);
        }finally {
            if (output != null){
                try {
                    output.close();
                }catch (IOException tag){
                    tag.printStackTrace();
                }
            }
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception object is thrown
        // unchanged. The RuntimeException return type only lets callers write throw
        // sneakyThrow(...) to satisfy flow analysis.
        throw (T) thrown;
    }

}
