package com.e1c.g5rt.appliedobjects.stream.runtime;

import java.io.IOException;

/**
 * Stand-in for the platform's unchecked input/output error of scripts.
 */
public class G5InputOutputException
		extends RuntimeException {

	public G5InputOutputException(IOException cause) {
		super(cause);
	}

	public G5InputOutputException(IOException cause, boolean flag) {
		super(cause);
	}

	public G5InputOutputException(String message) {
		super(message);
	}
}
