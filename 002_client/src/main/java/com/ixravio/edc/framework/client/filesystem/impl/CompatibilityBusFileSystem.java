/*
 * Adapts a bus file-system object, loaded by class name when connect runs, to the BusFileSystem
 * interface. connect must run first, because it stores that object in fs. Every other method looks
 * up a method of the same name on fs's runtime class by reflection and invokes it with its own
 * arguments. Returned lists become arrays, and returned file objects become BusFile through
 * convertFile. Any failure, including a missing method or a null fs, is rethrown as
 * BusFileSystemException with the original exception as its cause.
 */
package com.ixravio.edc.framework.client.filesystem.impl;

import com.ixravio.careaware.ibus.core.IBusUtils;
import com.ixravio.careaware.ibus.core.bind.CustomLoader;
import com.ixravio.careaware.ibus.core.bind.ObjectLoader;
import com.ixravio.edc.framework.client.filesystem.BusFile;
import com.ixravio.edc.framework.client.filesystem.BusFileSystem;
import com.ixravio.edc.framework.client.filesystem.BusFileSystemException;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.List;

/**
 * iBus File system implementation, which delegates to an instance of the enterprise component
 * {@code IBusFileSystem} class, provided iBus libraries are on the classpath.
 *
 * @deprecated not intended for use outside of the enterprise messaging system.
 * @see BusFileSystem
 * @see BusFile
 */
@Deprecated
public class CompatibilityBusFileSystem implements BusFileSystem {

  /**
   * Holds the object built by connect and stays null until then, so a call made earlier fails with
   * a NullPointerException that is wrapped like any other error.
   */
  private Object fs;

  @Override
  public void connect(String environment) throws BusFileSystemException {
    try {
      // The class is resolved by name through this loader instead of being imported, so a missing
      // class only shows up at run time, as a BusFileSystemException.
      Class<?> clazz = CustomLoader.Advanced.getEyeOfProvidence().loadClass(
          "com.ixravio.careaware.ibus.file.IBusFileSystem");
      // If the lookup throws, the assignment never happens and fs keeps its previous value.
      fs = ObjectLoader.init(environment).get(clazz);
    } catch (Exception e) {
      throw new BusFileSystemException(e.getMessage(), e);
    }
  }

  @Override
  public void disconnect() {
    IBusUtils.close(fs);
  }

  @Override
  public String[] listDirectories(String path) throws BusFileSystemException {
    try {
      // getDeclaredMethod finds only methods declared on fs's own runtime class, not inherited
      // ones, and needs the exact parameter types.
      Method m = fs.getClass().getDeclaredMethod("listDirectories", String.class);
      // An exception thrown inside the target method arrives as InvocationTargetException, which
      // becomes the cause of the wrapped exception.
      List<String> dirs = (List<String>) m.invoke(fs, path);
      return dirs.toArray(new String[dirs.size()]);
    } catch (Exception e) {
      throw new BusFileSystemException(e.getMessage(), e);
    }
  }

  @Override
  public String[] listFileNames(String path) throws BusFileSystemException {
    try {
      Method m = fs.getClass().getDeclaredMethod("listFileNames", String.class);
      List<String> filenames = (List<String>) m.invoke(fs, path);
      return filenames.toArray(new String[filenames.size()]);
    } catch (Exception e) {
      throw new BusFileSystemException(e.getMessage(), e);
    }
  }

  @Override
  public BusFile[] listFiles(String path) throws BusFileSystemException {
    try {
      Method m = fs.getClass().getDeclaredMethod("listFiles", String.class);
      // Each element is converted in turn, so a list of three objects gives a three-element array
      // in the same order, and one failed conversion aborts the whole listing.
      List<Object> files = (List<Object>) m.invoke(fs, path);
      BusFile[] retVal = new BusFile[files.size()];
      for (int i = 0; i < files.size(); i++) {
        retVal[i] = convertFile(files.get(i));
      }
      return retVal;
    } catch (Exception e) {
      throw new BusFileSystemException(e.getMessage(), e);
    }
  }

