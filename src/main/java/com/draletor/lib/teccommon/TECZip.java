/*
 * Reads and writes zip archives through TECCommonNativeWrapperJNI. unzipArchive extracts a file
 * into a directory and returns an int result. createInstance opens an archive at a path, and its
 * instance methods add text contents, a file or a directory under given names and then close the
 * archive, each reporting success as a boolean.
 */
package com.draletor.lib.teccommon;

import com.draletor.lib.TECCommonNativeWrapperJNI;

/**
 * Zip Archive I/O class.
 */
public class TECZip {
  private transient long swigCPtr;
  private transient boolean swigCMemOwn;

  public TECZip(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public static long getCPtr(TECZip obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Frees only an owned archive object and zeroes the handle, so later add or close calls pass 0.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        TECCommonNativeWrapperJNI.delete_teccommon_TECZip(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public static int unzipArchive(String filePath, String dirPath) {
    return TECCommonNativeWrapperJNI.teccommon_TECZip_unzipArchive(filePath, dirPath);
  }

  public static TECZip createInstance(String filePath) {
    long cPtr = TECCommonNativeWrapperJNI.teccommon_TECZip_createInstance(filePath);
    // A zero handle gives null instead of a wrapper, so callers must check the result before
    // adding entries.
    return (cPtr == 0) ? null : new TECZip(cPtr, true);
  }

  public boolean addFileContents(String fileContents, String nameInZipfile) {
    return TECCommonNativeWrapperJNI.teccommon_TECZip_addFileContents(swigCPtr, this, fileContents, nameInZipfile);
  }

  public boolean addFile(String fileNameToAdd, String nameInZipfile) {
    return TECCommonNativeWrapperJNI.teccommon_TECZip_addFile(swigCPtr, this, fileNameToAdd, nameInZipfile);
  }

  public boolean addDirectory(String dirToAdd, String dirNameInZipfile) {
    return TECCommonNativeWrapperJNI.teccommon_TECZip_addDirectory(swigCPtr, this, dirToAdd, dirNameInZipfile);
  }

  public boolean closeZipFile() {
    return TECCommonNativeWrapperJNI.teccommon_TECZip_closeZipFile(swigCPtr, this);
  }

}
