/**
 * Stand-in for the platform's module of the same name: only what ProcessingImage uses.
 */
module com.e1c.g5i18n {
    exports com.e1c.g5i18n;
}
