/**
 * Image processing runtime module, using Thumbnailator and java.desktop for ImageIO and Java2D.
 */
module com.e1c.g5rt.appliedobjects.processingimage.runtime {
    requires transitive com.e1c.g5rt.appliedobjects.processingimage.common;
    requires transitive com.e1c.g5rt.appliedobjects.stream.runtime;
    requires transitive com.e1c.g5rt.appliedobjects.stdlib.common;
    requires com.e1c.g5i18n;
    requires thumbnailator;
    requires java.desktop;

    exports com.e1c.g5rt.appliedobjects.processingimage.runtime;

    // Opened so the i18n module can reach this package's message classes reflectively.
    opens com.e1c.g5rt.appliedobjects.processingimage.runtime to com.e1c.g5i18n;
}
