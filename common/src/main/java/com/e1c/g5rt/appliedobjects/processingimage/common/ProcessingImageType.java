/*
 * Single-constant enum implementing IG5Type, so one shared type value exists.
 */
package com.e1c.g5rt.appliedobjects.processingimage.common;

import com.e1c.g5rt.types.IG5Type;

public enum ProcessingImageType
		implements IG5Type {
	INSTANCE
}
