/**
 * Exports the image enums, and any module reading this one also reads stdlib common.
 */
module com.e1c.g5rt.appliedobjects.processingimage.common {
    requires transitive com.e1c.g5rt.appliedobjects.stdlib.common;

    exports com.e1c.g5rt.appliedobjects.processingimage.common;
}