  @Override
  public BusFile getFile(String path, String fileName) throws BusFileSystemException {
    try {
      Method m = fs.getClass().getDeclaredMethod("getFile", String.class, String.class);
      Object file = m.invoke(fs, path, fileName);
      // A null from the target is returned as null rather than converted, so a missing file is not
      // reported as an error.
      if (file == null) {
        return null;
      } else {
        return convertFile(file);
      }
    } catch (Exception e) {
      throw new BusFileSystemException(e.getMessage(), e);
    }
  }

  @Override
  public InputStream getFileInputStream(BusFile file) throws BusFileSystemException {
    try {
      Method m = fs.getClass().getDeclaredMethod("getFileInputStream", String.class);
      // The target is addressed by the file's full name alone; the other BusFile fields are not
      // sent.
      return (InputStream) m.invoke(fs, file.getFullName());
    } catch (Exception e) {
      throw new BusFileSystemException(e.getMessage(), e);
    }
  }

  @Override
  public boolean isDirectory(String path) throws BusFileSystemException {
    try {
      Method m = fs.getClass().getDeclaredMethod("isDirectory", String.class);
      // A null result from the target fails when unboxed to boolean and is reported as
      // BusFileSystemException.
      return (Boolean) m.invoke(fs, path);
    } catch (Exception e) {
      throw new BusFileSystemException(e.getMessage(), e);
    }
  }

  @Override
  public boolean createDirectory(String path) throws BusFileSystemException {
    try {
      Method m = fs.getClass().getDeclaredMethod("createDirectory", String.class);
      return (Boolean) m.invoke(fs, path);
    } catch (Exception e) {
      throw new BusFileSystemException(e.getMessage(), e);
    }
  }

  @Override
  public void renameDirectory(String oldPath, String newPath) throws BusFileSystemException {
    try {
      Method m =
          fs.getClass().getDeclaredMethod("renameDirectory", String.class, String.class);
      m.invoke(fs, oldPath, newPath);
    } catch (Exception e) {
      throw new BusFileSystemException(e.getMessage(), e);
    }
  }

  @Override
  public void uploadFile(BusFile file, InputStream inputStream, long fileSize,
      boolean allowOverwrte) throws BusFileSystemException {
    try {
      // The signature uses primitive long and boolean; a lookup with Long or Boolean would not
      // match the target's declared parameters.
      Method m =
          fs.getClass().getDeclaredMethod("uploadFile", String.class, InputStream.class,
              long.class, boolean.class);
      m.invoke(fs, file.getFullName(), inputStream, fileSize, allowOverwrte);
    } catch (Exception e) {
      throw new BusFileSystemException(e.getMessage(), e);
    }
  }

  @Override
  public boolean deleteDirectory(String path, boolean allowDeleteOfNonEmpty)
      throws BusFileSystemException {
    try {
      Method m =
          fs.getClass().getDeclaredMethod("deleteDirectory", String.class, boolean.class);
      return (Boolean) m.invoke(fs, path, allowDeleteOfNonEmpty);
    } catch (Exception e) {
      throw new BusFileSystemException(e.getMessage(), e);
    }
  }

  @Override
  public boolean deleteFile(BusFile file) throws BusFileSystemException {
    try {
      Method m = fs.getClass().getDeclaredMethod("deleteFile", String.class);
      return (Boolean) m.invoke(fs, file.getFullName());
    } catch (Exception e) {
      throw new BusFileSystemException(e.getMessage(), e);
    }
  }

  /**
   * Reads four getters reflectively; the three numeric ones must return a Long, which is unboxed,
   * so a null or another type throws, and the calling method wraps the error.
   */
  private static BusFile convertFile(Object ibusFile) throws Exception {
    String fullName = (String) ibusFile.getClass().getDeclaredMethod("getFullName").invoke(ibusFile);
    long create = (Long) ibusFile.getClass().getDeclaredMethod("getCreationDateTime").invoke(ibusFile);
    long modify = (Long) ibusFile.getClass().getDeclaredMethod("getLastModifiedDateTime").invoke(ibusFile);
    long size = (Long) ibusFile.getClass().getDeclaredMethod("getSize").invoke(ibusFile);
    return new BusFile(fullName, create, modify, size);
  }

}
