/**
 * Does the part of the platform that loads the processing image module: runs one resize.
 */
module com.e1c.g5rt.appliedobjects.processingimage.example {
    // G5InputOutputException, caught in main, must reach this module through this requires.
    requires com.e1c.g5rt.appliedobjects.processingimage.runtime;
}
