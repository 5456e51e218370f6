package com.e1c.annotations;

/**
 * Stand-in for the platform's annotation: marks a method that never returns null.
 */
public @interface Nonnull {
}
