package com.e1c.g5rt.types;

/**
 * Stand-in for the platform's type of a script value.
 */
public interface IG5Type {
}
