/**
 * Stand-in for the platform's module of the same name: only what ProcessingImage uses.
 */
module com.e1c.g5rt.appliedobjects.stream.runtime {
    exports com.e1c.g5rt.appliedobjects.stream.runtime;
}
