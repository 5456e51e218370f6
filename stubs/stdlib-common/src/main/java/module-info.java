/**
 * Stand-in for the platform's module of the same name: only what ProcessingImage uses. It hands on
 * Guava and SLF4J, which ProcessingImage uses without naming them.
 */
module com.e1c.g5rt.appliedobjects.stdlib.common {
    requires transitive com.google.common;
    requires transitive org.slf4j;

    exports com.e1c.annotations;
    exports com.e1c.g5rt.types;
    exports com.e1c.g5rt.types.vals;
    exports com.e1c.g5rt.utils.common;
}
